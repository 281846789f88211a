/*
 * Turns SVG text into drawable content on a CanvasShape, either as a font-based text run
 * (TextElement2) or as separate glyph outline paths. resolveStyle folds an element's attributes,
 * layered over its parent's, into a TextStyle, and resolveFontFamily maps a font-family list to an
 * installed, cached or document-supplied font. addText and addPositionedText pick between a normal
 * run, per-glyph outlines from an SVG font face in fontFaces, and the built-in "ArialCustom"
 * outlines; addUseElement draws glyphs named through symbolRefs. A shared cursor (currentX,
 * currentY) is set by updatePosition or addPositionedText and moved forward by each drawn run, so
 * the next span starts where the last one ended; refAdvance does the same for addUseElement.
 * Shapes, paints, units and transforms are handed off to SvgElementRenderer, UnitConverter and
 * TransformParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ColorPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.util.NumberFormatter;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.glyphs.FontFace;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.glyphs.FontGlyph;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.glyphs.FontLibrary;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.graphics.Defaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.BinaryDataRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.WoffDecoder;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.regex.RegexGroup;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.regex.RegexMatcher;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.resources.ResourceItem;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.resources.TiffResource;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.fontsets.FontCollection;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.fontsets.FontCollectionReader;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.fontsets.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.imaging.internal.rendering.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.generic.AliasEntry;
import com.belvovio.viewer.internal.vendor.engine.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

class SvgTextRenderer {

    /**
     * Used with FloatOps.format wherever a number is written into an attribute string or into
     * units-per-em, so the text always uses '.' as the decimal separator, whatever the system
     * locale is.
     */
    private static final CultureInfo3 defaultCulture = new CultureInfo3("en-US");
    /**
     * Divisor for small-caps text, which is upper-cased and drawn smaller: a 20-unit font becomes
     * MathUtils.round(20 / 1.3) = round(15.38) = 15.
     */
    private static final float smallCapsScale = 1.3f;

    /**
     * Reads the CSS "font" shorthand as optional style, variant, weight, size and line-height
     * parts in that fixed order, with the rest as the family list. For "italic bold 12px Arial,
     * sans-serif" the groups are style=italic, weight=bold, size=12px and family="Arial,
     * sans-serif".
     */
    private final RegexPattern fontShorthandPattern
            = new RegexPattern(
                    "\\s*(?<style>normal|italic|oblique)?"
                    + "\\s*(?<variant>normal|small\\-caps)?"
                    + "\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?"
                    + "\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?"
                    + "\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?"
                    + "\\s*(?<family>.*\\s*)",
                    74);
    /**
     * Raw font bytes keyed by the font-family string that resolveFontFamily loaded them for, with
     * WOFF data already converted. buildGlyphRun builds its Font2 from these bytes when the
     * style's fontName has an entry.
     */
    private final Dictionary2<String, byte[]> fontData = new Dictionary2<String, byte[]>();
    /**
     * SVG font faces keyed by family name. loadFontFaces fills it, and so does addText for rotated
     * text in a built-in font. addText, addPositionedText and addUseElement check it before
     * falling back to ordinary font rendering.
     */
    private final Dictionary2<String, FontFace> fontFaces = new Dictionary2<String, FontFace>();
    /**
     * Maps a reference id (an xlink:href without its '#') to a glyph id in a face's glyphsById
     * table. addUseElement only reads it, so entries must be put in through getSymbolRefs
     * beforehand.
     */
    private final Dictionary2<String, String> symbolRefs = new Dictionary2<String, String>();
    /**
     * Font names that addText draws with the FontLibrary outlines in addGlyphs instead of a Font2
     * text run.
     */
    private final String[] customFontNames = new String[]{"ArialCustom"};
    private static final float defaultFontSize = 10f;
    private static final String defaultFontFamily = "Arial";
    /**
     * Loads the bytes of non-embedded fonts named by URL in the document's font collections,
     * inside resolveFontFamily.
     */
    private final FontResourceProvider fontProvider;
    private final UnitConverter unitConverter;
    private final TransformParser transformHandler;
    private final SvgElementRenderer pathWriter;
    /**
     * Its document's resource items are searched for font collections when no installed or cached
     * font matches; with a null document that search is skipped.
     */
    private final ResourceSource fontSource;
    private final FontRepository fontFactory;
    private static final String textLengthAttr = "textLength";
    private static final String strokeAttr = "stroke";
    /**
     * Horizontal offset added to each glyph that addUseElement draws, growing by 0.7 × font size
     * after each one, so consecutive references sit side by side.
     */
    private float refAdvance = 0;

    SvgTextRenderer(
            SvgElementRenderer pathWriter,
            UnitConverter unitConverter,
            TransformParser transformHandler,
            FontResourceProvider fontProvider,
            ResourceSource fontSource,
            FontRepository fontFactory) {
        this.unitConverter = unitConverter;
        this.transformHandler = transformHandler;
        this.pathWriter = pathWriter;
        this.fontProvider = fontProvider;
        this.fontSource = fontSource;
        this.fontFactory = fontFactory;
    }

    /**
     * Text cursor shared by all text methods of this instance. updatePosition and
     * addPositionedText set it, applyTextAnchor shifts it left, and every drawn run moves currentX
     * right by the run's width.
     */
    private float currentX = 0;
    private float currentY = 0;

    /**
     * defaultStyle carries the bit flags built in buildGlyphRun, or 0 for a plain measuring font.
     */
    private static Font2 createFont(TextStyle style, int defaultStyle, FontRepository makeFont) {
        return makeFont.createFont(style.fontName, style.fontSize, defaultStyle);
    }

    /**
     * Returns the run's width in the style's font, or in Arial at the same size if the repository
     * gives back null for the style's font. Any runtime exception gives 0, so anchoring and cursor
     * advance then treat the text as zero-width.
     */
    private static float measureTextWidth(String text, TextStyle style, FontRepository makeFont) {
        try {
            Font2 font = createFont(style, 0, makeFont);
            if (font == null) {
                font = makeFont.createFont(SvgTextRenderer.defaultFontFamily, style.fontSize, 0);
            }
            return font.measure(text).getWidth();
        } catch (RuntimeException ex) {
            return 0.0f;
        }
    }

    /**
     * Removes every space, carriage return, line feed and tab instead of collapsing them, so "a
     * b\nc" becomes "abc".
     */
    static String normalizeWhitespace(String text) {
        return StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(text, " ", StringUtils.EMPTY), "\r", StringUtils.EMPTY), "\n", StringUtils.EMPTY), "\t", StringUtils.EMPTY);
    }

    public float getRefAdvance() {
        return this.refAdvance;
    }

    /**
     * Lets callers move or reset the offset that addUseElement adds to each glyph's x position.
     */
    public void setRefAdvance(float value) {
        this.refAdvance = value;
    }

    /**
     * Returns the live map, not a copy, so entries put here are exactly what addUseElement looks
     * up.
     */
    public Dictionary2<String, String> getSymbolRefs() {
        return this.symbolRefs;
    }

    /**
     * Draws one text element at the current cursor. Rotated glyphs and SVG-font families go
     * through addTextSpan, "ArialCustom" through addGlyphs, and everything else becomes one
     * TextElement2. The cursor is then moved past the text.
     */
    void addText(SvgElement element, CanvasShape path, FloatSize viewport, RenderState state) {
        try {
            // resolveStyle fills in and returns the style object it is given, so parentStyle and
            // childStyle are the same object, holding the parent's values overlaid by the
            // element's own.
            TextStyle parentStyle = resolveStyle(element.getParent(), null, viewport);
            TextStyle childStyle = resolveStyle(element, parentStyle, viewport);
            // Must run before startX/startY or any span start is taken from currentX, because
            // "middle" or "end" anchoring moves the cursor left by half or all of the text width.
            applyTextAnchor(element, childStyle);
            // A rotate attribute cannot be honoured by a single text run, so for a font
            // FontLibrary knows, each character is drawn as its own outline path, with the
            // rotation added to its transform in addGlyphPath.
            if (element.getAttributes().containsKey("rotate") && FontLibrary.getKnownFonts().contains(childStyle.fontName)) {
                // The face is built only once per font name and then cached in fontFaces; later
                // rotated text in the same font reuses it.
                if (!fontFaces.containsKey(childStyle.fontName)) {
                    FontFace face = new FontFace();
                    FontLibrary loader = new FontLibrary();
                    AttributeMap glyphs;
                    if ("Arial".equals(childStyle.fontName)) {
                        glyphs = loader.getArial();
                    } else if ("Times".equals(childStyle.fontName)) {
                        glyphs = loader.getTimes();
                    } else if ("Courier".equals(childStyle.fontName)) {
                        glyphs = loader.getCourier();
                    } else {
                        // A font in the known list that is not Arial, Times or Courier has no
                        // outline table here, so nothing is drawn and the cursor stays where it
                        // is.
                        return;
                    }
                    face.setFamily(childStyle.fontName);
                    // Kept as a formatted string because addTextSpan computes its glyph scale from
                    // the face's units-per-em text.
                    face.setUnitsPerEm(FloatOps.format(loader.getUnitsPerEm(), defaultCulture));
                    {
                        Iterator<AttributeEntry> glyphs_enumerator = glyphs.iterator();
                        try {
                            while (glyphs_enumerator.hasNext()) {
                                AttributeEntry entry = glyphs_enumerator.next();
                                // Only the first outline for a given character key is kept.
                                if (!face.glyphsByUnicode.containsKey(entry.getKey().toString())) {
                                    face.glyphsByUnicode.put(entry.getKey().toString(), ((FontGlyph) ((FontGlyph) entry.getValue())).getPath());
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(glyphs_enumerator, Disposable.class)) {
                                ((Disposable) glyphs_enumerator).dispose();
                            }
                        }
                    }
                    fontFaces.addItem(childStyle.fontName, face);
                }
                // The span starts at the cursor after anchoring and moves currentX itself, so
                // nothing follows this return.
                addTextSpan(element, path, viewport, childStyle.fontName, childStyle, currentX, currentY, state);
                return;
            }
            {
                // If any loaded SVG font face's name appears in the list StringUtils.splitFirst
                // makes from this element's font-family value, the text is drawn from that face's
                // glyph outlines and normal font rendering is skipped.
                Iterator<AliasEntry> fontFaces_enumerator = fontFaces.iterator();
                try {
                    while (fontFaces_enumerator.hasNext()) {
                        String currentFont = (String) fontFaces_enumerator.next().getKey();
                        if (element.getAttributes().containsKey("font-family") && new ItemList<String>(StringUtils.splitFirst(element.getAttributes().get("font-family").toString(), new String[]{","}, 1)).containsItem(currentFont)) {
                            addTextSpan(element, path, viewport, currentFont, childStyle, currentX, currentY, state);
                            return;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(fontFaces_enumerator, Disposable.class)) {
                        ((Disposable) fontFaces_enumerator).dispose();
                    }
                }
            }
            // Text is trimmed and has the parent's text-transform applied. startX/startY capture
            // the anchored cursor before any drawing moves it.
            String text = getTextContent(element);
            float startX = currentX;
            float startY = currentY;
            AttributeMap tagStyle = element.getParent().getAttributes();
            // The parent's fill is applied first and the element's own fill second, so when both
            // are set the element's value is the one left in fillBrush.
            if (tagStyle.containsKey("fill")) {
                pathWriter.getElementRenderer().getPaint(tagStyle.get("fill").toString()).setBrush(childStyle.fillBrush);
            }
            if (element.getAttributes().containsKey("fill")) {
                pathWriter.getElementRenderer().getPaint(element.getAttributes().get("fill").toString()).setBrush(childStyle.fillBrush);
            }
            // Small caps are faked by upper-casing the text and shrinking the font by
            // smallCapsScale.
            if (tagStyle.containsKey("font-variant") && StringUtils.equals(tagStyle.get("font-variant").toString(), "small-caps")) {
                text = StringUtils.toUpperCase(text);
                childStyle.fontSize = MathUtils.round(childStyle.fontSize / SvgTextRenderer.smallCapsScale);
            }
            // textLength (from the parent) only matters when it is wider than the measured run.
            // Then charSpacing holds the target width and buildGlyphRun spreads the glyphs; a
            // narrower textLength is ignored here. For example, textLength 120 against a measured
            // 100 sets charSpacing to 120.
            if (tagStyle.containsKey(SvgTextRenderer.textLengthAttr)) {
                float fAttribValue = unitConverter.convert(tagStyle.get(SvgTextRenderer.textLengthAttr).toString(), SvgTextRenderer.textLengthAttr, element);
                float textWidth = measureTextWidth(text, childStyle, fontFactory);
                if (fAttribValue > textWidth) {
                    childStyle.charSpacing = fAttribValue;
                }
            }
            // A style font of "ArialCustom" is drawn glyph by glyph from the built-in outline
            // table, and the cursor is not moved afterwards.
            for (String customFont : customFontNames) {
                if (StringUtils.equals(childStyle.fontName, customFont)) {
                    addGlyphs(element, path, text, startX, startY, childStyle, viewport, state);
                    return;
                }
            }
            TextElement2 renderer = buildGlyphRun(childStyle, text, startX, startY);
            {
                // Starts every run from an identity matrix so that applyTransform, when present,
                // works from a known base.
                Matrix2 matrix = new Matrix2(1, 0, 0, 1, 0, 0);
                renderer.setTransform(matrix);
            }
            if (element.getAttributes().containsKey("transform")) {
                transformHandler.applyTransform(element, renderer, viewport);
            }
            path.add(renderer);
            // Moves the cursor by the measured width of the text as drawn, so a following span
            // starts right after this one.
            currentX += measureTextWidth(text, childStyle, fontFactory);
        } catch (RuntimeException e_) {
            // Failures are logged and swallowed, so one bad element never stops the rest of the
            // drawing.
            Logger2.error("Error in addText : " + e_.getMessage());
            Logger2.log(e_);
        }
    }

    /**
     * Draws text glyph by glyph from the SVG font face registered under fontName, moving both a
     * local x and the shared currentX. Any decoration is then added as a filled rectangle across
     * the run. fontName must be a key of fontFaces; all callers pass either a key they just
     * iterated or one they just added.
     */
    void addTextSpan(SvgElement element, CanvasShape path, FloatSize viewport, String fontName, TextStyle style, float startX, float startY, RenderState state) {
        String text = getTextContent(element);
        float x = startX;
        float prevX = x;
        FontFace face = fontFaces.get_Item(fontName);
        int length = text.length();
        CultureInfo3 culture = CultureInfo3.getInvariant();
        for (int i = 0; i < length; i++) {
            char current = text.charAt(i);
            float glyphWidth;
            // Non-space glyphs get the pixel width from measureGlyphWidth. A space is fixed at
            // half the font size, so at 16 units a space advances 8.
            if (current != ' ') {
                glyphWidth = SvgTextRenderer.measureGlyphWidth(current, style);
            } else {
                glyphWidth = style.fontSize / 2f;
            }
            float scale = 1.0f;
            // Outlines are in font units, so the scale is fontSize over units-per-em. If
            // getNumericScale yields 1000 for the face, a 16-unit font gives 0.016. A face with no
            // units-per-em is drawn at scale 1.
            if (!StringUtils.isNullOrEmpty(face.getUnitsPerEm())) {
                scale = style.fontSize / NumberFormatter.getNumericScale(face.getUnitsPerEm(), culture);
            }
            // Glyphs are keyed by the single character as a string. When there is no entry, the
            // face's "missing-glyph" outline is drawn instead if it has one, otherwise nothing is
            // drawn, but the cursor still advances.
            if (face.glyphsByUnicode.containsKey(CharHelper.toText(current))) {
                addGlyphPath(element, face.glyphsByUnicode.get(CharHelper.toText(current)).toString(), scale, x, startY, path, viewport, true, state);
            } else if (face.glyphsByUnicode.containsKey("missing-glyph")) { // render missing glyph box
                addGlyphPath(element, face.glyphsByUnicode.get("missing-glyph").toString(), scale, x, startY, path, viewport, true, state);
            }
            // The local x places the next glyph, and currentX keeps the shared cursor in step for
            // later spans and for the decoration width.
            x += glyphWidth;
            currentX += glyphWidth;
        }
        // Only one decoration is drawn. If several flags are set, underline wins over overline,
        // and overline over line-through, in the y chosen below.
        if (style.underline || style.overline || style.lineThrough) {
            SvgElement decorator = new SvgElement("rect", new AttributeMap(), null);
            decorator.getAttributes().put("stroke", "none");
            if (element.getAttributes().containsKey("fill")) {
                decorator.getAttributes().put("fill", element.getAttributes().get("fill").toString());
            } else {
                decorator.getAttributes().put("fill", "none");
            }
            // The rectangle starts at the span's starting x, which prevX keeps, since x has moved
            // by now.
            decorator.getAttributes().put("x", FloatOps.format(prevX, defaultCulture));
            // Vertical offsets from the baseline for a 20-unit font: underline at startY + 2,
            // overline at startY − 16 (0.8 × size), and line-through at startY − 6.67.
            if (style.underline) {
                decorator.getAttributes().put("y", FloatOps.format(startY + style.fontSize / 10f, defaultCulture));
            } else if (style.overline) {
                decorator.getAttributes().put("y", FloatOps.format(startY - style.fontSize * SvgTextRenderer.glyphHeightRatio, defaultCulture));
            } else if (style.lineThrough) {
                decorator.getAttributes().put("y", FloatOps.format(startY - style.fontSize / 3f, defaultCulture));
            }
            // Because every caller passes the current cursor as startX, currentX − startX equals
            // the total glyph advance of the span.
            decorator.getAttributes().put("width", FloatOps.format(currentX - startX, defaultCulture));
            // Thickness is fontSize / 14, so a 14-unit font gives a 1-unit line.
            decorator.getAttributes().put("height", FloatOps.format(style.fontSize / 14f, defaultCulture));
            if (element.getAttributes().containsKey("transform")) {
                decorator.getAttributes().put("transform", element.getAttributes().get("transform").toString());
            }
            // The synthetic rect goes through the normal container renderer so that it picks up
            // the fill and the element's transform like any SVG rect.
            pathWriter.renderContainer(decorator, path, viewport, true, state);
        }
    }

    /**
     * Bits 2 and 1 are set for italic and bold, bit 4 for underline and bit 8 for line-through.
     */
    private TextElement2 buildGlyphRun(TextStyle style, String text, float startX, float startY) {
        // Flags combine by OR: bold italic underlined text gives 1 | 2 | 4 = 7.
        int fontStyle = 0;
        if (style.italic) {
            fontStyle |= 2;
        }
        if (style.bold) {
            fontStyle |= 1;
        }
        if (style.lineThrough) {
            fontStyle |= 8;
        }
        if (style.underline) {
            fontStyle |= 4;
        }
        Font2 font;
        // A family whose bytes resolveFontFamily loaded from the document is built with FontLoader
        // from those bytes; any other name goes to the font repository.
        if (fontData.containsKey(style.fontName)) {
            BinaryDataRef rf = new BinaryDataRef(fontData.get_Item(style.fontName));
            FontLoader loader = new FontLoader();
            font = new Font2(style.fontSize, fontStyle, loader.loadFont(rf, style.fontName));
        } else {
            font = createFont(style, fontStyle, fontFactory);
        }
        // The measured size is stored in the TextElement2 as the run's extent.
        FloatSize fSize = font.measure(text);
        // The fill brush is wrapped twice for the element's two paint arguments, and the
        // fill/stroke mode is turned into the alignment byte by mapAlignment.
        TextElement2 renderer = new TextElement2(font, ColorPaint.of(style.fillBrush), ColorPaint.of(style.fillBrush), style.strokeWidth, new FloatPoint(startX, startY), text, fSize, 0f, mapAlignment(style.fillMode));
        // charSpacing, which holds a target textLength, is handled before letterSpacing. When both
        // are set, letterSpacing is ignored, and a one-character run is never respaced.
        if (!FloatOps.equals(style.charSpacing, 0.0f) && text.length() > 1) {
            float textWidth = font.measure(text).getWidth();
            if (!FloatOps.equals(style.charSpacing, textWidth)) {
                // Spare width is shared among the gaps between glyphs. With a natural width of 100
                // and a target of 130 over 4 characters, gap = (100 − 130) / 3 = −10, so each
                // glyph's advance grows by 10.
                float gap = (textWidth - style.charSpacing) / (text.length() - 1);
                GraphicsPath.GraphicsPathBuilder builder = new GraphicsPath.GraphicsPathBuilder();
                for (int i = 0; i < text.length(); i++) {
                    char current = text.charAt(i);
                    // Each segment carries only a horizontal advance; the null first argument and
                    // zero offsets are as given to the builder.
                    builder.addSegment(null, font.getMetrics().glyphAdvance(current, font.getSize()) - gap, 0f, 0f);
                }
                renderer.setLayout(builder.build());
            }
        } else if (!FloatOps.equals(style.letterSpacing, 0.0f) && text.length() > 1) {
            // Adds the fixed letterSpacing to each glyph's natural advance. With advances 6, 6, 6
            // and spacing 2, the segments advance 8 each.
            GraphicsPath.GraphicsPathBuilder builder = new GraphicsPath.GraphicsPathBuilder();
            for (int i = 0; i < text.length(); i++) {
                char current = text.charAt(i);
                builder.addSegment(null, font.getMetrics().glyphAdvance(current, font.getSize()) + style.letterSpacing, 0f, 0f);
            }
            renderer.setLayout(builder.build());
        }
        return renderer;
    }

    /**
     * Draws a positioned text child. Its parent's x/y set the cursor absolutely, and dx/dy add to
     * it. Exceptions are swallowed without logging, and nothing past the failing step is drawn.
     */
    void addPositionedText(SvgElement element, CanvasShape path, FloatSize viewport, RenderState state) {
        try {
            SvgElement textElement = element.getParent();
            // The parent's style is resolved first and the element's attributes are layered on it
            // in the same object.
            TextStyle style = resolveStyle(element, resolveStyle(textElement, null, viewport), viewport);
            String text = getTextContent(element);
            // Positions are converted without the viewport, unlike updatePosition. A missing x or
            // y keeps the cursor value left by earlier runs.
            if (textElement.getAttributes().containsKey("x")) {
                currentX = unitConverter.convert(textElement.getAttributes().get("x").toString(), "x", element);
            }
            if (textElement.getAttributes().containsKey("dx")) {
                currentX += unitConverter.convert(textElement.getAttributes().get("dx").toString(), "dx", element);
            }
            if (textElement.getAttributes().containsKey("y")) {
                currentY = unitConverter.convert(textElement.getAttributes().get("y").toString(), "y", element);
            }
            if (textElement.getAttributes().containsKey("dy")) {
                currentY += unitConverter.convert(textElement.getAttributes().get("dy").toString(), "dy", element);
            }
            // Anchoring happens after the explicit position is set, so "middle" centres the text
            // on the given x.
            applyTextAnchor(element, style);
            float startX = currentX;
            float startY = currentY;
            {
                Iterator<AliasEntry> fontFaces_enumerator = fontFaces.iterator();
                try {
                    while (fontFaces_enumerator.hasNext()) {
                        String currentFont = (String) fontFaces_enumerator.next().getKey();
                        if (element.getAttributes().containsKey("font-family") && new ItemList<String>(StringUtils.splitFirst(element.getAttributes().get("font-family").toString(), new String[]{","}, 1)).containsItem(currentFont)) {
                            addTextSpan(element, path, viewport, currentFont, style, currentX, currentY, state);
                            return;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(fontFaces_enumerator, Disposable.class)) {
                        ((Disposable) fontFaces_enumerator).dispose();
                    }
                }
            }
            AttributeMap tagStyle = element.getParent().getAttributes();
            if (tagStyle.containsKey("font-variant") && StringUtils.equals(tagStyle.get("font-variant").toString(), "small-caps")) {
                text = StringUtils.toUpperCase(text);
                style.fontSize = MathUtils.round(style.fontSize / SvgTextRenderer.smallCapsScale);
            }
            if (tagStyle.containsKey(SvgTextRenderer.textLengthAttr)) {
                // Unlike addText, textLength always sets charSpacing here, whether it is wider or
                // narrower than the text, so the run can be squeezed as well as spread.
                style.charSpacing = unitConverter.convert(tagStyle.get(SvgTextRenderer.textLengthAttr).toString(), SvgTextRenderer.textLengthAttr, element);
            }
            TextElement2 renderer = buildGlyphRun(style, text, startX, startY);
            // With a transform, the run is wrapped in its own CanvasShape that carries the parsed
            // matrix, so the transform does not affect sibling shapes.
            if (element.getAttributes().containsKey("transform")) {
                CanvasShape container = new CanvasShape();
                container.add(renderer);
                container.setRenderTransform(MatrixFormatter.toMatrix(transformHandler.parse(element.getAttributes().get("transform").toString(), viewport)));
                path.add(container);
            } else {
                path.add(renderer);
            }
            // Advances by the width of the final text, after any small-caps shrink.
            currentX += measureTextWidth(text, style, fontFactory);
        } catch (RuntimeException e_) {
        }
    }

    /**
     * Reads text-anchor from the parent and shifts the cursor left by part of the measured width.
     * For a 60-unit run at x = 100, "middle" moves the cursor to 70 and "end" to 40; any other
     * value leaves it alone.
     */
    private void applyTextAnchor(SvgElement element, TextStyle style) {
        if (element.getParent().getAttributes().containsKey("text-anchor")) {
            String fontAnchor = element.getParent().getAttributes().get("text-anchor").toString();
            if ("middle".equals(fontAnchor)) {
                float textWidth = measureTextWidth(getTextContent(element), style, fontFactory);
                currentX -= textWidth / 2f;
            } else if ("end".equals(fontAnchor)) {
                float textWidth = measureTextWidth(getTextContent(element), style, fontFactory);
                currentX -= textWidth;
            }
        }
    }

    /**
     * Trims the element's text, then applies the parent's text-transform. The value is matched
     * case-insensitively, and anything other than uppercase or lowercase leaves the text as it is.
     */
    private static String getTextContent(SvgElement element) {
        String text = StringUtils.trim(element.text);
        if (!element.getParent().getAttributes().containsKey("text-transform")) {
            return text;
        }
        String textTransform = element.getParent().getAttributes().get("text-transform").toString().toLowerCase();
        if ("uppercase".equals(textTransform)) {
            text = StringUtils.toUpperCase(text);
        } else if ("lowercase".equals(textTransform)) {
            text = StringUtils.toLowerCase(text);
        }
        return text;
    }

    /**
     * Sets the cursor for a new text element: x/y replace it, and when they are missing it resets
     * to 0. dx/dy are then added, so "x=10 dx=5" puts the cursor at 15. Conversion uses the
     * viewport for relative units.
     */
    void updatePosition(SvgElement element, FloatSize viewport) {
        if (element.getAttributes().containsKey("x")) {
            currentX = unitConverter.convert(element.getAttributes().get("x").toString(), "x", element, viewport);
        } else {
            currentX = 0f;
        }
        if (element.getAttributes().containsKey("dx")) {
            currentX += unitConverter.convert(element.getAttributes().get("dx").toString(), "dx", element, viewport);
        }
        if (element.getAttributes().containsKey("y")) {
            currentY = unitConverter.convert(element.getAttributes().get("y").toString(), "y", element, viewport);
        } else {
            currentY = 0f;
        }
        if (element.getAttributes().containsKey("dy")) {
            currentY += unitConverter.convert(element.getAttributes().get("dy").toString(), "dy", element, viewport);
        }
    }

    /**
     * Scale that addGlyphs applies to the built-in outlines on x.
     */
    private static final float glyphUnitScale = 0.01f;
    /**
     * Share of the font size used for the preview font in measureGlyphWidth and for the overline
     * height above the baseline.
     */
    private static final float glyphHeightRatio = 0.8f;
    /**
     * Font name given to a root style whose element has no font-family.
     */
    private static final String timesRomanFont = "Times-Roman";

    // Renders the glyph into a bitmap and returns the rightmost painted column as its width
    private static float measureGlyphWidth(char glyph, TextStyle style) {
        // Draws the character into a square bitmap twice the font size wide, e.g. 24×24 for size
        // 12, using a font at 0.8 × size. Any runtime exception makes the width 0.
        try {
            // Unreachable from addTextSpan, which handles spaces itself, but other callers get a
            // full font-size width for a space.
            if (glyph == ' ') {
                return style.fontSize;
            }
            float glyphSize = style.fontSize * 2;
            RectangleF2 stepRect = new RectangleF2(0f, 0f, glyphSize, glyphSize);
            Bitmap2 preview = new Bitmap2(TypeHelper.toInt(MathUtils.ceil(glyphSize)), TypeHelper.toInt(MathUtils.ceil(glyphSize)), 137224);
            try {
                Renderer graphics = Renderer.fromBitmap(preview);
                try {
                    graphics.fillRect(Defaults.getTransparent(), stepRect);
                    ImageFont brush = new ImageFont(style.fontName, style.fontSize * SvgTextRenderer.glyphHeightRatio);
                    graphics.drawString(CharHelper.toText(glyph), brush, Defaults.getBlack(), new FloatPoint(0, 0));
                } finally {
                    graphics.dispose();
                }
                // Columns are scanned right to left, and each column bottom to top, so the first
                // marked pixel found lies in the rightmost column with ink. Its index + 1 is the
                // width.
                for (int i = TypeHelper.toInt(MathUtils.ceil(glyphSize - 1)); i >= 0; i--) {
                    for (int m = TypeHelper.toInt(MathUtils.ceil(glyphSize - 1)); m >= 0; m--) {
                        Color2 at = preview.getPixel(i, m);
                        // A pixel counts as inked when any of its red, green or blue channels is
                        // below 255.
                        if ((at.getR() & 0xFF) < 255 || (at.getG() & 0xFF) < 255 || (at.getB() & 0xFF) < 255) {
                            return (float) (i + 1);
                        }
                    }
                }
                // If no pixel is marked, the full preview width (2 × font size) is returned.
                return glyphSize;
            } finally {
                preview.dispose();
            }
        } catch (RuntimeException ex) {
            return 0.0f;
        }
    }

    /**
     * Builds a synthetic path element from an outline string and renders it through the shape
     * renderer. Its transform is the element's own transform, then translate to the glyph origin,
     * optional rotate, then the scale. For startX 10, startY 20 and scale 0.016 with reverseScale,
     * the string ends in something like "translate(10,20) scale(0.016,-0.016)".
     */
    private void addGlyphPath(SvgElement element, String path, float scale, float startX, float startY, CanvasShape colPath, FloatSize viewport, boolean reverseScale, RenderState state) {
        Dictionary2<String, String> styles = new Dictionary2<String, String>();
        styles.addItem("d", path);
        String text = StringUtils.EMPTY;
        if (element.getAttributes().containsKey("transform")) {
            text = StringUtils.concat(text, element.getAttributes().get("transform"));
        }
        text = StringUtils.concat(text, StringUtils.concat(new String[]{" translate(", NumberFormatter.format(Float.valueOf(startX), CultureInfo3.getInvariant()), ",", NumberFormatter.format(Float.valueOf(startY), CultureInfo3.getInvariant()), ")"}));
        if (element.getAttributes().containsKey("rotate")) {
            text = StringUtils.concat(text, StringUtils.concat(new String[]{" rotate(", element.getAttributes().get("rotate").toString(), ")"}));
        }
        text = StringUtils.concat(text, StringUtils.concat(new String[]{" scale(", NumberFormatter.format(Float.valueOf(scale), CultureInfo3.getInvariant()), ","}));
        // A negative y scale flips the outline vertically, since SVG font glyph outlines use an
        // upward y axis while the canvas y axis points down.
        if (reverseScale) {
            text = StringUtils.concat(text, "-");
        }
        text = StringUtils.concat(text, StringUtils.concat(new String[]{NumberFormatter.format(Float.valueOf(scale), CultureInfo3.getInvariant()), ")"}));
        SvgElement textElement = element.getParent();
        // The parent's glyph-orientation-horizontal angle is appended with its sign reversed,
        // after the scale.
        if (textElement.getAttributes().containsKey("glyph-orientation-horizontal")) {
            float rotate = (unitConverter.convert(textElement.getAttributes().get("glyph-orientation-horizontal").toString(), StringUtils.EMPTY, element));
            text = StringUtils.concat(text, StringUtils.concat(new String[]{" rotate(", FloatOps.format(rotate * -1f, defaultCulture), ")"}));
        }
        styles.addItem("transform", text);
        {
            // All other attributes of the element are copied onto the path (trimmed), so fill and
            // stroke carry over. The rotate attribute is skipped, having already been folded into
            // the transform, and so is any key already set, so the built d and transform are never
            // overwritten.
            Iterator<AttributeEntry> style_enumerator = element.getAttributes().iterator();
            try {
                while (style_enumerator.hasNext()) {
                    AttributeEntry scaledStyle = style_enumerator.next();
                    if (!styles.containsKey(scaledStyle.getKey().toString()) && !"rotate".equals(scaledStyle.getKey().toString())) {
                        styles.addItem(StringUtils.trim(scaledStyle.getKey().toString()), StringUtils.trim(scaledStyle.getValue().toString()));
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(style_enumerator, Disposable.class)) {
                    ((Disposable) style_enumerator).dispose();
                }
            }
        }
        // Copies the ordered dictionary into an AttributeMap, the form SvgElement takes.
        AttributeMap scaledStyle = new AttributeMap();
        {
            Iterator<AliasEntry> nameAttr_enumerator = styles.iterator();
            while (nameAttr_enumerator.hasNext()) {
                AliasEntry att = nameAttr_enumerator.next();
                scaledStyle.put(att.getKey(), att.getValue());
            }
        }
        SvgElement pathElement = new SvgElement("path", scaledStyle, null);
        pathWriter.renderShape(pathElement, colPath, viewport, state);
    }

    /**
     * Draws the glyph that an xlink:href names, through symbolRefs and the face's glyphsById
     * table. Nothing happens unless the element's font-family names a loaded face and the
     * reference is known. Any exception, such as a missing xlink:href, is swallowed.
     */
    void addUseElement(SvgElement element, CanvasShape path, FloatSize viewport, RenderState state) {
        try {
            String fontFamily = StringUtils.EMPTY;
            if (element.getAttributes().containsKey("font-family")) {
                fontFamily = element.getAttributes().get("font-family").toString();
            }
            FontFace face;
            if (fontFaces.containsKey(fontFamily)) {
                face = fontFaces.get_Item(fontFamily);
            } else {
                return;
            }
            String href = element.getAttributes().get("xlink:href").toString();
            // References are stored without the leading '#', so "#g1" is looked up as "g1".
            if (StringUtils.startsWith(href, "#")) {
                href = href.substring(1);
            }
            if (symbolRefs.containsKey(href)) {
                float glyphSize = defaultFontSize;
                float startX = 0f;
                float startY = 0f;
                if (element.getParent().getAttributes().containsKey("x")) {
                    startX = unitConverter.convert(element.getParent().getAttributes().get("x").toString(), "x", element);
                }
                if (element.getParent().getAttributes().containsKey("y")) {
                    startY = unitConverter.convert(element.getParent().getAttributes().get("y").toString(), "y", element);
                }
                if (element.getParent().getAttributes().containsKey("font-size")) {
                    glyphSize = unitConverter.convert(element.getParent().getAttributes().get("font-size").toString(), "font-size", element);
                }
                // The font size defaults to 10 when the parent gives none. With units-per-em read
                // as 1000, that gives a scale of 0.01.
                float scale = glyphSize / NumberFormatter.getNumericScale(face.getUnitsPerEm(), CultureInfo3.getInvariant());
                addGlyphPath(element, face.glyphsById.get(symbolRefs.get_Item(href)).toString(), scale, startX + refAdvance, startY, path, viewport, true, state);
                // Each referenced glyph advances a fixed 0.7 × font size instead of its real
                // width, e.g. 7 units at the default size.
                refAdvance += glyphSize * 0.7f;
            }
        } catch (RuntimeException e_) {
        }
    }

    /**
     * Draws text with the built-in outline table: one path per character, each placed after the
     * measured widths of the characters before it. Unlike the run paths, this method does not move
     * currentX.
     */
    void addGlyphs(SvgElement element, CanvasShape path, String text, float startX, float startY, TextStyle style, FloatSize viewport, RenderState state) {
        FontLibrary loader = new FontLibrary();
        loader.getArial();
        float width = 0;
        int length = text.length();
        AttributeMap glyphs = loader.getGlyphs();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            SvgElement current = new SvgElement("path", new AttributeMap(), element);
            // A character with no outline still gets a path without a d attribute and still
            // advances by its measured width.
            if (glyphs.containsKey(CharHelper.toText(ch))) {
                current.getAttributes().put("d", ((FontGlyph) glyphs.get(CharHelper.toText(ch))).getPath());
            }
            StringBuilder sb = new StringBuilder();
            // Each glyph is translated to its slot, then scaled 0.01 on x and −1 on y, then
            // rotated 180 degrees. The resulting transform is what the renderer applies to the
            // outline.
            sb.append(StringUtils.concat(new String[]{"translate(", FloatOps.format(startX + width, defaultCulture), ",", FloatOps.format(startY, defaultCulture), ") "}));
            sb.append("scale(").append(FloatOps.format(SvgTextRenderer.glyphUnitScale, defaultCulture)).append(", -1)");
            sb.append(" rotate(180)");
            current.getAttributes().put("transform", sb.toString());
            pathWriter.renderShape(current, path, viewport, state);
            // Width accumulates from the bitmap measurement, so the spacing follows the system
            // font named in the style rather than the drawn outlines.
            width += SvgTextRenderer.measureGlyphWidth(ch, style);
        }
    }

    /**
     * Reads text-related attributes of one element into the given style (or a new one) and returns
     * that same object. Only attributes that are present change fields, so values inherited from a
     * parent style stay unless they are overridden.
     */
    TextStyle resolveStyle(SvgElement element, TextStyle textStyle, FloatSize viewport) {
        try {
            // hasParent decides whether a missing font-family falls back to Times-Roman or keeps
            // the inherited name.
            boolean hasParent = textStyle != null;
            if (textStyle == null) {
                textStyle = new TextStyle();
            }
            AttributeMap style = element.getAttributes();
            int textAnchor = 0;
            if (style.containsKey("baseline-shift")) {
                if (StringUtils.equals(style.get("baseline-shift").toString(), "sub")) {
                    textStyle.subscript = true;
                }
                if (StringUtils.equals(style.get("baseline-shift").toString(), "super")) {
                    textStyle.superscript = true;
                }
            }
            // A missing font-family keeps the parent style's fontName, and without a parent style
            // it becomes Times-Roman.
            if (style.containsKey("font-family") && textAnchor == 0) {
                // The raw family list is resolved to one usable name by resolveFontFamily, which
                // may also load and cache font bytes.
                textStyle.fontName = resolveFontFamily(style.get("font-family").toString());
            } else if (textAnchor == 0 && !hasParent) {
                textStyle.fontName = SvgTextRenderer.timesRomanFont;
            }
            if (style.containsKey("font-size")) {
                // Sizes go through the unit converter, so "12pt" or "1.5em" are read in the
                // converter's units.
                textStyle.fontSize = unitConverter.convert(style.get("font-size").toString(), "font-size", element);
            }
            if (style.containsKey("font-style")) {
                if (StringUtils.equals(style.get("font-style").toString(), "italic")) {
                    textStyle.italic = true;
                }
            }
            if (style.containsKey("font-weight")) {
                // Only these exact strings count as bold, so "bold", "500" and up set the flag,
                // while "normal", "lighter" or "400" leave any inherited bold in place.
                if (StringUtils.equals(style.get("font-weight").toString(), "bold") || StringUtils.equals(style.get("font-weight").toString(), "bolder") || StringUtils.equals(style.get("font-weight").toString(), "500") || StringUtils.equals(style.get("font-weight").toString(), "600") || StringUtils.equals(style.get("font-weight").toString(), "700") || StringUtils.equals(style.get("font-weight").toString(), "800") || StringUtils.equals(style.get("font-weight").toString(), "900")) {
                    textStyle.bold = true;
                }
            }
            if (style.containsKey("letter-spacing")) {
                textStyle.letterSpacing = unitConverter.convert(style.get("letter-spacing").toString(), StringUtils.EMPTY, element);
            }
            boolean hasStroke = false;
            boolean hasFill = false;
            if (style.containsKey(SvgTextRenderer.strokeAttr)) {
                // Paint is resolved only when the value is not "none". A "none" value leaves the
                // brush untouched and does not count as a stroke.
                if (!"none".equals(style.get(SvgTextRenderer.strokeAttr).toString())) {
                    hasStroke = true;
                    pathWriter.getElementRenderer().getPaint(style.get(SvgTextRenderer.strokeAttr).toString()).setBrush(textStyle.strokeBrush);
                }
            }
            if (style.containsKey("fill")) {
                if (!"none".equals(style.get("fill").toString())) {
                    hasFill = true;
                    pathWriter.getElementRenderer().getPaint(style.get("fill").toString()).setBrush(textStyle.fillBrush);
                }
            }
            if (style.containsKey("stroke-width")) {
                textStyle.strokeWidth = unitConverter.convert(StringUtils.trim(style.get("stroke-width").toString()), "xy", element);
            }
            // The mode reflects only this element's own fill and stroke. Both set gives 0, fill
            // alone 1, stroke alone 2, and neither leaves the inherited mode. mapAlignment later
            // turns it into the alignment byte.
            if (hasFill && hasStroke) {
                textStyle.fillMode = 0;
            } else if (hasFill && !hasStroke) {
                textStyle.fillMode = 1;
            } else if (!hasFill && hasStroke) {
                textStyle.fillMode = 2;
            }
            // Each value must match exactly, so a combined value such as "underline overline" sets
            // no flag.
            if (style.containsKey("text-decoration")) {
                if ("underline".equals(style.get("text-decoration").toString())) {
                    textStyle.underline = true;
                }
                if ("overline".equals(style.get("text-decoration").toString())) {
                    textStyle.overline = true;
                }
                if ("line-through".equals(style.get("text-decoration").toString())) {
                    textStyle.lineThrough = true;
                }
            }
            if (style.containsKey("word-spacing")) {
                textStyle.wordSpacing = unitConverter.convert(style.get("word-spacing").toString(), StringUtils.EMPTY, element);
            }
            // Processed after the single-property attributes, so the shorthand's italic, bold,
            // size and family override them. Parts missing from the shorthand leave earlier values
            // alone.
            if (style.containsKey("font")) {
                RegexMatcher match = fontShorthandPattern.match((String) style.get("font"));
                if (match.success()) {
                    RegexGroup font = match.groups().get("style");
                    if (font.success()) {
                        if ("italic".equals(font.getValue())) {
                            textStyle.italic = true;
                        }
                    }
                    font = match.groups().get("weight");
                    if (font.success()) {
                        if (!font.getValue().isEmpty()) {
                            String value = font.getValue();
                            if (StringUtils.equals(value, "bold") || StringUtils.equals(value, "500") || StringUtils.equals(value, "600") || StringUtils.equals(value, "700") || StringUtils.equals(value, "800") || StringUtils.equals(value, "900")) {
                                textStyle.bold = true;
                            }
                        }
                    }
                    font = match.groups().get("size");
                    if (font.success()) {
                        if (!font.getValue().isEmpty()) {
                            textStyle.fontSize = (unitConverter.convert(font.getValue(), StringUtils.EMPTY, element));
                        }
                    }
                    font = match.groups().get("family");
                    if (font.success()) {
                        if (!font.getValue().isEmpty()) {
                            // Separators are made uniform and the first non-empty name is taken as
                            // is. It is not passed through resolveFontFamily, so "Arial,
                            // sans-serif" yields "Arial".
                            String familySet = StringUtils.replaceChars(font.getValue(), ',', ';');
                            String[] family = familySet.split("[,;]");
                            for (String name : family) {
                                if (!name.isEmpty()) {
                                    textStyle.fontName = name;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return textStyle;
        } catch (RuntimeException e_) {
            return new TextStyle();
        }
    }

    /**
     * Picks the font name to use for a CSS family list. In order, it tries an installed family
     * matching a listed name (non-legacy preferred), a name the font system accepts, bytes already
     * cached in fontData, and a font collection in the document. Otherwise it returns the first
     * listed name, or Arial when the list cannot be read.
     */
    String resolveFontFamily(String fontFamily) {
        String defaultFont = SvgTextRenderer.defaultFontFamily;
        String exactMatch = StringUtils.EMPTY;
        String exactMatchAsLegacy = StringUtils.EMPTY;
        try {
            // Names are trimmed and stripped of surrounding quotes, so "'Open Sans', serif"
            // becomes "Open Sans" and "serif".
            String[] families = StringUtils.split(fontFamily, ',');
            SvgTextRenderer.trimFontNames(families);
            for (String family : families) {
                FontFamily2[] installedFontFamilies = FontFamily2.getAll();
                for (FontFamily2 installedFontFamily : installedFontFamilies) {
                    String currentName = installedFontFamily.getName();
                    // Only the first family that ByteConverter2.equalsIgnoreCase accepts is
                    // recorded. Once exactMatch is set, later families are ignored, while a legacy
                    // match can still be replaced by a later one.
                    if (ByteConverter2.equalsIgnoreCase(currentName, family, true)) {
                        if (StringUtils.equals(exactMatch, StringUtils.EMPTY)) {
                            if (SvgTextRenderer.isLegacyFont(installedFontFamily)) {
                                exactMatchAsLegacy = currentName;
                            } else {
                                exactMatch = currentName;
                            }
                        }
                        // A trimmed, case-insensitive equal name on a non-legacy family ends the
                        // search at once, ahead of any match recorded earlier.
                        if (StringUtils.equals(StringUtils.toLowerCase(StringUtils.trim(currentName)), StringUtils.toLowerCase(family))) {
                            if (!SvgTextRenderer.isLegacyFont(installedFontFamily)) {
                                return currentName;
                            }
                        }
                    }
                }
            }
            // After all listed names are checked, a non-legacy match is preferred over a legacy
            // one.
            if (!StringUtils.equals(exactMatch, StringUtils.EMPTY)) {
                return exactMatch;
            }
            if (!StringUtils.equals(exactMatchAsLegacy, StringUtils.EMPTY)) {
                return exactMatchAsLegacy;
            }
            // From here on, failure returns the first listed name instead of Arial.
            if (families.length > 0) {
                defaultFont = families[0];
            }
            // The whole family string is tried as a font name. If the name the font system reports
            // contains it, that reported name is used.
            ImageFont testFont = new ImageFont(fontFamily, defaultFontSize);
            if (StringUtils.indexOf(testFont.getName(), fontFamily, (short) 1) > -1) {
                return testFont.getName();
            }
            // Bytes cached by an earlier call are keyed by the full family string, so the same
            // string returns at once without rescanning the document.
            if (fontData.containsKey(fontFamily)) {
                return fontFamily;
            }
            // Without a document there are no embedded collections to search.
            if (fontSource.getDocument() == null) {
                return defaultFont;
            }
            Iterator<ResourceItem> items_enumerator = fontSource.getDocument().getItems().iterator();
            while (items_enumerator.hasNext()) {
                ResourceItem item = items_enumerator.next();
                // Only resource items whose type code is 5 are read as font collections.
                if (item.getType() != 5) {
                    continue;
                }
                FontCollection fontGroup = FontCollectionReader.read(TypeHelper.cast(item, TiffResource.class));
                // The collection's family name must equal the full, unsplit family string exactly.
                if (fontGroup.getFamilyName().equals(fontFamily)) {
                    Iterator<FontEntry> fonts_enumerator = fontGroup.getFonts().iterator();
                    while (fonts_enumerator.hasNext()) {
                        FontEntry font = fonts_enumerator.next();
                        try {
                            // An entry not marked embedded is fetched through the provider from
                            // its URL. Its bytes are cached and the family string itself is
                            // returned, so buildGlyphRun will build the font from fontData.
                            if (!font.isEmbedded()) {
                                LoadResult fontStub = fontProvider.load(this, new LoadRequest(font.getUrl()));
                                byte[] kv;
                                // Data is treated as WOFF and converted first when the entry's
                                // family ends in "woff", the URL's extension is ".woff", or the
                                // URL contains "x-font-woff".
                                if (!StringUtils.isNullOrEmpty(font.getFamily()) && StringUtils.endsWith(font.getFamily(), "woff", (short) 5) || !StringUtils.isNullOrEmpty(font.getUrl()) && StringUtils.endsWith(PathUtils2.getExtension(font.getUrl()), ".woff", (short) 5) || !StringUtils.isNullOrEmpty(font.getUrl()) && font.getUrl().contains("x-font-woff")) {
                                    MemoryStream2 mstm = new MemoryStream2();
                                    WoffDecoder.convert(new MemoryStream2(fontStub.getData()), mstm);
                                    kv = mstm.getBuffer();
                                } else {
                                    kv = fontStub.getData();
                                }
                                // The first entry that loads wins; other entries of the collection
                                // are not tried.
                                fontData.addItem(fontFamily, kv);
                                return fontFamily;
                            }
                            // An embedded entry is tried by creating a font from its URL and
                            // accepting the name the font system reports when it contains the
                            // family string.
                            ImageFont testFont2 = new ImageFont(font.getUrl(), defaultFontSize);
                            if (StringUtils.indexOf(testFont2.getName(), fontFamily, (short) 1) > -1) {
                                return testFont2.getName();
                            }
                        } catch (RuntimeException e_) {
                        }
                    }
                }
            }
            return defaultFont;
        } catch (RuntimeException e_) {
            // defaultFont holds Arial or, once the families were parsed, the first listed name.
            // For example, a lone quote character makes trimFontNames' substring throw, and Arial
            // comes back.
            return defaultFont;
        }
    }

    /**
     * A family counts as legacy when it supports none of the FontStyle values.
     */
    private static boolean isLegacyFont(FontFamily2 fontFamily) {
        for (Long fontStyle : FontStyle.getValues(FontStyle.class)) {
            if (fontFamily.supportsStyle(fontStyle.intValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims each name in place and drops its first and last character when it starts with a double
     * or single quote, whatever the last character is.
     */
    private static void trimFontNames(String[] families) {
        for (int i = 0; i < families.length; i++) {
            families[i] = families[i].trim();
            if (families[i].startsWith("\"")) {
                families[i] = families[i].substring(1, families[i].length() - 1);
            } else if (families[i].startsWith("'")) {
                families[i] = families[i].substring(1, families[i].length() - 1);
            }
        }
    }

    /**
     * Collects one face from the direct children of the given element: font-face supplies the
     * family and units-per-em, and glyph or missing-glyph supply the outlines. It must run before
     * text that names this family, because only the face registered here lets the SVG-font
     * branches match.
     */
    void loadFontFaces(SvgElement svg) {
        FontFace face = new FontFace();
        {
            Iterator<AttributeEntry> children_enumerator = svg.children.iterator();
            try {
                while (children_enumerator.hasNext()) {
                    SvgElement element = (SvgElement) children_enumerator.next().getValue();
                    // Several font-face children all write into the same face, so the last family
                    // and units-per-em seen win.
                    if ("font-face".equals(element.tagName)) {
                        if (element.getAttributes().containsKey("font-family")) {
                            face.setFamily(element.getAttributes().get("font-family").toString());
                        }
                        if (element.getAttributes().containsKey("units-per-em")) {
                            face.setUnitsPerEm(element.getAttributes().get("units-per-em").toString());
                        }
                    }
                    if ("glyph".equals(element.tagName) || "missing-glyph".equals(element.tagName)) {
                        String text = StringUtils.EMPTY;
                        String path = StringUtils.EMPTY;
                        if (element.getAttributes().containsKey("unicode")) {
                            text = element.getAttributes().get("unicode").toString();
                        }
                        if (element.getAttributes().containsKey("d")) {
                            path = element.getAttributes().get("d").toString();
                        }
                        if (element.getAttributes().containsKey("id")) {
                            String id = element.getAttributes().get("id").toString();
                            // Glyphs with an id are also indexed by id for addUseElement, and the
                            // first path for an id is kept.
                            if (!StringUtils.isNullOrEmpty(id) && !face.glyphsById.containsKey(id)) {
                                face.glyphsById.put(id, path);
                            }
                        }
                        // The missing-glyph outline is stored under the key "missing-glyph", which
                        // addTextSpan falls back to.
                        if ("missing-glyph".equals(element.tagName)) {
                            text = "missing-glyph";
                        }
                        if (!StringUtils.isNullOrEmpty(text) && !face.glyphsByUnicode.containsKey(text)) {
                            face.glyphsByUnicode.put(text, path);
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(children_enumerator, Disposable.class)) {
                    ((Disposable) children_enumerator).dispose();
                }
            }
        }
        // A face with no family is dropped, since no text could name it.
        if (!StringUtils.isNullOrEmpty(face.getFamily())) {
            fontFaces.addItem(face.getFamily(), face);
        }
    }

    /**
     * Turns the fill/stroke mode from resolveStyle into the byte TextElement2 takes: 0 gives 3, 1
     * gives 1, 2 gives 2, and any other value gives 1.
     */
    static byte mapAlignment(int fillMode) {
        byte alignType = 1;
        switch (fillMode) {
            case 0:
                alignType = 3;
                break;
            case 1:
                alignType = 1;
                break;
            case 2:
                alignType = 2;
                break;
            default:
                break;
        }
        return alignType;
    }
}
