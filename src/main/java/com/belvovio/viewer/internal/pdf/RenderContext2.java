/*
 * Holds the values for one render pass: page, font source image, origin, color info, scale,
 * appearance matrix, visibility, color space and bounds. All of them are set by the package
 * constructor and read back through getters.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.drawing.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class RenderContext2 {
    boolean isVisible()
    {
        return this.visible;
    }

    public Matrix2 getAppearance()
    {
        return appearance;
    }

    /**
     * Gets the bounds.
     */
    public Rectangle3 getBounds()
    {
        return bounds;
    }
    public final AppearanceElement getColorSpace()
    {
        return colorSpace;
    }
    public float getScale()
    {
        return scale;
    }

    RenderContext2(
            Page2 page, XImage fontSource, int xOrigin, int yOrigin, PredictorParams colorInfo,
            float scale, Matrix2 appearanceMatrix, boolean isVisible, AppearanceElement colorSpace,
            Rectangle3 bounds)
    {
        this.bounds = bounds;
        this.fontSource = fontSource;
        // The x and y origin are kept only inside a DiagonalPaintContext, which getSize returns;
        // there are no separate origin fields.
        size = new DiagonalPaintContext(xOrigin, yOrigin);
        this.colorInfo = colorInfo;
        this.page = page;
        this.scale = scale;
        this.appearance = appearanceMatrix;
        this.visible = isVisible;
        this.colorSpace = colorSpace;
    }

    public DiagonalPaintContext getSize()
    {
        return size;
    }

    private boolean visible;
    private AppearanceElement colorSpace;
    /**
     * The constructor replaces this initial matrix with its appearanceMatrix argument, so
     * getAppearance returns that argument, including null.
     */
    private Matrix2 appearance = new Matrix2();
    public XImage getFontSource() {
        return fontSource;
    }
    private XImage fontSource;
    private DiagonalPaintContext size;
    private PredictorParams colorInfo;
    private Page2 page;
    private float scale;
    private Rectangle3 bounds;
    private static final Logger LOGGER = Diagnostics.createLogger(RenderContext2.class.getName());
    /**
     * Package-visible flags that stay zero unless other code in the package changes them.
     */
    int flags = 0;
}
