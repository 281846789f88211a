/*
 * Models a DXF 3DFACE entity: four corner points plus a short flags value, all registered under
 * the AcDbFace subclass. The no-argument constructor builds the corner points and the flags
 * parameter and attaches them. The four-point constructor and copyFrom reuse those objects by
 * copying coordinate values into them rather than swapping them out. writeSubclassData reads the
 * corners back through the getters and emits group codes 10 to 33 and 70 in a fixed order.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.api.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

/**
 * 3DFACE entity.
 */
public class Face3D extends DwgEntity {

    /**
     * Each corner is created with the X, Y and Z group codes it is later written with; for
     * example, 10/20/30 are used for the first corner. The Z value is held through getData().
     */
    private Point3d firstCorner;
    private Point3d fourthCorner;
    private ShortParameter flags;
    private Point3d secondCorner;
    private Point3d thirdCorner;

    public Face3D() {
        firstCorner = Point3d.create(10, 20, 30);
        secondCorner = Point3d.create(11, 21, 31);
        thirdCorner = Point3d.create(12, 22, 32);
        fourthCorner = Point3d.create(13, 23, 33);

        // Only these four constructor-made points are attached here. The corner setters store
        // whatever Point3d they are given without calling attach.
        firstCorner.attach("AcDbFace", this);
        secondCorner.attach("AcDbFace", this);
        thirdCorner.attach("AcDbFace", this);
        fourthCorner.attach("AcDbFace", this);

        flags = new ShortParameter(70, 1, (short)0);

        addEntry("AcDbFace", flags);

        setDxfType(1);
    }

    /**
     * Runs the default constructor first, so the attached corners exist before validation. The
     * arguments are checked in order from first to fourth, and the first null one is reported by
     * name in an ArgumentNullException.
     */
    public Face3D(Point3d firstCorner, Point3d secondCorner, Point3d thirdCorner, Point3d fourthCorner) {
        this();
        if (firstCorner == null) {
            throw new ArgumentNullException("firstCorner");
        }
        if (secondCorner == null) {
            throw new ArgumentNullException("secondCorner");
        }
        if (thirdCorner == null) {
            throw new ArgumentNullException("thirdCorner");
        }
        if (fourthCorner == null) {
            throw new ArgumentNullException("fourthCorner");
        }
        // Copies each argument's X, Y and Z into the already attached corners, so the caller's
        // Point3d objects are not kept by this face.
        getFirstCorner().getXCoordinate().setValue(firstCorner.getX());
        getFirstCorner().getYCoordinate().setValue(firstCorner.getY());
        getFirstCorner().getData().setValue(firstCorner.getZ());
        getSecondCorner().getXCoordinate().setValue(secondCorner.getX());
        getSecondCorner().getYCoordinate().setValue(secondCorner.getY());
        getSecondCorner().getData().setValue(secondCorner.getZ());
        getThirdCorner().getXCoordinate().setValue(thirdCorner.getX());
        getThirdCorner().getYCoordinate().setValue(thirdCorner.getY());
        getThirdCorner().getData().setValue(thirdCorner.getZ());
        getFourthCorner().getXCoordinate().setValue(fourthCorner.getX());
        getFourthCorner().getYCoordinate().setValue(fourthCorner.getY());
        getFourthCorner().getData().setValue(fourthCorner.getZ());
    }

    /**
     * Returns the flags parameter's value, or its default when none was set, narrowed to short.
     */
    public final short getFlags() {
        return (short)flags.getValueOrDefault();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    public final Point3d getFirstCorner() {
        return firstCorner;
    }

    public final void setFirstCorner(Point3d value) {
        firstCorner = value;
    }

    public final Point3d getFourthCorner() {
        return fourthCorner;
    }

    public final void setFourthCorner(Point3d value) {
        fourthCorner = value;
    }

    public final Point3d getSecondCorner() {
        return secondCorner;
    }

    public final void setSecondCorner(Point3d value) {
        secondCorner = value;
    }

    public final Point3d getThirdCorner() {
        return thirdCorner;
    }

    public final void setThirdCorner(Point3d value) {
        thirdCorner = value;
    }

    @Override
    public int getDataSize() {
        return 28;
    }

    /**
     * Runs the base copy first. If the cast to Face3D yields null, only that base copy happens.
     */
    @Override
    public void copyFrom(CadObject source) {
        super.copyFrom(source);
        Face3D entity3D = TypeHelper.cast(source, Face3D.class);
        if (entity3D != null) {
            // Corner values go into this face's own attached points through copyCorner, so no
            // Point3d is shared with the source.
            copyCorner(firstCorner, entity3D.firstCorner);
            copyCorner(fourthCorner, entity3D.fourthCorner);
            flags.setValue(entity3D.getFlags());
            copyCorner(secondCorner, entity3D.secondCorner);
            copyCorner(thirdCorner, entity3D.thirdCorner);
        }
    }

    /**
     * Copies X, Y and Z from source into target, with Z stored through getData(). Both points must
     * be non-null.
     */
    private static void copyCorner(Point3d target, Point3d source) {
        target.getXCoordinate().setValue(source.getX());
        target.getYCoordinate().setValue(source.getY());
        target.getData().setValue(source.getZ());
    }

    /**
     * Writes the entity header under the 3DFACE name, then the AcDbFace marker under code 100.
     * Next come X, Y and Z for corners one to four, using codes 1n, 2n and 3n where n runs from 0
     * to 3; for example, the third corner goes out under 12, 22 and 32. The flags follow under
     * code 70, and the attached objects come last.
     */
    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream writeStream) {
        writeEntityNamed(writer, writeStream, "3DFACE");
        writer.writeString(writeStream, "100", "AcDbFace");
        writer.writeValue(writeStream, IntFormatter.formatCode(10), getFirstCorner().getX());
        writer.writeValue(writeStream, IntFormatter.formatCode(20), getFirstCorner().getY());
        writer.writeValue(writeStream, IntFormatter.formatCode(30), getFirstCorner().getZ());
        writer.writeValue(writeStream, IntFormatter.formatCode(11), getSecondCorner().getX());
        writer.writeValue(writeStream, IntFormatter.formatCode(21), getSecondCorner().getY());
        writer.writeValue(writeStream, IntFormatter.formatCode(31), getSecondCorner().getZ());
        writer.writeValue(writeStream, IntFormatter.formatCode(12), getThirdCorner().getX());
        writer.writeValue(writeStream, IntFormatter.formatCode(22), getThirdCorner().getY());
        writer.writeValue(writeStream, IntFormatter.formatCode(32), getThirdCorner().getZ());
        writer.writeValue(writeStream, IntFormatter.formatCode(13), getFourthCorner().getX());
        writer.writeValue(writeStream, IntFormatter.formatCode(23), getFourthCorner().getY());
        writer.writeValue(writeStream, IntFormatter.formatCode(33), getFourthCorner().getZ());
        writer.writeValue(OPEN_PAREN, writeStream, 70, getFlags(), "AcDbFace");
        writer.writeObjects(writeStream, getObjectFactory());
    }
}
