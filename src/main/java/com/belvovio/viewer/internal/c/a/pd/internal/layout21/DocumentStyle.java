package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.FontSize;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.HashMap;
import java.util.Map;

/*
* Current style of the document
*/

public class DocumentStyle {
    /*
    * All options which length parameters may have
    */

    Map<String, Float> lengths = new HashMap<String, Float>();
    /*
    * Font name
    */
    public static final String DEFAULT_FONT_NAME = "Times New Roman";
    /*
    * Normal font size
    */
    public static final float NORMAL_SIZE = FontSize.Normalsize.getPointSize();

    /**
     * Kept as a field outside the lengths map, so setLength("baselineskip", ...) does not change
     * it. initDefaults sets it to 24.5.
     */
    public float baselineSkip;
    /**
     * Starts at 0 and changes only through setExtraSpace.
     */
    private float extraSpace; /*
    * Default value of Mode A
    */

    public static final int DEFAULT_MODE_A = 0;/*
    * Default value of Mode B
    */

    public static final int DEFAULT_MODE_B = 0;/*
    * Default value of Mode C
    */

    public static final int DEFAULT_MODE_C = 0; /*
    * Default paper width
    */
    private static final float DEFAULT_PAPER_WIDTH = 597.0f;/*
    * Default paper height
    */
    private static final float DEFAULT_PAPER_HEIGHT = 845.0f;/*
    * Default text height
    */
    private static final float DEFAULT_TEXT_HEIGHT = 550.0f;/*
    * Default text width
    */
    private static float defaultTextWidth = 345.0f;/*
    * Default horizontal offset
    */
    private static final float DEFAULT_HOFFSET = 0; /*
    * Default vertical offset
    */
    private static final float DEFAULT_VOFFSET = 0;/*
    * Default side margin
    */
    private static final float DEFAULT_ODD_SIDE_MARGIN = 62.0f;/*
    * Default top margin
    */
    private static final float DEFAULT_TOP_MARGIN = 16.0f;/*
    * Default header height
    */
    private static final float DEFAULT_HEAD_HEIGHT = 12.0f;/*
    * Default header separation
    */
    private static final float DEFAULT_HEAD_SEP = 25.0f;/*
    * Default paragraph indent in LaTeX
    */
    private static final float DEFAULT_PAR_INDENT = 15.0f; /*
    * Default left indent
    */
    private static final float DEFAULT_LEFT_INDENT = 0.0f; /*
    * Line spacing factor
    */
    private static final float LINE_SPACING_FACTOR = 1.5f;
    /*
    * Map of current colors of this document
    */
    private Map<String, Color2> colors = new HashMap<String, Color2>();
    /*
    * Current context style
    */
    private TextStyle contextStyle;
    /*
    * Current main font
    */
    private String mainFontName = "Latin Modern Roman";
    /*
    * Current symbol font
    */
    private String symbolFontName = "Computer Modern Roman";
    /*
    * Text font name
    */
    private String textFontName = "Times New Roman";
    /*
    * Current vertical offset when printing
    */
    private float offsetY;
    /*
    * Mode of current line space
    */
    private ParserContext.LineSpacing lineSpaceMode = null;

    /*
    * Creates a document style with default LaTeX values and fonts
    */
    DocumentStyle(TextStyle style) {
        //
        // Create the defaults then
        //
        initDefaults();
        // The lengths are filled before the style is checked because they do not depend on it.
        LatexUtils.requireValue(style, "style");
        // Must be assigned before setColor below, which writes the color into contextStyle.
        contextStyle = style;
        // Default color is black
        setColor(Color2.BLACK);
        // Declares the eight basic names that setColorByName accepts. Any name outside this set
        // that was never passed to defineColor throws there.
        initColors();
        //
        // Create the context font and style
        //
        contextStyle.setContextFont(new FormulaFont(symbolFontName, 0, NORMAL_SIZE));
        // These fonts are built from the name fields as they stand now. Changing a name field
        // later does not rebuild them.
        contextStyle.setFont(new Font2(mainFontName, NORMAL_SIZE, 0));
        contextStyle.setSpecSymbolFont(new Font2(textFontName, NORMAL_SIZE, 0));
    }

