/*
 * Mutable row for one news item in a list: its id, title, two image values and date, plus the id
 * and name of its category. All values are Strings set one by one, with no validation.
 */
package com.obriza.jlrs.entity.news;

public class NewsListBean {
    private String news_id;
    /**
     * Carries the same newscat_id and newscat_name pair that NewsCatBean holds, so a row has its
     * category name at hand.
     */
    private String newscat_id;
    private String news_title;
    private String news_img;
    private String news_imgth;
    private String newscat_name;
    private String news_date;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNewscat_id() {
        return newscat_id;
    }

    public void setNewscat_id(String newscat_id) {
        this.newscat_id = newscat_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_img() {
        return news_img;
    }

    public void setNews_img(String news_img) {
        this.news_img = news_img;
    }

    public String getNews_imgth() {
        return news_imgth;
    }

    public void setNews_imgth(String news_imgth) {
        this.news_imgth = news_imgth;
    }

    public String getNewscat_name() {
        return newscat_name;
    }

    public void setNewscat_name(String newscat_name) {
        this.newscat_name = newscat_name;
    }

    public String getNews_date() {
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }
}
