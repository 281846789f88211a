/*
 * Holds an element's brush, integer weight and shadow frame array, with accessors, copying into a
 * new or existing instance, and equality that compares those three fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.imaging3.FrameArray;
import com.belvovio.viewer.internal.reflection4.Container2;

public class ElementState extends Container2 {
    private ImageWriter2 brush;
    private int weight;
    private FrameArray shadow;

    public ImageWriter2 getBrush() {
        return brush;
    }

    public void setBrush(ImageWriter2 value) {
        brush = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }

    public FrameArray getShadow() {
        return shadow;
    }

    public void setShadow(FrameArray value) {
        shadow = value;
    }

    /**
     * Assigns references rather than duplicating them, so the target afterwards shares this
     * instance's brush and shadow objects.
     */
    public void copyTo(ElementState target) {
        target.brush = brush;
        target.weight = weight;
        target.shadow = shadow;
    }

    /**
     * Builds an empty instance and fills it through copyTo, so clone and Clone both return this
     * same shallow copy.
     */
    public ElementState copy() {
        ElementState clone = new ElementState();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(ElementState other) {
        return ObjectUtils.equalsValue(other.brush, brush)
                && other.weight == weight
                && ObjectUtils.equalsValue(other.shadow, shadow);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Subclasses of ElementState pass this check, so equality compares only the three fields
        // declared here.
        if (!(obj instanceof ElementState)) {
            return false;
        }
        return sameAs((ElementState) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
