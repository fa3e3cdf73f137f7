package com.obriza.jlrs.entity.more;

/**
 * One message of a person, as Message/getListByPersonId lists it.
 */
public class MyMessageBean {
    /**
     * Field names match the JSON keys Gson fills them from.
     */
    private String message_id;
    private String message_title;

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage_title() {
        return message_title;
    }
}
