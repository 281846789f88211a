/*
 * Carries one color as its packed ARGB int into a new ColorCompositeContext, which each
 * createContext call builds with the given color models and hints.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class ColorComposite implements Composite {
    private int color;

    public ColorComposite(Color color) {
        this.color = color.getRGB();
    }

    @Override
    public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel, final RenderingHints hints) {
        return new ColorCompositeContext(color, srcColorModel, dstColorModel, hints);
    }
}
