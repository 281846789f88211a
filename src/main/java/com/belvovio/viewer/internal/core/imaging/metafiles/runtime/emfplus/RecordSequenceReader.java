/*
 * Splits a byte range of the stream into records. For each record it reads the header, lets the
 * handler looked up for that kind read the body, and keeps the result unless it repeats the
 * previous palette. It then checks the bytes read against the size given in the header. Kept
 * records go both into the ResourceTables record list and into the returned array, in stream
 * order.
 */
package com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.arrays.StringHelpers;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.records4.ColorIndex;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.core.media.graphics.lib.resources.ResourceTables;

public class RecordSequenceReader {
    private final ResourceTables stream;
    private final Stream2 reader;

    public RecordSequenceReader(ResourceTables resources, Stream2 source) {
        this.stream = resources;
        this.reader = source;
    }

    /**
     * Returns null when byteCount cannot hold even one 12-byte header; otherwise the do-while
     * reads at least one record.
     */
    public final StyleBase[] readRecords(int byteCount) {
        if (byteCount < 12)
            return null;
        VersionedList<StyleBase> set = new VersionedList<StyleBase>();
        StyleBase previous = null;
        int sumSize = byteCount;
        int index = 0;
        do {
            StyleBase record = new StyleBase(stream);
            long startPos = reader.getPosition();
            RecordHandler.readRecord(record, reader);
            RecordHandler handler = HandlerRegistry.getHandler(record.getKind());
            // The handler can replace element zero with a subclass, so the record is read back
            // from the array after process.
            StyleBase[] records = {record};
            boolean ok = handler.process(records, reader);
            record = records[0];
            if (ok) {
                // a record repeating the palette of the previous kept record is dropped
                boolean duplicate = false;
                if (previous instanceof
                        ColorIndex && record instanceof ColorIndex) {
                    ColorIndex previousPalette = ((previous instanceof ColorIndex) ? (ColorIndex) previous : (ColorIndex) null);
                    ColorIndex currentPalette = ((record instanceof ColorIndex) ? (ColorIndex) record : (ColorIndex) null);
                    // Compares palette references, not contents, and only against the last kept
                    // record, because previous changes only when a record is kept.
                    duplicate = previousPalette.getPalette() == currentPalette.getPalette();
                }
                if (!duplicate) {
                    stream.getRecords().addItem(record);
                    set.addItem(record);
                    previous = record;
                }
            }
            // The consumed count includes the 12 header bytes, so getExtra acts as the full record
            // size. For example, with extra 28 and 24 bytes read, 4 bytes are skipped; with 30
            // bytes read, the method throws.
            int consumed = (int) (reader.getPosition() - startPos);
            int leftBytes = record.getExtra() -
                    consumed;
            if (leftBytes > 0) {
                reader.skip(leftBytes, 1);
                DiagnosticLog.assertCondition(leftBytes > 4,
                        StringHelpers.format(
                                StringHelpers.concatStrings(new String[]{ObjectUtils
                                        .getTypeOf(this)
                                        .getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
                                new Object[]{leftBytes, record.getKind(), reader
                                        .getPosition(), index}));
            } else if (leftBytes < 0)
                throw new FormatException2("Readed more bytes than the record size.");
            index++;
            // The remaining size drops by each record's declared size. For example, byteCount 40
            // with sizes 28 and then 12 leaves 12 and then 0, so the loop stops after two records.
            sumSize -= record.getExtra();
        } while (sumSize >= 12);
        return set.toArray(new StyleBase[0]);
    }
}
