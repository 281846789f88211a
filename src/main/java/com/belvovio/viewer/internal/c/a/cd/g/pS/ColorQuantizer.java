/*
 * Maps ARGB pixels onto a limited palette: a subclass builds the palette from registered colors,
 * then remapPixels finds each distinct color's nearest palette entry and rewrites the pixel array
 * in place. Distinct colors live in colorMap, keyed by their original value, with a MutableInt
 * that starts as the color itself and is overwritten with its palette match, so each distinct
 * color is searched once.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pS;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair;

import java.util.Iterator;

public abstract class ColorQuantizer {
    /**
     * Original color to its mapped color; entries are only added here, so a later remap reuses the
     * colors registered earlier.
     */
    private Dictionary<Integer, MutableInt> colorMap = new Dictionary<Integer, MutableInt>();
    /**
     * Distance metric read by nearestColor, set by remapPixels; only 0 is implemented.
     */
    private int metricMode;

    /**
     * Mode 0 yields null, mode 1 the median-cut quantizer, and any other value throws.
     */
    public static ColorQuantizer create(int mode) {
        switch (mode) {
            case 0:
                return null;
            case 1:
                return new MedianCutQuantizer();
            default:
                throw new ArgumentException("Not supported");
        }
    }

    /**
     * Clearing the lowest set bit leaves zero only for powers of two: 16 & 15 is 0 and passes, 12
     * & 11 is 8 and fails.
     */
    public static boolean isValidPaletteSize(Palette palette) {
        int num = palette.getEntriesCount();
        // Power of two between 2 and 256
        return num >= 2 && num <= 256 && (num & (num - 1)) == 0;
    }

    public abstract Palette buildPalette(int[] pixels, int clrCount);

    public void registerColors(int[] pixels) {
        addColors(pixels, true);
    }

    /**
     * Keeps the first entry with the smallest distance; an exact match ends the scan, and an empty
     * palette returns the color unchanged.
     */
    public int nearestColor(int color, Palette palette) {
        int near = Integer.MAX_VALUE;
        int closest = color;
        final int distMode = metricMode;

        for (int c : palette.getArgb32Entries()) {
            int dist = colorDistance(color, c, distMode);

            if (dist == 0) {
                return color;
            }

            if (dist < near) {
                near = dist;
                closest = c;
            }
        }

        return closest;
    }

    public int mapColor(int color) {
        if (colorMap.containsKey(color)) {
            return colorMap.get_Item(color).getValue();
        }

        return color;
    }

    public int[] remapPixels(int[] pixels, Palette palette, int distMode) {
        // SET DISTANCE METRIC
        metricMode = distMode;
        // Fills the map only if nothing was registered, so the map built by buildPalette is
        // reused.
        addColors(pixels, false);

        // Map original color to closest color in palette
        Iterator en = colorMap.iterator();
        try {
            while (en.hasNext()) {
                KeyValuePair kvp = (KeyValuePair) en.next();
                ((MutableInt) kvp.getValue()).setValue(nearestColor(((MutableInt) kvp.getValue()).getValue(), palette));
            }
        } finally {
            if (TypeHelper.isInstanceOf(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }

        }

        // Rewrites the caller's array in place and returns that same array.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mapColor(pixels[i]);
        }

        return pixels;
    }

    protected void addColors(int[] pixels, boolean reset) {
        // With reset, unseen colors are added and existing entries keep their mapped value;
        // without it, only an empty map is filled.
        if (colorMap.size() == 0 || reset) {
            for (int i = 0; i < pixels.length; i++) {
                if (!colorMap.containsKey(pixels[i])) {
                    colorMap.addItem(pixels[i], new MutableInt(pixels[i]));
                }
            }
        }
    }

    /**
     * Squared distance over all four channels: 0xFF000000 against 0xFF0A0000 differs by 10 in red,
     * giving 100.
     */
    private static int colorDistance(int color1, int color2, int distMode) {
        if (distMode == 0) {
            int alpha = (byte) (color1 >> 24) & 0xFF;
            int red = (byte) (color1 >> 16) & 0xFF;
            int green = (byte) (color1 >> 8) & 0xFF;
            int blue = (byte) color1 & 0xFF;

            int alphaDist = alpha - ((byte) (color2 >> 24) & 0xFF);
            int redDist = red - ((byte) (color2 >> 16) & 0xFF);
            int greenDist = green - ((byte) (color2 >> 8) & 0xFF);
            int blueDist = blue - ((byte) color2 & 0xFF);

            return alphaDist * alphaDist + redDist * redDist + greenDist * greenDist + blueDist * blueDist;
        }


        throw new NotImplementedException();
    }
}
