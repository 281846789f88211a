/*
 * Turns SVG text, tspan and glyph-reference elements into drawing elements inside a DrawingGroup.
 * Text is drawn either as a font-based TextElement or as one path per character, with outlines
 * taken from a registered SVG font or from the built-in glyph tables. A shared pen position (penX,
 * penY) is set by initTextPosition or updateTextPosition, shifted by text-anchor, and moved
 * forward by each drawn run, so the position calls must come before the draw calls for each chunk
 * of text. Styles are built by readTextStyle from the parent first and then the element, and SVG
 * fonts stored by registerSvgFont are later found through the element's font-family list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.svg.shapes.model.drawing.DrawingFont;
import com.belvovio.viewer.internal.render.svg.shapes.model.drawing.DrawingGroup;
import com.belvovio.viewer.internal.render.svg.shapes.model.drawing.FontFactory;
import com.belvovio.viewer.internal.render.svg.shapes.model.drawing.PrivateFontCollection;
import com.belvovio.viewer.internal.render.svg.shapes.model.drawing.StringMatcher;
import com.belvovio.viewer.internal.render.svg.shapes.model.drawing.TextElement;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.FloatConvert;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.NumberText;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.StringHelper;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.StringValue;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.globalization.CultureInfo;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.Bitmap;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.Brushes;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.Font;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.FontFamily;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.Graphics;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.PointF;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.RectangleF;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.SizeF;
import com.belvovio.viewer.internal.render.svg.shapes.platform.lang.graphics.drawing2d.Matrix;

import java.util.HashMap;

/// <summary>
/// This class contains logic for drawing text elements in SVG.
/// </summary>
@SuppressWarnings("rawtypes")
class SvgTextRenderer {
    /**
     * Shrinks the font size used when a glyph is rasterized in measureGlyphWidth, so the glyph
     * fits inside a square bitmap whose side is twice the font size. drawGlyphRun declares a local
     * variable with the same name, which hides this field inside that method.
     */
    private static float glyphScale = 0.8f;
    private SvgElementRenderer elementRenderer;
    private SvgLengthParser lengthParser;
    private SvgTransformParser transformParser;
    /**
     * Maps a font family name to its ResourceMaps of glyph paths. registerSvgFont fills it, and
     * drawText also fills it the first time a built-in family is drawn with rotation. Both text
     * methods search its keys against the element's font-family list.
     */
    private final HashMap fontFaces = new HashMap();
    /**
     * Horizontal offset added to each glyph that drawGlyphReference draws. It grows by 0.7 times
     * the font size per glyph and changes only through that method and setAdvance.
     */
    private float advance = 0;
    /**
     * Current pen position, shared across calls. initTextPosition and updateTextPosition set it,
     * applyTextAnchor moves it, and every drawn run advances penX by that run's width.
     */
    private float penX = 0;
    private float penY = 0;
    private SvgFontLoader fontLoader;
    /**
     * Font families that drawText renders through drawTextAsPaths rather than as a font-based text
     * run.
     */
    private String[] customFontNames = new String[]{"ArialCustom"};
    private float defaultFontSize = 10f;
    private String defaultFontFamily = "Arial";
    /**
     * Raw font bytes keyed by family name. createTextRun consults it to choose how the font is
     * built, and resolveFontFamily uses it as a last-resort match.
     */
    private final HashMap embeddedFontData = new HashMap();
    /**
     * Maps a reference id, stored without its leading '#', to a glyph name. Callers fill it
     * through getUseReferences, and drawGlyphReference reads it.
     */
    private final HashMap useReferences = new HashMap();
    private FontFactory fontFactory;

    private SvgResourceContext resourceContext;

    SvgTextRenderer(
            SvgElementRenderer elementRenderer,
            SvgLengthParser lengthParser,
            SvgTransformParser transformParser,
            SvgFontLoader fontLoader,
            SvgResourceContext resourceContext,
            FontFactory fontFactory) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.elementRenderer = elementRenderer;
        this.fontLoader = fontLoader;
        this.resourceContext = resourceContext;
        this.fontFactory = fontFactory;
    }

    public void setAdvance(float advance) {
        this.advance = advance;
    }

    public HashMap getUseReferences() {
        return useReferences;
    }

    /**
     * Draws one text chunk at the current pen position. It takes one of four routes: rotated glyph
     * paths for the built-in families, glyph paths for a registered SVG font, path outlines for
     * the custom family names, or a single font-based TextElement. Only the last route advances
     * penX here; the glyph route advances it inside drawGlyphRun.
     */
    void drawText(SvgElement element, DrawingGroup mainGraphics, SizeF contextSize,
           RectangleF[] boundsInfo, SvgDocument document) throws Exception {
        // readTextStyle changes and returns the style object it is given. The element's attributes
        // are therefore written over the parent's values in the same object, so an element
        // attribute wins over the parent's.
        TextStyle style = readTextStyle(element.getParent(), null, contextSize);
        style = readTextStyle(element, style, contextSize);

        // Calculate position for anchor property
        applyTextAnchor(element, style);

        // Per-character rotation is possible only through glyph paths. For that reason, a rotate
        // attribute together with a family listed by DefaultFontRegistry takes the path route.
        if (element.getAttributes().containsKey("rotate") && DefaultFontRegistry.getSupportedFontNames().contains(style.fontFamily)) {
            // The built-in glyph table is copied into a ResourceMaps only once per family, and
            // later calls reuse the cached copy.
            if (!fontFaces.containsKey(style.fontFamily)) {
                ResourceMaps fontFace = new ResourceMaps();
                DefaultFontRegistry defaultFonts = new DefaultFontRegistry();
                HashMap currentFontMap = null;

                if ("Arial".equals(style.fontFamily)) {
                    currentFontMap = defaultFonts.getArialGlyphs();
                } else if ("Times".equals(style.fontFamily)) {
                    currentFontMap = defaultFonts.getTimesGlyphs();
                } else if ("Courier".equals(style.fontFamily)) {
                    currentFontMap = defaultFonts.getCourierGlyphs();
                } else {
                    // A family that the registry supports but that is not one of these three names
                    // is not drawn at all, and the pen does not move.
                    return;
                }

                fontFace.setFontFamily(style.fontFamily);
                // Units-per-em is stored as text, because drawGlyphRun divides the font size by it
                // to get the glyph scale.
                fontFace.setUnitsPerEm(NumberText.format(defaultFonts.getUnitsPerEm()));

                for (Object key : currentFontMap.keySet()) {
                    GlyphOutline item = (GlyphOutline) currentFontMap.get(key);
                    // If two keys convert to the same string, the first glyph found is kept.
                    if (!fontFace.getUnicodeGlyphs().containsKey(StringValue.of(key))) {
                        fontFace.getUnicodeGlyphs().put(StringValue.of(key), item.getPathData());
                    }
                }
                this.fontFaces.put(style.fontFamily, fontFace);
            }

            drawGlyphRun(element, mainGraphics, contextSize, boundsInfo, style.fontFamily, style, this.penX, this.penY, document);
        } else {
            // Without rotation, a match between the element's font-family list and a registered
            // SVG font sends the text through the glyph-path route. The first matching key in the
            // map's iteration order is the one used.
            for (Object key : this.fontFaces.keySet()) {
                String svgFontName = StringValue.of(key);
                if (element.getAttributes().containsKey("font-family") &&
                        containsFontName(StringValue.of(element.getAttributes().get("font-family")), svgFontName)) {
                    drawGlyphRun(element, mainGraphics, contextSize, boundsInfo, svgFontName, style, this.penX, this.penY, document);
                    return;
                }
            }

            String text = element.getText().trim();
            float x = this.penX;
            float y = this.penY;

            // The parent's fill is applied first and the element's fill second, so the element's
            // fill wins when both exist.
            if (element.getParent().getAttributes().containsKey("fill")) {
                style.fillPaint = elementRenderer.getPaintResolver().resolve(StringValue.of(element.getParent().getAttributes().get("fill")));
            }

            if (element.getAttributes().containsKey("fill")) {
                style.fillPaint = elementRenderer.getPaintResolver().resolve(StringValue.of(element.getAttributes().get("fill")));
            }

            // Small caps are imitated by turning the text to upper case and dividing the font size
            // by 1.3. For example, a size of 13 becomes 10.
            if (element.getParent().getAttributes().containsKey("font-variant") && StringValue.of(element.getParent().getAttributes().get("font-variant")).equals("small-caps")) {
                text = text.toUpperCase();
                style.fontSize = Math.abs(style.fontSize / (float) 1.3);
            }

            // The gap between textLength and the measured width is spread evenly over the spaces
            // between characters. For example, textLength 100 with a measured width of 80 for five
            // characters gives 20 / 4 = 5 extra units per gap. A textLength shorter than the
            // measured width leaves extraSpacing unchanged.
            if (element.getParent().getAttributes().containsKey("textLength")) {
                float textLength = lengthParser.parseLength(StringValue.of(element.getParent().getAttributes().get("textLength")), "textLength", element);
                float textLengthInternal = measureTextWidth(text, style, fontFactory);
                if (textLength > textLengthInternal) {
                    style.extraSpacing = (textLength - textLengthInternal) / (text.length() - 1);
                }
            }

            // A family on the custom list is drawn as outlines from the built-in Arial table, and
            // penX is not advanced on this route.
            for (String customFontName : this.customFontNames) {
                if (StringHelper.areEqual(style.fontFamily, customFontName)) {
                    drawTextAsPaths(element, mainGraphics, text, x, y, style, contextSize, boundsInfo, document);
                    return;
                }
            }

            TextElement text2 = createTextRun(style, text, x, y);
            // An identity matrix is added first, so the element's own transform, when present, is
            // stacked after it.
            text2.addTransform(new Matrix());

            if (element.getAttributes().containsKey("transform")) {
                text2.addTransform(transformParser.parseTransform(StringValue.of(element.getAttributes().get("transform")), contextSize));
            }

            mainGraphics.addElement(text2);
            // The pen moves right by the drawn width, so the next span starts where this one
            // ended.
            this.penX += text2.getSize().getWidth();

            SvgUtils.updateBounds(text2.getLocation(), text2.getSize(), boundsInfo);
        }
    }

    /**
     * Draws each character of the element's trimmed text as a separate path, using the outlines in
     * the named font face. Both a local pen and the shared penX are moved by the width of each
     * character. The callers pass this.penX as x, so after the loop this.penX minus x equals the
     * total width of the run.
     */
    void drawGlyphRun(SvgElement element, DrawingGroup mainGraphics, SizeF contextSize,
           RectangleF[] boundsInfo, String svgFontName, TextStyle style, float x, float y, SvgDocument document) throws Exception {
        String text = element.getText().trim();
        float penX = x;
        float penY = y;
        float glyphOriginX = penX;
        float width = 0;

        // The caller has already made sure that this key exists in fontFaces, through a prior put
        // or a key match.
        ResourceMaps fontFace = (ResourceMaps) this.fontFaces.get(svgFontName);

        for (int i = 0; i < text.length(); i++) {
            char chr = text.charAt(i);

            if (chr != ' ') {
                // Non-space characters are measured by rasterizing them. A space advances by half
                // the font size, so measureGlyphWidth's own rule for spaces does not apply here.
                width = measureGlyphWidth(chr, style);
            } else {
                width = style.fontSize / 2;
            }

            // The scale turns font units into user units. For example, a font size of 16 with
            // units-per-em of 1000 gives 0.016. The scale stays 1 when the font gives no
            // units-per-em.
            float glyphScale = 1;
            if (!StringHelper.isNullOrEmpty(fontFace.getUnitsPerEm())) {
                glyphScale = style.fontSize / FloatConvert.toFloat((Object) fontFace.getUnitsPerEm());
            }

            // A character without its own glyph is drawn with the path stored under the
            // "missing-glyph" key by registerSvgFont.
            if (fontFace.getUnicodeGlyphs().containsKey(Character.toString(chr))) {
                drawGlyph(element, StringValue.of(fontFace.getUnicodeGlyphs().get(Character.toString(chr))),
                        glyphScale, penX, penY, mainGraphics, contextSize, boundsInfo, true, document);
            } else {
                drawGlyph(element, StringValue.of(fontFace.getUnicodeGlyphs().get("missing-glyph")),
                        glyphScale, penX, penY, mainGraphics, contextSize, boundsInfo, true, document);
            }

            penX += width;
            this.penX += width;
        }

        // Only one decoration line is drawn even if several flags are set, with underline taking
        // priority over overline and overline over line-through. The line is a thin rectangle sent
        // through the normal shape renderer.
        if (style.underline || style.overline || style.lineThrough) {
            SvgElement line = new SvgElement("rect", new HashMap(), null);
            line.getAttributes().put("stroke", "none");

            if (element.getAttributes().containsKey("fill")) {
                // The line copies only the element's own fill. Without one, its fill is "none" and
                // its stroke is "none", so nothing visible is drawn.
                line.getAttributes().put("fill", StringValue.of(element.getAttributes().get("fill")));
            } else {
                line.getAttributes().put("fill", "none");
            }

            line.getAttributes().put("x", NumberText.format((float) glyphOriginX));

            if (style.underline) {
                // The offsets are relative to the baseline y. With a font size of 20, an underline
                // sits 2 units below it, an overline 16 above it, and a line-through about 6.67
                // above it.
                line.getAttributes().put("y", NumberText.format((double) y + style.fontSize / 10));
            } else if (style.overline) {
                line.getAttributes().put("y", NumberText.format((double) y - style.fontSize * 0.8f));
            } else if (style.lineThrough) {
                line.getAttributes().put("y", NumberText.format((double) y - style.fontSize / 3));
            }

            // The width covers the whole run. For example, a run that started at x = 10 and ended
            // with penX at 70 gives a width of 60. The height is the font size divided by 14.
            line.getAttributes().put("width", NumberText.format((double) this.penX - x));
            line.getAttributes().put("height", NumberText.format((double) style.fontSize / 14));

            if (element.getAttributes().containsKey("transform")) {
                line.getAttributes().put("transform", StringValue.of(element.getAttributes().get("transform")));
            }

            elementRenderer.renderShape(line, mainGraphics, contextSize, boundsInfo, true, document);
        }
    }

    /**
     * Builds the TextElement for a run: a font with style bits (italic adds 2, bold adds 1, so
     * bold italic gives 3), the fill paint, an empty secondary color, and the pen position.
     */
    private TextElement createTextRun(TextStyle style, String text, float x, float y) throws Exception {
        int fontStyle = 0;
        if (style.italic) {
            fontStyle |= 2;
        }
        if (style.bold) {
            fontStyle |= 1;
        }

        DrawingFont font;
        // For families with embedded bytes, the bytes are loaded into a PrivateFontCollection and
        // the DrawingFont is built by family name. Every other family goes through the
        // FontFactory.
        if (embeddedFontData.containsKey(style.fontFamily)) {
            // Load the font from stream
            PrivateFontCollection privateFontCollection = new PrivateFontCollection((byte[]) embeddedFontData.get(style.fontFamily));

            // Try to use privately loaded font
            font = new DrawingFont(style.fontFamily, style.fontSize, fontStyle);
        } else {
            font = createFont(style, fontStyle, fontFactory);
        }

        return new TextElement(font,
                style.fillPaint, ArgbColor.getEmpty(),
                new PointF(x, y), text);
    }

    /**
     * The font is resolved only through the FontFactory. measureTextWidth handles a null result,
     * but createTextRun passes the result on as it is.
     */
    private static DrawingFont createFont(TextStyle style, int fontStyle, FontFactory fontFactory) throws Exception {
        return fontFactory.resolveFont(style.fontFamily, style.fontSize, fontStyle);
    }

    /**
     * Draws a tspan-like element as one font-based run at the current pen position. Compared with
     * drawText, it has no rotate route, no custom-family path route and no parent fill override.
     * It also uses the parsed textLength directly as extraSpacing instead of spreading it over the
     * gaps between characters.
     */
    void drawTextSpan(SvgElement element, DrawingGroup mainGraphics, SizeF contextSize, RectangleF[] boundsInfo, SvgDocument document) throws Exception {
        TextStyle style = readTextStyle(element.getParent(), null, contextSize);
        style = readTextStyle(element, style, contextSize);

        String text = element.getText().trim();

        // Calculate position for anchor property
        applyTextAnchor(element, style);

        float x = this.penX;
        float y = this.penY;

        // A registered SVG font named in the element's font-family list takes the glyph-path
        // route, and the font-based run is skipped.
        for (Object key : fontFaces.keySet()) {
            String svgFontName = StringValue.of(key);
            if (element.getAttributes().containsKey("font-family") &&
                    containsFontName(StringValue.of(element.getAttributes().get("font-family")), svgFontName)) {
                drawGlyphRun(element, mainGraphics, contextSize, boundsInfo, svgFontName, style, this.penX, this.penY, document);
                return;
            }
        }

        if (element.getParent().getAttributes().containsKey("font-variant") && StringValue.of(element.getParent().getAttributes().get("font-variant")).equals("small-caps")) {
            text = text.toUpperCase();
            style.fontSize = Math.abs(style.fontSize / (float) 1.3);
        }

        if (element.getParent().getAttributes().containsKey("textLength")) {
            style.extraSpacing = lengthParser.parseLength(StringValue.of(element.getParent().getAttributes().get("textLength")), "textLength", element);
        }

        TextElement text2 = createTextRun(style, text, x, y);
        text2.addTransform(new Matrix());

        if (element.getAttributes().containsKey("transform")) {
            text2.addTransform(transformParser.parseTransform(StringValue.of(element.getAttributes().get("transform")), contextSize));
        }

        mainGraphics.addElement(text2);
        // The pen advance lets a following span continue after this one.
        this.penX += text2.getSize().getWidth();

        SvgUtils.updateBounds(text2.getLocation(), text2.getSize(), boundsInfo);
    }

    /**
     * Moves penX left so that the text ends or centers on the anchor point. The text-anchor is
     * read from the parent, and any value other than "middle" or "end" leaves the pen unchanged.
     */
    private void applyTextAnchor(SvgElement element, TextStyle style) throws Exception {
        if (element.getParent().getAttributes().containsKey("text-anchor")) {
            if ("middle".equals(StringValue.of(element.getParent().getAttributes().get("text-anchor")))) {
                float textWidth = measureTextWidth(element.getText().trim(), style, fontFactory);
                this.penX = this.penX - (float) textWidth / 2;
            }
            if ("end".equals(StringValue.of(element.getParent().getAttributes().get("text-anchor")))) {
                float textWidth = measureTextWidth(element.getText().trim(), style, fontFactory);
                this.penX = this.penX - (float) textWidth;
            }
        }
    }

    /**
     * Measures a string with a regular-weight, non-italic font of the style's family and size.
     * When the factory gives no font, Arial at the same size is used, so bold or italic text is
     * measured as if it were regular.
     */
    private static float measureTextWidth(String text, TextStyle style, FontFactory fontFactory) throws Exception {
        DrawingFont font = createFont(style, 0, fontFactory);
        if (font == null) {
            font = new DrawingFont("Arial", style.fontSize, 0);
        }

        return DrawingFont.measureString(text, font).getTextWidth();
    }

    /**
     * Builds a ResourceMaps from an SVG font element's children. A font-face child supplies the
     * family and units-per-em. Each glyph or missing-glyph child adds its path under its unicode
     * text and under its id. The missing-glyph child is stored under the literal key
     * "missing-glyph".
     */
    void registerSvgFont(SvgElement element) {
        ResourceMaps fontFace = new ResourceMaps();
        for (Object childKey : element.getChildren().keySet()) {
            SvgElement childElement = (SvgElement) element.getChildren().get(childKey);
            if ("font-face".equals(childElement.getTagName())) {
                if (childElement.getAttributes().containsKey("font-family")) {
                    fontFace.setFontFamily(StringValue.of(childElement.getAttributes().get("font-family")));
                }
                if (childElement.getAttributes().containsKey("units-per-em")) {
                    fontFace.setUnitsPerEm(StringValue.of(childElement.getAttributes().get("units-per-em")));
                }
            }

            if ("glyph".equals(childElement.getTagName()) || "missing-glyph".equals(childElement.getTagName())) {
                String unicode = "";
                String name = "";
                String path = "";
                if (childElement.getAttributes().containsKey("unicode")) {
                    unicode = StringValue.of(childElement.getAttributes().get("unicode"));
                }
                if (childElement.getAttributes().containsKey("d")) {
                    path = StringValue.of(childElement.getAttributes().get("d"));
                }

                if (childElement.getAttributes().containsKey("id")) {
                    name = StringValue.of(childElement.getAttributes().get("id"));
                    // Only the first glyph with a given id is kept, and an empty id is skipped.
                    if (!StringHelper.isNullOrEmpty(name) && !fontFace.getNamedGlyphs().containsKey(name)) {
                        fontFace.getNamedGlyphs().put(name, path);
                    }
                }

                if ("missing-glyph".equals(childElement.getTagName())) {
                    unicode = "missing-glyph";
                }

                // Only the first glyph with a given unicode value is kept, and glyphs with no
                // unicode and no id are dropped.
                if (!StringHelper.isNullOrEmpty(unicode) && !fontFace.getUnicodeGlyphs().containsKey(unicode)) {
                    fontFace.getUnicodeGlyphs().put(unicode, path);
                }
            }
        }
        // A font with no family is discarded. A later font with the same family replaces the
        // earlier one in fontFaces.
        if (!StringHelper.isNullOrEmpty(fontFace.getFontFamily())) {
            this.fontFaces.put(fontFace.getFontFamily(), fontFace);
        }
    }

    /**
     * Sets the pen for a new text element. A missing x or y resets that coordinate to 0, and dx or
     * dy is then added on top. All four are parsed against the context size.
     */
    void initTextPosition(SvgElement element, SizeF contextSize) {
        if (element.getAttributes().containsKey("x")) {
            this.penX = lengthParser.parseLengthInContext(StringValue.of(element.getAttributes().get("x")), "x", element, contextSize);
        } else {
            this.penX = 0;
        }

        if (element.getAttributes().containsKey("dx")) {
            this.penX = this.penX + lengthParser.parseLengthInContext(StringValue.of(element.getAttributes().get("dx")), "dx", element, contextSize);
        }

        if (element.getAttributes().containsKey("y")) {
            this.penY = lengthParser.parseLengthInContext(StringValue.of(element.getAttributes().get("y")), "y", element, contextSize);
        } else {
            this.penY = 0;
        }

        if (element.getAttributes().containsKey("dy")) {
            this.penY = this.penY + lengthParser.parseLengthInContext(StringValue.of(element.getAttributes().get("dy")), "dy", element, contextSize);
        }
    }

    /**
     * Moves the pen for a nested element. A missing x or y keeps the current coordinate, so text
     * continues from where the previous run ended. All four values are parsed with parseLength,
     * without the context size.
     */
    void updateTextPosition(SvgElement element, SizeF contextSize) {
        if (element.getAttributes().containsKey("x")) {
            this.penX = lengthParser.parseLength(StringValue.of(element.getAttributes().get("x")), "x", element);
        }

        if (element.getAttributes().containsKey("dx")) {
            this.penX = this.penX + lengthParser.parseLength(StringValue.of(element.getAttributes().get("dx")), "dx", element);
        }

        if (element.getAttributes().containsKey("y")) {
            this.penY = lengthParser.parseLength(StringValue.of(element.getAttributes().get("y")), "y", element);
        }

        if (element.getAttributes().containsKey("dy")) {
            this.penY = this.penY + lengthParser.parseLength(StringValue.of(element.getAttributes().get("dy")), "dy", element);
        }
    }

    /**
     * Estimates a character's advance by drawing it and finding its rightmost inked column. A
     * space returns the full font size.
     */
    private float measureGlyphWidth(char chr, TextStyle style) {
        if (chr == ' ') {
            return style.fontSize;
        }

        // The bitmap is a square with a side of twice the font size. For example, a font size of
        // 20 gives a 40 by 40 bitmap, and the glyph is drawn at 16 (20 × 0.8).
        float bitmapSizeX = style.fontSize * 2;
        float bitmapSizeY = bitmapSizeX;

        RectangleF boundsRect = new RectangleF(0, 0, bitmapSizeX, bitmapSizeY);
        Bitmap bitmap = new Bitmap((int) Math.floor(bitmapSizeX), (int) Math.floor(bitmapSizeY), 137224);

        Graphics graphics = Graphics.fromImage(bitmap);
        graphics.fillRectangle(Brushes.getWhite(), boundsRect);

        graphics.drawString(Character.toString(chr), new Font(style.fontFamily, style.fontSize * glyphScale),
                Brushes.getBlack(), new PointF(0, 0));

        graphics.drawImage(bitmap, 0, 0);

        // Find last column with a non-white pixel
        int lastBlackPixelX = (int) Math.floor(bitmapSizeX - 1);
        int lastBlackPixelY = (int) Math.floor(bitmapSizeY - 1);
        for (int px = lastBlackPixelX; px >= 0; px--) {
            for (int py = lastBlackPixelY; py >= 0; py--) {
                ArgbColor pixel = bitmap.getPixel(px, py);
                if ((pixel.getR() & 0xFF) < 0xFF || (pixel.getG() & 0xFF) < 0xFF || (pixel.getB() & 0xFF) < 0xFF) {
                    return px;
                }
            }
        }

        // A character that leaves every pixel white, such as one the font cannot draw, gets the
        // full bitmap width of twice the font size.
        return bitmapSizeX;
    }

    /**
     * Draws one glyph outline as an SVG path element through the element renderer. It builds a
     * transform list in this order: the element's own transform, translate to the pen, an optional
     * rotate, a scale, and an optional orientation rotate. In SVG the rightmost transform acts
     * first on the outline points.
     */
    private void drawGlyph(SvgElement element, String glyphData, float fontScale, float penX, float penY,
                           DrawingGroup mainGraphics, SizeF contextSize, RectangleF[] boundsInfo, boolean mirror, SvgDocument document) throws Exception {
        HashMap glyphAttributes = new HashMap<>();
        glyphAttributes.put("d", glyphData);

        StringBuilder transformBuilder = new StringBuilder(256);
        if (element.getAttributes().containsKey("transform")) {
            transformBuilder.append(StringValue.of(element.getAttributes().get("transform")));
        }
        transformBuilder.append(" translate(");
        transformBuilder.append(FloatConvert.format(penX, CultureInfo.getInvariantCulture()));
        transformBuilder.append(",");
        transformBuilder.append(FloatConvert.format(penY, CultureInfo.getInvariantCulture()));
        transformBuilder.append(")");

        if (element.getAttributes().containsKey("rotate")) {
            transformBuilder.append(" rotate(");
            transformBuilder.append(StringValue.of(element.getAttributes().get("rotate")));
            transformBuilder.append(")");
        }

        transformBuilder.append(" scale(");
        transformBuilder.append(FloatConvert.format(fontScale, CultureInfo.getInvariantCulture()));
        transformBuilder.append(",");

        // Mirroring makes the y scale negative. For example, a scale of 0.02 becomes
        // "scale(0.02,-0.02)", which flips y-up font outlines into the y-down drawing space.
        if (mirror) {
            transformBuilder.append("-");
        }

        transformBuilder.append(FloatConvert.format(fontScale, CultureInfo.getInvariantCulture()) + ")");

        if (element.getParent().getAttributes().containsKey("glyph-orientation-horizontal")) {
            // The parent's glyph-orientation-horizontal is applied as a negative angle. It is the
            // last entry in the list, so it acts on the outline before the scale.
            float glyphAngle = lengthParser.parseLength(StringValue.of(element.getParent().getAttributes().get("glyph-orientation-horizontal")), "", element);
            transformBuilder.append(" rotate(");
            transformBuilder.append(FloatConvert.format(-glyphAngle, CultureInfo.getInvariantCulture()));
            transformBuilder.append(")");
        }

        glyphAttributes.put("transform", StringValue.of(transformBuilder));

        // The element's remaining attributes, such as fill or stroke, are copied onto the path so
        // that they style the glyph. The d and transform values built above are kept, and rotate
        // is skipped because it is already part of the transform. Each value is cast to String.
        for (Object key : element.getAttributes().keySet()) {
            String value = (String) element.getAttributes().get(key);
            if (!glyphAttributes.containsKey(StringValue.of(key)) && !"rotate".equals(StringValue.of(key))) {
                glyphAttributes.put(StringValue.of(key).trim(), value.trim());
            }
        }

        SvgElement glyphElement = new SvgElement("path", new HashMap(glyphAttributes), null);
        elementRenderer.renderElement(glyphElement, mainGraphics, contextSize, boundsInfo, document);
    }

    /**
     * Draws a glyph chosen through a reference. The element's font-family must be a key of
     * fontFaces, and its href, without the '#', must be in useReferences, which gives the glyph
     * name to look up in the font's named glyphs. If either lookup fails, nothing is drawn and
     * advance stays the same.
     */
    void drawGlyphReference(SvgElement element, DrawingGroup mainGraphics, SizeF contextSize, RectangleF[] boundsInfo, SvgDocument document) throws Exception {
        String svgFontName = "";
        if (element.getAttributes().containsKey("font-family")) {
            svgFontName = StringValue.of(element.getAttributes().get("font-family"));
        }

        if (this.fontFaces.containsKey(svgFontName)) {
            ResourceMaps fontFace = (ResourceMaps) this.fontFaces.get(svgFontName);

            String href = StringValue.of(element.getAttributes().get("xlink:href"));
            if (href.startsWith("#")) {
                href = StringHelper.remove(href, 0, 1);
            }

            if (useReferences.containsKey(href)) {
                float fontSize = this.defaultFontSize;
                float x = 0;
                float y = 0;

                // Position and size come from the container element rather than from the element
                // itself. The font size defaults to 10 when the container sets none.
                if (element.getContainer().getAttributes().containsKey("x")) {
                    x = lengthParser.parseLength(StringValue.of(element.getContainer().getAttributes().get("x")), "x", element);
                }

                if (element.getContainer().getAttributes().containsKey("y")) {
                    y = lengthParser.parseLength(StringValue.of(element.getContainer().getAttributes().get("y")), "y", element);
                }

                if (element.getContainer().getAttributes().containsKey("font-size")) {
                    fontSize = lengthParser.parseLength(StringValue.of(element.getContainer().getAttributes().get("font-size")), "font-size", element);
                }

                // The scale is the font size over units-per-em. For example, 20 / 1000 = 0.02.
                float fontScale = fontSize / FloatConvert.toFloat((Object) fontFace.getUnitsPerEm());

                drawGlyph(element, StringValue.of(fontFace.getNamedGlyphs().get(StringValue.of(useReferences.get(href)))),
                        fontScale, x + this.advance, y, mainGraphics, contextSize, boundsInfo, true, document);

                // Each drawn reference moves later ones right by a fixed 0.7 em. For example, a
                // font size of 20 adds 14.
                this.advance = this.advance + fontSize * (float) 0.7;
            }
        }
    }

    /**
     * Draws the text as one path per character, using outlines from the DefaultFontRegistry font
     * map. Characters missing from the map get a path with no d attribute. The local pen starts at
     * 0 and is added to x, and the shared penX is not changed.
     */
    void drawTextAsPaths(SvgElement element, DrawingGroup mainGraphics, String text, float x, float y, TextStyle style, SizeF contextSize,
                         RectangleF[] boundsInfo, SvgDocument document) throws Exception {
        FontRegistry fonts = new DefaultFontRegistry();
        ((DefaultFontRegistry) fonts).getArialGlyphs();

        float glyphPenX = 0;
        // TODO: draw text style (decoration line-through, underline and overline)

        for (int stringPos = 0; stringPos < text.length(); stringPos++) {
            char chr = text.charAt(stringPos);
            // Each glyph path is created with the text element as its parent.
            SvgElement glyphElement = new SvgElement("path", new HashMap(), element);

            if (fonts.getFontMap().containsKey(Character.toString(chr))) {
                glyphElement.getAttributes().put("d", ((GlyphOutline) fonts.getFontMap().get(Character.toString(chr))).getPathData());
            }

            // The pen position is applied first, so it is not scaled or rotated with the glyph.
            String transformations = "translate(" + NumberText.format((double) x + glyphPenX)
                    + "," + NumberText.format(y) + ")";
            // Text with Y axis down -> flip image
            transformations += " scale(0.01, -1)";

            // The rightmost transform acts first, so outline points are rotated by 180 degrees,
            // then scaled by 0.01 on x and by -1 on y, and then moved to the pen.
            transformations += " rotate(180)";

            glyphElement.getAttributes().put("transform", transformations);
            elementRenderer.renderElement(glyphElement, mainGraphics, contextSize, boundsInfo, document);

            // The pen advances by the rasterized width of the character at the style's font size.
            glyphPenX += measureGlyphWidth(chr, style
            );
        }
    }

    /**
     * Fills a TextStyle from one element's presentation attributes. With a parent style, that same
     * object is changed and returned, not a copy. Italic, bold, sub, super and the decoration
     * flags are only ever set to true here, so a child cannot switch off a flag it inherited.
     */
    TextStyle readTextStyle(SvgElement element, TextStyle parentStyle, SizeF contextSize) {
        TextStyle textStyle;
        if (parentStyle == null) {
            textStyle = new TextStyle();
        } else {
            textStyle = parentStyle;
        }
        boolean hasFill = false;
        boolean hasStroke = false;

        String[] styleValues = new String[]{};

        if (element.getAttributes().containsKey("style")) {
            // The style attribute is split on semicolons after all whitespace is removed.
            styleValues = SvgUtils.splitByAny(removeWhitespace(StringValue.of(element.getAttributes().get("style"))), new String[]{";"});
        }

        // Only the keywords "sub" and "super" are recognized, and any other value leaves both
        // flags unchanged.
        if (element.getAttributes().containsKey("baseline-shift")) {
            // TODO: support numeric value (number, % or length with unit)
            if (StringValue.of(element.getAttributes().get("baseline-shift"))
                    .equals("sub")) {
                textStyle.subscript = true;
            }

            if (StringValue.of(element.getAttributes().get("baseline-shift"))
                    .equals("super")) {
                textStyle.superscript = true;
            }
        }

        // The family is resolved against the installed fonts. When the attribute is missing on the
        // first read (no parent style), "Times-Roman" is used. When it is missing and a parent
        // style exists, the inherited family stays.
        if (element.getAttributes().containsKey("font-family") && !hasFill) {
            textStyle.fontFamily = resolveFontFamily(StringValue.of(element.getAttributes().get("font-family")));
        } else if (!hasFill && parentStyle == null) {
            textStyle.fontFamily = "Times-Roman"; // Try to find default (if not defined)
        }

        if (element.getAttributes().containsKey("font-size")) {
            textStyle.fontSize = lengthParser.parseLength(StringValue.of(element.getAttributes().get("font-size")), "", element);
        }

        if (element.getAttributes().containsKey("font-style") &&
                StringValue.of(element.getAttributes().get("font-style")).equals("italic")) {
            textStyle.italic = true;
        }

        // Bold is set for "bold", "bolder" and the exact strings "500" to "900" in steps of 100.
        // Any other value, such as "normal" or "400", leaves the flag as it was.
        if (element.getAttributes().containsKey("font-weight") &&
                (StringValue.of(element.getAttributes().get("font-weight")).equals("bold") ||
                        StringValue.of(element.getAttributes().get("font-weight")).equals("bolder") ||
                        StringValue.of(element.getAttributes().get("font-weight")).equals("500") ||
                        StringValue.of(element.getAttributes().get("font-weight")).equals("600") ||
                        StringValue.of(element.getAttributes().get("font-weight")).equals("700") ||
                        StringValue.of(element.getAttributes().get("font-weight")).equals("800") ||
                        StringValue.of(element.getAttributes().get("font-weight")).equals("900"))) {
            textStyle.bold = true;
        }

        if (element.getAttributes().containsKey("letter-spacing")) {
            textStyle.letterSpacing = lengthParser.parseLength(StringValue.of(element.getAttributes().get("letter-spacing")), "letter-spacing", element);
        }

        // A stroke or fill of "none" neither sets its paint nor counts toward the paint order.
        if (element.getAttributes().containsKey("stroke") &&
                !"none".equals(StringValue.of(element.getAttributes().get("stroke")))) {
            hasStroke = true;
            textStyle.strokePaint = elementRenderer.getPaintResolver().resolve(StringValue.of(element.getAttributes().get("stroke")));
        }

        if (element.getAttributes().containsKey("fill") &&
                !"none".equals(StringValue.of(element.getAttributes().get("fill")))) {
            hasFill = true;
            textStyle.fillPaint = elementRenderer.getPaintResolver().resolve(StringValue.of(element.getAttributes().get("fill")));
        }

        if (element.getAttributes().containsKey("stroke-width")) {
            textStyle.strokeWidth = lengthParser.parseLength(StringValue.of(element.getAttributes().get("stroke-width")).trim(),
                    "xy", element);
        }

        // The paint order codes are 0 for fill and stroke, 1 for fill only and 2 for stroke only.
        // An element that sets neither keeps the order it already had.
        if (hasFill && hasStroke) {
            textStyle.paintOrder = 0; //"fill stroke";
        } else if (hasFill && !hasStroke) {
            textStyle.paintOrder = 1; //"fill";
        } else if (!hasFill && hasStroke) {
            textStyle.paintOrder = 2; //"stroke";
        }

        // Each decoration must match the whole attribute value exactly, so a list such as
        // "underline overline" sets no flag.
        if (element.getAttributes().containsKey("text-decoration")) {
            if ("underline".equals(StringValue.of(element.getAttributes().get("text-decoration")))) {
                textStyle.underline = true;
            }
            if ("overline".equals(StringValue.of(element.getAttributes().get("text-decoration")))) {
                textStyle.overline = true;
            }
            if ("line-through".equals(StringValue.of(element.getAttributes().get("text-decoration")))) {
                textStyle.lineThrough = true;
            }
        }

        if (element.getAttributes().containsKey("word-spacing")) {
            textStyle.wordSpacing = lengthParser.parseLength(StringValue.of(element.getAttributes().get("word-spacing")), "", element);
        }

        return textStyle;
    }

    /// <summary>
    /// Remove whitespace (from given source).
    /// </summary>
    /// <param name="source">The source to remove whitespace from.</param>
    /// <returns>New string with whitespace removed</returns>
    static String removeWhitespace(String source) {
        // Removes spaces, carriage returns, line feeds and tabs. For example, "font-size: 12px;\n
        // fill: red" becomes "font-size:12px;fill:red".
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(source, " ", ""),
                "\r", ""), "\n", ""), "\t", "");
    }

    /// <summary>
    /// Resolves font family name from one or multiple values
    /// </summary>
    /// <param name="fontFamily">Font family value from SVG</param>
    /// <returns>Resolved font family</returns>
    String resolveFontFamily(String fontFamily) {
        // Each comma-separated name is compared, ignoring case, as a substring of each installed
        // family. The first family that contains a name is kept as a partial match. A family equal
        // to a name, after trimming and lower-casing, is returned at once, so an exact match found
        // before the scan ends wins over any partial match.
        String finalsvgFontName = this.defaultFontFamily;
        String matchFontName = "";

        String[] svgFontNames = StringHelper.split(fontFamily, new char[]{','});
        for (String svgFontName : svgFontNames) {
            for (FontFamily currentFont : FontFamily.getFamilies()) {
                if (StringMatcher.contains(currentFont.getFamilyName(), svgFontName, true)) {
                    if (StringHelper.areEqual(matchFontName, "")) {
                        matchFontName = currentFont.getFamilyName();
                    }

                    if (StringHelper.areEqual(currentFont.getFamilyName().trim().toLowerCase(), svgFontName.toLowerCase())) {
                        return currentFont.getFamilyName();
                    }
                }
            }
        }

        // For example, "Arial" with only "Arial Black" installed returns "Arial Black" through the
        // partial match.
        if (!StringHelper.areEqual(matchFontName, "")) {
            // Return matched font
            return matchFontName;
        } else {
            // Fall back to the first listed font name
            if (svgFontNames.length > 0) {
                // The default family is kept only when splitting gives no names.
                finalsvgFontName = svgFontNames[0];
            }

            // The platform font is built from the whole unsplit list. Its name is returned if it
            // contains that whole string, then an embedded font keyed by the whole string, and
            // otherwise the first listed name.
            Font font = new Font(fontFamily, this.defaultFontSize);
            if (font.getName().indexOf(fontFamily) > -1) {
                return font.getName();
            } else if (embeddedFontData.containsKey(fontFamily)) {
                return fontFamily;
            } else {
                return finalsvgFontName;
            }
        }
    }

    /**
     * Returns true when any entry of the comma-split font-family value equals the cached font name
     * exactly, as the entries come back from SvgUtils.split.
     */
    private boolean containsFontName(String svgFontName, String cachedFontName) {
        // We need to split font family into font names
        String[] svgFontNames = SvgUtils.split(svgFontName, ",");
        for (int i = 0; i < svgFontNames.length; i++) {
            if (StringHelper.areEqual(svgFontNames[i], cachedFontName)) {
                return true;
            }
        }
        return false;
    }

}
