/*
 * Models a single-line text entity whose string, insert and align points, height, rotation, width
 * factor, oblique angle, style name, mirror flags and both justifications are each bound to a
 * group code under the "AcDbText" subclass. The constructor builds every parameter through the
 * parameter factory or Point3d.create and registers the points and the inherited extrusion with
 * this entity. Most scalar accessors read through getValueOrDefault. writeSubclassData serializes
 * the fields after the common entity data and ends with a trailer, and visitors reach the entity
 * through acceptPrimary.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class DxfText extends DwgExtrudableEntity {

    /**
     * Every parameter field is final and created once in the constructor, so setters change only
     * its value, while the two Point3d fields can be replaced whole.
     */
    private final StringParameter text;
    private Point3d insertPoint;
    private final ShortParameter mirrorFlags;
    private final ShortParameter horizontalJustification;
    private final DoubleParameter obliqueAngle;

    private final DoubleParameter relativeWidth;
    private Point3d alignPoint;
    private final StringParameter textStyle;
    private final DoubleParameter height;

    private final DoubleParameter rotation;
    private final DoubleParameter thickness;
    private final ShortParameter verticalJustification;

    public DxfText() {
        setDxfType(41);

        // Registers the inherited extrusion with this entity under AcDbText, the subclass name
        // also used for every group code written below.
        getExtrusion().registerOwner("AcDbText", this);

        this.thickness = (DoubleParameter) DxfParameterFactory.createFromObject(39, this, "AcDbText");
        // Insert point coordinates use group codes 10, 20 and 30, and the align point created
        // below uses 11, 21 and 31.
        this.insertPoint = Point3d.create(10, 20, 30);
        this.insertPoint.registerOwner("AcDbText", this);
        this.height = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbText");
        this.text = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbText");
        this.rotation = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, "AcDbText");
        this.relativeWidth = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbText");
        this.obliqueAngle = (DoubleParameter) DxfParameterFactory.createFromObject(51, this, "AcDbText");
        this.textStyle = (StringParameter) DxfParameterFactory.createFromObject(7, this, "AcDbText");
        this.mirrorFlags = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbText");
        this.horizontalJustification = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbText");
        this.alignPoint = Point3d.create(11, 21, 31);
        this.alignPoint.registerOwner("AcDbText", this);
        this.verticalJustification = (ShortParameter) DxfParameterFactory.createFromObject(73, this, "AcDbText");
    }

    public final String getText() {
        return text.getValueOrDefault();
    }

    public final void setText(String value) {
        text.setValue(value);
    }

    public final Point3d getInsertPoint() {
        return insertPoint;
    }

    public final void setInsertPoint(Point3d value) {
        insertPoint = value;
    }

    /**
     * Returns the raw short stored under group 71, with no bit interpretation done here.
     */
    public final short getMirrorFlags() {
        return mirrorFlags.getValueOrDefault();
    }

    public final void setMirrorFlags(short value) {
        mirrorFlags.setValue(value);
    }

    public final short getHorizontalJustification() {
        return horizontalJustification.getValueOrDefault();
    }

    public final void setHorizontalJustification(short value) {
        horizontalJustification.setValue(value);
    }

    public final double getObliqueAngle() {
        return obliqueAngle.getValueOrDefault();
    }

    public final void setObliqueAngle(double value) {
        obliqueAngle.setValue(value);
    }

    public final double getRelativeWidth() {
        return relativeWidth.getValueOrDefault();
    }

    public final void setRelativeWidth(double value) {
        relativeWidth.setValue(value);
    }

    public final Point3d getAlignPoint() {
        return alignPoint;
    }

    public final void setAlignPoint(Point3d value) {
        alignPoint = value;
    }

    // Falls back to the "Standard" style name
    public final String getTextStyle() {
        if (textStyle.isDefaultUsed())
            return textStyle.getValueOrDefault();

        return "Standard";
    }

    public final void setTextStyle(String value) {
        textStyle.setValue(value);
    }

    public final double getHeight() {
        return height.getValueOrDefault();
    }

    public final void setHeight(double value) {
        height.setValue(value);
    }

    public final double getRotation() {
        if (rotation.isDefaultUsed())
            return rotation.getValueOrDefault();

        return 0;
    }

    public final void setRotation(double value) {
        rotation.setValue(value);
    }

    // Horizontal distance between the insert point and the align point
    public final double getAlignmentDistance() {
        // Only the X coordinates are compared, so Y and Z play no part. The swap puts the larger X
        // in a1: with insert X 2 and align X 5 the values become a1 5 and a2 2, and the result is
        // 3, the same as with the points reversed.
        double a1 = insertPoint.getX();
        double a2 = alignPoint.getX();
        if (a1 < a2) {
            double tmp = a1;
            a1 = a2;
            a2 = tmp;
        }

        return MathHelper.Abs(a1 - a2);
    }

    public final double getThickness() {
        return thickness.getValueOrDefault();
    }

    public final void setThickness(double value) {
        thickness.setValue(value);
    }

    public final short getVerticalJustification() {
        return verticalJustification.getValueOrDefault();
    }

    public final void setVerticalJustification(short value) {
        verticalJustification.setValue(value);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Common entity fields are written before the AcDbText marker, so the subclass values
        // follow the base entity data in the stream.
        writeEntity(writer, stream);

        writer.writeSubclassMarker(stream, "100", "AcDbText");
        writer.writeValue(dxfContext, stream, 1, getText(), "AcDbText");
        // The insert point goes through writeCoordinate with group codes formatted as strings
        // under the current InvokeContext, instead of the writeValue with dxfContext that every
        // other field uses.
        writer.writeCoordinate(stream, IntFormatter.format(10, InvokeContext.getCurrent()), insertPoint.getX());
        writer.writeCoordinate(stream, IntFormatter.format(20, InvokeContext.getCurrent()), insertPoint.getY());
        writer.writeCoordinate(stream, IntFormatter.format(30, InvokeContext.getCurrent()), insertPoint.getZ());

        writer.writeValue(dxfContext, stream, 39, getThickness(), "AcDbText");
        writer.writeValue(dxfContext, stream, 40, getHeight(), "AcDbText");
        // Writes whatever getRotation returns, so the conditional in that getter decides the
        // rotation value in the output.
        writer.writeValue(dxfContext, stream, 50, getRotation(), "AcDbText");
        writer.writeValue(dxfContext, stream, 41, getRelativeWidth(), "AcDbText");
        writer.writeValue(dxfContext, stream, 51, getObliqueAngle(), "AcDbText");
        // The style name likewise comes from getTextStyle, including its literal "Standard"
        // branch.
        writer.writeValue(dxfContext, stream, 7, getTextStyle(), "AcDbText");
        writer.writeValue(dxfContext, stream, 71, getMirrorFlags(), "AcDbText");
        writer.writeValue(dxfContext, stream, 72, getHorizontalJustification(), "AcDbText");
        writer.writeValue(dxfContext, stream, 11, alignPoint.getX(), "AcDbText");
        writer.writeValue(dxfContext, stream, 21, alignPoint.getY(), "AcDbText");
        writer.writeValue(dxfContext, stream, 31, alignPoint.getZ(), "AcDbText");
        writer.writeValue(dxfContext, stream, 210, getExtrusion().getX(), "AcDbText");
        writer.writeValue(dxfContext, stream, 220, getExtrusion().getY(), "AcDbText");
        writer.writeValue(dxfContext, stream, 230, getExtrusion().getZ(), "AcDbText");
        // A second AcDbText marker is emitted before group 73, so the vertical justification sits
        // in its own marker section after the extrusion.
        writer.writeSubclassMarker(stream, "100", "AcDbText");
        writer.writeValue(dxfContext, stream, 73, getVerticalJustification(), "AcDbText");

        // The trailer is written last, after every subclass group code, using the entity's object
        // factory.
        writer.writeTrailer(stream, getObjectFactory());
    }
}
