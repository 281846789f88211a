package com.belvovio.viewer.internal.c.a.ps.internal.emfplus;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.IntPair;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.PathData;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.AffineMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusCharacterRange;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusFont;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusImageAttributes;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusStringFormat;

/**
 * <p>
 * Converter from EMF+ types to shared resource value objects
 * </p>
 */
public class ValueConverter
{
    /**
     * Convert ARGB color from EMF+
     * @param value ARGB value of Color from EMF+
     * @return ARGB Color object
     */
    public static ArgbColor convertColor(int value)
    {
        return ArgbColor.fromArgb(value);
    }

    /**
     * Convert colors from EMF+
     * @param values ARGB values of colors from EMF+
     * @return ARGB Color objects
     */
    public static ArgbColor[] convertColors(int[] values)
    {
        // The result has the same length and order as the input. An empty array gives an empty
        // result, and a null array throws NullPointerException.
        final ArgbColor[] colors = new ArgbColor[values.length];

        for (int i = 0; i < values.length; i++)
        {
            colors[i] = convertColor(values[i]);
        }

        return colors;
    }

    /**
     * Convert EMF+ matrix
     * @param data Matrix from EMF+
     * @return Converted matrix
     */
    public static Matrix convertBrushData(AffineMatrix data)
    {
        return new Matrix(data.getM11(), data.getM12(), data.getM21(), data.getM22(), data
                .getDx(), data.getDy());
    }

    /**
     * Convert EMF+ font
     * @param image Font from EMF+
     * @param is2D last flag passed to the created font
     * @return Font object
     */
    public static FontInstance convertImageData(EmfPlusFont image, boolean is2D)
    {
        return new FontInstance(image.getFamilyName(), image.getEmSize(), image.getStyle(),
                image.getSizeUnit(), (byte)1, is2D);
    }

    /**
     * Convert EMF+ image attributes
     * @param cap Image attributes from EMF+
     * @return Converted image attributes
     */
    public static ImageAttributes convertCapSettings(EmfPlusImageAttributes cap)
    {
        final ImageAttributes result = new ImageAttributes();
        result.setWrapMode(cap.getWrapMode(),
                ArgbColor.fromArgb(cap.getClampColor()),
                cap.getWrapMode() == 4);
        return result;
    }

    /**
     * Convert EMF+ string format
     * @param font String format from EMF+
     * @return Converted string format object
     */
    public static PathData convertFont(EmfPlusStringFormat font)
    {
        // Starts from genericDefault only when all seven fields compared in isDefaultFont match.
        // Format flags, alignment, line alignment, ranges, hotkey prefix, trimming and digit
        // substitution are then set explicitly in both cases. So the starting object only matters
        // for fields not set below.
        final PathData path = isDefaultFont(font) ? PathData.genericDefault() : new PathData();
        path.setFormatFlags(font.getFormatFlags(), font.getLanguage());
        // Tab stops are set only when present, together with the first tab offset. getFormatData()
        // must not be null, because character ranges read it as well.
        if (font.getFormatData().getTabStops() != null)
            path.setTabStops(font.getFirstTabOffset(),
                    font.getFormatData().getTabStops());
        path.setAlignment(font.getAlignment());
        path.setLineAlignment(font.getLineAlignment());

        // Null character ranges arrive here as an empty array.
        path.setCharacterRanges(convertColorEntries(font.getFormatData().getCharacterRanges()));
        path.setHotkeyPrefix(font.getHotkeyPrefix());
        path.setTrimming((int)font.getTrimming());
        path.setDigitSubstitution(font.getDigitSubstitution());

        return path;
    }

    /**
     * Compares trimming, hotkey prefix, line alignment, digit language, language, alignment and
     * digit substitution. Format flags, tab stops and character ranges are not part of the check.
     */
    private static boolean isDefaultFont(EmfPlusStringFormat font)
    {
        final PathData defaults = PathData.genericDefault();
        return font.getTrimming() == defaults.getTrimming() &&
                font.getHotkeyPrefix() == defaults.getHotkeyPrefix() &&
                font.getLineAlignment() == defaults.getLineAlignment() &&
                font.getDigitLanguage() == defaults.getDigitLanguage() &&
                font.getLanguage() == defaults.getLanguage() &&
                font.getAlignment() == defaults.getAlignment() &&
                font.getDigitSubstitution() == defaults.getDigitSubstitution();
    }

    /**
     * Never returns null: null input gives an empty array. Each range maps to a (first, length)
     * pair in input order.
     */
    private static IntPair[] convertColorEntries(EmfPlusCharacterRange[] entries)
    {
        if (entries == null)
        {
            return new IntPair[0];
        }

        final IntPair[] pairs = new IntPair[entries.length];

        for (int i = 0; i < entries.length; i++)
        {
            pairs[i] = new IntPair(entries[i].getFirst(), entries[i].getLength());
        }

        return pairs;
    }
}
