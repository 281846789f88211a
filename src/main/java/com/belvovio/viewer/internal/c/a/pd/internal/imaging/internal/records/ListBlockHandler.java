/*
 * Reads and writes a NameRecord: an id followed by a name reference that is either a ByteHeader or
 * a NamedStyle. Reading picks the codec from the record size, while writing picks it from the
 * reference's runtime type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ByteHeaderCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.NamedStyleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.NamedStyle;

public class ListBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        NameRecord record = new NameRecord(records[0]);
        record.setId(reader.readInt32());
        // The threshold applies to the size minus 12. A size of 332 gives 320 and a plain header;
        // a size of 333 gives 321 and a named style.
        ByteHeader nameRef;
        // small payloads hold a plain header, larger ones a named style
        if (record.getSize() - 12 <= 320) {
            nameRef = ByteHeaderCodec.read(reader);
        } else {
            nameRef = NamedStyleCodec.read(reader);
        }

        record.setNameRef(nameRef);
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        // A direct cast is used, so a record of any other type throws ClassCastException here.
        NameRecord record = (NameRecord) recordBase;
        writer.writeInt32(record.getId());
        ByteHeader nameRef = record.getNameRef();
        // A NamedStyle is written with its own codec. Anything else, including null, goes to
        // ByteHeaderCodec, since instanceof is false for null.
        if (nameRef instanceof NamedStyle) {
            NamedStyleCodec.write(writer, (NamedStyle) nameRef);
        } else {
            ByteHeaderCodec.write(writer, nameRef);
        }

    }
}
