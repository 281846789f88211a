/*
 * Holds print job settings: an enabled flag that starts true, copy and page counts that start at
 * zero, a collation flag, and a PrintOptions object created along with the settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

public class PrintSettings {
    private boolean enabled = true;
    private int copyCount;
    private int pageCount;
    private boolean collated;
    private PrintOptions options = new PrintOptions();

    public int getCopyCount() {
        return copyCount;
    }

    public void setCopyCount(int value) {
        copyCount = value;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int value) {
        pageCount = value;
    }

    public boolean isCollated() {
        return collated;
    }

    public void setCollated(boolean value) {
        collated = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * There is no setter, so callers change the returned instance in place, and it stays the same
     * object for the lifetime of these settings.
     */
    public PrintOptions getOptions() {
        return options;
    }
}
