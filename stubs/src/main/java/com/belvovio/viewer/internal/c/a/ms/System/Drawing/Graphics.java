// Stand-in for an absent class of the bundled engine: the runtime's drawing Graphics, on a
// java.awt Graphics2D over the image's BufferedImage.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Drawing2D.GraphicsState;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws on an image. Mode codes follow the runtime: interpolation 5 nearest neighbour, 6/7 high
 * quality (bicubic); smoothing 2/4 anti-alias, 3 none; compositing mode 0 source over, 1 source
 * copy; compositing quality and pixel offset 2 high quality.
 */
public final class Graphics implements IDisposable {
    private final Image image;
    private Graphics2D g;

    private Graphics(final Image image) {
        this.image = image;
        this.g = image.getNativeImage().createGraphics();
        this.g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * A Graphics drawing on the image.
     */
    public static Graphics fromImage(final Image image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        return new Graphics(image);
    }

    private Graphics2D g() {
        if (this.g == null) {
            throw new com.belvovio.viewer.internal.c.a.ms.System.ArgumentException("Parameter is not valid.");
        }
        return this.g;
    }

    /**
     * A JDK graphics drawing on the same image with the same settings; the caller disposes it.
     */
    public Graphics2D getNativeObject() {
        return (Graphics2D) g().create();
    }

    /** Sets how images are scaled. */
    public void setInterpolationMode(final int mode) {
        Object hint;
        switch (mode) {
            case 5:
                hint = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
                break;
            case 3:
            case 6:
                hint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
                break;
            case 1:
            case 2:
            case 4:
            case 7:
                hint = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
                break;
            default:
                hint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
                break;
        }
        g().setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
    }

    /** Sets whether edges are smoothed. */
    public void setSmoothingMode(final int mode) {
        boolean on = mode == 2 || mode == 4 || mode == 5;
        g().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /** Sets the quality of blending. */
    public void setCompositingQuality(final int quality) {
        g().setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, quality == 2 || quality == 4
                ? RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY : RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
        g().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, quality == 2 || quality == 4
                ? RenderingHints.VALUE_COLOR_RENDER_QUALITY : RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
    }

    /** Sets whether drawing blends over (0) or replaces (1) the pixels. */
    public void setCompositingMode(final int mode) {
        g().setComposite(mode == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver);
    }

    /** Sets how pixel centres are placed. */
    public void setPixelOffsetMode(final int mode) {
        g().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, mode == 2 || mode == 4
                ? RenderingHints.VALUE_STROKE_PURE : RenderingHints.VALUE_STROKE_DEFAULT);
    }

    /** Moves the origin. */
    public void translateTransform(final float dx, final float dy) {
        g().translate(dx, dy);
    }

    /** Rotates the axes by the angle in degrees, clockwise. */
    public void rotateTransform(final float angle) {
        g().rotate(Math.toRadians(angle));
    }

    /**
     * The part of the image that can be drawn, in the current coordinates.
     */
    public RectangleF getVisibleClipBounds() {
        Shape clip = g().getClip();
        Rectangle2D bounds;
        if (clip != null) {
            bounds = clip.getBounds2D().createIntersection(imageBoundsInUserSpace());
        } else {
            bounds = imageBoundsInUserSpace();
        }
        return new RectangleF((float) bounds.getX(), (float) bounds.getY(),
                (float) bounds.getWidth(), (float) bounds.getHeight());
    }

    private Rectangle2D imageBoundsInUserSpace() {
        Rectangle2D device = new Rectangle2D.Double(0, 0, this.image.getWidth(), this.image.getHeight());
        try {
            return g().getTransform().createInverse().createTransformedShape(device).getBounds2D();
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return device;
        }
    }

    /**
     * Captures the transform, clip and settings.
     */
    public GraphicsState save() {
        Graphics2D gr = g();
        return new GraphicsState(gr.getTransform(), gr.getClip(), gr.getComposite(),
                (RenderingHints) gr.getRenderingHints().clone());
    }

    /** Draws the image at its own size with its top-left corner at the point. */
    public void drawImage(final Image img, final int x, final int y) {
        g().drawImage(img.getNativeImage(), x, y, null);
    }

    /** Draws the image at its own size with its top-left corner at the point. */
    public void drawImage(final Image img, final float x, final float y) {
        Graphics2D gr = g();
        AffineTransform saved = gr.getTransform();
        gr.translate(x, y);
        gr.drawImage(img.getNativeImage(), 0, 0, null);
        gr.setTransform(saved);
    }

    /** Draws the image at its own size with its top-left corner at the point. */
    public void drawImage(final Image img, final PointF point) {
        drawImage(img, point.getX(), point.getY());
    }

    /**
     * Draws the source part of the image scaled into the destination rectangle; the unit is
     * pixels.
     */
    public void drawImage(final Image img, final Rectangle dest, final Rectangle src, final int srcUnit) {
        g().drawImage(img.getNativeImage(),
                dest.getX(), dest.getY(), dest.getRight(), dest.getBottom(),
                src.getX(), src.getY(), src.getRight(), src.getBottom(), null);
    }

    /** Fills the rectangle with the brush. */
    public void fillRectangle(final Brush brush, final RectangleF rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** Fills the rectangle with the brush. */
    public void fillRectangle(final Brush brush, final float x, final float y, final float width, final float height) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        Graphics2D gr = g();
        java.awt.Paint saved = gr.getPaint();
        gr.setPaint(brush.toPaint());
        gr.fill(new Rectangle2D.Float(x, y, width, height));
        gr.setPaint(saved);
    }

    private FontRenderContext renderContext() {
        return g().getFontRenderContext();
    }

    private static String[] lines(final String text) {
        return text.replace("\r\n", "\n").split("\n", -1);
    }

    private static String measured(final String line, final StringFormat format) {
        if (format != null && (format.getFormatFlags() & 0x800) != 0) {
            return line;
        }
        int end = line.length();
        while (end > 0 && line.charAt(end - 1) == ' ') {
            end--;
        }
        return line.substring(0, end);
    }

    /**
     * The size of the text in the font, with the padding of the default format (a sixth of the
     * em size on each side).
     */
    public SizeF measureString(final String text, final Font font) {
        return measureString(text, font, null);
    }

    /**
     * The size of the text in the font, laid out with the format; a typographic format adds no
     * padding.
     */
    public SizeF measureString(final String text, final Font font, final StringFormat format) {
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (text == null || text.isEmpty()) {
            return new SizeF(0, 0);
        }
        java.awt.Font awt = font.toAwtFont();
        FontRenderContext frc = renderContext();
        float width = 0;
        String[] lines = lines(text);
        for (String line : lines) {
            String part = measured(line, format);
            if (!part.isEmpty()) {
                width = Math.max(width, (float) awt.getStringBounds(part, frc).getWidth());
            }
        }
        LineMetrics metrics = awt.getLineMetrics("Hg", frc);
        float lineHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        float height = lineHeight * lines.length;
        if (format == null || !format.isTypographic()) {
            width += font.getSizeInPixels() / 3f;
        }
        return new SizeF(width, height);
    }

    /**
     * Draws the text in the rectangle with the font and brush; alignment 0 near, 1 centre, 2 far.
     */
    public void drawString(final String text, final Font font, final Brush brush, final RectangleF layout,
                           final StringFormat format) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        Graphics2D gr = g();
        java.awt.Font awt = font.toAwtFont();
        FontRenderContext frc = renderContext();
        LineMetrics metrics = awt.getLineMetrics("Hg", frc);
        float lineHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        float padding = format == null || !format.isTypographic() ? font.getSizeInPixels() / 6f : 0f;
        int alignment = format == null ? 0 : format.getAlignment();
        int lineAlignment = format == null ? 0 : format.getLineAlignment();
        String[] lines = lines(text);
        float total = lineHeight * lines.length;
        float top = layout.getY();
        if (lineAlignment == 1) {
            top += (layout.getHeight() - total) / 2f;
        } else if (lineAlignment == 2) {
            top += layout.getHeight() - total;
        }
        java.awt.Paint savedPaint = gr.getPaint();
        java.awt.Font savedFont = gr.getFont();
        gr.setPaint(brush.toPaint());
        gr.setFont(awt);
        try {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                float width = (float) awt.getStringBounds(line, frc).getWidth();
                float x = layout.getX() + padding;
                if (alignment == 1) {
                    x = layout.getX() + (layout.getWidth() - width) / 2f;
                } else if (alignment == 2) {
                    x = layout.getX() + layout.getWidth() - width - padding;
                }
                float baseline = top + i * lineHeight + metrics.getAscent();
                gr.drawString(line, x, baseline);
            }
        } finally {
            gr.setPaint(savedPaint);
            gr.setFont(savedFont);
        }
    }

    /**
     * Releases the drawing surface; the image stays.
     */
    @Override
    public void dispose() {
        if (this.g != null) {
            this.g.dispose();
            this.g = null;
        }
    }
}