    /*
    * Gets the width of the paper
    */
    float getPaperWidth() {
        // Every length getter throws NullPointerException on unboxing if its key was never set.
        // initDefaults sets every key these accessors use.
        return getLength("paperwidth");
    }

    /*
    * Sets the width of the paper
    */
    void setPaperWidth(float value) {
        setLength("paperwidth", value);
    }

    /*
    * Gets the height of the paper
    */
    float getPaperHeight() {
        return getLength("paperheight");
    }

    /*
    * Sets the height of the paper
    */
    void setPaperHeight(float value) {
        setLength("paperheight", value);
    }

    /*
    * Gets the width of the text
    */
    float getTextWidth() {
        return getLength("textwidth");
    }

    /*
    * Sets the width of the text
    */
    void setTextWidth(float value) {
        setLength("textwidth", value);
    }

    /*
    * Gets the height of the text
    */
    float getTextHeight() {
        return getLength("textheight");
    }

    /*
    * Sets the height of the text
    */
    void setTextHeight(float value) {
        setLength("textheight", value);
    }

    /*
    * Gets horizontal offset
    */
    float getHOffset() {
        return getLength("hoffset");
    }

    /*
    * Sets horizontal offset
    */
    void setHOffset(float value) {
        setLength("hoffset", value);
    }

    /*
    * Gets vertical offset
    */
    float getVOffset() {
        return getLength("voffset");
    }

    /*
    * Sets vertical offset
    */
    void setVOffset(float value) {
        setLength("voffset", value);
    }

    /*
    * Gets odd side margin in LaTeX
    */
    float getOddSideMargin() {
        return getLength("oddsidemargin");
    }

    /*
    * Sets odd side margin
    */
    void setOddSideMargin(float value) {
        setLength("oddsidemargin", value);
    }

    /*
    * Gets even side margin
    */
    float getEvenSideMargin() {
        return getLength("evensidemargin");
    }

    /*
    * Sets even side margin
    */
    void setEvenSideMargin(float value) {
        setLength("evensidemargin", value);
    }

    /*
    * Gets top margin
    */
    float getTopMargin() {
        return getLength("topmargin");
    }

    /*
    * Sets top margin
    */
    void setTopMargin(float value) {
        setLength("topmargin", value);
    }

    /*
    * Gets header height
    */
    float getHeadHeight() {
        return getLength("headheight");
    }

    /*
    * Sets header height
    */
    void setHeadHeight(float value) {
        setLength("headheight", value);
    }

    /*
    * Gets header separation
    */
    float getHeadSep() {
        return getLength("headsep");
    }

    /*
    * Sets header separation
    */
    void setHeadSep(float value) {
        setLength("headsep", value);
    }

    /*
    * Gets left edge of the text in the document
    */
    float getLeftEdge() {
        // Adds a fixed 72.27 offset. With defaults this is 72.27 + 0 + 62 = 134.27.
        return 72.27f + getHOffset() + getOddSideMargin();
    }

    /*
    * Gets top edge of the text in the document
    */
    float getTopEdge() {
        // With defaults this is 72.27 + 0 + 12 + 25 + 16 = 125.27.
        return 72.27f + getVOffset() + getHeadHeight() + getHeadSep() + getTopMargin();
    }

    /*
    * Gets the context color
    */
    Color2 getColor() {
        return contextStyle.getColor();
    }

    /*
    * Sets the context color
    */
    void setColor(Color2 color) {
        // The color lives in the context style, so replacing the context style also replaces the
        // current color.
        contextStyle.setColor(color);
    }

    /*
    * Sets the context style
    */
    void setContextStyle(TextStyle style) {
        LatexUtils.requireValue(style, "contextStyle");
        // All color, inline-math and font accessors read through contextStyle, so after this call
        // they report the new style's values.
        this.contextStyle = style;
    }

    /*
    * Gets Inline Math property
    */
    boolean isInlineMath() {
        return contextStyle.isInlineMath();
    }

    /*
    * Sets Inline Math property
    */
    void setInlineMath(boolean inlineMath) {
        contextStyle.setInlineMath(inlineMath);
    }

    /*
    * Gets line spacing (always 1.5)
    */
    float getLineSpacing() {
        return LINE_SPACING_FACTOR;
    }

    /*
    * Gets the main current font name
    */
    String getMainFontName() {
        return mainFontName;
    }

