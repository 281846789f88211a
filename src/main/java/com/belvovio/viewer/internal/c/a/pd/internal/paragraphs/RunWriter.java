/*
 * Builds the WordprocessingML markup for one text run from a text fragment and a font object. When
 * the fragment has a url, the run is wrapped in a hyperlink whose target is first registered as an
 * external relationship on the given DocumentWriter. Font attributes are read by property name
 * through ValueConverter and written in a fixed order inside w:rPr, then the escaped text goes
 * into w:t. buildRun is static and returns a new buffer on each call; the constructors hold no
 * state, and prepare has an empty body.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;

public class RunWriter extends BaseProcessor {
    public RunWriter(EmptyOptions options) {
    }

    public RunWriter() {
        prepare(this);
    }

    protected static void prepare(RunWriter writer) {
    }

    /**
     * The id returned by addRelationship is appended after "rId" to open the hyperlink. The same
     * url null test at the end closes it, so both tags are always emitted together or not at all.
     */
    public static HtmlBuffer buildRun(TextFragment fragment, Object font, boolean newLine, DocumentWriter writer, boolean rightToLeft) {
        HtmlBuffer buffer = new HtmlBuffer();
        if (fragment.url != null) {
            StringBuilder link = (new StringBuilder("<w:hyperlink r:id=\"rId")).append(writer.relationships.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", TextFormatter.escapeXml(fragment.url), "External"));
            buffer.append(ValueConverter.toText(link.append("\">").toString()));
        }

        buffer.append(ValueConverter.toText("<w:r><w:rPr>"));
        // The style property is read as a double and cast to int. Bold, italic and underline are
        // each chosen by a separate FontHelper bit test on that integer, so any combination of
        // them can appear.
        if (FontHelper.hasBitOne((int) ValueConverter.getDouble(font, "style", true))) {
            buffer.append(ValueConverter.toText("<w:b/>"));
        }

        if (FontHelper.hasBitTwo((int) ValueConverter.getDouble(font, "style", true))) {
            buffer.append(ValueConverter.toText("<w:i/>"));
        }

        // A color element is written only when the font color is not transparent. Otherwise the
        // run keeps the color it inherits.
        if (!((ColorValue) ValueConverter.getProperty(font, "color", true)).isTransparent()) {
            buffer.append(ValueConverter.toText("<w:color w:val=\"" + ((ColorValue) ValueConverter.getProperty(font, "color", true)).getRGBString() + "\"/>"));
        }

        if (FontHelper.hasBitFour((int) ValueConverter.getDouble(font, "style", true))) {
            buffer.append(ValueConverter.toText("<w:u w:val=\"single\"/>"));
        }

        // Font sizes are written in half-points
        buffer.append(ValueConverter.toText("<w:sz w:val =\""));
        // The size is doubled before the cast, so 10.5pt gives 21.
        int halfPoints = (int) (ValueConverter.getDouble(font, "size", true) * 2);
        buffer.append(halfPoints);
        buffer.append(ValueConverter.toText("\"/>"));
        buffer.append(ValueConverter.toText("<w:szCs w:val =\""));
        // The complex-script size differs only for fragments with Arabic text: the doubled size is
        // scaled by 0.6 and rounded, so size 10 gives 20 and then 12. Other fragments reuse the
        // truncated half-point value, so 11.3 gives 22.
        if (fragment.hasArabic) {
            double complexHalfPoints = ValueConverter.getDouble(font, "size", true) * 2;
            buffer.append((int) Math.round(complexHalfPoints * 0.6));
        } else {
            halfPoints = (int) (ValueConverter.getDouble(font, "size", true) * 2);
            buffer.append((int) Math.round((double) halfPoints));
        }

        buffer.append(ValueConverter.toText("\"/>"));
        // One fontName value fills the ascii, hAnsi and cs slots, so every script range in the run
        // uses the same font.
        buffer.append(ValueConverter.toText("<w:rFonts w:ascii=\""));
        buffer.append(ValueConverter.toText(ValueConverter.getProperty(font, "fontName", true)));
        buffer.append(ValueConverter.toText("\" w:hAnsi=\""));
        buffer.append(ValueConverter.toText(ValueConverter.getProperty(font, "fontName", true)));
        buffer.append(ValueConverter.toText("\" w:cs=\""));
        buffer.append(ValueConverter.toText(ValueConverter.getProperty(font, "fontName", true)));
        buffer.append(ValueConverter.toText("\"/>"));
        if (rightToLeft) {
            buffer.append(ValueConverter.toText("<w:rtl/>"));
        }

        // Superscript is tested first, so a font flagged as both superscript and subscript is
        // written as superscript only.
        if (ValueConverter.isTrue((Boolean) ValueConverter.getProperty(font, "isSuperScript", true))) {
            buffer.append(ValueConverter.toText("<w:vertAlign w:val=\"superscript\"/>"));
        } else if (ValueConverter.isTrue((Boolean) ValueConverter.getProperty(font, "isSubScript", true))) {
            buffer.append(ValueConverter.toText("<w:vertAlign w:val=\"subscript\"/>"));
        }

        buffer.append(ValueConverter.toText("</w:rPr>"));
        // The plain w:t is used only when no line break is requested and the text has no space.
        // Otherwise xml:space="preserve" keeps the whitespace, including the CRLF written ahead of
        // the text for a new line.
        if (!newLine && !TextUtils.containsSpace(fragment.getText())) {
            buffer.append(ValueConverter.toText("<w:t>"));
        } else {
            buffer.append(ValueConverter.toText("<w:t xml:space=\"preserve\">"));
            if (newLine) {
                buffer.append(ValueConverter.toText("\r\n"));
            }
        }

        // The text is XML-escaped so that characters such as < and & cannot break the surrounding
        // markup.
        buffer.append(ValueConverter.toText(TextFormatter.escapeXml(fragment.getText())));
        buffer.append(ValueConverter.toText("</w:t></w:r>"));
        if (fragment.url != null) {
            buffer.append(ValueConverter.toText("</w:hyperlink>"));
        }

        return buffer;
    }
}
