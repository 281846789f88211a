/*
 * Drawing surface that records vector output instead of rasterizing it. addPath stores a cloned,
 * fillPath-transformed path with its brush state and pen as a PathEntry. drawString turns text
 * into a GraphicsPath and appends to three lists that stay index-aligned: paths, bounds and run
 * properties. Pixel and image calls throw NotSupportedException2, clipping is ignored, and the
 * surface is an empty rectangle. Callers read the results through the getters after drawing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class PathRecorder extends PathShape2 {

    private ItemList<GraphicsPath> pathList;
    private ItemList<RectangleF2> boundsList;

    private ItemList<TextRunProperties> runList;
    private ItemList<PathEntry> entryList;

    public PathRecorder(int width, int height, float dpiX, float dpiY) {

        super(width, height, dpiX, dpiY);

        initPaths(new Matrix2());

        // The recording lists start empty; getPaths, getBounds and getRunProperties return these
        // same list objects.
        pathList = new ItemList<>();
        boundsList = new ItemList<>();
        runList = new ItemList<>();
        entryList = new ItemList<PathEntry>();
    }

    @Override
    public void addPath(GraphicsPath path, LineFormat2 penProvider, DrawState brushProvider) {
        DrawState s = null;
        // A brush is taken only when its mode is non-zero, and a pen only when it is visible; the
        // results of copyState and copy are stored, not the providers themselves.
        if (brushProvider != null && brushProvider.getMode() != 0) {
            s = brushProvider.copyState();
        }

        LineFormat2 pen = null;
        if (penProvider != null && penProvider.isVisible()) {
            pen = penProvider.copy();
        }

        // A null or pointless path is dropped; otherwise a brush state or any non-null pen
        // provider is enough, so an entry can carry a null pen.
        if (path != null && path.getPointCount() > 0 && ((s != null) || (penProvider != null))) {
            // The clone receives the fillPath transform, so the caller's path is not the one
            // transformed.
            path = (GraphicsPath) path.deepClone();

            if (fillPath != null) {
                path.transform(TransformUtil.copyOf(fillPath));
            }

            entryList.addItem(new PathEntry(path, s, pen));
        }
    }

    @Override
    RectangleF2 getSurface() {
        return new RectangleF2();
    }

    @Override
    void setClipRect(RectangleF2 rect) {
    }

    @Override
    public void drawPixel(PixelFormats color, int x, int y) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawPixelRect(PixelFormats color, int left, int top, int width, int height) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawPixelRectF(PixelFormats color, float left, float top, float width, float height) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawString(String text, RectangleF2 rect, TextRunProperties line) {

        FontValue font = line.getOrCreateFont().toFontValue();
        int fontStyle = font.getStyleFlags();
        FontFamily2 fontFamily = font.getFamily();

        float fontSize = line.getFontSize();

        // h is ascent over line spacing times the font height, in float because the cast applies
        // to the ascent; ascent 800, line spacing 1000 and height 20 give h 16.
        float h = (float) fontFamily.getAscent8(fontStyle) / fontFamily.getLineSpacing(fontStyle) * font.getHeightFor(graphics);

        // This moves the caller's rect up by h plus spacing percent of the size; size 10 with
        // spacing 30 shifts it by 16 + 3 = 19.
        rect.setY(rect.getY() - (h + fontSize * line.getSpacing() / 100.0f));

        // Any non-zero spacing shrinks the glyph size to 66 percent, so 10 becomes 6.6; this
        // happens after the shift above has used the full size.
        if (line.getSpacing() != 0) {
            fontSize *= 0.66f;
        }

        GraphicsPath gp = new GraphicsPath();
        gp.addString(text, font.getFamily(), fontStyle, fontSize, rect.getLocation().toPointF(), paint);

        if (fillPath != null) {
            gp.transform(TransformUtil.copyOf(fillPath));
            // The transformed bounds are written back into rect, so the caller's rectangle also
            // ends up in transformed coordinates.
            fillPath.transformRect(rect.copy()).copyTo(rect);

        }

        // Each call adds one item to all three lists, so index i in each list refers to the same
        // string; bounds get a copy of rect, while runs get line itself.
        pathList.addItem(gp);
        boundsList.addItem(rect.copy());
        runList.addItem(line);
    }

    @Override
    public void drawImage(ImageData content, RectangleF2 layout, RectangleF2 realLayout, ContextBounds context) {
        throw new NotSupportedException2();
    }

    public final ItemList<GraphicsPath> getPaths() {
        return pathList;

    }

    public final ItemList<RectangleF2> getBounds() {
        return boundsList;
    }

    public final ItemList<TextRunProperties> getRunProperties() {
        return runList;
    }

    /**
     * Returns a fresh array, unlike the list getters above.
     */
    public final PathEntry[] getPathEntries() {
        return entryList.toArray(new PathEntry[0]);
    }

    static class PathEntry {

        private GraphicsPath path;

        public final GraphicsPath getPath() {
            return path;
        }

        private void setPath(GraphicsPath value) {
            path = value;
        }

        private DrawState layout;

        public final DrawState getLayout() {
            return layout;
        }

        private void setLayout(DrawState value) {
            layout = value;
        }

        private LineFormat2 lineFormat;

        public final LineFormat2 getLineFormat() {
            return lineFormat;
        }

        private void setLineFormat(LineFormat2 value) {
            lineFormat = value;
        }

        /**
         * Only the path is required; the brush state and the pen may be null.
         */
        public PathEntry(GraphicsPath path, DrawState brushProvider, LineFormat2 pen) {
            if (path == null) {
                throw new ArgumentNullException3("path");
            }
            setPath(path);
            setLayout(brushProvider);
            setLineFormat(pen);
        }
    }
}
