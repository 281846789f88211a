/*
 * Reads and writes records that carry one typed graphics object, choosing a codec from the
 * record's object type code: 1 to 9 are handled, and 0 or any other code throws. On read, one
 * object may be split across several continued records. Partial objects are kept in the context's
 * object collection under an 8-bit id, and read returns false while the current record is still
 * queued. Both directions keep object data on 4-byte alignment: read does it by seeking and
 * process by zero padding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.codec3.BrushCodec;
import com.belvovio.viewer.internal.codec3.FontCodec;
import com.belvovio.viewer.internal.core.engine.drawing.internal.codec3.GraphicsObjectCodec;
import com.belvovio.viewer.internal.codec3.ImageAttributesCodec;
import com.belvovio.viewer.internal.codec3.ImageObjectCodec;
import com.belvovio.viewer.internal.codec3.ObjectListCodec;
import com.belvovio.viewer.internal.codec3.PathCodec;
import com.belvovio.viewer.internal.codec3.StringFormatCodec;
import com.belvovio.viewer.internal.codec3.StyleCodec;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.core.engine.drawing.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.ConverterFactory;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.EmfPlusBrush;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.EmfPlusMatrix;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.EmfPlusObject;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.EmfPlusPen;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.FontDefinition;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.ImageObject;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.PathObject;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.RegionObject;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.objects.StyleObject;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.AsyncResult;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;

public class ObjectDispatchHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        AsyncResult record = new AsyncResult(records[0]);
        EmfPlusObject object = null;
        // intExtendedDataSize is the byte span the object occupies in this record and decides
        // where the stream is left afterwards; size is the value handed to codecs that take a data
        // size.
        int intExtendedDataSize;
        int size;

        IndexedCollection objects = context.getObjects();

        // For a continued record, the record's data size includes a leading 4-byte field holding
        // the object's full size. The original value is kept as the total, the span shrinks by 4,
        // and the field becomes the data size. For example, a data size of 1000 with a field of
        // 5000 gives a span of 996 and a size of 5000.
        if (record.isContinuable()) {
            record.setTotalDataSize(record.getDataSize());
            intExtendedDataSize = record.getTotalDataSize() - 4;
            record.setDataSize(reader.readInt());
            size = record.getDataSize();
            // Only the low 8 bits of the id are used, so ids 0x105 and 0x05 map to the same
            // collection entry.
            int objectId = record.getObjectId() & 0xff;

            // Earlier parts of the same object are continued, otherwise a new one starts
            if (objects.containsKey(objectId)) {
                // The stored partial object is passed on only to the image codec in case 5; every
                // other type overwrites it with a freshly read object.
                object = (EmfPlusObject)objects.get(objectId);
            } else {
                // The id is stored as the continued object id, which is reset to -1 once the final
                // part has been read.
                context.setContinuedObjectId((short)(record.getObjectId() & 0xff));
            }
        } else {
            // For a single-part record, the whole data size serves as both the span and the size
            // given to codecs.
            intExtendedDataSize = record.getDataSize();
            size = intExtendedDataSize;
        }

        Stream2 stream = reader.getBaseStream();
        // Start of the object data, used both to measure what the codec consumed and to find the
        // end of the span.
        long position = stream.getPosition();

        switch (record.getObjectType()) {
            case 0:
                throw new InvalidStateException("The object is invalid.");
            case 1:
                object = BrushCodec.readBrush(size, reader);
                break;
            case 2:
                object = GraphicsObjectCodec.readGraphicsObject(size, reader);
                break;
            case 3:
                object = PathCodec.readPath(reader, false, intExtendedDataSize);
                break;
            case 4:
                object = ObjectListCodec.read(reader, intExtendedDataSize);
                break;
            case 5:
                // The image codec is the only one that receives the earlier partial object, both
                // sizes and the read context.
                object = ImageObjectCodec.readImageObject(
                    (ImageObject)object, intExtendedDataSize, size, reader, context);
                break;
            case 6:
                object = FontCodec.readFont(reader);
                break;
            case 7:
                object = StringFormatCodec.read(reader);
                break;
            case 8:
                object = ImageAttributesCodec.readImageAttributes(reader);
                break;
            case 9:
                object = StyleCodec.readStyle(reader);
                break;
            default:
                throw new InvalidStateException(
                    StringHelper.concat(new String[]{"Unknown object type: ", String.valueOf(record.getObjectType())}));
        }

        // The stream is moved to the end of the declared span whatever the codec read, so any
        // bytes a codec leaves unread are skipped.
        int dataBlockSize = (int)(stream.getPosition() - position);
        stream.setPosition(position + intExtendedDataSize);

        // For example, a codec that consumed 120 bytes of a 100-byte span causes this exception.
        if (dataBlockSize > intExtendedDataSize) {
            throw new InvalidStateException("Stream position is out of object bounds.");
        }

        // Skip to the next 4-byte boundary
        int alignment = (int)(stream.getPosition() % 4);

        // Alignment uses the absolute stream position: at 37 the remainder is 1 and a 3-byte seek
        // reaches 40, while a position that is a multiple of 4 is left alone.
        if (alignment > 0) {
            stream.seek(4L - alignment, 1);
        }

        record.setObject(object);
        records[0] = record;

        // If the current record is no longer in the record queue, the stored entry is removed, the
        // continued id goes back to -1, and true is returned with the finished object on the
        // record.
        if (record.isContinuable()) {
            // More parts follow: keep the object and wait for them
            if (context.getRecordQueue().contains(context.getCurrentRecord())) {
                // Overwrites any earlier part under the same 8-bit id with the object the codec
                // just returned.
                objects.set(record.getObjectId() & 0xff, object);
                return false;
            } else {
                objects.remove(record.getObjectId() & 0xff);
                context.setContinuedObjectId((short)-1);
            }
        }

        return true;
    }

    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
        // Start of this object's output, used to size the padding after the codec writes.
        long streamPosition = writer.getBaseStream().getPosition();
        AsyncResult dataRecord = TypeHelper.castTo(record, AsyncResult.class);
        // The record is marked not continuable, and the object is written in one piece with no
        // leading full-size field like the one read consumes from continued records.
        dataRecord.setContinuable(false);

        // The type codes and codecs mirror read's switch, so a new object type needs a case in
        // both.
        switch (dataRecord.getObjectType()) {
            case 0:
                throw new InvalidStateException("The object is invalid.");
            case 1:
                BrushCodec.writeBrush(TypeHelper.castTo(dataRecord.getObject(), EmfPlusBrush.class), writer, context);
                break;
            case 2:
                GraphicsObjectCodec.writeGraphicsObject(TypeHelper.castTo(dataRecord.getObject(), EmfPlusPen.class), writer, context);
                break;
            case 3:
                PathCodec.writePath(TypeHelper.castTo(dataRecord.getObject(), PathObject.class), writer, false);
                break;
            case 4:
                ObjectListCodec.write(TypeHelper.castTo(dataRecord.getObject(), RegionObject.class), writer);
                break;
            case 5:
                ImageObjectCodec.writeImageObject(TypeHelper.castTo(dataRecord.getObject(), ImageObject.class), writer, context);
                break;
            case 6:
                FontCodec.writeFont(TypeHelper.castTo(dataRecord.getObject(), FontDefinition.class), writer);
                break;
            case 7:
                StringFormatCodec.write(TypeHelper.castTo(dataRecord.getObject(), ConverterFactory.class), writer);
                break;
            case 8:
                ImageAttributesCodec.writeImageAttributes(TypeHelper.castTo(dataRecord.getObject(), EmfPlusMatrix.class), writer);
                break;
            case 9:
                StyleCodec.writeStyle(TypeHelper.castTo(dataRecord.getObject(), StyleObject.class), writer);
                break;
            default:
                throw new InvalidStateException(
                    StringHelper.concat(new String[]{"Unknown object type: ", String.valueOf(dataRecord.getObjectType())}));
        }

        // Pad the written object to a 4-byte boundary
        int dataBlockSize = (int)(writer.getBaseStream().getPosition() - streamPosition);
        // Padding is measured from the start of the written object, not from the absolute position
        // as in read. For example, 10 bytes written leaves remainder 2, so 2 zero bytes are added
        // to reach 12, since a new Java byte array is zero-filled.
        int alignment = dataBlockSize % 4;

        if (alignment != 0) {
            writer.writeBytes(new byte[4 - alignment]);
        }
    }
}
