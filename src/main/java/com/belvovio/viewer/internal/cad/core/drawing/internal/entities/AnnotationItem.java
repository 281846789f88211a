/*
 * Models a radial dimension by adding a center point and a radius to the shared dimension data of
 * Dimension2. The constructor registers both values under the AcDbRadialDimension subclass, and
 * the accessors read and write them. copyFrom takes another instance's values, and
 * writeSubclassData writes the base dimension data first and then this subclass block.
 */
package com.belvovio.viewer.internal.cad.core.drawing.internal.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

/**
 * Represents a radial dimension in the drawing
 */
public class AnnotationItem extends Dimension2 {
	private DoubleParameter radius;
	private Point3d centerPoint;

	public AnnotationItem() {
		setDxfType(9);
		setDimensionType(0x4);
		this.centerPoint = Point3d.create(0xf, 0x19, 0x23);
		// 0x28 is group code 40, which is the same code writeSubclassData writes the radius under.
		// The point's codes 0xf, 0x19 and 0x23 are 15, 25 and 35, which match its X, Y and Z lines
		// on export.
		this.radius = (DoubleParameter) DxfParameterFactory.create(0x28);
		this.centerPoint.bind("AcDbRadialDimension", this);
		addParameter("AcDbRadialDimension", this.radius);
	}

	public final double getRadius() {
		return radius.getValueOrDefault();
	}

	public final void setRadius(double value) {
		radius.setValue(value);
	}

	public final Point3d getCenterPoint() {
		return centerPoint;
	}

	public final void setCenterPoint(Point3d value) {
		centerPoint = value;
	}

	@Override
	public void copyFrom(CadObject source) {
		super.copyFrom(source);
		AnnotationItem dbRadialDimension = TypeHelper.safeCast(source, AnnotationItem.class);
		if (dbRadialDimension != null) {
			// The references are assigned rather than copied, so afterwards both objects share one
			// radius parameter, and setRadius on either one changes both.
			this.centerPoint = dbRadialDimension.centerPoint;
			this.radius = dbRadialDimension.radius;
		}
	}

	/**
	 * Implement custom export to DXF for a derived class
	 */
	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
		writeDimension(writer, stream);

		writer.writeString(stream, "100", "AcDbRadialDimension");
		writer.writeValue(OPEN_PAREN, stream, 15, getCenterPoint().getX(), "AcDbRadialDimension");
		writer.writeValue(OPEN_PAREN, stream, 25, getCenterPoint().getY(), "AcDbRadialDimension");
		writer.writeValue(OPEN_PAREN, stream, 35, getCenterPoint().getZ(), "AcDbRadialDimension");
		writer.writeValue(OPEN_PAREN, stream, 0x28, getRadius(), "AcDbRadialDimension");
		writer.writeExtendedData(stream, getExtendedData());
	}
}
