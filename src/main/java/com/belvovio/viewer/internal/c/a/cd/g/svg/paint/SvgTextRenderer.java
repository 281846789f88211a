/*
 * Turns SVG text elements into drawing output. It resolves each element's style from its own and
 * its parent's attributes, places it at a shared pen position (textX/textY), and emits either a
 * single font-based text element or one path per glyph taken from an SVG font's outlines.
 * applyTextPosition sets textX, textY and pendingTransform, and drawText or drawTextElement then
 * reads and advances them, so within one text element those calls must follow it. loadFontFace
 * fills fontFamilies, which the draw methods check against the element's font-family list.
 * resolveFontFamily can cache font bytes that buildGlyphRun later loads. drawSymbolUse places
 * glyphs found through the symbolRefs map, advancing its own xOffset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.internal.collections.MapEntry;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.BrushDefaults;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.internal.drawing.Graphics;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.font.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.font.truetype.CmapBuilder;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.font.truetype.WoffSubsetter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.markup.Bookmark;
import com.belvovio.viewer.internal.markup.BookmarkItem;
import com.belvovio.viewer.internal.c.a.cd.internal.markup.Node2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.PathData;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.y.Group;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.css.style.values.BinaryData;
import com.belvovio.viewer.internal.css.style.values.NamesNode;
import com.belvovio.viewer.internal.c.a.cd.internal.resources.ResourceNode;
import com.belvovio.viewer.internal.css.style.values.Text2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.c.a.cd.internal.svgfonts.DefaultFonts;
import com.belvovio.viewer.internal.c.a.cd.internal.svgfonts.GraphicsState;
import com.belvovio.viewer.internal.core.shared.rendering.engine.model.SvgNode;
import com.belvovio.viewer.internal.core.shared.rendering.engine.render.Renderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding.StreamUtils;

import java.util.Iterator;

/**
 * One instance carries the pen position, caches and registered SVG fonts across calls, so its
 * results depend on the order in which elements are drawn.
 */
class SvgTextRenderer
{
    /**
     * Culture used by FloatUtils.toString whenever a number is written back into an attribute or
     * transform string, so the text produced does not depend on the host locale.
     */
    private static final Binder locale = new Binder("en-US");
    /**
     * Static and not final, so any change is seen by every instance; measureChar draws each
     * character at fontSize times this factor before scanning for its width.
     */
    private static float fontScale = 0.8F;
    /**
     * Named groups appear in this order: style, variant, weight, size, an optional "/height", then
     * family as the rest of the string. For "italic bold 12px Arial, serif" the groups would be
     * style "italic", weight "bold", size "12px" and family "Arial, serif". resolveStyle reads the
     * style, weight, size and family groups.
     */
    private final RegexMatcher fontShorthandPattern = new RegexMatcher("\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)", 74);
    /**
     * Font bytes keyed by the raw font-family attribute string. resolveFontFamily returns that
     * same string after caching, so buildGlyphRun finds the bytes through nodeStyle.fontFamily.
     * WOFF data is stored after passing through WoffSubsetter.
     */
    private final Dictionary2<String, byte[]> fontDataCache = new Dictionary2<>();
    /**
     * SVG fonts keyed by family name. fontWeight holds the units-per-em value as text, fonts maps
     * a character string (or "missing-glyph") to path data, and properties maps a glyph id to path
     * data.
     */
    private final Dictionary2<String, GraphicsState> fontFamilies = new Dictionary2<>();
    /**
     * Maps a referenced id, without its leading '#', to a glyph id looked up in a registered
     * font's properties map by drawSymbolUse.
     */
    private final Dictionary2<String, String> symbolRefs = new Dictionary2<>();
    /**
     * Families listed here are drawn by drawText through drawGlyphs with built-in outlines instead
     * of as a font run.
     */
    private String[] skipFonts = new String[] { "ArialCustom" };
    /**
     * Used as the symbol size in drawSymbolUse when the parent has no font-size, and as the probe
     * size for TextFont lookups in resolveFontFamily.
     */
    private float defaultFontSize = 10.0F;
    /**
     * Returned by resolveFontFamily only when an exception occurs before the first listed name is
     * taken.
     */
    private String defaultFontName = "Arial";
    private ResourceLoader resourceLoader;
    /**
     * Horizontal advance for consecutive symbol uses; drawSymbolUse adds fontSize*0.7 after each
     * glyph and only setXOffset resets it.
     */
    private float xOffset = 0.0F;
    /**
     * Pen position shared by all draw calls; each run adds its width to textX so the next run
     * continues where this one ended.
     */
    private float textX = 0.0F;
    private float textY = 0.0F;
    /**
     * Set or cleared by each applyTextPosition call; when non-null it replaces whatever matrix
     * drawText or drawTextElement had set on the run.
     */
    private Matrix2 pendingTransform = null;
    private LengthResolver lengthParser;
    private TransformParser transformParser;
    private PathConverter outputBuilder;
    private ParentRef documentProvider;
    private FontManager fontProvider;
    /**
     * Only index 0 ("mathematical") is acted on by applyTextPosition.
     */
    private static final StringIndexMap baselineTypes = new StringIndexMap("mathematical");

    /**
     * Stores the collaborators used for length parsing, transforms, colour parsing and path
     * output, resource loading, the document's style rules and system fonts.
     */
    SvgTextRenderer(PathConverter outputBuilder, LengthResolver lengthParser, TransformParser transformParser, ResourceLoader resourceLoader, ParentRef docProvider, FontManager fontProvider)
    {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.outputBuilder = outputBuilder;
        this.resourceLoader = resourceLoader;
        this.documentProvider = docProvider;
        this.fontProvider = fontProvider;
    }

    /**
     * flags carries the decoration bits built in buildGlyphRun, or 0 when only measuring.
     */
    private static TextMeasure createFont(TextStyle style, int flags, FontManager fontProvider)
    {
        return fontProvider.createSizedFont(style.fontFamily, style.fontSize, flags);
    }

    /**
     * Falls back to a sized "Arial" when the requested family yields no font. Any RuntimeException
     * gives width 0, so anchoring and the pen advance then leave textX unchanged.
     */
    private static float measureTextWidth(String text, TextStyle style, FontManager fontProvider)
    {
        try
        {
            TextMeasure f = createFont(style, 0, fontProvider);
            if (f == null)
            {
                f = fontProvider.createSizedFont("Arial", style.fontSize, 0);
            }
            FloatDimension sz = f.measureText(text);
            return sz.getWidth();
        }
        catch (RuntimeException ex)
        {
        }
        return 0.0F;
    }

    /**
     * Deletes every space, CR, LF and tab rather than collapsing them, so "a b\n c" becomes "abc".
     */
    static String normalizeWhitespace(String text)
    {
        text = Strings.replace(text, " ", Strings.EMPTY);
        text = Strings.replace(text, "\r", Strings.EMPTY);
        text = Strings.replace(text, "\n", Strings.EMPTY);
        text = Strings.replace(text, "\t", Strings.EMPTY);
        return text;
    }

    /**
     * Resets or shifts the starting x for drawSymbolUse; nothing else here resets xOffset.
     */
    public void setXOffset(float value)
    {
        this.xOffset = value;
    }

    /**
     * Returns the live map, so entries callers add are the ones drawSymbolUse resolves.
     */
    public Dictionary2<String, String> getSymbolRefs()
    {
        return this.symbolRefs;
    }

