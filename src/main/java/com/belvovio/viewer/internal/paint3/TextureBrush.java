package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * TextureBrush class encapsulates texture brush used for filling closed
 * forms with texture.
 */
public final class TextureBrush extends com.belvovio.viewer.internal.paint3.Brush2 {
    static int count = 0;

    /**
     * Java 2D implementation of AWT brush.
     */
    Paint paint;

    /**
     * Texture as AWT image.
     */
    BufferedImage image;

    /**
     * Construct texture brush.
     *
     * @param image Texture as <code>BufferedImage</code>.
     */
    public TextureBrush(BufferedImage image) {
        this.image = image;
    }

    /**
     * @param renderer
     * @see Brush2#apply
     */
    @Override
    public synchronized void apply(GraphicsRenderer renderer) {
        Rectangle anchor = new Rectangle(renderer.getState().brushOriginX,
                renderer.getState().brushOriginY,
                (int)(image.getWidth() * renderer.getScaleFactor() + .5),
                (int)(image.getHeight() * renderer.getScaleFactor() + .5));
        if (paint == null || (paint instanceof TexturePaint
                && !anchor.equals(((TexturePaint)paint).getAnchorRect()))) {
            paint = new TexturePaint(image, anchor);
        }
        renderer.getGraphics().setPaint(paint);
    }

    /**
     * @see Brush2#copy
     */
    @Override
    public Object copy() {
        TextureBrush tb = new TextureBrush(image);
        tb.paint = paint;
        if (paint instanceof Color) {
            tb.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(),
                    ((Color)paint).getBlue(), ((Color)paint).getAlpha());
        }
        return tb;
    }
}
