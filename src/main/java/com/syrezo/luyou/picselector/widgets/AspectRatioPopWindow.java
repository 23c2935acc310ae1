/*
 * Pop-up window that lists strings in a five-column RecyclerView grid and passes item selection to
 * a listener on its adapter. BasePopWindow drives it through the overridden hooks for the root id,
 * the layout, child view setup and the view to animate.
 */
package com.syrezo.luyou.picselector.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.picselector.R;
import com.syrezo.luyou.picselector.adapters.AspectRataioAdapter;

import java.util.List;

public class AspectRatioPopWindow extends BasePopWindow<RecyclerView, List<String>> {
    private AspectRataioAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * mAdapter is only created in initChildViews, so this setter and bindData must be called after
     * that hook has run, or they throw NullPointerException.
     */
    public void setRatioSelectedListener(AspectRataioAdapter.OnRatioSelectedListener onRatioSelectedListener) {
        mAdapter.setRatioSelectedListener(onRatioSelectedListener);
    }

    public AspectRatioPopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getRootId() {
        return R.id.ll_root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_window_aspectratio_layout;
    }

    @Override
    protected void initChildViews() {
        mAdapter = new AspectRataioAdapter(context);
        mRecyclerView = view.findViewById(R.id.aspectratio_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected RecyclerView getAnimBindView() {
        return mRecyclerView;
    }

    @Override
    public void bindData(List<String> data) {
        mAdapter.bindData(data);
    }


}
