/*
 * Lays out text as positioned paragraph pieces and writes them into an appearance stream that is
 * registered on a page. The constructors fill the list of source lines and set up the text style.
 * render builds the stream: it splits each line into tokens, places them by measured width, wraps
 * when enabled, shifts everything so the lowest line sits at zero, and applies justify, right or
 * center alignment. It then either hands each piece to the text writer or, when a background is
 * set, builds raw glyph-path content. The stream reference is kept in cachedContents and reused
 * until setValue or clearGraphicsState drops it. getBounds derives and caches the extent of the
 * pieces from the last render.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.converter.TextFontSettings;
import com.belvovio.viewer.internal.c.a.pd.converter.TextFontSettingsHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AbstractFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.PathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.ContentCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.TextSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.operators.OpaqueOperatorW;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An annotation that displays text.
 */
public class FormattedText extends Annotation3 {

    /**
     * Default size used by the string constructor; the settings constructor takes its size from
     * the settings instead.
     */
    public static float getDefaultFontSize() {
        return 10.0F;
    }

    /**
     * Source lines in display order. The settings constructor splits each text on line breaks,
     * while setValue stores its whole value as a single entry.
     */
    private GenericList<TextLine> lines = new GenericList<TextLine>();
    /**
     * Paragraph pieces from the most recent render, in layout order. getBounds reads them, so
     * bounds stay empty until render has run.
     */
    private GenericList<Paragraph> items = new GenericList<Paragraph>();
    private TextStyle textFormat;
    /**
     * Lazily computed by getBounds. setValue and the start of render reset it to null so it
     * follows the newest layout.
     */
    private Rectangle3 cachedBounds = null;

    /**
     * When true, render splits lines into words with splitWords and wraps them at wrapWidth. When
     * false, it splits them into per-font runs and never wraps.
     */
    private boolean wordWrap = false;
    /**
     * Together with a positive fixedWidth or fixedHeight, makes render set a scale so the laid-out
     * size matches the fixed size.
     */
    private boolean autoFit = true;
    /**
     * Switches render from writing paragraphs through the writer to building raw content with
     * buildContentStream. It also adds 2 to the height reported by getBounds.
     */
    private boolean hasBackground = false;
    /**
     * Selects the rotated branches in buildContentStream and in the final placement loop of
     * render.
     */
    private boolean rotated = false;

    public boolean isRotated() {
        return rotated;
    }

    private boolean sizeLocked = false;

    /**
     * Sizes set through setWidth and setHeight; a value of 0 means no fixed size, so autoFit
     * scaling is skipped.
     */
    private double fixedWidth = 0;
    private double fixedHeight = 0;

    /**
     * Read by addToken. Mode 2 keeps each word as one token, mode 1 breaks over-wide words, and
     * any other value adds no token for the word.
     */
    private int splitMode;

    public final int getSplitMode() {
        return splitMode;
    }

    public boolean isJustified() {
        return alignment == TextAlignment.Justify;
    }

    TextAlignment alignment = TextAlignment.Left;

    public static Font2 getDefaultFont() {
        return FontFactory.getSystemFont("Helvetica").getFont();
    }

    /**
     * Reference to the appearance stream object built by the last full render. While it is
     * non-null, render only re-registers it instead of laying the text out again.
     */
    private PdfReference cachedContents = null;

    /**
     * Dropping the cached stream here forces the next render to rebuild the content from scratch.
     */
    @Override
    void clearGraphicsState() {
        super.clearGraphicsState();
        this.cachedContents = null;
    }

    /**
     * Sets the text value of the annotation.
     */
    public void setValue(String value) {
        // Replaces every existing line with one line of extra width 0. Line breaks inside the
        // value are not split here. Clearing both caches makes the next render and getBounds
        // reflect the new text.
        this.lines = new GenericList<TextLine>();
        this.lines.addItem(new TextLine(value));
        cachedContents = null;
        cachedBounds = null;
    }

    /**
     * Gets the {@link TextStyle} object that defines text formatting information.
     */
    public TextStyle getTextFormat() {
        return textFormat;
    }

    /**
     * Gets the alignment of the displayed text.
     */
    public TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * Set together with fixedWidth by setWidth. A value of 0 turns off wrapping in render; it is
     * also the widest piece wrapText may produce.
     */
    private double wrapWidth = 0;

    /**
     * Initializes a new instance of the {@link FormattedText} class.
     */
    public FormattedText(String text) {
        // setValue runs first and does not touch textFormat, so the style can be created
        // afterwards with the default font and size.
        this.setValue(text);
        this.textFormat = new TextStyle();
        this.textFormat.setFont(FormattedText.getDefaultFont());
        this.textFormat.setFontSize(FormattedText.getDefaultFontSize());
    }

    /**
     * Only the plain space character counts here; tabs and other whitespace do not.
     */
    private boolean isSpace(char ch) {
        return ch == ' ';
    }

