package com.belvovio.viewer.internal.c.a.ps.internal.svg;

import com.belvovio.viewer.internal.c.a.ps.internal.array.AnnotationItem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.LayoutContext2;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagLowerJ;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagP;
import com.belvovio.viewer.internal.c.a.ps.internal.content.text.GlyphPositionBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.convert.ColorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.convert.MatrixConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SvgElement;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.c.a.ps.internal.files.FilePath;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.WoffConverter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.glyphs.GlyphPath;
import com.belvovio.viewer.internal.c.a.ps.internal.glyphs.StandardFontGlyphs;
import com.belvovio.viewer.internal.c.a.ps.internal.glyphs.SvgFontFace;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontStyleFlags;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.StrokeCache;
import com.belvovio.viewer.internal.c.a.ps.internal.model.FontDescriptor;
import com.belvovio.viewer.internal.c.a.ps.internal.model.FontDescriptorFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.model.FontSourceEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Group2;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.ps.internal.resources.PdfResources;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.sources.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.sources.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.sources.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.sources.LoadedResource;
import com.belvovio.viewer.internal.c.a.ps.internal.text.NameMatcher;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

import java.util.Iterator;

// ---------------------------------------------------------------------------
// SvgTextRenderer: handles SVG text, tspan and tref rendering, font
// resolution and text-to-glyph-path conversion.
// ---------------------------------------------------------------------------
class SvgTextRenderer
{
    /**
     * Running horizontal offset added to the x of each glyph drawn by addTextReference and grown
     * by 0.7 times the font size per glyph; nothing here resets it, so callers use setTextOffset
     * to restart a line.
     */
    private float textOffset = 0;

    // Access to sibling renderers
    private final LengthResolver lengthResolver;
    /**
     * Used by addText through applyTransform on a finished run, and by addTextSpan through
     * parseTransform to build the matrix of a wrapping group.
     */
    private final TransformParser transformHandler;
    /**
     * Renders the synthetic path and rect elements built here and supplies the paint parser that
     * turns fill and stroke values into colours.
     */
    private final SvgElementRenderer elementRenderer;

    // Font data loading
    private final FontFileLoader fontLoader;
    /**
     * Supplies the font settings whose sources resolveFontName searches; when its settings are
     * null, resolution stops at the fallback name.
     */
    private final bitsPerPixel fontSource;
    /**
     * Provides fonts by family, size and style flags; used for every width measurement and for
     * runs whose family has no bytes cached in fontData.
     */
    private final FontProvider fontMeasurer;

    public float getTextOffset() { return textOffset; }
    public void setTextOffset(float value) { textOffset = value; }

    /**
     * Text cursor shared by applyPosition, applyTextAnchor, addText, addTextSpan and addTextRun;
     * each rendered run moves currentX right by its width so the next run starts where this one
     * ended.
     */
    private float currentX = 0;
    private float currentY = 0;
    /**
     * Font size used by addTextReference when the parent has no font-size, and for the probe font
     * instances built in resolveFontName.
     */
    private static final float defaultFontSize = 10f;
    /**
     * Raw font file bytes keyed by the exact family string resolveFontName was given; filled there
     * from external font sources (WOFF data converted first) and read by buildTextRun, which then
     * builds the font from these bytes instead of asking the provider.
     */
    private final Dictionary2<String, byte[]> fontData = new Dictionary2<>();
    /**
     * SVG font faces keyed by family name, filled by loadFontFace and by the standard-glyph branch
     * of addText; text whose font-family attribute lists one of these keys is drawn glyph by glyph
     * through addTextRun.
     */
    private final Dictionary2<String, SvgFontFace> fontFaces = new Dictionary2<>();
    /**
     * Maps a reference id (an xlink:href without its leading '#') to a glyph id of a face;
     * addTextReference draws a glyph only when the reference id is present here.
     */
    private final Dictionary2<String, String> glyphIds = new Dictionary2<>();
    private static final String defaultSansFamily = "Arial";
    private static final String defaultFontFamily = "Times-Roman";
    /**
     * Horizontal scale applied to every custom glyph in addGlyphs, independent of the font size.
     */
    private static final float glyphScale = 0.01f;
    /**
     * Family names that addText sends to addGlyphs instead of building a text run.
     */
    private final String[] customFonts = { "ArialCustom" };
    /**
     * Culture used whenever numbers are written into attribute or transform strings through
     * ConnectorShape.format.
     */
    private static final CultureInfo2 cultureInfo = new CultureInfo2("en-US");
    /**
     * Small-caps is drawn by upper-casing the text and dividing the font size by this factor, then
     * rounding; a size of 13 becomes 10.
     */
    private static final float smallCapsScale = 1.3f;
    /**
     * Fraction of the font size by which the overline bar sits above the baseline; at size 20 it
     * starts 16 units above startY.
     */
    private static final float overlineRatio = 0.8f;
    /**
     * Splits the CSS font shorthand into optional named groups style, variant, weight, size and
     * height, with family taking the rest; "italic bold 12px Arial, sans-serif" yields italic,
     * bold, 12px and "Arial, sans-serif". parseTextStyle reads the style, weight, size and family
     * groups.
     */
    private final Regex2 fontShorthandPattern = new Regex2("\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)", 74);

    /**
     * The map itself is returned, so entries a caller adds are what addTextReference later looks
     * up.
     */
    public Dictionary2<String, String> getGlyphIds() { return glyphIds; }

    // ---------------------------------------------------------------
    // Static utilities
    // ---------------------------------------------------------------

    /**
     * Load a font for the given style with the given style flags.
     */
    private static Font2 loadFont(CacheAwareAllocator style, int flags, FontProvider measurer)
    {
        // Flags go straight to the provider: buildTextRun passes its combined style bits,
        // measureWidth passes 0, and measureWidth checks for a null result.
        return measurer.getFont(style.fontFamily, style.fontSize, flags);
    }

    /**
     * Measure the width of a text string using the given style.
     */
    private static float measureWidth(String text, CacheAwareAllocator style, FontProvider measurer)
    {
        try
        {
            // Measurement uses plain style flags, so bold or italic never change the measured
            // width.
            Font2 font = loadFont(style, 0, measurer);
            if (font == null)
            {
                // When the provider has no font for the family, the width comes from the default
                // sans family at the same size.
                font = measurer.getFont(defaultSansFamily, style.fontSize, 0);
            }
            return font.measureString(text).getWidth();
        }
        catch (RuntimeException e)
        {
            // Any runtime failure counts as zero width, so anchoring and cursor advance then leave
            // currentX unchanged.
            return 0f;
        }
    }

    /**
     * Removes space, CR, LF and HT characters from the input.
     */
    static String normalizeWhitespace(String input)
    {
        input = AnnotationItem.replace(input, " ", AnnotationItem.MimeTypes);
        input = AnnotationItem.replace(input, "\r", AnnotationItem.MimeTypes);
        input = AnnotationItem.replace(input, "\n", AnnotationItem.MimeTypes);
        input = AnnotationItem.replace(input, "\t", AnnotationItem.MimeTypes);
        return input;
    }

    /**
     * Converts the renderMode set by parseTextStyle (0 fill and stroke, 1 fill only, 2 stroke
     * only) to the flag given to ValueTagP: 0 becomes 3, 1 and 2 keep their value, and any other
     * mode is treated like fill only.
     */
    static byte mapStyleFlag(int mode)
    {
        switch (mode)
        {
            case 0: return 3;
            case 1: return 1;
            case 2: return 2;
            default: return 1;
        }
    }

