/*
 * Rebuilds objects[0] as a ColorRecord and parses an object body whose type is given by the
 * record's high byte. The parsed block is stored both on the record and in the source's object
 * map. Bodies split over several records, marked by hasFlag15(), are collected chunk by chunk in
 * the source's continued-object buffers, keyed by the unsigned value of flags byte 2. They are
 * parsed only once the buffer holds the announced total. After parsing, the bytes consumed are
 * checked against the expected size: an overrun throws, while a leftover of more than four bytes
 * is only logged.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord2;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.BrushReader;
import com.belvovio.viewer.internal.format.readers.GradientRecordReader;
import com.belvovio.viewer.internal.format.readers.HeaderReader;
import com.belvovio.viewer.internal.format.readers.ImageObjectReader;
import com.belvovio.viewer.internal.format.readers.ObjectDataReader;
import com.belvovio.viewer.internal.format.readers.ObjectRecordReader;
import com.belvovio.viewer.internal.format.readers.ParagraphRecordReader;
import com.belvovio.viewer.internal.format.readers.PathReader;
import com.belvovio.viewer.internal.format.readers.TableReader;
import com.belvovio.viewer.internal.drawing.records.ColorRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ObjectReadFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        ColorRecord record = new ColorRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);

        int totalSize;
        int partialSize;
        if (record.hasFlag15()) {
            // Continued object: collect the chunks until the whole object is buffered
            record.setTint(record.getLength());
            // The chunk excludes the int32 total-size field just read. For example, a header
            // length of 104 leaves 100 bytes of data.
            int chunkSize = record.getTint() - 4;
            record.setLength(source.readInt32());
            totalSize = record.getLength();
            // The chunk must fit in what is left of the outer stream, so a header length that
            // claims more than remains is rejected before any buffer is allocated.
            if (chunkSize < 0 || totalSize < 0
                    || chunkSize > stream.getLength() - stream.getPosition()) {
                throw new ShapeException("Object size is out of stream bounds.");
            }
            if (!record.getSource().getContinuedObjects().containsKey(record.getFlagsByte2() & 0xFF)) {
                record.getSource().getContinuedObjects().set_Item(record.getFlagsByte2() & 0xFF, new ByteStream());
            }
            OutputSink as = (OutputSink) record.getSource().getContinuedObjects()
                    .get_Item(record.getFlagsByte2() & 0xFF);
            byte[] buffer = new byte[chunkSize];
            source.read(buffer, 0, buffer.length);
            as.write(buffer, 0, buffer.length);
            // If the object is not complete yet, the record is returned without a color and
            // without touching the object map, and the buffer stays registered for the next chunk.
            if (as.getLength() < totalSize) {
                objects[0] = record;
                return true;
            }

            // Once complete, the buffer is unregistered and rewound, so the readers below parse it
            // from its start instead of from the outer stream.
            record.getSource().getContinuedObjects().removeItemByKey(record.getFlagsByte2() & 0xFF);
            partialSize = totalSize;
            as.seek(0L, 0);
            source = new InputStreamReader2(as);
        } else {
            partialSize = record.getLength();
            totalSize = partialSize;
        }

        // Bytes consumed are measured on the outer stream from this point onward.
        long offset = stream.getPosition();
        ExtendedRecord2 block = null;

        switch (record.getHighByte()) {
            case 0x00:
                throw new ShapeException("The object is not a valid object.");
            case 0x01:
                block = new BrushReader(totalSize).readBrush(source);
                break;
            case 0x02:
                block = new ObjectDataReader(totalSize).readObjectData(source);
                break;
            case 0x03:
                block = PathReader.readPath(source);
                break;
            case 0x04:
                block = TableReader.readTable(source);
                break;
            case 0x05:
                block = new ImageObjectReader(null, partialSize, totalSize).read(source);
                break;
            case 0x06:
                block = GradientRecordReader.readGradient(source);
                break;
            case 0x07:
                block = HeaderReader.readHeader(source);
                break;
            case 0x08:
                block = ParagraphRecordReader.readParagraph(source);
                break;
            case 0x09:
                block = ObjectRecordReader.readObject(source);
                break;

            default:
                throw new ShapeException(Strings.concat(new String[]{"Unknown object type: ",
                        IntFormatter.format(record.getHighByte())}));
        }

        record.setColor(block);

        // Reading more than partialSize throws. For example, with partialSize 20, reading 21 bytes
        // throws; reading 14 leaves 6, which is logged below; reading 17 leaves 3, which is within
        // the four-byte allowance and passes silently.
        int readedBytes = (int) (stream.getPosition() - offset);
        if (readedBytes > partialSize) {
            throw new ShapeException("Stream position is out of object bounds.");
        }

        Logger2.logIf(partialSize - readedBytes > 0x04,
                Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ", IntFormatter.format(partialSize),
                        ", ReadedBytes = ", IntFormatter.format(readedBytes)}));

        // The block is also registered in the source's object map, keyed by flags byte 2 after
        // TypeHelper.changeType. This happens only after the size check has passed.
        record.getSource().getObjects().set_Item(TypeHelper.changeType(Byte.valueOf(record.getFlagsByte2()), 6), block);

        objects[0] = record;

        return true;
    }
}
