/*
 * Holds int placement and shape values for a marker (x and y origin, tile width and height,
 * component count, depth, mode) with plain getters and setters, plus two CodestreamMarker
 * references.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

public class MarkerInfo {
    private int xOrigin;
    private int yOrigin;
    private int tileWidth;
    private int tileHeight;
    private int componentCount;
    private int depth;
    private int mode;
    private CodestreamMarker marker;
    private CodestreamMarker nextMarker;

    public int getXOrigin() {
        return this.xOrigin;
    }

    public void setXOrigin(int value) {
        this.xOrigin = value;
    }

    public int getYOrigin() {
        return this.yOrigin;
    }

    public void setYOrigin(int value) {
        this.yOrigin = value;
    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    public void setTileWidth(int value) {
        this.tileWidth = value;
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public void setTileHeight(int value) {
        this.tileHeight = value;
    }

    public int getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(int value) {
        this.componentCount = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    /**
     * Only nextMarker can be set from outside; marker is read-only here and is null on a new
     * instance.
     */
    public CodestreamMarker getMarker() {
        return this.marker;
    }

    public CodestreamMarker getNextMarker() {
        return this.nextMarker;
    }

    /**
     * Stores the reference as given; null is accepted and marker is left untouched.
     */
    public void setNextMarker(CodestreamMarker value) {
        this.nextMarker = value;
    }
}
