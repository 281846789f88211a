/*
 * Writes tab stops as ints and then each character range through the size writer. No counts are
 * written here, since the caller writes them in advance.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.CharRange;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TextRangeTabs;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TextRangeTabsWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        TextRangeTabs tabs = (TextRangeTabs) obj;
        // Nothing is written when both tab stops and char ranges are null.
        if (tabs.getTabStops() == null && tabs.getCharRanges() == null)
            return;
        // A null or empty tab stop array writes nothing and the character ranges still follow.
        if (tabs.getTabStops() != null && tabs.getTabStops().length > 0) {
            PrimitiveArrayWriter.writeInts(tabs.getTabStops(), writer);
        }
        if (tabs.getCharRanges() != null && tabs.getCharRanges().length > 0) {
            // Each range gets its own size writer, one entry after another, with no separator
            // between them.
            for (CharRange r : tabs.getCharRanges()) {
                new SizeWriter().write(r, writer);
            }
        }

    }
}
