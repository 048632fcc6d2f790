/*
 * Plain holder for one reply to a question. Unlike the channel models it is not Serializable, so
 * it cannot be passed as a Serializable extra.
 */
package com.sytenia.models;

// 问题回复
public class ProblemRelpyContentModel {
    private String id;
    /**
     * Has a setter but no getter, so other code cannot read it back through this class.
     */
    private String replyid;
    private String replycontent;
    private String nickname;
    /**
     * Also write-only: it is stored by its setter and exposed by no getter.
     */
    private String deviceipadress;
    private String timestr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDeviceipadress(String deviceipadress) {
        this.deviceipadress = deviceipadress;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }
}
