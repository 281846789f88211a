/*
 * Mutable holder for curve data with plain getters and setters and no validation or derived
 * values. Every field starts at zero or null except `points`, which starts as an empty 100-element
 * array.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

public class Curve2 {
    private int start;
    private int end;
    private int steps;
    private int flags;
    private long length;
    /**
     * Preallocated with 100 zeros. `getPoints` returns this same array, so writes through it
     * change this object. `setPoints` can replace it with an array of any length or with null.
     */
    private double[] points = new double[100];
    /**
     * Null until set; each element is a `Layer2`, which can in turn hold `Header` arrays.
     */
    private Layer2[] segments;
    private int order;
    private double tension;
    private long timestamp;

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        start = value;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int value) {
        end = value;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int value) {
        steps = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public Layer2[] getSegments() {
        return segments;
    }

    public void setSegments(Layer2[] value) {
        segments = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        order = value;
    }

    public double getTension() {
        return tension;
    }

    public void setTension(double value) {
        tension = value;
    }

    public double[] getPoints() {
        return points;
    }

    public void setPoints(double[] value) {
        points = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }
}
