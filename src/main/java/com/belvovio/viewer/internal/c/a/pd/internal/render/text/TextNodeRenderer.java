/*
 * Draws one DOM text node character by character and reports its bounds. getGlyphs builds one
 * TextChar per character of the node value and keeps that list. renderText and computeTextBounds
 * iterate the stored field directly, so getGlyphs must have run before either of them. renderText
 * gives each visible character its own translate, rotate and optional small-caps scale, then fills
 * it as text and strokes its TrueType outline in paint-order. computeTextBounds applies the same
 * kind of per-character transform to union measured boxes, and getBounds caches that union.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.text;

import com.belvovio.viewer.internal.c.a.pd.internal.blocks.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.PaintOrderParser;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.TextChar;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.renderer.RendererContext;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// represents textual HTML node block.
/// </summary>
public class TextNodeRenderer extends ActiveBlock<Text> {
    /**
     Number of units per EM.
     */
    private static final float unitsPerEm = 20480F;
    /**
     Names of the paint-order values: text fill, or drawing the glyph path.
     */
    private static final NameIndex paintProperties = new NameIndex(
            /**
             refer to text fill property.
             */
            "fill",
            /**
             refer to text stroke property.
             */
            "stroke",
            /**
             refer to text marker property.
             */
            "markers");
    /**
     text characters.
     */
    private GenericList<TextChar> glyphs;
    /**
     Cached rendered text bound.
     */
    private RectangleF cachedBounds = null;

    /**
     Initializes a new instance of the {@link TextNodeRenderer} class.
     @param node    DOM text node.
     @param rendererContext    the Renderer context object.
     */
    public TextNodeRenderer(Text node, RendererContext rendererContext) {
        // The node and context go straight to ActiveBlock; the glyph list and the cached bounds
        // stay unset until first use.
        super(node, rendererContext);
    }

    /**
     Represents the character collection for this text node.
     */
    @Override
    public GenericList<TextChar> getGlyphs() {
        // Built only once: later calls return the same list even if the node value changes
        // afterwards.
        if (glyphs == null) {
            char[] chars = StringHelper.toCharArray(getNode().getNodeValue());
            glyphs = new GenericList <TextChar>(chars.length);
            for (char ch : chars) {
                glyphs.addItem(new TextChar(this, ch));
            }
        }
        return glyphs;
    }

    /**
     Renders the block.
     */
    @Override
    public void renderText (DefaultBlock block) {
        // This outer save pairs with the restore after the loop, so the font, size and style set
        // here fall inside that pair.
        block.getRenderContext().saveState();
        block.getRenderContext().getGraphicContext().setFont(getTextProperties().getFontProperties().getFont());
        block.getRenderContext().getGraphicContext().setFontSize(getTextProperties().getFontProperties().getFontSize());
        block.getRenderContext().getGraphicContext().setFontStyle(getTextProperties().getFontProperties().getFontStyle());

        // Starts empty and is only filled by parsing when the paint-order text is not exactly
        // "normal"; in the normal case it is never read.
        GenericList<CSSPrimitiveValue> list = new GenericList <CSSPrimitiveValue>();
        boolean isNormalString = "normal".equals(getTextProperties().getPaintProperties().getPaintOrder().getCSSText());
        if (!isNormalString) {
            list = PaintOrderParser.parse(getTextProperties().getPaintProperties().getPaintOrder());
        }

        Iterator iterator = glyphs.iterator();
        try {
            while (iterator.hasNext()) {
                TextChar i = (TextChar) iterator.next();
                if (i.visible) {
                    // With more than one glyph, each character gets its own save and restore so
                    // its transform does not stack onto the next one. A single glyph relies on the
                    // outer pair instead.
                    if (glyphs.size() > 1) {
                        block.getRenderContext().saveState();
                    }
                    // Places the character: the fill is drawn at PointF.Empty and the outline in
                    // its own scaled coordinates, so this matrix alone positions both.
                    Matrix matrix = new Matrix(1F, 0F, 0F, 1F, i.x, i.y);
                    matrix.rotate(i.rotate);

                    String output;
                    // For font variant 2, a lowercase character is scaled by the small-caps factor
                    // on both axes, and every character is drawn uppercased.
                    if (getTextProperties().getFontProperties().getFontVariant() == 2) {
                        if (Char.isLower(i.character)) {
                            matrix.scale(getTextProperties().getFontProperties().getSmallCapsScale(),
                                    getTextProperties().getFontProperties().getSmallCapsScale());
                        }
                        output = StringHelper.toUpper(Char.toString(i.character));
                    }
                    else {
                        output = Char.toString(i.character);
                    }
                    block.getRenderContext().getGraphicContext().transform(matrix);
                    // With normal order the fill is drawn first, so the outline is drawn over it.
                    if (isNormalString) {
                        renderGlyphFill(block, output);
                        renderGlyphOutline(block, i);
                    }
                    else {
                        Iterator valueIterator = list.iterator();
                        try {
                            while (valueIterator.hasNext()) {
                                CSSPrimitiveValue li = (CSSPrimitiveValue) valueIterator.next();
                                // Each listed value is matched by name: index 0 fills, index 1
                                // strokes the outline, and any other index draws nothing.
                                switch (paintProperties.indexOf(li.getCSSText())) {
                                    case 0:
                                        this.renderGlyphFill(block, output);
                                        break;
                                    case 1:
                                        this.renderGlyphOutline(block, i);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstance(valueIterator, Disposable.class)) {
                                ((Disposable) valueIterator).dispose();
                            }
                        }
                    }
                    if (glyphs.size() > 1) {
                        block.getRenderContext().restoreState();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Undoes the outer save once every per-glyph pair has been restored.
        block.getRenderContext().restoreState();
    }

    /**
     Renders the Glyph outline.
     @param i    The Text character object.
     */
    private void renderGlyphOutline (DefaultBlock block, TextChar i) {
        // Draws only when a stroke brush is set or the block is outline-only, and skips space
        // characters.
        if (getTextProperties().getPaintProperties().getStroke() != null || block.isOutlineOnly()) {
            if (!Char.equals(i.character, ' ')) {
                // Outline coordinates are scaled by fontSize / unitsPerEm; for example, fontSize
                // 10.24 gives 10.24 / 20480 = 0.0005.
                float scale = block.getRenderContext().getGraphicContext().getFontSize () / unitsPerEm;
                // The outline comes from the TrueType glyph table, so the current font is taken as
                // a TrueTypeFont.
                TrueTypeFont font = TypeHelper.cast(block.getRenderContext().getGraphicContext().getFont(), TrueTypeFont.class);
                CharMapper mapper = new CharMapper(font, false);
                int glyphIndex = mapper.getGlyphIndex(i.character);
                // This local list shadows the glyphs field; it holds the font's glyphs and is
                // indexed by the value the mapper returned.
                final IGenericList<Glyph> glyphs = mapper.getGlyphs();
                // ContentRenderer replays the outline's text element, line paths and curves into
                // the render context.
                ContentRenderer builder = new ContentRenderer(block.getRenderContext());
                block.getRenderContext().getGraphicContext().setStrokeBrush(getTextProperties().getPaintProperties().getStroke());
                block.getRenderContext().getGraphicContext().setMiterLimit(getTextProperties().getPaintProperties().getStrokeMiterLimit());
                // The stroke width in points is divided by scale, so a 1 pt stroke with scale
                // 0.0005 sets a line width of 2000.
                block.getRenderContext().getGraphicContext().setLineWidth((float)getTextProperties().getPaintProperties().getStrokeWidth().getValue(UnitType.PT) / scale);
                TextElement path = glyphs.get_Item(glyphIndex).getOutline();
                // Shrinks the outline from font units by scale on both axes with no translation,
                // before accept replays it.
                path.transform(new AffineMatrix(scale, 0F, 0F, scale, 0F, 0F));
                path.accept(builder);
            }
        }
    }

    /**
     Renders the Glyph fill.
     @param output the output character.
     */
    private void renderGlyphFill (DefaultBlock block, String output) {
        // Fill is skipped in outline-only mode or when there is no fill brush.
        if (getTextProperties().getPaintProperties().getFill() != null && !block.isOutlineOnly()) {
            block.getRenderContext().getGraphicContext().setFillBrush(getTextProperties().getPaintProperties().getFill());
            // Drawn at PointF.Empty because the context's current transform already positions the
            // character.
            block.getRenderContext().drawTextAt(output, PointF.Empty.copy());
        }
    }

    /**
     Computes the text bounds, according to the current text position and transformation.
     */
    public RectangleF computeTextBounds() {
        // Stays null until the first visible glyph, so a node with no visible glyphs returns null.
        RectangleF startRect = null;
        Iterator iterator = glyphs.iterator();
        try {
            while (iterator.hasNext()) {
                TextChar i = (TextChar) iterator.next();
                if (i.visible) {
                    // Translate, rotate and, for a lowercase character with font variant 2, the
                    // small-caps scale, in the order renderText applies them.
                    Matrix matrix = new Matrix();
                    matrix.translate(i.x, i.y);
                    matrix.rotate(i.rotate);
                    String output;
                    if (getTextProperties().getFontProperties().getFontVariant() == 2) {
                        if (Char.isLower(i.character)) {
                            matrix.scale(getTextProperties().getFontProperties().getSmallCapsScale(), getTextProperties().getFontProperties().getSmallCapsScale());
                        }

                        output = StringHelper.toUpper(Char.toString(i.character));
                    }
                    else {
                        output = Char.toString(i.character);
                    }
                    // The size comes from measuring the possibly uppercased string and is not
                    // rotated or scaled; only the origin point goes through the matrix.
                    SizeF size = getTextProperties().getFontProperties().measureString(output).getSize();
                    // The untransformed top-left is (0, −ascent). For example, a glyph at (10, 20)
                    // with no rotation and ascent 8 gets a top-left of (10, 12).
                    PointF point = new PointF(0, 0);
                    point.setY(point.getY() - getTextProperties().getFontProperties().getFont().getAscent(getTextProperties().getFontProperties().getFontSize()));
                    PointF[] points = { point };
                    matrix.transformPoints(points);
                    if (startRect == null) {
                        startRect = new RectangleF(points[0].copy(), size.copy());
                    }
                    else {
                        // Each later box is merged into the running rectangle with
                        // RectangleF.union.
                        startRect = RectangleF.union(startRect.copy(), new RectangleF(points[0].copy(), size.copy())).copy();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Only a non-null result is converted from pixels to points.
        if (startRect != null) {
            startRect = UnitConverter.pixelsToPointsRect(startRect.copy()).copy();
        }
        return startRect;
    }

    /**
     Gets the bounds.
     */
    @Override
    public RectangleF getBounds() {
        // Once cached, the same rectangle object is returned on every later call.
        if (cachedBounds != null) {
            return cachedBounds;
        }

        // A null result is not cached, so a node without visible glyphs is recomputed on each call
        // and gets RectangleF.EMPTY.
        if (computeTextBounds() == null)
            return RectangleF.EMPTY;

        // computeTextBounds runs a second time here, and that second result is the value cached.
        cachedBounds = computeTextBounds().copy();
        return cachedBounds;
    }
}
