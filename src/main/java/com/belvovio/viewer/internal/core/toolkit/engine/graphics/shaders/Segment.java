/*
 * Value object of three attributes, rate, offset and phase, that KeyframeEvaluator turns into a
 * Keyframe. Its constructor copies each argument, and copy, clone and Clone create a new segment
 * filled through copyFrom.
 */
package com.belvovio.viewer.internal.core.toolkit.engine.graphics.shaders;

import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Segment extends TypedBase implements Cloneable {
    public Vector3 rate = new Vector3();
    public Color2 offset = new Color2();
    public Vector3 phase = new Vector3();

    public Segment() {
    }

    public Segment(Vector3 rate, Color2 offset, Vector3 phase) {
        rate.copyTo(this.rate);
        offset.copyTo(this.offset);
        phase.copyTo(this.phase);
    }

    /**
     * Copies this segment's fields into other, not the reverse; copy and CloneTo rely on that
     * direction.
     */
    public void copyFrom(Segment other) {
        rate.copyTo(other.rate);
        offset.copyTo(other.offset);
        phase.copyTo(other.phase);
    }

    public Segment copy() {
        Segment copy = new Segment();
        copyFrom(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(Segment obj) {
        return DelegateUtils.areEqual(obj.rate, rate) && DelegateUtils.areEqual(obj.offset, offset) && DelegateUtils.areEqual(obj.phase, phase);
    }

    /**
     * The same reference gives true, and null or a non-Segment gives false; otherwise rate, offset
     * and phase are compared.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Segment)) {
            return false;
        }

        return sameAs((Segment) other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Casts obj, so anything other than a Segment throws ClassCastException.
        copyFrom((Segment) obj);
    }
}
