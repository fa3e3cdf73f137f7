/*
 * Holds three Strings, helpList_id, help_id and helpList_title, each with a plain getter and
 * setter; the accessors follow the field names, and nothing here validates or relates the values.
 */
package com.obriza.jlrs.entity.people;

public class PeopleCatBean {
    private String helpList_id;
    private String help_id;
    private String helpList_title;

    public String getHelpList_id() {
        return helpList_id;
    }

    public void setHelpList_id(String helpList_id) {
        this.helpList_id = helpList_id;
    }

    public String getHelpList_title() {
        return helpList_title;
    }

    public void setHelpList_title(String helpList_title) {
        this.helpList_title = helpList_title;
    }

    public String getHelp_id() {
        return help_id;
    }

    public void setHelp_id(String help_id) {
        this.help_id = help_id;
    }
}
