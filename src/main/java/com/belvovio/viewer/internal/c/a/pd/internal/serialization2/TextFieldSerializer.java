/*
 * Serializes TextFormField controls as "TextField" elements, on top of what ControlSerializer
 * writes and reads. Five scalar settings are written as attributes; size, value, plain text and
 * default font are written as child elements. readExtraProperties reads all nine back through the
 * same reader and applies each one only if it was found, so anything missing keeps the value that
 * the new TextFormField from createControl already has.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class TextFieldSerializer extends ControlSerializer
{
    @Override
    protected String getElementName()
    {
        return "TextField";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode)
    {
        return apsNode instanceof TextFormField;
    }

    @Override
    protected void writeExtraProperties(BaseTextNode control, NodeSerializer nodeSerializer)
    {
        TextFormField textField2 = TypeHelper.cast(control, TextFormField.class);
        // isAlternate is stored under "IsRichText", and readExtraProperties passes that attribute
        // back to setAlternate.
        nodeSerializer.getWriter().writeBoolAttribute("IsRichText", textField2.isAlternate());
        nodeSerializer.getWriter().writeIntAttribute("MaxLength", textField2.getMaxLength());
        nodeSerializer.getWriter().writeColorAttribute("FontColor", textField2.getTextColor());
        // isReadOnly is stored under "IsMultiline", and the reader passes that attribute back to
        // setReadOnly, so the two stay paired.
        nodeSerializer.getWriter().writeBoolAttribute("IsMultiline", textField2.isReadOnly());
        // getBorderWidth goes out as the "LineHeight" attribute, and the reader passes it back to
        // setBorderWidth.
        nodeSerializer.getWriter().writeFloatElement("LineHeight", textField2.getBorderWidth());
    }

    @Override
    protected void writeExtraData(BaseTextNode control, NodeSerializer nodeSerializer)
    {
        TextFormField textField2 = TypeHelper.cast(control, TextFormField.class);
        // The bounds are copied before they are written, and the size is written as a nested
        // element, not as attributes.
        nodeSerializer.getWriter().writeSizeElement("Size", textField2.getBounds().copy());
        nodeSerializer.getWriter().writeStringElement("Value", textField2.getValue());
        nodeSerializer.getWriter().writeStringElement("PlainText", textField2.getCurrentText());
        // The font goes through writeFontElement, so its program may also be added to the resource
        // cache when embedding is enabled.
        nodeSerializer.getWriter().writeFontElement("DefaultFont", textField2.getFont());
    }

    @Override
    protected void readExtraProperties(BaseTextNode control, AttributeReader attributeReader)
    {
        // Each block below reads one key into a one-slot array, and the setter runs only when the
        // read reports success.
        TextFormField textField3 = TypeHelper.cast(control, TextFormField.class);
        {
            boolean[] argIsRichText = new boolean[] { false };
            boolean hasIsRichText = attributeReader.readBoolean("IsRichText", argIsRichText);
            boolean IsRichText = argIsRichText[0];

            if (hasIsRichText)
            {
                textField3.setAlternate(IsRichText);
            }
        }

        {
            int[] argMaxLength = new int[] { 0 };
            boolean hasMaxLength = attributeReader.readInt("MaxLength", argMaxLength);
            int MaxLength = argMaxLength[0];

            if (hasMaxLength)
            {
                textField3.setMaxLength(MaxLength);
            }
        }

        {
            DrColor[] argFontColor = new DrColor[] { null };
            boolean hasFontColor = attributeReader.readColor("FontColor", argFontColor);
            DrColor FontColor = argFontColor[0];

            if (hasFontColor)
            {
                textField3.setTextColor(FontColor);
            }
        }

        {
            boolean[] argIsMultiline = new boolean[] { false };
            boolean hasIsMultiline = attributeReader.readBoolean("IsMultiline", argIsMultiline);
            boolean IsMultiline = argIsMultiline[0];

            if (hasIsMultiline)
            {
                textField3.setReadOnly(IsMultiline);
            }
        }

        {
            float[] argLineHeight = new float[] { 0 };
            boolean hasLineHeight = attributeReader.readFloat("LineHeight", argLineHeight);
            float LineHeight = argLineHeight[0];

            if (hasLineHeight)
            {
                textField3.setBorderWidth(LineHeight);
            }
        }

        // Size, Value, PlainText and DefaultFont are written as child elements by writeExtraData
        // but are read here through the same reader as the attributes.
        SizeF2 Size = new SizeF2();
        SizeF2[] argSize = new SizeF2[] { Size };
        boolean hasSize = attributeReader.readSize("Size", argSize);
        // Copies back whatever value readSize left in the slot; it is used only if hasSize is
        // true.
        argSize[0].copyTo(Size);

        if (hasSize)
        {
            // A copy is passed, so the control does not share the local SizeF2.
            textField3.setBounds(Size.copy());
        }

        {
            String[] argValue = new String[] { null };
            // Value and PlainText use readStringOrEmpty, unlike the other keys, and are set only
            // when that call returns true.
            boolean hasValue = attributeReader.readStringOrEmpty("Value", argValue);
            String Value = argValue[0];

            if (hasValue)
            {
                textField3.setValue(Value);
            }
        }

        {
            String[] argPlainText = new String[] { null };
            boolean hasPlainText = attributeReader.readStringOrEmpty("PlainText", argPlainText);
            String PlainText = argPlainText[0];

            if (hasPlainText)
            {
                textField3.setCurrentText(PlainText);
            }
        }

        {
            DrRectangle[] argDefaultFont = new DrRectangle[] { null };
            boolean hasDefaultFont = attributeReader.readFont("DefaultFont", argDefaultFont);
            DrRectangle DefaultFont = argDefaultFont[0];

            if (hasDefaultFont)
            {
                textField3.setFont(DefaultFont);
            }
        }

    }

    @Override
    protected BaseTextNode createControl()
    {
        // The control that readExtraProperties fills in; any value not found in the input keeps
        // this object's initial state.
        return new TextFormField();
    }
}
