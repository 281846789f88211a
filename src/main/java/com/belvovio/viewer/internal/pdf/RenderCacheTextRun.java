package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

/**
 * Aggregation structure for rendered caches text run.
 */
class RenderCacheTextRun extends BaseElement {
    /**
     * Text to display.
     */
    private String text;

    /**
     * Gets the text to display.
     *
     * @return The text to display.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Sets the text to display.
     *
     * @param value The text to display.
     */
    public final void setText(String value) {
        // A null value is ignored, so the previous text is kept.
        if (value == null) return;
        this.text = value;
    }

    /**
     * The name of font to use.
     */
    private String fontName;

    /**
     * Gets the name of font to use.
     *
     * @return The name of font to use.
     */
    public final String getFontName() {
        return fontName;
    }

    /**
     * Sets the name of font to use.
     *
     * @param value The name of font to use.
     */
    private void setFontName(String value) {
        fontName = value;
    }


    /**
     * The font size.
     */
    private int fontSize;

    /**
     * Sets the font size.
     *
     * @param value The font size.
     */
    private void setFontSize(int value) {
        fontSize = value;
    }

    /**
     * Left position.
     */
    private double left;

    /**
     * Gets the left position.
     *
     * @return The left position.
     */
    public final double getLeft() {
        return left;
    }

    /**
     * Sets the left position.
     *
     * @param value The left position.
     */
    private void setLeft(double value) {
        left = value;
    }

    /**
     * Top position.
     */
    private double top;

    /**
     * Gets the top position.
     *
     * @return The top position.
     */
    public final double getTop() {
        return top;
    }

    /**
     * Sets the top position.
     *
     * @param value The top position.
     */
    private void setTop(double value) {
        top = value;
    }

    /**
     * The color.
     */
    private DrColor color;

    /**
     * Gets the color.
     *
     * @return The color.
     */
    public final DrColor getColor() {
        return color;
    }

    /**
     * Sets the color.
     *
     * @param value The color.
     */
    private void setColor(DrColor value) {
        color = value;
    }

    /**
     * The font family.
     */
    private String fontFamily;

    /**
     * Gets the font family.
     *
     * @return The font family.
     */
    public final String getFontFamily() {
        return fontFamily;
    }

    /**
     * Sets the font family.
     *
     * @param value The font family.
     */
    private void setFontFamily(String value) {
        fontFamily = value;
    }


    /**
     * Defines, whether font is bold.
     */
    private boolean bold;

    /**
     * Gets whether font is bold.
     *
     * @return Whether font is bold.
     */
    public final boolean isBold() {
        return bold;
    }

    /**
     * Sets whether font is bold.
     *
     * @param value Whether font is bold.
     */
    private void setBold(boolean value) {
        bold = value;
    }

    /**
     * Defines, whether font is italic.
     */
    private boolean italic;

    /**
     * Gets whether the font is italic.
     *
     * @return Whether the font is italic.
     */
    public final boolean isItalic() {
        return italic;
    }

    /**
     * Sets whether the font is italic.
     *
     * @param value Whether the font is italic.
     */
    private void setItalic(boolean value) {
        italic = value;
    }

    /**
     * Spacing between characters.
     */
    private double spacing;

    /**
     * Gets the spacing between characters.
     *
     * @return The spacing between characters.
     */
    public final double getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing between characters.
     *
     * @param value The spacing between characters.
     */
    private void setSpacing(double value) {
        spacing = value;
    }

    /**
     * Segment text.
     */
    private String segmentText;

    /**
     * Sets the segment text.
     *
     * @param value The segment text.
     */
    private void setSegmentText(String value) {
        segmentText = value;
    }

