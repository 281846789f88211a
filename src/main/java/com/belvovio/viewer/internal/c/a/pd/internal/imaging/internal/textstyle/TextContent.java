package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// Represents the text editor content for the TYSH tag.
/// </summary>
public final class TextContent extends PaintFactory {
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public TextContent(Dictionary2<String, Object> dict) {
        super(dict);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextContent"/> class.
    /// </summary>
    public TextContent() {
        // The default text ends in a carriage return; the 5 characters of "Text\r" match the
        // single run of length 5 that ParagraphRun creates by default.
        this.setText("Text\r");
    }

    /// <summary>
    /// Gets the text.
    /// </summary>
    /// <value>The text.</value>
    public final String getText() {
        // Read path: the raw value is converted to bytes, unescaped, then decoded to a String. It
        // must stay paired with the serializeKey and formatLine steps in setText.
        String text = PdfSerializer.decodeText(PdfSerializer.unescapeBytes(TypeHelper.convert(getValue(Object.class, "Text"), byte[].class)));
        return text;
    }

    /// <summary>
    /// Sets the text.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setText(String value) {
        setValue("Text", PdfSerializer.formatLine(PdfSerializer.serializeKey(value)));
    }
}
