/*
 * Reads and writes the rotated dimension's insertion point, three definition points, extension
 * line angle and rotation angle after the inherited fields. Angles are radians in the stream and
 * degrees on the entity, converted through AngleConverter in both directions. No type value is
 * ORed in or masked out: the type is stored as the flags that were read, and it is written back
 * unchanged.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;

public class RotatedDimensionBase extends DimensionTextObject {
    private final CadRotatedDimension rotatedDimension;

    protected final CadRotatedDimension getRotatedDimension() {
        return rotatedDimension;
    }

    public RotatedDimensionBase(CadRotatedDimension rotatedDimension, int type, DrawingHeader header) {
        super(rotatedDimension, type, header);
        this.rotatedDimension = rotatedDimension;
    }

    @Override
    public boolean isDeferred() {
        // The inherited result is ignored; this always returns true.
        super.isDeferred();

        this.applyTextPointIfSet(this.rotatedDimension.getInsertionPoint());
        this.readPoint3D(this.rotatedDimension.getDefinitionPoint1());
        this.readPoint3D(this.rotatedDimension.getDefinitionPoint2());
        this.readPoint3D(this.rotatedDimension.getDefinitionPoint());

        // a zero extension line angle leaves the entity's value unset
        double value = this.readDouble();
        if (value != 0) {
            this.rotatedDimension.setExtensionLineAngle(AngleConverter.radiansToDegrees(value));
        }

        // This is always converted, so a stored zero reads as 0 degrees rather than being skipped.
        this.rotatedDimension.setRotationAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        // Flags go in as they are; for example, flags 0x20 gives type 0x20.
        this.rotatedDimension.setDimensionType((short) this.flags);
        return true;
    }

    @Override
    protected void writeHandles() {
        // Copies the whole type, mirroring isDeferred, which adds no type bits.
        this.flags = this.rotatedDimension.getDimensionType();
    }

    @Override
    protected boolean writesExtraData(BitBuffer repository) {
        super.writesExtraData(repository);

        this.applyTextPointIfSet(this.rotatedDimension.getInsertionPoint());
        this.cadStreamHelper.writePoint3D(this.rotatedDimension.getDefinitionPoint1());
        this.cadStreamHelper.writePoint3D(this.rotatedDimension.getDefinitionPoint2());
        this.cadStreamHelper.writePoint3D(this.rotatedDimension.getDefinitionPoint());

        // A null extension line angle counts as 0, and a zero angle is still written as a double.
        double extensionLineAngle = AngleConverter.degreesToRadians(
                this.rotatedDimension.getExtensionLineAngle() == null ? 0 : this.rotatedDimension.getExtensionLineAngle());
        this.cadStreamHelper.writeDouble(extensionLineAngle);

        // Degrees go back to radians; for example, 90 degrees is written as about 1.5708.
        this.cadStreamHelper.writeDouble(AngleConverter.degreesToRadians(this.rotatedDimension.getRotationAngle()));
        return true;
    }
}
