/*
 * Plain holder for an interaction's id, date and title, all kept as Strings with no parsing or
 * checks; each setter stores its argument as given, null included.
 */
package com.obriza.jlrs.entity.more;

public class InteractionBean {
    private String interaction_id;
    /**
     * The date is a String, so whatever format the producer supplies is kept verbatim.
     */
    private String interaction_date;
    private String interaction_title;

    public String getInteraction_id() {
        return interaction_id;
    }

    public void setInteraction_id(String interaction_id) {
        this.interaction_id = interaction_id;
    }

    public String getInteraction_date() {
        return interaction_date;
    }

    public void setInteraction_date(String interaction_date) {
        this.interaction_date = interaction_date;
    }

    public String getInteraction_title() {
        return interaction_title;
    }

    public void setInteraction_title(String interaction_title) {
        this.interaction_title = interaction_title;
    }
}
