/*
 * Models a two-line angular dimension as four 3D points on top of the general dimension data, with
 * DXF type 9 and dimension type 2. The constructor gives each point its coordinate group codes,
 * 13/23/33 through 16/26/36, and registers them under the "AcDb2LineAngularDimension" subclass.
 * writeSubclassData writes the base dimension data, then the subclass marker, then the four points
 * in order, then extended data.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class TwoLineAngularDimension extends Dimension2
{
	public TwoLineAngularDimension()
	{
		this.setFirstPoint(Point3d.create(13, 23, 33));
		// setTransform is the setter that stores the second point, here with codes 14/24/34.
		this.setTransform(Point3d.create(14, 24, 34));
		this.setThirdPoint(Point3d.create(15, 25, 35));
		this.setArcPoint(Point3d.create(16, 26, 36));
		// These calls must follow the four setters, because each getter returns the point just
		// stored. Calling them earlier would hit null fields.
		this.getFirstPoint().writeCoordinates("AcDb2LineAngularDimension", this);
		this.getSecondPoint().writeCoordinates("AcDb2LineAngularDimension", this);
		this.getThirdPoint().writeCoordinates("AcDb2LineAngularDimension", this);
		this.getArcPoint().writeCoordinates("AcDb2LineAngularDimension", this);
		this.setDxfType(9);
		this.setDimensionType(2);
	}

	private Point3d arcPoint;
	private Point3d firstPoint;
	private Point3d secondPoint;
	private Point3d thirdPoint;

	public final Point3d getArcPoint()
	{
		return this.arcPoint;
	}

	public final void setArcPoint(final Point3d value)
	{
		this.arcPoint = value;
	}

	public final Point3d getFirstPoint()
	{
		return this.firstPoint;
	}

	public final void setFirstPoint(final Point3d value)
	{
		this.firstPoint = value;
	}

	public final Point3d getSecondPoint()
	{
		return this.secondPoint;
	}

	public final void setTransform(final Point3d value)
	{
		this.secondPoint = value;
	}

	public final Point3d getThirdPoint()
	{
		return this.thirdPoint;
	}

	public final void setThirdPoint(final Point3d value)
	{
		this.thirdPoint = value;
	}

	@Override
	public void copyFrom(final CadObject source)
	{
		super.copyFrom(source);
		// When other is null, only the base-class copy done by super.copyFrom applies.
		final TwoLineAngularDimension other = TypeHelper.tryCast(source, TwoLineAngularDimension.class);
		if (other != null)
		{
			// The same Point3d references are assigned to both objects; no new points are created
			// here.
			this.firstPoint = other.firstPoint;
			this.secondPoint = other.secondPoint;
			this.setThirdPoint(other.getThirdPoint());
			this.setArcPoint(other.getArcPoint());
		}
	}

	@Override
	public void writeSubclassData(DxfWriter writer, final OffsetStream stream)
	{
		// Base dimension data goes out before the subclass marker, so the twelve point coordinates
		// follow it in the stream.
		this.writeDimension(writer, stream);
		writer.write(stream, "100", "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 13, this.getFirstPoint().getX(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 23, this.getFirstPoint().getY(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 33, this.getFirstPoint().getZ(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 14, this.getSecondPoint().getX(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 24, this.getSecondPoint().getY(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 34, this.getSecondPoint().getZ(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 15, this.getThirdPoint().getX(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 25, this.getThirdPoint().getY(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 35, this.getThirdPoint().getZ(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 16, this.getArcPoint().getX(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 26, this.getArcPoint().getY(), "AcDb2LineAngularDimension");
		writer.write(parameters, stream, 36, this.getArcPoint().getZ(), "AcDb2LineAngularDimension");
		// Extended data is written last, after every subclass group code.
		writer.write(stream, this.getXData());
	}
}
