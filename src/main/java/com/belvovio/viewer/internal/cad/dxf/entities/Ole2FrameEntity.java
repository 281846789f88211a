/*
 * Models a frame entity that carries an embedded data block: a type name, a position point, an
 * extent point, lock and display flags, a data size, an optional binary preview and a label. The
 * constructor registers each value as a parameter of this entity under the subclass name
 * AcDbOle2Frame. The typed getters and setters therefore work on the same parameters that
 * writeSubclassData later emits. writeSubclassData writes the shared entity data first, then the
 * subclass marker, then each group in a fixed order.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.engine.core.LicenseType;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class Ole2FrameEntity extends DwgEntity {

    /**
     * The scalar fields are parameter wrappers. Each getter returns the stored value, or the
     * parameter's default when none was set.
     */
    private final ShortParameter flags;
    private final ByteArrayParameter preview;
    private final StringParameter typeName;
    private final ShortParameter lockFlags;
    private final ShortParameter displayFlags;
    private final IntegerParameter dataSize;
    private final StringParameter label;
    private Point3d position;
    private Point3d extent;

    public Ole2FrameEntity() {
        // Each factory call ties the parameter to this entity under the subclass name, which lets
        // the writer later look the values up in entriesByName.
        flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbOle2Frame");
        typeName = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbOle2Frame");
        // The position uses group codes 10, 20 and 30 for X, Y and Z, and the extent below uses
        // 11, 21 and 31. Both points are attached to this entity under the same subclass name.
        position = Point3d.of(10, 20, 30);
        position.attach("AcDbOle2Frame", this);
        extent = Point3d.of(11, 21, 31);
        extent.attach("AcDbOle2Frame", this);
        lockFlags = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbOle2Frame");
        displayFlags = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbOle2Frame");
        // No field keeps this group-73 parameter. It is only registered here, and
        // writeSubclassData reads its value back from entriesByName.
        DxfParameterFactory.createFromObject(73, this, "AcDbOle2Frame");
        dataSize = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbOle2Frame");
        // The preview is built directly rather than through the factory and starts as an empty
        // array, so a new frame writes no preview groups.
        preview = new ByteArrayParameter(310, 1);
        preview.setBytes(new byte[0]);
        label = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbOle2Frame");
        setDxfType(28);
    }

    public final String getLabel() {
        return label.getValueOrDefault();
    }

    public final void setLabel(String value) {
        label.setValue(value);
    }

    public final byte[] getPreview() {
        return preview.getBytes();
    }

    public final void setPreview(byte[] value) {
        preview.setBytes(value);
    }

    public final int getDataSize() {
        return dataSize.getValueOrDefault();
    }

    public final void setDataSize(int value) {
        dataSize.setValue(value);
    }

    public final short getDisplayFlags() {
        return displayFlags.getValueOrDefault();
    }

    public final void setDisplayFlags(short value) {
        displayFlags.setValue(value);
    }

    public final short getLockFlags() {
        return lockFlags.getValueOrDefault();
    }

    public final void setLockFlags(short value) {
        lockFlags.setValue(value);
    }

    public final Point3d getExtent() {
        return extent;
    }

    public final void setExtent(Point3d value) {
        extent = value;
    }

    public final Point3d getPosition() {
        return position;
    }

    public final void setPosition(Point3d value) {
        position = value;
    }

    public final String getTypeName() {
        return typeName.getValueOrDefault();
    }

    public final void setTypeName(String value) {
        typeName.setValue(value);
    }

    public final short getFlags() {
        return flags.getValueOrDefault();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter w, LicenseType license) {
        writeEntity(w, license);
        w.write(license, "100", "AcDbOle2Frame");
        w.write(entriesByName, license, 70, this.getFlags(), "AcDbOle2Frame");
        w.write(entriesByName, license, 3, this.getTypeName(), "AcDbOle2Frame");
        w.write(entriesByName, license, 10, position.getX(), "AcDbOle2Frame");
        w.write(entriesByName, license, 20, position.getY(), "AcDbOle2Frame");
        w.write(entriesByName, license, 30, position.getZ(), "AcDbOle2Frame");
        w.write(entriesByName, license, 11, extent.getX(), "AcDbOle2Frame");
        w.write(entriesByName, license, 21, extent.getY(), "AcDbOle2Frame");
        w.write(entriesByName, license, 31, extent.getZ(), "AcDbOle2Frame");
        w.write(entriesByName, license, 71, this.getLockFlags(), "AcDbOle2Frame");
        w.write(entriesByName, license, 72, this.getDisplayFlags(), "AcDbOle2Frame");
        // Reads the group 73 value from this subclass's entry set, since no field holds it.
        w.write(entriesByName, license, 73, entriesByName.get_Item("AcDbOle2Frame").getIntValue(73), "AcDbOle2Frame");
        w.write(entriesByName, license, 90, this.getDataSize(), "AcDbOle2Frame");
        // Skipped when the preview is empty, as for a frame fresh from the constructor with zero
        // bytes. Otherwise the bytes go out under group 310 with the extra argument 64.
        if (getPreview().length > 0) {
            w.write(getPreview(), license, 310, 64);
        }
        w.write(entriesByName, license, 1, getLabel(), "AcDbOle2Frame");
        w.write(license, getVisualStyle());
    }

}
