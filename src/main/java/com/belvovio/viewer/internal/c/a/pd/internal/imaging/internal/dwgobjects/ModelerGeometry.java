/*
 * Entity of type 32 holding a public list of points and one short value, created with code 70 and
 * the AcDbModelerGeometry name. writeEntity emits the common header, the AcDbModelerGeometry
 * subclass marker under 100, the short value, the geometry data and finally the extension data.
 * Visitors are dispatched to the overload for this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class ModelerGeometry extends ModelerEntity {

    private ShortValue geometryHandle;

    public ModelerGeometry() {
        setEntityType(32);
        // The value is created against this object with the same subclass name that writeEntity
        // writes as its marker.
        geometryHandle = (ShortValue) DataValueFactory.create(70, this, "AcDbModelerGeometry");
    }

    public ItemList<PointD> geometryEntries = new ItemList<PointD>();

    public final ShortValue getGeometryHandle() {
        return geometryHandle;
    }

    public final void setGeometryHandle(ShortValue value) {
        geometryHandle = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
        writeEntityHeader(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbModelerGeometry");
        writer.writeObjectValue(stream, geometryHandle);
        writeGeometryData(writer, stream);
        writer.writeObjectValue(stream, getExtensionData());
    }
}
