/*
 * Holds one group of ink strokes and converts it to and from vector path records. The record
 * constructor copies visibility, order and flags from a group header and turns each path record
 * into an InkStroke scaled by the layer size. toRecords reverses this: it writes a header whose
 * count equals the number of strokes, followed by one path record per stroke.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.GroupHeaderRecord;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.PathItem;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.PathRecord;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class InkGroup {

    private boolean visible = false;
    private int order = 1;
    private int flags;

    private ObjectList<InkStroke> strokes = new ObjectList<InkStroke>();

    public InkGroup() {
    }

    /**
     * Strokes are built from pathRecords during construction, so the caller may clear or reuse
     * that list afterwards without affecting this group.
     */
    public InkGroup(GroupHeaderRecord record, ObjectList<PathRecord> pathRecords, Size2 size) {
        this();
        this.visible = record.isVisible();
        this.order = record.getOrder();
        this.flags = record.getFlags();
        this.fillStrokes(pathRecords, size);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final ObjectList<InkStroke> getStrokes() {
        return this.strokes;
    }

    /**
     * Each emitted stroke record takes its visibility from the group, not from the stroke. size
     * must match the one used when reading for the coordinates to round-trip.
     */
    public final BufferIterable<PathItem> toRecords(Size2 size) {
        ObjectList<PathItem> pathItems = new ObjectList<PathItem>();
        GroupHeaderRecord groupHeader = new GroupHeaderRecord();
        groupHeader.setVisible(this.visible);
        groupHeader.setCount(this.strokes.size());
        groupHeader.setOrder(this.order);
        groupHeader.setFlags(this.flags);
        pathItems.addItem(groupHeader);
        for (InkStroke stroke : this.strokes) {
            pathItems.addItem(stroke.toRecord(this.visible, size));
        }
        return pathItems;
    }

    /**
     * Replaces the stroke list as a whole rather than appending to it, so any strokes added
     * earlier are discarded.
     */
    private void fillStrokes(BufferIterable<PathRecord> pathRecords, Size2 size) {
        ObjectList<InkStroke> strokes = new ObjectList<>();
        for (PathRecord pathRecord : pathRecords) {
            strokes.addItem(new InkStroke(pathRecord, size));
        }
        this.strokes = strokes;
    }
}
