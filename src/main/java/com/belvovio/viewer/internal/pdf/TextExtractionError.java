package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Details of errors which occurred during text extraction.
 */
public final class TextExtractionError {
    private String summary = StringHelper.EMPTY;

    void setSummary(String value) {
        summary = value;
    }

    private String description = StringHelper.EMPTY;

    void setDescription(String value) {
        description = value;
    }

    private final ContentErrorContext owner;

    /**
     * Gets error context.
     *
     * @return Value.
     */
    public ContentErrorContext getOwner() {
        return owner;
    }

    private String fontKey = StringHelper.EMPTY;

    /**
     * Gets key of font which is involved into error
     *
     * @return Value
     */
    public String getFontKey() {
        return fontKey;
    }

    void setFontKey(String value) {
        fontKey = value;
    }

    private String text = StringHelper.EMPTY;

    void setText(String value) {
        text = value;
    }

    private String fontName = StringHelper.EMPTY;

    /**
     * Gets name of font which is involved into error.
     *
     * @return Value
     */
    public String getFontName() {
        return fontName;
    }

    void setFontName(String value) {
        fontName = value;
    }

    /**
     * Buffer for formatting the error description
     */
    private TextBuilder buffer = new TextBuilder();

    /**
     * Description text is collected here until finish is called; after that this returns null.
     */
    TextBuilder getBuffer() {
        return this.buffer;
    }

    /**
     * Initializes a new instance of the {@link TextExtractionError} class.
     *
     * @param owner Context of this error
     */
    TextExtractionError(ContentErrorContext owner) {
        this.owner = owner;
    }

    /**
     * Completes the formatting.
     */
    void finish() {
        // Call this once, after all appending. It overwrites any description set earlier and drops
        // the buffer, so a second call fails on the null buffer.
        description = buffer.toString();
        buffer = null;
    }

    /**
     * Returns a {@link java.lang.String} that represents the current text extraction error.
     *
     * @return A {@link java.lang.String} that represents the current text extraction error.
     */
    @Override
    public String toString() {
        TextBuilder text = new TextBuilder();
        text.append("Text extraction error. Summary: ");
        text.append(summary);
        // The summary line ends with an explicit "\r\n", and every later line uses appendLine.
        // owner must be non-null here.
        text.append("\r\n");
        text.appendLine("Description:");
        text.appendLine(description);
        text.appendLine("Location:");
        text.appendLine(owner.toString());
        return text.toString();
    }
}
