/*
 * Carries one record of nine fields between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and CREATOR rebuilds an instance by reading them back in
 * that same order through the setters. Eight fields are strings and isLike is an int, so the one
 * int read and write sits between likes and sup.
 */
package com.sytenia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProblemListModel implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side but not the other shifts every later
     * value into the wrong field.
     */
    public static final Creator<ProblemListModel> CREATOR = new Creator<ProblemListModel>() {

        @Override
        public ProblemListModel createFromParcel(Parcel source) {
            ProblemListModel item = new ProblemListModel();

            item.setId(source.readString());
            item.setProblemid(source.readString());
            item.setQuestion(source.readString());
            item.setAnswer(source.readString());
            item.setHits(source.readString());
            item.set_isselected(source.readString());
            item.setLikes(source.readString());
            // isLike is the only int and is read with readInt as the eighth value; reading it as a
            // string would misalign sup.
            item.setIsLike(source.readInt());
            item.setSup(source.readString());

            return item;
        }

        @Override
        public ProblemListModel[] newArray(int size) {
            return new ProblemListModel[size];
        }
    };

    /**
     * Leaves every string field null and isLike at 0; CREATOR uses this constructor and fills the
     * fields afterwards.
     */
    public ProblemListModel() {
        super();
    }

    /**
     * Takes the fields in the same order as the parcel layout.
     */
    public ProblemListModel(String id, String problemid, String question,
                            String answer, String hits, String _isselected, String likes,
                            int isLike, String sup) {
        super();
        this.id = id;
        this.problemid = problemid;
        this.question = question;
        this.answer = answer;
        this.hits = hits;
        this._isselected = _isselected;
        this.likes = likes;
        this.isLike = isLike;
        this.sup = sup;
    }

    private String id;
    private String problemid;
    private String question;
    private String answer;
    private String hits;
    private String _isselected;
    private String likes;
    private int isLike;
    private String sup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblemid() {
        return problemid;
    }

    public void setProblemid(String problemid) {
        this.problemid = problemid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String get_isselected() {
        return _isselected;
    }

    public void set_isselected(String _isselected) {
        this._isselected = _isselected;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getSup() {
        return sup;
    }

    public void setSup(String sup) {
        this.sup = sup;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    @Override
    public String toString() {
        // Prints every field, with null ones shown as the text null.
        return "ProblemListModel [id=" + id + ", problemid=" + problemid
                + ", question=" + question + ", answer=" + answer + ", hits="
                + hits + ", _isselected=" + _isselected + ", likes=" + likes + ", isLike="
                + isLike + ", sup=" + sup + "]";
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which matches the fact that
        // only strings and an int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format read by CREATOR.createFromParcel, so keep both lists
        // in step.
        dest.writeString(id);
        dest.writeString(problemid);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(hits);
        dest.writeString(_isselected);
        dest.writeString(likes);
        dest.writeInt(isLike);
        dest.writeString(sup);
    }

}
