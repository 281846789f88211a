/*
 * Holds a fixed set of packed 32-bit ARGB palette entries and serves them as a count, an array
 * copy, ArgbColor objects or single values by index. Entries arrive either as ints or as ArgbColor
 * values turned into ints by FormatOptionsUtil.toIds. A PaletteLookup2 over the entries is built
 * on the first getStart call and reused afterwards, while the constructor leaves it null. The
 * transparency flag given at construction is what isClosed returns.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Encapsulates a collection of color entries that represent color information in an image. This class cannot be inherited.
 */
public final class ColorPalette2 implements PathShape {

    public ColorPalette2(int[] argb32Entries, boolean isTransparent) {
        if (argb32Entries == null) {
            throw new ArgumentNullException2("argb32Entries");
        }

        // The given array is kept as the entries themselves, so getCount is its length.
        this.argbEntries = argb32Entries;
        this.lookup = null;

        // The two-argument int constructor passes false here, so such palettes report isClosed as
        // false.
        this.indexed = isTransparent;
    }

    public ColorPalette2(int[] argb32Entries) {
        this(argb32Entries, false);
    }

    public ColorPalette2(ArgbColor[] entries, boolean isTransparent) {
        this(FormatOptionsUtil.toIds(entries), isTransparent);
    }

    private PaletteLookup2 lookup;
    private final int[] argbEntries;
    private final boolean indexed;

    public final int getCount() {
        return this.argbEntries.length;
    }

    public final int[] getTypes() {
        // return copy to avoid modification!!
        int[] copy = new int[this.argbEntries.length];
        System.arraycopy(this.argbEntries, 0, copy, 0, this.argbEntries.length);
        return copy;
    }

    public final ArgbColor[] getSegments() {
        // Each slot of the new array is filled below by copying a color decoded from the entry at
        // the same index.
        ArgbColor[] entries = (ArgbColor[]) SystemArray.unwrap(
                SystemArray.newArray(CharFactory.arrayTypeOf(ArgbColor.class), this.argbEntries.length));

        for (int i = 0; i < entries.length; i++) {
            ArgbColor.fromArgbInt(this.argbEntries[i]).copyTo(entries[i]);
        }

        return entries;
    }

    public final boolean isClosed() {
        return indexed;
    }

    /**
     * The argument is passed as the value handed to findIndex, and the lookup is created on the
     * first call only.
     */
    public final int getStart(int index) {
        this.buildLookup();

        return this.lookup.findIndex(index);
    }

    public final int getEnd(int index) {
        // Valid indexes are 0 to getCount()-1; with 4 entries, index 4 or -1 throws.
        if (index >= this.argbEntries.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }

        return this.argbEntries[index];
    }

    private void buildLookup() {
        // Once built, the lookup is kept for the palette's lifetime.
        if (this.lookup != null) {
            return;
        }

        this.lookup = new PaletteLookup2(this.argbEntries);
    }
}
