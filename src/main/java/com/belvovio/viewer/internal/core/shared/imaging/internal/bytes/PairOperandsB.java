package com.belvovio.viewer.internal.core.shared.imaging.internal.bytes;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.palettes.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.util.PaletteMatcher;
import com.belvovio.viewer.internal.drawing6.Color2;

/**
 * Represents an indexed color palette implementation.
 */
public final class PairOperandsB implements ColorPalette2 {
    private int[] entries;
    private ConditionalOperand matcher;
    private boolean preserveAlpha;

    /**
     * Initializes a new instance of the {@link PairOperandsB} class with the specified palette entries.
     *
     * @param entries The ARGB-entries which this palette consists of.
     * @param preserveAlpha <code>true</code> if entries are preserving the alpha component; otherwise, <code>false</code>.
     */
    public PairOperandsB(int[] entries, boolean preserveAlpha) {
        initialize(entries, preserveAlpha);
    }

    /**
     * Initializes a new instance of the {@link PairOperandsB} class with the specified palette entries.
     * The alpha component is not preserved.
     *
     * @param entries The ARGB-entries which this palette consists of.
     */
    public PairOperandsB(int[] entries) {
        this(entries, false);
    }

    /**
     * Initializes a new instance of the {@link PairOperandsB} class with the specified palette entries.
     *
     * @param colors The colors which this palette consists of.
     */
    public PairOperandsB(Color2[] colors) {
        // A null colors array or a null element fails here with a NullPointerException. This
        // constructor never preserves alpha.
        int[] entries = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            entries[i] = colors[i].toArgb();
        }

        initialize(entries, false);
    }

    /**
     * Entries are kept as the caller's array, not copied, while the matcher is built from their
     * values at this moment. A null array fails with a NullPointerException in the loop below. An
     * empty array counts as fully opaque and reaches the tree matcher, which rejects it.
     */
    private void initialize(int[] entries, boolean preserveAlpha) {
        // fully opaque palettes use the tree matcher, others the alpha-aware one
        boolean isFullyOpaque = true;

        for (int entry : entries) {
            // The mask is needed because >> sign-extends. For example, 0xFF000000 >> 24 is -1, and
            // -1 & 0xFF gives 255.
            int alpha = (entry >> 24) & 0xFF;
            if (alpha != 0xFF) {
                isFullyOpaque = false;
                break;
            }
        }

        // The matcher is chosen by the entries' actual alpha values, not by preserveAlpha. A
        // single entry with alpha below 255 selects PaletteMatcher.
        matcher = isFullyOpaque ? new ConditionalOperand(entries) : new PaletteMatcher(entries);
        this.entries = entries;
        this.preserveAlpha = preserveAlpha;
    }

    /**
     * Gets the number of entries in the palette.
     */
    @Override
    public int getCount() {
        return entries.length;
    }

    /**
     * Gets a copy of the palette entries.
     */
    @Override
    public int[] toArray() {
        // Returns a fresh array, so callers cannot alter the stored entries behind the matcher's
        // back.
        int[] values = ArrayUtils.createIntArray(entries.length);
        System.arraycopy(entries, 0, values, 0, entries.length);
        return values;
    }

    /**
     * Gets the color palette entries as an array of {@link Color2}.
     *
     * @return An array of {@link Color2} structures that represent the color palette entries.
     */
    @Override
    public Color2[] getColors() {
        Color2[] colors = new Color2[entries.length];
        for (int i = 0; i < entries.length; i++) {
            colors[i] = Color2.fromArgb(entries[i]);
        }

        return colors;
    }

    /**
     * Gets a value indicating whether this palette preserves the alpha component of its color entries.
     */
    @Override
    public boolean preservesAlpha() {
        return preserveAlpha;
    }

    /**
     * Creates a copy of the specified {@link ColorPalette2},
     * configuring whether the alpha component should be preserved.
     *
     * @param other The instance to be copied.
     * @param preserveAlpha
     *      <code>true</code> if the new palette is to preserve the alpha component; otherwise, <code>false</code>.
     * @return If {@code other} is not null, returns a new instance of {@link PairOperandsB} class;
     * otherwise, <code>null</code>.
     */
    public static PairOperandsB copyOf(ColorPalette2 other, boolean preserveAlpha) {
        PairOperandsB result = null;
        if (other != null) {
            // The source is copied into a newly created array, so the result never shares storage
            // with other.
            int[] values = ArrayUtils.createIntArray(other.getCount());
            Array2.wrap(other.toArray())
                    .copyTo( Array2.wrap(values), 0);
            result = new PairOperandsB(values, preserveAlpha);
        }
        return result;
    }

    /**
     * Creates a copy of the specified {@link ColorPalette2},
     * automatically configuring whether the alpha component should be preserved.
     *
     * @param other The instance to be copied.
     * @return If {@code other} is not null, returns a new instance of {@link PairOperandsB} class;
     * otherwise, <code>null</code>.
     * <p>
     * The alpha component is preserved only in the case when {@code other} preserves it.
     */
    public static PairOperandsB copyOf(ColorPalette2 other) {
        // A null other yields null. Otherwise the alpha setting follows other's own flag.
        return copyOf(other, (other != null) ? other.preservesAlpha() : false);
    }

    /**
     * Finds the index of an element in the palette entries, which is the nearest to the specified color.
     *
     * @param argb The RGB color that is required to be matched with an element in this palette.
     * @return The index of an element in the palette which is the nearest to the specified color.
     */
    @Override
    public int indexOf(int argb) {
        // The tree matcher compares only red, green and blue, so with it the alpha of argb has no
        // effect.
        return matcher.match(argb);
    }

    /**
     * Finds the index of an element in the palette entries, which is the nearest to the specified color.
     *
     * @param color The color that is required to be matched with an element in this palette.
     * @return The index of an element in the palette which is the nearest to the specified color.
     */
    @Override
    public int indexOf(Color2 color) {
        return indexOf(color.toArgb());
    }

    /**
     * Gets the entry with a specified index.
     *
     * @param index The index of the palette entry in this palette.
     * @return The palette entry with the specified index.
     */
    @Override
    public int get(int index) {
        // Out-of-range indexes, including negative ones, raise ArgumentOutOfRangeException rather
        // than an array index error.
        if (index < entries.length && index >= 0) {
            return entries[index];
        }
        throw new ArgumentOutOfRangeException(
                "index",
                "The specified index lies out of the entries length.");
    }

    /**
     * Gets the color of entry with a specified index.
     *
     * @param index The index to get color of.
     * @return An instance of {@link Color2} class, containing the palette entry
     * with the specified index.
     */
    @Override
    public Color2 getColor(int index) {
        return Color2.fromArgb(get(index));
    }
}
