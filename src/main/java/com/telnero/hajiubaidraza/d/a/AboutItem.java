/*
 * Serializable holder for one about entry's id, title, subtitle and HTML content; only the title
 * and content are readable.
 */
package com.telnero.hajiubaidraza.d.a;

import java.io.Serializable;

public class AboutItem implements Serializable {
    private int id;
    private String title;
    private String subtitle;
    private String content;
    /**
     * Leaves id at 0 and every string field null.
     */
    public AboutItem(){

    }

    public AboutItem(int id, String title, String subtitle, String content) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
