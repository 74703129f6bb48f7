/*
 * Holds one saved chart as plain String fields that match the columns of DatabaseHandler's table,
 * including the flag for showing percentages, which is kept as text. DatabaseHandler fills it
 * through the no-argument constructor and the setters. Together, idUser and idChart identify a
 * stored row. The two dates come from the database, because saveChartItem stamps them itself and
 * ignores the values set here.
 */
package com.calleno.app.piechart.data;

public class ChartItem {

    String idUser;
    String idChart;
    String creationDate;
    String modificationDate;
    String title;
    String showPercentage;
    /**
     * Stored and returned as an opaque string, and none of the code shown here parses it.
     */
    String json;
    /**
     * A Base64-encoded image that ChartItemAdapter decodes for the row thumbnail.
     */
    String thumb;
    String chartType;

    /**
     * Leaves every field null. DatabaseHandler.getChartItem returns such an empty item when no row
     * matches.
     */
    public ChartItem(){};

    public ChartItem(String idUser, String idChart, String creationDate, String modificationDate, String title, String showPercentage, String json, String thumb, String chartType) {
        this.idUser = idUser;
        this.idChart = idChart;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.title = title;
        this.showPercentage = showPercentage;
        this.json = json;
        this.thumb = thumb;
        this.chartType = chartType;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getIdChart() {
        return idChart;
    }

    public void setIdChart(String idChart) {
        this.idChart = idChart;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowPercentage() {
        return showPercentage;
    }

    public void setShowPercentage(String showPercentage) {
        this.showPercentage = showPercentage;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }
}
