/*
 * Decodes an object record whose payload may be split across several records. When hasBit15 is
 * set, each part's bytes are appended to a BufferStream held in the record stream's object table
 * under the unsigned byte value, and the handler returns early until that buffer holds at least
 * the announced total size. The buffer is then removed from the table, rewound and parsed in place
 * of the live stream. getHighByte3 selects one of nine readers, and the parsed object becomes the
 * record's child and is stored in the result table.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.drawing.HeaderedRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.BlockReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.BrushRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.ComplexRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.DocumentReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.ImageDataReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.ImageHeaderReader2;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PathReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PenReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.RegionObjectReader;
import com.belvovio.viewer.internal.c.a.s.c.records3.FrameRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class IndirectObjectFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        FrameRecord objectRecord = new FrameRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        int partialSize = 0;
        int dataSize = 0;
        if (objectRecord.hasBit15()) {
            // Continued object: collect the parts in a buffer until the whole object has arrived
            objectRecord.setIndex7(objectRecord.getIndex());
            // The part's data excludes the 4-byte size field read next, e.g. index16 of 104 gives
            // 100 data bytes, which must fit in what remains of the stream.
            int dataOffset = objectRecord.getIndex16() - 4;
            if (dataOffset < 0 || dataOffset > stream.getLength() - stream.getPosition()) {
                throw new RenderException("Object data size is out of stream bounds.");
            }

            objectRecord.setIndex(reader.readInt32());
            partialSize = objectRecord.getIndex();
            if (partialSize < 0) {
                throw new RenderException("The object size is not valid.");
            }
            // Masking with 0xff maps a negative byte to 0..255, and the first part of an object
            // creates an empty buffer under that key.
            if (!objectRecord.getStream().getObjectTable().containsKey(objectRecord.getByteValue() &
                    0xff)) {
                objectRecord.getStream().getObjectTable().set_Item(objectRecord.getByteValue() & 0xff, new BufferStream());
            }

            AsyncStream dataPart = (AsyncStream) objectRecord.getStream().getObjectTable()
                    .get_Item(objectRecord.getByteValue() & 0xff);
            byte[] data = new byte[dataOffset];
            reader.readInto(data, 0, data.length);
            dataPart.write(data, 0, data.length);
            // Still incomplete: the record goes back without a child, and the buffered bytes stay
            // in the table for the next part.
            if (dataPart.getLength() < partialSize) {
                record[0] = objectRecord;
                return true;
            }

            // Once complete, the entry is dropped so a later object with the same key starts from
            // an empty buffer, and the seek to 0 makes parsing start at the first buffered byte.
            objectRecord.getStream().getObjectTable().removeItemByKey(objectRecord.getByteValue() & 0xff);
            dataSize = partialSize;
            dataPart.seek(0, 0);
            reader = new BinaryReader(dataPart);
        } else {
            // A single-record object uses the record's index as both the data size and the partial
            // size passed to the readers.
            dataSize = objectRecord.getIndex();
            partialSize = dataSize;
        }

        // Bytes consumed are measured on the record stream from this position after the chosen
        // reader returns.
        long position = stream.getPosition();
        HeaderedRecord obj;
        // Type 0 and any value outside 1 to 9 throw; the brush, block and image readers also
        // receive the sizes computed above.
        switch (objectRecord.getHighByte3()) {
            case 0:
                throw new RenderException("The object is not a valid object.");
            case 1:
                obj = (new BrushRecordReader(partialSize).readBrushRecord(reader));
                break;
            case 2:
                obj = (new BlockReader(partialSize).readBlock(reader));
                break;
            case 3:
                obj = (PathReader.readPath(reader));
                break;
            case 4:
                obj = (ComplexRecordReader.readRecord(reader));
                break;
            case 5:
                obj = (new ImageDataReader(null, dataSize, partialSize).readImageData(reader));
                break;
            case 6:
                obj = (DocumentReader.readDocument(reader));
                break;
            case 7:
                obj = (PenReader.readPen(reader));
                break;
            case 8:
                obj = (ImageHeaderReader2.readImageHeader(reader));
                break;
            case 9:
                obj = (RegionObjectReader.readRegionObject(reader));
                break;
            default:
                throw new RenderException(StringUtil.concat("Unknown object type: ",
                        IntUtils.toStringInvariant(objectRecord.getHighByte3())));
        }

        objectRecord.setChild(obj);
        int readedBytes = (int) (stream.getPosition() - position);
        // Reading past the declared size is an error, while up to 4 leftover bytes pass silently
        // and more are only logged.
        if (readedBytes > dataSize) {
            throw new RenderException("Stream position is out of object bounds.");
        }

        Diagnostics.logIf(dataSize - readedBytes > 4, StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(),
                " Unparsed data remains in the stream. PartialSize = ", IntUtils.toStringInvariant(dataSize),
                ", ReadedBytes = ", IntUtils.toStringInvariant(readedBytes)));
        // Only a complete object reaches this point, so the result table never receives a
        // partially buffered one.
        objectRecord.getStream().getResultTable()
                .set_Item(TypeUtil.toInt(objectRecord.getByteValue(), 6), obj);
        record[0] = objectRecord;
        return true;
    }
}
