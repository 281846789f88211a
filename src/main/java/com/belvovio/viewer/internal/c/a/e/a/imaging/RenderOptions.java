/*
 * Value object of an enabled flag and a label, with copy, clone and value-equality support. clone,
 * Clone and duplicate each return a new instance filled by copyTo.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

public class RenderOptions extends CloneableBase {
    public boolean enabled;
    public String label;

    /**
     * Copies field by field, so the label reference is shared. The target must be non-null.
     */
    public void copyTo(RenderOptions renderOptions) {
        renderOptions.enabled = this.enabled;
        renderOptions.label = this.label;
    }

    public RenderOptions duplicate() {
        RenderOptions renderOptions = new RenderOptions();
        copyTo(renderOptions);
        return renderOptions;
    }

    public Object clone() {
        return duplicate();
    }

    private boolean contentEquals(RenderOptions renderOptions) {
        return renderOptions.enabled == this.enabled && ObjectHelper.areEqual(renderOptions.label, this.label);
    }

    public boolean equals(Object obj) {
        // With Java assertions enabled, a null argument raises AssertionError here; without them,
        // the next check returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof RenderOptions)) {
            return false;
        }
        return contentEquals((RenderOptions) obj);
    }

    public int hashCode() {
        // enabled contributes 31 or 0, and a null label contributes 0; these are the same two
        // fields that contentEquals compares.
        return (31 * (this.enabled ? 1 : 0)) + (this.label != null ? this.label.hashCode() : 0);
    }

    public Object Clone() {
        return duplicate();
    }

    public void CloneTo(Object obj) {
        // An argument that is not a RenderOptions fails the cast with ClassCastException.
        copyTo((RenderOptions) obj);
    }
}
