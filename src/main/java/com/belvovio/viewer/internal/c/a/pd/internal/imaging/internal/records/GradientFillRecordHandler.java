/*
 * Reads a gradient fill into a TextBox: bounds, flags and two counts, then that many vertices and
 * block indices, then extra per-block bytes chosen by the gradient mode, all bundled into an
 * EmfTables. The counts are checked against the record size before any array is sized from them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EmfTables;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TextBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ActiveBlockCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.RectanglePropertiesCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.RectangleProperties;

/**
 * Reads a gradient fill record.
 */
public class GradientFillRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        // Header order is the rectangle, then flags, vertex count and block count, each an int32.
        TextBox tnw = new TextBox(stack[0]);
        tnw.setBounds(RectangleSerializer.readRectangle(reader));
        tnw.setFlags(reader.readInt32());
        tnw.setVertexCount(reader.readInt32());
        tnw.setBlockCount(reader.readInt32());

        // Every vertex and every block takes at least one byte of the record.
        int recordSize = stack[0].getSize();
        // Negative counts are rejected before the arrays are created, where they would throw
        // NegativeArraySizeException. Example: a 200-byte record with a vertex count of 500 fails
        // here.
        if (tnw.getVertexCount() < 0 || tnw.getVertexCount() > recordSize
                || tnw.getBlockCount() < 0 || tnw.getBlockCount() > recordSize) {
            throw new ImagingException("Gradient fill counts exceed the record size.");
        }

        // vertex data
        RectangleProperties[] vertices = new RectangleProperties[tnw.getVertexCount()];
        // Vertices are decoded one by one by RectanglePropertiesCodec, then block entries by
        // ActiveBlockCodec, in that order.
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = RectanglePropertiesCodec.read(reader);
        }

        // block indices
        ActiveBlock[] blockIndices = new ActiveBlock[tnw.getBlockCount()];
        for (int i = 0; i < blockIndices.length; i++) {
            blockIndices[i] = ActiveBlockCodec.read(reader);
        }

        byte[] data;
        // Modes 0 and 1 carry 4 bytes per block after the indices, so 3 blocks give 12 bytes; mode
        // 2 has none and leaves data null; any other mode throws with the mode's name.
        switch (tnw.getGradientMode()) {
            case 0:
            case 1:
                data = reader.readBytes(tnw.getBlockCount() * 4);
                break;
            case 2:
                // no extra data for this mode
                data = null;
                break;
            default:
                throw new ImagingException(StringUtils.join(new String[]{"Unknown gradient fill mode: ",
                        EnumBase.getName(TextBox.class, tnw.getGradientMode())}));
        }

        EmfTables primaryTables = new EmfTables();
        primaryTables.setEntries(vertices);
        primaryTables.setTables(blockIndices);
        primaryTables.setData(data);

        // stack[0] is replaced only after every part has been read, so a throw leaves it
        // unchanged.
        tnw.setEmfTables(primaryTables);
        stack[0] = tnw;

        return true;
    }
}
