/*
 * Mutable record of one block's grid size, layer, flags, timing, index, weight and Line2 entries,
 * plus a fixed sample buffer. Every field except the samples has a plain getter and setter that
 * store values as given.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

public class Block {
    private int columns;
    private int rows;
    private int layer;
    private int flags;
    private long timestamp;
    private Line2[] lines;
    private int index;
    private double weight;
    private long duration;
    private double[] samples;

    public Block() {
        // Always 100 elements. With no setter, callers read and write this one array through
        // getSamples, and it is never replaced.
        samples = new double[100];
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int value) {
        columns = value;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int value) {
        rows = value;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public Line2[] getLines() {
        return lines;
    }

    /**
     * Stores the caller's array itself, so later changes to it show through getLines.
     */
    public void setLines(Line2[] value) {
        lines = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double value) {
        weight = value;
    }

    public double[] getSamples() {
        return samples;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        duration = value;
    }

}
