/*
 * An abstract drawing target that holds shared settings and leaves the drawing operations to
 * subclasses. The settings are the graphics state, output naming, the clip, stroke style, color,
 * alpha and scale. A copy shares the clip holder and the image cache with its source, but gets its
 * own Color and StrokeStyle objects. drawTextLine rasterizes a page at 300 dpi into image bytes
 * once per path and page number. It then draws those bytes through the subclass's drawImage, and
 * later requests reuse the cached bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PartBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFileFactory;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GraphicsBase {
    private GraphicsState state;
    private String baseName;
    private OutputFileFactory outputFileFactory;
    /**
     * Held in a one-element array so that copies share it.
     */
    private final DrRectangle[] clip;
    private StrokeStyle strokeStyle;
    private Color color;
    private float alpha = 1;
    private float scale = 1;
    /**
     * Keyed by path, then by page number. Copies share it by reference, so a page rendered through
     * one copy is reused by the others.
     */
    private Map<String, Map<Integer, byte[]>> imageCache = new HashMap<>();

    public GraphicsBase() {
        clip = new DrRectangle[1];
    }

    public abstract void clear();

    /**
     * State, base name and output file factory are shared references. Color is rebuilt from its
     * four channels, and the stroke style is rebuilt from its parts, so the copy holds its own
     * StrokeStyle object.
     */
    protected GraphicsBase(GraphicsBase other) {
        state = other.state;
        baseName = other.baseName;
        outputFileFactory = other.outputFileFactory;
        clip = other.clip;
        if (other.color != null) {
            color = new Color(other.color.getRed(), other.color.getGreen(), other.color.getBlue(), other.color.getAlpha());
        }
        if (other.strokeStyle != null) {
            strokeStyle =
                    new StrokeStyle(
                            other.strokeStyle.getColor(),
                            other.strokeStyle.getWidth(),
                            other.strokeStyle.getJoin(),
                            other.strokeStyle.getDash(),
                            other.strokeStyle.getCap());
        }
        scale = other.scale;
        alpha = other.alpha;
        imageCache = other.imageCache;
    }

    GraphicsState getState() {
        return state;
    }

    void setState(GraphicsState state) {
        this.state = state;
    }

    String getBaseName() {
        return baseName;
    }

    void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    OutputFileFactory getOutputFileFactory() {
        return outputFileFactory;
    }

    void setOutputFileFactory(OutputFileFactory outputFileFactory) {
        this.outputFileFactory = outputFileFactory;
    }

    DrRectangle getClip() {
        return clip[0];
    }

    void setClip(DrRectangle clip) {
        this.clip[0] = clip;
    }

    public abstract int getElementCount();

    public abstract boolean isSupported();

    public abstract String getName();

    /**
     * The base returns null, so callers need a subclass that overrides it.
     */
    public GraphicsBase copy() {
        return null;
    }

    public void restore() {}

    public abstract void begin();

    public abstract void finish();

    public abstract void addPoint(float x, float y);

    public abstract void clearStacks();

    /**
     * The text is ignored here; the base only clears the stacks.
     */
    void addText(String s) {
        clearStacks();
    }

    public abstract void addTextBox(Rectangle2D rectangle, StrokeStyle brush, String stringFormat);

    public abstract void transform(AffineTransform matrix);

    public abstract void clip(Shape rectangle);

    public StrokeStyle getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(StrokeStyle value) {
        // A null value throws NullPointerException. A value equal to the current one leaves the
        // existing object in place.
        if (value.equals(strokeStyle)) {
            return;
        }

        strokeStyle = value;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color value) {
        // A null value throws NullPointerException. An equal color keeps the existing object.
        if (value.equals(color)) {
            return;
        }

        color = value;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    protected void onSave() {}

    protected void onRestore() {}

    public abstract void drawTextRun(String text, float x, float y, List<TextMatrix> innerMatrices);

    public abstract void fill(Shape rect);

    public abstract void stroke(Shape rect);

    /**
     * Pads an odd-length dash array with a near-zero entry, so [3, 2, 1] becomes [3, 2, 1,
     * 0.0001]. Null, empty and even-length arrays are left as they are. A stroke style must be set
     * first.
     */
    void normalizeDashArray() {
        if ((getStrokeStyle().getDashArray() == null) || (getStrokeStyle().getDashArray().length == 0)) {
            return;
        }
        float[] dashArray = getStrokeStyle().getDashArray();
        if (dashArray.length % 2 == 0) {
            return;
        }
        float[] temp = Arrays.copyOf(dashArray, dashArray.length + 1);
        temp[temp.length - 1] = 0.0001f;
        getStrokeStyle().setDashArray(temp);
    }

    public abstract void drawImage(Point2D position, Dimension2D dimension, byte[] data);

    void drawTextLine(Point2D offset,
                      Dimension2D range,
                      String path,
                      List<Page2> documentContainer,
                      int page) {
        // Integer.MIN_VALUE marks an unspecified page, which is treated as page 1.
        if (page == Integer.MIN_VALUE) {
            page = 1;
        }
        if (tryDrawCached(offset, range, path, page)) {
            return;
        }

        Map<Integer, byte[]> forSmth = imageCache.get(path);
        if (forSmth == null) {
            imageCache.put(path, forSmth = new HashMap<>());
        }

        // Page numbers are one-based, and a page past the end clamps to the last page. For
        // example, page 7 of 5 renders the fifth page but caches it under 7. A page below 1 makes
        // the index negative, so get throws.
        byte[] data = renderPage(documentContainer.get(Math.min(page, documentContainer.size()) - 1));
        forSmth.put(page, data);
        drawImage(offset, range, data);
    }

    private boolean tryDrawCached(Point2D offset, Dimension2D range, String path, int page) {
        Map<Integer, byte[]> forSmth = imageCache.get(path);
        if (forSmth == null) return false;
        byte[] data = forSmth.get(page);
        if (data == null) return false;
        drawImage(offset, range, data);
        return true;
    }

    private static byte[] renderPage(Page2 page) {
        // Pixel size converts the page's 96-per-inch size to 300 dpi. For example, 816 by 1056
        // becomes 2550 by 3300.
        final float resolution = 300;

        RasterImage2 frame =
                new RasterImage2(
                        (int) (page.getWidth() * resolution / 96),
                        (int) (page.getHeight() * resolution / 96),
                        resolution,
                        resolution);
        try {
            DrawingSurface container = new DrawingSurface(frame);
            try {
                container.getNative().setTextRenderingHint(2);
                container.getNative().setSmoothingMode(7);

                GlyphStrokeRenderer drawer = new GlyphStrokeRenderer(false);
                drawer.render(page, container.getNative());

                PartBuffer stream = new PartBuffer();
                try {
                    frame.saveWithFormat(stream, 5);
                    // The bytes are taken before the finally blocks dispose the stream, the
                    // surface and the image, in reverse order of creation.
                    return stream.toByteArray();
                } finally {
                    if (stream != null) stream.dispose();
                }
            } finally {
                if (container != null) container.dispose();
            }
        } finally {
            if (frame != null) frame.dispose();
        }
    }
}