    /*
    * Sets main font name
    */
    void setMainFontName(String name) {
        LatexUtils.requireValue((Object) name, "fontName");
        this.mainFontName = name;
    }

    /*
    * Get current symbol font name
    */
    String getSymbolFontName() {
        return symbolFontName;
    }

    /*
    * Set symbol font name
    */
    void setSymbolFontName(String name) {
        LatexUtils.requireValue((Object) name, "fontName");
        symbolFontName = name;
    }

    /*
    * Get current symbol font
    */
    FormulaFont getSymbolFont() {
        // Built fresh on every call from the symbol font name and the normal size. Any size set on
        // the context font is ignored.
        return new FormulaFont(symbolFontName, 0, NORMAL_SIZE);
    }

    /*
    * Gets the Y offset of the context style
    */
    float getOffsetY() {
        return offsetY;
    }

    /*
    * Sets the Y offset of the context style
    */
    void setOffsetY(float offsetY) {
        LatexUtils.requireValue(offsetY, "offsetY");
        this.offsetY = offsetY;
    }

    /*
    * Gets the current line space mode
    */
    ParserContext.LineSpacing getLineSpaceMode() {
        return lineSpaceMode;
    }

    /*
    * Sets the current line space mode by ParserContext.LineSpacing type
    */
    void setLineSpaceMode(ParserContext.LineSpacing lineSpaceMode) {
        this.lineSpaceMode = lineSpaceMode;
    }

    /*
    * Gets the name of the math font from the context style
    */
    String getMathFontName() {
        return contextStyle.getFontName();
    }

    /*
    * Sets the name of the math font of the context style
    */
    void setMathFontName(String name) {
        Font2 font = contextStyle.getFont();
        // A new Font2 replaces the old one and keeps its size and style. The previous object is
        // left unchanged.
        contextStyle.setFont(new Font2(name, font.getSize(), font.getStyle()));
    }

    /*
    * Gets the math font style from the context style
    */
    int getMathFontStyle() {
        return contextStyle.getFontStyle();
    }

    /*
    * Sets the math font style of the context style
    */
    void setMathFontStyle(int style) {
        Font2 font = contextStyle.getFont();
        contextStyle.setFont(new Font2(font.getFamily(), font.getSize(), style));
    }

    /*
    * Gets the spec symbol font style from the context style
    */
    int getSpecSymbolFontStyle() {
        return contextStyle.getSpecSymbolFontStyle();
    }

    /*
    * Sets the spec symbol  font style of the context style
    */
    void setSpecSymbolFontStyle(int style) {
        Font2 font = contextStyle.getSpecSymbolFont();
        contextStyle.setSpecSymbolFont(new Font2(font.getFamily(), font.getSize(), style));
    }

    /*
    * Gets the text font
    */
    Font2 getTextFont() {
        return contextStyle.getContextFontFace();
    }

    /*
    * Gets the name of the text font from the context style
    */
    String getTextFontName() {
        return contextStyle.getContextFontName();
    }

    /*
    * Gets text font size
    */
    float getTextFontSize() {
        return contextStyle.getContextFontSize();
    }

    /*
    * Gets text font style
    */
    int getTextFontStyle() {
        return contextStyle.getContextFontStyle();
    }

    /*
    * Gets spec symbol font
    */
    Font2 getSpecSymbolFont() {
        return contextStyle.getSpecSymbolFont();
    }

    /*
    * Gets horizontal size of the page
    */
    float getHSize() {
        return getLength("hsize");
    }

    /*
    * Sets horizontal size of the page
    */
    void setHSize(float value) {
        setLength("hsize", value);
    }

    /*
    * Gets vertical size of the page
    */
    float getVSize() {
        return getLength("vsize");
    }

    /*
    * Sets vertical size of the page
    */
    void setVSize(float value) {
        setLength("vsize", value);
    }

    /*
    * Gets the left indent
    */
    float getLeftIndent() {
        return getLength("leftindent");
    }

    /*
    * Sets the left indent
    */
    void setLeftIndent(float value) {
        setLength("leftindent", value);
    }

    /*
    * Gets the paragraph indent
    */
    float getParIndent() {
        return getLength("parindent");
    }

