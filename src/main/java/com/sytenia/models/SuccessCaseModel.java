/*
 * Plain string holder for one success-case entry. description can be set but has no getter, and
 * the read count is kept as a string.
 */
package com.sytenia.models;

// 成功案例
public class SuccessCaseModel {
    private String id;
    private String title;
    private String picurl;
    private String date;
    private String content;
    private String description;
    /**
     * A string, not a number. Callers that compare or sum it must parse it first.
     */
    private String read_counts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The only accessor for description, so the value cannot be read back through this class.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getRead_counts() {
        return read_counts;
    }

    public void setRead_counts(String read_counts) {
        this.read_counts = read_counts;
    }
}
