/*
 * Carries an enabled flag and a name, with copy, clone and Clone all producing a new
 * CloneableSettings through copyInto, and with equality and hashing based on the same two fields.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class CloneableSettings extends TypedBase {
    public boolean enabled;
    public String name;

    /**
     * Copies both fields; the name reference is shared, not duplicated.
     */
    public void copyInto(CloneableSettings target) {
        target.enabled = this.enabled;
        target.name = this.name;
    }

    public CloneableSettings copy() {
        CloneableSettings copy = new CloneableSettings();
        copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsSettings(CloneableSettings other) {
        return (other.enabled == this.enabled)
                && DelegateUtils.areEqual(other.name, this.name);
    }

    @Override
    public boolean equals(Object other) {
        // With assertions enabled a null argument raises AssertionError here; without them the
        // next check returns false.
        assert (other != null);
        if (DelegateUtils.areSame(null, other)) {
            return false;
        }
        if (DelegateUtils.areSame(this, other)) {
            return true;
        }

        return other instanceof CloneableSettings && equalsSettings((CloneableSettings) other);
    }

    @Override
    public int hashCode() {
        // Example: enabled true and name null give 31 * 1 + 0 = 31.
        int result = (enabled ? 1 : 0);
        final int prime = 31;
        result = prime * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }


    @Override
    public void CloneTo(Object target) {
        // A target that is not a CloneableSettings raises ClassCastException.
        this.copyInto((CloneableSettings) target);
    }
}
