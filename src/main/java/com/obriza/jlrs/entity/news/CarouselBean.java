/*
 * Mutable holder for one carousel entry: id, title, two image values, a file value, content, and
 * creation and update dates. Every field is a String with a bare getter and setter, so nothing
 * here parses dates, checks ids or ties the fields together, and each value is null until its
 * setter runs.
 */
package com.obriza.jlrs.entity.news;

public class CarouselBean {
    private String carousel_id;
    private String carousel_title;
    private String carousel_img;
    /**
     * Stored and returned independently of carousel_img; neither value is filled in from the
     * other.
     */
    private String carousel_imgth;
    private String carousel_file;
    private String carousel_content;
    /**
     * Both dates are Strings, so comparing or sorting them by time needs parsing outside this
     * class.
     */
    private String carousel_date;
    private String carousel_updatedate;

    public String getCarousel_id() {
        return carousel_id;
    }

    public void setCarousel_id(String carousel_id) {
        this.carousel_id = carousel_id;
    }

    public String getCarousel_title() {
        return carousel_title;
    }

    public void setCarousel_title(String carousel_title) {
        this.carousel_title = carousel_title;
    }

    public String getCarousel_img() {
        return carousel_img;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }

    public String getCarousel_imgth() {
        return carousel_imgth;
    }

    public void setCarousel_imgth(String carousel_imgth) {
        this.carousel_imgth = carousel_imgth;
    }

    public String getCarousel_file() {
        return carousel_file;
    }

    public void setCarousel_file(String carousel_file) {
        this.carousel_file = carousel_file;
    }

    public String getCarousel_content() {
        return carousel_content;
    }

    public void setCarousel_content(String carousel_content) {
        this.carousel_content = carousel_content;
    }

    public String getCarousel_date() {
        return carousel_date;
    }

    public void setCarousel_date(String carousel_date) {
        this.carousel_date = carousel_date;
    }

    public String getCarousel_updatedate() {
        return carousel_updatedate;
    }

    public void setCarousel_updatedate(String carousel_updatedate) {
        this.carousel_updatedate = carousel_updatedate;
    }
}
