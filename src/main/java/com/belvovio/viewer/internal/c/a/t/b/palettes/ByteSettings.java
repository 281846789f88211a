/*
 * Holds a byte region description (array, offset, length, label, flags) with field-by-field
 * copying and value equality over the same five fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class ByteSettings extends Container2 {
    public byte[] data;

    public int offset;

    public int length;

    public String label;

    public int flags;

    public void copyTo(ByteSettings settings) {
        ByteSettings settings2 = settings == null ? new ByteSettings() : settings;
        // The array reference is assigned, not copied, so the target shares the same data array as
        // this instance.
        settings2.data = data;
        settings2.offset = offset;
        settings2.length = length;
        settings2.label = label;
        settings2.flags = flags;
    }

    /**
     * Returns a new instance filled by copyTo; clone and Clone both return this result.
     */
    public ByteSettings deepCopy() {
        ByteSettings value = new ByteSettings();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return deepCopy();
    }

    private boolean matches(ByteSettings settings) {
        // Compares all five fields that copyTo sets, so a fresh copy equals its source.
        return ObjectUtils.equalsValue(settings.data, data) && settings.offset == offset
                && settings.length == length && ObjectUtils.equalsValue(settings.label, label)
                && settings.flags == flags;
    }

    @Override
    public boolean equals(Object that) {
        // The null and same-reference checks come first, then a type check guards the cast below.
        if (ObjectUtils.referenceEquals(null, that)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, that)) {
            return true;
        }
        if (!(that instanceof ByteSettings)) {
            return false;
        }
        return matches((ByteSettings) that);
    }

    @Override
    public Object Clone() {
        return deepCopy();
    }
}
