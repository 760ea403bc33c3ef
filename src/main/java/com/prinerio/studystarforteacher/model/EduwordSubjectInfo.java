/*
 * Holds a single subject name with a plain getter and setter and no other state.
 */
package com.prinerio.studystarforteacher.model;

public class EduwordSubjectInfo {
    private String eduworkSubjectName;

    public String getEduworkSubjectName() {
        return eduworkSubjectName;
    }

    public void setEduworkSubjectName(String eduworkSubjectName) {
        this.eduworkSubjectName = eduworkSubjectName;
    }
}