    /**
     * Two paths. If the element has a rotate attribute and its family is one of DefaultFonts'
     * supported families, a built-in SVG font is registered once and characters are drawn one by
     * one. Otherwise a registered SVG font named in font-family is used if there is one, and
     * failing that a single font-based text run is built. Any RuntimeException drops the element
     * silently, leaving textX as advanced so far.
     */
    void drawText(SvgElement node, CanvasGroup group, FloatDimension containerSize, Renderer colorManager)
    {
        try
        {
            // resolveStyle mutates and returns the style it is given, so nodeStyle is the same
            // object as parentStyle with the node's attributes applied on top; only the parent and
            // the node are consulted.
            TextStyle parentStyle = resolveStyle(node.parent, null, containerSize);
            TextStyle nodeStyle = resolveStyle(node, parentStyle, containerSize);
            // Anchoring shifts textX before it is read below or passed to drawTextRun.
            applyTextAnchor(node, nodeStyle);
            if ((node.attributes.containsKey("rotate")) && (DefaultFonts.supportedFamilies.contains(nodeStyle.fontFamily)))
            {
                // The built-in font is built only on first use per family and then reused from
                // fontFamilies.
                if (!this.fontFamilies.containsKey(nodeStyle.fontFamily))
                {
                    GraphicsState defFont4 = new GraphicsState();
                    DefaultFonts defaultFonts = new DefaultFonts();
                    AttributeMap defaultFontElement = null;
                    if ("Arial".equals(nodeStyle.fontFamily))
                    {
                        defaultFontElement = defaultFonts.getArial();
                    }
                    else if ("Times".equals(nodeStyle.fontFamily))
                    {
                        defaultFontElement = defaultFonts.getTimes();
                    }
                    else if ("Courier".equals(nodeStyle.fontFamily))
                    {
                        defaultFontElement = defaultFonts.getCourier();
                    }
                    else
                    {
                        // A supported family other than these three draws nothing and leaves textX
                        // unchanged.
                        return;
                    }
                    defFont4.fontFamily = nodeStyle.fontFamily;
                    // units-per-em is stored as text in fontWeight; drawTextRun divides the font
                    // size by it to scale the outlines.
                    defFont4.fontWeight = FloatUtils.toString(defaultFonts.unitsPerEm, locale);
                    Iterator glyphIterator = defaultFontElement.iterator();
                    try
                    {
                        while (glyphIterator.hasNext())
                        {
                            MapEntry psGlyph = (MapEntry) glyphIterator.next();
                            // If two entries share a key, the first one kept wins.
                            if (!defFont4.fonts.containsKey(psGlyph.getKey().toString()))
                            {
                                defFont4.fonts.put(psGlyph.getKey().toString(), ((SvgNode) psGlyph.getValue()).namespace);
                            }
                        }
                    }
                    finally
                    {
                        // Disposes the iterator when it implements Disposable, even if the loop
                        // throws.
                        if (TypeHelper.isInstance(glyphIterator, Disposable.class))
                        {
                            ((Disposable) glyphIterator).dispose();
                        }
                    }
                    this.fontFamilies.addItem(nodeStyle.fontFamily, defFont4);
                }
                // Receives the anchored pen position; drawTextRun itself advances textX by each
                // character's advance.
                drawTextRun(node, group, containerSize, nodeStyle.fontFamily, nodeStyle, this.textX, this.textY, colorManager);
            }
            else
            {
                // Checks registered SVG fonts in the map's iteration order; the first one whose
                // name appears as an item of the element's comma-split font-family value is drawn
                // glyph by glyph, and the method returns.
                Iterator fontIterator = this.fontFamilies.iterator();
                try
                {
                    while (fontIterator.hasNext())
                    {
                        String font = (String) ((KeyValuePair2) fontIterator.next()).getKey();
                        if ((node.attributes.containsKey("font-family")) && (new ItemList<>(Strings.split(node.attributes.get("font-family").toString(), new String[] { "," }, 1)).containsItem(font)))
                        {
                            drawTextRun(node, group, containerSize, font, nodeStyle, this.textX, this.textY, colorManager);
                            return;
                        }
                    }
                }
                finally
                {
                    if (TypeHelper.isInstance(fontIterator, Disposable.class))
                    {
                        ((Disposable) fontIterator).dispose();
                    }
                }
                // Text is the element's trimmed text, cased by the parent's text-transform.
                String text = getTransformedText(node);

                // Captured after anchoring and before textX is advanced at the end, so the run
                // starts at the anchored point.
                float anchoredX = this.textX;
                float anchoredY = this.textY;
                // The parent's fill is applied first and then the node's, so when both exist the
                // node's colour ends up in textMatrix.
                if (node.parent.attributes.containsKey("fill"))
                {
                    this.outputBuilder.getElementRenderer().parseColor(node.parent.attributes.get("fill").toString()).applyTo(nodeStyle.textMatrix);
                }
                if (node.attributes.containsKey("fill"))
                {
                    this.outputBuilder.getElementRenderer().parseColor(node.attributes.get("fill").toString()).applyTo(nodeStyle.textMatrix);
                }
                // Small caps are approximated by upper-casing the text and shrinking the size: 13
                // / 1.3 = 10 after rounding.
                if ((node.parent.attributes.containsKey("font-variant")) && (Strings.areEqual(node.parent.attributes.get("font-variant").toString(), "small-caps")))
                {
                    text = Strings.toUpper(text);
                    nodeStyle.fontSize = MathOps.round(nodeStyle.fontSize / 1.3F);
                }
                // The width is measured with the size already reduced for small caps, so the
                // comparison uses the size actually drawn.
                if (node.parent.attributes.containsKey("textLength"))
                {
                    float initWidth = this.lengthParser.toPixels(node.parent.attributes.get("textLength").toString(), "textLength", node);
                    float currWidth = measureTextWidth(text, nodeStyle, this.fontProvider);
                    if (initWidth > currWidth)
                    {
                        // The target width is stored; the run spreads the missing width over the
                        // gaps between characters. For example, a target of 100, a measured width
                        // of 80 and 5 characters give 20/4 = 5 per gap. When the text is already as
                        // wide or wider, spacing is left unchanged.
                        nodeStyle.letterSpacing = initWidth;
                    }
                }
                // An exact family match sends the text to drawGlyphs; that path does not advance
                // textX, so the next run starts at the same x.
                for (String skipFont : this.skipFonts)
                {
                    if (Strings.areEqual(nodeStyle.fontFamily, skipFont))
                    {
                        drawGlyphs(node, group, text, anchoredX, anchoredY, nodeStyle, containerSize, colorManager);
                        return;
                    }
                }
                // The identity matrix is set first so that a node transform, when present, is
                // applied from a clean state.
                TextElement3 g2 = buildGlyphRun(nodeStyle, text, anchoredX, anchoredY);
                g2.setMatrix(new Matrix2(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D));
                if (node.attributes.containsKey("transform"))
                {
                    this.transformParser.applyTransform(node, g2, containerSize);
                }
                // A transform read from the text element by applyTextPosition overrides both the
                // identity matrix and any node transform.
                if (this.pendingTransform != null)
                {
                    g2.setMatrix(this.pendingTransform);
                }
                group.add(g2);
                // Advances by the plain font width; letter spacing and word spacing applied in
                // buildGlyphRun are not included.
                float szw = measureTextWidth(text, nodeStyle, this.fontProvider);
                this.textX += szw;
            }
        }
        catch (RuntimeException ex) {}
    }

