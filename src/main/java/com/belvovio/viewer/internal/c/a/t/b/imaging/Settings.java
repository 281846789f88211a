/*
 * A mutable holder of an enabled flag, a size and a name. It supports field-by-field copying and
 * value equality over all three fields. hashCode combines the same three fields, so equal
 * instances hash alike.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class Settings extends Container2 {
    public boolean enabled;
    public int size;
    public String name;
    
    public void copyTo(final Settings destination) {
        destination.enabled = this.enabled;
        destination.size = this.size;
        destination.name = this.name;
    }
    
    /**
     * Builds a fresh default instance and fills it through copyTo, so the result equals the
     * original.
     */
    public Settings copy() {
        final Settings instance = new Settings();
        this.copyTo(instance);
        return instance;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean matches(final Settings obj) {
        return obj.enabled == this.enabled && obj.size == this.size && ObjectUtils.equalsValue(obj.name, this.name);
    }
    
    @Override
    public boolean equals(final Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Settings)) {
            return false;
        }
        return this.matches((Settings)obj);
    }
    
    @Override
    public int hashCode() {
        // Example: enabled true, size 10 and name null give 1, then 31 + 10 = 41, then 41 × 31 + 0
        // = 1271.
        int hash = this.enabled ? 1 : 0;
        hash = 31 * hash + this.size;
        hash = 31 * hash + ((this.name != null) ? this.name.hashCode() : 0);
        return hash;
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
}
