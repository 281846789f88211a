/*
 * Holds a name, size and enabled flag, with copying, value equality and a hash built from the same
 * three fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class Settings extends Container2 {
    public String name;
    public int size;

    public boolean enabled;

    public void copyTo(Settings settings) {
        Settings settings2 = settings == null ? new Settings() : settings;
        settings2.enabled = enabled;
        settings2.size = size;
        settings2.name = name;
    }

    /**
     * Returns a new instance filled by copyTo; clone and Clone both return this result.
     */
    public Settings deepCopy() {
        Settings value = new Settings();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return deepCopy();
    }

    private boolean matches(Settings settings) {
        // The primitive fields compare with ==, and the name goes through ObjectUtils.equalsValue.
        return settings.enabled == enabled && settings.size == size && ObjectUtils.equalsValue(settings.name, name);
    }

    @Override
    public boolean equals(Object that) {
        // The null and same-reference checks come before the type check, so the cast below cannot
        // fail.
        if (ObjectUtils.referenceEquals(null, that)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, that)) {
            return true;
        }
        if (!(that instanceof Settings)) {
            return false;
        }
        return matches((Settings) that);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that matches compares; a null name contributes 0.
        int hash = enabled ? 1 : 0;
        // For example, enabled true, size 2 and a null name give 1*31+2 = 33, then 33*31+0 = 1023.
        hash = 31 * hash + size;
        hash = 31 * hash + (name != null ? name.hashCode() : 0);
        return hash;
    }

    @Override
    public Object Clone() {
        return deepCopy();
    }
}
