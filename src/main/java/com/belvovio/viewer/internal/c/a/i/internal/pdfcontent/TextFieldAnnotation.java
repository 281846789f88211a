/*
 * Turns a text-marker shape into a text form field. The constructor captures multiline state,
 * value, text, font, color and maximum length from the shape, then renders an appearance form with
 * the text laid out line by line. writeValue writes /MaxLen when it is set. Multiline fields get
 * /RV and /DS, and single-line fields get /DA and /DV. Both then get /V and an /AP reference to
 * the appearance, which writeAppearance writes afterward.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.Marker;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class TextFieldAnnotation extends WidgetAnnotation {
    /**
     * A maxLength of 0 means no /MaxLen entry is written.
     */
    private static final int DEFAULT_MAX_LENGTH = 0;
    private static final int FONT_SIZE = 12;
    /**
     * Shifting 1 by 25 gives 0x2000000, which is set in /Ff only for multiline fields.
     */
    private static final int MULTILINE_BIT = 25;
    private static final char[] LINE_BREAKS = new char[]{'\n', '\r'};
    private final boolean multiline;
    private final String value;
    private final TextFont font;
    private final Color2 color;
    private final int maxLength;
    private final String text;
    private FormXObject appearance;

    TextFieldAnnotation(FieldParent container, Marker field) {
        super(container, field);

        multiline = field.isMultiline();
        value = field.getValue();
        font = field.getFont();
        color = field.getColor();
        maxLength = field.getMaxLength();
        text = field.getText();

        // Every field above must be set before this call because the appearance uses text, font,
        // color and bounds.
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.TEXT;
    }

    @Override
    protected int getFlagsValue() {
        int text = 0;
        text |= (multiline ? 1 : 0) << MULTILINE_BIT;
        return text | super.getFlagsValue();
    }

    @Override
    protected void writeValue(PdfWriter2 writer) {
        if (maxLength != DEFAULT_MAX_LENGTH) {
            writer.writeEntry("/MaxLen", maxLength);
        }

        if (multiline) {
            // Multiline fields get no /DA here. A nonempty value goes into /RV with a fixed style
            // string.
            if (!value.isEmpty()) {
                writer.writeText("/RV", value);
                writer.writeText("/DS", "font: 12pt Arial");
            }
        } else {
            writer.writeEntry(DEFAULT_APPEARANCE_KEY, buildDaString(font, color), false);
            if (!value.isEmpty()) {
                writer.writeText(DEFAULT_VALUE_KEY, value);
            }
        }

        // /V holds text for multiline fields and value otherwise.
        writer.writeText("/V", getValueText());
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

    private void createAppearance() {
        appearance = new FormXObject(context);
        appearance.copyBBoxTo(new RectF(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        appearance.setContent(buildAppearanceStream());
    }

    private MemoryStream2 buildAppearanceStream() {
        MemoryStream2 stream = new MemoryStream2();
        ContentWriter2 writer = new ContentWriter2(stream);
        writeTextBegin(writer);
        writeColor(writer, color);
        PdfFontResource resource = writeFont(writer, font);

        float height = getBounds().getHeight();
        // Text starts at height minus font size minus one. For example, a 30-high box with a
        // 12-point font starts at y 17.
        writeFontSize(writer, height - font.getSize() - 1);

        // Pieces for which hasText is false are not drawn, but they still move y down one line.
        String[] lines = StringHelper.split(this.text, LINE_BREAKS);

        float y = 0;
        float lastY = 0;
        for (int i = 0; i < lines.length; ++i) {
            if (y > height) {
                break;
            }

            if (ByteArrayUtil.hasText(lines[i])) {
                // Td is relative, so each drawn line moves by the gap from the last drawn line.
                // With a 12-point font and a blank second line, the third line moves by -24 in one
                // step.
                writePosition(writer, 0, y - lastY);
                lastY = y;
                writeText(writer, lines[i], resource);
            }

            y -= font.getSize();
        }

        writeTextEnd(writer);
        return stream;
    }

    private String getValueText() {
        return multiline ? text : value;
    }
}
