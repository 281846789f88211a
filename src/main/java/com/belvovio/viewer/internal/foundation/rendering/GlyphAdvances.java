package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Per-glyph view over a TextFormat whose values are stored densely: each value array holds entries
 * only for glyphs whose flag bit is set (1 x, 2 y, 4 z, 8 spacing, 16 path).
 */
public class GlyphAdvances {
    private int[] xIndices;
    private int[] yIndices;
    private int[] zIndices;
    private int[] spacingIndices;
    private int[] pathIndices;
    private TextFormat format;
    private List<Integer> removedIndices;


    /**
     * Initializes a new instance of the GlyphAdvances class.
     *
     * @param format The format.
     * @param count  The count.
     */
    public GlyphAdvances(TextFormat format, int count) {
        this(format, count, null);
    }

    /**
     * Initializes a new instance of the GlyphAdvances class.
     *
     * @param format  The format.
     * @param count   The count.
     * @param removed The indices to update when glyphs are removed.
     */
    public GlyphAdvances(TextFormat format, int count, List<Integer> removed) {
        this.removedIndices = removed;
        // Works on a copy so trim can replace the flags array without altering the caller's
        // format.
        this.format = (TextFormat) format.deepClone();
        // Must run before the index maps are built, because it can shorten flags.
        this.trim(count);

        this.xIndices = new int[this.format.flags.length];
        this.yIndices = new int[this.format.flags.length];
        this.zIndices = new int[this.format.flags.length];
        this.spacingIndices = new int[this.format.flags.length];
        this.pathIndices = new int[this.format.flags.length];

        // Maps each glyph index to its position in each value array, or -1. Example: flags [1, 3,
        // 0, 1] give xIndices [0, 1, -1, 2] and yIndices [-1, 0, -1, -1].
        int x = 0, y = 0, z = 0, s = 0, p = 0;

        for (int i = 0; i < this.format.flags.length; i++) {
            byte TmpByte = (byte) (this.format.flags[i]);
            byte f = (byte) (TmpByte & 0xff) ;

            if ((f & 1) == 1) {
                this.xIndices[i] = x++;
            } else {
                this.xIndices[i] = -1;
            }

            if ((f & 2) == 2) {
                this.yIndices[i] = y++;
            } else {
                this.yIndices[i] = -1;
            }

            if ((f & 4) == 4) {
                this.zIndices[i] = z++;
            } else {
                this.zIndices[i] = -1;
            }

            if ((f & 8) == 8) {
                this.spacingIndices[i] = s++;
            } else {
                this.spacingIndices[i] = -1;
            }

            if ((f & 16) == 16) {
                this.pathIndices[i] = p++;
            } else {
                this.pathIndices[i] = -1;
            }
        }
    }


    /**
     * 	Removes glyphs with empty advances when there are more non-spacing glyphs than the count.
     * @param count The expected glyph count.
     */
    private void trim(int count)
    {
        int nonspacingGlyphs = 0;
        int emptyAdvances = 0;
        int xi = 0;
        for(int i = 0; i < this.format.flags.length; i++)
        {
            if ((this.format.flags[i] & 8) != 8) // is not spacing
            {
                nonspacingGlyphs++;
                if ((this.format.flags[i] == 0) ||
                        ((this.format.flags[i] == 1) && xi < this.format.xValues.length
                                && FloatHelper.isEqual(this.format.xValues[xi],0))) {
                    emptyAdvances++;
                }
            }
            if ((this.format.flags[i] & 1) == 1) {
                xi++;
            }
        }
        // Empty glyphs are dropped only when there are more non-spacing glyphs than expected;
        // otherwise flags stay as they are.
        if (nonspacingGlyphs > count) {
            int index = 0;
            xi = 0;
            int droppedX = 0;
            Byte[] flags = new Byte[this.format.flags.length - emptyAdvances];

            for(int i = 0; i < this.format.flags.length; i++) {
                if ((this.format.flags[i] == 0) ||
                        ((this.format.flags[i] == 1) &&  xi < this.format.xValues.length
                                && FloatHelper.isEqual(this.format.xValues[xi], 0))) {
                    if (this.format.flags[i] == 1) {
                        droppedX++;
                    }
                    if (removedIndices != null && removedIndices.contains(i)) {
                        removedIndices.remove((Integer)i);
                    }
                } else {
                    flags[index++] = this.format.flags[i];
                    if (droppedX > 0 && (this.format.flags[i] & 1) == 1 && xi < this.format.xValues.length) {
                        this.format.xValues[xi - droppedX] = this.format.xValues[xi];
                    }
                }
                if ((this.format.flags[i] & 1) == 1) {
                    xi++;
                }
            }
            if (droppedX > 0) {
                if (xi < this.format.xValues.length) {
                    System.arraycopy(this.format.xValues, xi, this.format.xValues, xi - droppedX, this.format.xValues.length - xi);
                }
                this.format.xValues = Arrays.copyOf(this.format.xValues, this.format.xValues.length - droppedX);
            }
            this.format.flags = flags;
        }
    }

    /**
     * Gets the number of source data.
     *
     * @return The count.
     */
    public int getCount() {
        return ArrayUtil.describe((Object) this.format.flags).getLength();
    }

    /**
     * Gets the x.
     *
     * @param index The index.
     * @return The x.
     */
    public float getX(int index) {
        // -1 here means the glyph has no x advance, since the builder stores only x values of zero
        // or more.
        return ((this.xIndices[index] == -1) ? -1 : this.format.xValues[this.xIndices[index]]);
    }

    /**
     * Gets the y.
     *
     * @param index The index.
     * @return The y.
     */
    public float getY(int index) {
        // A missing y or z reads as 0, and a missing spacing or path as null.
        return ((this.yIndices[index] == -1) ? 0 : this.format.yValues[this.yIndices[index]]);
    }

    /**
     * Gets the z.
     *
     * @param index The index.
     * @return The z.
     */
    public float getZ(int index) {
        return ((this.zIndices[index] == -1) ? 0 : this.format.zValues[this.zIndices[index]]);
    }

    /**
     * Gets the spacing.
     *
     * @param index The index.
     * @return The spacing.
     */
    public TextFormat.Spacing getSpacing(int index) {
        return ((this.spacingIndices[index] == -1)
                ? null
                : this.format.spacings[this.spacingIndices[index]]);
    }

    /**
     * Gets the path.
     *
     * @param index The index.
     * @return The path.
     */
    public PathSerializer getPath(int index) {
        return ((this.pathIndices[index] == -1)
                ? null
                : this.format.paths[this.pathIndices[index]]);
    }

    protected List<Integer> getRemoved() {
        return removedIndices;
    }
}
