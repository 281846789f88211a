/*
 * Record of type 6 with a range, an untyped ArrayList of items, and start and end indexes that
 * both begin at -1.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

public class ListRecord extends Record {
    Range range;
    int startIndex = -1;
    boolean sorted;
    ArrayList items = new ArrayList();
    int endIndex = -1;
    boolean ascending;
    String title;

    ListRecord(RecordCollection3 owner) {
        super(owner);
    }

    @Override
    public int getType() {
        return 6;
    }
}
