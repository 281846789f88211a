/*
 * Maps TextElement4 text fields to a TextField object and back by overriding FieldConverter's
 * hooks. On writing, writeContent puts scalar settings into attributes, and writeStyle nests the
 * size, value text, plain text and default font as child objects. On reading, createModel supplies
 * a new TextElement4. readContent applies each field to the element it is given only when the
 * reader finds that field, so absent fields leave the element's current values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

/**
 * Serializer for text fields.
 */
public class TextFieldSerializer extends FieldConverter {
    @Override
    protected String getTypeName() {
        return "TextField";
    }

    @Override
    public boolean isSupported(Element2 element) {
        // Only TextElement4 instances are accepted, and the casts in the other methods rely on
        // this.
        return TypeHelper.isInstance(element, TextElement4.class);
    }

    @Override
    protected void writeContent(TextElement2 element, ObjectWriter2 writer) {
        TextElement4 textField = TypeHelper.cast(element, TextElement4.class);
        // These attribute names match the ones readContent looks up.
        writer.getWriter().writeValue("IsRichText", textField.isUseAlternate());
        writer.getWriter().writeValue("MaxLength", textField.getLineCount());
        writer.getWriter().writeValue("FontColor", textField.getAlignment());
        writer.getWriter().writeValue("IsMultiline", textField.isWordWrap());
        writer.getWriter().writeValue("LineHeight", textField.getRotation());
    }

    @Override
    protected void writeStyle(TextElement2 element, ObjectWriter2 writer) {
        TextElement4 textField = TypeHelper.cast(element, TextElement4.class);
        // Value and PlainText become element text through the String overload. DefaultFont goes
        // through the TextFontMetrics overload, which can store the font's bytes as a resource.
        writer.getWriter().writeObject("Size", textField.getPosition().copy());
        writer.getWriter().writeObject("Value", textField.getText());
        writer.getWriter().writeObject("PlainText", textField.getActiveText());
        writer.getWriter().writeObject("DefaultFont", textField.getFont());
    }

    @Override
    protected void readContent(TextElement2 element, GraphicsStateReader reader) {
        // Each field is read in its own block so that its out array and result flag stay local; a
        // failed read leaves the matching property unchanged.
        TextElement4 textField = TypeHelper.cast(element, TextElement4.class);
        {
            boolean isRichText;
            boolean isRichText_result = false;
            boolean[] isRichText_out = new boolean[1];
            isRichText_result = reader.readBoolean("IsRichText", isRichText_out);
            isRichText = isRichText_out[0];
            if (isRichText_result) {
                textField.setUseAlternate(isRichText);
            }
        }
        {
            int maxLength;
            boolean maxLength_result = false;
            int[] maxLength_out = new int[1];
            maxLength_result = reader.readInt("MaxLength", maxLength_out);
            maxLength = maxLength_out[0];
            if (maxLength_result) {
                // MaxLength is applied through setLineCount, the same property writeContent writes
                // it from.
                textField.setLineCount(maxLength);
            }
        }
        {
            Color2 fontColor = null;
            boolean fontColor_result = false;
            Color2[] fontColor_out = new Color2[1];
            fontColor_result = reader.readColor("FontColor", fontColor_out);
            fontColor = fontColor_out[0];
            if (fontColor_result) {
                textField.setFontColor(fontColor);
            }
        }
        {
            boolean isMultiline;
            boolean isMultiline_result = false;
            boolean[] isMultiline_out = new boolean[1];
            isMultiline_result = reader.readBoolean("IsMultiline", isMultiline_out);
            isMultiline = isMultiline_out[0];
            if (isMultiline_result) {
                textField.setWordWrap(isMultiline);
            }
        }
        {
            float lineHeight;
            boolean lineHeight_result = false;
            float[] lineHeight_out = new float[1];
            lineHeight_result = reader.readFloat("LineHeight", lineHeight_out);
            lineHeight = lineHeight_out[0];
            if (lineHeight_result) {
                textField.setLineHeight(lineHeight);
            }
        }
        {
            SizeF2 size = new SizeF2();
            boolean size_result;
            // The out slot is seeded with a fresh SizeF2 so it is not null before the read, and
            // setPosition receives a copy rather than the local instance.
            SizeF2[] size_out = new SizeF2[]{size};
            size_result = reader.readSize("Size", size_out);
            size_out[0].copyTo(size);
            if (size_result) {
                textField.setPosition(size.copy());
            }
        }
        {
            String value = null;
            boolean value_result;
            String[] value_out = new String[1];
            // Value and PlainText are read with readStringOrDefault, and the text is applied only
            // when the reader reports true.
            value_result = reader.readStringOrDefault("Value", value_out);
            value = value_out[0];
            if (value_result) {
                textField.setText(value);
            }
        }
        {
            String plainText = null;
            boolean plainText_result;
            String[] plainText_out = new String[1];
            plainText_result = reader.readStringOrDefault("PlainText", plainText_out);
            plainText = plainText_out[0];
            if (plainText_result) {
                textField.setActiveText(plainText);
            }
        }
        {
            TextFontMetrics font = null;
            boolean font_result = false;
            TextFontMetrics[] font_out = new TextFontMetrics[1];
            font_result = reader.readFont("DefaultFont", font_out);
            font = font_out[0];
            if (font_result) {
                // A font that is found replaces the element's font as a whole.
                textField.setFont(font);
            }
        }
    }

    @Override
    protected TextElement2 createModel() {
        // Creating a TextElement4, the type that isSupported accepts, keeps the casts in
        // readContent valid for models made here.
        return new TextElement4();
    }
}
