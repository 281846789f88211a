/*
 * Base for palette quantizers that keeps a map from each distinct ARGB value to a ColorMapping.
 * addColors or registerColors fills the map, and a subclass's quantize builds the palette.
 * remapColors then replaces each mapped colour with its nearest palette entry by squared ARGB
 * distance and rewrites the pixel array in place through lookupColor. The map persists across
 * calls on one instance, so colours from earlier images stay registered.
 */
package com.belvovio.viewer.internal.palette.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.thirdparty.ported.library.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.thirdparty.ported.library.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.operators.TypeUtils;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.sources.ColorPalette;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

abstract class AbstractQuantizer
{
    private Dictionary2<Integer, ColorMapping> colorMap;
    private int distanceMode;

    /**
     * Gets the distance mode.
     */
    protected final int getDistanceMode()
    {
        return distanceMode;
    }

    protected final void setDistanceMode(int value)
    {
        distanceMode = value;
    }

    public AbstractQuantizer()
    {
        colorMap = new Dictionary2<Integer, ColorMapping>();
    }

    /**
     * Mode 0 gives no quantizer and mode 1 gives a HistogramQuantizer; every other value throws
     * ArgumentException2.
     */
    public static AbstractQuantizer create(int optimalMode)
    {
        switch (optimalMode)
        {
            case 0:
                return null;
            case 1:
                return new HistogramQuantizer();
        }
        throw new ArgumentException2("Not supported");
    }

    public static boolean isValidPalette(ColorPalette palette)
    {
        int length = palette.getEntries().length;

        // Accepts powers of two from 2 to 256: 16 & 15 is 0, so 16 passes, while 12 & 11 is 8, so
        // 12 fails.
        return (length >= 2) && (length <= 256) && ((length & (length - 1)) == 0);
    }

    public abstract ColorPalette quantize(int[] image, int maxColors);

    public void addColors(int[] colors)
    {
        registerColors(colors, true);
    }

    public final int nearestColor(int color, ColorPalette palette)
        {
            // Ties keep the earlier palette entry because only a strictly smaller distance
            // replaces it; an empty palette returns the colour itself.
            int min = Integer.MAX_VALUE;
            int output = color;

            for (int alpha : palette.getPalette())
            {
                    int distance = colorDistance(color, alpha, getDistanceMode());
                    // Distance zero means all four channels match, so the input equals that entry
                    // and the search stops.
                    if (distance == 0)
                    {
                            return color;
                    }

                    if (distance < min)
                    {
                            min = distance;
                            output = alpha;
                    }
            }

            return output;
        }

    public final int lookupColor(int argb)
    {
        // Colours that were never registered come back unchanged.
        if (colorMap.containsKey(argb))
        {
            return colorMap.get_Item(argb).getMappedColor();
        }

        return argb;
    }

    public final int[] remapColors(int[] image, ColorPalette palette, int distanceMode)
        {
            // With persist false this registers only when the map is empty, so a map already
            // filled by quantize is reused as it is.
            registerColors(image, false);

            Iterator<KeyValuePair2<Integer, ColorMapping>> iterator = colorMap.entryIterator();
            try
                {
                    while (iterator.hasNext())
                    {
                            KeyValuePair2<Integer, ColorMapping> pair = iterator.next();
                            // Each mapping is remapped once here, so the pixel loop below needs
                            // only one map lookup per pixel.
                            pair.getValue().setMappedColor(nearestColor(pair.getValue().getMappedColor(), palette));
                    }
                }
                finally
                {
                    if (TypeUtils.isInstance(iterator, Disposable.class))
                    {
                            ((Disposable) iterator).dispose();
                    }
                }

            setDistanceMode(distanceMode);

            for (int i = 0; i < image.length; i++)
            {
                    image[i] = lookupColor(image[i]);
            }

            return image;
        }

    protected final void registerColors(int[] image, boolean persist)
    {
        // Duplicates are skipped, so each distinct ARGB value has one mapping whose colour starts
        // as the value itself.
        if ((colorMap.size() == 0) || persist)
        {
            for (int i = 0; i < image.length; i++)
            {
                if (!colorMap.containsKey(image[i]))
                {
                    colorMap.addItem(image[i], new ColorMapping(image[i]));
                }
            }
        }
    }

    private static int colorDistance(int c1, int c2, int distanceMode)
    {
        if (distanceMode == 0)
        {
            // Each channel ends in 0..255, so the distance is at most 4 * 255 * 255 = 260100; for
            // 0xFF000000 against 0xFF0A0000 only red differs, by 10, giving 100.
            int a1 = (byte) (c1 >> 24) & 0x000000ff;
            int r1 = (byte) (c1 >> 16 & 0x000000ff) & 0x000000ff;
            int g1 = (byte) (c1 >> 8 & 0x000000ff) & 0x000000ff;
            int b1 = (byte) (c1 & 0x000000ff) & 0x000000ff;

            int a2 = (byte) (c2 >> 24) & 0x000000ff;
            int r2 = (byte) (c2 >> 16 & 0x000000ff) & 0x000000ff;
            int g2 = (byte) (c2 >> 8 & 0x000000ff) & 0x000000ff;
            int b2 = (byte) (c2 & 0x000000ff) & 0x000000ff;

            int ad = a1 - a2;
            int rd = r1 - r2;
            int gd = g1 - g2;
            int bd = b1 - b2;

            return ad * ad + rd * rd + gd * gd + bd * bd;
        }

        // Only mode 0 is supported; any other mode throws NotSupportedException2.
        throw new NotSupportedException2();
    }
}
