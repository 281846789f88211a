package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.gdiplus.PaletteStyleFlags;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * A palette made of style flags, an entry count and ARGB entries.
 */
public final class PaletteData extends BrushBase {

    /**
     * Gets or sets the palette style flags. Can contain flags of {@link PaletteStyleFlags} enumeration.
     */
    private long flags;

    /**
     * Gets or sets the palette style flags. Can contain flags of {@link PaletteStyleFlags} enumeration.
     */
    public final long getFlags() {
        return flags;
    }

    public final void setFlags(long value) {
        flags = value;
    }

    /**
     * Gets or sets the palette entries count.
     */
    private long count;

    /**
     * Gets or sets the palette entries count.
     */
    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    /**
     * Gets or sets the palette entries.
     */
    private ArgbColor[] entries;

    /**
     * Gets or sets the palette entries.
     */
    public final ArgbColor[] getEntries() {
        return entries;
    }

    public final void setEntries(ArgbColor[] value) {
        entries = value;
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    private boolean matches(PaletteData obj) {
        // The count is compared as stored and is independent of the entries array length.
        return (this.flags == obj.flags && this.count == obj.count)
                && (GeometryHelper.arraysEqual(this.entries, obj.entries));
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

        // The class is final, so this instance check behaves as an exact type match.
        return (TypeUtil.isInstance(obj, PaletteData.class)) && matches((PaletteData)obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Flags and count are narrowed to int before mixing, so values that differ only in their
        // upper 32 bits hash the same.
        return ((((int) this.flags * 397) ^ (int) this.count) * 397) ^ ((this.entries != null) ? SystemArray.wrap(this.entries).hashCode() : 0);
    }

    /**
     * Returns size of serialized struct (in bytes)
     *
     * @return Size of serialized struct (bytes)
     */
    @Override
    public int getSerializedSize() {
        // A 4-byte flags field and a 4-byte count, then 4 bytes per entry, with the count read as
        // unsigned; for example, count 16 gives 8 + 64 = 72.
        return (int) (8L + ((getCount() & 0xFFFFFFFFL) * 4L & 0xFFFFFFFF));
    }

    /**
     * Returns a string that represents this instance.
     */
    @Override
    public String toString() {
        MutableString entriesStr = new MutableString();
        // The output starts with a line break and puts each entry on its own line. Entries and
        // each element must be non-null.
        entriesStr.appendLine();
        for (ArgbColor entry : getEntries()) {
            entriesStr.appendWithNewline(StringUtil.concat(entry.toString(), ", "));
        }

        // Flags are printed by their PaletteStyleFlags name through EnumConverter.
        return StringUtil.format("[PaletteStyleFlags: {0}, PaletteCount: {1}, PaletteEntries: [{2}]",
                EnumConverter.getName(PaletteStyleFlags.class, getFlags()), getCount(), entriesStr);
    }
}
