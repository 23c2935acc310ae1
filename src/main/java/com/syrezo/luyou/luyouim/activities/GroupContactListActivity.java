/*
 * Lists the user's groups of type "Public" and keeps that list current. initView fills it at once
 * from the locally cached group info, deduplicated, and registers the activity as an observer of
 * GroupEvent; initData then asks the IM server for the group list and replaces the contents. Later
 * group events either edit the list in place (add, delete, new name or avatar) or trigger a new
 * server read, and the observer is removed in onDestroy. The adapter and every handler share the
 * single list field, so each change is followed by notifyDataSetChanged.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.luyouim.GroupInfo;
import com.syrezo.luyou.common.model.luyouim.GroupProfile;
import com.syrezo.luyou.common.model.luyouim.ProfileSummary;
import com.syrezo.luyou.common.presentation.event.GroupEvent;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.MyGroupAdapter;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

@Route(path = "/luyouim/groupcontactlist")
public class GroupContactListActivity extends BaseActivity implements Observer {
    /**
     * Request code whose result makes onActivityResult reload the list from the server.
     */
    public static final int IMAGE_STORE = 200;
    private RecyclerView listView;
    private MyGroupAdapter adapter;
    private List<GroupProfile> list;
    private String type;
    private UserInfo mUserInfo;
    private boolean isVip=true;

    @Nullable
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_contact_group_list);
        initView();
        initData();
    }

    /**
     * When the server answers, clears the list, including the cached groups loaded in initView,
     * then appends every group of the type that the server returns and refreshes the adapter. On
     * an error the list stays as it is.
     */
    private void initData() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                if (list.size() != 0) {
                    list.clear();
                }
                for (TIMGroupBaseInfo timGroupBaseInfo : timGroupBaseInfos) {
                    if (!type.equals(timGroupBaseInfo.getGroupType())) continue;
                    GroupProfile profile = new GroupProfile(timGroupBaseInfo);
                    list.add(profile);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        type = "Public";
        listView = findViewById(R.id.list);
        // This list object becomes the adapter's data, so later edits must change it in place
        // rather than assign a new list.
        list = GroupInfo.getInstance().getGroupListByType(type);
        removeDuplicateProfile(list);
        adapter = new MyGroupAdapter(this, list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        mUserInfo = UserManager.getInstance().getUserInfo();
        // Registered here and removed in onDestroy; between the two, every GroupEvent notification
        // reaches update.
        GroupEvent.getInstance().addObserver(this);
    }

    //去掉重复群聊
    private void removeDuplicateProfile(List<GroupProfile> data) {
        if (data == null || data.isEmpty()) return;
        // Ordering by the identifier's string form makes groups with the same identifier compare
        // equal; the TreeSet keeps the first one it meets, drops the rest, and yields them sorted.
        // Example: ids b, a, b become a, b, with the first b kept. String.valueOf turns a null
        // identifier into the text null instead of throwing.
        Set<GroupProfile> set = new TreeSet<>((o1, o2) -> String.valueOf(o1.getIdentify()).compareTo(String.valueOf(o2.getIdentify())));
        set.addAll(data);
        data.clear();
        data.addAll(new ArrayList<>(set));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof GroupEvent) {
            if (arg instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
                switch (cmd.type) {
                    case ADD:
                        addGroup((TIMGroupBaseInfo) cmd.data);
                        break;
                    case DEL:
                        delGroup((String) cmd.data);
                        break;
                    case UPDATE: // data: the changed field only (TIMGroupTipsElemGroupInfo), so the list is read again
                        initData();
                        break;
                    case ITEMUPDATE:
                        upDataGroup((GroupTipsInfo) cmd.data);
                        break;
                    case ITEMADD:
                        initData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void upDataGroup(GroupTipsInfo info) {
        // Every entry with the given id is patched, not only the first; an empty name or avatar
        // URL in the tips keeps the old value, and the adapter is refreshed even when nothing
        // matched.
        for (int i = 0; i < list.size(); i++) {
            GroupProfile profile = list.get(i);
            if (profile.getIdentify().equals(info.getGroupId())) {
                if (!TextUtils.isEmpty(info.getGroupName())) profile.setGroupName(info.getGroupName());
                if (!TextUtils.isEmpty(info.getGroupFaceUrl())) profile.setAvatarUrl(info.getGroupFaceUrl());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with this id and refreshes only when one was found; an unknown
     * id changes nothing.
     */
    private void delGroup(String id){
        Iterator<GroupProfile> profileIterator = list.iterator();
        while (profileIterator.hasNext()){
            if (profileIterator.next().getIdentify().equals(id)){
                profileIterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void addGroup(TIMGroupBaseInfo group){
        // Groups of another type are ignored, matching the filter used when the list is loaded.
        if (group == null || !group.getGroupType().equals(type)) return;
        GroupProfile profile = new GroupProfile(group);
        boolean exists = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ProfileSummary summary = list.get(i);
            if (summary == null) continue;
            if (summary.getIdentify().equals(profile.getIdentify())) {
                exists = true;
                break;
            }
        }
        if (!exists)
            list.add(profile);
        // Deduplicating afterwards also re-sorts the list by identifier, so a new group appears in
        // its sorted place rather than at the end.
        removeDuplicateProfile(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces a group by deleting and re-adding it; if its type is no longer the listed one, it
     * is only removed.
     */
    private void updateGroup(TIMGroupBaseInfo group){
        delGroup(group.getGroupId());
        addGroup(group);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored.
        switch (requestCode) {
            case IMAGE_STORE:
                initData();
                break;
        }
    }
}
