/*
 * Holds formatting state for a layout node as plain get/set pairs: an AnimationTiming2 format, a
 * BuildList number format, DrawingContainer values for labels, fill and line, a revision number
 * and a FontSpec list. No setter checks its value or reacts to it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.BuildList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

abstract class SeriesFormat extends LayoutBase {
    private AnimationTiming2 format;

    public AnimationTiming2 getFormat() {
        return format;
    }

    public void setFormat(AnimationTiming2 value) {
        format = value;
    }

    private BuildList numberFormat;

    public BuildList getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(BuildList value) {
        numberFormat = value;
    }

    private DrawingContainer labels;

    public DrawingContainer getLabels() {
        return labels;
    }

    public void setLabels(DrawingContainer value) {
        labels = value;
    }

    /**
     * Created along with the object and exposed only through a final getter, with no setter, so
     * callers change this one list instead of replacing it.
     */
    private ItemList<FontSpec> listeners = new ItemList<FontSpec>();

    private long revision;

    public long getRevision() {
        return revision;
    }

    public void setRevision(long value) {
        revision = value;
    }

    private DrawingContainer fillStyle;

    public DrawingContainer getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(DrawingContainer value) {
        fillStyle = value;
    }

    private DrawingContainer lineStyle;

    public DrawingContainer getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(DrawingContainer value) {
        lineStyle = value;
    }

    public final ItemList<FontSpec> getListeners() {
        return listeners;
    }
}
