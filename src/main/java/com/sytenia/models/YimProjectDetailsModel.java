/*
 * Holds the text fields of one project record as sixteen strings. They are filled either through
 * the all-argument constructor or through the setters, with no validation or conversion. The class
 * implements Serializable, so an instance can be written to an object stream whole, and toString
 * prints every field for logging.
 */
package com.sytenia.models;

import java.io.Serializable;

public class YimProjectDetailsModel implements Serializable {


    /**
     * Leaves all sixteen fields null until the setters are called.
     */
    public YimProjectDetailsModel() {
        super();
    }

    /**
     * Assigns the sixteen arguments to the fields of the same name. All of them are String, so the
     * compiler cannot catch two swapped arguments at a call site, and callers must follow this
     * exact order.
     */
    public YimProjectDetailsModel(String projectid, String title,
                                  String picurl, String markprice, String saleprice, String servicer,
                                  String introduce, String product_presentation,
                                  String visa_introduced, String visa_introduced02,
                                  String cost_description, String handling_procedures,
                                  String materials_list, String ptime, String pvisafree,
                                  String prate) {

        super();
        this.projectid = projectid;
        this.title = title;
        this.picurl = picurl;
        this.markprice = markprice;
        this.saleprice = saleprice;
        this.servicer = servicer;
        this.introduce = introduce;
        this.product_presentation = product_presentation;
        this.visa_introduced = visa_introduced;
        this.visa_introduced02 = visa_introduced02;
        this.cost_description = cost_description;
        this.handling_procedures = handling_procedures;
        this.materials_list = materials_list;
        this.ptime = ptime;
        this.pvisafree = pvisafree;
        this.prate = prate;
    }

    /**
     * Serialization uses Java's default form, which writes each of these non-transient fields.
     * Renaming a field or changing its type changes that form, so previously serialized data may
     * no longer read back.
     */
    private String projectid; // 签证id
    private String title;
    private String picurl;
    /**
     * Both prices are kept as raw strings. Any arithmetic or formatting has to parse them where
     * they are used, and a null or non-numeric value passes through here unchanged.
     */
    private String markprice;
    private String saleprice;
    private String servicer; // 服务提供
    private String introduce; // 签证介绍
    private String product_presentation; // 产品描述
    private String visa_introduced; // 签证须知
    private String visa_introduced02; // 签证备注
    private String cost_description; // 费用说明
    private String handling_procedures;
    private String materials_list; // 材料(下订单以后)
    private String ptime; // 下订单之后，制作的时间
    private String pvisafree; // 下订单之后，签证费：
    private String prate; // 手续费率

    /**
     * The accessors are plain reads and writes with no copying or checks, so a setter can store
     * null and the getter then returns null.
     */
    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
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

    public String getMarkprice() {
        return markprice;
    }

    public void setMarkprice(String markprice) {
        this.markprice = markprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getServicer() {
        return servicer;
    }

    public void setServicer(String servicer) {
        this.servicer = servicer;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Accessor names keep the underscores of their fields, for example getProduct_presentation, so
     * callers must use those exact spellings.
     */
    public String getProduct_presentation() {
        return product_presentation;
    }

    public void setProduct_presentation(String product_presentation) {
        this.product_presentation = product_presentation;
    }

    public String getVisa_introduced() {
        return visa_introduced;
    }

    public void setVisa_introduced(String visa_introduced) {
        this.visa_introduced = visa_introduced;
    }

    public String getVisa_introduced02() {
        return visa_introduced02;
    }

    public void setVisa_introduced02(String visa_introduced02) {
        this.visa_introduced02 = visa_introduced02;
    }

    public String getCost_description() {
        return cost_description;
    }

    public void setCost_description(String cost_description) {
        this.cost_description = cost_description;
    }

    public String getHandling_procedures() {
        return handling_procedures;
    }

    public void setHandling_procedures(String handling_procedures) {
        this.handling_procedures = handling_procedures;
    }

    public String getMaterials_list() {
        return materials_list;
    }

    public void setMaterials_list(String materials_list) {
        this.materials_list = materials_list;
    }

    /**
     * ptime is a string like the rest, and no time parsing happens here.
     */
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

    public String getPrate() {
        return prate;
    }

    public void setPrate(String prate) {
        this.prate = prate;
    }

    @Override
    public String toString() {
        // Concatenates all sixteen fields in declaration order, with null fields shown as the text
        // null. Long text values are printed in full, so the result can be large.
        return "YimProjectDetailsModel [projectid=" + projectid + ", title="
                + title + ", picurl=" + picurl + ", markprice=" + markprice
                + ", saleprice=" + saleprice + ", servicer=" + servicer
                + ", introduce=" + introduce + ", product_presentation="
                + product_presentation + ", visa_introduced="
                + visa_introduced + ", visa_introduced02="
                + visa_introduced02 + ", cost_description="
                + cost_description + ", handling_procedures="
                + handling_procedures + ", materials_list=" + materials_list
                + ", ptime=" + ptime + ", pvisafree=" + pvisafree + ", prate="
                + prate + "]";
    }


}
