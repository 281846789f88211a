/*
 * Decodes a record that identifies its payload by GUID. The GUID and a buffer length are read from
 * the stream, and the buffer is copied into memory. The GUID's position in guidTable then picks
 * the codec that turns the buffer into an ObjectPayload. The returned GuidObjectRecord keeps the
 * GUID, the raw buffer and the decoded payload together. The class overrides only read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.codec3.CoordinateCodec;
import com.belvovio.viewer.internal.codec3.DataBlockCodec;
import com.belvovio.viewer.internal.core.engine.drawing.internal.codec3.ExtendedDataCodec;
import com.belvovio.viewer.internal.codec3.FlagCodec;
import com.belvovio.viewer.internal.codec3.GraphicsStateCodec;
import com.belvovio.viewer.internal.c.a.i.internal.handlers.IndexedOperandCodec;
import com.belvovio.viewer.internal.codec3.IntPairCodec;
import com.belvovio.viewer.internal.codec3.MatrixCodec2;
import com.belvovio.viewer.internal.codec3.PenCodec;
import com.belvovio.viewer.internal.codec3.PointPairCodec;
import com.belvovio.viewer.internal.codec3.TripletCodec;
import com.belvovio.viewer.internal.core.engine.drawing.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.GuidObjectRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.ObjectPayload;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.common.types.AdaptiveResampler;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class GuidObjectHandler extends RecordHandler {
    /**
     * A GUID's zero-based index in this table selects the case in read's switch, so reordering
     * entries changes which codec runs, and a new entry needs a matching case. Lookup compares
     * against the GUID's toString form, so the entries' formatting has to match that form exactly.
     */
    public final static StringIndex guidTable = new StringIndex("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
        "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
        "{537E597D-251E-48DA-9664-29CA496B70F8}",
        "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
        "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
        "{718F2615-7933-40E3-A511-5F68FE14DD74}",
        "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
        "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
        "{74D29D05-69A4-4266-9549-3CC52836B632}",
        "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
        "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        GuidObjectRecord record = new GuidObjectRecord(records[0]);
        // The GUID is assembled from one int, two shorts and the tail bytes, consumed from the
        // reader in that order.
        record.setObjectGuid(new AdaptiveResampler(reader.readInt(), reader.readShort(), reader.readShort(), reader.readGuidTail()));
        // The size is checked before any buffer bytes are read. For example, with a record data
        // size of 100 the buffer may be 0 to 80 bytes, and a negative size or 81 throws
        // InvalidStateException.
        record.setBufferSize(reader.readInt());
        // The buffer follows the 16-byte GUID and the 4-byte size field inside the record data
        if (record.getBufferSize() < 0 || record.getBufferSize() > record.getDataSize() - 20) {
            throw new InvalidStateException("Buffer size is out of record bounds.");
        }
        // Reads exactly bufferSize bytes, which leaves the outer reader just past the buffer
        // whatever the chosen codec later consumes.
        record.setBuffer(reader.readBytes(record.getBufferSize()));
        // The object data is decoded from the record's own buffer
        BinaryReader memReader = new BinaryReader(new MemoryStream2(record.getBuffer()));
        // Declared outside the try so it is definitely assigned after the switch: every case
        // assigns it and the default throws.
        ObjectPayload data;
        try {
            // Any index without a case, including one for a GUID absent from the table, falls to
            // default and throws with the GUID in the message.
            switch (guidTable.indexOf(record.getObjectGuid().toString())) {
                case 0:
                    data = FlagCodec.read(memReader);
                    break;
                case 1:
                    data = IntPairCodec.read(memReader);
                    break;
                case 2:
                    data = TripletCodec.readTriplet(memReader);
                    break;
                case 3:
                    data = CoordinateCodec.readCoordinates(memReader);
                    break;
                case 4:
                    data = IndexedOperandCodec.read(memReader);
                    break;
                case 5:
                    data = MatrixCodec2.readMatrix(memReader);
                    break;
                case 6:
                    data = PenCodec.readPen(memReader);
                    break;
                case 7:
                    data = GraphicsStateCodec.readGraphicsState(memReader);
                    break;
                case 8:
                    data = DataBlockCodec.readDataBlock(memReader);
                    break;
                case 9:
                    data = ExtendedDataCodec.read(memReader);
                    break;
                case 10:
                    data = PointPairCodec.read(memReader);
                    break;
                default:
                    throw new InvalidStateException(
                            StringHelper.concatObjects(new Object[]{"Unknown ObjectGuid: ", record.getObjectGuid()}));
            }
        } finally {
            // Closing in finally releases the in-memory reader even when a codec or the
            // unknown-GUID branch throws.
            memReader.close();
        }

        // Reached only when a codec returned normally; the typed record then replaces the generic
        // one in slot 0.
        record.setObjectData(data);
        records[0] = record;
        return true;
    }
}
