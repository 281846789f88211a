/*
 * Models a feature control frame entity whose style name, text, insert point, align point and
 * inherited extrusion are each bound to a group code under the "AcDbFcf" subclass. The constructor
 * creates these through the parameter factory or Point3d.create and registers the points with this
 * entity. writeSubclassData later emits them after the common entity data, so whatever the
 * accessors hold at that moment is what gets serialized.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class DxfFcf extends DwgExtrudableEntity {

    private StringParameter dimensionStyleName;
    private Point3d alignPoint;
    private Point3d insertPoint;
    private StringParameter text;

    public DxfFcf() {
        setDxfType(53);

        // Registers the inherited extrusion point with this entity under the AcDbFcf subclass
        // name, the same name every writeValue call in writeSubclassData passes.
        getExtrusion().registerOwner("AcDbFcf", this);

        dimensionStyleName = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbFcf");
        insertPoint = Point3d.create(10, 20, 30);
        insertPoint.registerOwner("AcDbFcf", this);
        text = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbFcf");
        alignPoint = Point3d.create(11, 21, 31);
        alignPoint.registerOwner("AcDbFcf", this);
    }

    /**
     * Reads through getValueOrDefault, so a style name that was never set comes back as the
     * parameter's default value.
     */
    public final String getDimensionStyleName() {
        return dimensionStyleName.getValueOrDefault();
    }

    public final void setDimensionStyleName(String value) {
        dimensionStyleName.setValue(value);
    }

    public final Point3d getAlignPoint() {
        return alignPoint;
    }

    /**
     * Replaces the point object itself, and the writer reads coordinates from whichever Point3d is
     * held at write time.
     */
    public final void setAlignPoint(Point3d value) {
        alignPoint = value;
    }

    public final Point3d getInsertPoint() {
        return insertPoint;
    }

    public final void setInsertPoint(Point3d value) {
        insertPoint = value;
    }

    public final String getText() {
        return text.getValueOrDefault();
    }

    public final void setText(String value) {
        text.setValue(value);
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Common entity data goes out first, then the AcDbFcf marker and its group codes, then the
        // trailer built from the object factory; the subclass marker has to come before the values
        // that belong to it.
        writeEntity(writer, stream);

        writer.writeSubclassMarker(stream, "100", "AcDbFcf");
        writer.writeValue(dxfContext, stream, 3, getDimensionStyleName(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 10, getInsertPoint().getX(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 20, getInsertPoint().getY(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 30, getInsertPoint().getZ(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 1, getText(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 210, getExtrusion().getX(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 220, getExtrusion().getY(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 230, getExtrusion().getZ(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 11, getAlignPoint().getX(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 21, getAlignPoint().getY(), "AcDbFcf");
        writer.writeValue(dxfContext, stream, 31, getAlignPoint().getZ(), "AcDbFcf");

        writer.writeTrailer(stream, getObjectFactory());
    }
}
