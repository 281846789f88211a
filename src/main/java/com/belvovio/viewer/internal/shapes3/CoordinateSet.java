/*
 * Holds an optional three-component float value with two integer indices, and counts every change
 * in a version number that getShapeId reports. The index setters clear the dirty flag, while
 * setValues and copyFrom leave it as it is, and only setDirty can raise it. getStyle resolves and
 * caches the nearest ColorSchemeInfo ancestor of the owner given at construction. Equality
 * compares the values element by element and then both indices, against either a ColorFormat2's
 * native colors or another instance's internal array.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class CoordinateSet implements ShapeInfo, ColorFormatOwner {

    private float[] values;
    private int firstIndex;
    private int secondIndex;
    private boolean dirty;
    private Copyable owner;
    /**
     * Filled lazily by getStyle and stays null until an ancestor lookup succeeds.
     */
    private ColorSchemeInfo cachedHandle;
    /**
     * Starts at zero and grows by one on each index change, setValues call or copyFrom; it is
     * never reset.
     */
    private long version;

    CoordinateSet(Copyable owner) {
        this.owner = owner;
        this.values = null;
        this.firstIndex = -1;
        this.secondIndex = -1;
        this.dirty = false;
    }

    /**
     * Leaves owner null, so copy returns null and getStyle passes null to the ancestor lookup.
     */
    CoordinateSet() {
        values = null;
        firstIndex = -1;
        secondIndex = -1;
        dirty = false;
    }

    @Override
    public final int getFirstIndex() {
        return firstIndex;
    }

    @Override
    public final void setFirstIndex(int value) {
        firstIndex = value;
        dirty = false;
        incrementVersion();
    }

    @Override
    public final int getSecondIndex() {
        return secondIndex;
    }

    @Override
    public final void setSecondIndex(int value) {
        secondIndex = value;
        dirty = false;
        incrementVersion();
    }

    @Override
    public final void setValues(float hue, float saturation, float brightness) {
        // The sum is NaN when any component is NaN, so a single NaN clears the whole value to null
        // instead of storing a partial triple.
        if (FloatUtil.isNaN(hue + saturation + brightness) == false) {
            // An existing array is overwritten in place, so an array already returned by
            // getValuesInternal sees the new numbers.
            if (values == null) {
                values = new float[3];
            }

            values[0] = hue;
            values[1] = saturation;
            values[2] = brightness;
        } else {
            values = null;
        }

        incrementVersion();
    }

    @Override
    public final float[] getValues() {
        // Callers get a copy and cannot change the stored triple; getValuesInternal returns the
        // array itself.
        return values != null ? values.clone() : null;
    }

    final float[] getValuesInternal() {
        return values;
    }

    final void copyFrom(ColorFormatOwner source) {
        this.values = source.getValues();
        this.firstIndex = source.getFirstIndex();
        this.secondIndex = source.getSecondIndex();
        incrementVersion();
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    @Override
    public final long getShapeId() {
        return version;
    }

    private void incrementVersion() {
        version += 1;
    }

    @Override
    public final Copyable copy() {
        return owner;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // A failed lookup leaves the cache null, so the search repeats on the next call.
        if (cachedHandle == null) {
            // The one-element array is an out parameter that receives the lookup's result.
            ColorSchemeInfo[] handler = new ColorSchemeInfo[]{ cachedHandle };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, handler);
            cachedHandle = handler[0];
        }

        return cachedHandle;
    }

    @Override
    public boolean equals(Object obj) {
        ColorFormatOwner objectShape = TypeUtil.cast(obj, ColorFormatOwner.class);
        if (objectShape == null) {
            return super.equals(obj);
        } else {
            float[] otherValues;
            // Any other ColorFormatOwner is cast to CoordinateSet, so only these two kinds can be
            // compared.
            if (TypeUtil.isInstance(objectShape, ColorFormat2.class)) {
                otherValues = ((ColorFormat2) objectShape).getNativeColors();
            } else {
                otherValues = ((CoordinateSet) objectShape).getValuesInternal();
            }

            // Exactly one side null means unequal; both null falls through to the index
            // comparison.
            if (values == null && otherValues != null || values != null && otherValues == null) {
                return false;
            }

            if (values != null && otherValues != null) {
                if (values.length != otherValues.length) {
                    return false;
                }

                for (int i = 0; i < values.length; i++) {
                    if (values[i] != otherValues[i]) {
                        return false;
                    }
                }
            }

            return firstIndex == objectShape.getFirstIndex() && secondIndex == objectShape.getSecondIndex();
        }
    }

    @Override
    public int hashCode() {
        // A constant keeps hashes equal for equal objects even though equality depends on mutable
        // fields; every instance shares one bucket in hash tables.
        return 23456;
    }
}
