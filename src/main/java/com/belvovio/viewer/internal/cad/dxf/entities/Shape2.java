/*
 * Models a shape entity of type 35 with a center point, an extrusion direction and six scalar
 * values held as DoubleParameter or StringParameter objects. Unlike factory calls that take the
 * owner, the constructor creates each parameter by code alone and then attaches all six to the
 * object under AcDbShape with addEntry. Getters and setters go through the parameters, except for
 * the center, which is a plain reference. writeSubclassData writes the base entity data, the
 * AcDbShape marker, then every value in a fixed code order that ends with the extrusion direction.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class Shape2 extends DwgExtrudableEntity
{
	private Point3d center;

	private DoubleParameter endAngle;

	private DoubleParameter startAngle;

	private DoubleParameter scaleX;

	private StringParameter styleName;

	private DoubleParameter radius;

	private DoubleParameter thickness;

	public final Point3d getCenter()
	{
		return center;
	}

	/**
	 * Replaces the reference without registering the new point, unlike the constructor.
	 */
	public final void setCenter(Point3d value)
	{
		center = value;
	}

	public final String getStyleName()
	{
		return Shape2.this.styleName.getValueOrDefault();
	}

	public final void setStyleName(String value)
	{
		styleName.setValue(value);
	}

	public final double getEndAngle()
	{
		return Shape2.this.endAngle.getValueOrDefault();
	}

	public final void setEndAngle(double value)
	{
		endAngle.setValue(value);
	}

	public final double getStartAngle()
	{
		return Shape2.this.startAngle.getValueOrDefault();
	}

	public final void setStartAngle(double value)
	{
		startAngle.setValue(value);
	}

	public final double getRadius()
	{
		return Shape2.this.radius.getValueOrDefault();
	}

	public final void setRadius(double value)
	{
		radius.setValue(value);
	}

	public final double getThickness()
	{
		return Shape2.this.thickness.getValueOrDefault();
	}

	public final void setThickness(double value)
	{
		thickness.setValue(value);
	}

	public final double getScaleX()
	{
		return Shape2.this.scaleX.getValueOrDefault();
	}

	public final void setScaleX(double value)
	{
		scaleX.setValue(value);
	}

	public Shape2()
	{
		setEntityType(35);
		// The inherited extrusion direction is registered under AcDbShape first, so it is tied to
		// this subclass as well.
		getExtrusionDirection().register("AcDbShape", this);
		thickness = (DoubleParameter)DxfParameterFactory.create(39);
		// The center is built with codes 10, 20 and 30, and it must be set before getCenter() is
		// used to register it.
		setCenter(Point3d.of1(10, 20, 30));
		getCenter().register("AcDbShape", this);
		radius = (DoubleParameter)DxfParameterFactory.create(40);
		styleName = (StringParameter)DxfParameterFactory.create(2);
		startAngle = (DoubleParameter)DxfParameterFactory.create(50);
		scaleX = (DoubleParameter)DxfParameterFactory.create(41);
		endAngle = (DoubleParameter)DxfParameterFactory.create(51);
		// Until these addEntry calls run, the six parameters are held only in this object's
		// fields.
		addEntry("AcDbShape", thickness);
		addEntry("AcDbShape", radius);
		addEntry("AcDbShape", styleName);
		addEntry("AcDbShape", startAngle);
		addEntry("AcDbShape", scaleX);
		addEntry("AcDbShape", endAngle);
	}

	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		writeEntity(writer, stream);
		writer.writeSubclassMarker(stream, "100", "AcDbShape");
		// The six scalars appear in the same order as their addEntry calls, 39, 40, 2, 50, 41, 51,
		// with the center triple inserted after thickness and the 210/220/230 extrusion triple
		// last.
		writer.writeValue(writeContext, stream, 39, getThickness(), "AcDbShape");
		writer.writeValue(writeContext, stream, 10, getCenter().getX(), "AcDbShape");
		writer.writeValue(writeContext, stream, 20, getCenter().getY(), "AcDbShape");
		writer.writeValue(writeContext, stream, 30, getCenter().getZ(), "AcDbShape");
		writer.writeValue(writeContext, stream, 40, getRadius(), "AcDbShape");
		writer.writeValue(writeContext, stream, 2, getStyleName(), "AcDbShape");
		writer.writeValue(writeContext, stream, 50, getStartAngle(), "AcDbShape");
		writer.writeValue(writeContext, stream, 41, getScaleX(), "AcDbShape");
		writer.writeValue(writeContext, stream, 51, getEndAngle(), "AcDbShape");
		writer.writeValue(writeContext, stream, 210, getExtrusionDirection().getX(), "AcDbShape");
		writer.writeValue(writeContext, stream, 220, getExtrusionDirection().getY(), "AcDbShape");
		writer.writeValue(writeContext, stream, 230, getExtrusionDirection().getZ(), "AcDbShape");
		writer.writeTrailer(stream, getObjectFactory());
	}
}
