package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.Offset3;

public final class PatternBrushCodec {

    /**
     * Reads the PatternBrush object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of PatternBrush.
     */
    public static Offset3 readPatternBrush(InputStreamReader2 reader) {
        Offset3 brush = new Offset3();
        // The order is Z, then Y, then X. Y and X go through IntArrayIo while Z is a plain int,
        // and the writer must keep both the order and the codecs.
        brush.setOffsetZ(reader.readInt());
        brush.setOffsetY(IntArrayIo.readInt(reader));
        brush.setOffsetX(IntArrayIo.readInt(reader));
        return brush;
    }

    /**
     * Writes the PatternBrush object into specified stream.
     *
     * @param brush  The PatternBrush object.
     * @param writer The binary writer.
     */
    public static void writePatternBrush(Offset3 brush, BinaryWriter writer) {
        writer.writeInt(brush.getOffsetZ());
        IntArrayIo.writeInt(brush.getOffsetY(), writer);
        IntArrayIo.writeInt(brush.getOffsetX(), writer);
    }
}