    /**
     * Draws each character as a scaled SVG-font outline at currentX and advances both currentX and
     * textX. Spaces advance fontSize/2 and other characters advance by their rasterised width.
     * After the loop, one decoration rectangle may be added. The font must already be in
     * fontFamilies; callers only pass names taken from it or just added to it.
     */
    void drawTextRun(SvgElement node, CanvasGroup group, FloatDimension containerSize, String font, TextStyle nodeStyle, float x, float y, Renderer colorMapper)
    {
        String text = getTransformedText(node);
        float currentX = x;
        float anchoredY = y;
        // Holds the starting x so the decoration rectangle begins where the run began.
        float weight = currentX;
        GraphicsState svgFont = this.fontFamilies.get_Item(font);
        int length = text.length();
        Binder culture = Binder.getInvariantCulture();
        for (int i = 0; i < length; i++)
        {
            char currentChar = text.charAt(i);

            float advance;
            if (currentChar != ' ')
            {
                advance = measureChar(currentChar, nodeStyle);
            }
            else
            {
                advance = nodeStyle.fontSize / 2.0F;
            }

            // Outline units are converted to pixels as fontSize / units-per-em, for example 20 /
            // 1000 = 0.02. Without units-per-em the outlines are drawn unscaled.
            float szY = 1.0F;
            if (!Strings.isNullOrEmpty(svgFont.fontWeight))
            {
                szY = nodeStyle.fontSize / HandleConverter.toFloat(svgFont.fontWeight, culture);
            }
            // Glyphs are looked up by the single-character string. A character with neither its
            // own glyph nor a missing-glyph entry draws nothing but still advances.
            if (svgFont.fonts.containsKey(CharHelper.charToString(currentChar)))
            {
                drawGlyph(node, svgFont.fonts.get(CharHelper.charToString(currentChar)).toString(), szY, currentX, anchoredY, group, containerSize, true, colorMapper);
            }
            else if (svgFont.fonts.containsKey("missing-glyph"))
            {
                // Characters the SVG font has no glyph for are drawn with the outline loaded from
                // its missing-glyph element, when it has one.
                drawGlyph(node, svgFont.fonts.get("missing-glyph").toString(), szY, currentX, anchoredY, group, containerSize, true, colorMapper);
            }
            currentX += advance;
            this.textX += advance;
        }
        // Only one rectangle is drawn even when several flags are set, checked in the order
        // hidden, fixed, shadow; these flags come from the underline, overline and line-through
        // decoration values.
        if ((nodeStyle.hidden) || (nodeStyle.fixed) || (nodeStyle.shadow))
        {
            // The rectangle is rendered as an ordinary shape with no stroke, filled with the
            // element's fill or with none.
            SvgElement decorationRect = new SvgElement("rect", new AttributeMap(), null);
            decorationRect.attributes.put("stroke", "none");
            if (node.attributes.containsKey("fill"))
            {
                decorationRect.attributes.put("fill", node.attributes.get("fill").toString());
            }
            else
            {
                decorationRect.attributes.put("fill", "none");
            }
            decorationRect.attributes.put("x", FloatUtils.toString(weight, locale));
            // Offsets from the baseline y: hidden is y + fontSize/10, fixed is y − fontSize*0.8,
            // shadow is y − fontSize/3. At size 20 these are +2, −16 and about −6.67.
            if (nodeStyle.hidden)
            {
                decorationRect.attributes.put("y", FloatUtils.toString(y + nodeStyle.fontSize / 10.0F, locale));
            }
            else if (nodeStyle.fixed)
            {
                decorationRect.attributes.put("y", FloatUtils.toString(y - nodeStyle.fontSize * 0.8F, locale));
            }
            else if (nodeStyle.shadow)
            {
                decorationRect.attributes.put("y", FloatUtils.toString(y - nodeStyle.fontSize / 3.0F, locale));
            }
            // The width is textX minus the starting x, which equals the summed advances only
            // because callers pass the current textX as x.
            decorationRect.attributes.put("width", FloatUtils.toString(this.textX - x, locale));
            // Thickness is fontSize/14, for example 1 at size 14.
            decorationRect.attributes.put("height", FloatUtils.toString(nodeStyle.fontSize / 14.0F, locale));
            // The element's transform is copied so the line moves with the glyphs.
            if (node.attributes.containsKey("transform"))
            {
                decorationRect.attributes.put("transform", node.attributes.get("transform").toString());
            }
            this.outputBuilder.renderShape(decorationRect, group, containerSize, true, colorMapper);
        }
    }

    /**
     * Draws each character with an outline taken from a fresh DefaultFonts glyph map after
     * getArial is called, placing glyphs with local offsets from x. A character without an outline
     * still produces a path without d and still advances. textX is not changed here.
     */
    void drawGlyphs(SvgElement node, CanvasGroup group, String text, float x, float y, TextStyle nodeStyle, FloatDimension containerSize, Renderer colorMapper)
    {
        DefaultFonts fonts = new DefaultFonts();
        fonts.getArial();
        float loc = 0.0F;
        // Fixed 0.01 horizontal scale for the outlines, independent of the font size; only the
        // advance uses nodeStyle.
        float mu = 0.01F;
        int g2 = 0;
        for (int length = text.length(); g2 < length; g2++)
        {
            char currentChar = text.charAt(g2);

            SvgElement path = new SvgElement("path", new AttributeMap(), node);
            if (fonts.glyphs.containsKey(CharHelper.charToString(currentChar)))
            {
                path.attributes.put("d", ((SvgNode) fonts.glyphs.get(CharHelper.charToString(currentChar))).namespace);
            }

            // The transform is "translate(x+loc, y) scale(0.01, -1) rotate(180)", with numbers
            // formatted through locale.
            String t = Strings.concat(Strings.concat(new String[] { "translate(", FloatUtils.toString(x + loc, locale), ",", FloatUtils.toString(y, locale), ") " }), Strings.concat(Strings.concat(new Object[] { "scale(", FloatUtils.toString(mu, locale), ", -1)" }), " rotate(180)"));

            path.attributes.put("transform", t);
            this.outputBuilder.renderPath(path, group, containerSize, colorMapper);
            // Advances by the rasterised width from measureChar; a space advances by the full font
            // size.
            loc += measureChar(currentChar, nodeStyle);
        }
    }

