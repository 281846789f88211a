/*
 * Reads and writes the geometry of an aligned dimension on top of the shared dimension fields
 * handled by the base class. Both directions use the same order: the text point, the two
 * definition points, the main definition point, then one double. Reading discards that double, and
 * writing puts 0.0 in its place. The dimension type flag is kept with bit 0 cleared while writing
 * and set again after reading.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AlignedDimensionHandler extends DimensionTextObject {
    private CadAlignedDimension alignedDimension;

    protected final CadAlignedDimension getAlignedDimension() {
        return alignedDimension;
    }

    public AlignedDimensionHandler(CadAlignedDimension alignedDimension, int index, DrawingHeader header) {
        super(alignedDimension, index, header);
        this.alignedDimension = alignedDimension;
    }

    @Override
    public boolean isDeferred() {
        // The base fields come first so the stream position lines up with the aligned-specific
        // fields that follow.
        super.isDeferred();
        applyTextPointIfSet(alignedDimension.getInsertionPoint());
        readPoint3D(alignedDimension.getDefinitionPoint1());
        readPoint3D(alignedDimension.getDefinitionPoint2());
        readPoint3D(alignedDimension.getDefinitionPoint());
        // The double is read only to move past it, so the points that follow stay in place.
        readDouble(); /* value is read and not kept */
        // Sets bit 0 on the shared flags value, e.g. 0x20 becomes 0x21.
        alignedDimension.setDimensionType(((short) (flags | 1)));
        return true;
    }

    /**
     * Clears bit 0 so the read side's OR restores it, e.g. 0x21 becomes 0x20 and reads back as
     * 0x21.
     */
    @Override
    protected void writeHandles() {
        /* type flags without the lowest bit */
        flags = alignedDimension.getDimensionType() & 0xFFFE;
    }

    @Override
    protected boolean writesExtraData(final BitBuffer buffer) {
        super.writesExtraData(buffer);

        applyTextPointIfSet(alignedDimension.getInsertionPoint());
        streamHelper.writePoint3D(alignedDimension.getDefinitionPoint1());
        streamHelper.writePoint3D(alignedDimension.getDefinitionPoint2());
        streamHelper.writePoint3D(alignedDimension.getDefinitionPoint());
        // Keeps the record the same length the read side expects.
        streamHelper.writeDouble(0.0); /* written in place of the value skipped on reading */
        return true;
    }
}
