/*
 * Text-input widget built from a TextElement4, whose getters supply the multiline switch, plain
 * value, font, colour, maximum length and rich text. The constructor builds one appearance XObject
 * that writes the rich text line by line. writeAppearance emits the text-field entries and points
 * /AP /N at that object, and writeAppearanceStreams writes it. Multiline fields report the rich
 * text as their value and write /RV and /DS; other fields write /DA and /DV from the plain value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class TextField extends WidgetAnnotation {
    private static final int DEFAULT_FONT_SIZE_FLAG = 0;
    private static final byte FONT_SIZE_DEFAULT = 12;
    private static final byte MULTILINE_SHIFT = 25;
    private static final char[] LINE_BREAKS = {'\n', '\r'};
    private final boolean multiline;
    private final String value;
    private final TextFontMetrics font;
    private final Color2 fontStyle;
    private final int maxLength;
    private final String richText;
    private AppearanceForm appearance;

    public TextField(PdfPage page, TextElement4 element) {
        super(page, element);
        this.multiline = element.isUseAlternate();
        this.value = element.getText();
        this.font = element.getFont();
        this.fontStyle = element.getAlignment();
        this.maxLength = element.getLineCount();
        this.richText = element.getActiveText();
        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.TEXT;
    }

    @Override
    protected int getReadOnlyFlags() {
        // Adds 1 << 25 (33554432) to the base flags only when multiline is set; otherwise the base
        // flags pass through unchanged.
        return 0 | (multiline ? 1 : 0) << MULTILINE_SHIFT | super.getReadOnlyFlags();
    }

    @Override
    protected void writeAppearance(PdfWriter writer) {
        // A maxLength of 0 means no /MaxLen entry is written.
        if (maxLength != 0) {
            writer.writeNameInt("/MaxLen", maxLength);
        }

        if (multiline) {
            // With an empty plain value, neither /RV nor /DS is written, although /V still carries
            // the rich text.
            if (value.length() != 0) {
                writer.writeNameUnicodeText("/RV", value);
                writer.writeNameUnicodeText("/DS", "font: 12pt Arial");
            }
        } else {
            writer.writeNameText("/DA", buildDefaultAppearance(font, fontStyle), false);
            if (value.length() != 0) {
                writer.writeNameUnicodeText("/DV", value);
            }
        }
        // /V is always written, from the rich text when multiline and from the plain value
        // otherwise.
        writer.writeNameUnicodeText("/V", getValue());

        writer.writeRaw("/AP");
        writer.beginDictionary();
        {
            writer.writeToken("/N");
            writer.writeRaw(appearance.getReference());
        }
        writer.endDictionary();
    }

    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        appearance.write(writer);
    }

    private void createAppearance() {
        appearance = new AppearanceForm(document);
        appearance.setBBox(new Rectangle2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        appearance.setContentStream(buildContentStream());
    }

    /**
     * Splits the rich text on \n and \r and places each line one font size below the previous
     * line. Empty lines print nothing but still advance the offset, which keeps the spacing. For
     * example, with size 12 and lines "A", "" and "B", A is moved by 0 and B by -24.
     */
    private MemoryStream2 buildContentStream() {
        MemoryStream2 stream = new MemoryStream2();
        PdfStreamWriter writer = new PdfStreamWriter(stream);
        beginTextBlock(writer);
        {
            setFillColor(writer, fontStyle);
            FontBase fontResource = setFont(writer, font);
            setTextMatrix(writer, getBounds().getHeight() - font.getSize() - 1);
            String[] strings = StringHelper.split(richText, LINE_BREAKS);
            float textOffset = 0;
            float lastOffset = 0;
            for (int i = 0; i < strings.length; i++) {
                if (textOffset > getBounds().getHeight()) {
                    break;
                }
                String line = strings[i];
                if (Utils.isNotNullOrEmpty(line)) {
                    // Text moves are relative to the last written line, so only the difference
                    // from lastOffset is passed on.
                    moveTextPosition(writer, 0, textOffset - lastOffset);
                    lastOffset = textOffset;
                    writeText(writer, line, fontResource);
                }
                textOffset -= font.getSize();
            }
        }
        endTextBlock(writer);
        return stream;
    }

    /**
     * Multiline fields report the rich text; others report the plain value.
     */
    public String getValue() {
        return multiline ? richText : value;
    }
}
