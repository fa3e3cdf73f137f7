/*
 * Holds a news category's id and name as two Strings with plain getters and setters; nothing
 * checks or links the two.
 */
package com.obriza.jlrs.entity.news;

public class NewsCatBean {
    private String newscat_id;
    private String newscat_name;

    public String getNewscat_id() {
        return newscat_id;
    }

    public void setNewscat_id(String newscat_id) {
        this.newscat_id = newscat_id;
    }

    public String getNewscat_name() {
        return newscat_name;
    }

    public void setNewscat_name(String newscat_name) {
        this.newscat_name = newscat_name;
    }
}
