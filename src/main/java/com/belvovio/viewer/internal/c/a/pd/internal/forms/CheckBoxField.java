/*
 * Writes a check box as a button widget with two form XObject appearances. The constructor copies
 * the checked state from the source checkbox and builds both appearances at once. The off
 * appearance holds only a border; the on appearance holds the border plus the corner points from
 * writeCheckGlyph. writeFieldBody writes a dictionary that maps state names to those two streams,
 * along with the current state. writeAppearanceStreams then writes the XObjects after the widget
 * object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class CheckBoxField extends FormField {
    private final static boolean defaultChecked = false;
    private static final String noValue11 = "";
    private static final String offState = "/Off";
    private static final String noValue12 = "";
    /**
     * Copied from the source checkbox at construction; it decides whether offState or the other
     * state name is written by writeFieldBody.
     */
    private boolean checked = false;
    private FormXObject onAppearance;
    private FormXObject offAppearance;

    public CheckBoxField(PdfPage page, FormFieldCheckbox formFieldCheckbox) {
        super(page, formFieldCheckbox);
        checked = formFieldCheckbox.isChecked();
        createAppearances();
    }

    @Override
    protected int getFieldType() {
        return FieldType.button;
    }

    @Override
    protected void writeFieldBody(PdfWriter writer) {
        // This entry is written only for checked boxes. The entry on the last line of the method
        // is written in both cases and falls back to offState when the box is unchecked.
        if (checked) {
            writer.writeNameValue("", checked ? "" : offState);
        }
        writer.writeString("");
        writer.beginDictionary();
        writer.writeString("");
        writer.beginDictionary();
        // offState is paired with offAppearance's reference, and the next state name with
        // onAppearance's reference.
        writer.writeSpaced(offState);
        writer.writeSpaced(offAppearance.getReference());
        writer.writeSpaced("");
        writer.writeSpaced(onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();
        writer.writeNameValue("", checked ? "" : offState);
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        // Both streams exist here because the constructor always calls createAppearances.
        onAppearance.writeContent(writer);
        offAppearance.writeContent(writer);
    }

    private void createAppearances() {
        // The box sits at the origin with the field's width and height, so drawing coordinates are
        // local to the widget. For example, a 12 by 12 field anywhere on the page gets the box 0,
        // 0, 12, 12.
        Rectangle2 bounds = new Rectangle2(0, 0, getRect().getWidth(), getRect().getHeight());
        offAppearance = new FormXObject(document);
        offAppearance.setBBox(bounds.normalize());
        offAppearance.setContentStream(new MemoryStream2());
        PdfPrimitiveWriter writer = new PdfPrimitiveWriter(offAppearance.getContentStream());
        writeBorder(writer, offAppearance.getBBox().normalize());
        onAppearance = new FormXObject(document);
        onAppearance.setBBox(bounds.normalize());
        onAppearance.setContentStream(new MemoryStream2());
        writer = new PdfPrimitiveWriter(onAppearance.getContentStream());
        // The on stream repeats the same border and then adds the glyph on top of it.
        writeBorder(writer, bounds.normalize());
        writeCheckGlyph(writer, bounds.normalize());
    }

    /**
     * Emits the four corners in diagonal order: bottom-left then top-right, then top-left then
     * bottom-right. Each x and y pair is separated by a space.
     */
    private static void writeCheckGlyph(PdfPrimitiveWriter writer, Rectangle2 bounds) {
        writer.writeString("");
        writer.writeFloat(bounds.getLeft());
        writer.writeSpace();
        writer.writeFloat(bounds.getBottom());
        writer.writeString("");
        writer.writeFloat(bounds.getRight());
        writer.writeSpace();
        writer.writeFloat(bounds.getTop());
        writer.writeString("");
        writer.writeFloat(bounds.getLeft());
        writer.writeSpace();
        writer.writeFloat(bounds.getTop());
        writer.writeString("");
        writer.writeFloat(bounds.getRight());
        writer.writeSpace();
        writer.writeFloat(bounds.getBottom());
        writer.writeString("");
    }
}