    /**
     * Splits text into words, each carrying the whitespace that follows it.
     */
    private GenericList<TextToken> splitWords(String text) {
        GenericList<TextToken> result = new GenericList<TextToken>();

        // Alternative one matches a word followed by whitespace (groups 1 and 2); alternative two
        // matches a final word with nothing after it (group 3). For example, "ab  cd" gives ("ab",
        // "  ") and ("cd", ""). Leading whitespace matches neither alternative, so it is dropped.
        for (Match2 match : (new Regex2("(\\S+)(\\s+)|(\\S+)").matches((text)))) {
            if (match.getGroups2().getGroup(1).isSuccess()) {
                addToken(result, (match.getGroups2().getGroup(1).getValue()), (match.getGroups2().getGroup(2).getValue()));
            } else if (match.getGroups2().getGroup(3).isSuccess()) {
                addToken(result, (match.getGroups2().getGroup(3).getValue()), StringHelper.EMPTY);
            }
        }
        return result;
    }

    /**
     * Turns one matched word and its trailing whitespace into tokens, as selected by
     * getSplitMode().
     */
    private void addToken(GenericList<TextToken> result, String match, String instringt) {
        // mode 2 keeps each word whole, mode 1 breaks words wider than the wrap width
        if (getSplitMode() == 2) {
            TextToken token = new TextToken();
            token.text = match;
            token.separator = instringt;
            result.addItem(token);
        }
        else if (getSplitMode() == 1) {
            result.addRange(wrapText(match, instringt));
        }
    }

    /**
     * Returns the word as one token when its measured width fits wrapWidth. Otherwise it cuts the
     * word into consecutive pieces, each as long as findBreakIndex allows from the current
     * position.
     */
    private GenericList<TextToken> wrapText(String match, String separator) {
        GenericList<TextToken> result = new GenericList<TextToken>();
        double matchWidth = getTextFormat().measureText(match);
        // Example: if four characters fit the wrap width, "abcdefghij" followed by " " becomes
        // "abcd", "efgh" and "ij", and only "ij" carries the " ".
        if (matchWidth > wrapWidth){
            int curPosition = 0;
            while (true) {
                int index = findBreakIndex(match, curPosition, wrapWidth);
                String text = StringHelper.substring(match, curPosition, index);
                curPosition += index;
                TextToken token = new TextToken();
                token.text = text;
                token.separator = StringHelper.EMPTY;
                result.addItem(token);
                if (curPosition >= match.length()) {
                    break;
                }
            }
            // Only the last piece keeps the original separator, so the inner pieces sit directly
            // next to each other.
            result.get_Item(result.size() - 1).separator = separator;
        } else {
            TextToken token = new TextToken();
            token.text = match;
            token.separator = separator;
            result.addItem(token);
        }

        return result;
    }

    /**
     * Binary search over candidate lengths from 0 to the number of characters left after start. It
     * returns the longest length whose measured width is at most requestedWith, and it stays 0 if
     * nothing passes.
     */
    private int findBreakIndex(String text, int start, double requestedWith) {
        int lower = 0;
        int upper = text.length() - start;
        int result = 0;

        while (lower <= upper) {
            int current = (lower + upper) / 2;
            // When the candidate would end on a surrogate char, it is shortened by one so a
            // surrogate pair is never cut in half. The search bounds then move by 2 instead of 1
            // to step past the pair.
            boolean isSurrogate = Char.isSurrogate(text.charAt(start + current - 1));
            if (isSurrogate) {
                current--;
            }
            double actualWidth = getTextFormat().measureText(StringHelper.substring(text, start, current));
            if (actualWidth <= requestedWith) {
                result = current;
                if (isSurrogate) {
                    lower = current + 2;
                } else {
                    lower = current + 1;
                }
            } else {
                if (isSurrogate) {
                    upper = current - 2;
                } else {
                    upper = current - 1;
                }
            }
        }
        return result;
    }

    /**
     * Groups consecutive characters that share a resolved font name into tokens, each tagged with
     * that name. resolvedFonts must hold one name per character of text. For example, "ab c" with
     * fonts F, F, G, G gives ("ab", separator " ", F) and ("c", "", G).
     */
    private GenericList<TextToken> buildLineTokens(String text, GenericList<String> resolvedFonts)
    {
        GenericList<TextToken> result = new GenericList<TextToken>();
        if (text.length() == 0) {
            return result;
        }

        TextBuilder sb = new TextBuilder();
        String currentFontName = resolvedFonts.get_Item(0);
        TextToken token = new TextToken(StringHelper.EMPTY);
        token.setFontName(currentFontName);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (StringHelper.areEqual(resolvedFonts.get_Item(i), currentFontName)) {
                sb.append(c);
            } else {
                token.text = sb.toString();
                sb = new TextBuilder();
                // A space at a font change becomes the separator of the finished run instead of
                // the first character of the next run.
                if (isSpace(c)) {
                    token.separator = Char.charToString(c);
                } else {
                    sb.append(c);
                }

                // An empty run is not added, and its token object is reused for the next font.
                if (!StringHelper.areEqual(token.text, StringHelper.EMPTY)) {
                    result.addItem(token);
                    token = new TextToken(StringHelper.EMPTY);
                }
                currentFontName = resolvedFonts.get_Item(i);
                token.setFontName(currentFontName);
            }
        }
        if (!StringHelper.areEqual(token.text, StringHelper.EMPTY)) {
            result.addItem(token);
            token = new TextToken(StringHelper.EMPTY);
            token.setFontName(currentFontName);
        }
        // Characters still in the buffer form the last run, tagged with the most recent font name.
        if (sb.getLength() > 0)
        {
            token.text = sb.toString();
            result.addItem(token);
        }