    /**
     * Builds one font-based text element for the whole string. Decoration bits come from the style
     * flags, the font from cached bytes or the font provider, and colour and render mode from the
     * style. When letterSpacing or wordSpacing is set and the text has more than one character,
     * per-character advances are also attached.
     */
    private TextElement3 buildGlyphRun(TextStyle nodeStyle, String text, float x, float y)
    {
        // Bits: underline 0x1, strikethrough 0x2, hidden 0x4, shadow 0x8; underline plus
        // strikethrough gives 3.
        int decoration = 0;
        if (nodeStyle.strikethrough) {
            decoration |= 0x2;
        }
        if (nodeStyle.underline) {
            decoration |= 0x1;
        }
        if (nodeStyle.shadow) {
            decoration |= 0x8;
        }
        if (nodeStyle.hidden) {
            decoration |= 0x4;
        }
        TextMeasure textFont;
        // Font bytes cached by resolveFontFamily take precedence over the system font provider for
        // the same family name.
        if (this.fontDataCache.containsKey(nodeStyle.fontFamily))
        {
            byte[] fontData = this.fontDataCache.get_Item(nodeStyle.fontFamily);
            ByteArrayFontSource fileSource = new ByteArrayFontSource(fontData);
            CmapBuilder manager = new CmapBuilder(fileSource);
            textFont = new TextMeasure(nodeStyle.fontSize, decoration, manager.loadFont(nodeStyle.fontFamily));
        }
        else
        {
            textFont = createFont(nodeStyle, decoration, this.fontProvider);
        }
        // Measured once at the natural width; this size is stored on the element.
        FloatDimension sizeF1 = textFont.measureText(text);
        // The fill colour in textMatrix is passed for both colour arguments; lineHeight holds the
        // stroke-width value, and the render mode comes from toRenderMode.
        TextElement3 result = new TextElement3(textFont, ColorConverter2.toColorModel(nodeStyle.textMatrix), ColorConverter2.toColorModel(nodeStyle.textMatrix), nodeStyle.lineHeight, new Vector3(x, y), text, sizeF1, 0.0F, toRenderMode(nodeStyle.weight));
        // letterSpacing takes precedence: when it is set, the wordSpacing branch is skipped even
        // if the spacing already matches the measured width.
        if ((!FloatUtils.equalsFloat(nodeStyle.letterSpacing, 0.0F)) && (text.length() > 1))
        {
            float initWidth = textFont.measureText(text).getWidth();
            if (!FloatUtils.equalsFloat(nodeStyle.letterSpacing, initWidth))
            {
                // Each character's advance is its font width minus (measured width −
                // letterSpacing)/(n − 1). For example, a width of 80, spacing 100 and 5 characters
                // subtract -5, so each character's width grows by 5.
                float currWidth = (initWidth - nodeStyle.letterSpacing) / (text.length() - 1);
                // One advance entry per character, in order, with no offsets.
                PathData.PathDataBuilder pathData = new PathData.PathDataBuilder();
                int ic = 0;
                for (int length = text.length(); ic < length; ic++)
                {
                    char currentChar = text.charAt(ic);
                    pathData.addEntry(null, textFont.getFont().getCharWidth(currentChar, textFont.getSize()) - currWidth, 0.0F, 0.0F);
                }

                result.setGeometry(pathData.build());
            }
        }
        else if ((!FloatUtils.equalsFloat(nodeStyle.wordSpacing, 0.0F)) && (text.length() > 1))
        {
            // Here wordSpacing, read from the letter-spacing attribute, is added to every
            // character's width; letter-spacing 2 widens each advance by 2.
            PathData.PathDataBuilder pathData = new PathData.PathDataBuilder();
            int ic = 0;
            for (int length = text.length(); ic < length; ic++)
            {
                char currentChar = text.charAt(ic);
                pathData.addEntry(null, textFont.getFont().getCharWidth(currentChar, textFont.getSize()) + nodeStyle.wordSpacing, 0.0F, 0.0F);
            }
            result.setGeometry(pathData.build());
        }
        return result;
    }