    /**
     * @param renderer         owning element renderer
     * @param resolver         length unit resolver
     * @param transforms       transform parser
     * @param loader           font file loader
     * @param source           font source settings
     * @param measurer         font provider used for measuring
     */
    SvgTextRenderer(SvgElementRenderer renderer, LengthResolver resolver, TransformParser transforms,
                    FontFileLoader loader, bitsPerPixel source,
                    FontProvider measurer)
    {
        // The constructor only stores collaborators; the caches start empty and the cursor and
        // text offset start at zero.
        lengthResolver = resolver;
        transformHandler = transforms;
        elementRenderer = renderer;
        fontLoader = loader;
        fontSource = source;
        fontMeasurer = measurer;
    }

    /**
     * Renders the text of an element. Applies font styling including size, weight, style,
     * variant, decoration, spacing and anchor. Text with a rotate attribute in a standard
     * font, or in a loaded SVG font, is drawn glyph by glyph.
     *
     * @param element      SVG element to render
     * @param output       container receiving the rendered text
     * @param context      viewport size
     * @param resources    resources used while rendering
     */
    void addText(SvgElement element, ValueTagLowerJ output,
                        SizeF2 context, PdfResources resources)
    {
        try
        {
            // The parent is parsed first with no existing style, then the element's attributes are
            // applied to that same object, so element values override inherited ones;
            // parseTextStyle returns the object it was given, so parentStyle and style are one
            // object here, and anchoring then uses this merged style.
            CacheAwareAllocator parentStyle = parseTextStyle(element.getParent(), null, context);
            CacheAwareAllocator style = parseTextStyle(element, parentStyle, context);

            // Apply text-anchor: adjust currentX based on text-anchor and text width
            applyTextAnchor(element, style);

            // Check if the text element has a rotate property and if the font is a standard one
            if (element.getAttributes().containsKey("rotate") && StandardFontGlyphs.getBase14Names().contains(style.fontFamily))
            {
                // Load the standard font glyphs if not already loaded
                if (!fontFaces.containsKey(style.fontFamily))
                {
                    // A face for a standard font is built once per family and cached in fontFaces,
                    // so later rotated text in that family reuses it.
                    SvgFontFace fontFace = new SvgFontFace();
                    StandardFontGlyphs base14Font = new StandardFontGlyphs();

                    AttributeCollection glyphs;
                    // Only the default sans family, "Times" and "Courier" have glyph tables here;
                    // for any other standard name the method returns without drawing and without
                    // moving the cursor.
                    if (defaultSansFamily.equals(style.fontFamily))
                    {
                        glyphs = base14Font.getArialGlyphs();
                    }
                    else if ("Times".equals(style.fontFamily))
                    {
                        glyphs = base14Font.getTimesGlyphs();
                    }
                    else if ("Courier".equals(style.fontFamily))
                    {
                        glyphs = base14Font.getCourierGlyphs();
                    }
                    else
                    {
                        return;
                    }

                    fontFace.setFontFamily(style.fontFamily);
                    // Units per em is stored as a formatted string, the same form an SVG font's
                    // units-per-em attribute takes, and addTextRun parses it back to scale the
                    // outlines to the font size.
                    fontFace.setUnitsPerEm(ConnectorShape.format(base14Font.getUnitsPerEm(), cultureInfo));

                    // Populate the face with glyph names and SVG paths
                    Iterator iterator = glyphs.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            AttributeEntry glyph = (AttributeEntry) iterator.next();
                            // When a character key repeats, the first path is kept.
                            if (!fontFace.glyphsByUnicode.containsKey(glyph.getKey().toString()))
                            {
                                fontFace.glyphsByUnicode.add(glyph.getKey().toString(), ((GlyphPath) glyph.getValue()).getPathData());
                            }
                        }
                    }
                    finally
                    {
                        if (TypeHelper.isInstance(iterator, Disposable.class))
                        {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // The face is registered under the style's family, which is the key addTextRun
                    // is called with just below.
                    fontFaces.addItem(style.fontFamily, fontFace);
                }

                // Rotated standard-font text starts at the cursor, and addTextRun advances
                // currentX per character.
                addTextRun(element, output, context, style.fontFamily, style, currentX, currentY, resources);
                return;
            }

            // Check if the font-family names one of the loaded SVG fonts
            boolean fontExists = false;
            // Each loaded face name is tested against the entries of the element's own font-family
            // attribute; the first face that matches draws the text glyph by glyph, and if none
            // matches the ordinary font path below runs.
            Iterator fontIterator = fontFaces.iterator();
            try
            {
                while (fontIterator.hasNext())
                {
                    String fontName = (String) ((DictionaryEntry2) fontIterator.next()).getKey();
                    if (element.getAttributes().containsKey("font-family"))
                    {
                        // The attribute is split on commas, and the face name must equal one of
                        // the resulting entries.
                        EntryIterable<String> families = new EntryIterable<>(AnnotationItem.split(element.getAttributes().get("font-family").toString(), new String[] { "," }, 1));
                        if (families.containsItem(fontName))
                        {
                            addTextRun(element, output, context, fontName, style, currentX, currentY, resources);
                            fontExists = true;
                            break;
                        }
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

            if (fontExists)
            {
                return;
            }

            // startX and startY record where the run begins; later steps read them instead of the
            // cursor.
            String text = getTransformedText(element);
            float startX = currentX;
            float startY = currentY;

            // Fill colours of the parent and of the element
            AttributeCollection parentAttrs = element.getParent().getAttributes();

            if (parentAttrs.containsKey("fill"))
            {
                // The parent's fill is applied first and the element's fill after it, so an
                // element fill wins when both are set.
                elementRenderer.getPaintParser().parse(parentAttrs.get("fill").toString()).copyTo(style.fillColor);
            }

            if (element.getAttributes().containsKey("fill"))
            {
                elementRenderer.getPaintParser().parse(element.getAttributes().get("fill").toString()).copyTo(style.fillColor);
            }

            // font-variant small-caps
            if (parentAttrs.containsKey("font-variant") && AnnotationItem.areEqual(parentAttrs.get("font-variant").toString(), "small-caps"))
            {
                // The parent's font-variant decides small-caps here, not the element's own
                // attribute.
                text = AnnotationItem.toUpperCase(text);
                style.fontSize = LayoutContext2.round(style.fontSize / smallCapsScale);
            }

            // textLength handling
            if (parentAttrs.containsKey("textLength"))
            {
                // textLength only stretches: the target is kept when it is wider than the measured
                // text, so with a measured width of 100 a target of 130 spreads the characters
                // while a target of 80 leaves the text as measured.
                float targetLength = lengthResolver.resolveLength(parentAttrs.get("textLength").toString(), "textLength", element);
                float currentLength = measureWidth(text, style, fontMeasurer);
                if (targetLength > currentLength)
                {
                    style.textLength = targetLength;
                }
            }

            // Check if font is a custom font
            boolean isCustomFont = false;
            // Each entry of customFonts is compared with the style's family through
            // AnnotationItem.areEqual.
            for (String customFont : customFonts)
            {
                if (AnnotationItem.areEqual(style.fontFamily, customFont))
                {
                    isCustomFont = true;
                    break;
                }
            }

            // If font is a custom font, add glyphs
            if (isCustomFont)
            {
                // Custom-font text is drawn as separate glyph paths from the standard glyph
                // tables, and this path does not advance the cursor.
                addGlyphs(element, output, text, startX, startY, style, context, resources);
                return;
            }

            // The run is placed at its start point and given an identity matrix first, so it has a
            // defined transform even when the element has none; applyTransform receives the run
            // only when the element has a transform.
            ValueTagP tp = buildTextRun(style, text, startX, startY);
            tp.setTransform(new Matrix2D(1, 0, 0, 1, 0, 0));

            if (element.getAttributes().containsKey("transform"))
            {
                transformHandler.applyTransform(element, tp, context);
            }
            output.add(tp);

            // After the run is added, the cursor moves right by the measured width so a following
            // sibling run continues from here; if measuring fails it stays where it was.
            currentX += measureWidth(text, style, fontMeasurer);
        }
        catch (RuntimeException e)
        {
            // Failures are logged and the element is skipped, and the cursor keeps whatever value
            // it had when the failure happened.
            Assert.writeError("Error in addText : " + e.getMessage());
            Assert.writeException(e);
        }
    }

    /**
     * Renders text with the glyphs of a loaded SVG font.
     *
     * @param element   a SVG element
     * @param output    container receiving the rendered glyphs
     * @param context   viewport size
     * @param fontSelector font name
     * @param style     style to render with
     * @param x         horizontal position
     * @param y         vertical position
     * @param resources resources used while rendering
     */
    void addTextRun(SvgElement element, ValueTagLowerJ output,
                           SizeF2 context, String fontSelector, CacheAwareAllocator style,
                           float x, float y, PdfResources resources)
    {
        // The text is read from the element again, so small-caps and textLength changes that
        // addText made to its own copy do not apply on this path.
        String text = getTransformedText(element);
        float startX = x;
        float startY = y;

        SvgFontFace fontFace = fontFaces.get_Item(fontSelector);
        int textLength = text.length();
        CultureInfo2 culture = CultureInfo2.getInvariantCulture();

        // Render each character of the text as a glyph path
        for (int index = 0; index < textLength; index++)
        {
            char currentCharacter = text.charAt(index);

            // Get the glyph advance
            float advance;
            if (currentCharacter != ' ')
            {
                // Non-space characters get their advance by rasterising the character in the
                // style's regular font, not the SVG face, and finding its rightmost inked column;
                // spaces get half the font size.
                advance = measureGlyphAdvance(currentCharacter, style);
            }
            else
            {
                advance = style.fontSize / 2f;
            }

            // Determine font size multiplier
            float fontSizeMultiplier = 1;
            // Outlines are in font units, so they are scaled by font size over units per em: size
            // 20 with 1000 units per em gives 0.02. Without units-per-em the multiplier stays 1
            // and outlines keep their raw size.
            if (!AnnotationItem.isNullOrEmpty(fontFace.getUnitsPerEm()))
            {
                fontSizeMultiplier = style.fontSize / DoubleBytes.parseFloat(fontFace.getUnitsPerEm(), culture);
            }

            // Add the glyph data as a path
            if (fontFace.glyphsByUnicode.containsKey(CharHelper.toText(currentCharacter)))
            {
                // A character missing from the face falls back to the missing-glyph path when the
                // face has one; otherwise nothing is drawn, but the advance still applies.
                addGlyph(element, fontFace.glyphsByUnicode.get(CharHelper.toText(currentCharacter)).toString(),
                    fontSizeMultiplier, x, y, output, context, true, resources);
            }
            else if (fontFace.glyphsByUnicode.containsKey("missing-glyph"))
            {
                addGlyph(element, fontFace.glyphsByUnicode.get("missing-glyph").toString(),
                    fontSizeMultiplier, x, y, output, context, true, resources);
            }
            // Both the local x and the shared cursor move, and both callers pass currentX as x, so
            // the decoration width below (currentX minus startX) is the sum of the advances;
            // advances of 6, 5 and 7 give a width of 18.
            x += advance;
            currentX += advance;
        }

        // text-decoration: underline, overline, line-through
        if (style.underline || style.overline || style.lineThrough)
        {
            // Add rect for underline, overline, or line-through
            SvgElement svgRect = new SvgElement("rect", new AttributeCollection(), null);
            // At most one decoration is drawn, chosen in the order underline, overline,
            // line-through, as an unstroked rectangle in the element's fill, or unfilled when the
            // element has no fill attribute.
            svgRect.getAttributes().add("stroke", "none");

            if (element.getAttributes().containsKey("fill"))
            {
                svgRect.getAttributes().add("fill", element.getAttributes().get("fill").toString());
            }
            else
            {
                svgRect.getAttributes().add("fill", "none");
            }

            svgRect.getAttributes().add("x", ConnectorShape.format(startX, cultureInfo));

            // At font size 14 the underline starts 1.4 below the baseline, the overline 11.2 above
            // it and the line-through about 4.67 above it, and every bar is 1 unit high (14/14).
            if (style.underline)
            {
                svgRect.getAttributes().add("y", ConnectorShape.format(startY + style.fontSize / 10f, cultureInfo));
            }
            else if (style.overline)
            {
                svgRect.getAttributes().add("y", ConnectorShape.format(startY - style.fontSize * overlineRatio, cultureInfo));
            }
            else if (style.lineThrough)
            {
                svgRect.getAttributes().add("y", ConnectorShape.format(startY - style.fontSize / 3f, cultureInfo));
            }

            svgRect.getAttributes().add("width", ConnectorShape.format(currentX - startX, cultureInfo));
            svgRect.getAttributes().add("height", ConnectorShape.format(style.fontSize / 14f, cultureInfo));

            // The element's transform is copied so the bar follows the same transform as the
            // glyphs.
            if (element.getAttributes().containsKey("transform"))
            {
                svgRect.getAttributes().add("transform", element.getAttributes().get("transform").toString());
            }

            // The rectangle is drawn through the shared shape renderer, like an authored rect
            // element.
            elementRenderer.renderShape(svgRect, output, context, true, resources);
        }
    }

    // ---------------------------------------------------------------
    // Private text rendering helpers
    // ---------------------------------------------------------------

    /**
     * Creates a ValueTagP from a style, text, and absolute position.
     * Used by addText and addTextSpan.
     */
    private ValueTagP buildTextRun(CacheAwareAllocator style, String text, float x, float y)
    {
        // Style bits are combined for the font as bold 1, italic 2, underline 4 and line-through
        // 8, so bold italic underlined text gives 7.
        int nativeStyle = 0;
        if (style.italic) nativeStyle |= 2;
        if (style.bold) nativeStyle |= 1;
        if (style.lineThrough) nativeStyle |= 8;
        if (style.underline) nativeStyle |= 4;

        Font2 font;
        // Bytes cached by resolveFontName under this family take priority and are parsed by
        // BlendSpec into the font, so the run uses the loaded font file.
        if (fontData.containsKey(style.fontFamily))
        {
            ByteStream stream = new ByteStream(fontData.get_Item(style.fontFamily));
            BlendSpec calculator = new BlendSpec();
            font = new Font2(style.fontSize, nativeStyle, calculator.loadFont(stream, style.fontFamily));
        }
        else
        {
            font = loadFont(style, nativeStyle, fontMeasurer);
        }

        SizeF2 measuredText = font.measureString(text);

        // The fill colour is passed for both colour arguments, together with the stroke width and
        // the flag from mapStyleFlag.
        ValueTagP tp = new ValueTagP(
            font,
            ColorConverter.convert(style.fillColor),
            ColorConverter.convert(style.fillColor),
            style.strokeWidth,
            new PointF2(x, y),
            text,
            measuredText,
            0f,
            mapStyleFlag(style.renderMode)
        );

        // Character spacing
        if (!ConnectorShape.areEqual(style.textLength, 0) && text.length() > 1)
        {
            // textLength takes priority over letter-spacing, and either one applies only to text
            // of two or more characters.
            float length = font.measureString(text).getWidth();
            if (!ConnectorShape.areEqual(style.textLength, length))
            {
                // The gap between measured and target width is spread over the gaps between
                // characters and subtracted from each advance; measured 100, target 130 and four
                // characters give a delta of -10, so each character advances by its width plus 10.
                float delta = (length - style.textLength) / (text.length() - 1);
                GlyphPositionBuilder glyphBuilder = new GlyphPositionBuilder();
                for (int idx = 0; idx < text.length(); idx++)
                {
                    char ch = text.charAt(idx);
                    float charWidth = font.getTrueTypeFont().getCharWidth(ch, font.getSize());
                    // Every character, the last included, gets an explicit advance, so the builder
                    // holds one position per character.
                    glyphBuilder.add(null, charWidth - delta, 0f, 0f);
                }
                tp.setGlyphPositions(glyphBuilder.build());
            }
        }
        else if (!ConnectorShape.areEqual(style.letterSpacing, 0) && text.length() > 1)
        {
            GlyphPositionBuilder glyphBuilder = new GlyphPositionBuilder();
            for (int idx = 0; idx < text.length(); idx++)
            {
                char ch = text.charAt(idx);
                float charWidth = font.getTrueTypeFont().getCharWidth(ch, font.getSize());
                // letter-spacing is added to each character's width; a spacing of 2 on "abc"
                // widens the run by 6, because the last character gets it too.
                glyphBuilder.add(null, charWidth + style.letterSpacing, 0f, 0f);
            }
            tp.setGlyphPositions(glyphBuilder.build());
        }

        return tp;
    }

    /**
     * Renders a text span positioned by the x/dx/y/dy attributes of its parent.
     */
    void addTextSpan(SvgElement element, ValueTagLowerJ output,
                     SizeF2 context, PdfResources resources)
    {
        try
        {
            SvgElement parent = element.getParent();
            // As in addText, the parent is parsed first and the element's attributes are merged
            // into the same style object.
            CacheAwareAllocator style = parseTextStyle(element, parseTextStyle(parent, null, context), context);
            String text = getTransformedText(element);

            if (parent.getAttributes().containsKey("x"))
            {
                // Position comes from the parent on every call: x or y resets the cursor and dx or
                // dy add to it, so spans under a parent with x all start at that x, while a parent
                // without x continues from the end of the previous run.
                currentX = lengthResolver.resolveLength(parent.getAttributes().get("x").toString(), "x", element);
            }
            if (parent.getAttributes().containsKey("dx"))
            {
                currentX += lengthResolver.resolveLength(parent.getAttributes().get("dx").toString(), "dx", element);
            }
            if (parent.getAttributes().containsKey("y"))
            {
                currentY = lengthResolver.resolveLength(parent.getAttributes().get("y").toString(), "y", element);
            }
            if (parent.getAttributes().containsKey("dy"))
            {
                currentY += lengthResolver.resolveLength(parent.getAttributes().get("dy").toString(), "dy", element);
            }

            // Anchoring happens before startX is taken, so for middle or end the span starts left
            // of the cursor.
            applyTextAnchor(element, style);
            float startX = currentX;
            float startY = currentY;

            // Check if the font-family names one of the loaded SVG fonts
            boolean fontExists = false;
            // Same face lookup as in addText: when the element's font-family names a loaded face,
            // the span is drawn glyph by glyph and nothing below runs.
            Iterator fontIterator = fontFaces.iterator();
            try
            {
                while (fontIterator.hasNext())
                {
                    String fontName = (String) ((DictionaryEntry2) fontIterator.next()).getKey();
                    if (element.getAttributes().containsKey("font-family"))
                    {
                        EntryIterable<String> families = new EntryIterable<>(AnnotationItem.split(element.getAttributes().get("font-family").toString(), new String[] { "," }, 1));
                        if (families.containsItem(fontName))
                        {
                            addTextRun(element, output, context, fontName, style, currentX, currentY, resources);
                            fontExists = true;
                            break;
                        }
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

            if (fontExists)
            {
                return;
            }

            // Small-caps and textLength are read from the parent, as in addText.
            AttributeCollection parentAttrs = element.getParent().getAttributes();

            // font-variant small-caps
            if (parentAttrs.containsKey("font-variant") && AnnotationItem.areEqual(parentAttrs.get("font-variant").toString(), "small-caps"))
            {
                text = AnnotationItem.toUpperCase(text);
                style.fontSize = LayoutContext2.round(style.fontSize / smallCapsScale);
            }

            if (parentAttrs.containsKey("textLength"))
            {
                // Unlike addText, textLength is used whether it is wider or narrower than the
                // measured text, so spans can also be compressed.
                style.textLength = lengthResolver.resolveLength(parentAttrs.get("textLength").toString(), "textLength", element);
            }

            ValueTagP tp = buildTextRun(style, text, startX, startY);

            // A span transform wraps the run in its own group with the parsed matrix, so the
            // transform affects only this span.
            if (element.getAttributes().containsKey("transform"))
            {
                ValueTagLowerJ group = new ValueTagLowerJ();
                group.add(tp);
                group.setTransform(MatrixConverter.convert(transformHandler.parseTransform(element.getAttributes().get("transform").toString(), context)));
                output.add(group);
            }
            else
            {
                output.add(tp);
            }

            // The cursor moves right by the span's measured width for the next span.
            currentX += measureWidth(text, style, fontMeasurer);
        }
        catch (RuntimeException e)
        {
            // A span that fails to render is skipped
        }
    }

    /**
     * Shifts currentX according to the text-anchor of the parent element.
     */
    private void applyTextAnchor(SvgElement element, CacheAwareAllocator style)
    {
        // The anchor comes from the parent, and the shift is the text width measured with the
        // drawing style; for a width of 40 and currentX 100, middle moves the cursor to 80 and end
        // to 60, while start or any other value leaves it.
        if (element.getParent().getAttributes().containsKey("text-anchor"))
        {
            String anchor = element.getParent().getAttributes().get("text-anchor").toString();
            if ("middle".equals(anchor))
            {
                float width = measureWidth(getTransformedText(element), style, fontMeasurer);
                currentX -= width / 2f;
            }
            else if ("end".equals(anchor))
            {
                float width = measureWidth(getTransformedText(element), style, fontMeasurer);
                currentX -= width;
            }
        }
    }

    /**
     * The text is trimmed, then the parent's text-transform is applied after lower-casing its
     * value, so "UpperCase" also works; values other than uppercase and lowercase leave the text
     * unchanged.
     */
    private static String getTransformedText(SvgElement element)
    {
        String text = AnnotationItem.trim(element.text);
        if (!element.getParent().getAttributes().containsKey("text-transform"))
        {
            return text;
        }
        String transform = element.getParent().getAttributes().get("text-transform").toString().toLowerCase();
        if ("uppercase".equals(transform))
        {
            text = AnnotationItem.toUpperCase(text);
        }
        else if ("lowercase".equals(transform))
        {
            text = AnnotationItem.toLowerCase(text);
        }
        return text;
    }

    /**
     * Applies absolute positioning when SVG text uses x/dx/y/dy.
     */
    void applyPosition(SvgElement element, SizeF2 context)
    {
        // Uses the viewport-aware resolver, unlike span positioning, and resets a missing x or y
        // to 0 rather than keeping the cursor: x="10" dx="5" gives 15, while dx="5" alone gives 5.
        if (element.getAttributes().containsKey("x"))
        {
            currentX = lengthResolver.resolveLengthInContext(element.getAttributes().get("x").toString(), "x", element, context);
        }
        else
        {
            currentX = 0;
        }
        if (element.getAttributes().containsKey("dx"))
            currentX += lengthResolver.resolveLengthInContext(element.getAttributes().get("dx").toString(), "dx", element, context);

        if (element.getAttributes().containsKey("y"))
        {
            currentY = lengthResolver.resolveLengthInContext(element.getAttributes().get("y").toString(), "y", element, context);
        }
        else
        {
            currentY = 0;
        }
        if (element.getAttributes().containsKey("dy"))
            currentY += lengthResolver.resolveLengthInContext(element.getAttributes().get("dy").toString(), "dy", element, context);
    }

    /**
     * Measures glyph advance by rendering the glyph onto a bitmap and finding
     * the rightmost non-white column.
     */
    private static float measureGlyphAdvance(char character, CacheAwareAllocator style)
    {
        try
        {
            // Spaces return the full font size here; addTextRun never calls this for a space, but
            // addGlyphs does.
            if (character == ' ')
            {
                return style.fontSize;
            }
            // The bitmap is square, with a side of twice the font size rounded up (20 by 20 at
            // size 10), and the character is drawn at 80 percent of the font size from its
            // top-left corner.
            float size = style.fontSize * 2;
            ColorValue rect = new ColorValue(0, 0, size, size);
            Bitmap2 bitmap = new Bitmap2(TypeHelper.toInt(LayoutContext2.ceiling(size)), TypeHelper.toInt(LayoutContext2.ceiling(size)), 137224);
            try
            {
                GraphicsContext graphics = GraphicsContext.wrap(bitmap);
                try
                {
                    // The scan below treats any pixel whose red, green or blue is under 255 as
                    // ink, so the background fill has to be pure white for the result to mean
                    // anything.
                    graphics.fillRectangle(StrokeCache.getSlot138(), rect);
                    graphics.drawString(CharHelper.toText(character), new FontInstance(style.fontFamily, style.fontSize * 0.8f), StrokeCache.getSlot8(), new PointF2(0, 0));
                }
                finally
                {
                    graphics.dispose();
                }
                // Columns are scanned right to left, each from bottom to top, and the first inked
                // pixel fixes the advance as its column plus one; ink reaching column 6 gives 7.
                for (int x = TypeHelper.toInt(LayoutContext2.ceiling(size - 1)); x >= 0; x--)
                {
                    for (int y = TypeHelper.toInt(LayoutContext2.ceiling(size - 1)); y >= 0; y--)
                    {
                        ArgbColor color = bitmap.getPixel(x, y);
                        if ((color.getRed() & 0xFF) < 255
                            || (color.getGreen() & 0xFF) < 255
                            || (color.getBlue() & 0xFF) < 255)
                        {
                            return x + 1;
                        }
                    }
                }
            }
            finally
            {
                bitmap.dispose();
            }
            // A character that leaves no ink returns the full bitmap width, twice the font size.
            return size;
        }
        catch (RuntimeException e)
        {
            // Any runtime failure yields an advance of 0.
            return 0;
        }
    }

    /**
     * Renders a single glyph as a path element at the specified position.
     */
    private void addGlyph(SvgElement element, String glyphData, float size,
                                 float x, float y, ValueTagLowerJ output, SizeF2 context,
                                 boolean processInvalid, PdfResources resources)
    {
        // Create a Dictionary2 to hold the attributes for the path element
        Dictionary2<String, String> glyphAttributes = new Dictionary2<>();

        // Add the glyph data to the attributes
        glyphAttributes.addItem("d", glyphData);

        // Add the transform attribute
        String transform = AnnotationItem.MimeTypes;
        // The transform is built as the element's own transform, then a translate to the glyph
        // origin, an optional rotate, then scale(size, size) with the y factor negated when
        // processInvalid is true, which mirrors the outline vertically; every caller here passes
        // true.
        if (element.getAttributes().containsKey("transform"))
        {
            transform = AnnotationItem.concatValues(transform, element.getAttributes().get("transform"));
        }
        transform = AnnotationItem.concat(transform, AnnotationItem.concatAll(new String[] { " translate(", DoubleBytes.format(Float.valueOf(x), CultureInfo2.getInvariantCulture()), ",", DoubleBytes.format(Float.valueOf(y), CultureInfo2.getInvariantCulture()), ")" }));
        // The rotate attribute is used whole as the angle argument, and the attribute copy below
        // skips it, so the path receives it only through this transform.
        if (element.getAttributes().containsKey("rotate"))
        {
            transform = AnnotationItem.concat(transform, AnnotationItem.concatAll(new String[] { " rotate(", element.getAttributes().get("rotate").toString(), ")" }));
        }
        transform = AnnotationItem.concat(transform, AnnotationItem.concatAll(new String[] { " scale(", DoubleBytes.format(Float.valueOf(size), CultureInfo2.getInvariantCulture()), "," }));

        if (processInvalid)
        {
            transform = AnnotationItem.concat(transform, "-");
        }

        transform = AnnotationItem.concat(transform, AnnotationItem.concatAll(new String[] { DoubleBytes.format(Float.valueOf(size), CultureInfo2.getInvariantCulture()), ")" }));

        // Add the inverse glyph-orientation-horizontal rotation of the parent to the transform attribute
        SvgElement localElement = element.getParent();

        // The parent's glyph-orientation-horizontal is resolved as a length and appended as a
        // negative rotation after the scale, so a value of 90 adds rotate(-90) in glyph units.
        if (localElement.getAttributes().containsKey("glyph-orientation-horizontal"))
        {
            float glyphOrientationHorizontal = lengthResolver.resolveLength(localElement.getAttributes().get("glyph-orientation-horizontal").toString(), AnnotationItem.MimeTypes, element);
            transform = AnnotationItem.concat(transform, AnnotationItem.concatAll(new String[] { " rotate(", ConnectorShape.format(glyphOrientationHorizontal * -1, cultureInfo), ")" }));
        }

        glyphAttributes.addItem("transform", transform);

        // Add attributes that are not already present in the glyphAttributes Dictionary2
        Iterator iterator = element.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                AttributeEntry attribute = (AttributeEntry) iterator.next();
                // Remaining element attributes such as fill and stroke are copied trimmed; keys
                // already set here (d and transform) keep the glyph values, and rotate is skipped.
                if (!glyphAttributes.containsKey(attribute.getKey().toString()) && !"rotate".equals(attribute.getKey().toString()))
                {
                    glyphAttributes.addItem(AnnotationItem.trim(attribute.getKey().toString()), AnnotationItem.trim(attribute.getValue().toString()));
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Create a new AttributeCollection with the glyph attributes
        AttributeCollection glyphAttrs = new AttributeCollection();
        // The dictionary is copied into an AttributeCollection because that is what the SvgElement
        // constructor takes; the path is created without a parent.
        for (DictionaryEntry2<String, String> attribute : glyphAttributes)
        {
            glyphAttrs.add(attribute.getKey(), attribute.getValue());
        }

        // Create a new SVG element for the glyph and render it
        SvgElement glyphElement = new SvgElement("path", glyphAttrs, null);
        // The synthetic path is handed to the general element renderer, which handles its fill,
        // stroke and transform.
        elementRenderer.renderElement(glyphElement, output, context, resources);
    }

    /**
     * Renders a text reference to a glyph of a loaded SVG font, using the
     * position and font size of the parent element and the running text offset.
     *
     * @param element  a SVG element
     * @param output   container receiving the rendered glyph
     * @param context  viewport size
     * @param resources  resources used while rendering
     */
    void addTextReference(SvgElement element, ValueTagLowerJ output,
        SizeF2 context, PdfResources resources)
    {
        try
        {
            // The face is looked up by the element's own font-family value as written, without
            // splitting a list or running font resolution.
            String fontFamily = AnnotationItem.MimeTypes;
            if (element.getAttributes().containsKey("font-family"))
            {
                fontFamily = element.getAttributes().get("font-family").toString();
            }

            // Check if the font face has been loaded
            if (fontFaces.containsKey(fontFamily))
            {
                SvgFontFace fontFace = fontFaces.get_Item(fontFamily);

                // Resolve the referenced glyph id
                String href = element.getAttributes().get("xlink:href").toString();
                // A local reference such as "#g1" loses its '#' so it matches the keys of
                // glyphIds.
                if (AnnotationItem.startsWith(href, "#"))
                {
                    href = AnnotationItem.remove(href, 0, 1);
                }

                // Add the glyph data as a path
                if (glyphIds.containsKey(href))
                {
                    // Position and size come from the parent: x and y default to 0 and the font
                    // size to defaultFontSize.
                    float xxs = 0;
                    float yys = 0;
                    float fontSizeHTR = defaultFontSize;

                    // Get the x, y and font-size coordinates
                    if (element.getParent().getAttributes().containsKey("x"))
                    {
                        xxs = lengthResolver.resolveLength(element.getParent().getAttributes().get("x").toString(), "x", element);
                    }

                    if (element.getParent().getAttributes().containsKey("y"))
                    {
                        yys = lengthResolver.resolveLength(element.getParent().getAttributes().get("y").toString(), "y", element);
                    }

                    if (element.getParent().getAttributes().containsKey("font-size"))
                    {
                        fontSizeHTR = lengthResolver.resolveLength(element.getParent().getAttributes().get("font-size").toString(), "font-size", element);
                    }

                    // Scaling matches addTextRun, so size 10 with 1000 units per em gives 0.01.
                    // The glyph id from glyphIds selects the path in glyphsById, it is drawn at x
                    // plus textOffset, and textOffset then grows by 0.7 times the font size (7 at
                    // the default size) regardless of the glyph's real width.
                    float fontSizeMultiplier = fontSizeHTR / DoubleBytes.parseFloat(fontFace.getUnitsPerEm(), CultureInfo2.getInvariantCulture());

                    // Draw the glyph as a path
                    addGlyph(element, fontFace.glyphsById.get(glyphIds.get_Item(href)).toString(),
                        fontSizeMultiplier, xxs + textOffset, yys, output, context, true, resources);

                    // Increase the text offset for the next character
                    textOffset += fontSizeHTR * 0.7f;
                }
            }
        }
        catch (RuntimeException e)
        {
            // Continue processing even if reference fails
        }
    }

    /**
     * Renders custom fonts as individual glyph paths.
     */
    void addGlyphs(SvgElement element, ValueTagLowerJ output,
        String text, float startX, float startY, CacheAwareAllocator style, SizeF2 context,
        PdfResources resources)
    {
        // Only the custom table read below supplies paths; the result of getArialGlyphs is not
        // used.
        StandardFontGlyphs base14Font = new StandardFontGlyphs();
        base14Font.getArialGlyphs();

        // Offset of the current glyph from startX, increased after each glyph by its rasterised
        // advance, so spacing follows the style's font while the shapes come from the custom
        // table.
        float individualCharacterOffset = 0;
        int textLength = text.length();
        // A character with no entry still produces a path element, without d, which is handed to
        // the renderer.
        AttributeCollection glyphs = base14Font.getCustomGlyphs();

        for (int index = 0; index < textLength; index++)
        {
            char currentCharacter = text.charAt(index);
            // Unlike addGlyph, the path is created with the text element as its parent, and only d
            // and transform are set on it.
            SvgElement glyphElement = new SvgElement("path", new AttributeCollection(), element);

            // Add the glyph data
            if (glyphs.containsKey(CharHelper.toText(currentCharacter)))
            {
                glyphElement.getAttributes().add("d", ((GlyphPath) glyphs.get(CharHelper.toText(currentCharacter))).getPathData());
            }

            // Each glyph is translated to startX plus the summed advances of earlier characters,
            // then scaled by glyphScale horizontally and by -1 vertically and rotated 180 degrees;
            // neither scale depends on the font size.
            String transform = AnnotationItem.concatAll(new String[] { "translate(", ConnectorShape.format(startX + individualCharacterOffset, cultureInfo), ",", ConnectorShape.format(startY, cultureInfo), ") " });
            transform = AnnotationItem.concat(transform, AnnotationItem.concatObjects(new Object[] { "scale(", ConnectorShape.format(glyphScale, cultureInfo), ", -1)" }));
            transform = AnnotationItem.concat(transform, " rotate(180)");

            glyphElement.getAttributes().add("transform", transform);

            elementRenderer.renderElement(glyphElement, output, context, resources);

            // Update individualCharacterOffset
            individualCharacterOffset += measureGlyphAdvance(currentCharacter, style);
        }
    }

    /**
     * Parses a svg text element and creates a style object with the specified attributes.
     *
     * @param element       an element to get the style attributes from
     * @param existingStyle  parent style, updated in place when given
     * @param context       viewport size
     * @return              a style object with the specified attributes
     */
    CacheAwareAllocator parseTextStyle(SvgElement element, CacheAwareAllocator existingStyle,
        SizeF2 context)
    {
        try
        {
            // With an existing style, that same object is updated and returned, so inherited
            // values stay unless this element overrides them; without one, a fresh default style
            // is created.
            CacheAwareAllocator style = existingStyle != null ? existingStyle : new CacheAwareAllocator();

            boolean foundFontFamilyFlag = false;

            // Handle baseline-shift attribute
            if (element.getAttributes().containsKey("baseline-shift"))
            {
                if (AnnotationItem.areEqual(element.getAttributes().get("baseline-shift").toString(), "sub"))
                {
                    style.subscript = true;
                }
                if (AnnotationItem.areEqual(element.getAttributes().get("baseline-shift").toString(), "super"))
                {
                    style.superscript = true;
                }
            }

            // Handle font-family attribute
            if (element.getAttributes().containsKey("font-family") && !foundFontFamilyFlag)
            {
                // A font-family list goes through resolveFontName, which may also load font files
                // into fontData; when the attribute is absent, a fresh style gets
                // defaultFontFamily and an inherited style keeps the parent's family.
                style.fontFamily = resolveFontName(element.getAttributes().get("font-family").toString());
            }
            else if (!foundFontFamilyFlag && existingStyle == null)
            {
                style.fontFamily = defaultFontFamily;
            }

            // Handle font-size attribute
            if (element.getAttributes().containsKey("font-size"))
            {
                style.fontSize = lengthResolver.resolveLength(element.getAttributes().get("font-size").toString(), "font-size", element);
            }

            // Handle font-style attribute
            if (element.getAttributes().containsKey("font-style") && AnnotationItem.areEqual(element.getAttributes().get("font-style").toString(), "italic"))
            {
                // Only "italic" sets italic, and this method only ever sets the italic, bold and
                // decoration flags to true, so an element cannot switch off a flag inherited from
                // its parent.
                style.italic = true;
            }

            // Handle font-weight attribute
            if (element.getAttributes().containsKey("font-weight") &&
                (AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "bold")
                || AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "bolder")
                || AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "500")
                || AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "600")
                || AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "700")
                || AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "800")
                || AnnotationItem.areEqual(element.getAttributes().get("font-weight").toString(), "900")))
            {
                // bold, bolder and the numeric weights 500 to 900 count as bold, while normal,
                // lighter and 100 to 400 leave the inherited flag as it is.
                style.bold = true;
            }

            // Handle letter-spacing attribute
            if (element.getAttributes().containsKey("letter-spacing"))
            {
                // letterSpacing is used by buildTextRun only when no textLength applies.
                style.letterSpacing = lengthResolver.resolveLength(element.getAttributes().get("letter-spacing").toString(), AnnotationItem.MimeTypes, element);
            }

            // Handle stroke and fill attributes
            boolean containsStrokeFlag = false;
            boolean containsFillFlag = false;

            // A stroke or fill of "none" neither sets a colour nor counts toward the render mode.
            if (element.getAttributes().containsKey("stroke") && !"none".equals(element.getAttributes().get("stroke").toString()))
            {
                containsStrokeFlag = true;
                elementRenderer.getPaintParser().parse(element.getAttributes().get("stroke").toString()).copyTo(style.strokeColor);
            }

            if (element.getAttributes().containsKey("fill") && !"none".equals(element.getAttributes().get("fill").toString()))
            {
                containsFillFlag = true;
                elementRenderer.getPaintParser().parse(element.getAttributes().get("fill").toString()).copyTo(style.fillColor);
            }

            if (element.getAttributes().containsKey("stroke-width"))
            {
                // The trimmed stroke-width becomes the stroke width passed to the text run.
                style.strokeWidth = (float)lengthResolver.resolveLength(AnnotationItem.trim(element.getAttributes().get("stroke-width").toString()), "xy", element);
            }

            // When the element sets neither a fill nor a stroke, the mode stays as inherited or as
            // the style's default; mapStyleFlag converts it when the run is built.
            if (containsFillFlag && containsStrokeFlag)
            {
                style.renderMode = 0; // Fill and stroke
            }
            else if (containsFillFlag && !containsStrokeFlag)
            {
                style.renderMode = 1; // Fill only
            }
            else if (!containsFillFlag && containsStrokeFlag)
            {
                style.renderMode = 2; // Stroke only
            }

            // Handle text-decoration attribute
            if (element.getAttributes().containsKey("text-decoration"))
            {
                // text-decoration must be exactly one keyword, so a value such as "underline
                // overline" sets no decoration.
                if ("underline".equals(element.getAttributes().get("text-decoration").toString()))
                {
                    style.underline = true; // Underline on
                }
                if ("overline".equals(element.getAttributes().get("text-decoration").toString()))
                {
                    style.overline = true; // Overline on
                }
                if ("line-through".equals(element.getAttributes().get("text-decoration").toString()))
                {
                    style.lineThrough = true; // Line-through on
                }
            }

            // Handle word-spacing attribute
            if (element.getAttributes().containsKey("word-spacing"))
            {
                style.wordSpacing = lengthResolver.resolveLength(element.getAttributes().get("word-spacing").toString(), AnnotationItem.MimeTypes, element);
            }

            // Handle font shorthand attribute
            if (element.getAttributes().containsKey("font"))
            {
                // The shorthand is applied after the individual attributes, so its size, family,
                // italic and bold values override those set above.
                Match2 result = fontShorthandPattern.match((String) element.getAttributes().get("font"));

                if (result.isSuccess())
                {
                    // Style
                    Group2 styleGroup = result.getGroups().get("style");
                    if (styleGroup.isSuccess())
                    {
                       // Only italic has an effect here; oblique is matched by the pattern but
                       // ignored.
                       if ("italic".equals(styleGroup.getValue()))
                       {
                           style.italic = true;
                       }
                    }

                    // Weight
                    Group2 weightGroup = result.getGroups().get("weight");
                    if (weightGroup.isSuccess())
                    {
                        if (!weightGroup.getValue().isEmpty())
                        {
                            String weightValue = weightGroup.getValue();
                            // The shorthand accepts bold and 500 to 900; the pattern does not
                            // match bolder.
                            if (AnnotationItem.areEqual(weightValue, "bold")
                                    || AnnotationItem.areEqual(weightValue, "500")
                                    || AnnotationItem.areEqual(weightValue, "600")
                                    || AnnotationItem.areEqual(weightValue, "700")
                                    || AnnotationItem.areEqual(weightValue, "800")
                                    || AnnotationItem.areEqual(weightValue, "900"))
                            {
                                style.bold = true;
                            }
                        }
                    }

                    // Size
                    Group2 sizeGroup = result.getGroups().get("size");
                    if (sizeGroup.isSuccess())
                    {
                        if (!sizeGroup.getValue().isEmpty())
                        {
                            // The size token keeps its unit, such as "12px", and goes through the
                            // same length resolver as font-size.
                            style.fontSize = (float)lengthResolver.resolveLength(sizeGroup.getValue(), AnnotationItem.MimeTypes, element);
                        }
                    }

                    // Family
                    Group2 familyGroup = result.getGroups().get("family");
                    if (familyGroup.isSuccess())
                    {
                        if (!familyGroup.getValue().isEmpty())
                        {
                            // Commas become semicolons and the value is split on both, taking the
                            // first non-empty piece as it stands; "Arial, sans-serif" gives
                            // "Arial". Unlike the font-family attribute, this name does not go
                            // through resolveFontName.
                            String[] fontFamilies = AnnotationItem.replaceChar(familyGroup.getValue(), ',', ';')
                                .split("[,;]");
                            for (String fontFamily : fontFamilies)
                            {
                                 if (!fontFamily.isEmpty())
                                 {
                                      style.fontFamily = fontFamily;
                                      break;
                                 }
                            }
                        }
                    }
                }
            }

            return style;
        }
        catch (RuntimeException e)
        {
            // On any failure a fresh default style is returned, though a style passed in may
            // already hold part of this element's changes.
            return new CacheAwareAllocator();
        }
    }

    /**
     * Resolves a font family list to a font name that can be used for rendering.
     * Installed font families are tried first, then fonts loaded from the font
     * sources, and finally the first listed name or "Arial".
     *
     * @param sourceFontName A comma-separated, optionally quoted list of font family names.
     * @return The resolved font name.
     */
    String resolveFontName(String sourceFontName)
    {
        // Fallback returned when nothing else resolves; after the installed-family search it is
        // replaced by the first listed name.
        String defaultSocHtmlFontName = "Arial";
        String bestMatchName = AnnotationItem.MimeTypes;
        String fontName = AnnotationItem.MimeTypes;

        try
        {
            // The list is split on commas, and each name is trimmed and stripped of quotes, so
            // "'My Font', serif" becomes My Font and serif.
            final String[] fontNames = AnnotationItem.splitOnChar(sourceFontName, ',');
            trimQuotes(fontNames);

            // Each listed name is compared with every installed family through NameMatcher.
            for (String inputName : fontNames)
            {
                for (FontFamilyName family : FontFamilyName.getFamilies())
                {
                    String name = family.getName();

                    if (NameMatcher.matches(name, inputName, true))
                    {
                        // Until bestMatchName is set, each match either overwrites fontName (when
                        // isFontAvailable is true for the family) or sets bestMatchName; after
                        // that, later matches change neither.
                        if (AnnotationItem.areEqual(bestMatchName, AnnotationItem.MimeTypes))
                        {
                            if (isFontAvailable(family))
                            {
                                fontName = name;
                            }
                            else
                            {
                                bestMatchName = name;
                            }
                        }

                        // Exact (trimmed, lower-cased) name match of a family with styles
                        if (AnnotationItem.areEqual(AnnotationItem.toLowerCase(AnnotationItem.trim(name)), AnnotationItem.toLowerCase(inputName))
                            && !isFontAvailable(family))
                        {
                            // A family whose trimmed, lower-cased name equals the listed name, and
                            // for which isFontAvailable is false, ends the search at once.
                            return name;
                        }
                    }
                }
            }

            // After the loops, bestMatchName is preferred over fontName.
            if (!AnnotationItem.areEqual(bestMatchName, AnnotationItem.MimeTypes))
            {
                return bestMatchName;
            }

            if (!AnnotationItem.areEqual(fontName, AnnotationItem.MimeTypes))
            {
                return fontName;
            }

            // From here on, the fallback is the first listed name rather than "Arial".
            if (fontNames.length > 0)
            {
                defaultSocHtmlFontName = fontNames[0];
            }

            // A probe font is created from the whole list string, and its name is returned when
            // AnnotationItem.indexOf finds the list string against that name.
            FontInstance ft = new FontInstance(sourceFontName, defaultFontSize);
            int index = AnnotationItem.indexOf(ft.getName(), sourceFontName, (short)1);
            if (index > -1)
            {
                // Return the matching system font name
                return ft.getName();
            }

            // Font data already loaded under this name
            if (fontData.containsKey(sourceFontName))
            {
                // Bytes cached on an earlier call under the same list string skip the source
                // search.
                return sourceFontName;
            }

            // Without font settings the search ends here with the fallback name.
            if (fontSource.getFontSettings() == null)
            {
                // No font sources, return the default font
                return defaultSocHtmlFontName;
            }

            Iterator sourceIterator = fontSource.getFontSettings().getSources().iterator();
            while (sourceIterator.hasNext())
            {
                ConditionalOperand physicalFont = (ConditionalOperand) sourceIterator.next();
                // Only sources of type 5 are treated as font descriptors; all others are skipped.
                if (physicalFont.getType() != 5)
                {
                    continue;
                }

                FontDescriptor fontDescriptor = FontDescriptorFactory.create(
                    TypeHelper.castTo(physicalFont, Countable.class));

                // The descriptor name must equal the whole list string exactly, so a multi-name
                // list matches only a descriptor with that exact name.
                if (fontDescriptor.getName().equals(sourceFontName))
                {
                    Iterator entryIterator = fontDescriptor.getSources().iterator();
                    while (entryIterator.hasNext())
                    {
                        FontSourceEntry source = (FontSourceEntry) entryIterator.next();
                        try
                        {
                            // The first non-system entry that loads without a runtime error is
                            // cached in fontData under the list string and ends the search;
                            // buildTextRun later builds the font from these bytes.
                            if (!source.isSystemFont())
                            {
                                // Load the font file through the loader
                                LoadedResource resource = fontLoader.load(
                                    this, new ConnectionFilter(source.getLocation()));

                                byte[] bytes;
                                // WOFF data is recognised by a format ending in "woff", a location
                                // with the ".woff" extension, or a location containing
                                // "x-font-woff", and is converted by WoffConverter before it is
                                // cached.
                                if ((!AnnotationItem.isNullOrEmpty(source.getFormat())
                                    && AnnotationItem.endsWith(
                                        source.getFormat(),
                                        "woff", (short)5))
                                    || (!AnnotationItem.isNullOrEmpty(source.getLocation())
                                    && AnnotationItem.endsWith(
                                        FilePath.getExtension(
                                            source.getLocation()),
                                        ".woff", (short)5))
                                    || (!AnnotationItem.isNullOrEmpty(source.getLocation())
                                    && source.getLocation().contains("x-font-woff")))
                                {
                                    ByteArrayStream stream = new ByteArrayStream();
                                    WoffConverter.convert(new ByteArrayStream(resource.getData()), stream);
                                    bytes = stream.getBuffer();
                                }
                                else
                                {
                                    bytes = resource.getData();
                                }

                                fontData.addItem(sourceFontName, bytes);
                                return sourceFontName;
                            }

                            // A system-font entry is probed with a font instance built from its
                            // location, and the instance name is returned when the same index
                            // search succeeds; an entry that throws is skipped and the next one is
                            // tried.
                            FontInstance ft2 = new FontInstance(source.getLocation(), defaultFontSize);
                            int index2 = AnnotationItem.indexOf(ft2.getName(), sourceFontName, (short)1);
                            if (index2 > -1)
                            {
                                return ft2.getName();
                            }
                        }
                        catch (RuntimeException ignored)
                        {
                        }
                    }
                }
            }

            // If we couldn't find the font, just return the default font again
            return defaultSocHtmlFontName;
        }
        catch (RuntimeException exception)
        {
            // Any other failure returns the fallback, which is "Arial" unless the failure happened
            // after the first listed name was taken.
            return defaultSocHtmlFontName;
        }
    }

    /** Returns true when none of the font style flags is available for the family. */
    private static boolean isFontAvailable(FontFamilyName family)
    {
        // Returns false at the first style value the family supports and true when it supports
        // none; resolveFontName sorts matches into fontName and bestMatchName by this result.
        Long[] styles = FontStyleFlags.getValues(FontStyleFlags.class);
        for (int i = 0; i < styles.length; i++)
        {
            long style = styles[i];
            if (family.isStyleAvailable((int)style))
            {
                return false;
            }
        }

        return true;
    }

    /** Trims each element and removes a leading and trailing character when it starts with a single or double quote. */
    private static void trimQuotes(String[] strings)
    {
        for (int i = 0; i < strings.length; i++)
        {
            // A value that starts with a quote loses its first and last characters, whatever the
            // last one is, so "'Arial'" becomes Arial; the array is changed in place.
            String text = strings[i].trim();

            if (text.startsWith("\""))
            {
                text = text.substring(1, text.length() - 1);
            }
            else if (text.startsWith("'"))
            {
                text = text.substring(1, text.length() - 1);
            }

            strings[i] = text;
        }
    }

    /**
     * Parses an SVG font element (font-face and glyph children) and adds it to the fontFaces dictionary.
     *
     * @param fontFaceElement An svg font element.
     */
    void loadFontFace(SvgElement fontFaceElement)
    {
        // Builds one face from the font element's children and registers it under its family at
        // the end.
        SvgFontFace font = new SvgFontFace();

        // Iterate through the child elements of the font element
        Iterator iterator = fontFaceElement.children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Children are stored as entries whose values are the child elements.
                SvgElement childSvgElement = (SvgElement) ((AttributeEntry) iterator.next()).getValue();

                // Parse font-face attributes
                if ("font-face".equals(childSvgElement.name))
                {
                    // A later font-face child overwrites the family and units-per-em set by an
                    // earlier one.
                    if (childSvgElement.getAttributes().containsKey("font-family"))
                    {
                        font.setFontFamily(childSvgElement.getAttributes().get("font-family").toString());
                    }
                    if (childSvgElement.getAttributes().containsKey("units-per-em"))
                    {
                        font.setUnitsPerEm(childSvgElement.getAttributes().get("units-per-em").toString());
                    }
                }

                // Parse glyph elements
                if ("glyph".equals(childSvgElement.name) || "missing-glyph".equals(childSvgElement.name))
                {
                    String unicode = AnnotationItem.MimeTypes;
                    String pathData = AnnotationItem.MimeTypes;

                    // Get the glyph's unicode and path data from the element's attributes
                    if (childSvgElement.getAttributes().containsKey("unicode"))
                    {
                        unicode = childSvgElement.getAttributes().get("unicode").toString();
                    }

                    if (childSvgElement.getAttributes().containsKey("d"))
                    {
                        pathData = childSvgElement.getAttributes().get("d").toString();
                    }

                    // Insert the glyph's path data keyed by id and by unicode
                    if (childSvgElement.getAttributes().containsKey("id"))
                    {
                        // For a repeated id the first glyph wins; addTextReference reads this map
                        // through glyphIds.
                        String id = childSvgElement.getAttributes().get("id").toString();
                        if (!AnnotationItem.isNullOrEmpty(id) && !font.glyphsById.containsKey(id))
                        {
                            font.glyphsById.add(id, pathData);
                        }
                    }

                    // A missing-glyph is stored under the literal key "missing-glyph", which
                    // addTextRun looks up for characters the face lacks, and any unicode attribute
                    // it has is ignored.
                    if ("missing-glyph".equals(childSvgElement.name))
                    {
                        unicode = "missing-glyph";
                    }

                    // For a repeated unicode value the first glyph wins, and a glyph without
                    // unicode can be reached only by its id.
                    if (!AnnotationItem.isNullOrEmpty(unicode) && !font.glyphsByUnicode.containsKey(unicode))
                    {
                        font.glyphsByUnicode.add(unicode, pathData);
                    }
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Save the font in the fontFaces dictionary
        if (!AnnotationItem.isNullOrEmpty(font.getFontFamily()))
        {
            // A face without a font-family is dropped, so text cannot select its glyphs by family.
            fontFaces.addItem(font.getFontFamily(), font);
        }
    }
}
