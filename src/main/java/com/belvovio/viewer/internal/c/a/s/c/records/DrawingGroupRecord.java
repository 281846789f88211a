/*
 * Container of type 0x40B, version 15, instance 0, whose body must hold exactly one child: a
 * TextboxShape of record type 0xF000. readBody enforces this by reading one record and failing if
 * it has another class or if bytes of the body remain. getDggContainer returns that child and
 * caches it; for an expanded record it creates one when none exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.core.impl.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;

public class DrawingGroupRecord extends EscherContainer {

    private TextboxShape dggContainer = null;
    private static final int[] childTypes = { 0xF000, Integer.MAX_VALUE };

    public DrawingGroupRecord() {
        this.getHeader().setVersion((byte) 15);
        this.getHeader().setInstance((short) 0);
        this.getHeader().setRecordType(0x40B);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // End offset of the body: the stream position after the header plus the header's length,
        // narrowed to int.
        int end = ObjectConverter.longToInt32(reader.getBaseStream().getPosition() + this.getHeader().getLength());
        TextboxShape child = TypeUtil.cast(RecordFactory.createRecord(reader), TextboxShape.class);
        this.getChildren().addItem(child);
        if (child == null) {
            throw new InvalidStateException("First Escher record is not DggContainer.");
        }

        if (reader.getBaseStream().getPosition() < end) {
            throw new InvalidStateException("Probably DrawingGroupContainer contains more DggContainer records.");
        }
    }

    public final TextboxShape getDggContainer() {
        if (this.dggContainer != null) {
            return this.dggContainer;
        }

        this.dggContainer = (TextboxShape) this.findChildValue(0xF000);
        // When the record is not expanded and no child is found, null is returned and nothing is
        // cached, so the next call searches again.
        if (this.dggContainer == null && this.isExpanded()) {
            this.dggContainer = new TextboxShape();
            this.dggContainer.setExpanded(true);
            this.getChildren().addItem(this.dggContainer);
        }

        return this.dggContainer;
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
