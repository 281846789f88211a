package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 *         Base class to implement for constructing algorithms for blend
 */
public abstract class AbstractBlendContext implements CompositeContext {

    /**
     *
     * Color model to be used with source raster
     *
     */
    ColorModel srcColorModel;
    /**
     *
     * Color model to be used with destination raster
     *
     */
    ColorModel dstColorModel;
    /**
     *
     * Rendering hints
     *
     */
    RenderingHints hints;
    /**
     *
     * flag read from the text hint; selects the opaque blend path in subclasses
     *
     */
    boolean useHintFlag;
    /**
     *
     * destination alpha threshold above which the colors are alpha-blended
     *
     */
    final int alphaThreshold = 25;

    /**
     * The hint flag is true only when the text hint key holds a Boolean true. A missing map, a
     * missing entry or a value of another type all leave it false.
     */
    AbstractBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        this.srcColorModel = srcColorModel;
        this.dstColorModel = dstColorModel;
        this.hints = hints;
        if (hints != null) {
            Object flag = hints.get(Metafile2.textHintKey);
            if ((flag != null) && (flag instanceof Boolean))
                useHintFlag = (boolean) flag;
            else
                useHintFlag = false;
        } else useHintFlag = false;
    }

    /**
     * Dispose method for this context
     */

    public void dispose() {
        // Do nothing.
    }
}
