package com.calleno.app.piechart.data;

/**
 * A sample chart's theme: its title and the tags of its values.
 */
public class Category {

    String title;
    String[] items;

    public Category(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String[] getItems() {
        return items;
    }
}
