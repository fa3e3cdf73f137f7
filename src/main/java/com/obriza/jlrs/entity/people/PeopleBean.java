package com.obriza.jlrs.entity.people;

/**
 * One help entry: help_type "2" has a sub-list of its own, any other type opens help_address.
 */
public class PeopleBean {
    /**
     * Fields are named after the JSON keys Gson sets them from, so there are no setters.
     */
    private String help_id;
    private String help_title;
    private String help_type;
    private String help_address;

    public String getHelp_id() {
        return help_id;
    }

    public String getHelp_title() {
        return help_title;
    }

    public String getHelp_type() {
        return help_type;
    }

    public String getHelp_address() {
        return help_address;
    }
}
