/*
 * Plain data holder for a hot-project record, with 24 String fields covering a country side (cid
 * to employment) and a project side (projectid to pservicefree). It can be filled through the full
 * constructor or through the no-argument constructor plus setters. Nothing is parsed or checked:
 * each getter returns the exact text last stored, and toString prints every field.
 */
package com.sytenia.models;

public class HotProjectModel {
    /**
     * Every field is text, including values such as saleprice, pquota and prate; callers convert
     * them if they need numbers.
     */
    private String id, cid, conid, cname, continent, flag, cpicurl,
            cintroduction, tag, env, welfare, edu, invest, employment,
            projectid, ptitle, saleprice, preasons, pquota, ptime, pvisafree,
            pres, prate, pservicefree;

    /**
     * Leaves all 24 fields null until setters are called.
     */
    public HotProjectModel() {
        super();
    }

    /**
     * Takes all 24 values in field-declaration order. Because every parameter is a String, an
     * argument out of place still compiles and lands in the wrong field, so match positions
     * carefully.
     */
    public HotProjectModel(String id, String cid, String conid, String cname,
                           String continent, String flag, String cpicurl, String cintroduction,
                           String tag, String env, String welfare, String edu, String invest,
                           String employment, String projectid, String ptitle, String saleprice,
                           String preasons, String pquota, String ptime, String pvisafree,
                           String pres, String prate, String pservicefree) {
        super();
        this.id = id;
        this.cid = cid;
        this.conid = conid;
        this.cname = cname;
        this.continent = continent;
        this.flag = flag;
        this.cpicurl = cpicurl;
        this.cintroduction = cintroduction;
        this.tag = tag;
        this.env = env;
        this.welfare = welfare;
        this.edu = edu;
        this.invest = invest;
        this.employment = employment;
        this.projectid = projectid;
        this.ptitle = ptitle;
        this.saleprice = saleprice;
        this.preasons = preasons;
        this.pquota = pquota;
        this.ptime = ptime;
        this.pvisafree = pvisafree;
        this.pres = pres;
        this.prate = prate;
        this.pservicefree = pservicefree;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    /**
     * cname is stored separately from cid, so the two can disagree if set independently.
     */
    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCpicurl() {
        return cpicurl;
    }

    public void setCpicurl(String cpicurl) {
        this.cpicurl = cpicurl;
    }

    public String getCintroduction() {
        return cintroduction;
    }

    public void setCintroduction(String cintroduction) {
        this.cintroduction = cintroduction;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getInvest() {
        return invest;
    }

    public void setInvest(String invest) {
        this.invest = invest;
    }

    public String getEmployment() {
        return employment;
    }

    public void setEmployment(String employment) {
        this.employment = employment;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    /**
     * ptitle belongs to the project side of the record, alongside projectid; nothing links it to
     * the country fields.
     */
    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getPreasons() {
        return preasons;
    }

    public void setPreasons(String preasons) {
        this.preasons = preasons;
    }

    public String getPquota() {
        return pquota;
    }

    public void setPquota(String pquota) {
        this.pquota = pquota;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getPvisafree() {
        return pvisafree;
    }

    public void setPvisafree(String pvisafree) {
        this.pvisafree = pvisafree;
    }

    public String getPres() {
        return pres;
    }

    public void setPres(String pres) {
        this.pres = pres;
    }

    public String getPrate() {
        return prate;
    }

    public void setPrate(String prate) {
        this.prate = prate;
    }

    public String getPservicefree() {
        return pservicefree;
    }

    public void setPservicefree(String pservicefree) {
        this.pservicefree = pservicefree;
    }

    /**
     * Prints all 24 fields in declaration order, showing "null" for any that were never set.
     */
    @Override
    public String toString() {
        return "HotProjectModel [id=" + id + ", cid=" + cid + ", conid="
                + conid + ", cname=" + cname + ", continent=" + continent
                + ", flag=" + flag + ", cpicurl=" + cpicurl
                + ", cintroduction=" + cintroduction + ", tag=" + tag + ", env="
                + env + ", welfare=" + welfare + ", edu=" + edu + ", invest="
                + invest + ", employment=" + employment + ", projectid="
                + projectid + ", ptitle=" + ptitle + ", saleprice="
                + saleprice + ", preasons=" + preasons + ", pquota=" + pquota
                + ", ptime=" + ptime + ", pvisafree=" + pvisafree + ", pres="
                + pres + ", prate=" + prate + ", pservicefree=" + pservicefree
                + "]";
    }

}
