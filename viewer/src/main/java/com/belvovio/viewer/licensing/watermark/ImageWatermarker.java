package com.belvovio.viewer.licensing.watermark;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Marks raster output of evaluation mode: the evaluation text is drawn across a copy of the image.
 */
public final class ImageWatermarker {
    private static final Color MARK_COLOR = new Color(255, 0, 0);
    private static final float MARK_OPACITY = 0.45f;

    private ImageWatermarker() {
    }

    /**
     * Draws a text diagonally across a copy of an image. The text is scaled to the diagonal of the
     * image.
     *
     * @param image the image; it is left unchanged.
     * @param text  the text; null or empty copies the image without a mark.
     * @return the marked copy.
     */
    public static Image addWatermark(final BufferedImage image, final String text) {
        if (image == null) {
            throw new IllegalArgumentException("image");
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = copy.createGraphics();
        try {
            graphics.drawImage(image, 0, 0, null);
            if (text != null && !text.isEmpty()) {
                drawDiagonalText(graphics, text, width, height);
            }
        } finally {
            graphics.dispose();
        }
        return Bitmap.fromJava(copy);
    }

    private static void drawDiagonalText(final Graphics2D graphics, final String text, final int width, final int height) {
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MARK_OPACITY));
        graphics.setColor(MARK_COLOR);

        final double diagonal = Math.hypot(width, height);
        final Font base = new Font(Font.SANS_SERIF, Font.BOLD, 100);
        final FontMetrics baseMetrics = graphics.getFontMetrics(base);
        final int baseWidth = Math.max(1, baseMetrics.stringWidth(text));
        final float size = (float) Math.max(6d, Math.min(100d * diagonal * 0.9d / baseWidth, height / 3d));
        final Font font = base.deriveFont(size);
        graphics.setFont(font);
        final FontMetrics metrics = graphics.getFontMetrics(font);

        final AffineTransform original = graphics.getTransform();
        graphics.translate(width / 2d, height / 2d);
        graphics.rotate(-Math.atan2(height, width));
        graphics.drawString(text, -metrics.stringWidth(text) / 2f, (metrics.getAscent() - metrics.getDescent()) / 2f);
        graphics.setTransform(original);
    }
}
