/*
 * Holds one catalog entry of a magazine as three strings with getters and setters. Nothing is
 * checked or converted, so null or empty values pass through unchanged.
 */
package com.obriza.jlrs.entity.magazine;

public class MagazineCatalogBean {
    /**
     * 杂志目录编号
     */
    private String magazineCatalog_id;

    /**
     * 父杂志编号
     */
    private String magazine_id;

    /**
     * 杂志目录标题
     */
    private String magazineCatalog_title;


    public String getMagazineCatalog_id() {
        return magazineCatalog_id;
    }

    public void setMagazineCatalog_id(String magazineCatalog_id) {
        this.magazineCatalog_id = magazineCatalog_id;
    }

    public String getMagazine_id() {
        return magazine_id;
    }

    /**
     * This id stays a string, so comparing it with another id needs equals rather than ==.
     */
    public void setMagazine_id(String magazine_id) {
        this.magazine_id = magazine_id;
    }

    public String getMagazineCatalog_title() {
        return magazineCatalog_title;
    }

    public void setMagazineCatalog_title(String magazineCatalog_title) {
        this.magazineCatalog_title = magazineCatalog_title;
    }
}
