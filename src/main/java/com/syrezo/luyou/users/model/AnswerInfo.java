/*
 * A write-only holder: the list of choices is set whole and each choice's two fields are fixed by
 * its constructor, with no getters.
 */
package com.syrezo.luyou.users.model;

import java.util.List;

/**
 * 新人问卷的回答，以 JSON 提交（answer）
 */
public class AnswerInfo {

    private List<AnswerBean> answer;

    /**
     * The list is stored as given, not copied.
     */
    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    /**
     * 一个选项：所属问题的类型和选项的值
     */
    public static class AnswerBean {

        private String pid;
        private String value;

        public AnswerBean(String pid, String value) {
            this.pid = pid;
            this.value = value;
        }
    }
}
