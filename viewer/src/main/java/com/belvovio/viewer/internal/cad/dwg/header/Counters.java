/*
 * Mutable holder for a count, a size and a total, with the total kept as a long so it can exceed
 * the int range; LayerEntry keeps a list of these.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

public class Counters {
    private int count;
    private int size;
    private long total;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long value) {
        total = value;
    }
}
