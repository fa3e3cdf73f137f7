/*
 * Carries one magazine's listing data as eight strings with getters and setters. No field is
 * parsed or checked, so numbers, dates and addresses stay as text and null passes straight
 * through.
 */
package com.obriza.jlrs.entity.magazine;

public class MagazineListBean {
    /**
     * 杂志编号
     */
    private String magazine_id;

    /**
     * 标题
     */
    private String magazine_title;

    /**
     * 期数
     */
    private String magazine_num;

    /**
     * 出刊日期
     */
    private String magazine_date;

    /**
     * 图片
     */
    private String magazine_img;

    /**
     * 缩略图
     */
    private String magazine_imgth;

    /**
     * 文件
     */
    private String magazine_file;

    /**
     * 文件地址
     */
    private String magazine_address;

    public String getMagazine_id() {
        return magazine_id;
    }

    public void setMagazine_id(String magazine_id) {
        this.magazine_id = magazine_id;
    }

    public String getMagazine_title() {
        return magazine_title;
    }

    public void setMagazine_title(String magazine_title) {
        this.magazine_title = magazine_title;
    }

    /**
     * The issue number is text, so ordering by it is textual: "10" sorts before "9" unless it is
     * first converted to an integer.
     */
    public String getMagazine_num() {
        return magazine_num;
    }

    public void setMagazine_num(String magazine_num) {
        this.magazine_num = magazine_num;
    }

    /**
     * The date stays unparsed; comparing or formatting it needs a parse step that this class does
     * not do.
     */
    public String getMagazine_date() {
        return magazine_date;
    }

    public void setMagazine_date(String magazine_date) {
        this.magazine_date = magazine_date;
    }

    public String getMagazine_img() {
        return magazine_img;
    }

    public void setMagazine_img(String magazine_img) {
        this.magazine_img = magazine_img;
    }

    /**
     * This is separate from the full image in magazine_img; setting one leaves the other
     * unchanged.
     */
    public String getMagazine_imgth() {
        return magazine_imgth;
    }

    public void setMagazine_imgth(String magazine_imgth) {
        this.magazine_imgth = magazine_imgth;
    }

    public String getMagazine_file() {
        return magazine_file;
    }

    public void setMagazine_file(String magazine_file) {
        this.magazine_file = magazine_file;
    }

    /**
     * This is kept apart from magazine_file; each setter writes only its own field.
     */
    public String getMagazine_address() {
        return magazine_address;
    }

    public void setMagazine_address(String magazine_address) {
        this.magazine_address = magazine_address;
    }
}
