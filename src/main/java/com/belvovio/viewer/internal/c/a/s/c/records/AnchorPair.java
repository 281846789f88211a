/*
 * Holds two AnchorRecord values and serializes them back to back, first then second, in both read
 * and write. Both fields start as fresh records, so the getters return non-null values unless a
 * setter stores null.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class AnchorPair {
    private AnchorRecord first = new AnchorRecord();

    public AnchorRecord getFirst() {
        return first;
    }

    public void setFirst(AnchorRecord value) {
        first = value;
    }

    private AnchorRecord second = new AnchorRecord();

    public AnchorRecord getSecond() {
        return second;
    }

    public void setSecond(AnchorRecord value) {
        second = value;
    }

    void read(BinaryReader reader) {
        first.read(reader);
        second.read(reader);
    }

    void write(RecordWriter writer) {
        first.write(writer);
        second.write(writer);
    }
}
