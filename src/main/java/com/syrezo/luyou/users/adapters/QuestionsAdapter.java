/*
 * Shows a questionnaire as a RecyclerView list of QuestionInfo rows. Each row is drawn as a title,
 * a selectable answer or a commit footer, according to its item type. Tapping an answer goes
 * through selectQuestion, which applies the rule for that question type, sets the isSelected flag
 * on the list entries through freshList, keeps the per-type selection fields in step and redraws
 * the whole list. Type-three answers are not toggled here: the host is asked to pick elsewhere and
 * later reports back through updatePreferCarItem. The footer checks the recorded selections and
 * hands them to the host, which must be the Context passed to the constructor.
 */
package com.syrezo.luyou.users.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.usercenter.QuestionInfo;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.users.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<QuestionInfo> list;
    /**
     * Position of the type-three row, recorded whenever that row is bound; updatePreferCarItem
     * relies on that row having been bound at least once.
     */
    private int mSelectPreferCarItemPosition;
    private OnQuestionOperListener mOperListener;
    /**
     * Reused on every successful commit: it is cleared and refilled, so the host receives the same
     * list instance each time.
     */
    private List<QuestionInfo> mSelectedQuestions = new ArrayList<>();

    /**
     * The single chosen type-one answer, or null when none is chosen; a commit requires it.
     */
    private QuestionInfo mQuestionOneSelected;
    /**
     * Chosen type-two and type-four answers in tap order, each capped at three by selectQuestion;
     * a commit needs at least one in each.
     */
    private List<QuestionInfo> mQuestionTwoSelectedList = new ArrayList<>();
    private List<QuestionInfo> mQuestionFourSelectedList = new ArrayList<>();

    private static final int ITEM_TITLE = 1;
    private static final int ITEM_CONTENT = 2;
    private static final int ITEM_FOOTER = 3;

    public QuestionsAdapter(Context context) {
        this.mContext = context;
        // The context must implement OnQuestionOperListener, otherwise this cast throws
        // ClassCastException.
        mOperListener = (OnQuestionOperListener) context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and selection flags are written straight into
     * its items.
     */
    public void setData(List<QuestionInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updatePreferCarItem(boolean isSelected) {
        // Sets the type-three row's flag from the host's result; the row is not added to any
        // selection list, so it never appears in the committed answers.
        this.list.get(mSelectPreferCarItemPosition).setSelected(isSelected);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the model's item type to this adapter's view type constants; onCreateViewHolder and
        // onBindViewHolder branch on the same three kinds.
        if (list.get(position).getQuestionInfoItemType() == QuestionInfo.QUESTION_INFO_ITEM_TYPE_TITLE) {
            return ITEM_TITLE;
        } else if (list.get(position).getQuestionInfoItemType() == QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT) {
            return ITEM_CONTENT;
        } else if (list.get(position).getQuestionInfoItemType() == QuestionInfo.QUESTION_INFO_ITEM_TYPE_FOOTER) {
            return ITEM_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TITLE) {
            View titleView = LayoutInflater.from(mContext).inflate(R.layout.item_question_layout_title, null);
            return new TitleMemberHolder(titleView);
        } else if (viewType == ITEM_CONTENT) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_question_layout_content, null);
            return new ContentMemberHolder(contentView);
        } else if (viewType == ITEM_FOOTER) {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_question_layout_footer, null);
            return new FooterMemberHolder(footerView);
        }
        return null;
    }

    public class TitleMemberHolder extends RecyclerView.ViewHolder {

        TextView tvQuestionTitle;

        public TitleMemberHolder(View itemView) {
            super(itemView);
            tvQuestionTitle = itemView.findViewById(R.id.tv_question_title);
        }
    }

    public class ContentMemberHolder extends RecyclerView.ViewHolder {

        TextView tvQuestionContent;

        public ContentMemberHolder(View itemView) {
            super(itemView);
            tvQuestionContent = itemView.findViewById(R.id.tv_question_content);
        }
    }

    public class FooterMemberHolder extends RecyclerView.ViewHolder {

        TextView tvCommit;

        public FooterMemberHolder(View itemView) {
            super(itemView);
            tvCommit = itemView.findViewById(R.id.tv_commit);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        QuestionInfo questionInfo = list.get(position);
        if (questionInfo != null) {
            if (holder instanceof TitleMemberHolder) {
                ((TitleMemberHolder) holder).tvQuestionTitle.setText(questionInfo.getQuestionTitle());
            } else if (holder instanceof ContentMemberHolder) {
                ContentMemberHolder contentHolder = (ContentMemberHolder) holder;
                contentHolder.tvQuestionContent.setText(questionInfo.getQuestionContent());

                // Colors and background follow the current flag and are reapplied on every bind,
                // because holders are recycled.
                setContentItemUI(contentHolder.tvQuestionContent, questionInfo.isSelected());

                // For the type-three row, the text becomes a choose or chosen label with an icon
                // picked by the flag, replacing the content text set above; other rows clear the
                // icon so a recycled holder does not keep it.
                if (QuestionInfo.QUESTION_INFO_TYPE_THREE.equals(questionInfo.getQuestionInfoType())) {
                    mSelectPreferCarItemPosition = position;
                    Drawable drawable = mContext.getResources().getDrawable(questionInfo.isSelected() ? R.drawable.ic_unselect_prefer_car : R.drawable.ic_select_prefer_car);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    contentHolder.tvQuestionContent.setCompoundDrawables(null, null, drawable, null);

                    contentHolder.tvQuestionContent.setText(questionInfo.isSelected() ? "已选择" : "选择");
                } else {
                    contentHolder.tvQuestionContent.setCompoundDrawables(null, null, null, null);
                }

                // The lambda captures this row's QuestionInfo, so the click acts on the model
                // object rather than on the adapter position.
                contentHolder.tvQuestionContent.setOnClickListener(v -> selectQuestion(questionInfo));
            } else if (holder instanceof FooterMemberHolder) {
                FooterMemberHolder footerHolder = (FooterMemberHolder) holder;
                footerHolder.tvCommit.setOnClickListener(v -> {
                    if (null != mOperListener) {
                        // A commit needs a type-one answer and at least one answer each of type
                        // two and type four; type three is not checked.
                        if (mQuestionOneSelected == null || mQuestionTwoSelectedList.size() <= 0 || mQuestionFourSelectedList.size() <= 0) {
                            ToastUtil.showMessage(mContext, "还有题目没有完成哦");
                        } else {
                            // The submitted list holds the type-one answer, then type two, then
                            // type four, each group in the order chosen; for example, one A, two
                            // [B, C] and four [D] give [A, B, C, D].
                            mSelectedQuestions.clear();
                            mSelectedQuestions.add(mQuestionOneSelected);
                            mSelectedQuestions.addAll(mQuestionTwoSelectedList);
                            mSelectedQuestions.addAll(mQuestionFourSelectedList);

                            if (mOperListener != null)
                                mOperListener.onCommitClick(mSelectedQuestions);
                        }
                    }
                });
            }
        }
    }

    /**
     * When selected, the row gets label_content text on the selected background; otherwise it gets
     * white text on the plain background.
     */
    private void setContentItemUI(TextView textView, boolean isSelected) {
        textView.setTextColor(isSelected ? mContext.getResources().getColor(R.color.label_content) : mContext.getResources().getColor(R.color.white));
        textView.setBackgroundResource(isSelected ? R.drawable.luyou_question_item_selected_bg : R.drawable.luyou_question_item_bg);
    }

    /**
     * Applies the per-type rule, then writes the result through freshList, which also redraws.
     */
    private void selectQuestion(QuestionInfo questionInfo) {
        boolean isSelected = questionInfo.isSelected();
        // Type one is single choice: tapping the recorded answer clears it, and tapping any other
        // answer selects it while freshList clears the previous one.
        if (QuestionInfo.QUESTION_INFO_TYPE_ONE.equals(questionInfo.getQuestionInfoType())) {
            if (isSelected) {
                if (mQuestionOneSelected != null && mQuestionOneSelected.getQuestionId() == questionInfo.getQuestionId()) {
                    questionInfo.setSelected(false);
                } else {
                    questionInfo.setSelected(true);
                }
            } else {
                questionInfo.setSelected(true);
            }

            mQuestionOneSelected = questionInfo.isSelected() ? questionInfo : null;
            freshList(questionInfo, QuestionInfo.QUESTION_INFO_TYPE_ONE);
            return;
        }

        if (QuestionInfo.QUESTION_INFO_TYPE_TWO.equals(questionInfo.getQuestionInfoType())) {
            // With three type-two answers chosen, tapping an unchosen one is ignored, while
            // tapping a chosen one still deselects it and drops the count to two.
            if (mQuestionTwoSelectedList != null && mQuestionTwoSelectedList.size() == 3 && !isSelected) {
                return;
            }
        }

        // Delegates to the host and leaves the flag alone; the result arrives through
        // updatePreferCarItem.
        if (QuestionInfo.QUESTION_INFO_TYPE_THREE.equals(questionInfo.getQuestionInfoType())) {

            if (mOperListener != null)
                mOperListener.skipToPreferCarList();
            return;
        }

        if (QuestionInfo.QUESTION_INFO_TYPE_FOUR.equals(questionInfo.getQuestionInfoType())) {
            if (mQuestionFourSelectedList != null && mQuestionFourSelectedList.size() == 3 && !isSelected) {
                return;
            }
        }

        // Any remaining type toggles freely.
        questionInfo.setSelected(!isSelected);
        freshList(questionInfo, questionInfo.getQuestionInfoType());
    }

    private void freshList(QuestionInfo questionInfo, String type) {

        // Walks every type-one row, setting the tapped row's flag and clearing any other selected
        // one, so at most one stays selected.
        if (QuestionInfo.QUESTION_INFO_TYPE_ONE.equals(type)) {
            for (int i = 0, size = list.size(); i < size; i++) {
                if (type.equals(list.get(i).getQuestionInfoType())) {
                    if (questionInfo.getQuestionId().equals(list.get(i).getQuestionId())) {
                        list.get(i).setSelected(questionInfo.isSelected());
                    } else {
                        if (list.get(i).isSelected()) {
                            list.get(i).setSelected(false);
                        }
                    }
                }
            }
            notifyDataSetChanged();
            return;
        }

        // Any type other than two is tracked in the type-four list.
        List<QuestionInfo> questionInfoList = QuestionInfo.QUESTION_INFO_TYPE_TWO.equals(questionInfo.getQuestionInfoType()) ? mQuestionTwoSelectedList : mQuestionFourSelectedList;
        for (int i = 0, size = list.size(); i < size; i++) {
            if (type.equals(list.get(i).getQuestionInfoType())) {
                // Rows are matched by question id. The first match gets the new flag and is added
                // to or removed from the tracking list, then the scan stops; removal deletes only
                // the first entry with the same id.
                if (questionInfo.getQuestionId().equals(list.get(i).getQuestionId())) {
                    list.get(i).setSelected(questionInfo.isSelected());
                    if (questionInfo.isSelected()) {
                        questionInfoList.add(questionInfo);
                    } else {
                        if (questionInfoList != null && !questionInfoList.isEmpty()) {
                            for (int j = 0, length = questionInfoList.size(); j < length; j++) {
                                if (questionInfoList.get(j).getQuestionId().equals(questionInfo.getQuestionId())) {
                                    questionInfoList.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is called, shows no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Implemented by the host Context: onCommitClick receives the combined answers, and
     * skipToPreferCarList is called when a type-three answer is tapped.
     */
    public interface OnQuestionOperListener {
        void onCommitClick(List<QuestionInfo> infoList);

        void skipToPreferCarList();
    }
}
