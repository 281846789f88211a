/*
 * Holds frame-level header values: start position, width, height, precision, a restart value, and
 * arrays of scan segments and markers. Start positions can be set but not read back here. Arrays
 * are kept by reference.
 */
package com.belvovio.viewer.internal.codec.frame;

public class FrameHeader {
    // Fields
    private long xStart;
    private long yStart;
    private long width;
    private long height;
    /**
     * Starts as null, so getSegments returns null until setSegments is called.
     */
    private ScanSegment[] segments = null;
    private int precision;
    private Marker[] markers;
    private long restart;

    public void setXStart(long xStart) {
        this.xStart = xStart;
    }

    public void setYStart(long yStart) {
        this.yStart = yStart;
    }

    public long getWidth() {
        return this.width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return this.height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public ScanSegment[] getSegments() {
        return this.segments;
    }

    public void setSegments(ScanSegment[] segments) {
        this.segments = segments;
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public Marker[] getMarkers() {
        return this.markers;
    }

    public void setMarkers(Marker[] markers) {
        this.markers = markers;
    }

    public long getRestart() {
        return this.restart;
    }

    public void setRestart(long restart) {
        this.restart = restart;
    }
}