        return result;
    }

    /**
     * Draws each character of the paragraph as a glyph outline path at the paragraph position,
     * then paints it by render mode. The result is wrapped with stroke and fill colors and, when a
     * strike-out color exists, a filled rectangle behind the text. The returned string is raw
     * page-content operators.
     */
    private String buildContentStream(AppearanceStream canvas, Paragraph parpgraphItem) {
        String content = "";

        Font2 fontFace = parpgraphItem.getState().getFont();
        AbstractFont font1 = fontFace.getFontProgram();
        // A FallbackFace has no usable outlines here, so the registered font for its base name is
        // loaded instead. A load failure is logged and rethrown with that name.
        if (TypeHelper.isInstance(font1, FallbackFace.class))
        {
            String baseFontName = FontResolver.getBaseFontName(fontFace.getFontName());

            FontProgram2 source = FontRegistry.getInstance().findFont(baseFontName);

            try {
                font1 = FontProgram.loadFromSource(source);
            } catch (Exception e) {
                LOG.log(Level.INFO, "Exception occur", e);
                throw new RuntimeException("The font object can't be created from the font: " + baseFontName);
            }
        }
        Paint2 glyphIndex = null;

        double xOffset = 0.0;
        // Baseline used for rotated text; unrotated text replaces it with a baseline derived from
        // the font ascent.
        double initialBaseline = 2;
        if (!isRotated())
        {
            double ascent = 0.0;

            // For a FontProgram4, the metrics ascent is in thousandths of the font size. For a
            // TrueTypeFont, the hhea ascender is divided by unitsPerEm. Example: ascender 1900,
            // unitsPerEm 2048 and size 10 give an ascent of about 9.28.
            if (TypeHelper.isInstance(font1, FontProgram4.class))
            {
                FontProgram4 type1 = (FontProgram4)font1;
                if (type1.getMetrics() != null)
                    ascent = (double)type1.getMetrics().getAscent() / 1000 * (double)parpgraphItem.getState().getFontSize();
            }
            else
            if (TypeHelper.isInstance(font1, TrueTypeFont.class))
            {
                TrueTypeFont tt = (TrueTypeFont)font1;
                double unitsPerEm = TypeHelper.toUnsigned(tt.getTables().getTables().getUnitsPerEm(), 10);
                double ascender = TypeHelper.toUnsigned(tt.getTables().getHhea().getAscender(), 7);
                ascent = ascender / unitsPerEm * (double)parpgraphItem.getState().getFontSize();
            }
            double baseline = MathHelper.abs(ascent);
            // We correct the offset of the text line, and then add the line spacing
            // (0.017453292519943295 converts degrees to radians)
            xOffset += -1.0 * MathHelper.sin(0.017453292519943295 * getRotation());
            // At rotation 0 the pen starts at x 0 and the baseline equals the ascent. At rotation
            // 90 the pen starts at x -1 and the baseline is the ascent plus 2.
            initialBaseline = baseline + (1 - MathHelper.cos(0.017453292519943295 * getRotation())) * 2;
        }

        content = StringHelper.concat(content,  StringHelper.concat(" ", "q", " "));
        // World origin of the paragraph, pulled back by 1 unit on each axis.
        double xWorld = parpgraphItem.getPosition().getX() - 1;
        double yWorld = parpgraphItem.getPosition().getY() - 1;


        String text = parpgraphItem.getText();
        for (int i = 0; i < text.length(); i++)
        {
            char glyphIndex1 = text.charAt(i);

            Paint2 glyphIndex2x = font1.getCharMap().lookup(glyphIndex1);
            DrawingObject glyph =
                    font1.asGlyphProvider().getGlyph(glyphIndex2x);
            // Advance of the glyph scaled to the font size
            double fontSize = (double) parpgraphItem.getState().getFontSize();
            double xScale = 1.0;
            double horizontalAdvance = glyph.getSkew() / (double) glyph.getFlags()
                    * fontSize * xScale;
            double kernAdvance = 0.0;
            if (glyphIndex != null) {
                kernAdvance = font1.getMetrics().getKerning(glyphIndex, glyphIndex2x)
                        / (double)glyph.getFlags() * fontSize * xScale;
            }
            xOffset += kernAdvance;
            // Increase the offset
            double xLocal = xOffset;

            // A fresh writer per glyph means getContent returns only this glyph's path operators.
            PdfContentWriter contentWriter = new PdfContentWriter();
            ContentCanvas contentCanvas = new ContentCanvas(contentWriter);

            PathRenderer renderer = new PathRenderer(contentCanvas);

            // Scales the glyph outline to the font size and moves it to the pen position plus the
            // paragraph origin, on the computed baseline.
            AffineMatrix2 matrix = new AffineMatrix2(
                    new double[]
                            {
                                    fontSize * xScale,
                                    0,
                                    0,
                                    fontSize * xScale,
                                    xLocal + (double)xWorld,
                                    initialBaseline + (double)yWorld
                            });
            renderer.drawGlyph(font1, glyphIndex2x, matrix);
            // The pen advances by the glyph's scaled advance, measured from where this glyph was
            // placed.
            horizontalAdvance += xLocal;

            xOffset = horizontalAdvance;
            String operatorW = contentWriter.getContent();
            content = StringHelper.concat(content, operatorW);
            // A paint operator is added only when the glyph produced a path. Mode 0 fills (f),
            // mode 1 closes and strokes (s), and mode 2 and every other mode close, fill and
            // stroke (b).
            if (!StringHelper.isEmpty(operatorW)) {
                switch (parpgraphItem.getState().getRenderMode()) {
                    case 0:
                        content = StringHelper.concat(content,
                                StringHelper.concat("f", " "));
                        break;

                    case 1:
                        content = StringHelper.concat(content,
                                StringHelper.concat("s", " "));
                        break;

                    case 2:
                        content = StringHelper.concat(content,
                                StringHelper.concat("b", " "));
                        break;

                    default:
                        content = StringHelper.concat(content,
                                StringHelper.concat("b", " "));
                        break;
                }

            }
        }

        // The color from getLeftIndent() is later written with rg (fill) and the one from
        // getRightIndent() with RG (stroke).
        Color2 colorS = parpgraphItem.getState().getLeftIndent().toDeviceColor()
                .toColor();
        Color2 colorF = parpgraphItem.getState().getRightIndent().toDeviceColor()
                .toColor();

        String scolor = null;
        if (parpgraphItem.getState().getStrikeOut() != null) {
            Color2 strikeColorAwt = parpgraphItem.getState().getStrikeOut().toDeviceColor()
                    .toColor();

            // Each 0–255 channel is scaled to the 0–1 range PDF expects and formatted with the
            // invariant culture so the decimal mark is a period. For example, 255, 128, 0 becomes
            // "1", about "0.502" and "0".
            scolor = StringHelper.concat(ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(strikeColorAwt.getRed(), 6)) / 255),
                    CultureInfo2.getInvariant().getNumberFormat()), " ",
                    ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(strikeColorAwt.getGreen(), 6)) / 255),
                            CultureInfo2.getInvariant().getNumberFormat()), " ",
                    ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(strikeColorAwt.getBlue(), 6)) / 255),
                            CultureInfo2.getInvariant().getNumberFormat()), " ");
        }
        String fcolor = StringHelper.concat(ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(colorS.getRed(), 6)) / 255),
                CultureInfo2.getInvariant().getNumberFormat()), " ",
                ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(colorS.getGreen(), 6)) / 255),
                        CultureInfo2.getInvariant().getNumberFormat())
                , " ", ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(colorS.getBlue(), 6)) / 255),
                        CultureInfo2.getInvariant().getNumberFormat()), " ");

        String scolor2 = StringHelper.concat(ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(colorF.getRed(), 6)) / 255),
                CultureInfo2.getInvariant().getNumberFormat()), " ",
                ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(colorF.getGreen(), 6)) / 255),
                        CultureInfo2.getInvariant().getNumberFormat()),
                " ", ValueConverter.formatNumber((((double) TypeHelper.toUnsigned(colorF.getBlue(), 6)) / 255),
                        CultureInfo2.getInvariant().getNumberFormat()), " ");

        String contentNew = "";
        contentNew = StringHelper.concat("q ", content);

        if (scolor != null) {
            // The strike-out rectangle starts at the origin, is as wide as the final pen position
            // (the text's total advance) and as tall as the font size. It is filled and stroked in
            // the strike color ahead of the glyph content.
            contentNew = StringHelper.concat(scolor, " rg ", scolor, " RG ", " 0 0 ", ValueConverter.formatNumber(xOffset, CultureInfo2.getInvariant().getNumberFormat()), " ", ValueConverter.formatNumber(parpgraphItem.getState().getFontSize(),
                    CultureInfo2.getInvariant().getNumberFormat()), " re  b ", contentNew);
        }

        contentNew = StringHelper.concat(scolor2, " RG ", fcolor, " rg  ", contentNew, " Q ");
        return contentNew;
    }

    /**
     * Rewrites a stream object's data while keeping its dictionary entries. Every key except
     * Filter and Length is saved, the bytes are encoded and stored with filter kind 2, and the
     * saved entries are restored afterwards so setData cannot drop them.
     */
    private void replaceStreamData(Array2 appearance, byte[] bytes) {
        Dictionary3<String, Object> exists = new Dictionary3<String, Object>();

        for (String key : appearance.getKeys()) {
            if (!"Filter".equals(key) && !"Length".equals(key))
                exists.set_Item(key, appearance.get(key));
        }

        StreamFilter filter = FilterFactory.createFilter(2);
        Codec codec = CodecFactory.createFilter(2);
        PdfDictionary stream = new PdfDictionary(
                (TypeHelper.cast(appearance, EngineObjectStore.class)));
        bytes = codec.encode(bytes, null);
        appearance.getStream().setData(filter, stream, new MemoryStream2(bytes));

        for (String key : exists.getKeys()) {
            appearance.set(key, (com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject) exists.get_Item(key));
        }
    }
    /**
     * Writes a colored rectangle covering the union of all non-empty item bounds, inside a
     * save/restore pair. If the strike-out alpha is 0 or no item has positive size, the rectangle
     * stays at 0, 0, 0, 0.
     */
    private void addPageOperators(AppearanceStream stream, GenericList<Paragraph> items)
    {
        double left = 0.0;
        double lower = 0.0;
        double right = 0.0;
        double upper = 0.0;
        boolean first = true;
        int itemsSum = 0;


        if (getTextFormat().getStrikeOut().getAlpha() > 0.0) {
            for (Paragraph item : items) {
                if (item.getBounds().getWidth() > 0 && item.getBounds().getHeight() > 0) {
                    itemsSum++;
                    if (first) {
                        left = item.getBounds().getLowerLeftX();
                        right = item.getBounds().getUpperRightX();
                        lower = item.getBounds().getLowerLeftY();
                        upper = item.getBounds().getUpperRightY();
                        first = false;
                    } else {
                        left = MathHelper.min(left, item.getBounds().getLowerLeftX());
                        right = MathHelper.max(right, item.getBounds().getUpperRightX());
                        lower = MathHelper.min(lower, item.getBounds().getLowerLeftY());
                        upper = MathHelper.max(upper, item.getBounds().getUpperRightY());
                    }
                }
            }
        }

        // Operator order is save state, rectangle, the two color operators, then OpaqueOperatorW;
        // the restore is appended at the end.
        GenericList ops = new GenericList();
        ops.addItem(new SaveStateOperator());
        ops.addItem(new RectangleOperator(left, lower, right, upper));
        ops.addItem(new RgbColorOperator2(getTextFormat().getStrikeOut().toDeviceColor().getComponents()));
        ops.addItem(new RgbColorOperator3(getTextFormat().getStrikeOut().toDeviceColor().getComponents()));
        ops.addItem(new OpaqueOperatorW());

        // The stream's existing contents are cleared, so these operators replace whatever was
        // written before. compact runs even if an insert throws.
        stream.getContents().clearItems();
        try {
            stream.getContents().insertItems(1, ops);
            stream.getContents().addContent(new RestoreStateOperator());
        } finally {
            stream.getContents().compact();
        }
    }

    /**
     * Builds the appearance stream on the first call, or after the cache has been cleared, and
     * reuses the cached stream otherwise. Either way it ends by writing the appearance under the
     * stream's registered name. beginRender and endRender are always paired through the finally
     * block.
     */
    @Override
    public void render(Page2 page) {
        AppearanceStream stream = null;
        PdfDocument.beginRender();

        try {
            // Bounds must be recomputed because the items list is rebuilt below.
            cachedBounds = null;

            if (cachedContents == null) {

                stream = createCanvas(page);

                page.getResources().getXObjects().register(stream);

                EvaluationTextWriter writer = new EvaluationTextWriter(stream);

                this.items = new GenericList<Paragraph>();

                GenericList<GenericList<Paragraph>> itemLines = new GenericList<GenericList<Paragraph>>();
                double y = 0.0;
                double minY = 0.0;
                Paragraph paragraph;
                // A probe paragraph with empty text and the merged style is passed to the writer
                // to find out which font it really uses. The font of the last segment wins, or the
                // style's font if there are no segments.
                paragraph = new Paragraph();
                paragraph.setText(StringHelper.EMPTY);
                paragraph.getState().mergeFrom(getTextFormat());
                paragraph.getState().setAutoSpacing(false);
                writer.addParagraph(paragraph, false);
                Font2 selectedFont = textFormat.getFont();
                for (TextSegment segment : paragraph.getPortions()) {
                    selectedFont = segment.getTextState().getFont();
                }

                TextBuilder inTextBuilder = new TextBuilder();
                for (TextLine line : lines) {
                    inTextBuilder.append(line.getText());
                }

                // All line text is checked at once, and findFontInPage may return a different font
                // through fontRef. That font becomes the style's font, which every piece below
                // inherits through mergeFrom.
                Font2[] fontRef = new Font2[1];
                fontRef[0] = null;
                FontResolver.findFontInPage(inTextBuilder.toString(), selectedFont, fontRef);

                if (ObjectHelper.isEqual(fontRef[0], selectedFont)) {
                    this.getTextFormat().setFont(selectedFont);
                } else {
                    this.getTextFormat().setFont(fontRef[0]);
                }

                for (int i = 0; i < lines.size(); i++) {
                    GenericList<Paragraph> drawedItems = new GenericList<Paragraph>();
                    TextLine line = lines.get_Item(i);

                    GenericList<TextToken> lineTokens = null;

                    // Without word wrap, TextSplitter reports one font name per character. The
                    // line is split into per-font runs only when it says a split is needed;
                    // otherwise the whole line becomes a single token.
                    if (wordWrap) {
                        lineTokens = splitWords(line.getText());
                    } else {
                        TextSplitter splitter = new TextSplitter();
                        GenericList[] fontsRef = new GenericList[]{null};
                        boolean isSplit = splitter.split(line.getText(), fontsRef);
                        GenericList<String> fonts = fontsRef[0];
                        if (isSplit) {
                            lineTokens = buildLineTokens(line.getText(), fonts);
                        } else {
                            lineTokens = new GenericList<TextToken>();
                            lineTokens.addItem(new TextToken(line.getText()));
                        }

                    }

                    // x restarts at 0 for each source line, while y keeps falling from line to
                    // line.
                    double x = 0.0;
                    TextToken prevToken = null;
                    Iterator<TextToken> tokenIterator = lineTokens.iterator();
                    TextToken token;
                    double tokenWidth;
                    double separatorWidth;
                    while (tokenIterator.hasNext()) {
                        token = tokenIterator.next();

                        tokenWidth = 0;
                        Paragraph currParagraph = new Paragraph();
                        currParagraph.getState().mergeFrom(getTextFormat());
                        currParagraph.setText(token.getText());
                        currParagraph.getState().setAutoSpacing(false);

                        // Width comes from the piece's first portion, falls back to the style's
                        // own measurement when that is 0, and is overridden by the token's named
                        // system font when one is found.
                        tokenWidth = currParagraph.getPortions().itemAt(1).getTextState().measureText(token.text);
                        if (tokenWidth == 0) {
                            tokenWidth = textFormat.measureText(token.text);
                        }

                        String fontName = token.getFontName();
                        if (!StringHelper.isEmpty(fontName)) {
                            Font2 f = FontFactory.getSystemFont(fontName);
                            if (f != null) {
                                tokenWidth = f.measureWidth(token.getText(), textFormat.getFontSizeValue());
                            }
                        }

                        separatorWidth = 0;
                        // The gap before a token is the previous token's separator, measured with
                        // selectedFont at the style's font size.
                        if (prevToken != null) {
                            Font2 font = selectedFont;
                            separatorWidth = font.measureWidth(prevToken.separator, textFormat.getFontSizeValue());
                        }
                        // Wraps only when word wrap is on, a wrap width is set, and gap plus token
                        // would pass it. The token then starts a new visual line at x 0 without
                        // the gap. Example: wrapWidth 100, x 80, gap 3 and token 20 give 103, so
                        // the token wraps.
                        if (wrapWidth > 0 && x + separatorWidth + tokenWidth > wrapWidth && wordWrap) {
                            y -= textFormat.getFontSize() + line.getWidth();
                            x = 0;
                            itemLines.addItem(drawedItems);
                            drawedItems = new GenericList<Paragraph>();
                        } else if (prevToken != null) {
                            x += separatorWidth;
                        }
                        currParagraph.setPosition(new Point2D2(x,y));
                        items.addItem(currParagraph);
                        drawedItems.addItem(currParagraph);

                        prevToken = token;
                        x += tokenWidth;

                        // minY tracks the lowest y used, so all pieces can later be shifted up.
                        if (minY > y) {
                            minY = y;
                        }
                    }
                    // Each source line moves y down by the font size plus that line's extra width.
                    // For example, size 10 and width 2 put the lines at y 0, -12 and -24.
                    y -= textFormat.getFontSize() + line.getWidth();

                    // A line without tokens adds no entry to itemLines but still moves y down.
                    if (drawedItems.size() > 0) {
                        itemLines.addItem(drawedItems);
                    }
                }

                // Add paragraphs to appearance
                Iterator<Paragraph> paragraphIterator = items.iterator();
                Paragraph currParagraph;
                Point2D2 currPoint;

                while (paragraphIterator.hasNext()) {
                    currParagraph = paragraphIterator.next();
                    writer.addParagraph(currParagraph, false);

                    currPoint = currParagraph.getPosition();
                    // Subtracting minY moves the lowest line to y 0 and the first line to the top.
                    // With minY -24, the lines end at 24, 12 and 0.
                    currPoint.setY(currPoint.getY() - minY);
                    currParagraph.setPosition(currPoint);
                }

                // The box starts at the canvas size (the media box) and only grows to fit the
                // laid-out text.
                double xMax = stream.getBoundingBox().getWidth();
                double yMax = stream.getBoundingBox().getHeight();

                // cachedBounds was reset at the start, so this reflects the pieces after the
                // vertical shift.
                Rectangle3 rBox = this.getBounds();

                // alignWidth ends up as the width of the laid-out bounds, so alignment happens
                // within the right edge of the widest line.
                double alignWidth = 0;
                if(alignWidth==0){
                    alignWidth = rBox.getWidth();
                }

                // Justify paragraph
                if (isJustified()) {
                    // Each line with two or more pieces gets its free width spread evenly between
                    // the pieces. Example: width 100 and pieces of 20, 20 and 30 leave 30, so the
                    // gap is 15 and the pieces go to x 0, 35 and 70. One-piece lines are left as
                    // they are.
                    for (GenericList<Paragraph> line : itemLines) {
                        if (line.size() > 1) {
                            double curX = 0.0;
                            double tokensWidth = 0.0;
                            for (Paragraph item : line) {
                                double curWidth = item.getPortions().itemAt(1).getTextState().getFontSetting().getFont().measureGlyphs(item.getText(), textFormat.getFontSizeValue());

                                tokensWidth +=curWidth;

                            }

                            double freeSpaceWidth = alignWidth - tokensWidth;
                            double interval = freeSpaceWidth / (double)(line.size() - 1);
                            for (Paragraph item : line) {
                                Point2D2 p = item.getPosition();
                                p.setX(curX);
                                item.setPosition(p);

                                double curWidth = item.getPortions().itemAt(1).getTextState().getFontSetting().getFont().measureGlyphs(item.getText(), textFormat.getFontSizeValue());
                                curX += (double)curWidth + interval;
                            }
                        }
                    }
                }

                // Every piece of a line is shifted by alignWidth minus the right edge of its last
                // piece, halved for center. Example: width 100 and a last piece at x 50 with width
                // 30 shift right by 20, or by 10 when centered.
                if (getAlignment() == TextAlignment.Right || getAlignment() == TextAlignment.Center) {
                    for (GenericList<Paragraph> line : itemLines) {
                        if (line.size() > 0) {

                            Paragraph lastItem = TypeHelper.cast(line.get_Item(line.size() - 1), Paragraph.class);
                            double curWidth = lastItem.getPortions().itemAt(1).getTextState().getFontSetting().getFont().measureGlyphs(lastItem.getText(), textFormat.getFontSizeValue());

                            if (curWidth == 0)
                            {
                                curWidth = textFormat.measureText(lastItem.getText());
                            }
                            double lastItemLX = lastItem.getPosition().getX();
                            double firstItemXaddition = alignWidth - (lastItemLX + (double)curWidth);
                            if (getAlignment() == TextAlignment.Center)
                                firstItemXaddition /= 2;
                            for (Paragraph item : line) {
                                Point2D2 p = item.getPosition();
                                p.setX(p.getX() + firstItemXaddition);
                                item.setPosition(p);
                            }
                        }
                    }
                }

                // The scale is the fixed size divided by the laid-out size; fixedWidth 200 over a
                // width of 100 gives scaleX 2.
                if (autoFit && fixedWidth > 0)
                    this.setScaleX(fixedWidth / rBox.getWidth());

                if (autoFit && fixedHeight > 0)
                    this.setScaleY(fixedHeight / rBox.getHeight());

                if (xMax < rBox.getWidth()) xMax = rBox.getWidth();
                if (yMax < rBox.getHeight()) yMax = rBox.getHeight();

                stream.setBoundingBox(new Rectangle3(0, 0, xMax, yMax));

                String result = StringHelper.EMPTY;

                for (int i = 0; i < items.size(); i++) {
                    Paragraph p = items.get_Item(i);
                    // Rotated text loses its spacing, and each piece moves by 2 units along the
                    // rotation angle, which is converted from degrees to radians.
                    if (isRotated()) {
                        // remove spacings in a rotated text
                        p.getState().setSpacing(0);

                        p.getPosition().setY(p.getPosition().getY() + 2 * MathHelper.cos(Math.PI * getRotation() / 180));
                        p.getPosition().setX(p.getPosition().getX() + 2 * MathHelper.sin(Math.PI * getRotation() / 180));
                    }

                    // The piece box is moved into page coordinates. A piece whose box does not fit
                    // the crop box at this rotation is marked invisible but is still written.
                    DoublePoint offset = computeTranslation(page);
                    Rectangle3 box = new Rectangle3(offset.getX() + p.getPosition().getX(), offset.getY() + p.getPosition().getY(), offset.getX() + p.getPosition().getX() + p.getBounds().getWidth(), offset.getY() + p.getPosition().getY() + p.getBounds().getHeight());

                    if (page.getCropBoxRect().containsRotated(box, Math.PI * getRotation() / 180) == false)
                        p.getState().setVisible(false);

                    if (!this.hasBackground)
                        writer.addParagraph(p, false);
                    else
                        result = StringHelper.concat(result, buildContentStream(stream, items.get_Item(i)));
                }

                // The accumulated raw content becomes the stream data. The resource names are then
                // removed until none remain, since the glyphs are drawn as paths rather than as
                // text.
                if (this.hasBackground) {
                    byte[] bytes = Encoding2.getEncoding().getBytes(result);
                    replaceStreamData(stream.reference.getObject(), bytes);

                    while (stream.getResources().getResourceNames().size() > 0) {
                        stream.getResources().getResourceNames().removeAt(1);
                    }
                }

                if (getTextFormat().getStrikeOut() != null) {
                    addPageOperators(stream, items);
                }
                // Caching the reference lets later renders skip the layout until setValue or
                // clearGraphicsState clears it.
                cachedContents = stream.reference;
            } else {
                // The cached stream object is wrapped again and registered on this page's
                // XObjects.
                stream = new AppearanceStream(cachedContents);
                stream.setName(null);
                page.getResources().getXObjects().register(stream);
            }
            writeAppearance(page, stream.getName());
        } finally {

            // The wrapper is disposed on every path, including when an exception is thrown; the
            // stream object itself is still reachable through cachedContents.
            if (stream != null) {
                stream.dispose();
            }
            PdfDocument.endRender();
        }
    }

    /**
     * Any run of CR and LF characters ends one line, so "\r\n" counts once and blank lines in
     * between disappear. For example, "a\r\n\r\nb" gives "a" and "b". The final piece is always
     * added, so "a\n" gives "a" and "", and "" gives a single "".
     */
    private GenericList<String> splitLines(String s) {
        GenericList<String> result = new GenericList<String>();

        String m = StringHelper.EMPTY;
        char c;
        int i = 0;
        while (i < s.length()) {

            c = s.charAt(i);
            if(c == '\r' || c == '\n'){
                result.addItem(m);
                m = StringHelper.EMPTY;

                while (c == '\r' || c == '\n'){
                    i++;
                    if(i >= s.length()){
                        break;
                    }else{
                        c = s.charAt(i);
                    }
                }
            }else{
                m = StringHelper.appendChar(m, c);
                i++;
            }
        }

        result.addItem(m);
        return result;
    }

    /**
     * Used only to log a failed font load in buildContentStream before that failure is rethrown.
     */
    private static final Logger LOG = Diagnostics.createLogger(FormattedText.class.getName());

    /**
     * Uses a fresh TextStyle, which the two-argument constructor then fills from the settings.
     */
    public FormattedText(TextFontSettings settings) {
        this(settings, new TextStyle());
    }

    /**
     * Each text in the settings becomes one or more lines through splitLines. All of them share
     * that text's width from the widths map, which is read when it is a Double or Float and is 0
     * otherwise. render adds this width to the font size as the line advance.
     */
    public FormattedText(TextFontSettings settings, TextStyle format) {
        this.lines = new GenericList<TextLine>();

        for (int i = 0; i < settings.getTexts().size(); i++) {
            double width = 0;
            if (TextFontSettingsHelper.getWidths(settings).containsKey(i)) {
                Object boxedWidth = TypeHelper.unbox(TextFontSettingsHelper.getWidths(settings).get_Item(i));
                if (boxedWidth != null) {
                    if (TypeHelper.isInstance(boxedWidth, Double.class))
                    {
                        width = TypeHelper.convertTo(boxedWidth, double.class);
                    }
                    else if (TypeHelper.isInstance(boxedWidth, Float.class))
                    {
                        width = ((Float) boxedWidth).floatValue();
                    }
                }
            }

            GenericList<String> splitedLines = splitLines((String) (settings.getTexts().get_Item(i)));

            for (String line : splitedLines) {
                this.lines.addItem(new TextLine(line, width));
            }

        }

        // The given format is stored, not copied, so the color, back color, font and size set
        // below also change the caller's object.
        this.textFormat = format;

        this.textFormat.setColor(PdfColor.fromAwtColor(settings.getSecondarySpec().getColor()));
        this.textFormat.setBackColor(PdfColor.fromAwtColor(settings.getSpec().getColor()));
        this.textFormat.setFont(settings.getFont());
        this.textFormat.setFontSize(settings.getFontSize());
    }

    /**
     * Returns a box from the origin to the largest right edge and top edge among the laid-out
     * pieces. It is 0 by 0 before any render, plus 2 in height when a background is set. The
     * result stays cached until setValue or render resets it.
     */
    @Override
    Rectangle3 getBounds() {
        if (cachedBounds == null) {
            double width = 0;
            double height = 0;
            for (Paragraph item : items) {
                double newWidth = item.getBounds().getWidth() + item.getPosition().getX();
                double newHeight = item.getPosition().getY() + item.getBounds().getHeight();

                if (newWidth > width) width = newWidth;
                if (newHeight > height) height = newHeight;
            }

            if (this.hasBackground) height += 2;

            cachedBounds = new Rectangle3(0, 0, width, height);
        }

        return cachedBounds;
    }

    /**
     * Creates an appearance stream attached to the page object, initializes its contents and sizes
     * its box to the page's media box.
     */
    protected AppearanceStream createCanvas(Page2 page) {
        AppearanceStream appearanceStream = AppearanceStream
                .create(TypeHelper.cast(page.getPageObject(), EngineObjectStore.class));

        initContents(appearanceStream.reference);
        appearanceStream.setBoundingBox(new Rectangle3(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight()));
        return appearanceStream;
    }

    /**
     * One value serves both as the target width for autoFit scaling and as the wrap limit for
     * layout and word breaking.
     */
    @Override
    public void setWidth(double value) {
        fixedWidth = value;
        wrapWidth = value;
    }

    /**
     * Affects only the vertical autoFit scale; layout itself never reads the height.
     */
    @Override
    public void setHeight(double value) {
        fixedHeight = value;
    }

    /**
     * One source line of text plus an extra amount added to the font size when render moves down
     * to the next line.
     */
    private static class TextLine {

        private String text;
        private double width;

        public TextLine(String text, double width) {
            this.text = text;
            this.width = width;
        }

        public TextLine(String text) {
            this.text = text;
            this.width = 0;
        }

        public String getText() {
            return text;
        }

        public double getWidth() {
            return width;
        }
    }

    /**
     * A piece of a line: its text, the whitespace measured before the next token, and an optional
     * font name. Only buildLineTokens sets the font name.
     */
    private static class TextToken {

        private String text = StringHelper.EMPTY;
        private String separator = StringHelper.EMPTY;

        final String getFontName()
        {
            return fontName;
        }
                /**
                 * When present and matched by a system font, render measures the token with this
                 * font instead of the paragraph's own.
                 */
                private String fontName;

        final void setFontName(String value)
        {
            fontName = value;
        }

        public TextToken(String text) {
            this.setText(text);
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Leaves text and separator empty; splitWords and wrapText set both fields directly.
         */
        public TextToken() {
        }
    }

}
