/*
 * Decodes object records into PageObject instances and stores each one in the shared object table
 * of the record's stream, keyed by the record's byte id. When isEnabled() holds, an object may
 * arrive in several records. decodeRecords appends each chunk to a per-id MemoryStream and parses
 * only once the collected bytes reach the announced total. parseCached collects nothing and
 * instead passes an object already stored for the same id to the image reader. In both methods the
 * mask byte picks one of nine readers, and the bytes consumed are checked against the expected
 * size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ByteMaskRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ArrayObjectReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.BrushReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ImageDataReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ImageReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.NullObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ObjectRecordReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PathDataReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.StreamObjectReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectReference;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PageObject;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug;
import com.belvovio.viewer.internal.c.a.i.io.stream2.MemoryStream;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class StreamObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        ByteMaskRecord elementRecord = new ByteMaskRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(stream);

        int dataLength = 0;
        int partialLength = 0;
        int elementLength = 0;

        // In chunked mode the record's own length covers a 32-bit total size plus chunk data, so
        // the total is read first and the chunk data is the record length minus 4; a record length
        // of 1004 gives 1000 data bytes.
        if (elementRecord.isEnabled()) {
            // The record length is kept in value because setLength below overwrites it with the
            // total object size.
            elementRecord.setValue(elementRecord.getLength());

            // calculate object data length
            dataLength = elementRecord.getValue() - 4;
            elementRecord.setLength(binaryReader.readInt32());
            partialLength = elementRecord.getLength();

            // retrieve the stream collecting the chunks
            if (!elementRecord.getStream().getStreams().containsKey(elementRecord.getByteValue() & 0xFF)) {
                elementRecord.getStream().getStreams().set_Item(elementRecord.getByteValue() & 0xFF, new MemoryStream());
            }

            Stream partialStream = (Stream) elementRecord.getStream().getStreams().get_Item(elementRecord.getByteValue() & 0xFF);

            // append current data chunk
            if (dataLength < 0 || dataLength > stream.getLength() - stream.getPosition()) {
                throw new PdfParseException("Invalid object data length.");
            }
            byte[] streamData = new byte[dataLength];
            binaryReader.read(streamData, 0, streamData.length);
            partialStream.write(streamData, 0, streamData.length);

            // wait for the remaining chunks
            if (partialStream.getLength() < partialLength) {
                records[0] = elementRecord;
                return true;
            }

            // Removing the entry lets a later object with the same id start a fresh collection.
            elementRecord.getStream().getStreams().removeItemByKey(elementRecord.getByteValue() & 0xFF);
            elementLength = partialLength;
            
            // completed stream
            // update stream and reader
            partialStream.seek(0L, 0);
            binaryReader = new BinaryReader(partialStream);
        } else {
            // A single record holds the whole object, so its length is both the total and the size
            // handed to the readers.
            partialLength = elementRecord.getLength();
            elementLength = partialLength;
        }

        // remember the original position
        long position = stream.getPosition();
        PageObject elementStyle = null;

        // read the object depending on the type
        switch (elementRecord.getMaskByte()) {
            case 0:
                throw new PdfParseException("The object is not a valid object.");
            case 1:
                elementStyle = (new BrushReader(elementLength)).read(binaryReader);
                break;
            case 2:
                elementStyle = (new SizeReader(elementLength)).read(binaryReader);
                break;
            case 3:
                elementStyle = PathDataReader.read(binaryReader);
                break;
            case 4:
                elementStyle = NullObjectParser.read(binaryReader);
                break;
            case 5:
                elementStyle = (new ImageDataReader(null, elementLength, partialLength)).read(binaryReader);
                break;
            case 6:
                elementStyle = ObjectRecordReader.read(binaryReader);
                break;
            case 7:
                elementStyle = ImageReader2.read(binaryReader);
                break;
            case 8:
                elementStyle = ArrayObjectReader.read(binaryReader);
                break;
            case 9:
                elementStyle = StreamObjectReader.read(binaryReader);
                break;
            default:
                throw new PdfParseException(StringHelper.concat(new String[] { "Unknown object type: ",
                        IntFormatter.format(elementRecord.getMaskByte()) }));
        }

        elementRecord.setStyle(elementStyle);

        // check if everything OK
        int objectSize = (int) (stream.getPosition() - position);
        if (objectSize > partialLength)
            throw new PdfParseException("Stream position is out of object bounds.");

        Debug.writeMessageIf((partialLength - objectSize) > 4,
                StringHelper.concat(new String[] { TypeNames.getType(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ", IntFormatter.format(partialLength),
                        ", ReadedBytes = ", IntFormatter.format(objectSize) }));

        // Stores the parsed object under the record's id so that later records can find it, as
        // parseCached does.
        elementRecord.getStream().getObjects().set_Item(
                TypeHelper.castTo(Byte.valueOf(elementRecord.getByteValue()), 6), elementStyle);

        records[0] = elementRecord;
        return true;
    }

    /**
     * Parses an object in one pass without collecting chunks. In chunked mode it reads the total
     * size and fetches the object already stored under the same id for the image reader. Its size
     * check uses this record's data length rather than the total.
     */
    public boolean parseCached(BaseRecord[] records, Stream stream) {
        ByteMaskRecord elementRecord = new ByteMaskRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        PageObject pageObject = null;
        int dataLength = 0;
        int partialLength = 0;

        if (elementRecord.isEnabled()) {
            elementRecord.setValue(elementRecord.getLength());

            // calculate object data length
            dataLength = elementRecord.getValue() - 4;
            elementRecord.setLength(bReader.readInt32());
            partialLength = elementRecord.getLength();

            // When nothing is stored under this id, pageObject stays null and case 5 receives
            // null.
            if (elementRecord.getStream().getObjects().containsKey(
                    TypeHelper.castTo(Byte.valueOf(elementRecord.getByteValue()), 6))) {
                pageObject = (PageObject) elementRecord.getStream().getObjects().get_Item(
                        TypeHelper.castTo(Byte.valueOf(elementRecord.getByteValue()), 6));
            }
        }
        // single object provided
        else {
            // Without chunking, the record length bounds both the readers and the check.
            dataLength = partialLength = elementRecord.getLength();
        }

        // remember the original position
        long position = stream.getPosition();
        PageObject elementStyle = null;

        // read the object depending on the type
        switch (elementRecord.getMaskByte()) {
            case 0:
                throw new PdfParseException("The object is not a valid object.");
            case 1:
                elementStyle = (new BrushReader(partialLength)).read(bReader);
                break;
            case 2:
                elementStyle = (new SizeReader(partialLength)).read(bReader);
                break;
            case 3:
                elementStyle = PathDataReader.read(bReader);
                break;
            case 4:
                elementStyle = NullObjectParser.read(bReader);
                break;
            case 5:
                // The cast throws ClassCastException if the object stored under this id is not an
                // ObjectReference.
                elementStyle = (new ImageDataReader((ObjectReference) pageObject, dataLength, partialLength))
                        .read(bReader);
                break;
            case 6:
                elementStyle = ObjectRecordReader.read(bReader);
                break;
            case 7:
                elementStyle = ImageReader2.read(bReader);
                break;
            case 8:
                elementStyle = ArrayObjectReader.read(bReader);
                break;
            case 9:
                elementStyle = StreamObjectReader.read(bReader);
                break;
            default:
                throw new PdfParseException(StringHelper.concat(new String[] { "Unknown object type: ",
                        IntFormatter.format(elementRecord.getMaskByte()) }));
        }

        elementRecord.setStyle(elementStyle);

        // check if everything OK
        int size = (int) (stream.getPosition() - position);
        // Here the limit is dataLength, so in chunked mode an object may not consume more than
        // this record's chunk data.
        if (size > dataLength) {
            throw new PdfParseException("Stream position is out of object bounds.");
        }

        Debug.writeMessageIf((dataLength - size) > 4,
                StringHelper.concat(new String[] { TypeNames.getType(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ", IntFormatter.format(dataLength),
                        ", ReadedBytes = ", IntFormatter.format(size) }));

        // Stores the new object under the same id looked up above, so a later record with this id
        // is given this object.
        elementRecord.getStream().getObjects().set_Item(
                TypeHelper.castTo(Byte.valueOf(elementRecord.getByteValue()), 6), elementStyle);

        records[0] = elementRecord;
        return true;
    }
}
