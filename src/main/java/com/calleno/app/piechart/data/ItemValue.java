package com.calleno.app.piechart.data;

import com.calleno.app.piechart.utils.Tools;

/**
 * One value of a chart: its tag, number and slice colour. A new item starts from Tools.DEFAULT_VALUE
 * and Tools.DEFAULT_COLOR, the app's "unset" value and colour.
 */
public class ItemValue {

    int id;
    String tag;
    float value = Tools.DEFAULT_VALUE;
    int color = Tools.DEFAULT_COLOR;

    public ItemValue(){};

    /**
     * Argument order follows Tools.getItemsFromJson.
     */
    public ItemValue(float value, String tag, int id, int color) {
        this.value = value;
        this.tag = tag;
        this.id = id;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
