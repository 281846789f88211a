/*
 * Renders each line of a page section and, after each one, appends the section's left, right and
 * bottom margins plus a fixed set of byte operands to the document's entry table. It then
 * refreshes that table's length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.pdf.layout.PageSection;
import com.belvovio.viewer.internal.pdf.layout.Stroke2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

import java.util.Iterator;

public class ListWriter {
    public void write(PageSection pageSection, TextRenderContext renderContext) {
        // The iterator is raw and every element is cast to Stroke2, so any other type among the
        // lines throws ClassCastException.
        Iterator iterator = pageSection.getLines().iterator();

        while (iterator.hasNext()) {
            Stroke2 line = (Stroke2) iterator.next();
            line.accept(renderContext);

            EntryTable entries = renderContext.getPage().getDocument().getEntryTable();
            // Margins are converted with AngleMath.toTwips and narrowed to short. An empty section
            // adds nothing, and N lines add N copies of these eight operands.
            entries.getEntries().add(OperandRecord
                    .createWithShort(0x8418, (short) AngleMath.toTwips(pageSection.getMargins().getLeft())));
            entries.getEntries().add(OperandRecord
                    .createWithShort(0x8419, (short) AngleMath.toTwips(pageSection.getMargins().getRight())));
            entries.getEntries().add(OperandRecord
                    .createWithShort(0x841a, (short) AngleMath.toTwips(pageSection.getMargins().getBottom())));
            entries.getEntries().add(OperandRecord.createWithBytes(0x261b, new byte[]{(byte) 0xf0}));
            entries.getEntries().add(OperandRecord.createWithBytes(0x2431, new byte[]{(byte) 0x00}));
            entries.getEntries().add(OperandRecord.createWithBytes(0x2437, new byte[]{(byte) 0x00}));
            entries.getEntries().add(OperandRecord.createWithBytes(0x2438, new byte[]{(byte) 0x00}));
            entries.getEntries().add(OperandRecord.createWithBytes(0x2448, new byte[]{(byte) 0x00}));
            entries.updateLength();
        }
    }
}
