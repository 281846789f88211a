/*
 * Reads and writes a fixed header made of four 32-bit integers (header size, version, entry count,
 * data size) followed by a rectangle handled by RectIo. writeEntry emits the fields in the same
 * order that readEntry consumes them, so a change to one must be made in the other.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.HeaderRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class EntryCodec {

    public static HeaderRecord readEntry(InputStreamReader2 stream)
    {
        HeaderRecord res = new HeaderRecord();

        res.setHeaderSize(stream.readInt32());
        res.setVersion(stream.readInt32());
        res.setEntryCount(stream.readInt32());

        // The data size is stored exactly as read, and nothing here checks it against the bytes
        // that follow.
        int dSize = stream.readInt32();
        res.setDataSize(dSize);

        res.copyRangeTo(RectIo.readRect(stream));


        return res;
    }

    public static void writeEntry(BinaryWriter writer, HeaderRecord hdr)
    {
        writer.writeInt(hdr.getHeaderSize());
        writer.writeInt(hdr.getVersion());
        writer.writeInt(hdr.getEntryCount());
        writer.writeInt(hdr.getDataSize());

        RectIo.writeRect(writer, hdr.getRange());
    }
}
