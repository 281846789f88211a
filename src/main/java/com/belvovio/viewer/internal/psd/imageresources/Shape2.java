/*
 * Builds a shape from an image resource block by splitting its records into subpaths, and exposes
 * them through PathContainer. load walks the records once, starting a new subpath at each
 * LengthRecord and gathering the BezierKnotRecords that follow it. It then copies the fill flag
 * and the block properties across. The no-argument constructor gives an empty shape with every
 * flag false.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.SizeF;

public class Shape2 implements PathContainer {
    private EntryIterable<Path2> subPaths;
    private boolean filled;
    private int zOrder;
    private boolean disabled;
    private boolean locked;
    private boolean inverted;

    Shape2(ImageResourceBlock block, SizeF imageSize) {
        load(block, imageSize);
    }

    public static Shape2 create(ImageResourceBlock block, SizeF imageSize) {
        return new Shape2(block, imageSize);
    }

    public Shape2() {
        subPaths = new EntryIterable<>();
    }

    public final boolean isFilled() {
        return filled;
    }

    public final void setFilled(boolean value) {
        filled = value;
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final void setZOrder(int value) {
        zOrder = value;
    }

    @Override
    public final boolean isDisabled() {
        return disabled;
    }

    public final void setDisabled(boolean value) {
        disabled = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public final boolean isInverted() {
        return inverted;
    }

    public final void setInverted(boolean value) {
        inverted = value;
    }

    @Override
    public final Path2[] getPaths() {
        return subPaths.toArray(new Path2[0]);
    }

    private void load(ImageResourceBlock block, SizeF imageSize) {
        EntryIterable<Path2> subpaths = new EntryIterable<>();
        FlagRecord flags = null;
        LengthRecord lengthRecord = null;
        {
            EntryIterable<BezierKnotRecord> knots = new EntryIterable<>();
            // Records are grouped in order: L1 K K L2 K yields a subpath of L1 with two knots and
            // one of L2 with one knot. L1 L2 K yields only the L2 subpath, because a length record
            // with no knots is replaced without output. Other record types are ignored.
            for (ResourcePayload pathComponent : block.getRecords()) {
                if (TypeHelper.isOfType(pathComponent, LengthRecord.class)) {
                    if (knots.size() > 0) {
                        // SubPath reads from the length record it is given, so the knots need a
                        // preceding LengthRecord in the block.
                        subpaths.add(new SubPath(lengthRecord, knots.toArray(new BezierKnotRecord[0])));
                        knots.clear();
                    }
                    lengthRecord = (LengthRecord) pathComponent;
                } else if (TypeHelper.isOfType(pathComponent, BezierKnotRecord.class)) {
                    knots.addItem((BezierKnotRecord) pathComponent);
                } else if (TypeHelper.isOfType(pathComponent, FlagRecord.class)) {
                    // When several FlagRecords appear, the last one decides the fill state.
                    flags = (FlagRecord) pathComponent;
                }
            }
            // Flushes the final run of knots, which has no following LengthRecord to trigger it.
            if (knots.size() > 0) {
                subpaths.add(new SubPath(lengthRecord, knots.toArray(new BezierKnotRecord[0])));
                knots.clear();
            }
        }
        setFilled(flags != null ? flags.getFlag() : false);
        subPaths = subpaths;
        // The remaining properties are copied from the block as paired here, with no conversion.
        setZOrder(block.getResourceCount());
        setLocked(block.isVisible());
        setDisabled(block.isEnabled());
        setInverted(block.isInverted());
    }
}
