/*
 * Decodes a record whose payload names an embedded object by GUID and carries that object's bytes,
 * then parses those bytes with the reader picked by the GUID's position in objectGuids. Reading
 * runs in three steps: the GUID and a declared byte count come from the main stream, the bytes are
 * copied out in chunks, and a separate reader over that copy is handed to one of eleven object
 * readers. The parsed object is attached to a TextRecord2 that replaces the record in the caller's
 * array slot. An unknown GUID or a negative size throws MetafileException, and no writeRecord
 * override exists here.
 */
package com.belvovio.viewer.internal.codec.handlers;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.exceptions.MetafileException;
import com.belvovio.viewer.internal.drawing.nodes.ContentElement;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.drawing.records2.TextRecord2;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.reflection2.StringHelper;
import com.belvovio.viewer.internal.emf.records2.FlagIo;
import com.belvovio.viewer.internal.emf.records2.MatrixRecordCodec;
import com.belvovio.viewer.internal.emf.records2.OffsetRecordCodec;
import com.belvovio.viewer.internal.emf.records2.PairIo;
import com.belvovio.viewer.internal.emf.records2.PointIo;
import com.belvovio.viewer.internal.emf.records2.QuadRecordCodec;
import com.belvovio.viewer.internal.emf.records2.SizeIo;
import com.belvovio.viewer.internal.emf.records2.SizeRecordCodec;
import com.belvovio.viewer.internal.emf.records2.StyleCodec;
import com.belvovio.viewer.internal.emf.records2.TripleRecordReader;
import com.belvovio.viewer.internal.emf.records2.VertexRecordCodec;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.ext.lib.cad.core.guid.Guid2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ObjectGuidRecord extends EmfPlusRecordHandler
{
    // Known object GUIDs; the index of a GUID selects the reader for the embedded object
    public static final StringIndexMap objectGuids = new StringIndexMap(
            "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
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

    /**
     * On success the caller's slot holds a TextRecord2 carrying the GUID, the declared size, the
     * raw bytes and the parsed content; on an exception the slot is left as it was.
     */
    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        TextRecord2 textRecord = new TextRecord2(outRecord[0]);
        // Java evaluates the arguments left to right, so the stream is read as a 32-bit value, two
        // 16-bit values and then 8 bytes, 16 bytes in all.
        textRecord.setObjectGuid(new Guid2(reader.readInt32(), reader.readInt16(), reader.readInt16(), reader.readBytes8()));
        // The declared size is stored as read, before readData runs; because readData may stop
        // early, the stored size can be larger than the byte array that is actually stored.
        textRecord.setDataSize(reader.readInt32());
        textRecord.setData(readData(reader, textRecord.getDataSize()));

        ContentElement recordPlusData = null;
        // A second reader over the copied bytes keeps an object reader from running past this
        // record's data into the main stream.
        InputStreamReader2 objReader = new InputStreamReader2(new ByteStream(textRecord.getData()));
        try
        {
            // The GUID's string form is looked up in objectGuids, and the index it gets picks the
            // case below; any index outside 0 to 10 falls to default.
            switch (objectGuids.indexOf(textRecord.getObjectGuid().toString()))
            {
                case 0:
                    recordPlusData = FlagIo.readFlag(objReader);
                    break;
                case 1:
                    recordPlusData = PointIo.readPoint(objReader);
                    break;
                case 2:
                    recordPlusData = SizeRecordCodec.readSizeRecord(objReader);
                    break;
                case 3:
                    recordPlusData = OffsetRecordCodec.readOffsetRecord(objReader);
                    break;
                case 4:
                    recordPlusData = QuadRecordCodec.readQuadRecord(objReader);
                    break;
                case 5:
                    recordPlusData = MatrixRecordCodec.readMatrixRecord(objReader);
                    break;
                case 6:
                    recordPlusData = VertexRecordCodec.readVertexRecord(objReader);
                    break;
                case 7:
                    recordPlusData = TripleRecordReader.readTriple(objReader);
                    break;
                case 8:
                    recordPlusData = StyleCodec.readFrame(objReader);
                    break;
                case 9:
                    recordPlusData = PairIo.readPair(objReader);
                    break;
                case 10:
                    recordPlusData = SizeIo.readSize(objReader);
                    break;
                default:
                    // An unmatched GUID aborts the record; the finally block still closes
                    // objReader first.
                    throw new MetafileException(StringHelper.concat(new Object[]{"Unknown ObjectGuid: ", textRecord.getObjectGuid()}));
            }
        }
        finally
        {
            // Runs on both the normal path and the exception path, so the reader over the copied
            // bytes is always closed.
            objReader.close();
        }
        textRecord.setContent(recordPlusData);
        outRecord[0] = textRecord;

        return true;
    }

    /**
     * Copies up to size bytes from reader in chunks of at most 8192; for example, size 20000
     * requests 8192, 8192 and then 3616. The result is shorter than size when the reader returns a
     * short chunk, and a size of zero gives an empty array.
     */
    private static byte[] readData(InputStreamReader2 reader, int size)
    {
        if (size < 0)
        {
            throw new MetafileException(StringHelper.concat(new Object[]{"Invalid data size: ", size}));
        }
        // The initial capacity is capped at 8192, so a large declared size does not reserve memory
        // before any bytes arrive; the buffer grows as parts are written.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, 8192));
        int remaining = size;
        while (remaining > 0)
        {
            int requested = Math.min(remaining, 8192);
            // The reader may return fewer bytes than requested, so remaining is reduced by
            // part.length rather than by requested.
            byte[] part = reader.readBytes(requested);
            buffer.write(part, 0, part.length);
            remaining -= part.length;
            // A short chunk is treated as the end of the available data; stopping here prevents
            // endless requests once the stream yields nothing more.
            if (part.length < requested)
            {
                break;
            }
        }
        return buffer.toByteArray();
    }
}
