/*
 * Value record with an entries Point2 created once per instance; the no-arg constructor passes
 * code 10 upward, and the parent constructor leaves that to the base.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.core.api.drawing.Point2;

public final class CollectionHeaderRecord extends ValueRecordBase {
    private Point2 entries = new Point2();

    public CollectionHeaderRecord(Element2 parent) {
        super(parent);
    }

    public CollectionHeaderRecord() {
        super(10);
    }

    public Point2 getEntries() {
        return this.entries;
    }

    public void copyEntriesTo(Point2 target) {
        // Passes the record's own entries object to target.copyTo; the field keeps its reference.
        target.copyTo(this.entries);
    }
}
