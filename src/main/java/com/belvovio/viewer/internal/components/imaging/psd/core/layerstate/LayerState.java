package com.belvovio.viewer.internal.components.imaging.psd.core.layerstate;

import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.LengthRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * A set of variables describing a layer's shape properties. These properties
 * can be edited and then applied to a layer again.
 * 
 */
public class LayerState {

    private boolean visible;
    private ItemList<PathSegment> segments;
    /**
     * This stays a default Color2 until setTransform is called. createState sets it from the
     * layer's NamedResource payload.
     */
    private Color2 transform = new Color2();
    private int order;
    private boolean locked;
    private boolean clipped;
    private boolean masked;

    public LayerState(PropertyRecord fill, Size2 canvasSize) {
        loadFrom(fill, canvasSize.copy());
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the live list. Edits made to it are what writeState later writes back to the layer.
     */
    public final ItemList<PathSegment> getSegments() {
        return segments;
    }

    private void setSegments(ItemList<PathSegment> segments) {
        this.segments = segments;
    }

    public final Color2 getTransform() {
        return transform.copy();
    }

    public final void setTransform(Color2 transform) {
        this.transform = transform.copy();
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isClipped() {
        return clipped;
    }

    public final void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public final boolean isMasked() {
        return masked;
    }

    public final void setMasked(boolean masked) {
        this.masked = masked;
    }

    /**
     * Segments are rebuilt from the fill's records. A LengthRecord opens a segment, and the knots
     * that follow it, up to the next LengthRecord, belong to that segment. A LengthRecord with no
     * knots after it yields no segment. Records of any other type are ignored.
     */
    private void loadFrom(PropertyRecord fill, Size2 canvasSize) {
        ItemList<PathSegment> segments = new ItemList<PathSegment>();
        FlagRecord isVisible = null;
        LengthRecord lastSetting = null;
        ItemList<BezierKnotRecord> currentKnots = new ItemList<BezierKnotRecord>();
        for (Record record : fill.getRecords()) {
            // LengthRecords are starting a new PathSegment
            if (TypeHelper.isInstance(record, LengthRecord.class)) {
                // If there are some BezierKnots write them to the current PathSegment
                if (currentKnots.size() > 0) {
                    // Write the PathSegment
                    segments.addItem(new PathSegment(lastSetting, currentKnots, canvasSize.copy()));
                    // Clear the knots list
                    currentKnots.clear();
                }

                // Store the current length setting
                lastSetting = (LengthRecord) record;
            }
            // Collect the knots of the current PathSegment.
            else if (TypeHelper.isInstance(record, BezierKnotRecord.class)) {
                currentKnots.addItem((BezierKnotRecord) record);
            }
            // Remember the visibility property without interpreting now.
            else if (TypeHelper.isInstance(record, FlagRecord.class)) {
                // If several flag records appear, the last one decides visibility.
                isVisible = (FlagRecord) record;
            }
        }
        // If there are some BezierKnots write them to the current PathSegment
        // which will be appended to the segments
        if (currentKnots.size() > 0) {
            // Write the PathSegment
            segments.addItem(new PathSegment(lastSetting, currentKnots, canvasSize.copy()));
            // Clear the knots list
            currentKnots.clear();
        }

        if (isVisible != null) {
            this.setVisible(isVisible.isFlag());
        } else {
            // A fill without a flag record gives an invisible state.
            this.setVisible(false);
        }
        this.setSegments(segments);
        // Order, clipped, locked and masked mirror the fill's property count and flags, and
        // writeState sets them back the same way.
        this.setOrder(fill.getPropertyCount());
        this.setClipped(fill.isSecondFlag());
        this.setLocked(fill.isFirstFlag());
        this.setMasked(fill.isThirdFlag());
    }
}
