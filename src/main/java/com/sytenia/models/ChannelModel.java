/*
 * Serializable holder for one post in a group. All fields are strings, counts included. channelid
 * can be set and is carried through serialization, but it has no getter.
 */
package com.sytenia.models;

import java.io.Serializable;

// 圈子帖子
public class ChannelModel implements Serializable {
    /**
     * Pinned so serialized posts stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String postid;
    /**
     * Write-only through this class's API. Only serialization carries it onward.
     */
    private String channelid;
    private String username;
    private String portrait;
    private String nickname;
    private String sex;
    private String time;
    private String address;
    private String title;
    private String content;
    private String picurl;
    /**
     * comments, likes and forwarding are strings, so a caller doing arithmetic must parse them and
     * handle empty or non-numeric values.
     */
    private String comments;
    private String likes;
    private String forwarding;
    private String mark;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    /**
     * The only accessor for channelid. Any code that needs to read it back must go through
     * serialization.
     */
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getForwarding() {
        return forwarding;
    }

    public void setForwarding(String forwarding) {
        this.forwarding = forwarding;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
