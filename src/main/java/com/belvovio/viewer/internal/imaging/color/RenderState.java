/*
 * Mutable holder of an enabled flag, an index and a label, with copy, clone and equality based on
 * those three fields.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

/**
 * Describes render state.
 */
public class RenderState extends TypedBase {

    public RenderState() {
    }

    /**
     * Indicates whether render state is enabled.
     */
    public boolean enabled;
    /**
     * Index of render state.
     */
    public int index;
    /**
     * Label of render state.
     */
    public String label;

    /**
     * All three fields are copied; the label reference is shared.
     */
    public void copyTo(RenderState target) {
        if (target == null) {
            target = new RenderState();
        }

        target.enabled = this.enabled;
        target.index = this.index;
        target.label = this.label;
    }

    public RenderState copy() {
        // A new instance filled through copyTo.
        RenderState result = new RenderState();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The label is compared through ObjectUtils.areEqual rather than by reference.
     */
    private boolean matches(RenderState other) {
        return other.enabled == this.enabled &&
                other.index == this.index &&
                ObjectUtils.areEqual(other.label, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false, the same instance gives true, and other types give false before fields
        // are compared.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }

        if (!(obj instanceof RenderState)) {
            return false;
        }

        return matches((RenderState) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that matches compares.
        int result = this.enabled ? 1 : 0;
        // With enabled true, index 2 and a null label, the hash is (1*31+2)*31+0 = 1023.
        result = 31 * result + this.index;
        result = 31 * result + (this.label != null ? this.label.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
