/*
 * Abstract palette whose subclasses hold a Color2 array behind getColors and setColors, with
 * serialization, reordering, indexed access, copying and equality built on that array. The
 * reversed flag only picks RGB0 or BGR0 byte order in writeColors, while reverse() reorders the
 * array itself and leaves the flag alone. Index writes and identity equality apply only to
 * IndexedPalette or to classes whose name contains HPGL.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;
import java.util.Arrays;

public abstract class PclPalette {
    /**
     * Read only by writeColors and copied by copyTo; changing it alters output byte order, not the
     * stored colours.
     */
    private boolean reversed = false;

    public abstract Color2[] getColors();

    public abstract void setColors(Color2[] colors);

    public abstract int getColorCount();

    @Override
    public abstract Object clone();

    /**
     * A null array writes nothing; otherwise each entry takes four bytes and null entries are
     * written as zeros, so 16 entries always give 64 bytes.
     */
    public void writeColors(LittleEndianBinaryWriter writer) throws IOException {
        Color2[] colors = getColors();
        if (colors != null) {
            for (Color2 color : colors) {
                if (color == null) {
                    writer.writeBytes(new byte[] { 0, 0, 0, 0 }, 0, 4);
                    continue;
                }
                if (this.reversed) {
                    writer.writeByte((byte)color.getBlue());
                    writer.writeByte((byte)color.getGreen());
                    writer.writeByte((byte)color.getRed());
                    writer.writeByte((byte)0);
                    continue;
                }
                writer.writeByte((byte)color.getRed());
                writer.writeByte((byte)color.getGreen());
                writer.writeByte((byte)color.getBlue());
                writer.writeByte((byte)0);
            }
        }
    }

    public void reverse() {
        // Builds a new array and passes it to setColors, so [a, b, c] becomes [c, b, a].
        int length = getColors().length;
        Color2[] reversedColors = new Color2[length];
        for (int i = 0; i < length; i++) {
            reversedColors[length - i - 1] = getColors()[i];
        }
        setColors(reversedColors);
    }

    public void setColorAt(Color2 color, int index) {
        // Other palette kinds ignore the call.
        if (this instanceof IndexedPalette || this.getClass().getName().contains("HPGL")) {
            // An index past the end is clamped to the last slot: with 16 colours, index 20 writes
            // slot 15, while a negative index throws.
            if (index > this.getColors().length - 1) {
                index = this.getColors().length - 1;
            }
            getColors()[index] = color;
        }
    }

    public Color2 getColorAt(int index) {
        // An index past the end yields a new black Color2, while a negative index still throws.
        if (index > getColors().length - 1) {
            return new Color2(0, 0, 0);
        }
        return this.getColors()[index];
    }

    public void copyTo(PclPalette dst) {
        // dst gets its own array holding the same Color2 references; a null array leaves dst's
        // colours as they were, but the flag is always copied.
        if (this.getColors() != null) {
            dst.setColors(Arrays.copyOf(this.getColors(), this.getColors().length));
        }
        dst.setReversed(this.reversed);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PclPalette)) {
            return false;
        }
        // super.equals is Object identity, so IndexedPalette and HPGL-named classes equal only
        // themselves, other palettes of one class are always equal, and palettes of different
        // classes never are.
        if (this.getClass().getName().equals(obj.getClass().getName())) {
            if (this instanceof IndexedPalette || this.getClass().getName().contains("HPGL")) {
                return super.equals(obj);
            }
            return true;
        }
        if (this instanceof IndexedPalette || this.getClass().getName().contains("HPGL")) {
            return super.equals(obj);
        }
        return false;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
