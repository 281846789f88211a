/*
 * Builds and holds vector paths whose children are Subpath or nested GraphicsPath elements,
 * together with the pen, brush and fill mode used to draw them. The static factories wrap one
 * Subpath made from points, a rectangle or a line, and createTextScaled turns a string into one
 * child path per character, each placed by its own scale-and-translate transform. Visitors walk
 * the path through accept. The clipping hooks take their stroke width and pen from this path's
 * pen. The initialized flag makes applyClip swap in a copy of the pen only once after each setPen.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.geometry.bounds.TransformedBounds;
import com.belvovio.viewer.internal.c.a.cd.g.collections.AttributeMap;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.calendar.StringInfo;
import com.belvovio.viewer.internal.calendar.TextElementEnumerator;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.copy.ElementCache;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.GlyphEntry;
import com.belvovio.viewer.internal.font.truetype.GlyphIndexMap;
import com.belvovio.viewer.internal.font.truetype.GlyphPathBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding.UnitConverter;

@MarkerAttribute
public class GraphicsPath extends TransformedBounds implements ItemVisitor {
    /**
     * Cleared by setPen and set by applyClip, so the pen replacement in applyClip happens once per
     * pen assignment.
     */
    private boolean initialized = false;
    private Pen pen;
    private Brush2 brush;
    private int fillMode = 0;
    private TextStyleKey tag;

    public GraphicsPath() {
    }

    public GraphicsPath(Pen pen) {
        this.pen = pen;
    }

    public Pen getPen() {
        return this.pen;
    }

    public void setPen(Pen value) {
        this.pen = value;
        // Resetting the flag makes the next applyClip pass treat this pen as not yet processed.
        this.initialized = false;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void setInitialized(boolean value) {
        this.initialized = value;
    }

    public Brush2 getBrush() {
        return this.brush;
    }

    public void setBrush(Brush2 value) {
        this.brush = value;
    }

    public final int getFillMode() {
        return this.fillMode;
    }

    public final void setFillMode(int value) {
        this.fillMode = value;
    }

    /**
     * Only the last child decides the result, and a nested GraphicsPath is asked in turn, so the
     * answer comes from the deepest last Subpath; an empty path or a last child of any other type
     * counts as open.
     */
    public final boolean isClosed() {
        if (this.getChildCount() == 0) {
            return false;
        }
        Element2 last = this.getChild(this.getChildCount() - 1);
        Subpath ss = TypeHelper.tryCast(last, Subpath.class);
        if (ss != null) {
            return ss.isClosed();
        }
        GraphicsPath gs = TypeHelper.tryCast(last, GraphicsPath.class);
        if (gs != null) {
            return gs.isClosed();
        }
        return false;
    }

    public TextStyleKey getTag() {
        return this.tag;
    }

    @Override
    public void setTag(TextStyleKey value) {
        this.tag = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // Hidden paths are skipped whole. Visible ones get visitContent before the base class's
        // accept and processElement after it.
        if (this.isVisible()) {
            visitor.visitContent(this);
            super.accept(visitor);
            visitor.processElement(this);
        }
    }

    public static GraphicsPath fromPoints(Vector3[] points, boolean closed) {
        GraphicsPath g = new GraphicsPath();
        g.addChild(Subpath.fromPointsClosed(points, closed));
        return g;
    }

    public static GraphicsPath fromBounds(FloatRectangle result) {
        GraphicsPath g = new GraphicsPath();
        g.addChild(Subpath.fromBounds(result.copy()));
        return g;
    }

    public static GraphicsPath fromLine(Vector3 from, Vector3 to) {
        GraphicsPath g = new GraphicsPath();
        g.addChild(Subpath.fromLine(from, to));
        return g;
    }

    public static GraphicsPath fromPath(TextElement3 text) {
        return GraphicsPath.createText(text.getText(), text.getFont());
    }

    public static GraphicsPath createStyledText(String text, TextMeasure metrics, Brush2 brush, Pen pen) {
        return GraphicsPath.createTextScaled(text, metrics, brush, pen, 1.0f);
    }

    /**
     * Lays out one glyph path per character from left to right. Characters of one grapheme share
     * an x offset, and the offset grows by the grapheme's advance. The returned path owns these
     * children and a final empty child at the end offset. Each child is scaled by size / 20480;
     * for example, size 10240 gives a scalefactor of 0.5.
     */
    public static GraphicsPath createTextScaled(String text, TextMeasure metrics, Brush2 brush, Pen pen,
                                                float scale) {
        float scalefactor = metrics.getSize() / 20480.0f;
        Pen scaledpen = null;
        // Only a pen whose width is not 1 gets a glyph copy with the width divided by scalefactor,
        // for example width 2 at scalefactor 0.5 becomes 4. Otherwise scaledpen stays null, and
        // the glyph children get no pen, while the outer path keeps the original.
        if ((pen != null) && (pen.getWidth() != 1f)) {
            scaledpen = new Pen(pen.getBrush());
            scaledpen.setWidth(pen.getWidth() / scalefactor);
        }

        // get the glyph maps
        FontFace tff = metrics.getFont();
        AttributeMap glyphs;
        GlyphIndexMap charmap;
        // The lookups that fill the glyph map and takeNewGlyphMap run under the font's lock, so
        // other threads that lock the same font cannot interleave with them.
        synchronized (tff) {
            charmap = tff.getCharMap();
            for (int i = 0; i < text.length(); i++) {
                charmap.getGlyphIndex(text.charAt(i));
            }
            glyphs = charmap.takeNewGlyphMap();
        }

        GraphicsPath path = new GraphicsPath();
        float offset = 0f;
        TextElementEnumerator keyEnumerator = StringInfo.enumerateTextElements(text);
        while (keyEnumerator.hasNext()) {
            String grapheme = keyEnumerator.getCurrent();

            GlyphEntry hmetric = tff.getHorizontalMetrics().getEntry(grapheme.charAt(0));
            short xmin = 0;
            short xmax = 0;
            short[] tempXmin = new short[]{xmin};
            short[] tempXmax = new short[]{xmax};
            boolean hasMetrics = tff.getGlyphMetrics(grapheme.charAt(0), tempXmin, tempXmax);
            xmin = tempXmin[0];
            xmax = tempXmax[0];
            // Without glyph metrics the ink extent is taken as 0 up to the advance value from
            // getFlags.
            if (!hasMetrics) {
                xmin = 0;
                xmax = (short) hmetric.getFlags();
            }
            // Worked example with scale 1: xmin 100, xmax 600, advance 700, unitsPerEm 2048 gives
            // 100 + 450 + 50 + 100 = 700, then 700 * 1024 / 2048 = 350. At scale 1 the result
            // always equals the advance. Other scales stretch only 90% of the ink width.
            float gwidth = (xmin + scale * (xmax - xmin) * 0.9f + (xmax - xmin) * 0.1f + (hmetric
                .getFlags() - xmax)) * 1024f / tff.getUnitsPerEm();
            float gadvance = (float) UnitConverter.toTwips(gwidth);

            for (int i = 0; i < grapheme.length(); i++) {
                // Skips the low half of a surrogate pair, so the pair is looked up once through
                // its first char.
                if ((i == 1) && CharHelper.isSurrogate(grapheme.charAt(i))) {
                    continue;
                }
                char ch = grapheme.charAt(i);
                GraphicsPath glyphpath = null;
                // Spaces and no-break spaces get no glyph outline. They still get an empty child
                // below, and the grapheme still advances the offset.
                if ((ch == ' ') || (ch == '\u00a0')) {
                    // that's a space
                } else {
                    int idx = charmap.getGlyphIndex(ch);
                    if (idx != -1) {
                        if (null != glyphs.get(Integer.valueOf(idx))) {
                            glyphpath = ((GlyphPathBuilder) glyphs.get(Integer.valueOf(idx))).buildPath();
                        }
                    }
                }
                if (glyphpath == null) {
                    // add blank subpath (space)
                    glyphpath = new GraphicsPath();
                }
                glyphpath.setBrush(brush);
                glyphpath.setPen(scaledpen);
                glyphpath.setTransform(new Matrix2());
                // Both operations are prepended to a fresh matrix, so offset and the vertical
                // shift are expressed in the same units as gadvance.
                glyphpath.getTransform().scale(scalefactor, scalefactor, MatrixOrder.Prepend);
                glyphpath.getTransform().translate(offset, 20480.0, MatrixOrder.Prepend);
                path.addChild(glyphpath);
            }

            offset += gadvance;
        }

        // instead of making the loop conditional handle the last char outside the loop
        // just so it can handle the final translation.
        // just create a blank subpath for that
        GraphicsPath p = new GraphicsPath();
        p.setTransform(new Matrix2());
        p.getTransform().scale(scalefactor, scalefactor, MatrixOrder.Prepend);
        p.getTransform().translate(offset, 20480.0, MatrixOrder.Prepend);
        path.addChild(p);
        path.setBrush(brush);
        path.setPen(pen);
        return path;
    }

    public static GraphicsPath createText(String text, TextMeasure metrics) {
        return GraphicsPath.createTextWithSize(text, metrics, 1.0f);
    }

    public static GraphicsPath createTextWithSize(String text, TextMeasure metrics, float scale) {
        return GraphicsPath.createTextScaled(text, metrics, null, null, scale);
    }

    /**
     * Expects every direct child to be a Subpath; a nested GraphicsPath child makes the cast throw
     * ClassCastException.
     */
    public final void transform(Matrix2 m) {
        for (int i = 0; i < this.getChildCount(); i++) {
            ((Subpath) this.getChild(i)).transform(m);
        }
    }

    @Override
    protected boolean adjustFlag(boolean clip) {
        if (this.getBrush() != null) {
            return false;
        }
        return clip;
    }

    @Override
    protected double adjustDistance(double distance) {
        // With a pen, the distance is half the pen width (width 3 gives 1.5), and the passed
        // distance is ignored.
        if (this.pen != null) {
            return this.pen.getWidth() / 2.0;
        }
        return distance;
    }

    @Override
    protected Pen adjustClipArea(Pen clip, Matrix2 transform) {
        // This path's own pen, when set, overrides the inherited clip pen before the base class
        // computes the area.
        if (this.getPen() != null) {
            clip = this.getPen();
        }
        return super.adjustClipArea(clip, transform);
    }

    @Override
    protected void applyClip(Pen pen, Matrix2 transform, ElementCache memo) {
        super.applyClip(pen, transform, memo);
        // setPen clears initialized, so the flag must be set after it, as here, or the pen would
        // be copied again on every pass.
        if (!this.initialized) {
            if (this.getPen() != null) {
                this.setPen(pen.copy());
            }
            this.initialized = true;
        }
    }

    /**
     * The pen, brush, content and transform references are assigned to the copy as they are, so
     * the copy shares those objects. Children are copied recursively through copyElement. The tag
     * and the initialized flag are not carried over.
     */
    public final GraphicsPath copy() {
        GraphicsPath p = new GraphicsPath();
        p.pen = this.pen;
        p.brush = this.brush;
        p.content = this.content;
        p.transform = this.transform;
        p.setFillMode(this.fillMode);
        for (int i = 0; i < this.getChildCount(); i++) {
            p.addChild(copyElement(this.getChild(i)));
        }
        return p;
    }

    @Override
    public String toString() {
        return Strings.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"",
            new Object[]{this.getPen(), this.getBrush(), Integer.valueOf(this.getFillMode())});
    }

    /**
     * Anything that is not a Subpath is cast to GraphicsPath, so any other element type throws
     * ClassCastException.
     */
    private static Element2 copyElement(Element2 element) {
        Subpath ss = TypeHelper.tryCast(element, Subpath.class);
        if (ss != null) {
            return ss.copy();
        }
        return ((GraphicsPath) element).copy();
    }
}
