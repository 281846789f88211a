/*
 * Models a radial dimension, taking the shared dimension data from DimensionBase. It adds a 3D
 * center point on codes 15/25/35 and a leader length on code 40, both under the
 * AcDbRadialDimension section name. The constructor sets type code 9 and dimension type 4, writeTo
 * appends the two values after the common dimension data, and copyFrom takes over another radial
 * dimension's holders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class RadialDimension extends DimensionBase {
    private DoubleValue leaderLength;
    private Point3D2 centerPoint;

    public RadialDimension() {
        setTypeCode(9);
        setDimensionType(4);
        this.centerPoint = Point3D2.create(15, 25, 35);
        // This holder is made from the tag alone and then added to this object. The center point
        // is handed over with writeTo instead.
        this.leaderLength = (DoubleValue) DataValueFactory.createForTag(40);
        this.centerPoint.writeTo("AcDbRadialDimension", this);
        addValue("AcDbRadialDimension", this.leaderLength);
    }

    public final double getLeaderLength() {
        return this.leaderLength.getValue().doubleValue();
    }

    public final void setLeaderLength(double d) {
        this.leaderLength.setValueObject(d);
    }

    public final Point3D2 getCenterPoint() {
        return this.centerPoint;
    }

    /**
     * Replaces only the reference. writeTo reads through getCenterPoint, so the new point is what
     * gets written.
     */
    public final void setCenterPoint(Point3D2 point3D2) {
        this.centerPoint = point3D2;
    }

    @Override
    public void copyFrom(DwgObject dwgObject) {
        super.copyFrom(dwgObject);
        RadialDimension radialDimension = TypeHelper.cast(dwgObject, RadialDimension.class);
        if (radialDimension != null) {
            this.centerPoint = radialDimension.centerPoint;
            this.leaderLength = radialDimension.leaderLength;
        }
    }

    @Override
    public void writeTo(DwgObjectWriter dwgObjectWriter, OffsetStream baseStream) {
        // Output order is the common dimension data, the code 100 marker, center X/Y/Z, leader
        // length, then the extension data.
        writeDimensionData(dwgObjectWriter, baseStream);
        dwgObjectWriter.writeNamedString(baseStream, "100", "AcDbRadialDimension");
        dwgObjectWriter.writeDoubleWithCode(HEADER_SIZE, baseStream, 15, getCenterPoint().getX(), "AcDbRadialDimension");
        dwgObjectWriter.writeDoubleWithCode(HEADER_SIZE, baseStream, 25, getCenterPoint().getY(), "AcDbRadialDimension");
        dwgObjectWriter.writeDoubleWithCode(HEADER_SIZE, baseStream, 35, getCenterPoint().getZ(), "AcDbRadialDimension");
        dwgObjectWriter.writeDoubleWithCode(HEADER_SIZE, baseStream, 40, getLeaderLength(), "AcDbRadialDimension");
        dwgObjectWriter.writeObjectValue(baseStream, getExtensionData());
    }
}
