/*
 * Writes a text run as a Run XML element with its character properties, and skips runs that have
 * no text or use a hidden font.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class RunWriter {
    private Document2 document;
    private XmlAttributeWriter writer;
    private PaintStack paintStack;

    RunWriter(Document2 document, XmlAttributeWriter writer, PaintStack paintStack) {
        this.document = document;
        this.writer = writer;
        this.paintStack = paintStack;
    }

    final void emit(TextFont font, String text) {
        // Passes 3 as the npp value on to NodeHelper.writeRunProperties.
        emit(font, text, 3);
    }

    final void emit(TextFont font, String text, int npp) {
        if (isWritable(font, text) == false) {
            return;
        }
        writer.writeStartElement("Run");
        NodeHelper.writeRunProperties(this.writer, font, npp, this.paintStack, false);

        // The font is resolved through the document's font cache from font property 3 and the
        // run's formatting. The text is passed through that font's filterText before it is
        // written.
        Font4 cfont = document.getFontCache().getFont(font.fetchProperty(3), font.getFormatting());
        String clearedText = cfont.filterText(text);

        writer.writeText(clearedText);
        writer.writeEndElement();
    }

    private static boolean isWritable(TextFont field, String str) {
        return StringUtils.hasText(str) && (field.isHidden() == false) ? true : false;
    }
}
