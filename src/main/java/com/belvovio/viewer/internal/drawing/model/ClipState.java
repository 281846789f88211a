/*
 * Holds one clipping state as a mutable record: a clip region, a transform, a brush, a count, an
 * array of ImageData frames and an enabled flag. The region passes through copy() on both set and
 * get. The transform is a final instance that callers reach through getTransform or
 * copyTransformTo. The frames array is stored and returned as the same reference. equals and
 * hashCode cover every field, and frames are compared and hashed element by element through
 * ImageData.equals and ImageData.hashCode.
 */
package com.belvovio.viewer.internal.drawing.model;

import com.belvovio.viewer.internal.core.render.graphics.Brush;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.color2.ObjectDescriber;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;

import java.util.Arrays;

public class ClipState implements PathElement {
    private RectangleF2 clipRegion = new RectangleF2();
    private final RectangleF2 transform = new RectangleF2();
    private Brush brush;
    private int count;
    private ImageData[] frames;
    private boolean enabled;

    public final RectangleF2 getClipRegion() {
        return this.clipRegion.copy();
    }

    /**
     * Calls copy() on the argument, so passing null throws NullPointerException and the field
     * never becomes null through this setter.
     */
    public final void setClipRegion(RectangleF2 clipRegion) {
        this.clipRegion = clipRegion.copy();
    }

    public final RectangleF2 getTransform() {
        return transform;
    }

    /**
     * Hands this state's own final transform to the argument's copyTo. Whichever way copyTo moves
     * the values, getTransform keeps returning that same instance.
     */
    public final void copyTransformTo(RectangleF2 transformToWriteTo) {
        transformToWriteTo.copyTo(this.transform);
    }

    public final Brush getBrush() {
        return brush;
    }

    public final void setBrush(Brush brush) {
        this.brush = brush;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final ImageData[] getFrames() {
        return frames;
    }

    public final void setFrames(ImageData[] frames) {
        this.frames = frames;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return ObjectDescriber.describe(this);
    }

    /**
     * Returns the same array reference as getFrames.
     */
    public ImageData[] getFrameArray() {
        return frames;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ClipState)) return false;
        ClipState thatState = (ClipState) obj;
        return thatState.count == this.count
                && thatState.enabled == this.enabled
                && TypeNames.areEqual(this.clipRegion, thatState.clipRegion)
                && TypeNames.areEqual(this.transform, thatState.transform)
                && TypeNames.areEqual(this.brush, thatState.brush)
                && Arrays.equals(this.frames, thatState.frames);
    }

    /**
     * Folds each field into the running value as (h * 397) ^ next, in field order. A null brush or
     * null frames array contributes 0. The region is hashed through getClipRegion, which calls
     * copy() on every call.
     */
    @Override
    public int hashCode() {
        return ((((getClipRegion().hashCode() * 397
                ^ (transform.hashCode())) * 397
                ^ (brush != null ? brush.hashCode() : 0)) * 397
                ^ (UInt16.getHashCode(this.count))) * 397
                ^ (this.frames != null ? Arrays.hashCode(this.frames) : 0)) * 397
                ^ (BooleanUtils.getHashCode(this.enabled));
    }
}
