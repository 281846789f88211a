/*
 * A mutable bean: each getter and setter reads or writes one field, with no checks, and unset
 * fields keep Java's zero and null.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Value holder for image bytes, dimensions and three descriptive
 * strings.
 */
class ImageInfo {
    private byte[] data;
    private int width;
    private int height;
    private String mimeType;
    private String extension;
    private String caption;

    public final byte[] getData() {
        return data;
    }

    /**
     * Stores the caller's array reference as given, and getData returns that same array, so later
     * changes by either side show through.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String value) {
        mimeType = value;
    }

    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String value) {
        extension = value;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String value) {
        caption = value;
    }
}
