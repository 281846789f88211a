/*
 * Models a point with a 3D position, normal, thickness and rotation angle, using PointEntityBase
 * for the position, normal and thickness. The constructor passes the normal, position, extension
 * data and the rotation holder to this object under the AcDbPoint section name. writeTo then emits
 * the base data followed by the AcDbPoint group in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;

/**
 * Point entity.
 */
public class PointEntity extends PointEntityBase {
    /**
     * Holder for group code 50 that starts at 0.0. It is final, so setRotationAngle always writes
     * into this one holder.
     */
    private final DoubleValue rotationAngle;

    /**
     * Initializes a new instance of the {@link PointEntity} class.
     */
    public PointEntity() {
        super();
        setTypeCode(29);
        getNormal().writeTo("AcDbPoint", this);
        getBasePosition().writeTo("AcDbPoint", this);
        addValue("AcDbPoint", this.extensionData);
        // Passed to addValue after the extension data, so it is the last value added under
        // AcDbPoint.
        this.rotationAngle = new DoubleValue(50, 1, 0.0);
        addValue("AcDbPoint", this.rotationAngle);
    }

    /**
     * Gets or sets the position.
     */
    public final Point3D2 getPosition() {
        // The position is stored by the base class, and these accessors only expose it under this
        // name.
        return getBasePosition();
    }

    public final void setPosition(Point3D2 value) {
        setBasePosition(value);
    }

    /**
     * Gets or sets the 'Rotation Angle'
     */
    public final double getRotationAngle() {
        return rotationAngle.getValue().doubleValue();
    }

    public final void setRotationAngle(double value) {
        rotationAngle.setValueObject(value);
    }

    /**
     * Gets type code
     */
    @Override
    public int getTypeCode() {
        // Returns the constant 27 and does not read the value given to setTypeCode.
        return 27;
    }

    /**
     * Writes entity to specified DwgObjectWriter
     *
     * @param writer The writer.
     * @param offsetStream The offset stream.
     */
    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream offsetStream) {
        // Base entity data goes out first, then the subclass marker under code 100, then the
        // point's own group.
        writeBase(writer, offsetStream);
        writer.writeNamedString(offsetStream, "100", "AcDbPoint");
        // X, Y and Z use codes 10, 20 and 30, formatted into names by Int32Helper with the current
        // culture and written with writeNamedDouble. The values after them go through
        // writeDoubleWithCode with HEADER_SIZE.
        writer.writeNamedDouble(offsetStream, Int32Helper.toString(10, CultureInfo3.getCulture()), getPosition().getX());
        writer.writeNamedDouble(offsetStream, Int32Helper.toString(20, CultureInfo3.getCulture()), getPosition().getY());
        writer.writeNamedDouble(offsetStream, Int32Helper.toString(30, CultureInfo3.getCulture()), getPosition().getZ());
        // Thickness (39), normal (210/220/230) and rotation (50) follow the position, and the
        // extension data is always written last.
        writer.writeDoubleWithCode(HEADER_SIZE, offsetStream, 39, getThickness(), "AcDbPoint");
        writer.writeDoubleWithCode(HEADER_SIZE, offsetStream, 210, getNormal().getX(), "AcDbPoint");
        writer.writeDoubleWithCode(HEADER_SIZE, offsetStream, 220, getNormal().getY(), "AcDbPoint");
        writer.writeDoubleWithCode(HEADER_SIZE, offsetStream, 230, getNormal().getZ(), "AcDbPoint");
        writer.writeDoubleWithCode(HEADER_SIZE, offsetStream, 50, getRotationAngle(), "AcDbPoint");
        writer.writeObjectValue(offsetStream, getExtensionData());
    }
}
