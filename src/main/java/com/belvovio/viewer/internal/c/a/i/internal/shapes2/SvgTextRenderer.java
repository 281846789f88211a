/*
 * Turns SVG text, positioned text runs, glyph references and embedded SVG font definitions into
 * canvas items, keeping a pen position that moves from run to run. resetTextState starts a text
 * element by setting the cursor, the whitespace state and the element transform. Each run then
 * goes through addText or addPositionedText, which resolve a style (parent first, then the element
 * on top), apply text-anchor and pick a route: per-glyph paths from a registered SVG font
 * (addTextSpan, emitGlyph), outline paths from the built-in catalog (addTextAsPaths), or a single
 * TextItem from buildTextRun. loadFontFaces fills fontFaces and resolveFontFamily fills fontData,
 * so both must run before the text that uses those families.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.c.a.i.internal.archive.ColorParser;
import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.core.engine.imaging.internal.styles.CaretAnnotation;
import com.belvovio.viewer.internal.core.engine.imaging.internal.styles.ConditionalOperand;
import com.belvovio.viewer.internal.core.engine.imaging.internal.styles.ConnectionFilter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.styles.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.ByteArrayFontData;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontFileParser;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.WoffConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.rendering.RenderCallback;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Group;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.session.SessionFontEntry;
import com.belvovio.viewer.internal.core.engine.imaging.internal.session.SessionFontFace;
import com.belvovio.viewer.internal.core.engine.imaging.internal.session.SessionFontRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.textlayout.FontCatalog;
import com.belvovio.viewer.internal.c.a.i.internal.textlayout.GlyphFactory;
import com.belvovio.viewer.internal.c.a.i.internal.textlayout.TextRun;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.engine.imaging.internal.indexed.hashing.IndexedEntry;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing.paths.GeometryBuilder;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.FontStyle;
import com.belvovio.viewer.internal.drawing6.ProviderCache;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

class SvgTextRenderer {
    /**
     * CSS font shorthand with named groups style, variant, weight, size, height and family; every
     * part is optional and family takes the rest of the string. resolveTextStyle reads only the
     * style, weight, size and family groups.
     */
    private final TextSearch fontShorthandPattern = new TextSearch(
            "\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)",
            74);
    /**
     * Fixed culture used when numbers are formatted into attribute and transform strings here, so
     * those strings do not follow the current culture.
     */
    private static final InvokeContext locale = new InvokeContext("en-US");
    /**
     * Horizontal offset used only by addUseGlyph, which adds 0.7 × font size per drawn glyph;
     * nothing in this class resets it except through setAdvance.
     */
    private float advance = 0.0f;
    /**
     * Pen position in pixels. resetTextState sets it, addPositionedText replaces or shifts it from
     * x/dx/y/dy, applyTextAnchor moves it left, and each drawn run moves it right by its measured
     * width.
     */
    private float cursorX = 0.0f;
    private float cursorY = 0.0f;
    /**
     * Matrix parsed from the transform of the enclosing text element by resetTextState; when set,
     * it replaces the outline matrix of every TextItem built afterwards.
     */
    private Matrix2 glyphTransform = null;
    private final LengthConverter lengthParser;
    private final TransformParser transformParser;
    private final SvgNodeConverter renderer;
    private final FontLoader fontLoader;
    /**
     * True when the previous getTextContent call ended its text with a space made from a newline,
     * so the next run does not add a second leading space.
     */
    private boolean trailingSpace = false;
    /**
     * True until the first getTextContent call after resetTextState; the first run of a text
     * element never gets a leading space.
     */
    private boolean atTextStart = true;
    /**
     * Family given to a style when neither the element nor the parent style names one.
     */
    private static final String defaultFontName = "Times-Roman";
    private static final String arialFontName = "Arial";
    private final FontSource2 fontSource;
    private final FontCollection2 fontProvider;
    /**
     * Font file bytes fetched by resolveFontFamily, keyed by the cleaned family string;
     * buildTextRun parses them instead of asking fontProvider.
     */
    private final Dictionary2<String, byte[]> fontData = new Dictionary2<>();
    /**
     * SVG-font glyph tables keyed by family name. loadFontFaces fills it from font elements, and
     * addText fills it from the built-in catalog when a run has a rotate attribute.
     */
    private final Dictionary2<String, GlyphFactory> fontFaces = new Dictionary2<>();

    /**
     * renderer supplies colour parsing and draws shapes, lengthParser turns lengths into pixels,
     * transformParser handles transform lists, and fontLoader, fontSource and fontProvider are
     * used to find, fetch and create fonts.
     */
    SvgTextRenderer(SvgNodeConverter renderer, LengthConverter lengthParser, TransformParser transformParser,
                    FontLoader fontLoader, FontSource2 fontSource, FontCollection2 fontProvider) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.renderer = renderer;
        this.fontLoader = fontLoader;
        this.fontSource = fontSource;
        this.fontProvider = fontProvider;
    }

    /**
     * The flags are the bit set from buildTextRun, or 0 when only measuring.
     */
    private static TextFont findFont(final TextStyle style, int flags, FontCollection2 fontProvider) {
        return fontProvider.createFont(style.fontFamily, style.fontSize, flags);
    }

    /**
     * Removes every space, CR, LF and tab anywhere in the string, not just at the ends: "a b\n"
     * gives "ab".
     */
    static String stripWhitespace(String input) {
        String result = input.replaceAll("[ \r\n\t]", StringHelper.EMPTY);
        return result;
    }

    /**
     * Measures with flags 0, so the bits that buildTextRun sets are ignored. If the provider
     * returns null, Arial at the same size is used, and any runtime exception gives 0, so callers
     * then shift or advance the cursor by nothing.
     */
    private static float measureWidth(String text, final TextStyle style, FontCollection2 fontProvider) {
        TextFont font;
        try {
            font = findFont(style, 0, fontProvider);
            if (font == null) {
                font = fontProvider.createFont("Arial", style.fontSize, 0);
            }
            return font.measureSize(text).getWidth();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Gets or sets the advance.
     */
    public float getAdvance() {
        return advance;
    }

    public void setAdvance(float value) {
        advance = value;
    }

    /**
     * Families compared ignoring case in addText; a run in one of them is drawn as catalog outline
     * paths through addTextAsPaths instead of as a TextItem.
     */
    private final String[] fallbackFontNames = {
            "ArialCustom"
    };

    /**
     * Small caps divide the font size by this value: 13 becomes 10.
     */
    private static final float smallCapsScale = 1.3f;
    /**
     * Maps a glyph reference id to a pathCache key for addUseGlyph; this class only reads it, and
     * callers fill it through getElementIds.
     */
    private final Dictionary2<String, String> elementIds = new Dictionary2<>();
    /**
     * Horizontal scale for catalog outlines in addTextAsPaths.
     */
    private static final float glyphScale = 0.01f;
    /**
     * Overline bars sit this fraction of the font size above the baseline in addTextSpan: 0.8 × 20
     * = 16.
     */
    private static final float superScriptScale = 0.8f;

    /**
     * Returns the live map, so entries that callers add are seen by addUseGlyph.
     */
    public Dictionary2<String, String> getElementIds() {
        return elementIds;
    }

    /**
     * Draws one text run at the current cursor. Routes are tried in order: a rotate attribute with
     * a catalog family draws glyph paths; otherwise the first registered SVG font named in
     * font-family draws glyph paths; otherwise a fallback family draws outline paths; otherwise a
     * TextItem is built. Runtime exceptions are logged and dropped, so a bad run leaves the cursor
     * where it was.
     */
    void addText(SvgElement element, CanvasElement canvas,
                        final RenderState state, RenderCallback callback) {
        try {
            // With null, resolveTextStyle starts from a new TextStyle. The second call changes
            // that same object and returns it, so parentStyle and style end up as one object.
            TextStyle parentStyle = resolveTextStyle(element.getParent(), null, state);
            TextStyle style = resolveTextStyle(element, parentStyle, state);
            // Must run before startX is taken below, so the anchor shift is part of where this run
            // starts.
            applyTextAnchor(element, style);
            Hashtable2 attributes = element.getAttributes();
            // Only families known to FontCatalog take this route. Their glyph table is built once
            // from the catalog and cached in fontFaces, and later runs reuse it.
            if (attributes.containsKey("rotate") && FontCatalog.getFamilyNames().contains(style.fontFamily)) {
                if (!fontFaces.containsKey(style.fontFamily)) {
                    GlyphFactory glyphWriter = new GlyphFactory();
                    FontCatalog fontCatalog = new FontCatalog();
                    Hashtable2 glyphTable;
                    // Only Arial, Times and Courier have tables; any other catalog family returns
                    // here without drawing anything.
                    if ("Arial".equals(style.fontFamily)) {
                        glyphTable = fontCatalog.getArial();
                    } else if ("Times".equals(style.fontFamily)) {
                        glyphTable = fontCatalog.getTimes();
                    } else if ("Courier".equals(style.fontFamily)) {
                        glyphTable = fontCatalog.getCourier();
                    } else {
                        return;
                    }
                    glyphWriter.setFontFamily(style.fontFamily);
                    // Stores the catalog height as text; addTextSpan later reads it back as the
                    // units per em to get its scale factor.
                    glyphWriter.setText(NumberParser.formatFloat(fontCatalog.getHeight(), locale));
                    {
                        Iterator enumerator = glyphTable.iterator();
                        try {
                            while (enumerator.hasNext()) {
                                AttributeEntry val = (AttributeEntry) enumerator.next();
                                // The first entry per key wins; the cache maps a character string
                                // to its outline path data.
                                if (!glyphWriter.imageCache.containsKey(val.getKey().toString())) {
                                    glyphWriter.imageCache.put(val.getKey().toString(), ((TextRun) val.getValue()).getFileName());
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                                Disposable disposable = (Disposable) enumerator;
                                disposable.dispose();
                            }
                        }
                    }
                    fontFaces.addItem(style.fontFamily, glyphWriter);
                }
                // addTextSpan moves cursorX itself, one character at a time.
                addTextSpan(element, canvas, state, style.fontFamily, style, cursorX, cursorY, callback);
                return;

            } else {
                {
                    // Looks for the first registered SVG font whose name equals one of the
                    // comma-separated entries of this element's own font-family attribute.
                    Iterator enumerator = fontFaces.iterator();
                    try {
                        while (enumerator.hasNext()) {
                            String fontKey = (String) ((DictionaryEntry2) enumerator.next()).getKey();
                            if (attributes.containsKey("font-family") && new ObjectList<>(StringHelper.split(attributes.getItem("font-family").toString(), new String[]{","}, 1)).containsItem(fontKey)) {
                                addTextSpan(element, canvas, state, fontKey, style, cursorX, cursorY, callback);
                                return;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            Disposable disposable = (Disposable) enumerator;
                            disposable.dispose();
                        }
                    }
                }
            }
            // applyTextAnchor put the whitespace state back after measuring, so this is the call
            // whose changes to atTextStart and trailingSpace are kept.
            String prefix = getTextContent(element);
            float startX = cursorX;
            float startY = cursorY;
            Hashtable2 parentAttributes = element.getParent().getAttributes();
            // resolveTextStyle sets the default colour whenever the element has no fill of its
            // own, so the parent's fill is applied again here. The element's fill then overrides
            // it, and both go into style.stroke, the colour buildTextRun uses.
            if (parentAttributes.containsKey("fill")) {
                renderer.getStyler().parseColor(parentAttributes.getItem("fill").toString()).assignTo(style.stroke);
            }
            if (attributes.containsKey("fill")) {
                renderer.getStyler().parseColor(attributes.getItem("fill").toString()).assignTo(style.stroke);
            }
            // Small caps come only from the parent; the text is upper-cased and the size divided
            // by 1.3 before measuring, so textLength compares against the reduced size.
            if (parentAttributes.containsKey("font-variant")) {
                if (StringHelper.equalsIgnoreCase(parentAttributes.getItem("font-variant").toString(), "small-caps")) {
                    prefix = StringHelper.toUpperCase(prefix);
                    style.fontSize = MathHelper.Abs(style.fontSize / smallCapsScale);
                }
            }
            // A parent textLength only ever widens the text. It is stored as the target width, and
            // buildTextRun spreads the extra room over the gaps between characters. Example: 110
            // given, 100 measured, 6 characters gives a gap of 10 / 5 = 2.
            if (parentAttributes.containsKey("textLength")) {
                float givenLength = lengthParser.toPixels(parentAttributes.getItem("textLength").toString(),
                        textLengthAttribute, element);
                float declaredLength = measureWidth(prefix, style, fontProvider);
                if (givenLength > declaredLength) {
                    style.letterSpacing = givenLength;
                }
            }
            // Fallback families draw outline paths and return; that route does not move cursorX.
            for (String fallbackFontName : fallbackFontNames) {
                if (StringHelper.equalsIgnoreCase(style.fontFamily, fallbackFontName)) {
                    addTextAsPaths(element, canvas, prefix, startX, startY, style, state, callback);
                    return;
                }
            }
            TextItem item = buildTextRun(style, prefix, startX, startY);
            // The identity matrix is the default. The element transform is then applied by
            // transformParser, and a glyphTransform from resetTextState replaces the whole matrix.
            item.setOutline(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
            if (attributes.containsKey("transform")) {
                transformParser.applyTransform(element, item, state);
            }
            if (glyphTransform != null) {
                item.setOutline(glyphTransform);
            }
            canvas.accept(item);
            // Moves the cursor by the plain measured width, which does not include spacing added
            // by textLength or letter-spacing.
            cursorX = cursorX + measureWidth(prefix, style, fontProvider);

        } catch (RuntimeException ex) {
            // Errors are logged and swallowed; unlike addPositionedText, the failure leaves a
            // trace.
            Debug2.writeMessage("Error in addText : " + ex.getMessage());
            Debug2.writeException(ex);

        }

    }

    /**
     * Draws each character as a path from the named SVG font's glyph cache, using the current
     * cursor. A character with no glyph uses the missing-glyph entry if there is one; otherwise
     * nothing is drawn, but the cursor still moves. Afterwards, one rectangle is drawn for
     * underline, overline or line-through, spanning from the start position to the new cursorX.
     */
    void addTextSpan(SvgElement element, CanvasElement canvas,
                            final RenderState state, String fontKey, TextStyle style, float startX,
                            float startY,
                            RenderCallback callback) {
        String textSpan = getTextContent(element);
        float startOffset = startX;
        float charWidth;
        GlyphFactory glyphFactory = fontFaces.get(fontKey);
        int totalChars = textSpan.length();
        InvokeContext culture = InvokeContext.getCurrent();
        for (int charIndex = 0; charIndex < totalChars; charIndex++) {
            char ch = textSpan.charAt(charIndex);
            if (ch != ' ') {
                charWidth = measureCharWidth(ch, style);
            } else {
                // Spaces never reach measureCharWidth here; they advance by half the font size, 7
                // for 14.
                charWidth = style.fontSize / 2;
            }
            float factor = 1.0f;
            if (!StringHelper.isNullOrEmpty(glyphFactory.getText())) {
                // Scale is font size over units per em, parsed with the current culture: 20 / 1000
                // = 0.02. With no units per em it stays 1.
                factor = style.fontSize / Convert2.measure(glyphFactory.getText(), culture);
            }

            // The cache key is the single character as a string.
            if (glyphFactory.imageCache.containsKey(CharHelper.charToString(ch))) {
                emitGlyph(element, glyphFactory.imageCache.getItem(CharHelper.charToString(ch)).toString(), factor, startX, startY, canvas, state, true, callback);
            } else if (glyphFactory.imageCache.containsKey("missing-glyph")) {
                emitGlyph(element, glyphFactory.imageCache.getItem("missing-glyph").toString(), factor, startX, startY, canvas, state, true, callback);
            }
            startX += charWidth;
            // Both the local x and the shared cursorX move; the decoration width below is cursorX
            // minus the start position.
            this.cursorX += charWidth;
        }
        // strokeVisible, kerning and ligatures are set by text-decoration underline, overline and
        // line-through in resolveTextStyle. Only one bar is drawn, in that order of priority. For
        // font size 14 at y 100 it is about 1 pixel high (14 / 14) and sits at 101.4, 88.8 or
        // about 95.3.
        if (style.strokeVisible || style.kerning || style.ligatures) {
            // The bar has no stroke and takes the element's fill, or "none" when there is none, so
            // without a fill it is invisible.
            SvgElement rect = new SvgElement("rect", new Hashtable2(), null);
            rect.getAttributes().put(strokeAttribute, "none");
            if (element.getAttributes().containsKey("fill")) {
                rect.getAttributes().put("fill", element.getAttributes().getItem("fill").toString());
            } else {
                rect.getAttributes().put("fill", "none");
            }
            rect.getAttributes().put("x", NumberParser.formatFloat(startOffset, locale));
            if ((style.strokeVisible)) {
                rect.getAttributes().put("y", NumberParser.formatFloat((startY + style.fontSize / 10), locale));
            } else if ((style.kerning)) {
                rect.getAttributes().put("y", NumberParser.formatFloat((startY - (style.fontSize * superScriptScale)), locale));
            } else if ((style.ligatures)) {
                rect.getAttributes().put("y", NumberParser.formatFloat(startY - (style.fontSize / 3), locale));
            }
            rect.getAttributes().put("width", NumberParser.formatFloat((this.cursorX - startOffset), locale));
            rect.getAttributes().put("height", NumberParser.formatFloat(style.fontSize / 14, locale));
            if (element.getAttributes().containsKey("transform")) {
                rect.getAttributes().put("transform", element.getAttributes().getItem("transform").toString());
            }
            renderer.renderPlain(rect, canvas, state, true, callback);
        }
    }

    /**
     * Maps flags to font bits: visible → 2, underlined → 1, strokeVisible → 4, ligatures → 8.
     */
    private TextItem buildTextRun(TextStyle style, String prefix, float startX, float startY) {
        int flags = 0;
        if (style.visible) {
            flags = flags | 2;
        }
        if (style.underlined) {
            flags = flags | 1;
        }
        if (style.ligatures) {
            flags = flags | 8;
        }
        if (style.strokeVisible) {
            flags = flags | 4;
        }
        // Fetched font bytes are parsed again on every call; otherwise the provider builds the
        // font with the flag bits.
        TextFont font;
        if (fontData.containsKey(style.fontFamily)) {
            ByteArrayFontData fontData = new ByteArrayFontData(this.fontData.get(style.fontFamily));
            FontFileParser parser = new FontFileParser();
            font = new TextFont(style.fontSize, flags, parser.parse(fontData, style.fontFamily));
        } else {
            font = findFont(style, flags, fontProvider);
        }
        RenderState declared = font.measureSize(prefix);
        // style.stroke, which holds the fill colour, is passed for both colour arguments;
        // style.fillOpacity holds the stroke-width and style.fontWeight the fill/stroke mode.
        TextItem item = new TextItem(font, ColorParser.parse(style.stroke), ColorParser.parse(style.stroke), style.fillOpacity, new FloatPoint(startX, startY), prefix, declared, 0.0f, mapPathMode(style.fontWeight));
        // letterSpacing holds a textLength target width here. The gap is (measured − target) /
        // (count − 1) and is subtracted from each advance, so a wider target spreads the
        // characters. A target equal to the measured width changes nothing.
        if (!(NumberParser.almostEqual(style.letterSpacing, 0.0f)) && prefix.length() > 1) {
            float textLength = font.measureSize(prefix).getWidth();
            if (!(NumberParser.almostEqual(style.letterSpacing, textLength))) {
                textLength = ((textLength - style.letterSpacing) / (prefix.length() - 1));
                GeometryBuilder geometryBuilder = new GeometryBuilder();
                for (int i = 0; i < prefix.length(); i++) {
                    char prefixChar = prefix.charAt(i);
                    geometryBuilder.addPoint(null, font.getTrueTypeFont().getAdvance(prefixChar, font.getSize()) - textLength, 0.0f, 0.0f);
                }
                item.setGeometry(geometryBuilder.build());
            }
        } else if (!(NumberParser.almostEqual(style.wordSpacing, 0.0f)) && prefix.length() > 1) {
            GeometryBuilder geometryBuilder = new GeometryBuilder();
            for (int i = 0; i < prefix.length(); i++) {
                char prefixChar = prefix.charAt(i);
                geometryBuilder.addPoint(null, font.getTrueTypeFont().getAdvance(prefixChar, font.getSize()) + style.wordSpacing, 0.0f, 0.0f);
            }
            item.setGeometry(geometryBuilder.build());
        }
        return item;
    }

    private static final String textLengthAttribute = "textLength";
    private static final String strokeAttribute = "stroke";

    /**
     * Draws a run whose own x, dx, y and dy move the shared cursor first: x and y replace it, dx
     * and dy add to it. Unlike addText, it has no rotate or fallback-font route, it takes its
     * transform from the parent, stores any textLength, and drops exceptions silently.
     */
    void addPositionedText(SvgElement element, CanvasElement canvas,
                                  final RenderState state, RenderCallback callback) {
        try {
            TextStyle parentStyle = resolveTextStyle(element.getParent(), null, state);
            TextStyle style = resolveTextStyle(element, parentStyle, state);
            String prefix = getTextContent(element);
            Hashtable2 attributes = element.getAttributes();
            // Absolute x is applied before dx, so x 100 with dx 5 starts the run at 105.
            if (attributes.containsKey("x")) {
                this.cursorX = lengthParser.toPixels(attributes.getItem("x").toString(), "x", element);
            }
            if (attributes.containsKey("dx")) {
                this.cursorX += lengthParser.toPixels(attributes.getItem("dx").toString(), "dx", element);
            }
            if (attributes.containsKey("y")) {
                float y = lengthParser.toPixels(attributes.getItem("y").toString(), "y", element);
                this.cursorY = y;
            }
            if (attributes.containsKey("dy")) {
                this.cursorY += lengthParser.toPixels(attributes.getItem("dy").toString(), "dy", element);
            }
            // Runs after the cursor moves, so the anchor shifts from the new position.
            applyTextAnchor(element, style);
            float startX = cursorX;
            float startY = cursorY;
            {
                Iterator enumerator = fontFaces.iterator();
                try {
                    while (enumerator.hasNext()) {
                        String fontKey = (String) ((DictionaryEntry2) enumerator.next()).getKey();
                        if (attributes.containsKey("font-family") && new ObjectList<>(StringHelper.split(attributes.getItem("font-family").toString(), new String[]{","}, 1)).containsItem(fontKey)) {
                            addTextSpan(element, canvas, state, fontKey, style, cursorX, cursorY, callback);
                            return;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                        Disposable disposable = (Disposable) enumerator;
                        disposable.dispose();
                    }
                }
            }
            Hashtable2 parentAttributes = element.getParent().getAttributes();
            if (parentAttributes.containsKey("font-variant")) {
                if (StringHelper.equalsIgnoreCase(parentAttributes.getItem("font-variant").toString(), "small-caps")) {
                    prefix = StringHelper.toUpperCase(prefix);
                    style.fontSize = MathHelper.Abs(style.fontSize / smallCapsScale);
                }
            }
            // Any textLength is stored, including one narrower than the measured text, which makes
            // buildTextRun shrink the advances.
            if (parentAttributes.containsKey("textLength")) {
                style.letterSpacing = lengthParser.toPixels(parentAttributes.getItem("textLength").toString(),
                        textLengthAttribute, element);

            }
            TextItem item = buildTextRun(style, prefix, startX, startY);
            // The parent's transform becomes the outline matrix, and glyphTransform still
            // overrides it when set.
            if (parentAttributes.containsKey("transform")) {
                item.setOutline(MatrixUtils.toMatrix(transformParser.parseTransform(parentAttributes.getItem("transform").toString(), state)));
            }
            if (glyphTransform != null) {
                item.setOutline(glyphTransform);
            }

            canvas.accept(item);
            cursorX = cursorX + measureWidth(prefix, style, fontProvider);
        } catch (RuntimeException ex) {
        }

    }

    /**
     * Shifts cursorX left by the measured width of this element's text: half for "middle", all of
     * it for "end", none otherwise. Example: cursorX 200 and width 80 with "middle" gives 120...
     * no, gives 160. This calls getTextContent and then restores atTextStart and trailingSpace, so
     * the later getTextContent call in addText sees the same state as this measuring pass did.
     */
    private void applyTextAnchor(SvgElement element, TextStyle style) {
        Hashtable2 parentAttributes = element.getParent().getAttributes();
        boolean savedTextStart = this.atTextStart;
        boolean savedTrailingSpace = this.trailingSpace;
        if (parentAttributes.containsKey("text-anchor")) {
            String anchorType = parentAttributes.getItem("text-anchor").toString();
            if ("middle".equals(anchorType)) {
                String innerText = getTextContent(element);
                float textLength = measureWidth(innerText, style, fontProvider);
                cursorX = cursorX - textLength / 2;
            } else if ("end".equals(anchorType)) {
                String innerText = getTextContent(element);
                float textLength = measureWidth(innerText, style, fontProvider);
                cursorX = cursorX - textLength;
            }
        }
        this.atTextStart = savedTextStart;
        this.trailingSpace = savedTrailingSpace;
    }

    /**
     * Trims the element's raw prefix and turns surrounding newlines into at most one space on each
     * side. For example, "\n  Hi\n" in the middle of a text element, after a run that did not end
     * in a space, gives " Hi " and sets trailingSpace. Whitespace-only input gives " " or an empty
     * string. The parent's text-transform is applied last.
     */
    private String getTextContent(SvgElement element) {

        String text = StringHelper.trim(element.prefix);
        boolean trailingInText = isTrailingInText(element);
        if (text.length() > 0) {
            // The trimmed text's position in the raw prefix marks where leading whitespace ends; a
            // leading space needs a newline before that point.
            int index = StringHelper.indexOf(element.getPrefix(), text);
            boolean leadingNewline = !this.atTextStart
                    && !this.trailingSpace
                    && StringHelper.indexOfCharRange(element.getPrefix(), '\n', 0, index) > -1;
            // A trailing space needs a newline after the text and requires that the element is not
            // the last leaf of its text element.
            boolean trailingNewline = !trailingInText && StringHelper.indexOfChar(element.getPrefix(), '\n', index + text.length()) > -1;
            text = StringHelper.concat(new String[]{leadingNewline ? " " : StringHelper.EMPTY,
                    text, (trailingNewline ? " " : StringHelper.EMPTY)});
            this.trailingSpace = trailingNewline;

        } else if (element.getPrefix().length() > 0) {
            boolean newline = !trailingInText && !this.atTextStart && !this.trailingSpace
                    && StringHelper.lastIndexOfChar(element.getPrefix(), '\n') > -1;
            text = newline ? " " : StringHelper.EMPTY;
            this.trailingSpace = newline;
        }
        // Cleared even for an empty prefix, so any later run may get a leading space.
        this.atTextStart = false;
        Hashtable2 parentAttributes = element.getParent().getAttributes();
        if (!parentAttributes.containsKey("text-transform")) {
            return text;
        }
        // The value is lower-cased first, so "UpperCase" also matches; other values leave the text
        // as it is.
        String transformText = parentAttributes.getItem("text-transform").toString().toLowerCase();
        if ("uppercase".equals(transformText)) {
            text = StringHelper.toUpperCase(text);
        } else if ("lowercase".equals(transformText)) {
            text = StringHelper.toLowerCase(text);
        }
        return text;
    }

    /**
     * True when the element is the last child at every level up to its nearest text ancestor. In
     * text > tspan > tspan, both last children give true, and a middle child at either level gives
     * false. With no text ancestor, the recursion reaches the root, which returns true.
     */
    private static boolean isTrailingInText(SvgElement element) {
        SvgElement parent = element.getParent();
        if (parent != null) {
            // Compares the element with the parent's last child by reference.
            boolean sonEnd = element == parent.children.getItem(parent.children.getCount() - 1);
            if ("text".equals(parent.tagName)) {
                return sonEnd;
            }
            if (!sonEnd) {
                return false;
            }
            return isTrailingInText(parent);
        } else {
            return true;
        }
    }

    /**
     * Prepares a text element before its runs: it resets the whitespace state, sets the cursor
     * from x/dx and y/dy (each defaults to 0), and stores or clears glyphTransform. A
     * "mathematical" dominant baseline moves y down by half the font size: 10 for 20. Skipping it
     * carries the previous element's cursor and transform into this one.
     */
    void resetTextState(SvgElement element, final RenderState state) {
        this.trailingSpace = false;
        this.atTextStart = true;
        TextStyle parentStyle = resolveTextStyle(element.getParent(), null, state);
        TextStyle style = resolveTextStyle(element, parentStyle, state);
        Hashtable2 attributes = element.getAttributes();
        if (attributes.containsKey("x")) {
            this.cursorX = lengthParser.toPixels(attributes.getItem("x").toString(), "x", element, state);
        } else {
            this.cursorX = 0.0f;
        }
        if (attributes.containsKey("dx")) {
            this.cursorX += lengthParser.toPixels(attributes.getItem("dx").toString(), "dx", element, state);
        }
        if (attributes.containsKey("y")) {
            float y = lengthParser.toPixels(attributes.getItem("y").toString(), "y", element, state);
            this.cursorY = y;
        } else {
            this.cursorY = 0.0f;
        }
        if (attributes.containsKey("dy")) {
            this.cursorY += lengthParser.toPixels(attributes.getItem("dy").toString(), "dy", element, state);
        }
        // Cleared when absent, so a transform from an earlier text element never applies here.
        if (attributes.containsKey("transform")) {
            this.glyphTransform = MatrixUtils.toMatrix(transformParser.parseTransform(attributes.getItem("transform").toString(), state));
        } else {
            this.glyphTransform = null;
        }
        if (attributes.containsKey("dominant-baseline")) {
            if (attributes.getItem("dominant-baseline").toString().equals("mathematical")) {
                this.cursorY += style.fontSize / 2;
            }
        }
    }

    // Renders the character on a white bitmap and returns the column just past its rightmost non-white pixel.
    private static float measureCharWidth(char ch, TextStyle style) {
        // Draws the character on a white square bitmap of side 2 × font size, at 0.8 of the size
        // from the origin, and scans columns from the right. The result is one past the first
        // column holding ink: for size 20 the bitmap is 40 wide, and ink reaching column 11 gives
        // 12. Any runtime exception gives 0.
        try {
            if (ch == ' ') {
                return style.fontSize;
            }
            // The bitmap side is truncated to whole pixels: size 10.6 gives a 21-pixel square.
            float bitmapSize = 2.0f * style.fontSize;
            RectF rectSize = new RectF(0.0f, 0.0f, bitmapSize, bitmapSize);
            Bitmap2 bitmap = new Bitmap2(TypeHelper.toInt(MathHelper.Truncate(bitmapSize)),
                    TypeHelper.toInt(MathHelper.Truncate(bitmapSize)), 137224);
            try {
                Canvas2 canvas = Canvas2.forBitmap(bitmap);
                try {
                    canvas.fillShape(ProviderCache.getWhiteBrush(), rectSize);
                    com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.TextFont font = new com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.TextFont(
                            style.fontFamily, style.fontSize * 0.8f);
                    canvas.drawText(CharHelper.charToString(ch), font, ProviderCache.getForegroundBrush(),
                            new FloatPoint(0f, 0f));
                } finally {
                    canvas.dispose();
                }
                // Both loops start from the last index, so rows are scanned bottom-up within each
                // column; the first non-white pixel ends the scan.
                int left = TypeHelper.toInt(MathHelper.Truncate(bitmapSize - 1));
                for (int x = left; x >= 0; x--) {
                    for (int y = left; y >= 0; y--) {
                        Color2 p = bitmap.getPixel(x, y);
                        // A pixel counts as ink when any colour channel is below 255; alpha is not
                        // checked.
                        if ((p.getRed() & 0xFF) < 255 || (p.getGreen() & 0xFF) < 255 || (p.getBlue() & 0xFF) < 255) {
                            return x + 1;
                        }
                    }
                }
                // Returned when the glyph leaves the bitmap entirely white.
                return bitmapSize;
            } finally {
                bitmap.dispose();
            }
        } catch (RuntimeException ex) {
            return 0.0f;
        }
    }

    private static final float defaultFontSize = 10f;

    /**
     * Builds a path element and renders it through renderer.renderShape. Its "d" is the glyph
     * outline, and its transform is the element's transform followed by translate(x, y), any
     * rotate attribute, scale(f, f), with -f as the second value when mirror is set, and a
     * glyph-orientation-horizontal rotation. The element's other attributes are copied after that,
     * except rotate and keys already set.
     */
    private void emitGlyph(SvgElement element,
                           String key, float factor, float startX, float startY,
                           CanvasElement canvas, final RenderState state, boolean mirror,
                           RenderCallback callback) {
        Dictionary2<String, String> pathAttributes = new Dictionary2<>();
        pathAttributes.addItem("d", key);
        String transformation = StringHelper.EMPTY;
        if (element.getAttributes().containsKey("transform")) {
            // The element's own transform comes first in the list, so it applies outside the glyph
            // placement.
            transformation = StringHelper.concat(transformation, element.getAttributes().getItem("transform"));
        }

        transformation = StringHelper.concat(transformation, StringHelper.concat(new String[]{
                " translate(", Convert2.formatObject(startX, locale), ",",
                Convert2.formatObject(startY, locale), ")"}));

        // The rotate attribute value is inserted as written into a rotate( ) call.
        if (element.getAttributes().containsKey("rotate")) {
            transformation = StringHelper.concat(transformation, StringHelper.concat(new String[]{
                    " rotate(", element.getAttributes().getItem("rotate").toString(), ")"}));
        }
        transformation = StringHelper.concat(transformation, StringHelper.concat(new String[]{
                " scale(", Convert2.formatObject(factor, locale), ","}));
        // Mirroring negates only the vertical scale, flipping the glyph vertically.
        if (mirror) {
            transformation = StringHelper.concat(transformation, "-");
        }
        transformation = StringHelper.concat(transformation, StringHelper.concat(new String[]{Convert2.formatObject(factor, locale), ")"}));
        SvgElement parent = element.getParent();
        if (parent.getAttributes().containsKey("glyph-orientation-horizontal")) {
            // The parent's value is parsed as a length with no attribute name and negated: 90
            // gives rotate(-90).
            float rotation = lengthParser.toPixels(parent.getAttributes().getItem("glyph-orientation-horizontal").toString(), StringHelper.EMPTY, element);
            transformation = StringHelper.concat(transformation, StringHelper.concat(new String[]{
                    " rotate(", NumberParser.formatFloat(rotation * -1, locale), ")"}));
        }
        pathAttributes.addItem("transform", transformation);
        {
            Iterator enumerator = element.getAttributes().iterator();
            try {
                while (enumerator.hasNext()) {
                    AttributeEntry val = (AttributeEntry) enumerator.next();
                    // Keys are checked untrimmed but stored trimmed. The element's own d or
                    // transform is skipped because those keys are already set, and rotate is
                    // skipped because it is already in the transform.
                    if (!pathAttributes.containsKey(val.getKey().toString()) && !"rotate".equals(val.getKey().toString())) {
                        pathAttributes.addItem(StringHelper.trim(val.getKey().toString()), StringHelper.trim(val.getValue().toString()));
                    }
                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    Disposable disposable = (Disposable) enumerator;
                    disposable.dispose();
                }
            }
        }
        // Copied into a Hashtable2 because that is the attribute type the SvgElement constructor
        // takes.
        Hashtable2 attributes = new Hashtable2();
        {
            Iterator enumerator = pathAttributes.iterator();
            while (enumerator.hasNext()) {
                DictionaryEntry2 item = (DictionaryEntry2) enumerator.next();
                attributes.put(item.getKey(), item.getValue());
            }
        }

        SvgElement glyph = new SvgElement("path", attributes, null);
        renderer.renderShape(glyph, canvas, state, callback);
    }

    /**
     * Draws a glyph referenced by xlink:href from the SVG font named exactly by the element's
     * font-family; no splitting is done. "#g1" becomes "g1", elementIds maps that to a pathCache
     * key, and the cached outline is drawn at the parent's x/y plus advance. An unknown family or
     * id draws nothing, and exceptions are dropped.
     */
    void addUseGlyph(SvgElement element, CanvasElement canvas,
                            final RenderState state, RenderCallback callback) {
        try {
            float characterWidth;
            String fontKey = StringHelper.EMPTY;
            if (element.getAttributes().containsKey("font-family")) {
                fontKey = element.getAttributes().getItem("font-family").toString();
            }
            if (fontFaces.containsKey(fontKey)) {
                GlyphFactory glyphFactory = fontFaces.get(fontKey);
                String glyph = element.getAttributes().getItem("xlink:href").toString();
                if (StringHelper.startsWith(glyph, "#")) {
                    glyph = glyph.substring(1);
                }
                if (elementIds.containsKey(glyph)) {
                    // Size defaults to 10 when the parent has no font-size.
                    float fontSize = 10f;
                    float startX = 0f;
                    float startY = 0f;
                    Hashtable2 parentAttributes = element.getParent().getAttributes();
                    if (parentAttributes.containsKey("x")) {
                        startX = lengthParser.toPixels(parentAttributes.getItem("x").toString(), "x", element);
                    }
                    if (parentAttributes.containsKey("y")) {
                        startY = lengthParser.toPixels(parentAttributes.getItem("y").toString(), "y", element);
                    }
                    if (parentAttributes.containsKey("font-size")) {
                        fontSize = lengthParser.toPixels(parentAttributes.getItem("font-size").toString(), "font-size", element);
                    }
                    // Scale is font size over the font's units per em, parsed with the current
                    // culture: 10 / 1000 = 0.01.
                    float factor = fontSize / Convert2.measure(glyphFactory.getText(), InvokeContext.getCurrent());
                    String cachedGlyph = glyphFactory.pathCache.getItem(elementIds.get(glyph)).toString();
                    emitGlyph(element, cachedGlyph, factor, startX + advance, startY, canvas, state, true, callback);
                    // Each glyph advances by a fixed 0.7 × size: 7 for size 10, whatever the
                    // glyph's real width.
                    characterWidth = fontSize * 0.7f;
                    advance = advance + characterWidth;
                }
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Applies an element's text attributes to parentStyle and returns that same object, or a new
     * TextStyle when parentStyle is null. The attribute-to-field mapping is set by the code and is
     * noted below. The font shorthand is read last and can override earlier values. Any runtime
     * exception returns a fresh default style, dropping everything inherited.
     */
    TextStyle resolveTextStyle(SvgElement element,  TextStyle parentStyle,
                                                   final RenderState state) {
        try {
            boolean hasParent = parentStyle != null;
            // The parent family is kept only when it is non-empty; otherwise an element without
            // font-family gets Times-Roman.
            boolean hasParentFontFamily = hasParent && !StringHelper.equalsIgnoreCase(parentStyle.fontFamily,
                    StringHelper.EMPTY);
            TextStyle style = (parentStyle == null) ? new TextStyle() : parentStyle;
            Hashtable2 attributes = element.getAttributes();
            String value;
            float size;
            String sizeText;
            boolean hasFill = false;
            boolean hasStroke = false;

            // baseline-shift "sub" sets bold and "super" sets italic, compared ignoring case.
            if (attributes.containsKey("baseline-shift")) {
                if (StringHelper.equalsIgnoreCase(attributes.getItem("baseline-shift").toString(), "sub")) {
                    style.bold = true;
                }
                if (StringHelper.equalsIgnoreCase(attributes.getItem("baseline-shift").toString(), "super")) {
                    style.italic = true;
                }
            }
            // The value goes through resolveFontFamily, which may fetch font bytes as a side
            // effect.
            if (attributes.containsKey("font-family")) {
                value = attributes.getItem("font-family").toString();
                style.fontFamily = resolveFontFamily(value);
            } else if (!hasParentFontFamily) {
                style.fontFamily = defaultFontName;
            }
            if (attributes.containsKey("font-size")) {
                String sizeDecl = element.getAttributes().getItem("font-size").toString();
                size = lengthParser.toPixels(sizeDecl, "font-size", element);
                // A size of 0 is ignored when a parent style exists, so the inherited size stays.
                if (size != 0.0f || !hasParent) {
                    style.fontSize = size;
                }
            }
            // An italic font-style sets visible, which buildTextRun maps to font bit 2; oblique
            // does not.
            if (attributes.containsKey("font-style")) {
                if (StringHelper.equalsIgnoreCase(attributes.getItem("font-style").toString(), "italic")) {
                    style.visible = true;
                }
            }
            // bold, bolder and 500 to 900 set underlined, which buildTextRun maps to font bit 1;
            // normal, lighter and 100 to 400 leave it unchanged.
            if (attributes.containsKey("font-weight")) {
                if (StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "bold") || StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "bolder") || StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "500")
                        || StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "600") || StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "700") || StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "800")
                        || StringHelper.equalsIgnoreCase(attributes.getItem("font-weight").toString(), "900")) {
                    style.underlined = true;
                }
            }
            // letter-spacing is stored in wordSpacing, which buildTextRun adds to each character's
            // advance.
            if (attributes.containsKey("letter-spacing")) {
                style.wordSpacing = lengthParser.toPixels(attributes.getItem("letter-spacing").toString(), StringHelper.EMPTY, element);
            }
            // The stroke colour goes into style.fill and the fill colour into style.stroke;
            // buildTextRun draws with style.stroke, so the fill decides the text colour.
            if (attributes.containsKey("stroke") && !"none".equals(attributes.getItem("stroke").toString())) {
                hasStroke = true;
                renderer.getStyler().parseColor(attributes.getItem("stroke").toString()).assignTo(style.fill);
            }
            if (attributes.containsKey("fill") && !"none".equals(attributes.getItem("fill").toString())) {
                hasFill = true;
                renderer.getStyler().parseColor(attributes.getItem("fill").toString()).assignTo(style.stroke);
            } else if (!element.getAttributes().containsKey("fill")) {
                // A missing fill counts as a fill in the default colour, while fill="none" counts
                // as no fill and keeps the current colour.
                hasFill = true;
                Color2.getDefault().assignTo(style.stroke);
            }
            // The stroke width in pixels is stored in fillOpacity, which buildTextRun passes to
            // TextItem.
            if (attributes.containsKey("stroke-width")) {
                String strokeWidth = StringHelper.trim(attributes.getItem("stroke-width").toString());
                style.fillOpacity = lengthParser.toPixels(strokeWidth, "xy", element);
            }
            // fontWeight is 0 for fill and stroke, 1 for fill only and 2 for stroke only;
            // mapPathMode turns these into 3, 1 and 2. Fill "none" with no stroke leaves the
            // inherited value.
            if (hasFill && hasStroke) {
                style.fontWeight = 0;
            } else if (hasFill && !hasStroke) {
                style.fontWeight = 1;
            } else if (!hasFill && hasStroke) {
                style.fontWeight = 2;
            }
            // Matches are exact and case-sensitive on the whole value, so "underline overline"
            // sets nothing.
            if (attributes.containsKey("text-decoration")) {
                if ("underline".equals(attributes.getItem("text-decoration").toString())) {
                    style.strokeVisible = true;
                }
                if ("overline".equals(attributes.getItem("text-decoration").toString())) {
                    style.kerning = true;
                }
                if ("line-through".equals(attributes.getItem("text-decoration").toString())) {
                    style.ligatures = true;
                }
            }
            // word-spacing is stored in tolerance, which nothing in this class reads.
            if (attributes.containsKey("word-spacing")) {
                style.tolerance = lengthParser.toPixels(attributes.getItem("word-spacing").toString(), StringHelper.EMPTY, element);
            }

            if (!attributes.containsKey("font")) {
                return style;
            }

            // The attribute is cast to String and matched against the shorthand pattern.
            Match2 match = fontShorthandPattern.match((String) attributes.getItem("font"));
            if (match.isSuccess()) {
                Group groupItem;
                groupItem = match.getGroups().getGroup("style");
                // Only "italic" sets visible; "oblique" in the shorthand has no effect.
                if (groupItem.isSuccess() && "italic".equals(groupItem.getValue())) {
                    style.visible = true;
                }
                groupItem = match.getGroups().getGroup("weight");
                if (groupItem.isSuccess() && !(groupItem.getValue().isEmpty())) {
                    value = groupItem.getValue();
                    if (StringHelper.equalsIgnoreCase(value, "bold") || StringHelper.equalsIgnoreCase(value, "500")
                            || StringHelper.equalsIgnoreCase(value, "600") || StringHelper.equalsIgnoreCase(value, "700") || StringHelper.equalsIgnoreCase(value, "800") || StringHelper.equalsIgnoreCase(value, "900")) {
                        style.underlined = true;
                    }
                }
                // A size in the shorthand replaces the font size even when it converts to 0,
                // unlike the font-size attribute.
                groupItem = match.getGroups().getGroup("size");
                if (groupItem.isSuccess() && !(groupItem.getValue().isEmpty())) {
                    sizeText = groupItem.getValue();
                    style.fontSize = lengthParser.toPixels(sizeText, StringHelper.EMPTY, element);
                }
                groupItem = match.getGroups().getGroup("family");
                if (groupItem.isSuccess() && !(groupItem.getValue().isEmpty())) {
                    value = groupItem.getValue();
                    // Commas become semicolons, then the value is split on either. The first
                    // non-empty entry is used as it stands, without trimming or resolveFontFamily:
                    // "12px Arial;serif" gives "Arial".
                    value = StringHelper.replaceChars(value, ',', ';');
                    String[] familyNames = value.split("[,;]");
                    for (String familyName : familyNames) {
                        if (!familyName.isEmpty()) {
                            style.fontFamily = familyName;
                            return style;
                        }
                    }
                }
            }
            return style;
        } catch (RuntimeException exception) {
            return new TextStyle();
        }
    }

    /**
     * Picks a usable family name, checking sources in order: installed families matched per listed
     * name, the system font lookup, fetched bytes, then the document's font set. An exact
     * case-insensitive match of an installed family that has a style returns at once; otherwise
     * the first fuzzy match wins. Without a match, the first listed name is returned, or Arial if
     * an exception occurs before that.
     */
    final String resolveFontFamily(String family) {
        String result = "Arial";
        String defaultMatch = StringHelper.EMPTY;
        String fallbackMatch = StringHelper.EMPTY;

        // All quote characters are removed before splitting, so unquoteNames in effect only trims
        // each name.
        String familyTable = family;
        familyTable = StringHelper.replace(familyTable, "\"", "");
        familyTable = StringHelper.trim(StringHelper.replace(familyTable, "'", ""));
        try {
            String[] familyNames = StringHelper.split(familyTable, ',');
            unquoteNames(familyNames);
            for (String familyName : familyNames) {
                for (FontFamily2 fontFamily : FontFamily2.listFamilies()) {
                    String name = fontFamily.getName();
                    // The first fuzzy match is kept, as defaultMatch for families with a style and
                    // as fallbackMatch for families without one; once defaultMatch is set, neither
                    // changes.
                    if (ByteArrayUtil.matches(name, familyName, true)) {
                        if ((StringHelper.equalsIgnoreCase(defaultMatch, StringHelper.EMPTY))) {
                            if (hasNoFontFlags(fontFamily)) {
                                fallbackMatch = name;
                            } else {
                                defaultMatch = name;
                            }
                        }
                        // Only families that support at least one FontStyle value can be returned
                        // directly.
                        if ((StringHelper.equalsIgnoreCase(StringHelper.toLowerCase(StringHelper.trim(name)),
                                StringHelper.toLowerCase(familyName))) && !hasNoFontFlags(fontFamily)) {
                            return name;
                        }
                    }
                }
            }
            if (!(StringHelper.equalsIgnoreCase(defaultMatch, StringHelper.EMPTY))) {
                return defaultMatch;
            }
            if (!(StringHelper.equalsIgnoreCase(fallbackMatch, StringHelper.EMPTY))) {
                return fallbackMatch;
            }
            // With no installed match, the first listed name becomes the result, though later
            // steps can still replace it.
            if (familyNames.length > 0) {
                result = familyNames[0];
            }
            // The whole cleaned string, commas included, is tried as a font name; it is accepted
            // when the created font's name contains that string.
            com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.TextFont font = new com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.TextFont(familyTable, 10.0f);
            if (StringHelper.indexOfIgnoreCase(font.getName(), familyTable, (short) 1) > -1) {
                return font.getName();
            }
            // A family fetched earlier is reused without loading it again.
            if (fontData.containsKey(familyTable)) {
                return familyTable;
            }
            if (fontSource.getFontSet() == null) {
                return result;
            }
            {
                // Goes through the document's font set entries. Only entries of kind 5 whose
                // looked-up name equals the whole cleaned string are used, and their faces are
                // tried in order.
                Iterator operators = fontSource.getFontSet().getEntries().iterator();
                while (operators.hasNext()) {
                    ConditionalOperand operator = (ConditionalOperand) operators.next();
                    if (operator.getKind() != 5) {
                        continue;
                    }
                    SessionFontEntry fontEntry = SessionFontRegistry.lookup(TypeHelper.cast(operator, Countable.class));
                    if (fontEntry.getName().equals(familyTable)) {
                        Iterator faces = fontEntry.getFaces().iterator();
                        while (faces.hasNext()) {
                            SessionFontFace fontFaceSpec = (SessionFontFace) faces.next();
                            try {
                                byte[] fontBytes;
                                // For a local face, the URL is used as a font name and accepted
                                // when the resulting font's name contains the family.
                                if (fontFaceSpec.isLocal()) {
                                    font = new com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.TextFont(fontFaceSpec.getUrl(), 10.0f);
                                    if (StringHelper.indexOfIgnoreCase(font.getName(), familyTable, (short) 1) > -1) {
                                        return font.getName();
                                    }
                                } else {
                                    // A remote face is loaded through fontLoader. WOFF data,
                                    // recognised by its format, its URL extension or an
                                    // "x-font-woff" marker in the URL, is converted by
                                    // WoffConverter; other data is kept as loaded.
                                    CaretAnnotation data = fontLoader.load(this, new ConnectionFilter(fontFaceSpec.getUrl()));
                                    if ((!StringHelper.isNullOrEmpty(fontFaceSpec.getFormat()) && StringHelper.endsWith(fontFaceSpec.getFormat(), "woff", (short) 5))
                                            || (!StringHelper.isNullOrEmpty(fontFaceSpec.getUrl()) && StringHelper.endsWith(FontUtils.getExtension(fontFaceSpec.getUrl()), ".woff", (short) 5))
                                            || (!StringHelper.isNullOrEmpty(fontFaceSpec.getUrl()) && fontFaceSpec.getUrl().contains("x-font-woff"))) {
                                        MemoryStream2 stream = new MemoryStream2();
                                        MemoryStream2 font2 = new MemoryStream2(data.getBytes());
                                        WoffConverter.convert(font2, stream);
                                        fontBytes = stream.getBuffer();
                                    } else {
                                        fontBytes = data.getBytes();
                                    }
                                    // Stored under the cleaned family so buildTextRun parses these
                                    // bytes later; a runtime exception on one face moves on to the
                                    // next.
                                    fontData.addItem(familyTable, fontBytes);
                                    return familyTable;
                                }

                            } catch (RuntimeException exception) {

                            }

                        }
                    }
                }
            }
        } catch (RuntimeException ex) {

        }
        return result;
    }

    /**
     * True when the family supports none of the FontStyle values; such a family can only become
     * fallbackMatch.
     */
    private static boolean hasNoFontFlags(FontFamily2 fontFamily) {
        Long[] values = FontStyle.getValues(FontStyle.class);
        for (long value : values) {
            if (fontFamily.isSupported((int) value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims each entry in place and, if it starts with a quote, drops its first and last
     * characters: "'Times'" gives "Times".
     */
    private static void unquoteNames(String[] familyNames) {
        for (int i = 0; i < familyNames.length; i++) {
            familyNames[i] = familyNames[i].trim();
            if (familyNames[i].startsWith("\"")) {
                familyNames[i] = familyNames[i].substring(1, familyNames[i].length() - 1);
            } else if (familyNames[i].startsWith("'")) {
                familyNames[i] = familyNames[i].substring(1, familyNames[i].length() - 1);
            }
        }
    }

    /**
     * Reads a font element's children into one glyph table. font-face gives the family and units
     * per em; glyph and missing-glyph fill imageCache, keyed by their unicode (or
     * "missing-glyph"), and pathCache, keyed by id. For duplicate keys the first one wins. The
     * table is registered only when a family was found.
     */
    void loadFontFaces(SvgElement element) {
        GlyphFactory glyphWriter = new GlyphFactory();

        {
            Iterator index = element.children.iterator();
            try {
                while (index.hasNext()) {
                    SvgElement child = (SvgElement) ((IndexedEntry) index.next()).getValue();
                    if ("font-face".equals(child.tagName)) {
                        if (child.getAttributes().containsKey("font-family")) {
                            glyphWriter.setFontFamily(child.getAttributes().getItem("font-family").toString());
                        }
                        if (child.getAttributes().containsKey("units-per-em")) {
                            glyphWriter.setText(child.getAttributes().getItem("units-per-em").toString());
                        }
                    }
                    // A glyph without unicode, and not a missing-glyph, is reachable only through
                    // its id in pathCache.
                    if ("glyph".equals(child.tagName) || "missing-glyph".equals(child.tagName)) {
                        String glyphValue = StringHelper.EMPTY;
                        String glyphPath = StringHelper.EMPTY;
                        if (child.getAttributes().containsKey("unicode")) {
                            glyphValue = child.getAttributes().getItem("unicode").toString();
                        }
                        if (child.getAttributes().containsKey("d")) {
                            glyphPath = child.getAttributes().getItem("d").toString();
                        }
                        if (child.getAttributes().containsKey("id")) {
                            String glyphId = child.getAttributes().getItem("id").toString();
                            if (!StringHelper.isNullOrEmpty(glyphId) && !glyphWriter.pathCache.containsKey(glyphId)) {
                                glyphWriter.pathCache.put(glyphId, glyphPath);
                            }
                        }
                        // A missing-glyph is stored under a fixed key so addTextSpan can use it
                        // for characters with no glyph.
                        if ("missing-glyph".equals(child.tagName)) {
                            glyphValue = "missing-glyph";
                        }
                        if (!StringHelper.isNullOrEmpty(glyphValue) && !glyphWriter.imageCache.containsKey(glyphValue)) {
                            glyphWriter.imageCache.put(glyphValue, glyphPath);
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(index, Disposable.class)) {
                    Disposable disposable = (Disposable) index;
                    disposable.dispose();
                }
            }
        }
        // Without a font-face family, the collected glyphs are discarded.
        if (!StringHelper.isNullOrEmpty(glyphWriter.getFontFamily())) {
            fontFaces.addItem(glyphWriter.getFontFamily(), glyphWriter);
        }
    }

    /**
     * Turns the fill/stroke mode from resolveTextStyle into a path mode: 0 gives 3, 2 gives 2, and
     * 1 or any other value gives 1.
     */
    static byte mapPathMode(int overridingFontWeight) {
        byte pathWinding = 1;
        switch (overridingFontWeight) {
            case 0:
                pathWinding = 3;
                break;
            case 2:
                pathWinding = 2;
                break;
            default:
                break;
        }
        return pathWinding;
    }

    /**
     * Draws each character as a path from the catalog's combined outline table, keyed by the
     * character string. A character not in the table still gets a path element, with no d. Each
     * glyph is placed at startX plus the widths of the characters before it, and this route does
     * not move cursorX.
     */
    void addTextAsPaths(SvgElement element, CanvasElement canvas, String text,
                               float startX, float startY, TextStyle style, final RenderState state,
                               RenderCallback callback) {
        FontCatalog fontCatalog = new FontCatalog();
        fontCatalog.getArial();

        float horizontalOffset = 0;
        int textLength = text.length();
        Hashtable2 fontData = fontCatalog.getAll();

        for (int i = 0; i < textLength; i++) {
            char ch = text.charAt(i);
            SvgElement path = new SvgElement("path", new Hashtable2(), element);
            // The outline data is read through TextRun.getFileName, as in addText's catalog
            // branch.
            if (fontData.containsKey(CharHelper.charToString(ch))) {
                path.getAttributes().put("d", ((TextRun) fontData.getItem(CharHelper.charToString(ch))).getFileName());
            }

            // The transform is translate to the glyph position, scale(0.01, -1), then rotate(180).
            // For example, widths 12 and 9 put the third glyph at startX + 21.
            String transform = StringHelper.concat(StringHelper.concat(new String[]{"translate(",
                    NumberParser.formatFloat(startX + horizontalOffset, locale), ",",
                    NumberParser.formatFloat(startY, locale), ") "}), StringHelper.concat(StringHelper.concat(new Object[]{"scale(",
                    NumberParser.formatFloat(glyphScale, locale), ", -1)"}), " rotate(180)"));
            path.getAttributes().put("transform", transform);

            renderer.renderShape(path, canvas, state, callback);
            // Widths come from measureCharWidth with the full style, so a space advances by the
            // whole font size here.
            horizontalOffset += measureCharWidth(ch, style);
        }
    }
}
