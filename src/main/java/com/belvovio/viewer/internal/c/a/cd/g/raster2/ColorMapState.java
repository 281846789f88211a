/*
 * Pairs an int array of values with a rectangle. Each instance owns its rectangle and fills it by
 * copying, while the array is held by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public final class ColorMapState extends TypedBase {
    private int[] values;
    private final Rectangle2 state;

    public ColorMapState() {
        this.state = new Rectangle2();
    }

    /**
     * The given rectangle is copied into this object's own one, so later changes to the argument
     * do not reach this state.
     */
    public ColorMapState(int[] values, Rectangle2 state) {
        this.state = new Rectangle2();
        this.values = values;
        state.copyTo(this.state);
    }

    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public void attachState(Rectangle2 source) {
        source.copyTo(this.state);
    }

    public void copyTo(ColorMapState target) {
        // Only the array reference is shared, so the copy and this object see the same array
        // contents.
        target.values = this.values;
        this.state.copyTo(target.state);
    }

    public ColorMapState copy() {
        ColorMapState result = new ColorMapState();
        this.copyTo(result);
        return result;
    }

    private boolean sameAs(ColorMapState other) {
        // Arrays match only when they are the same object; two arrays with equal contents compare
        // unequal.
        return this.values != other.values ? false : this.state.equals(other.state);
    }

    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame((Object)null, obj)) {
            return false;
        } else if (DelegateUtils.areSame(this, obj)) {
            return true;
        } else if (!(obj instanceof ColorMapState)) {
            return false;
        } else {
            ColorMapState other = (ColorMapState)obj;
            return this.sameAs(other);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when obj is not a ColorMapState.
        ColorMapState target = (ColorMapState)obj;
        this.copyTo(target);
    }
}
