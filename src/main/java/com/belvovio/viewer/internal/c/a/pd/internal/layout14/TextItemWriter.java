/*
 * Converts a TextLine into an EntryList2 of operand records for its font, size, style flags,
 * script, fixed width and color. writeText appends the line's text to the page text builder,
 * builds the list with writeTextLine, and hands it with the accumulated text and layout direction
 * to the page metrics. pendingOffset carries spacing between calls: a line with a font stores the
 * spacing measure returns, and a later single-space line widens itself by it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.pdf.layout.TextLine;

public class TextItemWriter {
    private float pendingOffset = 0.0f;

    public TextItemWriter() {
    }

    public void writeText(TextLine text, TextRenderContext renderContext, boolean isRtl) {
        // Empty text returns before anything is appended or written, so the page gets no entry for
        // it.
        if (text.getText().length() == 0) return;

        renderContext.getPage().getTextBuilder().append(text.getText());

        EntryList2[] entryTableP = new EntryList2[1];
        writeTextLine(text, renderContext, isRtl, entryTableP);
        EntryList2 entryTable = entryTableP[0];

        renderContext.getPage().getMetrics().writeEntries(entryTable, renderContext.getPage().getTextBuilder().getText(),
                renderContext.getPage().getLayout().getDirection() == 1);
    }

    /**
     * The result comes back through the one-element entryTable array, whose slot 0 is replaced by
     * a new list on every call.
     */
    public void writeTextLine(TextLine text, TextRenderContext renderContext, boolean isRtl, EntryList2[] entryTable) {
        // Add entries from the properties of the text line to the entry table.

        entryTable[0] = new EntryList2();
        // Hidden text gets only four fixed records and skips measurement, size, width and color.
        if (text.isHidden()) {
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x6815, new byte[]{}));
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[]{}));
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0855, new byte[]{}));
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0875, new byte[]{}));
        } else {
            int fontFlags = 0;
            short ftc;
            if (text.getFont() != null) {
                fontFlags = text.getFont().getFlags();
                float spacing = text.getSpacing();
                // With a script set, the size is divided by 1.5 and rounded to half points: 11 /
                // 1.5 = 7.33, ×2 = 14.67, rounds to 15, giving 7.5.
                float fontSize = (text.getScript() == 0)
                        ? text.getFont().getSize()
                        : (Math.round(text.getFont().getSize() / 1.5f * 2.0f) / 2.0f); // half-point precise
                // measure may change the flags and the spacing, so they travel in one-element
                // arrays and are read back afterwards.
                int[] fontFlagsRef = new int[]{fontFlags};
                float[] spacingRef = new float[]{spacing};
                ftc = renderContext.getPage().getMetrics().measure(text.getFont(), isRtl, fontFlagsRef, text.getText(), spacingRef, fontSize);
                fontFlags = fontFlagsRef[0];
                spacing = spacingRef[0];
                // A single space adds its own spacing plus the pending one to its width; any other
                // text only stores its spacing for a later space.
                if (text.getText() != null && text.getText().equals(" "))
                    text.setWidth(text.getWidth() + spacing + pendingOffset);
                else pendingOffset = spacing;
            } else
                ftc = renderContext.getPage().getMetrics().measure(text.getFallbackFont().getName(), text.getText());
            entryTable[0].getEntries().add(OperandRecord.createWithShort(0x4A4F, ftc));
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x6815, new byte[]{}));
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x6816, new byte[]{}));

            // Both records reuse ftc and are written when either bold or italic is set; the extra
            // bold record comes first only for bold.
            if (text.isBold() || text.isItalic()) {
                if (text.isBold()) {
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x085A, new byte[]{}));
                }
                entryTable[0].getEntries().add(OperandRecord.createWithShort(0x4A51, ftc));
                entryTable[0].getEntries().add(OperandRecord.createWithShort(0x4A5E, ftc));
            }

            // Set up the font size and attributes.
            entryTable[0].getEntries().add(OperandRecord.createWithShort(0x4A43, (short) ((text.getFont() != null) ? (text.getFont().getSize() * 2.0f) : (text.getFallbackFont().getSize() * 2.0f))));
            // The size record above is doubled and truncated by the short cast (10.75 pt becomes
            // 21), using the unscaled font size even for scripts; the flag bits tested here are
            // those returned by measure.
            if (text.getFont() != null) {
                if ((fontFlags & 0x1) != 0) {
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0835, new byte[]{}));
                }
                if ((fontFlags & 0x2) != 0) {
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0836, new byte[]{}));
                }
                if ((fontFlags & 0x8) != 0) {
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0837, new byte[]{}));
                }
                if ((fontFlags & 0x10) != 0) {
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x2A53, new byte[]{}));
                }
                if ((fontFlags & 0x4) != 0) {
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x2A3E, new byte[]{}));
                }
            } else {
                // Without a font, bold and italic come only from the fallback font; flags stay 0
                // and pendingOffset is left untouched.
                if (text.getFallbackFont().isBold())
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0835, new byte[]{}));
                if (text.getFallbackFont().isItalic())
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x0836, new byte[]{}));
            }
            // Apply subscript or superscript formatting.
            switch (text.getScript()) {
                case 1:
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x2A48, new byte[]{}));
                    break;
                case 2:
                    entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x2A48, new byte[]{}));
                    break;
            }
            // Set the fixed width if a width is specified.
            short underlineWord = !FloatHelper.equals(text.getWidth(), 0.0f) ? (short) AngleMath.toTwips(text.getWidth()) : 0;
            // A width of exactly zero writes 0; any other width is converted with
            // AngleMath.toTwips and narrowed to short.
            entryTable[0].getEntries().add(OperandRecord.createWithShort(0x8840, underlineWord));

            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x2A42, new byte[]{}));
            // Set the text color value.
            entryTable[0].getEntries().add(OperandRecord.createWithBytes(0x6870, new byte[]{text.getColor().getRed(), text.getColor().getGreen(), text.getColor().getBlue(), 0}));
        }
        // Runs after the last record in both branches, so it sees the complete list.
        entryTable[0].updateLength();
    }
}
