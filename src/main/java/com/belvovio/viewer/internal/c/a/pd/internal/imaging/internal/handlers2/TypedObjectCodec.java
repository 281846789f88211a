/*
 * Decodes and encodes a flagged record whose payload is one object chosen by the record type,
 * handing the bytes to one serializer for each of nine types. Decode works out a payload length
 * and an extent either from the header offset alone or, for extended records, from the header plus
 * an extra int32. Extended records also use the shared record map, keyed by the flags' low byte,
 * and the context's current index. Both directions pad the payload to a four-byte boundary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ComponentTable;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtendedState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ObjectEnvelope;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PageDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PictureSource;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RangeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ValueRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.AttributesCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.BitmapCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ColorTableCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ImageHeaderCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.MetafileCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.ObjectEnvelopeSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.PenCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.PenOptionsCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.PointArrayCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.RecordWithFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class TypedObjectCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext rcontext) {
        RecordWithFlags record = new RecordWithFlags(records[0]);
        ValueRecordBase recordBase = null;
        int extent;
        int length;

        LayerRecordMap recordMap = rcontext.getRecordMap();

        // For extended records the header's offset is the total size. It is saved as the size, and
        // the next int32 read replaces the offset and becomes the extent.
        if (record.isExtended()) {
            record.setSize(record.getOffset());

            // The four bytes taken off are the int32 read just below, so length counts only what
            // follows it; for example, size 100 gives length 96.
            length = record.getSize() - 0x04;
            record.setOffset(reader.readInt32());

            extent = record.getOffset();
            int key = record.getFlagsLowByte() & 0xff;
            // An object already mapped under this key becomes recordBase, which only the type 5
            // reader receives.
            if (recordMap.contains(key)) {
                recordBase = (ValueRecordBase) recordMap.get(key);
            } else {
                // A new key becomes the current index, which is tested after the payload is read.
                rcontext.setCurrentIndex((short) key);
            }
        } else {
            length = record.getOffset();
            extent = length;
        }

        Stream2 stream = reader.getBaseStream();
        long startPos = stream.getPosition();

        ValueRecordBase result;
        switch (record.getType()) {
        case 0:
            throw new ImagingException("The object is not a valid object.");
        case 1:
            // Types 1 and 2 get extent, types 3 and 4 get length, and type 5 gets both; extent and
            // length are equal unless the record is extended.
            result = PenCodec.readPen(extent, reader);
            break;
        case 2:
            result = BitmapCodec.readBitmap(extent, reader);
            break;
        case 3:
            result = MetafileCodec.readMetafile(reader, false, length);
            break;
        case 4:
            result = PenOptionsCodec.readPenOptions(reader, length);
            break;
        case 5:
            // recordBase is null unless an extended record found its key in the map.
            result = ColorTableCodec.readColorTable(
                    (ImageBlock) recordBase,
                    length, extent, reader, rcontext);
            break;
        case 6:
            result = AttributesCodec.readAttributes(reader);
            break;
        case 7:
            result = ImageHeaderCodec.readImageHeader(reader);
            break;
        case 8:
            result = PointArrayCodec.readPointArray(reader);
            break;
        case 9:
            result = ObjectEnvelopeSerializer.readObjectEnvelope(reader);
            break;
        default:
            throw new ImagingException(StringUtils.concat(new String[]{"Unknown object type: ",
                    String.valueOf(record.getType())}));
        }

        int actualLength = (int) (stream.getPosition() - startPos);
        // Reading past the declared length throws; reading less is allowed, and the rest is
        // skipped below.
        if (actualLength > length) {
            throw new ImagingException("Stream position is out of object bounds.");
        }

        // skip padding up to the next 4-byte boundary
        stream.setPosition(startPos + length);
        // Alignment uses the absolute stream position. For example, start 10 and length 5 end at
        // 15, giving mod 3, so the stream seeks 1 more to 16.
        int mod = (int) (stream.getPosition() % 0x04L);
        if (mod > 0) {
            stream.seek(0x04L - mod, 1);
        }

        record.setObject(result);
        records[0] = record;

        if (record.isExtended()) {
            if (rcontext.getIndexSet().contains(rcontext.getCurrentIndex())) {
                // When the current index is in the context's index set, the object is kept in the
                // map under its key and decode returns false instead of true.
                recordMap.put(record.getFlagsLowByte() & 0xff, result);
                return false;
            }

            // Otherwise the key is only reserved, not given this object, and the current index is
            // set to -1.
            recordMap.reserve(record.getFlagsLowByte() & 0xff);
            rcontext.setCurrentIndex((short) -1);
        }

        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        // The start is taken before anything is written, so the padding below depends only on this
        // record's bytes.
        long startPos = writer.getBaseStream().getPosition();

        RecordWithFlags cast = TypeHelper.cast(record, RecordWithFlags.class);
        // Clears the extended flag on the caller's record itself, and no size int32 is written,
        // matching the non-extended layout in decode.
        cast.setExtended(false);

        // Each case casts the stored object to the class its writer expects; type 0 and unknown
        // types throw, as in decode.
        switch (cast.getType()) {
        case 0:
            throw new ImagingException("The object is not a valid object.");
        case 1:
            PenCodec.writePen(TypeHelper.cast(cast.getObject(), PenObject.class),
                    writer, context);
            break;
        case 2:
            BitmapCodec.writeBitmap(TypeHelper.cast(cast.getObject(), ExtendedState.class), writer, context);
            break;
        case 3:
            MetafileCodec.writeMetafile(TypeHelper.cast(cast.getObject(), ComponentTable.class), writer, false);
            break;
        case 4:
            PenOptionsCodec.writePenOptions(TypeHelper.cast(cast.getObject(), PictureSource.class), writer);
            break;
        case 5:
            ColorTableCodec.writeColorTable(TypeHelper.cast(cast.getObject(), ImageBlock.class), writer, context);
            break;
        case 6:
            AttributesCodec.writeAttributes(TypeHelper.cast(cast.getObject(), PageDescriptor.class), writer);
            break;
        case 7:
            ImageHeaderCodec.writeImageHeader(TypeHelper.cast(cast.getObject(), ImageHeader.class), writer);
            break;
        case 8:
            PointArrayCodec.writePointArray(TypeHelper.cast(cast.getObject(), RangeRecord.class), writer);
            break;
        case 9:
            ObjectEnvelopeSerializer.writeObjectEnvelope(TypeHelper.cast(cast.getObject(), ObjectEnvelope.class), writer);
            break;
        default:
            throw new ImagingException(StringUtils.concat(new String[]{"Unknown object type: ",
                    String.valueOf(cast.getType())}));
        }

        // Align
        int mod = (int) (writer.getBaseStream().getPosition() - startPos) % 0x04;
        // Padding counts the bytes written since startPos, not the absolute position as decode
        // does. For example, 6 bytes gives mod 2 and two extra bytes, which are zero because a new
        // Java byte array is zero-filled.
        if (mod != 0) {
            writer.write(new byte[0x04 - mod]);
        }
    }
}
