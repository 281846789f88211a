/*
 * Handles text-field elements (ValueTagN) for the shape writer. It writes their properties in two
 * groups, a general group and a text group, and reads all of them back in a single pass. Each
 * property is read back under the same name it was written with, and is applied only when present,
 * so a missing entry leaves the element's current value unchanged. createObject supplies an empty
 * ValueTagN.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ElementNode;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagN;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.SizeF;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

class TextFieldHandler extends ShapeWriter {
    @Override
    protected String getTypeName() {
        // The type name this handler reports for text fields.
        return "TextField";
    }

    @Override
    public boolean accepts(Comparison element) {
        // Matches only elements that TypeHelper recognises as ValueTagN.
        return TypeHelper.isType(element, ValueTagN.class);
    }

    @Override
    protected void writeProperties(ElementNode node, Writer2 writer) {
        // The node must be a ValueTagN for this cast. Five scalar properties are written here, and
        // readProperties reads them back under these exact names.
        ValueTagN textField = TypeHelper.cast(node, ValueTagN.class);
        writer.getProperties().writeBoolean("IsRichText", textField.isRichText());
        writer.getProperties().writeInt("MaxLength", textField.getMaxLength());
        writer.getProperties().writeColor("FontColor", textField.getFontColor());
        writer.getProperties().writeBoolean("IsMultiline", textField.isMultiline());
        writer.getProperties().writeFloat("LineHeight", textField.getLineHeight());
    }

    @Override
    protected void writeTextProperties(ElementNode node, Writer2 writer) {
        ValueTagN textField = TypeHelper.cast(node, ValueTagN.class);
        // "Value" and "PlainText" are written as strings but read back with readName, so these two
        // must stay consistent with what readName accepts.
        writer.getProperties().writeSize("Size", textField.getSize());
        writer.getProperties().writeString("Value", textField.getValue());
        writer.getProperties().writeString("PlainText", textField.getPlainText());
        writer.getProperties().writeFont("DefaultFont", textField.getDefaultFont());
    }

    /**
     * Reads back every property written by writeProperties and writeTextProperties. A property
     * whose read fails is skipped rather than reset, so the element keeps its prior value.
     */
    @Override
    protected void readProperties(ElementNode node, OperandReader reader) {
        ValueTagN textField = TypeHelper.cast(node, ValueTagN.class);
        int richTextIndex = 0;
        boolean[] richTextHolder = new boolean[0 + 1];
        richTextHolder[richTextIndex] = false;
        boolean hasRichText = reader.readBoolean("IsRichText", richTextHolder);
        boolean richText = richTextHolder[richTextIndex];
        if (hasRichText) {
            textField.setRichText(richText);
        }

        int maxLengthIndex = 0;
        int[] maxLengthHolder = new int[maxLengthIndex + 1];
        maxLengthHolder[maxLengthIndex] = 0;
        // The 0 preset in the holder reaches setMaxLength only if readInt reports success.
        boolean hasMaxLength = reader.readInt("MaxLength", maxLengthHolder);
        int maxLength = maxLengthHolder[maxLengthIndex];
        if (hasMaxLength) {
            textField.setMaxLength(maxLength);
        }

        Color2[] fontColorHolder = new Color2[0 + 1];
        fontColorHolder[0] = null;
        boolean hasFontColor = reader.readColor("FontColor", fontColorHolder);
        Color2 fontColor = fontColorHolder[0];
        if (hasFontColor) {
            textField.setFontColor(fontColor);
        }

        int multilineIndex = 0;
        boolean[] multilineHolder = new boolean[multilineIndex + 1];
        multilineHolder[multilineIndex] = false;
        boolean hasMultiline = reader.readBoolean("IsMultiline", multilineHolder);
        boolean multiline = multilineHolder[multilineIndex];
        if (hasMultiline) {
            textField.setMultiline(multiline);
        }

        float defaultLineHeight = 0.0f;
        float[] lineHeightHolder = new float[0 + 1];
        lineHeightHolder[0] = 0.0f;
        boolean hasLineHeight = reader.readFloat("LineHeight", lineHeightHolder);
        float lineHeight = lineHeightHolder[0];
        if (hasLineHeight) {
            textField.setLineHeight(lineHeight);
        }

        // The reader may swap in its own SizeF through the holder. The local size object is what
        // setSize ultimately receives.
        SizeF size = new SizeF();
        SizeF[] sizeHolder = new SizeF[0 + 1];
        sizeHolder[0] = size;
        boolean hasSize = reader.readSize("Size", sizeHolder);
        // copy the value that was read back into the local size
        sizeHolder[0].copyTo(size);
        if (hasSize) {
            textField.setSize(size);
        }

        String[] valueHolder = new String[0 + 1];
        valueHolder[0] = null;
        // Both text values are read with readName into String holders that start as null.
        boolean hasValue = reader.readName("Value", valueHolder);
        String value = valueHolder[0];
        if (hasValue) {
            textField.setValue(value);
        }

        String[] plainTextHolder = new String[0 + 1];
        plainTextHolder[0] = null;
        boolean hasPlainText = reader.readName("PlainText", plainTextHolder);
        String plainText = plainTextHolder[0];
        if (hasPlainText) {
            textField.setPlainText(plainText);
        }

        Font2[] defaultFontHolder = new Font2[0 + 1];
        defaultFontHolder[0] = null;
        // The default font is applied only if "DefaultFont" is present.
        boolean hasDefaultFont = reader.readFont("DefaultFont", defaultFontHolder);
        Font2 defaultFont = defaultFontHolder[0];
        if (hasDefaultFont) {
            textField.setDefaultFont(defaultFont);
        }
    }

    @Override
    protected ElementNode createObject() {
        return new ValueTagN();
    }
}
