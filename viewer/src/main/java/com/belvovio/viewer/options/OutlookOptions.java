package com.belvovio.viewer.options;

/**
 * Options for rendering Outlook data files (PST, OST).
 */
public class OutlookOptions {
    private String folder;
    private int maxItemsInFolder = 50;
    private String textFilter;
    private String addressFilter;

    /**
     * Creates the options with their defaults.
     */
    public OutlookOptions() {
    }

    /**
     * Gets the folder to render; null renders the root.
     */
    public String getFolder() {
        return this.folder;
    }

    /**
     * Sets the folder to render; null renders the root.
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Gets the most messages rendered from one folder; 0 renders all.
     */
    public int getMaxItemsInFolder() {
        return this.maxItemsInFolder;
    }

    /**
     * Sets the most messages rendered from one folder; 0 renders all.
     */
    public void setMaxItemsInFolder(int maxItemsInFolder) {
        this.maxItemsInFolder = maxItemsInFolder;
    }

    /**
     * Gets the text that rendered messages contain; null renders all.
     */
    public String getTextFilter() {
        return this.textFilter;
    }

    /**
     * Sets the text that rendered messages contain; null renders all.
     */
    public void setTextFilter(String textFilter) {
        this.textFilter = textFilter;
    }

    /**
     * Gets the address that rendered messages are from or to; null renders all.
     */
    public String getAddressFilter() {
        return this.addressFilter;
    }

    /**
     * Sets the address that rendered messages are from or to; null renders all.
     */
    public void setAddressFilter(String addressFilter) {
        this.addressFilter = addressFilter;
    }
}
