/*
 * Represents one row of a questionnaire list, where each row is a title, an option or a footer, as
 * chosen by questionInfoItemType. Option rows carry content, a question id, the question's type
 * code and a selected flag, while title rows mainly carry questionTitle. Equality and hashing use
 * only content and question id, and getValue maps an option to a string value.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.Objects;

public class QuestionInfo implements Comparable<QuestionInfo> {
    private String userId;//公共属性，每个ListViewItem都需要知道当前userId是谁
    private String questionTitle;//正常的question都有title属性
    private String questionContent;
    private String questionId;
    private String questionInfoType;//作为一个公共属性，Question都需要知道自己属于哪个分类
    /**
     * Holds one of the QUESTION_INFO_ITEM_TYPE_* constants: 0 title, 1 content, 2 footer.
     */
    private int questionInfoItemType;
    private boolean isSelected;

    public Long id;


    public static final String QUESTION_INFO_TYPE_ONE = "1";//固定单项选择题，选项固定4个
    public static final String QUESTION_INFO_TYPE_TWO = "2";//固定多项选择题，选项固定5个
    public static final String QUESTION_INFO_TYPE_THREE = "3";//固定单项选择题，选项为可扩展性选项，具体数量根据实际情况定
    public static final String QUESTION_INFO_TYPE_FOUR = "4";//固定多项选择题，选项为可扩展选项，具体数量根据实际情况定

    public static final int QUESTION_INFO_ITEM_TYPE_TITLE = 0;
    public static final int QUESTION_INFO_ITEM_TYPE_CONTENT = 1;
    public static final int QUESTION_INFO_ITEM_TYPE_FOOTER = 2;

    //名字不够严谨，应该为类型为二的多选的数量，而QUESTION_ONE_SELECTED_NUM是类型为一的多选的数量
    public static final int QUESTION_FOUR_SELECTED_NUM = 5;

    public static final int QUESTION_ONE_SELECTED_NUM = 1;

    public static final int QUESTION_TWO_SELECTED_NUM = 4;

    public static final int QUESTION_THREE_SELECTED_NUM = 3;

    /**
     * Sets only the row kind; all strings stay null and isSelected stays false.
     */
    public QuestionInfo(int questionInfoItemType) {
        this.questionInfoItemType = questionInfoItemType;
    }

    public QuestionInfo(String questionTitle, int questionInfoItemType) {
        this.questionTitle = questionTitle;
        this.questionInfoItemType = questionInfoItemType;
    }

    /**
     * Builds an option row; questionTitle, userId and id stay null.
     */
    public QuestionInfo(String questionContent, String questionId, String questionInfoType, int questionInfoItemType) {
        this.questionContent = questionContent;
        this.questionId = questionId;
        this.questionInfoType = questionInfoType;
        this.questionInfoItemType = questionInfoItemType;
    }

    public QuestionInfo() {
    }
    
    public QuestionInfo(Long id, String userId, String questionTitle, String questionContent, String questionId, String questionInfoType, int questionInfoItemType, boolean isSelected) {
        this.id = id;
        this.userId = userId;
        this.questionTitle = questionTitle;
        this.questionContent = questionContent;
        this.questionId = questionId;
        this.questionInfoType = questionInfoType;
        this.questionInfoItemType = questionInfoItemType;
        this.isSelected = isSelected;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionInfoType() {
        return questionInfoType;
    }

    public void setQuestionInfoType(String questionInfoType) {
        this.questionInfoType = questionInfoType;
    }

    public int getQuestionInfoItemType() {
        return questionInfoItemType;
    }

    public void setQuestionInfoItemType(int questionInfoItemType) {
        this.questionInfoItemType = questionInfoItemType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * For any type other than "1", including a null type, the option's own content is the value.
     * For type "1" the value is a fixed image file name chosen by questionId: "10", "11", "12" and
     * "13" each map to one of the four names below, and any other id gives "". Type "1" rows need
     * a non-null questionId, because equals is called on it.
     */
    public String getValue() {
        if (!QuestionInfo.QUESTION_INFO_TYPE_ONE.equals(questionInfoType)) {
            return questionContent;
        } else {
            if (questionId.equals("10")) {
                return "answer3.png";
            } else if (questionId.equals("11")) {
                return "answer2.png";
            } else if (questionId.equals("12")) {
                return "answer4.png";
            } else if (questionId.equals("13")) {
                return "answer1.png";
            }
        }

        return "";
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Two rows are equal when questionContent and questionId both match, each compared
     * null-safely. id, userId, title, types and isSelected are ignored, so a selected and an
     * unselected copy of the same option are equal and collapse into one entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuestionInfo other = (QuestionInfo) o;
        if (!Objects.equals(questionContent, other.questionContent)) {
            return false;
        } else {
            if (questionId == null ? other.questionId == null : questionId.equals(other.questionId)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal rows always hash alike. For example, null
        // content and a null id give 0*31+0 = 0.
        int hash = Objects.hashCode(questionContent);
        hash = hash * 31 + Objects.hashCode(questionId);
        return hash;
    }

    @Override
    public int compareTo(QuestionInfo o) {
        return 0;
    }
}
