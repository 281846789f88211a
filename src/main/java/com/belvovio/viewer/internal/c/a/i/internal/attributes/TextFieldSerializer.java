/*
 * Maps Marker shapes to and from a TextField element. isInstance picks nodes of Marker type,
 * writeDetails emits five scalar attributes, writeTrailer emits four child values, and readDetails
 * reads all nine back under the same names. The names in the write and read methods must stay in
 * step, because each read is conditional and a key renamed on one side is skipped without error on
 * the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing.paths.Marker;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.Shape2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.SizeF;

class TextFieldSerializer extends ActionBase {
    @Override
    protected String getElementName() {
        return "TextField";
    }

    /**
     * Claims any node for which TypeHelper reports the Marker type.
     */
    @Override
    public boolean isInstance(Node2 node) {
        return TypeHelper.isOfType(node, Marker.class);
    }

    /**
     * Writes the scalar settings as attributes; readDetails reads these same five names first.
     */
    @Override
    protected void writeDetails(Shape2 item, ExportContext context) {
        Marker actionField = TypeHelper.cast(item, Marker.class);
        context.getWriter().writeBooleanAttribute("IsRichText", actionField.isRichText());
        context.getWriter().writeIntAttribute("MaxLength", actionField.getMaxLength());
        context.getWriter().writeColorAttribute("FontColor", actionField.getFontColor());
        context.getWriter().writeBooleanAttribute("IsMultiline", actionField.isMultiline());
        context.getWriter().writeFloatAttribute("LineHeight", actionField.getLineHeight());
    }

    /**
     * Writes size, value, plain text and default font, in that order; readDetails reads them after
     * the five attributes.
     */
    @Override
    protected void writeTrailer(Shape2 item, ExportContext context) {
        Marker actionField = TypeHelper.cast(item, Marker.class);
        context.getWriter().writeSize("Size", actionField.getSize());
        context.getWriter().writeStringElement("Value", actionField.getValue());
        context.getWriter().writeStringElement("PlainText", actionField.getPlainText());
        context.getWriter().writeFont("DefaultFont", actionField.getDefaultFont());
    }

    /**
     * Each of the nine properties is set only when its read succeeds, so a missing property leaves
     * the Marker's existing value unchanged.
     */
    @Override
    protected void readDetails(Shape2 item, PropertyReader reader) {
        Marker actionField = TypeHelper.cast(item, Marker.class);
        {
            boolean[] isRichText = {false};
            if (reader.readBoolean("IsRichText", isRichText)) {
                actionField.setRichText(isRichText[0]);
            }
        }
        {
            int[] maxLength = {0};
            if (reader.readInt("MaxLength", maxLength)) {
                actionField.setMaxLength(maxLength[0]);
            }
        }
        {
            Color2[] fontColor = {null};
            if (reader.readColor("FontColor", fontColor)) {
                actionField.setFontColor(fontColor[0]);
            }
        }
        {
            boolean[] isMultiline = {false};
            if (reader.readBoolean("IsMultiline", isMultiline)) {
                actionField.setMultiline(isMultiline[0]);
            }
        }
        {
            float[] lineHeight = {0.0F};
            if (reader.readFloat("LineHeight", lineHeight)) {
                actionField.setLineHeight(lineHeight[0]);
            }
        }
        {
            SizeF tempVar = new SizeF();
            SizeF[] sizeRef = {tempVar};
            // readSize must leave a non-null size in the slot even on failure, since copyTo runs
            // before hasSize is checked.
            boolean hasSize = reader.readSize("Size", sizeRef);
            sizeRef[0].copyTo(tempVar);
            if (hasSize) {
                actionField.setSize(tempVar);
            }
        }
        {
            String[] value = {null};
            if (reader.readStringOrEmpty("Value", value)) {
                actionField.setValue(value[0]);
            }
        }
        {
            String[] plainText = {null};
            if (reader.readStringOrEmpty("PlainText", plainText)) {
                actionField.setPlainText(plainText[0]);
            }
        }
        {
            TextFont[] defaultFont = {null};
            if (reader.readFont("DefaultFont", defaultFont)) {
                actionField.setDefaultFont(defaultFont[0]);
            }
        }
    }

    /**
     * Returns a new Marker on each call.
     */
    @Override
    protected Shape2 createModel() {
        return new Marker();
    }
}
