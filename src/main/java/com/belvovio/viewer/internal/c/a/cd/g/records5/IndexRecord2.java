/*
 * DataHolder subtype that adds an int index and two shorts, low and high, each stored unchecked;
 * no code here ties low or high to index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class IndexRecord2 extends DataHolder {

    private int index;
    private short low;
    private short high;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public short getLow() {
        return low;
    }

    public void setLow(short low) {
        this.low = low;
    }

    public short getHigh() {
        return high;
    }

    public void setHigh(short high) {
        this.high = high;
    }
}
