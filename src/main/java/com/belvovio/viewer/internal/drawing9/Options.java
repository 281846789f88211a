/*
 * Mutable value object for an enabled flag, a limit and a label. copy and both clone methods copy
 * all three fields, and equals and hashCode use the same three fields, so equal instances hash
 * alike.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Options extends AbstractValueProvider {
    /**
     * Gets or sets a value indicating whether is enabled.
     */
    public boolean enabled;

    /**
     * Gets the limit.
     */
    public int limit;

    /**
     * Gets the label.
     */
    public String label;

    /**
     * Shallow copy: both objects end up with the same label reference.
     */
    public void copyTo(Options other) {
        other.enabled = this.enabled;
        other.limit = this.limit;
        other.label = this.label;
    }

    public Options copy() {
        Options copy = new Options();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsValue(Options other) {
        return other.enabled == this.enabled &&
                other.limit == this.limit
                && ObjectUtils.equalsValue(other.label, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof Options)) return false;
        return equalsValue((Options) obj);
    }

    @Override
    public int hashCode() {
        // Example: enabled true, limit 5, label null gives 1, then 31*1+5 = 36, then 31*36+0 =
        // 1116.
        int result = (enabled ? 1 : 0);
        result = 31 * result + limit;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
