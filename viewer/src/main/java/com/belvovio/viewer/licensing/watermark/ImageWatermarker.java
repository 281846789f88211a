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
     * image. The image itself is left unchanged; a null or empty text copies it without a mark.
     */
    public static Image addWatermark(BufferedImage image, String text) {
        if (image == null) {
            throw new IllegalArgumentException("image");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = copy.createGraphics();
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

    private static void drawDiagonalText(Graphics2D graphics, String text, int width, int height) {
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MARK_OPACITY));
        graphics.setColor(MARK_COLOR);

        double diagonal = Math.hypot(width, height);
        Font base = new Font(Font.SANS_SERIF, Font.BOLD, 100);
        FontMetrics baseMetrics = graphics.getFontMetrics(base);
        int baseWidth = Math.max(1, baseMetrics.stringWidth(text));
        float size = (float) Math.max(6d, Math.min(100d * diagonal * 0.9d / baseWidth, height / 3d));
        Font font = base.deriveFont(size);
        graphics.setFont(font);
        FontMetrics metrics = graphics.getFontMetrics(font);

        AffineTransform original = graphics.getTransform();
        graphics.translate(width / 2d, height / 2d);
        graphics.rotate(-Math.atan2(height, width));
        graphics.drawString(text, -metrics.stringWidth(text) / 2f, (metrics.getAscent() - metrics.getDescent()) / 2f);
        graphics.setTransform(original);
    }
}
