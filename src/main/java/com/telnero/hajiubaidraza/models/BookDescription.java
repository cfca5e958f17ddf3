/*
 * Carries one book's details between screens inside an intent extra. It is Serializable and every
 * field is an int, long or String, all of which default Java serialization handles without extra
 * code.
 */
package com.telnero.hajiubaidraza.models;

import java.io.Serializable;

/**
 * A book as the API sends it; it travels between screens inside intents.
 */
public class BookDescription implements Serializable {
    private int id;
    private String title;
    private String nameNative;
    private String description;
    /**
     * A long, unlike the other numbers, so values past the int range survive.
     */
    private long createdDate;
    private int pages;
    private String type;
    private int bookId;
    private String language;
    private int jild;

    /**
     * Stores each argument in its field without checks, so nulls and zeros reach the getters as
     * given.
     */
    public BookDescription(int id, String title, String nameNative, String description, long createdDate, int pages,
                           String type, int bookId, String language, int jild) {
        this.id = id;
        this.title = title;
        this.nameNative = nameNative;
        this.description = description;
        this.createdDate = createdDate;
        this.pages = pages;
        this.type = type;
        this.bookId = bookId;
        this.language = language;
        this.jild = jild;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNameNative() {
        return nameNative;
    }

    public String getDescription() {
        return description;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public int getPages() {
        return pages;
    }

    public String getType() {
        return type;
    }

    public int getBookId() {
        return bookId;
    }

    public String getLanguage() {
        return language;
    }

    public int getJild() {
        return jild;
    }
}
