/*
 * Base for per-record readers: a subclass reads one record's body after the shared 12-byte header
 * that readHeader parses.
 */
package com.belvovio.viewer.internal.codec.emfplus;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.EmfPlusRecordType;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.EnumHelper;

public abstract class RecordHandler {
    /**
     * dest has one slot so an implementation can swap in a more specific record; RecordReader
     * keeps the record only when this returns true.
     */
    public abstract boolean readRecord(RecordBase[] dest, AsyncStream source);

    public static boolean readHeader(RecordBase dest, AsyncStream source) {
        boolean readed = true;
        BinaryReader reader = new BinaryReader(source);
        final short id = reader.readInt16();
        // only record types known to EmfPlusRecordType are stored
        if (EnumHelper.isDefinedValue(TypeUtil.getType(EmfPlusRecordType.class), id)) {
            dest.setHeader(id);
        } else {
            readed = false;
        }
        // Flags, count and index are read even for an unknown id, so the stream always advances by
        // 2 + 2 + 4 + 4 = 12 bytes.
        dest.setFlags(reader.readInt16());
        dest.setCount(reader.readInt32());
        dest.setIndex(reader.readInt32());
        return readed;
    }
}
