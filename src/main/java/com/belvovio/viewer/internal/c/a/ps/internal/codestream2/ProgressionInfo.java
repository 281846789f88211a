/*
 * Record for one progression: a region from (startX, startY) to (endX, endY), layer, component,
 * resolution and precinct counts, a progression order code, a total length, and four preallocated
 * long arrays for layer offsets, packet offsets, lengths and counts. All four arrays come from
 * ArrayAllocator group table 1, and their setters can replace them whole.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;

public class ProgressionInfo {
    private long startX;
    private long endX;
    private long startY;
    private long endY;
    private long layers;
    private long components;
    private long resolutions;
    private long precincts;
    /**
     * Both offset arrays start with 97 slots, and the lengths and counts arrays with 33. An index
     * past these sizes throws ArrayIndexOutOfBoundsException, and a setter may install an array of
     * another size, so callers should use the array's own length.
     */
    private long[] layerOffsets = (long[]) ArrayAllocator.groupTable(1).newArray(long.class, 97L);
    private long[] packetOffsets = (long[]) ArrayAllocator.groupTable(1).newArray(long.class, 97L);
    private long totalLength;
    /**
     * Only an int code is stored; nothing here maps it to a named order.
     */
    private int progressionOrder;
    private long[] lengths = (long[]) ArrayAllocator.groupTable(1).newArray(long.class, 33L);
    private long[] counts = (long[]) ArrayAllocator.groupTable(1).newArray(long.class, 33L);

    public long getStartX() {
        return startX;
    }

    public void setStartX(long value) {
        startX = value;
    }

    public long getEndX() {
        return endX;
    }

    public void setEndX(long value) {
        endX = value;
    }

    public long getStartY() {
        return startY;
    }

    public void setStartY(long value) {
        startY = value;
    }

    public long getEndY() {
        return endY;
    }

    public void setEndY(long value) {
        endY = value;
    }

    public long getLayers() {
        return layers;
    }

    public void setLayers(long value) {
        layers = value;
    }

    public long getComponents() {
        return components;
    }

    public void setComponents(long value) {
        components = value;
    }

    public long getResolutions() {
        return resolutions;
    }

    public void setResolutions(long value) {
        resolutions = value;
    }

    public long getPrecincts() {
        return precincts;
    }

    public void setPrecincts(long value) {
        precincts = value;
    }

    /**
     * Returns the live array, not a copy, so writes through it are seen by this object.
     */
    public long[] getLayerOffsets() {
        return layerOffsets;
    }

    public void setLayerOffsets(long[] value) {
        layerOffsets = value;
    }

    public long[] getPacketOffsets() {
        return packetOffsets;
    }

    public void setPacketOffsets(long[] value) {
        packetOffsets = value;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long value) {
        totalLength = value;
    }

    public int getProgressionOrder() {
        return progressionOrder;
    }

    public void setProgressionOrder(int value) {
        progressionOrder = value;
    }

    public long[] getLengths() {
        return lengths;
    }

    public void setLengths(long[] value) {
        lengths = value;
    }

    public long[] getCounts() {
        return counts;
    }

    public void setCounts(long[] value) {
        counts = value;
    }

}
