/*
 * Groups the knot records that follow one length record into a list of GradientStops and turns
 * that list back into records. LayerState builds segments from parsed records.
 * LayerUtils.writeState sets each segment's offset to its index before calling toModels.
 * copySegments fills segments made with the no-argument constructor through the live list that
 * getSegments returns.
 */
package com.belvovio.viewer.internal.components.imaging.psd.core.layerstate;

import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.LengthRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.components.imaging.psd.core.system.IDisposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * A path segment made of a length record and the bezier knots that follow it.
 * 
 */
public class PathSegment {

    private boolean enabled;
    private int number;
    private int offset;
    /**
     * This is a live list that getSegments hands out unchanged, so callers who edit it change this
     * segment.
     */
    private ItemList<GradientStops> segments;

    /**
     * Starts with an empty list, number 1 and offset 0; copySegments then overrides the number
     * with 3.
     */
    public PathSegment() {
        setSegments(new ItemList<GradientStops>());
        this.setNumber(1);
    }

    /**
     * Takes the enabled state, number and offset from the length record's flag and its fields B
     * and C, and ignores field A. The stop count comes from the knot records actually passed in.
     */
    public PathSegment(LengthRecord lengthSetting, ItemList<BezierKnotRecord> knotRecords, Size2 size) {
        this();
        this.setEnabled(lengthSetting.isLengthFlag());
        this.setNumber(lengthSetting.getLengthB());
        this.setOffset(lengthSetting.getLengthC());
        BuildSegments(knotRecords, size.copy());
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final ItemList<GradientStops> getSegments() {
        return segments;
    }

    private void setSegments(ItemList<GradientStops> segments) {
        this.segments = segments;
    }

    public final ChunkIterable<Record> toModels(Size2 canvasSize) {
        ItemList<Record> models = new ItemList<Record>();
        LengthRecord lengthRecord = new LengthRecord();
        lengthRecord.setLengthFlag(this.isEnabled());
        // Field A is written from the current stop count, so adding or removing stops keeps the
        // header in step; for example, three stops give 3.
        lengthRecord.setLengthA(this.getSegments().size());
        lengthRecord.setLengthB(this.getNumber());
        lengthRecord.setLengthC(this.getOffset());
        models.addItem(lengthRecord);

        Iterator<GradientStops> iterator = getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                // Each knot record's start flag repeats the segment's enabled state.
                models.addItem(iterator.next().toFill(this.isEnabled(), canvasSize.copy()));
            }
        } finally {
            // Iterators that implement IDisposable are released even if a conversion throws.
            if (TypeHelper.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return models;
    }

    private void BuildSegments(final ChunkIterable<BezierKnotRecord> bezierKnots, Size2 size) {
        ItemList<GradientStops> knots = new ItemList<GradientStops>();
        Iterator<BezierKnotRecord> iterator = bezierKnots.iterator();
        try {
            while (iterator.hasNext()) {
                BezierKnotRecord knotRecord = iterator.next();
                knots.addItem(new GradientStops(knotRecord, size.copy()));
            }
        } finally {
            if (TypeHelper.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        setSegments(knots);
    }
}
