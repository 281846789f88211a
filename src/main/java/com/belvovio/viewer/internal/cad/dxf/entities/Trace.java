/*
 * Models a trace entity of type 36 with four corner points, a normal and a thickness parameter,
 * all tied to this object under AcDbTrace. The points are plain Point3d references built with
 * their group codes and registered in the constructor, while thickness goes through a
 * DoubleParameter. writeSubclassData writes the base entity data, the AcDbTrace marker, the four
 * corners in code order 10 to 13, then thickness and the normal.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class Trace extends DwgEntity
{
	/**
	 * The normal uses codes 210, 220 and 230 and is the first point registered in the constructor.
	 */
	private Point3d normal = Point3d.of1(210, 220, 230);
	private Point3d startPoint;
	private Point3d point4;
	private Point3d endPoint;
	private final DoubleParameter thickness;
	private Point3d point3;

	public final Point3d getNormal()
	{
		return Trace.this.normal;
	}

	/**
	 * Each point setter swaps the reference without registering the new point, as the constructor
	 * does for the originals.
	 */
	public final void setNormal(Point3d value)
	{
		normal = value;
	}

	public final Point3d getStartPoint()
	{
		return startPoint;
	}

	public final void setStartPoint(Point3d value)
	{
		startPoint = value;
	}

	public final Point3d getPoint4()
	{
		return point4;
	}

	/**
	 * This setter replaces point4, the corner written with codes 13, 23 and 33.
	 */
	public final void setTransform(Point3d value)
	{
		point4 = value;
	}

	public final Point3d getEndPoint()
	{
		return endPoint;
	}

	public final void setEndPoint(Point3d value)
	{
		endPoint = value;
	}

	public final double getThickness()
	{
		return Trace.this.thickness.getValueOrDefault();
	}

	public final void setThickness(double value)
	{
		thickness.setValue(value);
	}

	public final Point3d getPoint3()
	{
		return point3;
	}

	public final void setPoint3(Point3d value)
	{
		point3 = value;
	}

	public Trace()
	{
		normal.register("AcDbTrace", this);
		// Corners use X codes 10 to 13, with Y and Z codes 10 and 20 higher; for example, point3
		// is 12, 22, 32.
		startPoint = Point3d.of1(10, 20, 30);
		startPoint.register("AcDbTrace", this);
		endPoint = Point3d.of1(11, 21, 31);
		endPoint.register("AcDbTrace", this);
		point3 = Point3d.of1(12, 22, 32);
		point3.register("AcDbTrace", this);
		point4 = Point3d.of1(13, 23, 33);
		point4.register("AcDbTrace", this);
		thickness = (DoubleParameter)DxfParameterFactory.createFromObject(39, this, "AcDbTrace");
		setEntityType(36);
	}

	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		writeEntity(writer, stream);
		writer.writeSubclassMarker(stream, "100", "AcDbTrace");
		// Corners are written in the order start, end, point3, point4, which is also their code
		// order, so a reader sees 10 through 13 ascending.
		writer.writeValue(writeContext, stream, 10, startPoint.getX(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 20, startPoint.getY(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 30, startPoint.getZ(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 11, endPoint.getX(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 21, endPoint.getY(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 31, endPoint.getZ(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 12, point3.getX(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 22, point3.getY(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 32, point3.getZ(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 13, point4.getX(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 23, point4.getY(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 33, point4.getZ(), "AcDbTrace");
		// Thickness and the normal come after all four corners.
		writer.writeValue(writeContext, stream, 39, getThickness(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 210, normal.getX(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 220, normal.getY(), "AcDbTrace");
		writer.writeValue(writeContext, stream, 230, normal.getZ(), "AcDbTrace");
		writer.writeTrailer(stream, getObjectFactory());
	}
}
