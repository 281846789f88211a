/*
 * Holds a drawing style state: an origin, a rotation, a flip flag, an opacity, x and y skew, a
 * depth and a transform rectangle. All float properties are stored as given with no range checks,
 * so an opacity or rotation outside any expected range is kept unchanged. The transform is a final
 * instance that is never replaced; getTransform exposes it directly and copyTransformTo passes it
 * to RectangleF2.copyTo. equals and hashCode cover all nine fields.
 */
package com.belvovio.viewer.internal.drawing.model;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.color2.ObjectDescriber;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;

public class StyleState implements PathElement {
    private float originX;
    private float originY;
    private float rotation;
    private boolean flipped;
    private float opacity;
    private float skewX;
    private float skewY;
    private float depth;
    /**
     * Created once and final, so equals and hashCode can use it without a null check.
     */
    private final RectangleF2 transform = new RectangleF2();

    public final float getOriginX() {
        return originX;
    }

    public final void setOriginX(float originX) {
        this.originX = originX;
    }

    public final float getOriginY() {
        return originY;
    }

    public final void setOriginY(float originY) {
        this.originY = originY;
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final float getSkewX() {
        return skewX;
    }

    public final void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public final float getSkewY() {
        return skewY;
    }

    public final void setSkewY(float skewY) {
        this.skewY = skewY;
    }

    public final float getDepth() {
        return depth;
    }

    public final void setDepth(float depth) {
        this.depth = depth;
    }

    /**
     * Returns the live field itself, so changes made through it alter this state's equality and
     * hash.
     */
    public final RectangleF2 getTransform() {
        return transform;
    }

    public final void copyTransformTo(RectangleF2 transformToWriteTo) {
        transformToWriteTo.copyTo(this.transform);
    }

    @Override
    public String toString() {
        return ObjectDescriber.describe(this);
    }

    /**
     * Floats go through Float.compare, so NaN matches NaN while 0.0f and -0.0f differ. The
     * transform is compared with RectangleF2.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StyleState)) return false;
        StyleState thatState = (StyleState) obj;
        return Float.compare(thatState.originX, this.originX) == 0
                && Float.compare(thatState.originY, this.originY) == 0
                && Float.compare(thatState.rotation, this.rotation) == 0
                && this.flipped == thatState.flipped
                && Float.compare(thatState.opacity, this.opacity) == 0
                && Float.compare(thatState.skewX, this.skewX) == 0
                && Float.compare(thatState.skewY, this.skewY) == 0
                && Float.compare(thatState.depth, this.depth) == 0
                && this.transform.equals(thatState.transform);
    }

    /**
     * Chains (h * 397) ^ next over the eight scalar fields in declaration order and finishes with
     * the transform's hash, so a change to the shared transform changes the result.
     */
    @Override
    public int hashCode() {
        return (((((((NumberParser.getHashCode(this.originX) * 397
                ^ (NumberParser.getHashCode(this.originY))) * 397
                ^ (NumberParser.getHashCode(this.rotation))) * 397
                ^ (BooleanUtils.getHashCode(this.flipped))) * 397
                ^ (NumberParser.getHashCode(this.opacity))) * 397
                ^ (NumberParser.getHashCode(this.skewX))) * 397
                ^ (NumberParser.getHashCode(this.skewY))) * 397
                ^ (NumberParser.getHashCode(this.depth))) * 397
                ^ transform.hashCode();
    }
}
