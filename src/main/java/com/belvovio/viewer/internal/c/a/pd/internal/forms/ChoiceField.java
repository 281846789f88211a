/*
 * Turns a FormComboBox into a choice form field. The constructor copies the selected index, items
 * and font, grows the field rectangle, and only then draws the FormXObject appearance, whose
 * bounding box and text position come from that grown rectangle. Writing emits the option list,
 * the selected value, the default appearance and a reference to the appearance, and
 * writeAppearanceStreams writes that object itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.fonttype.EmbeddedFont;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

class ChoiceField extends FormField {
    private final int selectedIndex;
    private final GenericList<String> options;
    private final DrColor textColor = DrColor.BLACK;
    private final DrRectangle font;
    private FormXObject appearance;
    private static final byte fieldFlags2 = 17;
    private static final int horizontalPadding = 10;
    private static final int verticalPadding = 2;

    public ChoiceField(PdfPage page, FormComboBox formComboBox) {
        super(page, formComboBox);
        this.selectedIndex = formComboBox.getSelectedIndex();
        this.options = formComboBox.getItems();
        this.font = formComboBox.getFont();
        hasFlags();
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return 2;
    }

    @Override
    protected int getFlags() {
        // Bit 17 (value 131072) is OR-ed onto whatever flags the base field reports.
        int comboFlag = 1 << 17;
        return comboFlag | super.getFlags();
    }

    @Override
    protected void writeFieldBody(PdfWriter writer) {
        writer.writeString("/Opt [");
        // Each option is followed by a space, so two items give [a b ] and an empty list gives [].
        for (int i = 0; i < options.size(); ++i) {
            writer.writeUnicodeString(options.get_Item(i));
            writer.writeSpace();
        }
        writer.writeString("]");
        // An empty value is used when selectedIndex lies outside options. The same item is written
        // here as the value and drawn in the appearance stream.
        writer.writeStringEntry("/V", selectedValue());
        writer.writeEncodedStringEntry("/DA", buildDefaultAppearance(font, textColor), false);
        writer.writeString("/AP");
        writer.beginDictionary();
        writer.writeSpaced("/N");
        // appearance is always set by the constructor, so it is present by the time the field is
        // written.
        writer.writeReference(appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        appearance.write(writer);
    }

    // Grows the field rectangle by the padding, clamped to the page size.
    private void hasFlags() {
        // Example: a 100 x 20 rectangle becomes 110 x 22 unless the page is smaller, in which case
        // that side equals the page size. Left and bottom stay fixed, so the field grows right and
        // up.
        float width = getRect().getWidth() + horizontalPadding;
        float height = getRect().getHeight() + verticalPadding;
        if (height > page.getHeight()) {
            height = page.getHeight();
        }
        if (width > page.getWidth()) {
            width = page.getWidth();
        }
        setRect(Rectangle2.create(getRect().getLeft(), getRect().getBottom(), width, height).copy());
    }

    private void createAppearance() {
        appearance = new FormXObject(document);
        // The box runs from the origin to the rectangle's width and height.
        appearance.setBBox(new Rectangle2(0, 0, getRect().getWidth(), getRect().getHeight()));
        appearance.setContentStream(buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 stream = new MemoryStream2();
        PdfPrimitiveWriter writer = new PdfPrimitiveWriter(stream);

        // The drawing calls must keep this order to form a valid content stream. writeFontRef
        // returns the EmbeddedFont used to encode the selected text.
        writeBorder(writer, appearance.getBBox().copy());
        writeMarker(writer);
        writeColor(writer, textColor);
        EmbeddedFont embeddedFont = writeFontRef(writer, font);
        // The text matrix offset is the rectangle height minus the font height minus 1: height 22
        // with font height 12 gives 9.
        writeTextMatrix(writer, getRect().getHeight() - font.getHeight() - 1);
        writePosition(writer, 0, 0);
        writeTextValue(writer, selectedValue(), embeddedFont);
        writeEndMarker(writer);

        return stream;
    }

    private String selectedValue() {
        return selectedIndex >= 0 && selectedIndex < options.size() ? options.get_Item(selectedIndex) : "";
    }
}
