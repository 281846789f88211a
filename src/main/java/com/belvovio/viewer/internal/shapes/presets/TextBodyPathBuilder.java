/*
 * Turns a text frame's precomputed per-character paths and bounds into a flat list of glyph paths,
 * each paired with its bounds and sized to the enclosing shape. The constructor checks that both
 * arrays exist and builds everything at once. getPaths and getBounds then return the results in
 * build order, so the i-th path matches the i-th bound.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class TextBodyPathBuilder extends GroupShape {
    private final TextFrame textBody;
    private final ShapeProperties context;
    private final TextBodyProperties defaultMatrix;
    /**
     * Filled only by buildGlyphs, in step with glyphBounds.
     */
    private ItemList<LayoutResult> glyphPaths;
    private ItemList<GlyphBound> glyphBounds;

    public TextBodyPathBuilder(TextFrame textBody, ShapeProperties context, TextBodyProperties defaultMatrix) {
        if (textBody.getCharBounds() == null || textBody.getCharPaths() == null)
            throw new ArgumentException2("TextBody must contain predefined paths and coordinates");

        this.textBody = textBody;
        this.context = context;
        this.defaultMatrix = defaultMatrix;

        this.glyphPaths = new ItemList<>();
        this.glyphBounds = new ItemList<>();

        buildGlyphs();
    }

    public final LayoutResult[] getPaths() {
        return glyphPaths.toArray(new LayoutResult[0]);
    }

    public final GlyphBound[] getBounds() {
        return glyphBounds.toArray(new GlyphBound[0]);
    }

    /**
     * Returns the union box of the rectangles, or a default Rect2 when there are none; the extreme
     * starting values let the first rectangle set all four edges.
     */
    private Rect2 computeBounds(RectangleF2[] shapes) {
        if (shapes.length == 0)
            return new Rect2();

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        for (RectangleF2 shape : shapes) {
            minX = MathUtils.minDouble(minX, shape.getLeft());
            maxX = MathUtils.maxDouble(maxX, shape.getRight());
            minY = MathUtils.minDouble(minY, shape.getTop());
            maxY = MathUtils.maxDouble(maxY, shape.getBottom());
        }

        return new Rect2(minX, minY, maxX, maxY);
    }

    private void buildGlyphs() {
        RectangleF2[] bounds = textBody.getCharBounds();
        CharPath[] glyphs = textBody.getCharPaths();
        // index walks charPaths and charBounds together, so both arrays need one entry per item
        // counted below, in the order visited, or the lookup runs past their end.
        int index = 0;

        var scaleMultiplier = 4.0;

        // For the two paragraph types checked here the multiplier is reduced. With a 100×50 shape
        // and a 200×200 text box it becomes min(4, 2·max(0.5, 0.25)) = 1.
        if (TypeUtil.isInstance(textBody.getDefaultFormat().getParagraphs(), TwoAdjustGeometryBase.class)
                || TypeUtil.isInstance(textBody.getDefaultFormat().getParagraphs(), LayoutSplitter.class)) {
            var bbox = computeBounds(bounds).normalize();
            scaleMultiplier = MathUtils.minDouble(scaleMultiplier, 2
                    * MathUtils.maxDouble(context.getSize().getWidth() / bbox.getWidth(),
                    context.getSize().getHeight() / bbox.getHeight()));
        }

        for (var paragraph : textBody.getParagraphs()) {
            // A paragraph whose font token is a FontNameToken uses one glyph of its own before its
            // runs, paired with a fresh TextBodyProperties instead of run bounds.
            if (TypeUtil.cast(paragraph.getBodyProperties().getFontToken(), FontNameToken.class) != null) {
                var glyph = glyphs[index];
                var gbounds = bounds[index].copy();
                var scaleX = scaleMultiplier;
                var scaleY = scaleMultiplier;
                glyph.scale(scaleX, scaleY, false);
                glyph.closeFigure();

                glyph.resetTransform();

                glyph.scale(1 / scaleX, 1 / scaleY, false);
                glyph.closeFigure();
                var glyphPath = new LayoutResult(PathConverter.pathFromGeometry(glyph), new TextBodyProperties());
                glyphPaths.addItem(glyphPath);
                glyphBounds.addItem(new GlyphBound(glyphPath,
                        new Rect2(gbounds.getLeft(), gbounds.getTop(), gbounds.getRight(), gbounds.getBottom())));
                index++;
            }

            for (var nc : paragraph.getTextRuns()) {
                var wpNC = TypeUtil.cast(nc, NameValue.class);
                if (wpNC != null) {
                    for (int i = 0; i < wpNC.getText().length(); i++) {
                        // Only non-whitespace characters and tabs take a glyph, so other
                        // whitespace uses no array entry, and a run that is not a NameValue takes
                        // none at all.
                        if (!CharUtils.isWhitespace(wpNC.getText().charAt(i)) || wpNC.getText().charAt(i) == '\t') {
                            var glyph = glyphs[index];

                            var gbounds = bounds[index].copy();
                            var scaleX = scaleMultiplier;
                            var scaleY = scaleMultiplier;

                            glyph.scale(scaleX, scaleY, false);
                            glyph.closeFigure();

                            glyph.resetTransform();

                            glyph.scale(1 / scaleX, 1 / scaleY, false);
                            glyph.closeFigure();
                            var glyphPath = new LayoutResult(PathConverter.pathFromGeometry(glyph), nc.getBounds());
                            glyphPaths.addItem(glyphPath);
                            glyphBounds.addItem(new GlyphBound(glyphPath,
                                    new Rect2(gbounds.getLeft(), gbounds.getTop(), gbounds.getRight(), gbounds.getBottom())));
                            index++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Dimensions getSize() {
        return context.getSize();
    }
}
