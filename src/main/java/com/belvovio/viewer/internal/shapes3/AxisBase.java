/*
 * Stores the records that describe an axis shape through setters, and only the target can be read
 * back. The timestamp is not a field: getTimestamp reads it from the metrics of the attached
 * LayoutNode, and setTimestamp passes the value to that metrics object's layout marker. setContext
 * therefore has to run before either timestamp call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.ChildRecordsContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FeatureRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.LongRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecord;
import com.belvovio.viewer.internal.core.engine.shapes.common.records.StyleRecord;
import com.belvovio.viewer.internal.core.engine.shapes.common.records.TargetRecord;
import com.belvovio.viewer.internal.core.engine.shapes.common.records.TickRecord;

abstract class AxisBase extends BaseShape {
    /**
     * Null until setContext is called; getTimestamp and setTimestamp dereference it directly and
     * throw NullPointerException while it is unset.
     */
    private LayoutNode context;
    private boolean ready;
    private ReservedRecord[] labels;
    private ExtendedRecord frame;
    private TickRecord[] ticks;
    private StyleRecord style;
    private FeatureRecord bounds;
    private LongRecord range;
    private ChildRecordsContainer cursor;
    private TargetRecord target;

    public final long getTimestamp() {
        return context.getMetrics().getTimestamp();
    }

    /**
     * Nothing is kept on this object; the value goes only to the metrics' layout marker.
     */
    public final void setTimestamp(long value) {
        context.getMetrics().setLayoutMarker(value);
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setLabels(ReservedRecord[] value) {
        labels = value;
    }

    public final void setFrame(ExtendedRecord value) {
        frame = value;
    }

    public final void setTicks(TickRecord[] value) {
        ticks = value;
    }

    public final void setStyle(StyleRecord value) {
        style = value;
    }

    public final void setBounds(FeatureRecord value) {
        bounds = value;
    }

    public final void setRange(LongRecord value) {
        range = value;
    }

    public final void setCursor(ChildRecordsContainer value) {
        cursor = value;
    }

    public final TargetRecord getTarget() {
        return target;
    }

    public final void setTarget(TargetRecord value) {
        target = value;
    }

    public final void setContext(LayoutNode value) {
        context = value;
    }
}
