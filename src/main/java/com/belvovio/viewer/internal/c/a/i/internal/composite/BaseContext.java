/*
 * Shared base for the composite contexts: it stores the source and destination color models and
 * the hints, and turns the Boolean hint under Metafile2.KEY into useHintAlpha, which subclasses
 * test in compose to choose between an opaque write and alpha blending. dispose releases nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.composite;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class BaseContext implements CompositeContext {
    ColorModel srcModel;
    ColorModel dstModel;

    RenderingHints hints;

    boolean useHintAlpha;

    // Destination alpha above which bitwise results are blended
    final int alphaThreshold = 25;

    BaseContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        this.srcModel = srcColorModel;
        this.dstModel = dstColorModel;
        this.hints = hints;

        if (hints != null) {
            Object value = hints.get(Metafile2.KEY);

            // A value of any other type falls through to false rather than failing a cast.
            if (value != null && value instanceof Boolean) {
                this.useHintAlpha = (Boolean) value;
            } else {
                this.useHintAlpha = false;
            }
        } else {
            this.useHintAlpha = false;
        }
    }

    @Override
    public void dispose() {
    }
}