    /**
     * Initializes a new instance of the {@link RenderCacheTextRun} class.
     */
    public RenderCacheTextRun() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepClone() {
        RenderCacheTextRun clone = (RenderCacheTextRun) super.deepClone();
        clone.setText(getText());
        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void applyData(ParseContext context, XmlNode2 node) {
        // Base data is applied first and the text is set before parsing, since parseRunProperties
        // reads it through getText.
        super.applyData(context, node);
        setText(context.getNonEmptyText(node));
        parseRunProperties();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    BaseElement newInstance() {
        return new RenderCacheTextRun();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getTagName() {
        return "renderCache.textRun";
    }

    /**
     * Parses the text run properties.
     */
    private void parseRunProperties() {
        // The text holds the run as delimiter-separated tokens. The first token is read forward
        // and gives the font name length. The rest is read backward from the end: segment text,
        // spacing, italic, bold, family, blue, green, red, top, left, font size. The font name is
        // whatever lies between the first token and the font size. Quoted tokens may contain
        // delimiters. For example, the tokens 5, Arial, 12, 1500, 2000, 0, 0, 255, "Arial", 1, 0,
        // 250, Hello give font size 12, left 1.5, top 2.0, colour (0, 0, 255), family Arial, bold
        // flag 1, italic flag 0, spacing 0.25 and segment Hello.
        if (StringHelper.isNullOrEmpty(getText())) {
            // Null or empty text leaves every property at its default.
            return;
        }

        int index = 0;
        int nameStart = index;
        int[] position = new int[]{index};
        // Afterwards nameStart points just past the delimiter that ends the length token.
        int nameLength = IntParser.parse(readToken(getText(), nameStart, position));
        nameStart = position[0];
        index = getText().length() - 1;
        position = new int[]{index};
        setSegmentText(readTokenBackward(getText(), position));
        index = position[0];
        index = index;
        position = new int[]{index};
        // Spacing, top and left are stored in thousandths, so 250 gives 0.25.
        setSpacing(IntParser.parse(readTokenBackward(getText(), position)) / 1000.0);
        index = position[0];
        index = index;
        position = new int[]{index};
        setItalic(ValueConverter.convert(IntParser.parse(readTokenBackward(getText(), position))));
        index = position[0];
        index = index;
        position = new int[]{index};
        setBold(ValueConverter.convert(IntParser.parse(readTokenBackward(getText(), position))));
        index = position[0];
        index = index;
        position = new int[]{index};
        // Surrounding double quotes are stripped, so a quoted "Arial" becomes Arial.
        setFontFamily(StringHelper.trimEnd(StringHelper.trimStart(readTokenBackward(getText(), position), new char[]{'\"'}), new char[]{'\"'}));
        index = position[0];
        index = index;
        position = new int[]{index};
        int blue = IntParser.parse(readTokenBackward(getText(), position));
        index = position[0];
        index = index;
        position = new int[]{index};
        int green = IntParser.parse(readTokenBackward(getText(), position));
        index = position[0];
        index = index;
        position = new int[]{index};
        int red = IntParser.parse(readTokenBackward(getText(), position));
        index = position[0];
        index = index;
        // Blue comes first because tokens are read backward, but the constructor still takes red,
        // green, blue.
        setColor(new DrColor(red, green, blue));
        position = new int[]{index};
        setTop(IntParser.parse(readTokenBackward(getText(), position)) / 1000.0);
        index = position[0];
        index = index;
        position = new int[]{index};
        setLeft(IntParser.parse(readTokenBackward(getText(), position)) / 1000.0);
        index = position[0];
        index = index;
        position = new int[]{index};
        setFontSize(IntParser.parse(readTokenBackward(getText(), position)));
        index = position[0];
        // The stated length is clamped to the span before the font size token. With the name
        // starting at 2 and the cursor at 6, the span is 6 - 2 + 1 = 5, so a stated length of 9
        // would be cut to 5.
        nameLength = MathHelper.min(nameLength, index - nameStart + 1);

        setFontName(StringHelper.substring(getText(), nameStart, nameLength));
    }

    /**
     * Reads the text token.
     *
     * @param text       The text.
     * @param startIndex The index to start reading at.
     * @param index      Receives the index after the token.
     * @return The read token.
     */
    private String readToken(String text, int startIndex, int[] index) {
        // A delimiter inside double quotes does not end the token. On return, index holds the
        // position just past the character where scanning stopped.
        index[0] = startIndex;
        TextBuilder builder = new TextBuilder();
        boolean quoted = false;
        char current = 0;
        for (int i = startIndex; i < text.length(); ++i) {
            index[0] = i;
            current = getText().charAt(i);
            if (current == '\"') {
                quoted = !quoted;
            }
            if (Char.isDelimiter(current) && !quoted) {
                break;
            }
            builder.append(current);
        }
        ++index[0];
        return builder.toString();
    }

    /**
     * Reads the text tokens fraction backwards.
     *
     * @param text  The text.
     * @param index The index.
     * @return The read token.
     */
    private String readTokenBackward(String text, int[] index) {
        // Scans back from index to the nearest unquoted delimiter and returns the characters after
        // it, up to index inclusive. Index is then left one before that delimiter, ready for the
        // next call.
        int start = index[0];
        char current = 0;
        boolean quoted = false;
        for (int i = index[0]; i >= 0; --i) {
            start = i;
            current = getText().charAt(i);
            if (current == '\"') {
                quoted = !quoted;
            }
            if (!Char.isDelimiter(current) || quoted) {
                continue;
            }
            break;
        }
        text = StringHelper.substring(text, start + 1, index[0] - start);
        start--;
        index[0] = start;
        return text;
    }
}
