/*
 * Writes a text widget field with a single appearance stream. The constructor copies the value,
 * current text, font, color, maximum length and rich-text switch from the source node. It then
 * renders the current text into the stream one line at a time. getFlags adds bit 25 for rich text
 * on top of the base visibility bit. writeFieldBody writes the length limit, the value entries,
 * the text and a reference to the appearance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.fonttype.EmbeddedFont;

class TextField extends FormField {
    private static final int defaultFlags = 0;
    private final static byte fontSize = 12;
    /**
     * Bit position for the rich-text flag; 1 shifted left by 25 is 33554432.
     */
    private final static byte richTextBit = 25;
    /**
     * Text is split at either a line feed or a carriage return.
     */
    private static final char[] newlineChars = new char[] { '\n', '\r' };
    private final boolean richText;
    private final String value;
    private final DrRectangle bounds;
    private final DrColor textColor;
    private final int maxLength;
    private final String richValue;
    private FormXObject appearance;

    public TextField(PdfPage page, TextFormField node) {
        super(page, node);
        richText = node.isAlternate();
        value = node.getValue();
        bounds = node.getFont();
        textColor = node.getTextColor();
        maxLength = node.getMaxLength();
        richValue = node.getCurrentText();
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.text;
    }

    /**
     * Flags that specifies field is rich text.
     */
    @Override
    protected int getFlags() {
        // Shift binds tighter than OR. A hidden rich-text field therefore gives 0 | 33554432 | 1,
        // which is 33554433.
        return defaultFlags | (richText ? 1 : 0) << richTextBit | super.getFlags();
    }

    @Override
    protected void writeFieldBody(PdfWriter writer) {
        // Zero means no limit, and no /MaxLen entry is written.
        if (maxLength != 0) {
            writer.writeIntEntry("/MaxLen", maxLength);
        }
        // Rich fields write the value and a fixed style string only when the value is non-empty.
        // Plain fields always write the default appearance, and write the value only when it is
        // non-empty.
        if (richText) {
            if (value.length() != 0) {
                writer.writeStringEntry("", value);
                writer.writeStringEntry("", "font: 12pt Arial");
            }
        } else {
            writer.writeEncodedStringEntry("", buildDefaultAppearance(bounds, textColor), false);
            if (value.length() != 0) {
                writer.writeStringEntry("", value);
            }
        }
        // getText picks richValue for rich fields and value otherwise.
        writer.writeStringEntry("", getText());
        writer.writeString("");
        writer.beginDictionary();
        writer.writeSpaced("");
        writer.writeString(appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        appearance.writeContent(writer);
    }

    private void createAppearance() {
        appearance = new FormXObject(document);
        // The box sits at the origin with the field's size, matching the local coordinates used by
        // buildTextContent.
        appearance.setBBox(new Rectangle2(0, 0, getRect().getWidth(), getRect().getHeight()));
        MemoryStream2 stream = buildTextContent();
        appearance.setContentStream(stream);
    }

    private MemoryStream2 buildTextContent() {
        MemoryStream2 stream = new MemoryStream2();
        PdfPrimitiveWriter writer = new PdfPrimitiveWriter(stream);
        writeMarker(writer);
        writeColor(writer, textColor);
        EmbeddedFont embeddedFont = writeFontRef(writer, bounds);
        // Puts the first baseline one unit plus one font size below the top. For example, a height
        // of 20 and a size of 12 give 7.
        float position = getRect().getHeight() - bounds.getSize() - 1;
        writeTextMatrix(writer, position);
        String[] lines = StringHelper.split(richValue, newlineChars);
        float offset = 0;
        float lastOffset = 0;
        // offset falls by one font size per line, including empty lines, and each written line
        // moves by the distance from the last written line. With size 12 and lines "a", "", "b",
        // "a" moves by 0 and "b" moves by -24.
        for (int line = 0; line < lines.length; line++) {
            if (offset > getRect().getHeight()) {
                break;
            }
            if (TextUtils.isNotEmpty(lines[line])) {
                writePosition(writer, 0, offset - lastOffset);
                lastOffset = offset;
                writeTextValue(writer, lines[line], embeddedFont);
            }
            offset -= bounds.getSize();
        }
        writeEndMarker(writer);
        return stream;
    }

    public String getText() {
        return richText ? richValue : value;
    }
}
