package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.internal.lang.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.system.text.FormatContext;

import java.util.Iterator;

/// <summary>
/// Represents an indexed color of a CAD image or CAD object.
/// </summary>
public class CadColor {
    /// <summary>
    /// Returns the RGB bytes of the colors in the color table.
    /// </summary>
    /// <returns>The array of the colors in the color table</returns>
    public static byte[] getPaletteBytes(ColorPalette2 context) {
        return context.getRgb();
    }

    /// <summary>
    /// The color index value.
    /// </summary>
    private short colorIndex;

    /// <summary>
    /// Gets the color index value.
    /// </summary>
    public final short getColorIndex() {
        return colorIndex;
    }

    /// <summary>
    /// Gets the opaque ARGB color that represents this color.
    /// </summary>
    public final ArgbColor getColor() {
        return resolveColor(255);
    }

    /**
     * This palette supplies the RGB for indexes 1 to 255 and receives the transparent index from
     * the indexed constructors.
     */
    private ColorPalette2 context;

    // Indexes 1..255 come from the palette, any other index gets the default color
    public final ArgbColor resolveColor(int alpha) {
        if (colorIndex >= 1 && colorIndex <= 255) {
            // The cast to byte makes indexes 128 to 255 negative, for example 200 becomes -56, so
            // the palette must use the same signed keys.
            byte[] rgb = (byte[]) context.getPalette().get_Item((byte) colorIndex);
            // Masking with 0xFF turns the signed bytes back into channels from 0 to 255.
            return ArgbColor.fromArgb(alpha, rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
        }

        return ArgbColor.withAlpha(alpha, ArgbColor.getDefault().cloneValue());
    }


    /// <summary>
    /// Initializes a new instance of the CadColor class.
    /// </summary>
    /// <param name="colorIndex">Index of the color.</param>
    /// <exception cref="ArgumentException2">The parameter <c>index</c> is not in the range 0..256</exception>
    public CadColor(short colorIndex, ColorPalette2 context) {
        this(context);
        // The range 0 to 256 is inclusive. toString shows 0 as ByBlock and 256 as ByLayer. Any
        // other value throws.
        if (colorIndex >= 0 && colorIndex <= 256) {
            this.colorIndex = colorIndex;
            // Every constructor that sets an index also passes it to setTransparentIndex on the
            // shared palette, so creating a color affects that palette.
            context.setTransparentIndex(this.colorIndex);
        } else {
            throw new ArgumentException2("index");
        }
    }

    /// <summary>
    /// Initializes a new instance bound to the given palette.
    /// </summary>
    public CadColor(ColorPalette2 context) {
        // This constructor leaves colorIndex at 0 and does not call setTransparentIndex.
        this.context = context;
    }


    /// <summary>
    /// Find the nearest color by RGB values
    /// </summary>
    public CadColor(byte red, byte green, byte blue, ColorPalette2 context) {
        this(context);
        // Masking turns the signed byte key back into 0 to 255, for example -56 becomes 200. The
        // result is never 256, so an RGB-built color is never ByLayer.
        colorIndex = (short) (findNearestIndex(red, green, blue, context) & 0xFF);
        context.setTransparentIndex(this.colorIndex);
    }

    /// <summary>
    /// Find the nearest color by RGB values
    /// </summary>
    public CadColor(int red, int green, int blue, ColorPalette2 context) {
        this(context);
        // Casting to byte keeps only the low 8 bits of each channel, so 300 acts as 44.
        colorIndex = (short) (findNearestIndex((byte) red, (byte) green, (byte) blue, context) & 0xFF);
        context.setTransparentIndex(colorIndex);
    }

    /// <summary>
    /// Find the nearest color by RGB values
    /// </summary>
    private static byte findNearestIndex(byte r, byte g, byte b, ColorPalette2 context) {
        int bestDistance = Integer.MAX_VALUE;
        // With an empty palette nothing is found and index 0 is returned.
        int bestIndex = 0;

        byte[] bestIndexRef = new byte[]{(byte) bestIndex};
        int[] bestDistanceRef = new int[]{(bestDistance)};
        searchNearestColor(context.getPalette(), r, g, b, bestIndexRef, bestDistanceRef);
        bestIndex = bestIndexRef[0];
        bestDistance = bestDistanceRef[0];

        return (byte) bestIndex;
    }

    /// <summary>
    /// Search for the nearest color
    /// </summary>
    private static boolean searchNearestColor(Dictionary2<Byte, byte[]> colorTable, byte r, byte g, byte b,
                                              byte[] bestIndex, int[] bestDistance) {
        boolean updatedColor = false;
        Iterator iterator = colorTable.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                byte key = TypeHelper.castTo(iterator.next(), byte.class).byteValue();
                byte[] color = colorTable.get_Item(key);
                // This is the squared RGB distance. For (255,0,0) against (250,10,0) it is 25 +
                // 100 = 125. The largest value, 3 × 255², is 195075, which fits in an int.
                int distance = MathOps.abs(((r & 0xFF) - (color[0] & 0xFF)) * ((r & 0xFF) - (color[0] & 0xFF))
                        + ((g & 0xFF) - (color[1] & 0xFF)) * ((g & 0xFF) - (color[1] & 0xFF))
                        + ((b & 0xFF) - (color[2] & 0xFF)) * ((b & 0xFF) - (color[2] & 0xFF)));

                // The strict comparison keeps the first key with the smallest distance in the
                // palette's iteration order when there is a tie.
                if (distance < bestDistance[0]) {
                    bestDistance[0] = distance;
                    bestIndex[0] = key;
                    updatedColor = true;
                }
            }
        } finally {
            // The iterator is disposed only if it supports Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // This is false only when the table is empty, because every distance is below the starting
        // Integer.MAX_VALUE.
        return updatedColor;
    }


    /// <summary>
    /// Returns the default color (index 7).
    /// </summary>
    public static CadColor createDefault(ColorPalette2 context) {
        // Builds index 7 through the checked constructor, which also sets the palette's
        // transparent index.
        return new CadColor((short) 0x07, context);
    }

    /// <summary>
    /// Creates the default color (index 7).
    /// </summary>
    public static CadColor createDefaultColor(ColorPalette2 context) {
        // Gives the same result as createDefault.
        return new CadColor((short) 0x07, context);
    }

    /// <summary>
    /// Returns a string that represents the current CadColor object.
    /// </summary>
    /// <returns>
    /// A string that represents the current CadColor object.
    /// </returns>
    @Override
    public String toString() {
        // 0 and 256 get names, and every other index is formatted as a number.
        if (colorIndex == 0) {
            return "ByBlock";
        } else if (colorIndex == 256) {
            return "ByLayer";
        }

        return ShortFormatter.format(colorIndex, FormatContext.getInstance().getFormatProvider());
    }


}
