/*
 * Renders SVG text content onto a Canvas, either as font-backed GlyphsNode runs or as one path
 * element per glyph that is handed back to the SvgConverter for drawing. Every span method first
 * builds a TextState with parseTextStyle, parent element first and then the element itself. It
 * then reads and advances the shared pen position in currentX/currentY, which updatePosition sets
 * from x/dx/y/dy. SVG fonts that registerFont or the rotate branch build are kept in fontCache and
 * drawn glyph by glyph through drawSvgFontGlyphs and drawGlyphPath. resolveFontFamily maps a
 * family name to an installed family, a local() face or a downloaded @font-face file, and
 * downloaded bytes are kept in fontDataCache for createTextRun. textOffset is a separate
 * horizontal advance used only by renderGlyphReference, so callers reset it through setTextOffset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas;
import com.belvovio.viewer.internal.foundation.rendering.GlyphRuns;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.WoffConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brushes;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.CustomArialGlyphTable;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.GlyphData;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.GlyphTable;
import com.belvovio.viewer.internal.c.a.pd.internal.text22.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.StandardGlyphTable;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssRule;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex;
import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.web.WebHeaders;
import com.belvovio.viewer.internal.c.a.pd.internal.results.ResultBase;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-document text state, so one instance should serve one SVG document: the pen position,
 * textOffset and both font caches carry over from one call to the next.
 */
class SvgTextRenderer {

    /**
     * Used to parse colors through its style applier and to draw the generated path and rect
     * elements through convertElement and convertContainer.
     */
    private SvgConverter renderer;
    private LengthConverter lengthParser;
    private TransformParser transformParser;
    private ResourceLoader resourceLoader;
    private FontResolver fontProvider;
    private Uri baseUri;
    /**
     * Horizontal advance added to the parent x in renderGlyphReference; it grows by 0.70 × font
     * size per drawn glyph and is never reset inside this class.
     */
    private float textOffset = 0;
    /**
     * Pen x in pixels, shared by all span methods: set by updatePosition or renderPositionedSpan,
     * shifted left by applyTextAnchor, and advanced by each drawn span or glyph.
     */
    private float currentX = 0;
    private float currentY = 0;
    /**
     * SVG fonts keyed by family name. In each SimpleFont, aliases maps a character (or
     * "missing-glyph") to path data, properties maps a glyph id to path data, and style holds
     * units-per-em as text.
     */
    private final Map<String, SimpleFont> fontCache = new HashMap<String, SimpleFont>();
    /**
     * Family given to a root TextState (parsed with no parent) whose element has no font-family
     * attribute.
     */
    private static final String defaultFontName = "Times-Roman";
    /**
     * Small caps upper-cases the text and divides the font size by this before rounding, e.g. 20 /
     * 1.3 ≈ 15.38, which MathHelper.round then rounds.
     */
    private static final float smallCapsScale = 1.3f;
    // Scale applied to the font size when a glyph is rasterized to measure its width
    private static float glyphWidthScale = 0.8f;
    /**
     * Font size used by renderGlyphReference when the parent has no font-size, and as the probe
     * size for FontSettings in resolveFontFamily.
     */
    private float defaultFontSize = 10.0f;
    private static final float lineSpacingFactor = 1.55f;
    private static final float percentScale = 0.010f;
    // CSS font shorthand: style, variant, weight, size, line-height, family
    private Regex fontShorthandParser = new Regex("\\s*(normal|italic|oblique)?\\s*(normal|small\\-caps)?\\s*(normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*([^,]*\\s*,*)*;?",
            74);
    /**
     * Returned by resolveFontFamily when no lookup step matches and when any RuntimeException
     * occurs during resolution.
     */
    private String defaultFontFamily = "Arial";
    /**
     * Maps a referenced id (href without its leading '#') to a glyph id in SimpleFont.properties;
     * renderGlyphReference draws only ids found here, and getUseIds hands out this same map, so
     * entries put through it are seen here.
     */
    private final Map<String, String> useIds = new HashMap<String, String>();
    public Map<String, String> getUseIds() {
        return this.useIds;
    }
    /**
     * A span whose resolved family equals one of these names is drawn as standard glyph paths by
     * drawFallbackGlyphs instead of as a GlyphsNode.
     */
    private String[] fallbackFonts = new String[]{"ArialCustom"};

    public float getTextOffset() {
        return this.textOffset;
    }
    public void setTextOffset(float value) {
        this.textOffset = value;
    }

