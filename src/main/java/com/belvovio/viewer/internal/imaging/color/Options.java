/*
 * Carries an enabled flag and a label, with value equality and hashing on exactly those two fields
 * and copying done through copyTo.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

public class Options extends TypedBase {
    public boolean enabled;
    public String label;

    /**
     * Copies both fields into the given instance; the label reference is shared, which is harmless
     * because strings are immutable.
     */
    public void copyTo(Options options) {
        Options snapshot = options == null ? new Options() : options;
        snapshot.enabled = this.enabled;
        snapshot.label = this.label;
    }

    /**
     * copy, clone and Clone all return a fresh instance filled by copyTo, so the three stay in
     * step.
     */
    public Options copy() {
        Options snapshot = new Options();
        this.copyTo(snapshot);
        return snapshot;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsContent(Options other) {
        return other.enabled == this.enabled && ObjectUtils.areEqual(other.label, this.label);
    }

    /**
     * Null gives false, the same instance gives true and a non-Options object gives false;
     * otherwise enabled must match and the labels are compared with ObjectUtils.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.areIdentical(null, other)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, other)) {
            return true;
        }
        if (!(other instanceof Options)) {
            return false;
        }
        return this.equalsContent((Options) other);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equalsContent, so equal values hash alike.
        return (this.enabled ? 1 : 0) * 31 + (this.label != null ? this.label.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

}
