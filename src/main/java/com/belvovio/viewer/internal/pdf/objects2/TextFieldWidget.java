/*
 * Produces a text-entry widget from a text item, in either plain or rich-text mode. Plain mode
 * writes /DA and an optional /DV. Rich mode writes /RV and a fixed /DS. Both modes write /V and a
 * single normal appearance. The appearance is built once in the constructor from the display text,
 * with each non-empty line drawn one font size below the previous line index.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextItem;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.ByteStream;

/// <summary>
/// PDF widget emitted for a text-entry form field.
/// </summary>
class TextFieldWidget extends FormWidgetBase {
    /**
     * Either character ends a line when the display text is split.
     */
    private static final char[] lineSeparators = {'\n', '\r'};
    private final boolean richText;
    private final String textValue;
    private final TextMeasure fontRef;
    private final Color2 fillColor;
    /**
     * Taken from the item's getSpacing value. Zero means no /MaxLen entry is written.
     */
    private final int maxLength;
    private final String richTextValue;
    private FormAppearance appearanceForm;

    TextFieldWidget(PdfPage page, TextItem textItem) {
        super(page, textItem);

        this.richText = textItem.getUseAlternate();
        this.textValue = textItem.getText();
        this.fontRef = textItem.getFont();
        this.fillColor = textItem.getAlignment();
        this.maxLength = textItem.getSpacing();
        this.richTextValue = textItem.getDisplayText();

        buildAppearance();
    }

    @Override
    protected int fieldType() {
        return 1;
    }

    @Override
    protected int computeFlags() {
        // Rich text adds 1 << 25 (0x2000000), the rich-text field flag, to the base hidden bit.
        return 0
                | ((this.richText ? 1 : 0) << 25)
                | super.computeFlags();
    }

    @Override
    protected void writeExtra(PdfObjectWriter writer) {
        if (this.maxLength != 0) {
            writer.writeIntEntry("/MaxLen", this.maxLength);
        }

        if (this.richText) {
            // The rich-text entries are written only when textValue is non-empty, and /DS always
            // carries the same fixed style.
            if (!this.textValue.isEmpty()) {
                writer.writeHexStringEntry("/RV", this.textValue);
                writer.writeHexStringEntry("/DS", "font: 12pt Arial");
            }
        } else {
            writer.writeStringEntry("/DA", buildDefaultAppearance(this.fontRef, this.fillColor), false);

            if (!this.textValue.isEmpty()) {
                writer.writeHexStringEntry("/DV", this.textValue);
            }
        }

        // /V takes the display text in rich mode and the plain text otherwise.
        writer.writeHexStringEntry("/V", getValue());
        writer.writeRaw("/AP");
        writer.beginDictionary();
        writer.writeToken("/N");
        writer.writeRaw(this.appearanceForm.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        this.appearanceForm.write(writer);
    }

    private void buildAppearance() {
        this.appearanceForm = new FormAppearance(document);
        this.appearanceForm.setBounds(new FloatRectangle(0, 0, getRect().getWidth(), getRect().getHeight()));
        this.appearanceForm.setOutput(buildTextContent());
    }

    private ByteStream buildTextContent() {
        ByteStream buffer = new ByteStream();
        PdfStreamWriter stream = new PdfStreamWriter(buffer);

        beginTextBlock(stream);
        setFillColor(stream, this.fillColor);
        PdfFont font = setFont(stream, this.fontRef);

        float height = getRect().getHeight();
        // The origin rule matches the list box: height minus font size minus 1.
        setFontSize(stream, height - this.fontRef.getSize() - 1);

        // Each line is placed one font size below the previous one.
        float offset = 0;
        float lastOffset = 0;
        String[] lines = Strings.split(this.richTextValue, lineSeparators);
        // offset drops by the font size for every line index, including skipped empty lines.
        // moveTo receives the distance from the last drawn line. For example, with size 12 and
        // lines "a", "", "b", the "a" line moves 0 and the "b" line moves -24.
        for (int i = 0; i < lines.length && !(offset > height); offset -= this.fontRef.getSize(), i++) {
            if (StreamUtils.isNotEmpty(lines[i])) {
                moveTo(stream, 0, offset - lastOffset);
                lastOffset = offset;
                showText(stream, lines[i], font);
            }
        }

        endTextBlock(stream);
        return buffer;
    }

    private String getValue() {
        return (this.richText ? this.richTextValue : this.textValue);
    }
}
