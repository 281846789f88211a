/*
 * Writes rotated dimensions with object type code 21. The insertion point is stored before the
 * common block, so its non-zero Z becomes the text elevation and its non-zero X and Y become the
 * trailing planar pair. After the common block come two definition points, the main definition
 * point, the extension line angle and the rotation angle.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;

/**
 * Rotated Dimension object writer;
 */
public class RotatedDimensionWriter extends DimensionWriter {
    private final CadRotatedDimension rotatedDimension;

    public RotatedDimensionWriter(BitBuffer buffer, CadRotatedDimension aciObject,
                                  com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader, 21);
        rotatedDimension = aciObject;
    }

    @Override
    protected boolean writeFields() {
        // The stored insertion point is written at the end of the common fields
        storePoint(rotatedDimension.getInsertionPoint());
        // Must come after storePoint. Otherwise the common block would write the earlier stored
        // coordinates.
        super.writeFields();
        writeRawPoint3D(rotatedDimension.getDefinitionPoint1());
        writeRawPoint3D(rotatedDimension.getDefinitionPoint2());
        writeRawPoint3D(rotatedDimension.getDefinitionPoint());
        // A missing extension line angle becomes 0.0 before conversion. Both angles go from
        // degrees to radians, so 45 becomes about 0.7854.
        writeDouble(AngleConverter.degreesToRadians(
                Coalescer.coalesce(rotatedDimension.getExtensionLineAngle(), 0.0)));
        writeDouble(AngleConverter.degreesToRadians(rotatedDimension.getRotationAngle()));
        return true;
    }

    @Override
    protected void writeDetails() {
        // Runs first inside super.writeFields, before the header and geometry are written.
        dimensionType = rotatedDimension.getDimensionType();
    }
}
