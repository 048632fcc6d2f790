/*
 * Plain data holder for one banner or article record: 26 text fields and one boolean, filled
 * either through the full constructor or through the no-argument constructor plus setters. No
 * field is parsed, checked or trimmed; each getter returns exactly what was last stored. toString
 * prints every field and is the only method with behaviour beyond storing and returning.
 */
package com.sytenia.models;

public class BannerModel {

    /**
     * All of these are kept as String, including values such as hits, orderid and posttime; a
     * caller that needs a number or a time must convert the text itself.
     */
    private String id,siteid, classid,parentid,parentstr,mainid,mainpid,mainpstr,title,colorval,boldval,flag,source,
            author,linkurl,keywords,description,content,contentnew,picurl,picarr,hits,orderid,posttime,delstate,deltime;

    /**
     * The only non-text field, so it defaults to false rather than null when not set.
     */
    private boolean checkinfo;

    /**
     * Arguments are positional and all but one are String, so swapping two of them still compiles
     * and silently stores values in the wrong fields. Note that checkinfo comes between posttime
     * and delstate here, not last.
     */
    public BannerModel(String id, String siteid, String classid,
                       String parentid, String parentstr, String mainid,
                       String mainpid, String mainpstr, String title, String colorval,
                       String boldval, String flag, String source, String author,
                       String linkurl, String keywords, String description, String content,
                       String contentnew, String picurl, String picarr, String hits,
                       String orderid, String posttime, boolean checkinfo, String delstate,
                       String deltime) {

        this.id = id;
        this.siteid = siteid;
        this.classid = classid;
        this.parentid = parentid;
        this.parentstr = parentstr;
        this.mainid = mainid;
        this.mainpid = mainpid;
        this.mainpstr = mainpstr;
        this.title = title;
        this.colorval = colorval;
        this.boldval = boldval;
        this.flag = flag;
        this.source = source;
        this.author = author;
        this.linkurl = linkurl;
        this.keywords = keywords;
        this.description = description;
        this.content = content;
        this.contentnew = contentnew;
        this.picurl = picurl;
        this.picarr = picarr;
        this.hits = hits;
        this.orderid = orderid;
        this.posttime = posttime;
        this.checkinfo = checkinfo;
        this.delstate = delstate;
        this.deltime = deltime;
    }

    /**
     * Leaves every String field null and checkinfo false, so the setters are needed to fill in the
     * values.
     */
    public BannerModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getParentstr() {
        return parentstr;
    }

    public void setParentstr(String parentstr) {
        this.parentstr = parentstr;
    }

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    public String getMainpid() {
        return mainpid;
    }

    public void setMainpid(String mainpid) {
        this.mainpid = mainpid;
    }

    public String getMainpstr() {
        return mainpstr;
    }

    public void setMainpstr(String mainpstr) {
        this.mainpstr = mainpstr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColorval() {
        return colorval;
    }

    public void setColorval(String colorval) {
        this.colorval = colorval;
    }

    public String getBoldval() {
        return boldval;
    }

    public void setBoldval(String boldval) {
        this.boldval = boldval;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentnew() {
        return contentnew;
    }

    public void setContentnew(String contentnew) {
        this.contentnew = contentnew;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicarr() {
        return picarr;
    }

    public void setPicarr(String picarr) {
        this.picarr = picarr;
    }

    /**
     * Returned as text, for example "15"; to add a hit, parse it, raise it and store the new text
     * with setHits.
     */
    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    /**
     * Boolean getters use the "is" prefix, so this is the accessor for checkinfo.
     */
    public boolean isCheckinfo() {
        return checkinfo;
    }

    public void setCheckinfo(boolean checkinfo) {
        this.checkinfo = checkinfo;
    }

    public String getDelstate() {
        return delstate;
    }

    public void setDelstate(String delstate) {
        this.delstate = delstate;
    }

    public String getDeltime() {
        return deltime;
    }

    public void setDeltime(String deltime) {
        this.deltime = deltime;
    }

    /**
     * Lists the fields in the same order as the constructor, with checkinfo between posttime and
     * delstate. content and contentnew are printed in full, so the result grows with their length.
     * Unset fields show as "null".
     */
    @Override
    public String toString() {
        return "BannerModel [id=" + id + ", siteid=" + siteid + ", classid="
                + classid + ", parentid=" + parentid + ", parentstr="
                + parentstr + ", mainid=" + mainid + ", mainpid=" + mainpid
                + ", mainpstr=" + mainpstr + ", title=" + title + ", colorval="
                + colorval + ", boldval=" + boldval + ", flag=" + flag
                + ", source=" + source + ", author=" + author + ", linkurl="
                + linkurl + ", keywords=" + keywords + ", description="
                + description + ", content=" + content + ", contentnew="
                + contentnew + ", picurl=" + picurl + ", picarr=" + picarr
                + ", hits=" + hits + ", orderid=" + orderid + ", posttime="
                + posttime + ", checkinfo=" + checkinfo + ", delstate="
                + delstate + ", deltime=" + deltime + "]";
    }

}
