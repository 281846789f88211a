/*
 * Palette holding a version, a count and an array of packed colour ids, from which an RgbColor
 * array is built on first request and cached. Replacing the id array by reference drops the cache,
 * so the next getEntries call rebuilds it; editing the same array in place does not. The count is
 * stored on its own and is never checked against the array length.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.core.exceptions.ArgumentOutOfRangeException2;

public class ColorPalette2 extends PairOperandsB {
    private int version;
    private int count;

    private RgbColor[] entries;

    private int[] entryIds;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        // Only the low 16 bits hold the version.
        if ((value & 0xFFFF) != 768) {
            throw new ArgumentOutOfRangeException2("value");
        }
        version = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final int[] getEntryIds() {
        return entryIds;
    }

    public final void setEntryIds(int[] value) {
        // This is a reference comparison, so setting the same array again keeps the cached
        // entries.
        if (entryIds != value) {
            entries = null;
        }
        entryIds = value;
    }

    public final RgbColor[] getEntries() {
        if (entries == null) {
            buildEntries();
        }
        return entries;
    }

    private void buildEntries() {
        // Builds one RgbColor per id, in the same order. entryIds must have been set, because its
        // length is read directly.
        entries = new RgbColor[entryIds.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new RgbColor(entryIds[i]);
        }
    }

    protected final boolean equalsFields(ColorPalette2 other) {
        // Only the ids take part in equality; the cached entries are derived from them.
        return version == other.version && count == other.count
                && ObjectUtils.equalsValue(entryIds, other.entryIds);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((ColorPalette2) obj);
    }

    @Override
    public int hashCode() {
        return (Int16.toInt16(version) * 397 ^ Int16.toInt16(count)) *
                397 ^ (entryIds != null ? SystemArray.wrap(entryIds).hashCode() : 0);
    }
}
