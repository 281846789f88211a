/*
 * Turns a text list shape into a combo-box choice field. The constructor takes the option lines,
 * the font and selectedIndex (set from the shape's line count). It then enlarges the bounds and
 * renders an appearance form showing options[selectedIndex] inside a bordered box. writeValue
 * emits /Opt, /V, a /DA string that registers the font with the form, and an /AP reference.
 * writeAppearance writes that appearance as its own object afterward.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.TextListElement;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class ChoiceAnnotation extends WidgetAnnotation {

    private static final int DEFAULT_HEIGHT = 17;
    private static final int HEIGHT_PADDING = 10;
    private static final int WIDTH_PADDING = 2;
    private final ObjectList<String> options;
    /**
     * Text color is fixed to black for both the /DA string and the appearance stream.
     */
    private final Color2 color = Color2.BLACK;
    private final TextFont font;
    private final int selectedIndex;
    private FormXObject appearance;

    ChoiceAnnotation(FieldParent container, TextListElement field) {
        super(container, field);

        selectedIndex = field.getLineCount();
        options = field.getLines();
        font = field.getFont();

        // Bounds must be final before buildAppearance because the appearance box and the text's
        // starting y are derived from them.
        adjustBounds();
        buildAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.CHOICE;
    }

    @Override
    protected int getFlagsValue() {
        // combo box field flag
        int combo = 0x20000;
        // 0x20000 is 1 << 17, ORed with the base visibility bit, so a hidden combo box gives
        // 0x20001.
        return combo | super.getFlagsValue();
    }

    @Override
    protected void writeValue(PdfWriter2 writer) {

        writer.write("/Opt [");
        // Each option goes through writeString followed by a space, inside one bracketed array.
        for (int i = 0, length = options.size(); i < length; ++i) {
            writer.writeString(options.get_Item(i));
            writer.writeSpace();
        }
        writer.write("]");

        // Both /V and the appearance text read options[selectedIndex], so selectedIndex must be a
        // valid index into options.
        writer.writeText("/V", options.get_Item(selectedIndex));
        writer.writeEntry(DEFAULT_APPEARANCE_KEY, buildDaString(font, color), false);

        writer.write(APPEARANCE_KEY);
        writer.beginDict();
        writer.writeName(NORMAL_APPEARANCE_KEY);
        writer.write(appearance.toReference());
        writer.endDict();
    }

    @Override
    protected void writeAppearance(PdfWriter2 writer) {
        appearance.write(writer);
    }

    // Grows the field a little and clamps it to the page size.
    private void adjustBounds() {
        // HEIGHT_PADDING (10) is added to the right edge to get the width, and WIDTH_PADDING (2)
        // to the top to get the height. For example, right 100 and top 20 give 110 and 22 before
        // clamping to the container.
        float width = getBounds().getRight() + HEIGHT_PADDING;
        float height = getBounds().getTop() + WIDTH_PADDING;
        if (height > container.getHeight()) {
            height = container.getHeight();
        }

        if (width > container.getWidth()) {
            width = container.getWidth();
        }

        setBounds(RectF.create(getBounds().getLeft(), getBounds().getBottom(), width, height));
    }

    private void buildAppearance() {
        appearance = new FormXObject(context);
        appearance.copyBBoxTo(new RectF(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        appearance.setContent(buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 stream = new MemoryStream2();
        ContentWriter2 writer = new ContentWriter2(stream);
        // The border is drawn first so the text painted after it sits on the white inner
        // rectangle.
        writeBorder(writer, appearance.getBBox());

        writeTextBegin(writer);
        writeColor(writer, color);
        PdfFontResource resource = writeFont(writer, font);
        // The text's y offset is the box height minus the font size minus one. For example, a
        // 22-high box with a 12-point font starts text at y 9.
        writeFontSize(writer, getBounds().getHeight() - font.getSize() - 1);
        // A zero Td keeps the position already set by the text matrix.
        writePosition(writer, 0, 0);

        writeText(writer, options.get_Item(selectedIndex), resource);

        writeTextEnd(writer);
        return stream;
    }
}
