package com.garnolin.areacalculator.map;

/**
 * Plain holder for one place entry. Fields stay null or 0 until set, and no value is checked.
 */
public class PlaceInfo {
    String name;
    String title;
    String description;
    String url;
    String address;
    /**
     * index and count are stored as given; nothing here keeps index below count.
     */
    int index;
    int count;

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public String getAddress() {
        return address;
    }
}