    /*
    * Sets the paragraph indent
    */
    void setParIndent(float value) {
        setLength("parindent", value);
    }

    /*
    * Gets the spacing between consecutive paragraphs
    */
    float getParSkip() {
        return getLength("parskip");
    }

    /*
    * Sets the spacing between consecutive paragraphs
    */
    void setParSkip(float value) {
        setLength("parskip", value);
    }

    /*
    * Gets the baseline skip
    */
    float getBaselineSkip() {
        return baselineSkip;
    }

    /*
    * Gets the extra space
    */
    float getExtraSpace() {
        return extraSpace;
    }

    /*
    * Gets the context style
    */
    TextStyle getContextStyle() {
        return contextStyle;
    }

    /*
    * Returns the current context font
    */
    FormulaFont getContextFont() {
        return contextStyle.getContextFont();
    }

    /*
    * Gets the name of the text font
    */
    String getDefaultTextFontName() {
        return textFontName;
    }

    /*
    * Sets the name of the text font
    */
    void setDefaultTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    /*
    * Declares a named color
    */
    void defineColor(String name, Color2 color) {
        LatexUtils.requireValue((Object) name, "name");
        LatexUtils.requireValue(color, "color");
        // An existing name is overwritten. Names are matched case-sensitively.
        colors.put(name, color);
    }

    /*
    * Returns the specified color by its name
    */
    Color2 getNamedColor(String colorName) {
        LatexUtils.requireValue((Object) colorName, "colorName");
        // Returns null for an undeclared name, whereas setColorByName throws.
        return colors.get(colorName);
    }

    Map<String, Color2> getColors() {
        // Returns a copy of the map, so changes to it do not affect the declared colors. The
        // Color2 values themselves are shared.
        return new HashMap<String, Color2>(colors);
    }

    /*
    * Indicate whether Point is at indent origin (at the current paragraph indent level)
    */
    boolean isAtIndentOrigin(PointF2 point) {
        LatexUtils.requireValue(point, "point");
        // True only at (parindent, 0), for example (15, 0) with the defaults. Both coordinates are
        // compared with FloatHelper.areEqual rather than ==.
        return FloatHelper.areEqual(point.x, getParIndent()) &&
                FloatHelper.areEqual(point.y, 0.0f);
    }

    void setContextStyle2(TextStyle style) {
        LatexUtils.requireValue(style, "contextStyle");
        this.contextStyle = style;
    }

    void setExtraSpace(float value) {
        extraSpace = value;
    }

    public void setSpecSymbolFontName(String name) {
        Font2 oldFont = contextStyle.getSpecSymbolFont();
        Font2 newFont = new Font2(name, oldFont.getSize(), oldFont.getStyle());

        contextStyle.setSpecSymbolFont(newFont);
    }

    void setSpecSymbolFontSize(float size) {
        Font2 oldFont = contextStyle.getSpecSymbolFont();
        Font2 newFont = new Font2(oldFont.getFamily(), size, oldFont.getStyle());

        contextStyle.setSpecSymbolFont(newFont);
    }

    void setContextFontName(String name, boolean rebuild) {
        LatexUtils.requireValue((Object) name, "textFontName");
        FormulaFont contextFont = contextStyle.getContextFont();
        // The context font is changed in place, so every holder of this FormulaFont sees the new
        // family.
        contextFont.setFontFamily(name);

        //Rebuild if need
        if (rebuild)
            contextFont.rebuildFont();
    }

    void setContextFontSize(float size, boolean rebuild) {
        FormulaFont contextFont = contextStyle.getContextFont();
        // Must run before setFontSize, because it compares the old size with the new one and
        // resolves a matching style only when they differ. With rebuild true, the font can be
        // rebuilt twice: once for the style and once below.
        applyFontSize(size, contextFont, rebuild);
        contextFont.setFontSize(size);

        //Rebuild if need
        if (rebuild)
            contextFont.rebuildFont();
    }

    void setContextFontStyle(int style, boolean rebuild) {
        FormulaFont contextFont = contextStyle.getContextFont();
        contextFont.setFontStyle(style);

        //Rebuild if need
        if (rebuild)
            contextFont.rebuildFont();
    }

