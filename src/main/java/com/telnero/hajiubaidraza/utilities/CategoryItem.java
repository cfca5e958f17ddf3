package com.telnero.hajiubaidraza.utilities;

/**
 * A media category from the API. No image path is parsed, so CategoryAdapter falls back to the
 * server image named after the id.
 */
public class CategoryItem {
    private int id;
    private String title;

    public CategoryItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return null;
    }
}
