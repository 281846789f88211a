/*
 * Value object pairing an enabled flag with a string key: equals and hashCode both cover the two
 * fields, and copy, Clone and CloneTo move both fields into another instance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class ImageKey extends DeepCloneable {

    public boolean enabled;

    public String key;

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. key may be
        // null here, as equals compares null keys through TypeNames.areEqual.
        return (this.enabled ? 1231 : 1237) ^ (this.key == null ? 0 : this.key.hashCode());
    }

    /**
     * The String reference is shared rather than duplicated, which is harmless because strings are
     * immutable.
     */
    public void copyTo(ImageKey obj) {
        obj.enabled = this.enabled;
        obj.key = this.key;
    }

    public ImageKey copy() {
        ImageKey obj = new ImageKey();
        copyTo(obj);
        return obj;
    }

    private boolean keyEquals(ImageKey obj) {
        return obj.enabled == this.enabled && TypeNames.areEqual(obj.key, this.key);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without reaching keyEquals.
        if (obj instanceof ImageKey == false) {
            return false;
        }
        return keyEquals((ImageKey) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The target must be an ImageKey; any other type makes the cast throw ClassCastException.
        copyTo((ImageKey) obj);
    }
}
