/*
 * Reads a block header, an id and a type, and then dispatches the rest of the block by that type.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants.BrushType2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.ShapeBase;
import com.belvovio.viewer.internal.array.EnumDefinitions;

public class ReferenceBlockReader {

    /**
     * Total object size. Only the gradient case uses it, after deducting the header.
     */
    private final int size;

    public ReferenceBlockReader(int size) {
        this.size = size;
    }

    public final ReferenceBlock read(BinaryReader reader) {
        ReferenceBlock o = new ReferenceBlock();
        o.setId(IdReader.readId(reader));
        // This value selects the reader for the body: 0 solid color, 1 size, 2 gradient brush, 3
        // pen, 4 region. Any other value throws with its BrushType2 name.
        o.setCount(reader.readInt32());
        // A size of 40 leaves 32 bytes for the body.
        int bodySize = this.size - 8;

        ShapeBase shapeBase;
        switch (o.getCount()) {
            case 0:
                shapeBase = SolidRecordReader.readSolidRecord(reader);
                break;
            case 1:
                shapeBase = SizeReader.readSize(reader);
                break;
            case 2:
                // Only the gradient reader needs a byte budget, because its body's trailing part
                // is optional and is detected from the space left over.
                GradientBrushReader gradientBrushReader = new GradientBrushReader(bodySize);
                shapeBase = gradientBrushReader.readGradientBrush(reader);
                break;
            case 3:
                shapeBase = PenReader.readPen(reader);
                break;
            case 4:
                shapeBase = RegionReader.readRegion(reader);
                break;
            default:
                throw new GeometryException(StringHelper.concatStrings(new String[]{"Unknown brush type: ",
                        EnumDefinitions.getName(BrushType2.class, o.getCount())}));
        }

        o.setTarget(shapeBase);

        return o;
    }
}