    void setColorByName(String colorName) {
        LatexUtils.requireValue((Object) colorName, "colorName");
        // Only names declared through initColors or defineColor pass this check.
        if (!colors.containsKey(colorName))
            throw new IllegalStateException("Document can't use specified color: " + colorName);

        setColor(colors.get(colorName));
    }

    /*
    * Fills LaTeX default document style parameters
    */
    private void initDefaults() {
        setLength("paperwidth", DEFAULT_PAPER_WIDTH);
        setLength("paperheight", DEFAULT_PAPER_HEIGHT);
        setLength("textwidth", defaultTextWidth);
        setLength("textheight", DEFAULT_TEXT_HEIGHT);
        setLength("hoffset", DEFAULT_HOFFSET);
        setLength("voffset", DEFAULT_VOFFSET);
        setLength("oddsidemargin", DEFAULT_ODD_SIDE_MARGIN);
        // Even pages start with the same margin as odd ones.
        setLength("evensidemargin", DEFAULT_ODD_SIDE_MARGIN);
        setLength("topmargin", DEFAULT_TOP_MARGIN);
        setLength("headheight", DEFAULT_HEAD_HEIGHT);
        setLength("headsep", DEFAULT_HEAD_SEP);
        // hsize and vsize start equal to textwidth and textheight but are separate entries, so
        // setting one does not update the other.
        setLength("hsize", defaultTextWidth);
        setLength("vsize", DEFAULT_TEXT_HEIGHT);
        setLength("leftindent", DEFAULT_LEFT_INDENT);
        setLength("parindent", DEFAULT_PAR_INDENT);
        setLength("parskip", 0.0f);

        baselineSkip = 24.5f;
        // Starts at the same value that applyLineSpacing sets for single spacing.
        offsetY = LINE_SPACING_FACTOR;
    }

    float getLength(String name) {
        // Keys are case-sensitive. An unknown key yields null, which fails when unboxed to float.
        return lengths.get(name);
    }

    void setLength(String name, float value) {
        lengths.put(name, value);
    }

    /*
    * Initialize basic colors
    */
    private void initColors() {
        defineColor("black", Color2.BLACK);
        defineColor("red", Color2.RED);
        defineColor("blue", Color2.BLUE);
        defineColor("white", Color2.WHITE);
        defineColor("green", Color2.GREEN);
        // The name "cyan" maps to Color2.LIGHT_BLUE.
        defineColor("cyan", Color2.LIGHT_BLUE);
        defineColor("magenta", Color2.MAGENTA);
        defineColor("yellow", Color2.YELLOW);
    }

    /*
    * Apply current spacing mode
    */
    public void applyLineSpacing() {
        // Each mode is applied once. Every handled branch resets lineSpaceMode to null, so a
        // second call does nothing until a new mode is set.
        if (lineSpaceMode == null)
            return;

        float lineSpacing = getLineSpacing();
        //Apply single line space
        if (this.lineSpaceMode == ParserContext.LineSpacing.SingleSpace) {
            setOffsetY(lineSpacing);
            this.lineSpaceMode = null;
            return;
        }

        //Apply double line space
        if (this.lineSpaceMode == ParserContext.LineSpacing.DoubleSpace) {
            // Uses the symbol font size. For example, with size 10, double spacing sets offsetY to
            // 10 and one-and-a-half sets it to 5.
            setOffsetY(getSymbolFont().getFontSize());
            this.lineSpaceMode = null;
            return;
        }

        //Apply one and a half line space
        if (this.lineSpaceMode == ParserContext.LineSpacing.OneHalfSpace) {
            setOffsetY(getSymbolFont().getFontSize() / 2);
            this.lineSpaceMode = null;
            return;
        }

        // Any other mode throws here and, unlike the handled modes, stays set.
        throw new ArgumentException3("LineSpace type is not maintained!");
    }

    private void applyFontSize(float size, FormulaFont contextFont, boolean rebuild) {
        // Sizes are compared with a tolerance, and an equal size leaves the style untouched. The
        // size is truncated to int for the lookup, so 10.95 is resolved as 10.
        if (FloatHelper.areEqual(contextFont.getFontSize(), size))
            return;

        // Resolve the font style matching the requested size
        setContextFontStyle(com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils.resolveFontStyle(contextFont.getFontFamily(), (int) size), rebuild);
    }
}
