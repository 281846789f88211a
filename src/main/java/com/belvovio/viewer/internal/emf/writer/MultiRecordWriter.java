/*
 * Serializes a PolygonRecord as base fields, then palette index, start index and entry count as
 * unsigned 32-bit words, then each RgbColor entry through a FourValueWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.RgbColor;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.FourValueWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord;

public class MultiRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        PolygonRecord pairsMultiplexerRecord = (PolygonRecord) record;
        recordWriter.writeUInt32(pairsMultiplexerRecord.getPaletteIndex() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(pairsMultiplexerRecord.getStartIndex() & 0xFFFFFFFFL);
        // The count written comes from getEntryCount while the loop walks the entries array, so
        // the two must agree for the count to describe what follows.
        recordWriter.writeUInt32(pairsMultiplexerRecord.getEntryCount() & 0xFFFFFFFFL);
        if (pairsMultiplexerRecord.getEntries().length > 0)
        {
            // A fresh FourValueWriter is made per entry; an empty array ends the record after the
            // three words.
            for (RgbColor rgbColor : pairsMultiplexerRecord.getEntries())
                new FourValueWriter().write(recordWriter, rgbColor);
        }
        return true;
    }
}
