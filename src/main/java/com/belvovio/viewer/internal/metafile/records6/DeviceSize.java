package com.belvovio.viewer.internal.metafile.records6;

/** Represents width and height of current EMF+ graphic device.*/
public final class DeviceSize extends MetafileHeader {
    /**
     * These width and height fields are separate from the inherited getDeviceSize object, so
     * setting one does not change the other.
     */
    private int width;
    private int height;

    /** Gets the width of current EMF+ graphics device.*/
    public int getWidth() {
        return width;
    }

    /** Sets the width of current EMF+ graphics device.*/
    public void setWidth(int value) {
        width = value;
    }

    /** Gets the height of current EMF+ graphics device.*/
    public int getHeight() {
        return height;
    }

    /** Sets the height of current EMF+ graphics device.*/
    public void setHeight(int value) {
        height = value;
    }
}
