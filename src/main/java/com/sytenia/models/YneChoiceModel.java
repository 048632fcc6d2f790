/*
 * Plain holder for six string fields of one list item, built either all at once by the constructor
 * or field by field through the setters. Unlike ProblemListModel it is neither Parcelable nor
 * Serializable, so it cannot be put into an Intent as it is.
 */
package com.sytenia.models;

public class YneChoiceModel {

    public YneChoiceModel() {

        super();
    }

    /**
     * Argument order matches the field order below; all six are String, so swapped arguments still
     * compile.
     */
    public YneChoiceModel(String id, String title, String readcounts,
                          String picarr, String contentnew, String posttime) {
        super();
        this.id = id;
        this.title = title;
        this.readcounts = readcounts;
        this.picarr = picarr;
        this.contentnew = contentnew;
        this.posttime = posttime;
    }

    private String id;
    private String title;
    /**
     * Counts and times are held as text, so readcounts and posttime are never parsed or compared
     * numerically here.
     */
    private String readcounts;
    private String picarr;
    private String contentnew;
    private String posttime;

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

    public String getReadcounts() {
        return readcounts;
    }

    public void setReadcounts(String readcounts) {
        this.readcounts = readcounts;
    }

    public String getPicarr() {
        return picarr;
    }

    public void setPicarr(String picarr) {
        this.picarr = picarr;
    }

    public String getContentnew() {
        return contentnew;
    }

    public void setContentnew(String contentnew) {
        this.contentnew = contentnew;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "YneChoiceModel [id=" + id + ", title=" + title
                + ", readcounts=" + readcounts + ", picarr=" + picarr
                + ", contentnew=" + contentnew + ", posttime=" + posttime
                + "]";
    }

}
