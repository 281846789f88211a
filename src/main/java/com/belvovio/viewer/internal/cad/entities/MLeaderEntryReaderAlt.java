/*
 * Reads entries like MLeaderEntryReader, except that the raw value after the type is read as soon
 * as its reader is made, so the packed number and record data start after it.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.bitcodec.RawIntCodec;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class MLeaderEntryReaderAlt extends MLeaderEntryReader {
    public MLeaderEntryReaderAlt(OutputSink stream, EntityCollection expectedObjects, SectionContext byIndex,
                                 CadDocument database, DrawingHeader header) {
        super(stream, expectedObjects, byIndex, database, header);
    }

    @Override
    protected RawIntCodec createReader(BitArray2 source, long offset) {
        RawIntCodec reader = new RawIntCodec(source, offset);
        // Reading here moves the reader on, and readEntry starts the next decoder from that
        // position.
        reader.readValue();
        return reader;
    }
}
