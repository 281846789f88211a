/*
 * Serializes and restores text field nodes under the "TextField" type name, accepting only
 * TextFieldNode instances. Writing is split over two hooks: one writes five plain settings as
 * attributes, the other writes size, value, plain text and default font as nested elements.
 * Reading restores all nine entries in a single hook through AttributeReader's out-parameter
 * lookups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextFieldNode;

class TextFieldHandler extends ShapeSerializer {
    public TextFieldHandler() {
    }

    @Override
    protected String getTypeName() {
        return "TextField";
    }

    @Override
    public boolean accepts(ContentNode element) {
        // Matches through TypeHelper.isInstanceOf, so the registry's first-match lookup can return
        // this handler for a TextFieldNode element.
        return TypeHelper.isInstanceOf(element, TextFieldNode.class);
    }

    @Override
    protected void writeRichTextProperties(GraphicsElement shape, WriterContext context) {
        TextFieldNode field = TypeHelper.castTo(shape, TextFieldNode.class);
        // These five are written as attributes through the context's writer; the read hook looks
        // up the same names.
        context.getWriter().writeBooleanElement("IsRichText", field.isRichText());
        context.getWriter().writeIntValue("MaxLength", field.getMaxLength());
        context.getWriter().writeReferenceElement("FontColor", field.getFontColor());
        context.getWriter().writeBooleanElement("IsMultiline", field.isMultiline());
        context.getWriter().writeFloatElement("LineHeight", field.getLineHeight());
    }

    @Override
    protected void writeTextProperties(GraphicsElement shape, WriterContext context) {
        TextFieldNode field = TypeHelper.castTo(shape, TextFieldNode.class);
        // These four are nested elements: Size as Width and Height attributes, and the font, which
        // also embeds its file when the context is enabled. readRichTextProperties reads them back
        // along with the attributes.
        context.getWriter().writeSizeElement("Size", field.getSize());
        context.getWriter().writeStringElement("Value", field.getValue());
        context.getWriter().writeStringElement("PlainText", field.getPlainText());
        context.getWriter().writeFontElement("DefaultFont", field.getDefaultFont());
    }

    @Override
    protected void readRichTextProperties(GraphicsElement shape, AttributeReader reader) {
        TextFieldNode field = TypeHelper.castTo(shape, TextFieldNode.class);
        // Each lookup passes a one-slot array as an out parameter. The reader stores the value in
        // slot 0 and returns whether the key was found, and the setter runs only then, so a
        // missing key leaves the field's current value unchanged.
        boolean[] value = new boolean[]{false};
        boolean hasValue = reader.tryGetBoolean("IsRichText", value);
        boolean isRichText = value[0];
        if (hasValue) {
            field.setRichText(isRichText);
        }

        int[] intValue = new int[]{0};
        hasValue = reader.tryGetInt("MaxLength", intValue);
        int maxLength = intValue[0];
        if (hasValue) {
            field.setMaxLength(maxLength);
        }

        Color2[] colorValue = new Color2[]{null};
        hasValue = reader.tryGetColor("FontColor", colorValue);
        Color2 fontColor = colorValue[0];
        if (hasValue) {
            field.setFontColor(fontColor);
        }

        boolean[] boolValue = new boolean[]{false};
        hasValue = reader.tryGetBoolean("IsMultiline", boolValue);
        boolean isMultiline = boolValue[0];
        if (hasValue) {
            field.setMultiline(isMultiline);
        }

        float[] floatValue = new float[]{0.0F};
        hasValue = reader.tryGetFloat("LineHeight", floatValue);
        float lineHeight = floatValue[0];
        if (hasValue) {
            field.setLineHeight(lineHeight);
        }

        // Unlike the other slots, this one is pre-filled with a fresh FloatSize rather than null.
        // Slot 0 is read and copied after the lookup whether or not the key was found.
        FloatSize size = new FloatSize();
        FloatSize[] sizeValue = new FloatSize[]{size};
        hasValue = reader.tryGetSize("Size", sizeValue);
        // copy the size that was read into the local instance
        sizeValue[0].copyTo(size);
        if (hasValue) {
            field.setSize(size);
        }

        String[] stringValue = new String[]{null};
        hasValue = reader.tryGetNodeName("Value", stringValue);
        String value1 = stringValue[0];
        if (hasValue) {
            field.setValue(value1);
        }

        String[] plainTextValue = new String[]{null};
        hasValue = reader.tryGetNodeName("PlainText", plainTextValue);
        String plainText = plainTextValue[0];
        if (hasValue) {
            field.setPlainText(plainText);
        }

        Font2[] fontValue = new Font2[]{null};
        hasValue = reader.tryGetFont("DefaultFont", fontValue);
        Font2 defaultFort = fontValue[0];
        if (hasValue) {
            field.setDefaultFont(defaultFort);
        }

    }

    @Override
    protected GraphicsElement createProperties() {
        return new TextFieldNode();
    }
}