    /**
     * Only stores the collaborators; no font or state is set up here, so fontCache stays empty
     * until registerFont or a rotated span fills it.
     */
    SvgTextRenderer(final SvgConverter renderer, final LengthConverter lengthParser,
                    final TransformParser transformParser, final ResourceLoader resourceLoader,
                    final FontResolver fontProvider, final Uri baseUri) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.renderer = renderer;
        this.resourceLoader = resourceLoader;
        this.baseUri = baseUri;
        this.fontProvider = fontProvider;
    }
    
    /**
     * Picks exactly one drawing path: rotated text in a supported standard family, a family listed
     * in font-family that is present in fontCache, a fallback family drawn as paths, or else a
     * GlyphsNode at the pen. Each path advances currentX. Any RuntimeException ends the span
     * silently; nodes already added to target stay there.
     */
    void renderSpan(SvgNode element, Canvas target, SizeF size) {
        try {
            // The parent is parsed with a null parent, so it starts from a fresh TextState and
            // gets the default family if it names none. Because parseTextStyle writes into the
            // state it receives, state below is the same object as stateParent, with the element's
            // attributes applied over the parent's.
            TextState stateParent = this.parseTextStyle(element.parent, null, size.copy());
            TextState state = this.parseTextStyle(element, stateParent, size.copy());
            // The anchor shift is applied to currentX before any branch, so every branch below
            // starts from the anchored position.
            this.applyTextAnchor(element, state);
            // The rotate attribute is honoured only for families in supportedFamilies; rotated
            // text in any other family falls through to the normal branches and is drawn
            // unrotated.
            if (element.attributes.containsKey("rotate") && StandardGlyphTable.supportedFamilies.contains(state.fontFamily)) {
                // The glyph-table font is built once per family and cached, so later rotated spans
                // in the same family reuse it.
                if (!this.fontCache.containsKey(state.fontFamily)) {
                    SimpleFont font = new SimpleFont();
                    StandardGlyphTable glyphs = new StandardGlyphTable();
                    Map glyphsFont = new HashMap();
                    if ("Arial".equals(state.fontFamily)) {
                        glyphsFont = glyphs.getArialGlyphs();
                    } else {
                        if ("Times".equals(state.fontFamily)) {
                            glyphsFont = glyphs.getTimesGlyphs();
                        } else {
                            if ("Courier".equals(state.fontFamily)) {
                                glyphsFont = glyphs.getCourierGlyphs();
                            } else {
                                // A supported family other than Arial, Times or Courier draws
                                // nothing and leaves the pen where it is.
                                return;
                            }
                        }
                    }
                    font.family = state.fontFamily;
                    // units-per-em is kept as text in style; drawSvgFontGlyphs parses it back to
                    // scale each glyph to the font size.
                    font.style = FloatHelper.toString(glyphs.unitsPerEm);
                    // Copies each table glyph's path under its key; when a key is already present,
                    // the first path is kept.
                    for (Map.Entry item : (Set<Map.Entry>) glyphsFont.entrySet()) {
                        if (!font.aliases.containsKey(((String) item.getKey()).toString())) {
                            ((Map) font.aliases).put(item.getKey(), ((GlyphData) item.getValue()).path);
                        }
                    }
                    this.fontCache.put(state.fontFamily, font);
                }
                this.drawSvgFontGlyphs(element, target, size.copy(), state.fontFamily, state, this.currentX, this.currentY);
                return;
            }
			String escapedText;
            // Here escapedText temporarily holds a cache key. The element's font-family is split
            // on "," and compared by exact match, so with "A, B" the second entry is " B" with its
            // leading space and matches only a key written the same way.
            for (Iterator<Map.Entry<String, SimpleFont>> iterator = this.fontCache.entrySet().iterator(); iterator.hasNext(); ) {
                final Map.Entry<String, SimpleFont> item2 = iterator.next();
                escapedText = item2.getKey().toString();
                if (!element.attributes.containsKey("font-family") ||
                        !new LinkedList(
                                Arrays.asList(StringHelper.split(element.attributes.get("font-family"), new String[]{","}, 1)))
                                .contains(escapedText)) {
                    continue;
                }
                // The first cached family found in the list wins, and rendering of this span ends
                // after the SVG-font glyphs are drawn.
                this.drawSvgFontGlyphs(element, target, size.copy(), escapedText, state, this.currentX, this.currentY);
                return;
            }
            // Leading and trailing whitespace is dropped, so the text measured, drawn and used for
            // the advance is the trimmed string.
            escapedText = StringHelper.trim(element.text);
            float posX = this.currentX;
            float posY = this.currentY;
            // The parent fill is applied first and the element fill second, so an element fill
            // overrides an inherited one; both go into strokeBrush, which createTextRun passes as
            // the node's first color.
            if (element.parent.attributes.containsKey("fill")) {
                this.renderer.getStyleApplier().parseColor(element.parent.attributes.get("fill"))
                        .applyTo(state.strokeBrush);
            }
            if (element.attributes.containsKey("fill")) {
                this.renderer.getStyleApplier().parseColor(element.attributes.get("fill"))
                        .applyTo(state.strokeBrush);
            }
            // Only the parent's font-variant is checked, so small-caps on the span itself has no
            // effect in this branch.
            if (element.parent.attributes.containsKey("font-variant") &&
                    StringHelper.areEqual(element.parent.attributes.get("font-variant"), "small-caps")) {
                escapedText = StringHelper.toUpper(escapedText);
                state.fontSize = MathHelper.round(state.fontSize / SvgTextRenderer.smallCapsScale);
            }
            // textLength is taken from the parent and applied only when it is longer than the
            // measured width; createTextRun then widens each glyph advance to fill it, and a
            // shorter textLength leaves the text as measured.
            if (element.parent.attributes.containsKey("textLength")) {
                final float provideLength = this.lengthParser
                        .toPixels(element.parent.attributes.get("textLength"), "textLength", element);
                final float currentLength = measureText(escapedText, state);
                if (provideLength > currentLength) {
                    state.offsetX = provideLength;
                }
            }
            // The fallback check comes after small-caps and textLength handling, so the fallback
            // path gets the upper-cased text and adjusted size, but it never reads offsetX.
            for (String familyTest : fallbackFonts) {
                if (StringHelper.areEqual(state.fontFamily, familyTest)) {
                    this.drawFallbackGlyphs(element, target, escapedText, posX, posY, state, size.copy());
                    return;
                }
            }
            // The node's matrix is reset to identity so only the transform chosen below is
            // applied: the element's own transform, or the parent's when the element has none,
            // never both.
            final GlyphsNode node = this.createTextRun(state, escapedText, posX, posY);
            node.setMatrix(new Matrix(1, 0, 0, 1, 0, 0));
            String transform = StringHelper.EMPTY;
            if (element.attributes.containsKey("transform")) {
                transform = (String) element.attributes.get("transform");
            }
            if (StringHelper.isNullOrEmpty(transform) && element.getParent().attributes.containsKey("transform")) {
                transform = (String) element.getParent().attributes.get("transform");
            }
            if (!StringHelper.isNullOrEmpty(transform)) {
                final Matrix transformMatrix = GeometryConverter
                        .toInternalMatrix(this.transformParser.parse(transform, size.copy()));
                // The transform string is parsed against the viewport size, converted to the
                // internal matrix type and multiplied into the identity set above.
                node.getMatrix().multiply(transformMatrix, 1);
            }
            target.add(node);
            // The pen advance comes from measureText, which looks up a system font with no style
            // bits, not from the font object the node was built with.
            this.currentX += measureText(escapedText, state);
        } catch (RuntimeException rexc) {

        }
    }
    
    /**
     * Draws each character as a path from the SVG font cached under glyphsFontFamily, then adds an
     * underline, overline or line-through rect. The family must already be in fontCache; callers
     * ensure this by checking or filling the cache first. Both the local x and the shared pen
     * advance per character.
     */
    void drawSvgFontGlyphs(final SvgNode element, final Canvas target, final SizeF size,
                 final String glyphsFontFamily, final TextState state, final float posX, final float posY) {
		String escapedText;
        {
            escapedText = StringHelper.trim(element.text);
            float currentX = posX;
            float currentY = posY;
            final float startX = currentX;
            final SimpleFont glyphsFont = this.fontCache.get(glyphsFontFamily);
            for (int i = 0; i < escapedText.length(); ++i) {
                final char symbol = escapedText.charAt(i);
                // Spaces advance half the font size; any other character advances by the
                // rasterized ink width from measureGlyph, so a 20 px space moves the pen 10 px.
                final float glyphWidth = (symbol != ' ') ? measureGlyph(symbol, state) : (state.fontSize / 2.0f);
                float scale = 1.0f;
                // Glyph paths are in font units, so scale = font size / units-per-em; e.g. 20 px
                // with units-per-em 1000 gives 0.02. With no units-per-em the path is drawn
                // unscaled.
                if (!StringHelper.isNullOrEmpty(glyphsFont.style)) {
                    scale = state.fontSize /
                            TypeHelper.toFloat(ValueConverter.parseDouble(glyphsFont.style), 15);
                }
                // A character with no glyph is drawn with the font's missing-glyph path when one
                // exists; with neither, nothing is drawn but the pen still advances.
                if (glyphsFont.aliases.containsKey(Char.toString(symbol))) {
                    this.drawGlyphPath(element, glyphsFont.aliases.get(Char.toString(symbol)).toString(), scale, currentX,
                            currentY, target, size.copy(), true);
                } else if (glyphsFont.aliases.containsKey("missing-glyph")) {
                    this.drawGlyphPath(element, glyphsFont.aliases.get("missing-glyph").toString(), scale, currentX,
                            currentY, target, size.copy(), true);
                }
                currentX += glyphWidth;
                // The local x places the next glyph; the shared pen is what the next span starts
                // from and what the decoration width below is computed from.
                this.currentX += glyphWidth;
            }
            // The three flags come from text-decoration in parseTextStyle; only one line is drawn,
            // with underline taking priority over overline and overline over line-through.
            if (state.visible || state.outlined || state.flipped) {
                // The decoration is built as an ordinary rect SvgNode so that convertContainer
                // applies fill and the element's transform exactly as for any other rect.
                final SvgNode underline = new SvgNode("rect", new HashMap(), null);
                underline.attributes.put("stroke", "none");
                if (element.attributes.containsKey("fill")) {
                    underline.attributes.put("fill", element.attributes.get("fill"));
                } else {
                    underline.attributes.put("fill", "none");
                }
                underline.attributes.put("x", FloatHelper.toString(startX));
                if (state.visible) {
                    // Vertical offsets from the baseline at 20 px: underline at +2, overline at
                    // −16 and line-through at about −6.67, each 20 / 14 ≈ 1.43 px thick.
                    underline.attributes.put("y", FloatHelper.toString(posY + state.fontSize / 10.0f));
                } else {
                    if (state.outlined) {
                        underline.attributes
                                .put("y", FloatHelper.toString(posY - state.fontSize * 0.80f));
                    } else {
                        if (state.flipped) {
                            underline.attributes
                                    .put("y", FloatHelper.toString(posY - state.fontSize / 3.0f));
                        }
                    }
                }
                // The shared pen moved by the sum of the glyph advances, so this width spans all
                // the drawn characters when posX equals the pen at call time, as both callers
                // pass.
                underline.attributes.put("width", FloatHelper.toString(this.currentX - posX));
                underline.attributes.put("height", FloatHelper.toString(state.fontSize / 14.0f));
                if (element.attributes.containsKey("transform")) {
                    underline.attributes.put("transform", element.attributes.get("transform"));
                }
                this.renderer.convertContainer(underline, target, size.copy(), true);
            }
        }
    }

    /**
     * Builds one GlyphsNode for the whole string, optionally with per-glyph advances. textLength
     * (offsetX) takes precedence over letter-spacing (offsetY), and neither applies to text
     * shorter than two characters.
     */
    private GlyphsNode createTextRun(final TextState state, final String text, final float posX,
                                      final float posY) {
        // Each TextState flag sets its own bit in the style passed to the font constructor or
        // system font lookup.
        int fontStyle = 0;
        if (state.underline) {
            fontStyle |= 2;
        }
        if (state.strikeout) {
            fontStyle |= 1;
        }
        DrFont font = null;
        // Use web font data from cache
        if (this.fontDataCache.containsKey(state.fontFamily)) {
            final ByteArrayFontSource fontSource = new ByteArrayFontSource(TypeHelper.cast(this.fontDataCache.get(state.fontFamily), byte[].class));
            final CmapWriter cmapWriter = new CmapWriter();
            font = new DrFont(state.fontSize, fontStyle,
                    cmapWriter.createFont(fontSource, state.fontFamily));
        } else {
            // Fall back to a system font
            font = createFont(state, fontStyle);
        }
        final SizeF textSize = font.measureString(text).copy();
        // The stroke brush becomes the node's first color and the fill brush its second; both are
        // copied before conversion.
        final GlyphsNode node = new GlyphsNode(font,
                ColorConverter.toInternalColor(state.strokeBrush.copy()),
                ColorConverter.toInternalColor(state.fillBrush.copy()), new PointF(posX, posY), text,
                textSize.copy(), 0f);
        // The difference between measured width and textLength is spread over the n − 1 gaps
        // between characters, which is why at least two characters are needed.
        if (!FloatHelper.areEqual(state.offsetX, 0.0f) && text.length() > 1) {
            float textWidth = font.measureString(text).getWidth();
            if (!FloatHelper.areEqual(state.offsetX, textWidth)) {
                // Example: measured width 80, textLength 100, five characters gives dX = (80 −
                // 100) / 4 = −5, so each advance grows by 5 px; a textLength smaller than the
                // width gives a positive dX and tightens the text.
                float dX = (textWidth - state.offsetX) / (text.length() - 1);
                GlyphRuns.Builder runs = new GlyphRuns.Builder();
                for (int i = 0; i < text.length(); i++) {
                    final char symb = text.charAt(i);
                    final float glyphWidth = font.getMetrics().getCharWidth(symb, font.getSize()) - dX;
                    runs.add(null, glyphWidth, 0, 0);
                }
                node.setRuns(runs.build());
            }
        } else {
            // Letter spacing is added to every advance, the last included; e.g. "abc" with
            // letter-spacing 2 adds 6 px in total to the run.
            if (!FloatHelper.areEqual(state.offsetY, 0.0f) && text.length() > 1) {
                GlyphRuns.Builder runs = new GlyphRuns.Builder();
                for (int i = 0; i < text.length(); i++) {
                    char symb = text.charAt(i);
                    final float glyphWidth = font.getMetrics().getCharWidth(symb, font.getSize()) + state.offsetY;
                    runs.add(null, glyphWidth, 0, 0);
                }
                node.setRuns(runs.build());
            }
        }
        return node;
    }

    private Map<String, byte[]> fontDataCache = new HashMap<String, byte[]>();

    /**
     * The system font lookup can return null; measureText handles that by retrying with Arial.
     */
    private static DrFont createFont(TextState state, int fontStyle) {
        return SystemFontResolver.getInstance().findFont(state.fontFamily, state.fontSize, fontStyle);
    }

    /**
     * Like renderSpan, but the pen is first set from the parent's x/dx/y/dy, and only the SVG-font
     * and GlyphsNode paths exist: no rotate, fill override or fallback branch. Any
     * RuntimeException ends the span silently.
     */
    void renderPositionedSpan(SvgNode element, Canvas target, SizeF size) {
        try {
            final TextState stateParent = this.parseTextStyle(element.parent, null, size.copy());
            final TextState state = this.parseTextStyle(element, stateParent, size.copy());
            String escapedText = StringHelper.trim(element.text);
            // Absolute x replaces the pen and dx then adds to it, so x=10 dx=5 gives 15; a missing
            // x keeps the pen where the previous span left it.
            if (element.parent.attributes.containsKey("x")) {
                this.currentX = this.lengthParser
                        .toPixels(element.parent.attributes.get("x"), "x", element);
            }
            if (element.parent.attributes.containsKey("dx")) {
                this.currentX += this.lengthParser
                        .toPixels(element.parent.attributes.get("dx"), "dx", element);
            }
            if (element.parent.attributes.containsKey("y")) {
                this.currentY = this.lengthParser
                        .toPixels(element.parent.attributes.get("y"), "y", element);
            }
            if (element.parent.attributes.containsKey("dy")) {
                this.currentY += this.lengthParser
                        .toPixels(element.parent.attributes.get("dy"), "dy", element);
            }
            // The anchor is applied after the pen is set, so middle or end shifts the new
            // position.
            applyTextAnchor(element, state);
            // Snapshot taken after anchoring, used for the GlyphsNode; drawSvgFontGlyphs receives
            // the member values, which are equal at this point.
            float currentX = this.currentX;
            float currentY = this.currentY;
            Iterator iterator = this.fontCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SimpleFont> item = (Map.Entry<String, SimpleFont>) iterator.next();
                String str = item.getKey().toString();
                if (element.attributes.containsKey("font-family") && new LinkedList(
                        Arrays.asList(StringHelper.split(element.attributes.get("font-family"), new String[]{","}, 1)))
                        .contains(str)) {
                    this.drawSvgFontGlyphs(element, target, size.copy(), str, state, this.currentX, this.currentY);
                    return;
                }
            }
            if (element.parent.attributes.containsKey("font-variant") &&
                    StringHelper.areEqual(element.parent.attributes.get("font-variant"), "small-caps")) {
                escapedText = StringHelper.toUpper(escapedText);
                state.fontSize = MathHelper.round(state.fontSize / SvgTextRenderer.smallCapsScale);
            }
            // Unlike renderSpan, textLength is applied whether it is longer or shorter than the
            // text, so createTextRun can both stretch and compress the run.
            if (element.parent.attributes.containsKey("textLength")) {
                state.offsetX = this.lengthParser
                        .toPixels(element.parent.attributes.get("textLength"), "textLength", element);
            }
            final GlyphsNode node = createTextRun(state, escapedText, currentX, currentY);
            // With a parent transform the node is wrapped in its own Canvas carrying the parsed
            // matrix, so the transform applies around the drawn text without touching target's
            // matrix.
            if (element.getParent().attributes.containsKey("transform")) {
                final Canvas ap = new Canvas();
                ap.add(node);
                ap.setMatrix(GeometryConverter.toInternalMatrix(this.transformParser.parse(
                        element.getParent().attributes.get("transform"), size.copy())));
                target.add((ApsNode) ap);
            } else {
                target.add(node);
            }
            // The advance is measured from the trimmed, possibly upper-cased text at the final
            // font size.
            this.currentX += measureText(escapedText, state);
        } catch (RuntimeException rexc) {

        }
    }

    /**
     * Reads text-anchor from the parent only. With measured width 60 and pen at 100, middle moves
     * the pen to 70 and end to 40; any other value, or no attribute, leaves it unchanged.
     */
    private void applyTextAnchor(SvgNode element, final TextState state) {
        if (element.parent.attributes.containsKey("text-anchor")) {
            if ("middle".equals(element.parent.attributes.get("text-anchor"))) {
                float currentLength = measureText(StringHelper.trim(element.text), state);
                this.currentX -= currentLength / 2.0f;
            }
            if ("end".equals(element.parent.attributes.get("text-anchor"))) {
                float currentLength = measureText(StringHelper.trim(element.text), state);
                this.currentX -= currentLength;
            }
        }
    }

    /**
     * Measures with the state's family and size but no style bits, retrying with Arial when the
     * family is not found. Any RuntimeException yields 0, so the pen does not advance.
     */
    private static float measureText(final String text, final TextState state) {
        try {
            DrFont font = createFont(state, 0);
            if (font == null) {
                font = SystemFontResolver.getInstance().findFont("Arial", state.fontSize, 0);
            }
            final float width = font.measureString(text).getWidth();
            return width;
        } catch (RuntimeException rexc) {
            return 0.0f;
        }
    }
    
    /**
     * Builds a "CustomArial" SVG font once from CustomArialGlyphTable, keyed by each glyph's
     * unicode value with null entries skipped, and draws the span through drawSvgFontGlyphs. It
     * overwrites state.fontFamily, and the caller sees that change.
     */
    private void drawWithCustomArial(final SvgNode element, final Canvas target, final SizeF size, final TextState state, final float posX,
                 final float posY) {
        final String fontFamily = "CustomArial";
        state.fontFamily = fontFamily;
        if (!this.fontCache.containsKey(fontFamily)) {
            final SimpleFont font = new SimpleFont();
            final CustomArialGlyphTable glyphs = new CustomArialGlyphTable();
            font.family = fontFamily;
            font.style = FloatHelper.toString(glyphs.unitsPerEm);
            for (final Map.Entry<String, GlyphData> glyph : glyphs.entries.entrySet()) {
                if (glyph.getValue() != null) {
                    final GlyphData glyphElement = glyph.getValue();
                    if (!font.aliases.containsKey(glyphElement.unicode)) {
                        font.aliases.put(glyphElement.unicode, glyphElement.path);
                    }
                }
            }
            this.fontCache.put(font.family, font);
        }
        this.drawSvgFontGlyphs(element, target, size.copy(), fontFamily, state, posX, posY);
    }
    
    /**
     * Sets the pen from the element's own x/dx/y/dy using the viewport size; a missing x or y
     * resets that coordinate to 0, unlike renderPositionedSpan, which keeps the previous pen.
     */
    void updatePosition(final SvgNode element, final SizeF size) {
        if (element.attributes.containsKey("x")) {
            this.currentX = this.lengthParser
                    .toPixelsInViewport(element.attributes.get("x"), "x", element, size.copy());
        } else {
            this.currentX = 0.0f;
        }
        if (element.attributes.containsKey("dx")) {
            this.currentX += this.lengthParser
                    .toPixelsInViewport(element.attributes.get("dx"), "dx", element, size.copy());
        }
        if (element.attributes.containsKey("y")) {
            this.currentY = this.lengthParser
                    .toPixelsInViewport(element.attributes.get("y"), "y", element, size.copy());
        } else {
            this.currentY = 0.0f;
        }
        if (element.attributes.containsKey("dy")) {
            this.currentY += this.lengthParser
                    .toPixelsInViewport(element.attributes.get("dy"), "dy", element, size.copy());
        }
    }

    // Rasterizes the glyph on a white bitmap and returns the rightmost non-white column
    private float measureGlyph(char symb, TextState state) {
        // Draws the character in black on a white square bitmap twice the font size on a side,
        // then scans columns from right to left, each from bottom to top. It returns the first
        // column holding any non-white pixel. A space returns the full font size, a glyph with no
        // ink returns the bitmap width, and any RuntimeException returns 0.
        try {
            if (symb == ' ') {
                return state.fontSize;
            }
            final float height;
            final float width;
            // Example: font size 20 gives a 40 × 40 bitmap with the glyph drawn at 16 px, so the
            // returned width is at most 40.
            width = height = state.fontSize * 2;
            final Rectangle bounds = new Rectangle(0, 0, width, height);
            final BitmapImage bitmap = new BitmapImage(
                    TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(width)), 14),
                    TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(height)), 14), 137224);
            final Graphics graphic = Graphics.fromImage(bitmap);
            graphic.fillRectangle(Brushes.getWhite(), bounds.copy());
            graphic.drawString(Char.toString(symb),
                    new FontSettings(state.fontFamily, state.fontSize * glyphWidthScale),
                    Brushes.getBlack(), new PointF(0f, 0f));
            graphic.drawImage(bitmap, 0, 0);
            for (int x = TypeHelper.toInt(MathHelper.ceiling(width - 1), 14); x >= 0; x--) {
                for (int y = TypeHelper.toInt(MathHelper.ceiling(height - 1), 14); y >= 0; y--) {
                    final Color pixelColor = ((BitmapImage) bitmap).getPixel(x, y)
                            .copy();
                    if (TypeHelper.toInt(pixelColor.getR(), 6) < 255 ||
                            TypeHelper.toInt(pixelColor.getG(), 6) < 255 ||
                            TypeHelper.toInt(pixelColor.getB(), 6) < 255) {
                        return (float) TypeHelper.toFloat(x, 9);
                    }
                }
            }
            return width;
        } catch (RuntimeException rexc) {
            return 0.0f;
        }
    }

    /**
     * Emits a path element whose transform chains, in order: the element's transform, translate to
     * the glyph origin, the element's rotate value, scale(s,s) or scale(s,-s) when flip is set,
     * and a negated glyph-orientation-horizontal rotation. Numbers are formatted with the
     * invariant culture, so "translate(12.5,30) scale(0.02,-0.02)" keeps '.' as the decimal point.
     */
    private void drawGlyphPath(final SvgNode element, final String path, final float scale, final float offsetX,
                  final float offsetY, final Canvas target, final SizeF size, final boolean flip) {
        final Map customAttributes = new HashMap();
        customAttributes.put("d", path);
        String transform = StringHelper.EMPTY;
        if (element.attributes.containsKey("transform")) {
            transform = StringHelper.concat(transform, (String) element.attributes.get("transform"));
        }
        transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" translate(",
                ValueConverter.format(Float.valueOf(offsetX), CultureInfo.getInvariantCulture()),
                ",",
                ValueConverter.format(Float.valueOf(offsetY), CultureInfo.getInvariantCulture()),
                ")"
        }));
        if (element.attributes.containsKey("rotate")) {
            transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{
                    " rotate(",
                    element.attributes.get("rotate"),
                    ")"
            }));
        }
        transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" scale(",
                ValueConverter.format(Float.valueOf(scale), CultureInfo.getInvariantCulture()),
                ","
        }));
        if (flip) {
            transform = StringHelper.concat(transform, "-");
        }
        transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{
                ValueConverter.format(Float.valueOf(scale), CultureInfo.getInvariantCulture()),
                ")"
        }));
        if (element.parent.attributes.containsKey("glyph-orientation-horizontal")) {
            final float value = this.lengthParser
                    .toPixels(element.parent.attributes.get("glyph-orientation-horizontal"), StringHelper.EMPTY, element);
            transform = StringHelper.concat(transform, StringHelper.concatAll(new String[]{" rotate(",
                    FloatHelper.toString(value * -1), ")"}));
        }
        customAttributes.put("transform", transform);
        // The element's remaining attributes, such as fill and stroke, are copied trimmed onto the
        // path; d and transform already set here are kept, and rotate is left out because it was
        // already folded into the transform.
        for (final Map.Entry<String, String> attribute : element.attributes
                .entrySet()) {
            if (!customAttributes.containsKey(attribute.getKey().toString()) && !"rotate"
                    .equals(attribute.getKey().toString())) {
                customAttributes.put(StringHelper.trim(attribute.getKey().toString()),
                        StringHelper.trim(attribute.getValue().toString()));
            }
        }
        final SvgNode innerElement = new SvgNode("path", customAttributes, null);
        this.renderer.convertElement(innerElement, target, size.copy());
    }

    /**
     * Draws one glyph by reference: font-family must exactly match a fontCache key, and the href
     * id must be a key in useIds, whose value names a glyph id in the font's properties. Position
     * is the parent x/y with textOffset added to x. Any RuntimeException is swallowed.
     */
    void renderGlyphReference(SvgNode element, Canvas target, SizeF size) {
        try {
            String family = StringHelper.EMPTY;
            if (element.attributes.containsKey("font-family")) {
                family = (String) element.attributes.get("font-family");
            }
            if (this.fontCache.containsKey(family)) {
                final SimpleFont font = this.fontCache.get(family);
                String id = (String) element.attributes.get("xlink:href");
                // A leading '#' is stripped, so "#g1" and "g1" name the same entry in useIds.
                if (StringHelper.startsWith(id, "#")) {
                    id = StringHelper.remove(id, 0, 1);
                }
                if (this.useIds.containsKey(id)) {
                    float size2 = this.defaultFontSize;
                    float x = 0.0f;
                    float y = 0.0f;
                    if (element.getParent().attributes.containsKey("x")) {
                        x = this.lengthParser
                                .toPixels(element.getParent().attributes.get("x"), "x", element);
                    }
                    if (element.getParent().attributes.containsKey("y")) {
                        y = this.lengthParser
                                .toPixels(element.getParent().attributes.get("y"), "y", element);
                    }
                    if (element.getParent().attributes.containsKey("font-size")) {
                        size2 = this.lengthParser
                                .toPixels(element.getParent().attributes.get("font-size"), "font-size",
                                        element);
                    }
                    // Same font-unit scaling as drawSvgFontGlyphs; e.g. parent font-size 20 and
                    // units-per-em 2048 gives about 0.0098.
                    final float scale = size2 /
                            TypeHelper.toFloat(ValueConverter.parseDouble(font.style), 15);
                    this.drawGlyphPath(element, font.properties.get(this.useIds.get(id)), scale, x + this.textOffset, y,
                            target, size.copy(), true);
                    // The next reference is placed 0.70 × font size further right, e.g. 14 px at
                    // 20 px, without measuring the glyph itself.
                    this.textOffset += size2 * 0.70f;
                }
            }
        } catch (RuntimeException rexc) {

        }
    }

    /**
     * Draws each character as a path from the standard glyph table using a transform that is the
     * same for every font size, placed at posX plus the rasterized widths of the preceding
     * characters. A character missing from the table still gets a path element, just without a "d"
     * attribute.
     */
    void drawFallbackGlyphs(final SvgNode element, final Canvas target, final String text, final float posX,
                   final float posY, final TextState state, final SizeF size) {
        final GlyphTable glyphs = new StandardGlyphTable();
        final StandardGlyphTable standardGlyphs = (StandardGlyphTable) glyphs;
        standardGlyphs.getArialGlyphs();
        float glyphPos = 0.0f;
        for (int i = 0; i < text.length(); i++) {
            final char symb = text.charAt(i);
            final SvgNode glyphElement = new SvgNode("path", new HashMap(), element);
            if (glyphs.entries.containsKey(Char.toString(symb))) {
                glyphElement.attributes.put("d", glyphs.entries.get(Char.toString(symb)).path);
            }
            String transform = StringHelper.concat(StringHelper.concatAll(new String[]{"translate(",
                    FloatHelper.toString(posX + glyphPos), ",", FloatHelper.toString(posY), ") "
            }), StringHelper.concat(StringHelper.concatAll(new String[]{
                    "scale(", FloatHelper.toString(0.01f), ", -1)",
            }), " rotate(180)"));
            glyphElement.attributes.put("transform", transform);
            this.renderer.convertElement(glyphElement, target, size.copy());
            glyphPos += measureGlyph(symb, state);
        }
    }
    
    /**
     * Writes into parentState itself when one is given and returns that same object, so parent and
     * child share one state. With a null parent a fresh TextState is used. On any RuntimeException
     * a new default TextState is returned, while changes already made to parentState remain.
     */
    TextState parseTextStyle(SvgNode element, final TextState parentState, final SizeF size) {
        try {
            TextState state = parentState;
            if (state == null) {
                state = new TextState();
            }
            boolean hasFontFamily = false;
            boolean hasFillColor = false;
            boolean hasStrokeColor = false;
            if (element.attributes.containsKey("style")) {
                final String styleContent = normalizeWhitespace(
                        element.attributes.get("style"));
                final String[] stylePairs = StringHelper.split(styleContent, new String[]{";"},
                        1);
            }
            if (element.attributes.containsKey("baseline-shift")) {
                if (StringHelper.areEqual(element.attributes.get("baseline-shift"), "sub")) {
                    state.bold = true;
                }
                if (StringHelper.areEqual(element.attributes.get("baseline-shift"), "super")) {
                    state.italic = true;
                }
            }
            // Single quotes are trimmed before resolution, so "'Open Sans'" is looked up as Open
            // Sans.
            if (element.attributes.containsKey("font-family") && !hasFontFamily) {
                state.fontFamily = this.resolveFontFamily(StringHelper.trimChars(
                        element.attributes.get("font-family").toString(), new char[]{'\''}));
            } else {
                // The default family is set only on a root state; a child without font-family
                // keeps whatever family the parent state already holds.
                if (!hasFontFamily && parentState == null) {
                    state.fontFamily = SvgTextRenderer.defaultFontName;
                }
            }
            if (element.attributes.containsKey("font-size")) {
                final float provideLength = this.lengthParser
                        .toPixels(element.attributes.get("font-size"), StringHelper.EMPTY, element);
                state.fontSize = provideLength;
            }
            if (element.attributes.containsKey("font-style") &&
                    StringHelper.areEqual(element.attributes.get("font-style"), "italic")) {
                state.underline = true;
            }
            if (element.attributes.containsKey("font-weight") && (
                    StringHelper.areEqual(element.attributes.get("font-weight"), "bold") ||
                            StringHelper
                                    .areEqual(element.attributes.get("font-weight"), "bolder") ||
                            StringHelper
                                    .areEqual(element.attributes.get("font-weight"), "500") ||
                            StringHelper
                                    .areEqual(element.attributes.get("font-weight"), "600") ||
                            StringHelper
                                    .areEqual(element.attributes.get("font-weight"), "700") ||
                            StringHelper
                                    .areEqual(element.attributes.get("font-weight"), "800") ||
                            StringHelper
                                    .areEqual(element.attributes.get("font-weight"), "900"))) {
                state.strikeout = true;
            }
            // Letter spacing is stored in offsetY, which createTextRun adds to every glyph
            // advance.
            if (element.attributes.containsKey("letter-spacing")) {
                state.offsetY = this.lengthParser.toPixels(element.attributes.get("letter-spacing"),
                        StringHelper.EMPTY, element);
            }
            // A value of "none" counts as absent for both stroke and fill. The mode becomes 0 with
            // both, 1 with fill only and 2 with stroke only; with neither, the inherited mode
            // stays.
            if (element.attributes.containsKey("stroke") && !"none"
                    .equals(element.attributes.get("stroke"))) {
                hasStrokeColor = true;
                this.renderer.getStyleApplier().parseColor(element.attributes.get("stroke"))
                        .applyTo(state.fillBrush);
            }
            if (element.attributes.containsKey("fill") && !"none"
                    .equals(element.attributes.get("fill"))) {
                hasFillColor = true;
                this.renderer.getStyleApplier().parseColor(element.attributes.get("fill"))
                        .applyTo(state.strokeBrush);
            }
            if (hasFillColor && hasStrokeColor) {
                state.mode = 0;
            } else if (hasFillColor && !hasStrokeColor) {
                state.mode = 1;
            } else if (!hasFillColor && hasStrokeColor) {
                state.mode = 2;
            }
            // Only an exact single keyword matches, so a combined value such as "underline
            // overline" sets none of the three flags.
            if (element.attributes.containsKey("text-decoration")) {
                if ("underline".equals(element.attributes.get("text-decoration"))) {
                    state.visible = true;
                }
                if ("overline".equals(element.attributes.get("text-decoration"))) {
                    state.outlined = true;
                }
                if ("line-through".equals(element.attributes.get("text-decoration"))) {
                    state.flipped = true;
                }
            }
            if (element.attributes.containsKey("word-spacing")) {
                state.tolerance = this.lengthParser
                        .toPixels(element.attributes.get("word-spacing"), StringHelper.EMPTY, element);
            }
            // The shorthand is parsed after the individual attributes, so any part it matches
            // overrides them. Group 1 holds the style keyword, 3 the weight, 4 the size with its
            // unit and 8 the repeated family part.
            if (element.attributes.containsKey("font")) {
                final Match match = this.fontShorthandParser.match(element.attributes.get("font"));
                if (match.isSuccess()) {
                    final Group type = match.getGroups().get(1);
                    if (type.isSuccess() && "italic".equals(type.getValue())) {
                        state.underline = true;
                    }
                    final Group weight = match.getGroups().get(2);
                    final Group style = match.getGroups().get(3);
                    if (style.isSuccess() && (
                            StringHelper.areEqual(style.getValue(), "bold") ||
                                    StringHelper.areEqual(style.getValue(), "500") ||
                                    StringHelper.areEqual(style.getValue(), "600") ||
                                    StringHelper.areEqual(style.getValue(), "700") ||
                                    StringHelper.areEqual(style.getValue(), "800") ||
                                    StringHelper.areEqual(style.getValue(), "900"))) {
                        state.strikeout = true;
                    }
                    final Group size2 = match.getGroups().get(4);
                    if (size2.isSuccess()) {
                        state.fontSize = this.lengthParser.toPixels(size2.getValue(), "", element);
                    }
                    final Group lineHeight = match.getGroups().get(5);
                    final Group family = match.getGroups().get(8);
                    if (family.isSuccess()) {
                        // The shorthand family is stored with commas replaced by ';' and is not
                        // passed through resolveFontFamily.
                        state.fontFamily = StringHelper.replaceChar(family.getValue(), ',', ';');
                    }
                }
            }
            return state;
        } catch (RuntimeException rexc) {
            return new TextState();
        }
    }
    
    /**
     * Removes characters rather than collapsing them, e.g. "font-size: 12px;\n" becomes
     * "font-size:12px;".
     */
    static String normalizeWhitespace(final String value) {
        return normalizeWhitespace(value, true);
    }
    
    /**
     * With the flag true, plain spaces are removed as well as CR, LF and tab; with it false, only
     * those three are removed.
     */
    static String normalizeWhitespace(final String value, final boolean allowSpaces) {
        String s = value;
        if (allowSpaces) {
            s = StringHelper.replace(s, " ", StringHelper.EMPTY);
        }
        s = StringHelper.replace(s, "\r", StringHelper.EMPTY);
        s = StringHelper.replace(s, "\n", StringHelper.EMPTY);
        s = StringHelper.replace(s, "\t", StringHelper.EMPTY);
        return s;
    }

    String resolveFontFamily(final String font) {
        try {
            // All three separators are tried, so "Arial, Helvetica" splits into "Arial" and
            // "Helvetica" without stray spaces; the first listed name found among the families
            // wins.
            final String[] fonts = StringHelper.split(font, new String[]{" ,", ", ", ","}, 1);
            for (String fontFamily : fonts) {
                for (FontFamily fontNiceFromList : FontFamily.getFamilies()) {
                    if (TextUtils
                            .areEqual(fontNiceFromList.getName(), fontFamily, true)) {
                        return fontNiceFromList.getName();
                    }
                }
            }
            final FontSettings settings = new FontSettings(font, this.defaultFontSize);
            if (StringHelper.indexOf(settings.getName(), font,
                    (short) 1) > -1) {
                return settings.getName();
            }else if (this.fontDataCache.containsKey(font)){
                return font;
            }
            // Look up the family in the document's @font-face rules
            if (this.fontProvider.getResolvedFont() != null) {
            }
            for (final CssRule fontFace : this.fontProvider.getResolvedFont().getRules())
            {
                // Only rules of type 4 are examined; a rule's family is taken from a font-family
                // declaration that has exactly one value.
                if (fontFace.getType() != 4)
                {
                    continue;
                }
                String fontFamily = StringHelper.EMPTY;
                for (final CssDeclaration decl : fontFace.getDeclarations())
                {
                    if (decl.getName().equals("font-family"))
                    {
                        if (decl.getValue() != null && decl.getValue().getItems().size() == 1)
                        {
                            fontFamily = ((CssValue)decl.getValue().getItems().get(0)).getText();
                            break;
                        }
                    }
                }
                // The rule's family must equal the requested string exactly, so a comma-separated
                // list passed in never matches here.
                if (fontFamily.equals(font))
                {
                    for (final CssDeclaration decl : fontFace.getDeclarations())
                    {
                        if (decl.getName().equals("src") && decl.getValue() != null)
                        {
                            String format = null;
                            // The format() hint is collected across the whole src value before any
                            // item is used; when several are present, the last one seen wins.
                            for (final CssValue value : decl.getValue().getItems()) {
                                if (value.getFunction() != null && value.getFunction().getName().equals("format"))
                                {
                                    format = ((CssValue)value.getFunction().getArguments().getItems().get(0)).getText();
                                }
                            }
                            for (final CssValue value : decl.getValue().getItems()) {
                                // Any item that is not local() with exactly one argument is
                                // treated as a file address, downloaded relative to baseUri, and
                                // resolution stops at the first such item.
                                if (value.getFunction() == null || !value.getFunction().getName().equals("local")
                                        || value.getFunction().getArguments() == null
                                        || value.getFunction().getArguments().getItems().size() != 1)
                                {
                                    final ResultBase resource = this.resourceLoader.getResource(this.baseUri, value.getText(), new WebHeaders());

                                    byte[] data = null;
                                    // WOFF is detected from the format hint, a .woff extension, or
                                    // "x-font-woff" in the address text; such data is converted
                                    // through WoffConverter before caching, and anything else is
                                    // cached as downloaded.
                                    if ( (!StringHelper.isNullOrEmpty(format) && StringHelper.endsWith(format, "woff",(short) 5))
                                            || (!StringHelper.isNullOrEmpty(value.getText()) &&
                                            StringHelper.endsWith(Path.getExtension(value.getText()), ".woff", (short) 5)) ||
                                            (!StringHelper.isNullOrEmpty(value.getText()) &&
                                                    value.getText().contains("x-font-woff"))  ) {
                                        final WoffConverter woffConverter = new WoffConverter();
                                        MemoryStream outMs = new MemoryStream();
                                        woffConverter.convert(new MemoryStream(resource.getBytes()), outMs);
                                        data = outMs.toArray();
                                    } else
                                        data = resource.getBytes();

                                    // Cached under the requested name, so later calls return at
                                    // the fontDataCache check and createTextRun builds the font
                                    // from these bytes.
                                    fontDataCache.put(font, data);
                                    return font;
                                }
                                // Reached only for local(name): the named face is probed through
                                // FontSettings and accepted when its name contains the requested
                                // family; otherwise the next src item is tried.
                                final FontSettings resolvedFontSettings = new FontSettings(((CssValue)value.getFunction().getArguments().getItems().get(0)).getText(), this.defaultFontSize);
                                if (StringHelper.indexOf(resolvedFontSettings.getName(), font, (short) 1) > -1)
                                {
                                    return resolvedFontSettings.getName();
                                }
                            }
                        }
                    }
                }
            }
            return this.defaultFontFamily;
        } catch (RuntimeException ex) {
            return this.defaultFontFamily;
        }
    }
    
    /**
     * Reads the children of an SVG font element: font-face supplies the family and units-per-em,
     * and glyph or missing-glyph children supply path data keyed by unicode in aliases and by id
     * in properties. When a key repeats, its first path is kept. A font without a family is not
     * cached; one with an already cached family replaces that entry.
     */
    void registerFont(final SvgNode element) {
        final SimpleFont font = new SimpleFont();
        for (final SvgNode glyph : element.getChildren()) {
            if ("font-face".equals(glyph.name)) {
                if (glyph.attributes.containsKey("font-family")) {
                    font.family = glyph.attributes.get("font-family");
                }
                if (glyph.attributes.containsKey("units-per-em")) {
                    font.style = glyph.attributes.get("units-per-em");
                }
            }
            if ("glyph".equals(glyph.name) || "missing-glyph".equals(glyph.name)) {
                String symbol = StringHelper.EMPTY;
                String glyphId = StringHelper.EMPTY;
                String path = StringHelper.EMPTY;
                if (glyph.attributes.containsKey("unicode")) {
                    symbol = glyph.attributes.get("unicode");
                }
                if (glyph.attributes.containsKey("d")) {
                    path = glyph.attributes.get("d");
                }
                if (glyph.attributes.containsKey("id")) {
                    glyphId = glyph.attributes.get("id");
                    if (!StringHelper.isNullOrEmpty(glyphId) && !font.properties.containsKey(glyphId)) {
                        font.properties.put(glyphId, path);
                    }
                }
                if ("missing-glyph".equals(glyph.name)) {
                    // missing-glyph is always stored under the key "missing-glyph", even when it
                    // carries a unicode attribute, which is the key drawSvgFontGlyphs looks for
                    // when a character has no glyph.
                    symbol = "missing-glyph";}
                if (!StringHelper.isNullOrEmpty(symbol) &&
                        !font.aliases.containsKey(symbol)) {
                        font.aliases.put(symbol, path);
                    }
                }
        }
        if (!StringHelper.isNullOrEmpty(font.family)) {
            this.fontCache.put(font.family, font);
        }
    }
}
