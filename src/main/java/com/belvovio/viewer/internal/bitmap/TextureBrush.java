/*
 * Fills with a bitmap tiled from the painter's brush origin and scaled by its scale factor,
 * caching the TexturePaint between calls.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public final class TextureBrush extends Brush2
{
    BufferedImage image;
    Paint paint;
    static int count;
    
    static {
        TextureBrush.count = 0;
    }
    
    public TextureBrush(BufferedImage image) {
        this.image = image;
    }
    
    @Override
    public synchronized void apply(VectorGraphicsPainter painter) {
        // Tile size is the image size times the scale factor, rounded, so an 8 by 8 image at 1.5
        // gives a 12 by 12 anchor; the cached paint is rebuilt only when the anchor changes, with
        // the check and rebuild done under the brush's lock.
        final Rectangle anchor = new Rectangle(painter.getState().brushOriginX, painter.getState().brushOriginY, (int)(this.image.getWidth() * painter.getScaleFactor() + 0.5), (int)(this.image.getHeight() * painter.getScaleFactor() + 0.5));
        if (this.paint == null || (this.paint instanceof TexturePaint && !anchor.equals(((TexturePaint)this.paint).getAnchorRect()))) {
            this.paint = new TexturePaint(this.image, anchor);
        }
        painter.getGraphics().setPaint(this.paint);
    }
    
    public Object deepClone() {
        // The copy shares the image and the cached paint.
        final TextureBrush newBrush = new TextureBrush(this.image);
        newBrush.paint = this.paint;
        if (this.paint instanceof Color) {
            newBrush.paint = new Color(((Color)this.paint).getRed(), ((Color)this.paint).getGreen(), ((Color)this.paint).getBlue(), ((Color)this.paint).getAlpha());
        }
        return newBrush;
    }
}
