/*
 * Decodes and encodes one object record whose kind, taken from getHighByte2, selects one of nine
 * codecs, each paired with a node type. A clipped record may have its decoded value kept in the
 * state's bitmap map under the key kind & 0xFF, where a later clipped record with the same key
 * finds it. RasterizationState's state id carries that key from the start of a read to the check
 * at its end. After decoding, the stream moves to the object's declared end and then to a 4-byte
 * boundary. Writing always emits the object unclipped and pads it with zeros to a multiple of four
 * bytes.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.emf.records2.BlockRecordCodec;
import com.belvovio.viewer.internal.emf.records2.BrushCodec;
import com.belvovio.viewer.internal.emf.records2.ImageDataCodec;
import com.belvovio.viewer.internal.emf.records2.ItemListIo;
import com.belvovio.viewer.internal.emf.records2.PathPointsCodec;
import com.belvovio.viewer.internal.emf.records2.RecordCodec;
import com.belvovio.viewer.internal.emf.records2.RecordIo;
import com.belvovio.viewer.internal.emf.records2.ShapeRecordCodec;
import com.belvovio.viewer.internal.emf.records2.TypedRecordCodec;
import com.belvovio.viewer.internal.codec.formats.metafile.support.errors.CodecException;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.BrushRef;
import com.belvovio.viewer.internal.drawing.nodes.CellRef2;
import com.belvovio.viewer.internal.drawing.nodes.FrameData;
import com.belvovio.viewer.internal.drawing.nodes.IndexedPayload;
import com.belvovio.viewer.internal.drawing.nodes.ItemList;
import com.belvovio.viewer.internal.drawing.nodes.Shape2;
import com.belvovio.viewer.internal.drawing.nodes.ShapeElement;
import com.belvovio.viewer.internal.drawing.nodes.ShapeStyle;
import com.belvovio.viewer.internal.drawing.nodes.TextRun2;
import com.belvovio.viewer.internal.codec.formats.metafile.support.nodes.TypedRecordNode;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ClipRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ObjectRecordHandler extends EmfPlusRecordHandler {

    /**
     * Returns false only when a clipped object's value is stored in the state's bitmap map. A kind
     * of 0 or above 9 throws CodecException, and so does a body that overruns its declared length.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        ClipRecord2 clipRecord = new ClipRecord2(record[0]);
        ShapeElement colorTable = null;
        int index;
        int offset;

        // For a clipped record, the stored offset becomes the index, and the body length leaves
        // out the four bytes of the int read next. For example, an offset of 100 gives index 100
        // and a body length of 96, and a new offset is then read from the stream.
        if (clipRecord.isClipped()) {
            clipRecord.setIndex(clipRecord.getOffset());
            index = clipRecord.getIndex() - 4;
            clipRecord.setOffset(reader.readInt());
            offset = clipRecord.getOffset();

            // A value already stored under this key becomes colorTable for the image-data decoder;
            // otherwise the key is saved as the state id, which the check at the end of the method
            // uses.
            if (state.getBitmaps().contains(clipRecord.getKind() & 0xFF)) {
                colorTable = (ShapeElement) state.getBitmaps().get(clipRecord.getKind() & 0xFF);
            } else {
                state.setStateId((short) (clipRecord.getKind() & 0xFF));
            }
        } else {
            index = clipRecord.getOffset();
            offset = index;
        }

        long pos = reader.getStream().getPosition();

        ShapeElement value;
        // Only cases 3, 4 and 5 receive the body length, and only cases 1, 2 and 5 receive the
        // offset.
        switch (clipRecord.getHighByte2()) {
            case 0:
                throw new CodecException("The object is not a valid object.");
            case 1:
                value = BrushCodec.readBrush(offset, reader);
                break;
            case 2:
                value = RecordCodec.readBlock(offset, reader);
                break;
            case 3:
                value = PathPointsCodec.readPathPoints(reader, false, index);
                break;
            case 4:
                value = ItemListIo.readItems(reader, index);
                break;
            case 5:
                value = ImageDataCodec.readImageData((IndexedPayload) colorTable, index, offset, reader, state);
                break;
            case 6:
                value = ShapeRecordCodec.readShapeRecord(reader);
                break;
            case 7:
                value = RecordIo.readRecord(reader);
                break;
            case 8:
                value = BlockRecordCodec.readBlockRecord(reader);
                break;
            case 9:
                value = TypedRecordCodec.readTypedRecord(reader);
                break;
            default:
                throw new CodecException(Strings.concat(new String[]{"Unknown object type: ",
                        IntFormatter.format(clipRecord.getHighByte2())}));
        }

        // The stream moves to pos + index however many bytes the decoder consumed, so reading
        // resumes at the declared end; a decoder that read more than index bytes makes the method
        // throw.
        int streamDelta = (int) (reader.getStream().getPosition() - pos);
        reader.getStream().setPosition(pos + index);
        if (streamDelta > index)
            throw new CodecException("Stream position is out of object bounds.");

        reader.getStream().setPosition(pos + index);
        // skip to the next 4-byte boundary
        int padding = (int) (reader.getStream().getPosition() % 4);
        // Padding is measured on the absolute stream position: ending at 102 gives a padding of 2
        // and advances 2 bytes to 104, while a position that is a multiple of 4 skips nothing.
        if (padding > 0)
            reader.getStream().seek(4 - padding, 1);

        clipRecord.setPen(value);
        record[0] = clipRecord;

        // If the state id is in the state's color-table set, the value is kept under this record's
        // key and false is returned; otherwise the state id is cleared to -1.
        if (clipRecord.isClipped()) {
            if (state.getColorTables().contains(state.getStateId())) {
                state.getBitmaps().put(clipRecord.getKind() & 0xFF, value);
                return false;
            } else {
                state.setStateId((short) -1);
            }
        }
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        long pos = writer.getBaseStream().getPosition();
        ClipRecord2 clipRecord = TypeHelper.cast(record, ClipRecord2.class);
        // Clears the flag on the caller's own record and writes no clipped header int, so the
        // object is always emitted as one unclipped body.
        clipRecord.setClipped(false);

        // The pen must hold the node type that is cast for the record's kind, for example BrushRef
        // for kind 1 or TypedRecordNode for kind 9.
        switch (clipRecord.getHighByte2()) {
            case 0:
                throw new CodecException("The object is not a valid object.");
            case 1:
                BrushCodec.writeBrush(TypeHelper.cast(clipRecord.getPen(), BrushRef.class), writer, pageCursor);
                break;
            case 2:
                RecordCodec.writeBlock(TypeHelper.cast(clipRecord.getPen(), ShapeStyle.class), writer, pageCursor);
                break;
            case 3:
                PathPointsCodec.writePathPoints(TypeHelper.cast(clipRecord.getPen(), FrameData.class), writer, false);
                break;
            case 4:
                ItemListIo.writeItems(TypeHelper.cast(clipRecord.getPen(), ItemList.class), writer);
                break;
            case 5:
                ImageDataCodec.writeImageData(TypeHelper.cast(clipRecord.getPen(), IndexedPayload.class), writer, pageCursor);
                break;
            case 6:
                ShapeRecordCodec.writeShapeRecord(TypeHelper.cast(clipRecord.getPen(), TextRun2.class), writer);
                break;
            case 7:
                RecordIo.writeRecord(TypeHelper.cast(clipRecord.getPen(), Shape2.class), writer);
                break;
            case 8:
                BlockRecordCodec.writeBlockRecord(TypeHelper.cast(clipRecord.getPen(), CellRef2.class), writer);
                break;
            case 9:
                TypedRecordCodec.writeTypedRecord(TypeHelper.cast(clipRecord.getPen(), TypedRecordNode.class), writer);
                break;
            default:
                throw new CodecException(Strings.concat(new String[]{"Unknown object type: ",
                        IntFormatter.format(clipRecord.getHighByte2())}));
        }

        // pad the written object to a 4-byte boundary
        int newPos = (int) (writer.getBaseStream().getPosition() - pos) % 4;
        // Padding counts only the bytes written since pos: 13 bytes gives 13 % 4 = 1, so three
        // zero bytes follow.
        if (newPos != 0)
            writer.writeBytes(new byte[4 - newPos]);
    }
}
