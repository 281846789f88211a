package com.belvovio.viewer.internal.metafile.records6;

/** Represents indexed value record.*/
public final class IndexedValue extends ParseException2 {
    /**
     * Both fields start at 0 and are stored as given, with no range check on the index.
     */
    private int value;
    private int index;

    /** Gets value of this object.*/
    public int getValue() {
        return this.value;
    }

    /** Sets value of this object.*/
    public void setValue(int value) {
        this.value = value;
    }

    /** Gets the index.*/
    public int getIndex() {
        return this.index;
    }

    /** Sets the index.*/
    public void setIndex(int value) {
        this.index = value;
    }
}
