/*
 * Holds one book's details and the address of its PDF as a plain value. The constructor sets the
 * fields once and the getters only read them, because no method here changes a field afterwards.
 */
package com.telnero.hajiubaidraza.d.a;

/**
 * A row of table_book: a downloaded book with the address of its PDF.
 */
public class BookItem {
    private int no;
    private String name;
    private String nameNative;
    private String description;
    /**
     * Kept as a long, so values beyond the int range fit unchanged.
     */
    private long createdDate;
    private int pages;
    private String type;
    private int parentId;
    private String language;
    private int jild;
    private String pdfUrl;

    /**
     * Copies the arguments into the fields without checks, so null strings and zero or negative
     * numbers reach the getters as given.
     */
    public BookItem(int id, int no, String name, String nameNative, String description, long createdDate, int pages,
                    String type, int parentId, String language, int jild, String pdfUrl) {
        this.no = no;
        this.name = name;
        this.nameNative = nameNative;
        this.description = description;
        this.createdDate = createdDate;
        this.pages = pages;
        this.type = type;
        this.parentId = parentId;
        this.language = language;
        this.jild = jild;
        this.pdfUrl = pdfUrl;
    }

    public int getNo() {
        return no;
    }

    public String getName() {
        return name;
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

    public int getParentId() {
        return parentId;
    }

    public String getLanguage() {
        return language;
    }

    public int getJild() {
        return jild;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
}
