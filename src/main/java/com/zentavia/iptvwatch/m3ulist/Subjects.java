/*
 * Plain holder for one playlist record. Every field is a String, set through setters. The counts
 * are strings as well, so RecyclerViewCardViewAdapter shows them exactly as they were set and does
 * no number checks.
 */
package com.zentavia.iptvwatch.m3ulist;

/**
 * One shared playlist from the server's list.
 */
public class Subjects {
    private String path;
    private String subjectDesc;
    private String subjectDate;
    private String subjectGood;
    private String subjectId;
    private String subjectBed;
    private String subjectDown;

    public void setPath(String path) {
        this.path = path;
    }

    public String getSubjectDesc() {
        return subjectDesc;
    }

    public void setSubjectDesc(String subjectDesc) {
        this.subjectDesc = subjectDesc;
    }

    public String getSubjectDate() {
        return subjectDate;
    }

    public void setSubjectDate(String subjectDate) {
        this.subjectDate = subjectDate;
    }

    public String getSubjectGood() {
        return subjectGood;
    }

    public void setSubjectGood(String subjectGood) {
        this.subjectGood = subjectGood;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectBed() {
        return subjectBed;
    }

    public void setSubjectBed(String subjectBed) {
        this.subjectBed = subjectBed;
    }

    public String getSubjectDown() {
        return subjectDown;
    }

    public void setSubjectDown(String subjectDown) {
        this.subjectDown = subjectDown;
    }
}
