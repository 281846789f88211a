/*
 * Wraps a parsed glyph run as a page element that lazily reads and caches its transform, clip,
 * fill, font size, origin, style simulation, font name and text from the source object. Bounds are
 * computed on first read: the font size is scaled and the origin mapped through the render
 * transform, the text is measured with the font found for the resolved name and style, and the
 * measured size is spanned from the mapped origin. Drawing hands the element itself to a
 * ShapeDrawable, and appendTransform folds a parent's transform into the cached render transform.
 */
package com.belvovio.viewer.internal.drawing.elements;

import com.belvovio.viewer.internal.core.formats.cad.fileformats.dwf.dwfxps.fixedpage.dto.Glyphs;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.BrushNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.GeometryNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.TransformNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.cad.graphics.drawables.ShapeDrawable;
import com.belvovio.viewer.internal.dwfxps.values.ColorValue;
import com.belvovio.viewer.internal.dwfxps.values.IdValue;
import com.belvovio.viewer.internal.dwfxps.values.MatrixValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class GlyphsElement extends PageElement {
    /**
     * A null glyph source throws after super(parent) has run, with the argument reported as
     * element.
     */
    public GlyphsElement(Glyphs glyphs, VisualNode parent) {
        super(parent);
        this.glyphs = glyphs;
        if (glyphs == null) {
            throw new ArgumentNullException2("element");
        }

    }

    private Glyphs glyphs;

    /**
     * A non-empty attribute string takes precedence over the nested transform element even when
     * parsing fails. A failure leaves the cache null, so the string is parsed again on each call.
     */
    public Matrix2 getRenderTransform() {
        if (renderTransform == null) {
            if (!Strings.isNullOrEmpty(glyphs.getRenderTransform())) {
                MatrixValue matrixValue = new MatrixValue();
                if (matrixValue.parse(glyphs.getRenderTransform())) {
                    renderTransform = matrixValue.getMatrix();
                }
            } else if (glyphs.getGlyphsRenderTransform() != null) {
                renderTransform = new TransformNode(glyphs.getGlyphsRenderTransform(), this).createTransform();
            }

        }
        return renderTransform;
    }

    private Matrix2 renderTransform;

    public final GraphicsPath getClip() {
        if (clip == null) {
            if (!Strings.isNullOrEmpty(glyphs.getClip())) {
                IdValue idValue = new IdValue();
                if (idValue.parse(glyphs.getClip())) {
                    clip = idValue.convert();
                }
            } else if (glyphs.getGlyphsClip() != null) {
                clip = new GeometryNode(glyphs.getGlyphsClip(), this).createGeometry();
            }
        }
        return clip;
    }

    private GraphicsPath clip;

    /**
     * A fill string that parses as a colour becomes a solid brush. The nested brush element is
     * used only when the string is null or empty, and a null result is not cached.
     */
    public final Brush2 getFill() {
        if (fill == null) {
            if (!Strings.isNullOrEmpty(glyphs.getFill())) {
                ColorValue colorValue = new ColorValue();
                if (colorValue.parse(glyphs.getFill())) {
                    fill = new SolidBrush2(colorValue.getColor());
                }
            } else if (glyphs.getGlyphsFill() != null) {
                fill = new BrushNode(glyphs.getGlyphsFill(), this).createBrush();
            }
        }
        return fill;
    }

    private Brush2 fill;

    /**
     * NaN marks the field as unread. The source size is narrowed to float, and a NaN source value
     * is fetched again on every call.
     */
    public final float getFontSize() {
        if (FloatUtils.isNaN(fontSize)) {
            fontSize = (float) glyphs.getFontRenderingEmSize();
        }
        return fontSize;
    }

    private float fontSize = Float.NaN;

    /**
     * Uses the same NaN-sentinel caching as the font size, without narrowing.
     */
    public final double getOriginX() {
        if (DoubleUtils.isNaN(originX)) {
            originX = glyphs.getOriginX();
        }
        return originX;
    }

    private double originX = Double.NaN;

    public final double getOriginY() {
        if (DoubleUtils.isNaN(originY)) {
            originY = glyphs.getOriginY();
        }
        return originY;
    }

    private double originY = Double.NaN;

    /**
     * The Integer null sentinel lets 0 be cached as a real result. The name's position in
     * STYLE_SIMULATIONS is mapped with the middle two swapped: None at 0 becomes 0,
     * ItalicSimulation at 1 becomes 2, BoldSimulation at 2 becomes 1, and BoldItalicSimulation at
     * 3 becomes 3. Any other indexOf result becomes 0.
     */
    public final int getStyleSimulations() {
        if (null == styleIndex) {
            styleIndex = 0;
            switch (STYLE_SIMULATIONS.indexOf(glyphs.getStyleSimulations())) {
                case 0: {
                    styleIndex = 0;
                }
                break;
                case 1: {
                    styleIndex = 2;
                }
                break;
                case 2: {
                    styleIndex = 1;
                }
                break;
                case 3: {
                    styleIndex = 3;
                }
                break;
                default: {
                    styleIndex = 0;
                }
                break;
            }
        }


        return styleIndex;
    }

    private Integer styleIndex = null;

    /**
     * The order of these names matters, because the switch cases in getStyleSimulations are keyed
     * on their positions.
     */
    private static final StringIndexMap STYLE_SIMULATIONS = new StringIndexMap("None", "ItalicSimulation", "BoldSimulation", "BoldItalicSimulation");

    /**
     * The device font name is preferred. The font URI is used only when the device name is null,
     * not when it is empty.
     */
    public final String getFontName() {
        if (fontName == null) {
            fontName = glyphs.getDeviceFontName() == null ? glyphs.getFontUri() : glyphs.getDeviceFontName();
        }
        return fontName;
    }

    private String fontName;

    public final String getUnicodeText() {
        if (unicodeText == null) {
            unicodeText = glyphs.getUnicodeString();
        }
        return unicodeText;
    }

    private String unicodeText;

    private Vector3 maxBoundCache;

    /**
     * The cache is filled on first read. computeBounds always sets both caches, so later reads
     * return them without measuring again.
     */
    @Override
    protected Vector3 readMaxBound() {
        if (maxBoundCache == null) {
            computeBounds();
        }
        return maxBoundCache;
    }

    @Override
    protected void setMaxBound(Vector3 maxBoundCache) {
        this.maxBoundCache = maxBoundCache;
    }

    private Vector3 minBoundCache;

    @Override
    protected Vector3 readMinBound() {
        if (minBoundCache == null) {
            computeBounds();
        }
        return minBoundCache;
    }

    @Override
    protected void setMinBound(Vector3 minBoundCache) {
        this.minBoundCache = minBoundCache;
    }

    @Override
    public DwfWhipDrawable createDrawable() {
        return new ShapeDrawable(this);
    }

    @Override
    void appendTransform(Matrix2 transform) {
        if (getRenderTransform() != null) {
            renderTransform.multiply(transform, MatrixOrder.Append);
        } else {
            renderTransform = transform;
        }

    }

    /**
     * Size and origin fall back to 0 and (0,0) when the source values are NaN, and only real
     * values are scaled or mapped. For example, font size 12 under a transform with scale -2
     * becomes 24, and origin (10,20) is mapped through the transform. If the text then measures
     * 100 by 30, the bounds run from the mapped origin to that point plus (100,30).
     */
    private void computeBounds() {
        float size = 0;
        if (!FloatUtils.isNaN(getFontSize())) {
            size = getFontSize();
        }

        Vector3 origin = new Vector3(0.0, 0.0);
        if (!DoubleUtils.isNaN(getOriginX()) && !DoubleUtils.isNaN(getOriginY())) {
            origin = new Vector3(getOriginX(), getOriginY());
        }

        if (getRenderTransform() != null) {
            if (!FloatUtils.isNaN(getFontSize())) {
                size *= MathOps.abs(getRenderTransform().getScale());
            }
            if (!DoubleUtils.isNaN(getOriginX()) && !DoubleUtils.isNaN(getOriginY())) {
                origin = getRenderTransform().transformPoint(origin);
            }
        }
        int styleSimulations = getStyleSimulations();
        // A null or empty font name, and likewise a null or empty text, is replaced by the empty
        // string before the font lookup and measuring.
        String fontName = Strings.EMPTY;
        if (!Strings.isNullOrEmpty(getFontName())) {
            fontName = getFontName();
        }

        FontFace fontFace = FontManager.getInstance().getFont(fontName, styleSimulations, null);
        TextMeasure textMeasure = new TextMeasure(size, styleSimulations, fontFace);

        String text = Strings.EMPTY;
        if (!Strings.isNullOrEmpty(getUnicodeText())) {
            text = getUnicodeText();
        }

        // The measured size is copied before use. Min and max go through the overridden setters,
        // so they land in the caches read by readMinBound and readMaxBound.
        FloatDimension textSize = textMeasure.measureText(text).copy();
        setMinBound(origin);
        setMaxBound(new Vector3(origin.getX() + textSize.getWidth(), origin.getY() + textSize.getHeight()));
    }
}
