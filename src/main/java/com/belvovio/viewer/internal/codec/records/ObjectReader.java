/*
 * Parses an object-definition record and picks a reader by the object type in the header. When the
 * data is split over several records, each piece is first appended to a buffer in the owner's
 * partial-stream map, keyed by the low byte of the hatch pattern. Until the buffer reaches the
 * announced total, the method returns without parsing. The completed buffer is removed from the
 * map and read from its start, so pieces for one key must arrive in order. The parsed object is
 * stored on the record and in the owner's object table.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.c.a.e.a.emfplus.BlockReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.BrushRecordReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.ImageBlockReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.ImageDataRecordReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.ObjectDataReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.ObjectFieldsReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.ObjectPayloadReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PathReader;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.emfplus.SizedObjectReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class ObjectReader extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        com.belvovio.viewer.internal.core.common.engine.format.records.HatchRecord emfPlusObject = new com.belvovio.viewer.internal.core.common.engine.format.records.HatchRecord(array[0]);
        com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        int actualLength;
        // In the split case, the header offset is this piece's size, including a 4-byte field that
        // holds the total object size.
        if (emfPlusObject.isFlag15Set()) {
            // Object data is split over several records: collect the chunks until the full size is buffered
            emfPlusObject.setHatchColor(emfPlusObject.getOffset());
            // Data bytes in this piece: the header offset minus the 4-byte total-size field. For
            // example, an offset of 1004 leaves 1000 data bytes.
            final int length = emfPlusObject.getHatchColor() - 4;
            // The total size overwrites the header offset, so from here on getOffset returns the
            // whole object's size.
            emfPlusObject.setOffset(binaryReader.readInt32());
            actualLength = emfPlusObject.getOffset();
            if (length < 0 || length > stream.getLength() - stream.getPosition()) {
                throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException("Object data size is out of stream bounds.");
            }
            // The first piece for a key creates an empty buffer. Keys are 0 to 255, so at most 256
            // objects can be in reassembly at once.
            if (!emfPlusObject.getOwner().getPartialStreams().containsKey(emfPlusObject.getHatchPattern()
                    & 255)) {
                emfPlusObject.getOwner().getPartialStreams().set_Item(emfPlusObject.getHatchPattern() & 255
                        , new com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.MemoryStream2());
            }
            final com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream seekableStream = (com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream) emfPlusObject.getOwner()
                    .getPartialStreams().get_Item(emfPlusObject.getHatchPattern() & 255);
            final byte[] buffer = new byte[length];
            binaryReader.read(buffer, 0, buffer.length);
            seekableStream.write(buffer, 0, buffer.length);
            // Example: with a total of 2500, pieces of 1000, 1000 and 500 bytes return here twice,
            // and the third call reaches 2500 and goes on to parse.
            if (seekableStream.getLength() < actualLength) {
                array[0] = emfPlusObject;
                return true;
            }
            // Removing the buffer first means a later object with the same key starts a fresh one.
            emfPlusObject.getOwner().getPartialStreams().removeItemByKey(emfPlusObject.getHatchPattern() & 255);
            seekableStream.seek(0L, 0);
            binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(seekableStream);
        } else {
            // For an unsplit record, the header offset is used directly as the object's data
            // length.
            actualLength = emfPlusObject.getOffset();
        }
        final long debugPos = stream.getPosition();
        com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase emfPlusType;
        // The hatch style holds the object type. A value of 0 is rejected, 1 to 9 each select one
        // reader, and any other value raises GeometryException with the number in the message.
        switch (emfPlusObject.getHatchStyle()) {
            case 0:
                throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException("The object is not a valid object.");
            case 1:
                emfPlusType = new SizedObjectReader(actualLength).read(binaryReader);
                break;
            case 2:
                emfPlusType = new BlockReader(actualLength).read(binaryReader);
                break;
            case 3:
                emfPlusType = PathReader.readPath(binaryReader);
                break;
            case 4:
                emfPlusType = ObjectDataReader.readData(binaryReader);
                break;
            case 5:
                emfPlusType = new ImageBlockReader(null, actualLength, actualLength).readImageBlock(binaryReader);
                break;
            case 6:
                emfPlusType = ImageDataRecordReader.readImageDataRecord(binaryReader);
                break;
            case 7:
                emfPlusType = ObjectFieldsReader.readFields(binaryReader);
                break;
            case 8:
                emfPlusType = BrushRecordReader.readBrush(binaryReader);
                break;
            case 9:
                emfPlusType = ObjectPayloadReader.readPayload(binaryReader);
                break;
            default:
                throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException(com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.concatStrings(new String[]{"Unknown object type: ", com.belvovio.viewer.internal.c.a.e.a.core.Int32.toStringDefault(emfPlusObject.getHatchStyle())}));
        }
        emfPlusObject.setHatchFill(emfPlusType);
        final int readed = (int)(stream.getPosition() - debugPos);
        // Reading more than the declared length is an error, while reading less is allowed.
        if (readed > actualLength) {
            throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException("Stream position is out of object bounds.");
        }
        // A shortfall of more than 4 bytes is only logged. With an expected 64 bytes, reading 56
        // logs a message, while reading 61 does not.
        com.belvovio.viewer.internal.c.a.e.a.logging.Logger2.logIf(actualLength - readed > 4, com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.concatStrings(new String[]{com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper.getType(this).getFullName(), " Unparsed data remains in the stream. PartialSize = ", com.belvovio.viewer.internal.c.a.e.a.core.Int32.toStringDefault(actualLength), ", ReadedBytes = ", com.belvovio.viewer.internal.c.a.e.a.core.Int32.toStringDefault(readed)}));
        // In the split case, the object is registered only on the call that completes the buffer.
        emfPlusObject.getOwner().getObjectTable().set_Item(com.belvovio.viewer.internal.codec.imaging.metafiles.emf.types.TypeHelper.convertTo(Byte.valueOf(emfPlusObject.getHatchPattern()), 6), emfPlusType);
        array[0] = emfPlusObject;
        return true;
    }
}
