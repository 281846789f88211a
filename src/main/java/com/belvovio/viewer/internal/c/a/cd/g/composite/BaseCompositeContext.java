/*
 * Shared base for this package's composite contexts: it keeps both colour models and the hints,
 * and derives a flag that some subclasses read to pick their per-pixel mode.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composite;

import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

abstract public class BaseCompositeContext implements CompositeContext
{

    ColorModel srcColorModel;
    ColorModel dstColorModel;
    RenderingHints hints;
    boolean hintFlag;
    // destination alpha at or below which a pixel is treated as transparent
    final int alphaThreshold = 25;

    BaseCompositeContext(ColorModel src, ColorModel dst, RenderingHints hints)
    {
        this.srcColorModel = src;
        this.dstColorModel = dst;
        this.hints = hints;

        if (hints != null)
        {
            Object hintValue = hints.get(Metafile2.PIXEL_FORMAT_KEY);
            // The flag is true only for a Boolean true under the key; a missing or non-Boolean
            // value gives false.
            hintFlag = hintValue != null && hintValue instanceof Boolean ? (Boolean) hintValue : false;
        }
        else
        {
            hintFlag = false;
        }
    }

    public void dispose()
    {
    }
}
