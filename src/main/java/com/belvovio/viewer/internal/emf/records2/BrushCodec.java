/*
 * Converts a brush record between its binary form and a ShapeRef node. Both directions first
 * handle a packed handle word and an int index, then pass the body to one of five sub-codecs
 * chosen by that index (0 to 4). readBrush and writeBrush must keep the same index-to-codec table
 * and field order for records to round-trip. Any other index raises a CodecException naming the
 * value through BrushType.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.core.formats.drawing.emf.enums.BrushType;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.CellRef;
import com.belvovio.viewer.internal.drawing.nodes.Glyph;
import com.belvovio.viewer.internal.drawing.nodes.LayoutFrame;
import com.belvovio.viewer.internal.drawing.nodes.Node2;
import com.belvovio.viewer.internal.drawing.nodes.Offset3;
import com.belvovio.viewer.internal.drawing.nodes.PageView;
import com.belvovio.viewer.internal.drawing.nodes.ShapeRef;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class BrushCodec {

    /**
     * Reads the BrushRecord object from stream.
     *
     * @param size   The size of the object.
     * @param reader The stream reader.
     * @return An instance of BrushRecord.
     */
    public static ShapeRef readBrush(int size, InputStreamReader2 reader) {
        ShapeRef brush = new ShapeRef();
        brush.setHandle(HandleRecordCodec.readHandle(reader));
        brush.setIndex(reader.readInt());

        Node2 shape = null;
        // Body size left after the handle and index, two ints or 8 bytes already consumed; for
        // example, a size of 40 leaves 32. Only the chunk case (index 2) uses it.
        int minSize = size - 8;

        // The index read above picks the body layout. The shape stays null only until a case
        // assigns it, since every other value throws.
        switch (brush.getIndex()) {
            case 0:
                shape = SingleValueIo.readValue(reader);
                break;
            case 1:
                shape = PatternBrushCodec.readPatternBrush(reader);
                break;
            case 2:
                shape = ChunkIo.readChunk(minSize, reader);
                break;
            case 3:
                shape = LayoutFrameCodec.readLayoutFrame(reader);
                break;
            case 4:
                shape = ObjectRecordCodec.readObjectRecord(reader);
                break;
            default:
                throw new com.belvovio.viewer.internal.core.formats.drawing.emf.errors.CodecException(Strings.concat(new String[]{"Unknown brush type: ", EnumBase.getName(BrushType.class, brush.getIndex())}));
        }

        brush.setShape(shape);
        return brush;
    }

    /**
     * Writes the BrushRecord object into specified stream.
     *
     * @param brush  The BrushRecord object.
     * @param writer The binary writer.
     */
    public static void writeBrush(ShapeRef brush, BinaryWriter writer, PageCursor cursor) {
        // Writes fields in the same order that readBrush reads them: handle, index, then the body
        // chosen by that same index.
        HandleRecordCodec.writeHandle(brush.getHandle(), writer);
        writer.writeInt(brush.getIndex());

        // Each case casts the stored shape to the node type its codec writes, so the shape must
        // match the index. Only the chunk and layout frame codecs receive the page cursor.
        switch (brush.getIndex()) {
            case 0:
                SingleValueIo.writeValue(TypeHelper.castTo(brush.getShape(), Glyph.class), writer);
                break;
            case 1:
                PatternBrushCodec.writePatternBrush(TypeHelper.castTo(brush.getShape(), Offset3.class), writer);
                break;
            case 2:
                ChunkIo.writeChunk(TypeHelper.castTo(brush.getShape(), CellRef.class), writer, cursor);
                break;
            case 3:
                LayoutFrameCodec.writeLayoutFrame(TypeHelper.castTo(brush.getShape(), LayoutFrame.class), writer, cursor);
                break;
            case 4:
                ObjectRecordCodec.writeObjectRecord(TypeHelper.castTo(brush.getShape(), PageView.class), writer);
                break;
            default:
                throw new com.belvovio.viewer.internal.core.formats.drawing.emf.errors.CodecException(Strings.concat(new String[]{"Unknown brush type: ", EnumBase.getName(BrushType.class, brush.getIndex())}));
        }
    }
}
