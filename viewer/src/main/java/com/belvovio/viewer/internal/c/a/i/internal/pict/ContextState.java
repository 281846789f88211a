/*
 * Mutable state of a rendering context: edge coordinates, four weights, a timestamp, a ratio, a
 * mode and a table. The tile decoder in the raw loader reads the low 16 bits of the first and
 * second weights as the origin of its pixel reads, and writes right and bottom from the render
 * target's extent masked to 16 bits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class ContextState {
    private int left;
    private int top;

    private int right;
    private int bottom;
    private int firstWeight;
    private int secondWeight;
    private int thirdWeight;
    private int fourthWeight;
    private long timestamp;

    private double ratio;
    private int mode;
    /**
     * Allocated as 8 rows of 4 zeros; getTable returns this array itself and setTable accepts an
     * array of any shape.
     */
    private int[][] table = new int[8][4];

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(int value) {
        firstWeight = value;
    }

    public int getSecondWeight() {
        return secondWeight;
    }

    public void setSecondWeight(int value) {
        secondWeight = value;
    }

    public int getThirdWeight() {
        return thirdWeight;
    }

    public void setThirdWeight(int value) {
        thirdWeight = value;
    }

    public int getFourthWeight() {
        return fourthWeight;
    }

    public void setFourthWeight(int value) {
        fourthWeight = value;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public int[][] getTable() {
        return table;
    }

    public void setTable(int[][] value) {
        table = value;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double value) {
        ratio = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }
}
