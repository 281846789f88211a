/*
 * Holds sixteen plain values for one precinct: header and body sizes, flags, a start and end,
 * first and last, a total, an int numerator and denominator, a label, a min and max, a step, an
 * alternate offset and a count, each behind a getter and setter with no checks. With no
 * constructor, every long and int starts at 0 and label starts as null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

/**
 * Tile2 asks for a 32-entry Precinct array in its constructor, and Tile2 copies share that array,
 * so a change to one precinct is seen through both tiles.
 */
public class Precinct {
    private long headerSize;
    private long bodySize;
    private long flags;
    private long start;
    private long end;
    private long first;
    private long last;
    private long total;
    /**
     * numerator and denominator are stored apart and never divided here, so a zero denominator is
     * accepted.
     */
    private int numerator;
    private int denominator;
    private String label;
    /**
     * minValue and maxValue are not compared, so the setters accept a max below the min.
     */
    private long minValue;
    private long maxValue;
    private long step;
    private long altOffset;
    private long count;

    public long getHeaderSize() {
        return this.headerSize;
    }

    public void setHeaderSize(long value) {
        this.headerSize = value;
    }

    public long getBodySize() {
        return this.bodySize;
    }

    public void setBodySize(long value) {
        this.bodySize = value;
    }

    public long getFlags() {
        return this.flags;
    }

    public void setFlags(long value) {
        this.flags = value;
    }

    public long getStart() {
        return this.start;
    }

    public void setStart(long value) {
        this.start = value;
    }

    public long getEnd() {
        return this.end;
    }

    public void setEnd(long value) {
        this.end = value;
    }

    public long getFirst() {
        return this.first;
    }

    public void setFirst(long value) {
        this.first = value;
    }

    public long getLast() {
        return this.last;
    }

    public void setLast(long value) {
        this.last = value;
    }

    public long getTotal() {
        return this.total;
    }

    public void setTotal(long value) {
        this.total = value;
    }

    public int getNumerator() {
        return this.numerator;
    }

    public void setNumerator(int value) {
        this.numerator = value;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public void setDenominator(int value) {
        this.denominator = value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public long getMinValue() {
        return this.minValue;
    }

    public void setMinValue(long value) {
        this.minValue = value;
    }

    public long getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(long value) {
        this.maxValue = value;
    }

    public long getStep() {
        return this.step;
    }

    public void setStep(long value) {
        this.step = value;
    }

    public long getAltOffset() {
        return this.altOffset;
    }

    public void setAltOffset(long value) {
        this.altOffset = value;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long value) {
        this.count = value;
    }
}
