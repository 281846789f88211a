/*
 * Paints with a bitmap tiled from the state's brush origin, each tile being the image size times
 * the render scale, rounded. The TexturePaint is cached and rebuilt only when that anchor changes.
 * apply is synchronized because it reads and replaces the cache.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.render.RenderContext2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public final class TexturePaintStyle extends PaintStyle {
    static int sequence = 0;

    BufferedImage image;
    Paint cachedPaint;

    public TexturePaintStyle(java.awt.image.BufferedImage image) {
        this.image = image;
    }

    @Override
    public synchronized void apply(RenderContext2 rc) {
        // Example: a 7-pixel-wide image at scale 1.5 gives 10.5 + 0.5, so the tile is 11 wide.
        Rectangle anchor = new Rectangle(
                rc.getState().brushOriginX,
                rc.getState().brushOriginY,
                (int) (image.getWidth() * rc.getScale() + .5),
                (int) (image.getHeight() * rc.getScale() + .5));
        if (cachedPaint == null || (cachedPaint instanceof TexturePaint
                && !anchor.equals(((TexturePaint) cachedPaint).getAnchorRect()))) {
            cachedPaint = new TexturePaint(image, anchor);
        }

        rc.getGraphics().setPaint(cachedPaint);
    }

    /**
     * The clone shares the image and the cached paint.
     */
    @Override
    public Object deepClone() {
        TexturePaintStyle obj = new TexturePaintStyle(image);
        obj.cachedPaint = cachedPaint;

        if (cachedPaint instanceof Color)
            obj.cachedPaint = new Color(((Color) cachedPaint).getRed(), ((Color) cachedPaint).getGreen(), ((Color) cachedPaint).getBlue(), ((Color) cachedPaint).getAlpha());
        return obj;
    }
}
