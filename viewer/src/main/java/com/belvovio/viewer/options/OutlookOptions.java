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
     *
     * @return the value.
     */
    public String getFolder() {
        return this.folder;
    }

    /**
     * Sets the folder to render; null renders the root.
     *
     * @param folder the value.
     */
    public void setFolder(final String folder) {
        this.folder = folder;
    }

    /**
     * Gets the most messages rendered from one folder; 0 renders all.
     *
     * @return the value.
     */
    public int getMaxItemsInFolder() {
        return this.maxItemsInFolder;
    }

    /**
     * Sets the most messages rendered from one folder; 0 renders all.
     *
     * @param maxItemsInFolder the value.
     */
    public void setMaxItemsInFolder(final int maxItemsInFolder) {
        this.maxItemsInFolder = maxItemsInFolder;
    }

    /**
     * Gets the text that rendered messages contain; null renders all.
     *
     * @return the value.
     */
    public String getTextFilter() {
        return this.textFilter;
    }

    /**
     * Sets the text that rendered messages contain; null renders all.
     *
     * @param textFilter the value.
     */
    public void setTextFilter(final String textFilter) {
        this.textFilter = textFilter;
    }

    /**
     * Gets the address that rendered messages are from or to; null renders all.
     *
     * @return the value.
     */
    public String getAddressFilter() {
        return this.addressFilter;
    }

    /**
     * Sets the address that rendered messages are from or to; null renders all.
     *
     * @param addressFilter the value.
     */
    public void setAddressFilter(final String addressFilter) {
        this.addressFilter = addressFilter;
    }
}