    /**
     * Same output as drawText's font path. The pen position is first updated from the parent's x,
     * dx, y and dy. It does not re-apply fills, does not check skipFonts, and stores textLength
     * whether or not the text is narrower. Any RuntimeException drops the element silently.
     */
    void drawTextElement(SvgElement node, CanvasGroup group, FloatDimension containerSize, Renderer colorMapper)
    {
        try
        {
            TextStyle parentStyle = resolveStyle(node.getParent(), null, containerSize);
            TextStyle nodeStyle = resolveStyle(node, parentStyle, containerSize);

            String text = getTransformedText(node);

            // x and y replace the pen position and dx and dy add to it, so with textX at 5, x
            // resolving to 10 and dx to 3, textX becomes 13. Without x the current textX is kept.
            if (node.parent.attributes.containsKey("x"))
            {
                this.textX = this.lengthParser.toPixels(node.parent.attributes.get("x").toString(), "x", node);
            }

            if (node.parent.attributes.containsKey("dx"))
            {
                float w = this.lengthParser.toPixels(node.parent.attributes.get("dx").toString(), "dx", node);
                this.textX += w;
            }
            if (node.parent.attributes.containsKey("y"))
            {
                this.textY = this.lengthParser.toPixels(node.parent.attributes.get("y").toString(), "y", node);
            }

            if (node.parent.attributes.containsKey("dy"))
            {
                float h = this.lengthParser.toPixels(node.parent.attributes.get("dy").toString(), "dy", node);
                this.textY += h;
            }
            // Anchoring uses the pen position just set from the parent's attributes.
            applyTextAnchor(node, nodeStyle);

            // Captured before any registered-font check so the run starts at the anchored point.
            float anchoredX = this.textX;
            float anchoredY = this.textY;
            // A registered SVG font named in font-family wins, as in drawText, and the method
            // returns without building a font run.
            Iterator fontIterator = this.fontFamilies.iterator();
            try
            {
                while (fontIterator.hasNext())
                {
                    String font = (String) ((KeyValuePair2) fontIterator.next()).getKey();
                    if ((node.attributes.containsKey("font-family")) && (new ItemList<>(Strings.split(node.attributes.get("font-family").toString(), new String[] { "," }, 1)).containsItem(font)))
                    {
                        drawTextRun(node, group, containerSize, font, nodeStyle, this.textX, this.textY, colorMapper);
                        return;
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(fontIterator, Disposable.class))
                {
                    ((Disposable) fontIterator).dispose();
                }
            }
            // Uppercases the text and divides the size by 1.3 with rounding, as in drawText.
            if ((node.parent.attributes.containsKey("font-variant")) && (Strings.areEqual(node.parent.attributes.get("font-variant").toString(), "small-caps")))
            {
                text = Strings.toUpper(text);
                nodeStyle.fontSize = MathOps.round(nodeStyle.fontSize / 1.3F);
            }
            if (node.parent.attributes.containsKey("textLength"))
            {
                // The textLength value is stored as letterSpacing unchanged, as in drawText.
                nodeStyle.letterSpacing = this.lengthParser.toPixels(node.parent.attributes.get("textLength").toString(), "textLength", node);
            }

            TextElement3 g2 = buildGlyphRun(nodeStyle, text, anchoredX, anchoredY);
            // The node transform is parsed directly into the run's matrix; without one, no matrix
            // is set here.
            if (node.attributes.containsKey("transform"))
            {
                g2.setMatrix(TransformConverter.fromTransformMatrix(this.transformParser.parseTransform(node.getAttributes().get("transform").toString(), containerSize.copy())));
            }
            // The transform stored by applyTextPosition replaces the node transform when both
            // exist.
            if (this.pendingTransform != null)
            {
                g2.setMatrix(this.pendingTransform);
            }
            group.add(g2);
            // Advances by the natural width, ignoring any spacing attached by buildGlyphRun.
            float szw = measureTextWidth(text, nodeStyle, this.fontProvider);
            this.textX += szw;
        }
        catch (RuntimeException ex) {}
    }

    /**
     * Reads text-anchor from the parent. "middle" moves textX back by half the measured width and
     * "end" by the full width, so width 60 at x 100 gives 70 or 40. Any other value leaves it
     * unchanged. The width is measured before any small-caps change, and a failed measurement
     * gives 0 and no shift.
     */
    private void applyTextAnchor(SvgElement node, TextStyle nodeStyle)
    {
        if (node.parent.attributes.containsKey("text-anchor"))
        {
            String anchorValue = node.getParent().attributes.get("text-anchor").toString();

            if ("middle".equals(anchorValue))
            {
                float halfStringWidth = measureTextWidth(getTransformedText(node), nodeStyle, this.fontProvider);

                this.textX -= halfStringWidth / 2.0F;
            }
            else if ("end".equals(anchorValue))
            {
                float stringWidth = measureTextWidth(getTransformedText(node), nodeStyle, this.fontProvider);

                this.textX -= stringWidth;
            }
        }
    }

    /**
     * Uses the node's trimmed prefix as the text. Only the parent's text-transform values
     * "uppercase" and "lowercase", compared in lower case, change it; anything else, such as
     * "capitalize", returns the trimmed text.
     */
    private static String getTransformedText(SvgElement node)
    {
        String text = Strings.trim(node.prefix);
        if (!node.getParent().attributes.containsKey("text-transform"))
        {
            return text;
        }
        String transformValue = node.getParent().attributes.get("text-transform").toString().toLowerCase();

        if ("uppercase".equals(transformValue)) {
            text = Strings.toUpper(text);
        } else if ("lowercase".equals(transformValue)) {
            text = Strings.toLower(text);
        }
        return text;
    }

    /**
     * Sets the pen position from the node's own x, dx, y and dy, resolving lengths against
     * containerSize. A missing x or y resets that coordinate to 0 rather than keeping the previous
     * value. It also replaces or clears pendingTransform, so each call discards the previous
     * element's transform.
     */
    void applyTextPosition(SvgElement node, FloatDimension containerSize)
    {
        // The style is resolved only so the font size is known for the baseline shift below.
        TextStyle nodeStyle = resolveStyle(node, resolveStyle(node.getParent(), null, containerSize), containerSize.copy());
        if (node.attributes.containsKey("x"))
        {
            this.textX = this.lengthParser.toPixels(node.attributes.get("x").toString(), "x", node, containerSize);
        }
        else
        {
            this.textX = 0.0F;
        }
        if (node.attributes.containsKey("dx"))
        {
            float h = this.lengthParser.toPixels(node.attributes.get("dx").toString(), "dx", node, containerSize);
            this.textX += h;
        }
        if (node.attributes.containsKey("y"))
        {
            this.textY = this.lengthParser.toPixels(node.attributes.get("y").toString(), "y", node, containerSize);
        }
        else
        {
            this.textY = 0.0F;
        }
        if (node.attributes.containsKey("dy"))
        {
            float h = this.lengthParser.toPixels(node.attributes.get("dy").toString(), "dy", node, containerSize);
            this.textY += h;
        }

        if (node.getAttributes().containsKey("transform"))
        {
            this.pendingTransform = TransformConverter.fromTransformMatrix(this.transformParser.parseTransform(node.getAttributes().get("transform").toString(), containerSize.copy()));
        }
        else
        {
            this.pendingTransform = null;
        }
        // Only "mathematical" moves the baseline, down by half the font size: 16 gives +8. Every
        // other value leaves textY unchanged.
        if (node.getAttributes().containsKey("dominant-baseline"))
        {
            String txt = node.getAttributes().get("dominant-baseline").toString();
            int baselineId = baselineTypes.indexOf(txt);
            switch (baselineId)
            {
            case 0:
                this.textY += nodeStyle.fontSize / 2.0F;
                break;
            default:
                break;
            }
        }
    }

    // Draws the character on a white bitmap and returns the rightmost column holding a non-white pixel.
    private float measureChar(char ch, TextStyle nodeStyle)
    {
        try
        {
            // drawTextRun never reaches this case because it handles spaces itself; drawGlyphs
            // does, so there a space advances by the whole font size.
            if (ch == ' ')
            {
                return nodeStyle.fontSize;
            }
            // The square canvas is twice the font size on each side, so at size 10 it is 20 by 20
            // pixels.
            float charwidth = nodeStyle.fontSize * 2.0F;
            float floatSize = charwidth;
            FloatRectangle rect = new FloatRectangle(0.0F, 0.0F, charwidth, floatSize);
            RasterBitmap bmp = new RasterBitmap(TypeHelper.toInt(MathOps.ceiling(charwidth)), TypeHelper.toInt(MathOps.ceiling(floatSize)), 137224);
            try
            {
                Graphics g2 = Graphics.create(bmp);
                try
                {
                    g2.fillRectangle(BrushDefaults.getAlternateBrush(), rect);
                    // The character is drawn at its top-left origin at fontSize × fontScale, so
                    // the scan measures from x 0.
                    g2.drawString(CharHelper.charToString(ch), new TextFont(nodeStyle.fontFamily, nodeStyle.fontSize * fontScale), BrushDefaults.getDefaultBrush(), new FloatPoint(0.0F, 0.0F));
                }
                finally
                {
                    g2.dispose();
                }

                // Columns are scanned right to left and each column bottom to top, so the first
                // hit is the rightmost inked column and the loop can stop there.
                for (int i = TypeHelper.toInt(MathOps.ceiling(charwidth - 1.0F)); i >= 0; i--)
                {
                    for (int j = TypeHelper.toInt(MathOps.ceiling(floatSize - 1.0F)); j >= 0; j--)
                    {
                        ArgbColor gcp = bmp.getPixel(i, j);
                        // Alpha is ignored; a pixel counts as ink when any of red, green or blue
                        // is below 255.
                        if (((gcp.getRed() & 0xFF) < 255) || ((gcp.getGreen() & 0xFF) < 255) || ((gcp.getBlue() & 0xFF) < 255))
                        {
                            // Adding 1 turns the column index into a width: ink reaching column 6
                            // gives 7.
                            return i + 1;
                        }
                    }
                }
                // If nothing is inked, for example for a character the font cannot draw, the full
                // canvas width of 2 × fontSize is returned.
                return charwidth;
            }
            finally
            {
                bmp.dispose();
            }
        }
        catch (RuntimeException ex)
        {
            // Any failure, including bitmap creation, yields 0, so that character adds no advance.
            return 0.0F;
        }
    }

    /**
     * Builds a path element for one outline and hands it to the path renderer. The transform
     * string is the node's transform, then translate(x,y), then the node's rotate value if
     * present, then scale(s, ±s), then a rotation for glyph-orientation-horizontal. Read right to
     * left, as in SVG transform lists, the outline is first scaled and flipped, then rotated, then
     * moved into place.
     */
    private void drawGlyph(SvgElement node, String glyphPath, float scale, float x, float y, CanvasGroup group, FloatDimension containerSize, boolean yFlip, Renderer colorMapper)
    {
        // A Dictionary2 is used first so that "d" and "transform" are set before the node's
        // attributes are copied and cannot be replaced by them.
        Dictionary2 pathAttributes = new Dictionary2<>();

        pathAttributes.addItem("d", glyphPath);

        String str = Strings.EMPTY;
        if (node.attributes.containsKey("transform"))
        {
            str = Strings.concat(str, node.attributes.get("transform"));
        }
        // Coordinates use the invariant culture so decimal points stay '.'.
        str = Strings.concat(str, Strings.concat(new String[] { " translate(", HandleConverter.toString(Float.valueOf(x), Binder.getInvariantCulture()), ",", HandleConverter.toString(Float.valueOf(y), Binder.getInvariantCulture()), ")" }));

        // The rotate value is inserted as written, so "45" becomes "rotate(45)".
        if (node.attributes.containsKey("rotate"))
        {
            str = Strings.concat(str, Strings.concat(new String[] { " rotate(", node.attributes.get("rotate").toString(), ")" }));
        }

        str = Strings.concat(str, Strings.concat(new String[] { " scale(", HandleConverter.toString(Float.valueOf(scale), Binder.getInvariantCulture()), "," }));
        // A true yFlip makes the vertical factor negative, for example scale(0.02,-0.02), turning
        // y-up font outlines the right way up on screen.
        if (yFlip) {
            str = Strings.concat(str, "-");
        }
        str = Strings.concat(str, Strings.concat(new String[] { HandleConverter.toString(Float.valueOf(scale), Binder.getInvariantCulture()), ")" }));
        // The orientation angle is negated, so 90 becomes rotate(-90).
        if (node.parent.attributes.containsKey("glyph-orientation-horizontal"))
        {
            float rotVal = this.lengthParser.toPixels(node.parent.attributes.get("glyph-orientation-horizontal").toString(), Strings.EMPTY, node);
            str = Strings.concat(str, Strings.concat(new String[] { " rotate(", FloatUtils.toString(rotVal * -1.0F, locale), ")" }));
        }

        pathAttributes.addItem("transform", str);

        // Copies the node's other attributes, trimmed, for example fill or stroke. It skips keys
        // already present and "rotate", which is already folded into the transform.
        Iterator attributeIterator = node.attributes.iterator();
        try
        {
            while (attributeIterator.hasNext())
            {
                MapEntry gpe = (MapEntry) attributeIterator.next();
                if ((!pathAttributes.containsKey(gpe.getKey().toString())) && (!"rotate".equals(gpe.getKey().toString())))
                {
                    pathAttributes.addItem(Strings.trim(gpe.getKey().toString()), Strings.trim(gpe.getValue().toString()));
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(attributeIterator, Disposable.class))
            {
                ((Disposable) attributeIterator).dispose();
            }
        }

        // Moved into an AttributeMap in dictionary order. The new path element has no parent, so
        // it gets only the attributes copied here.
        AttributeMap gpa = new AttributeMap();
        ChunkIterator entryIterator = pathAttributes.iterator();
        while (entryIterator.hasNext())
        {
            KeyValuePair2 dd = (KeyValuePair2) entryIterator.next();
            gpa.put(dd.getKey(), dd.getValue());
        }
        SvgElement path = new SvgElement("path", gpa, null);
        this.outputBuilder.renderPath(path, group, containerSize, colorMapper);
    }

    /**
     * Draws one glyph for a reference element. Its font-family must name a registered SVG font,
     * and its xlink:href id, without '#', must be a key in symbolRefs. The mapped glyph id selects
     * path data from the font's properties. Position and size come from the parent's x, y and
     * font-size. Any RuntimeException is swallowed and xOffset is left unchanged.
     */
    void drawSymbolUse(SvgElement node, CanvasGroup group, FloatDimension containerSize, Renderer colorMapper)
    {
        try
        {
            String fontName = Strings.EMPTY;
            if (node.attributes.containsKey("font-family"))
                fontName = node.attributes.get("font-family").toString();
            if (this.fontFamilies.containsKey(fontName))
            {
                GraphicsState f = this.fontFamilies.get_Item(fontName);
                String linkDefId = node.attributes.get("xlink:href").toString();
                if (Strings.startsWith(linkDefId, "#"))
                    linkDefId = Strings.remove(linkDefId, 0, 1);
                if (this.symbolRefs.containsKey(linkDefId))
                {
                    float fontSize = this.defaultFontSize;
                    float x = 0.0F;
                    float y = 0.0F;
                    if (node.getParent().attributes.containsKey("x")) {
                        x = this.lengthParser.toPixels(node.getParent().attributes.get("x").toString(), "x", node);
                    }
                    if (node.getParent().attributes.containsKey("y")) {
                        y = this.lengthParser.toPixels(node.getParent().attributes.get("y").toString(), "y", node);
                    }
                    if (node.getParent().attributes.containsKey("font-size")) {
                        fontSize = this.lengthParser.toPixels(node.getParent().attributes.get("font-size").toString(), "font-size", node);
                    }
                    // Scale is the font size over units-per-em: at the default size 10 with 1000
                    // units it is 0.01.
                    float fontScaleValue = fontSize / HandleConverter.toFloat(f.fontWeight, Binder.getInvariantCulture());
                    drawGlyph(node, f.properties.get(this.symbolRefs.get_Item(linkDefId)).toString(), fontScaleValue, x + this.xOffset, y, group, containerSize, true, colorMapper);
                    // Each symbol moves the next one right by 70% of the font size, 7 at the
                    // default size 10.
                    this.xOffset += fontSize * 0.7F;
                }
            }
        }
        catch (RuntimeException ex) {}
    }

    /**
     * Applies the node's text attributes onto copyFrom, which is changed in place and returned, or
     * onto a new TextStyle. Several attributes land in fields named differently: sub and super set
     * bold and italic, italic sets strikethrough, heavy weights set underline, letter-spacing sets
     * wordSpacing, word-spacing sets tolerance, stroke sets textTransform, fill sets textMatrix
     * and stroke-width sets lineHeight. Any RuntimeException returns a fresh default style, losing
     * the inherited values.
     */
    TextStyle resolveStyle(SvgElement node, TextStyle copyFrom, FloatDimension containerSize)
    {
        try {
            TextStyle fs = copyFrom;
            if (fs == null)
            {
                fs = new TextStyle();
            }
            boolean hasTextDecoration = false;
            // Only the exact values "sub" and "super" have an effect; lengths and percentages are
            // ignored.
            if (node.attributes.containsKey("baseline-shift"))
            {
                if (Strings.areEqual(node.attributes.get("baseline-shift").toString(), "sub")) {
                    fs.bold = true;
                }
                if (Strings.areEqual(node.attributes.get("baseline-shift").toString(), "super")) {
                    fs.italic = true;
                }
            }

            // resolveFontFamily may map the list to an installed family or load and cache embedded
            // font bytes as a side effect.
            if ((node.attributes.containsKey("font-family")) && (!hasTextDecoration))
            {
                String fontAttribute = node.attributes.get("font-family").toString();
                fs.fontFamily = resolveFontFamily(fontAttribute);
            }
            else if (!hasTextDecoration && copyFrom == null) {
                // Without a font-family the family copied from the parent stays. Without a parent
                // style it is "Times-Roman".
                fs.fontFamily = "Times-Roman";
            }
            if (node.attributes.containsKey("font-size"))
            {
                fs.fontSize = this.lengthParser.toPixels(node.attributes.get("font-size").toString(), "font-size", node);
            }
            // Only the exact value "italic" sets the flag; "oblique" does not.
            if ((node.attributes.containsKey("font-style")) &&
                (Strings.areEqual(node.attributes.get("font-style").toString(), "italic"))) {
                fs.strikethrough = true;
            }

            // "bold", "bolder" and 500 to 900 set underline, which buildGlyphRun turns into
            // decoration bit 0x1.
            if ((node.attributes.containsKey("font-weight")) && ((
                (Strings.areEqual(node.attributes.get("font-weight").toString(), "bold")) || (Strings.areEqual(node.attributes.get("font-weight").toString(), "bolder")) || (Strings.areEqual(node.attributes.get("font-weight").toString(), "500")) || (Strings.areEqual(node.attributes.get("font-weight").toString(), "600")) || (Strings.areEqual(node.attributes.get("font-weight").toString(), "700")) || (Strings.areEqual(node.attributes.get("font-weight").toString(), "800")) || (Strings.areEqual(node.attributes.get("font-weight").toString(), "900")))))
            {
                fs.underline = true;
            }

            // Stored in wordSpacing, which buildGlyphRun adds to every character's advance.
            if (node.attributes.containsKey("letter-spacing"))
            {
                fs.wordSpacing = this.lengthParser.toPixels(node.attributes.get("letter-spacing").toString(), Strings.EMPTY, node);
            }
            boolean hasStroke = false;
            boolean hasFill = false;
            // Colours are only parsed when the value is present and not "none", and the two flags
            // record this to pick the render mode below.
            if ((node.attributes.containsKey("stroke")) && (!"none".equals(node.attributes.get("stroke").toString())))
            {
                hasStroke = true;
                this.outputBuilder.getElementRenderer().parseColor(node.attributes.get("stroke").toString()).applyTo(fs.textTransform);
            }
            if ((node.attributes.containsKey("fill")) && (!"none".equals(node.attributes.get("fill").toString())))
            {
                hasFill = true;
                this.outputBuilder.getElementRenderer().parseColor(node.attributes.get("fill").toString()).applyTo(fs.textMatrix);
            }
            // Stored in lineHeight, which buildGlyphRun passes to the text element.
            if (node.attributes.containsKey("stroke-width"))
            {
                fs.lineHeight = this.lengthParser.toPixels(Strings.trim(node.attributes.get("stroke-width").toString()), "xy", node);
            }
            // Both fill and stroke give 0, fill only 1, stroke only 2; toRenderMode maps these to
            // 3, 1 and 2. With neither, the inherited value stays.
            if ((hasFill) && (hasStroke)) {
                fs.weight = 0;
            } else if ((hasFill) && (!hasStroke)) {
                fs.weight = 1;
            } else if ((!hasFill) && (hasStroke)) {
                fs.weight = 2;
            }
            // Each value is matched exactly, so a combined value such as "underline overline" sets
            // none of the flags.
            if (node.attributes.containsKey("text-decoration"))
            {
                if ("underline".equals(node.attributes.get("text-decoration").toString()))
                {
                    fs.hidden = true;
                }
                if ("overline".equals(node.attributes.get("text-decoration").toString()))
                {
                    fs.fixed = true;
                }
                if ("line-through".equals(node.attributes.get("text-decoration").toString()))
                {
                    fs.shadow = true;
                }
            }

            if (node.attributes.containsKey("word-spacing"))
            {
                fs.tolerance = this.lengthParser.toPixels(node.attributes.get("word-spacing").toString(), Strings.EMPTY, node);
            }

            // The font shorthand is read last, so any parts it matches override the separate
            // attributes above.
            if (node.attributes.containsKey("font"))
            {
                String inputString = (String) node.attributes.get("font");

                // An attribute value that is not a String raises ClassCastException, and the catch
                // below returns a default style.
                Match2 m = this.fontShorthandPattern.match(inputString);
                if (m.isSuccess())
                {
                    Group fontStyleGroup = m.getGroups().get("style");
                    if ((fontStyleGroup.isSuccess()) && ("italic".equals(fontStyleGroup.getValue()))) {
                        fs.strikethrough = true;
                    }
                    Group fontWeightGroup = m.getGroups().get("weight");
                    // Unlike font-weight above, "bolder" in the shorthand does not set underline.
                    if ((fontWeightGroup.isSuccess()) && (!fontWeightGroup.getValue().isEmpty()))
                    {
                        String fontWeight = fontWeightGroup.getValue();
                        if ((Strings.areEqual(fontWeight, "bold")) || (Strings.areEqual(fontWeight, "500")) || (Strings.areEqual(fontWeight, "600")) || (Strings.areEqual(fontWeight, "700")) || (Strings.areEqual(fontWeight, "800")) || (Strings.areEqual(fontWeight, "900")))
                        {
                            fs.underline = true;
                        }
                    }
                    Group fontSizeGroup = m.getGroups().get("size");
                    if ((fontSizeGroup.isSuccess()) && (!fontSizeGroup.getValue().isEmpty()))
                    {
                        String fontSize = fontSizeGroup.getValue();
                        fs.fontSize = this.lengthParser.toPixels(fontSize, Strings.EMPTY, node);
                    }
                    Group fontFamilyGroup = m.getGroups().get("family");
                    if ((fontFamilyGroup.isSuccess()) && (!fontFamilyGroup.getValue().isEmpty()))
                    {
                        String fontFamilyValue = fontFamilyGroup.getValue();
                        // Commas become ';' before splitting on both. The first non-empty name is
                        // used as is, without resolveFontFamily or trimming: "Arial, serif" gives
                        // "Arial".
                        String[] fontFamilies = Strings.replace(fontFamilyValue, ',', ';').split("[,;]");
                        for (String startupFontFamily : fontFamilies)
                        {
                            if (!startupFontFamily.isEmpty())
                            {
                                fs.fontFamily = startupFontFamily;
                                break;
                            }
                        }
                    }
                }
            }
            return fs;
        }
        catch (RuntimeException ex)
        {
            TextStyle fontAttribute = new TextStyle();
            return fontAttribute;
        }
    }

    /**
     * Resolves a family list in this order. First, an installed family matched case-insensitively
     * against the names wins. Then the first installed family that starts with a name, preferring
     * faces with glyphs. Then a TextFont whose name contains the attribute. Then cached bytes, and
     * last a named font resource in the document's rules. When nothing matches, it returns the
     * first listed name with quotes removed.
     */
    String resolveFontFamily(String fontAttribute)
    {
        String result = this.defaultFontName;
        String matchingFont = Strings.EMPTY;
        String fallbackFont = Strings.EMPTY;
        try
        {
            String[] fontFamilies = Strings.split(fontAttribute, ',');
            trimQuotes(fontFamilies);
            // An exact match with glyphs returns at once. Otherwise matchingFont keeps the first
            // prefix match with glyphs. fallbackFont is updated only while no such match exists,
            // so a later fallback face can replace an earlier one.
            for (String fontFamilyName : fontFamilies) {
                for (FontFamily2 fontFamily : FontFamily2.getInstalledFamilies()) {
                    String family = fontFamily.getFamilyName();
                    if (StreamUtils.startsWith(family, fontFamilyName, true)) {
                        if (Strings.areEqual(matchingFont, Strings.EMPTY))
                            if (isFallbackFace(fontFamily)) {
                                fallbackFont = family;
                            } else {
                                matchingFont = family;
                            }
                        if ((Strings.areEqual(Strings.toLower(Strings.trim(family)), Strings
                            .toLower(fontFamilyName))) &&
                            (!isFallbackFace(fontFamily))) {
                            return family;
                        }
                    }
                }
            }
            if (!Strings.areEqual(matchingFont, Strings.EMPTY)) {
                return matchingFont;
            }
            if (!Strings.areEqual(fallbackFont, Strings.EMPTY)) {
                return fallbackFont;
            }
            if (fontFamilies.length > 0) {
                result = fontFamilies[0];
            }
            // Probes the whole attribute string as a font name and accepts the created font when
            // its name contains the attribute.
            TextFont testFont = new TextFont(fontAttribute, this.defaultFontSize);
            int fi = Strings.indexOf(testFont.getName(), fontAttribute, (short) 1);
            if (fi > -1)
            {
                return testFont.getName();
            }
            // Bytes cached by an earlier call are found here under the raw attribute string.
            if (this.fontDataCache.containsKey(fontAttribute))
            {
                return fontAttribute;
            }
            if (this.documentProvider.getParent() == null)
            {
                return result;
            }
            // Only rules of kind 5 are considered, and their title must equal the raw attribute
            // exactly.
            Iterator ruleIterator = this.documentProvider.getParent().getRules().iterator();
            while (ruleIterator.hasNext())
            {
                ResourceNode node = (ResourceNode) ruleIterator.next();
                if (node.getKind() != 5)
                {
                    continue;
                }
                Node2 titleNode = Bookmark.fromElement(TypeHelper.castTo(node, NamesNode.class));
                if (titleNode.getTitle().equals(fontAttribute))
                {
                    Iterator childIterator = titleNode.getChildren().iterator();
                    while (childIterator.hasNext())
                    {
                        BookmarkItem dic1 = (BookmarkItem) childIterator.next();
                        try
                        {
                            // Non-visible items are treated as embedded font data. The bytes are
                            // loaded through resourceLoader, and WOFF data is detected from the
                            // description, the file extension or an "x-font-woff" marker. The
                            // bytes are then cached under the raw attribute string, which is
                            // returned so buildGlyphRun can find them.
                            if (!(dic1.isVisible()))
                            {
                                BinaryData data = this.resourceLoader.load(this, new Text2(dic1.getText()));
                                byte[] fontData;
                                if (((!Strings.isNullOrEmpty(dic1.getDescription())) && (Strings.endsWith(dic1.getDescription(), "woff", (short) 5))) || ((!Strings.isNullOrEmpty(dic1.getText())) && (Strings.endsWith(PathUtils2.getExtension(dic1.getText()), ".woff", (short) 5))) || ((!Strings.isNullOrEmpty(dic1.getText())) && (dic1.getText().contains("x-font-woff"))))
                                {
                                    WoffSubsetter woffSubsetter = new WoffSubsetter();
                                    ByteStream outputStream = new ByteStream();
                                    woffSubsetter.subset(new ByteStream(data.getData()), outputStream);
                                    fontData = outputStream.getBuffer();
                                }
                                else
                                {
                                    fontData = data.getData();
                                }
                                this.fontDataCache.addItem(fontAttribute, fontData);
                                return fontAttribute;
                            }
                            else
                            {
                                // Visible items are probed as font names, as above.
                                TextFont dict = new TextFont(dic1.getText(), this.defaultFontSize);
                                int fi2 = Strings.indexOf(dict.getName(), fontAttribute, (short) 1);
                                if (fi2 > -1)
                                {
                                    return dict.getName();
                                }
                            }
                        }
                        catch (RuntimeException ex) {}
                    }
                }
            }
            // Exceptions from individual items are ignored, so a broken resource only skips that
            // item.
            return result;
        }
        catch (RuntimeException ex)
        {
            return result;
        }
    }

    /**
     * True when getGlyphs returns null for every FontStyle value; such faces are used only if no
     * other prefix match exists.
     */
    private boolean isFallbackFace(FontFamily2 fontFamily)
    {
        Long[] fontValues = FontStyle.getValues(FontStyle.class);
        for (Long fontValue : fontValues) {
            if (fontFamily.getGlyphs(fontValue.intValue()) != null)
                return false;
        }
        return true;
    }

    /**
     * Trims each entry and, if it starts with a double or single quote, drops its first and last
     * characters: "'Times New Roman'" becomes Times New Roman. A lone quote character makes
     * substring throw, and resolveFontFamily then falls back to its default name.
     */
    private void trimQuotes(String[] fontFamilies) {
        for (int i = 0; i < fontFamilies.length; i++) {
            String familyName = fontFamilies[i].trim();
            if (familyName.startsWith("\"")) {
                familyName = familyName.substring(1, familyName.length() - 1);
            } else if (familyName.startsWith("'")) {
                familyName = familyName.substring(1, familyName.length() - 1);
            }
            fontFamilies[i] = familyName;
        }
    }

    /**
     * Reads an SVG font from the children of node. A font-face child gives the family and
     * units-per-em. Each glyph or missing-glyph child is recorded by id in properties and by
     * unicode in fonts. For both maps the first entry per key wins. The font is registered only
     * when a family name was found.
     */
    void loadFontFace(SvgElement node)
    {
        GraphicsState faceStateUnmodifiable = new GraphicsState();
        Iterator childIterator = node.children.iterator();
        try {
            while (childIterator.hasNext()) {
                SvgElement child = (SvgElement) ((MapEntry) childIterator.next()).getValue();
                if ("font-face".equals(child.elementName))
                {
                    if (child.attributes.containsKey("font-family"))
                    {
                        faceStateUnmodifiable.fontFamily = child.attributes.get("font-family").toString();
                    }
                    if (child.attributes.containsKey("units-per-em"))
                    {
                        faceStateUnmodifiable.fontWeight = child.attributes.get("units-per-em").toString();
                    }
                }
                // font-face children end here; only glyph and missing-glyph children are read
                // further.
                if ((!"glyph".equals(child.elementName)) && (!"missing-glyph".equals(child.elementName)))
                    continue;
                String unicode = Strings.EMPTY;
                String pathData = Strings.EMPTY;
                if (child.attributes.containsKey("unicode")) {
                    unicode = child.attributes.get("unicode").toString();
                }
                if (child.attributes.containsKey("d")) {
                    pathData = child.attributes.get("d").toString();
                }
                // Glyphs with an id can be reached by drawSymbolUse even when they have no unicode
                // attribute.
                if (child.attributes.containsKey("id")) {
                    String tmpId = child.attributes.get("id").toString();
                    if ((!Strings.isNullOrEmpty(tmpId)) && (!faceStateUnmodifiable.properties.containsKey(tmpId)))
                    {
                        faceStateUnmodifiable.properties.put(tmpId, pathData);
                    }
                }
                // missing-glyph is stored under the fixed key that drawTextRun looks up for
                // unmapped characters.
                if ("missing-glyph".equals(child.elementName)) {
                    unicode = "missing-glyph";
                }
                if ((Strings.isNullOrEmpty(unicode)) || (faceStateUnmodifiable.fonts.containsKey(unicode)))
                    continue;
                faceStateUnmodifiable.fonts.put(unicode, pathData);
            }
        } finally {
            if (TypeHelper.isInstance(childIterator, Disposable.class))
                ((Disposable) childIterator).dispose();
        }

        if (!Strings.isNullOrEmpty(faceStateUnmodifiable.fontFamily))
            this.fontFamilies.addItem(faceStateUnmodifiable.fontFamily, faceStateUnmodifiable);
    }

    /**
     * Maps the fill and stroke code from resolveStyle to a render mode: 0 gives 3, 1 gives 1, 2
     * gives 2, and any other value gives 1.
     */
    byte toRenderMode(int textWeight)
    {
        byte renderMode = 1;
        switch (textWeight)
        {
        case 0:
            renderMode = 3;
            break;
        case 1:
            renderMode = 1;
            break;
        case 2:
            renderMode = 2;
            break;
        default:
            break;
        }
        return renderMode;
    }
}
