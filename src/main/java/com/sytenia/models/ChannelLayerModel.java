/*
 * Serializable holder for one reply in a post thread: seven string fields with plain getters and
 * setters and no logic.
 */
package com.sytenia.models;

import java.io.Serializable;

// 帖子回复(楼层)
public class ChannelLayerModel implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String username;
    private String nickname;
    private String contents;
    private String time;
    /**
     * The floor number is kept as a string like every other field. Nothing here orders or parses
     * it.
     */
    private String floor;
    private String portrait;
    /**
     * Stored as a raw string. This class does not check its value.
     */
    private String sex;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
