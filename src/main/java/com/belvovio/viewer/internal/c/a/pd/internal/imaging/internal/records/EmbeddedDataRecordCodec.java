/*
 * Reads and writes a record of two 32-bit integers followed by an embedded data block. Write
 * encodes the block into a buffer first so its byte length can replace the page number, the first
 * integer, which read later passes to EmbeddedDataCodec.read along with the reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PageObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.EmbeddedDataCodec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class EmbeddedDataRecordCodec extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader reader, ReadContext context) {
        // Wraps the generic record, and the result is stored back into record[0], the slot the
        // caller reads the decoded record from.
        PageObjectRecord data = new PageObjectRecord(record[0]);
        data.setPageNumber(reader.readInt32());
        data.setObjectNumber(reader.readInt32());
        // The page number just read is passed in, so it has to be read before the block.
        data.setPageRef(EmbeddedDataCodec.read(reader, data.getPageNumber()));
        record[0] = data;
        return true;
    }

    @Override
	public void write(MetaRecord meta, BinaryWriter writer, WriteContext context) {
        PageObjectRecord obj = TypeHelper.cast(meta, PageObjectRecord.class);
        byte[] bytes = null;
        // Serialize the embedded data first so its length can be written ahead of it.
        if (obj.getPageRef() != null && obj.getPageRef().getBytes() != null && obj.getPageRef().getBytes().length > 0) {
            MemoryStream2 mem = new MemoryStream2();
            try {
                BinaryWriter nested = new BinaryWriter(mem);
                try {
                    EmbeddedDataCodec.write(nested, obj.getPageRef());
                    nested.flush();
                    bytes = mem.toArray();
                } finally {
                    nested.dispose();
                }
            } finally {
                mem.dispose();
            }

            // Overwrites the caller's page number with the payload size, so a 40-byte block makes
            // the first integer 40.
            obj.setPageNumber(bytes.length);
        }

        writer.writeInt32(obj.getPageNumber());
        writer.writeInt32(obj.getObjectNumber());

        // When the reference or its bytes are null or empty, only the two integers are written,
        // and the stored page number goes out unchanged.
        if (bytes != null) {
            writer.write(bytes, 0, bytes.length);
        }
    }
}
