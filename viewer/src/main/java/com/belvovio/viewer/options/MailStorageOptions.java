package com.belvovio.viewer.options;

/**
 * Options for rendering mail stores such as MBOX files.
 */
public class MailStorageOptions {
    private int maxItems;
    private String textFilter;
    private String addressFilter;

    /**
     * Creates the options with their defaults.
     */
    public MailStorageOptions() {
    }

    /**
     * Gets the most messages rendered; 0 renders all.
     */
    public int getMaxItems() {
        return this.maxItems;
    }

    /**
     * Sets the most messages rendered; 0 renders all.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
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
