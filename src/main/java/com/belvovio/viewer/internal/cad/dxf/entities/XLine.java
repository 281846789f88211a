package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

/// <summary>
/// Represents construction line (xline) object.
/// </summary>
public class XLine extends DwgTwoPointEntity
{
	/// <summary>
	/// Initializes a new instance of the <see cref="XLine"/> class.
	/// </summary>
	public XLine()
	{
		super(50, "AcDbXline");
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="XLine"/> class.
	/// </summary>
	/// <param name="firstPoint">The first point.</param>
	/// <param name="unitDirectionVector">The unit direction vector.</param>
	public XLine(Point3d firstPoint, Point3d unitDirectionVector)
	{
		// Must be the first statement, so the base parameters exist even when a null argument then
		// throws.
		this();
		if (firstPoint == null)
			throw new ArgumentNullException("firstPoint");
		if (unitDirectionVector == null)
			throw new ArgumentNullException("unitDirectionVector");
		// The end point holds the direction vector, not a second point on the line. The values are
		// stored as given, without normalising.
		getStartPoint().getXParameter().setValue(firstPoint.getX());
		getStartPoint().getYParameter().setValue(firstPoint.getY());
		getStartPoint().getZParameter().setValue(firstPoint.getZ());
		getEndPoint().getXParameter().setValue(unitDirectionVector.getX());
		getEndPoint().getYParameter().setValue(unitDirectionVector.getY());
		getEndPoint().getZParameter().setValue(unitDirectionVector.getZ());
	}

	/// <summary>
	/// Writes entity subclass data.
	/// </summary>
	/// <param name="writer">The writer.</param>
	/// <param name="stream">The stream to write data to.</param>
	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		// Common entity data goes first, then the subclass marker, then the coordinates. The
		// 11/21/31 codes carry the direction vector taken from the end point.
		writeEntity(writer, stream);
		writer.writeString(stream, "100", "AcDbXline");
		writer.writeDouble(stream, IntFormatter.format(10, InvokeContext.getCurrent()), getStartPoint().getX());
		writer.writeDouble(stream, IntFormatter.format(20, InvokeContext.getCurrent()), getStartPoint().getY());
		writer.writeDouble(stream, IntFormatter.format(30, InvokeContext.getCurrent()), getStartPoint().getZ());
		writer.writeDouble(stream, IntFormatter.format(11, InvokeContext.getCurrent()), getEndPoint().getX());
		writer.writeDouble(stream, IntFormatter.format(21, InvokeContext.getCurrent()), getEndPoint().getY());
		writer.writeDouble(stream, IntFormatter.format(31, InvokeContext.getCurrent()), getEndPoint().getZ());
		writer.writeExtra(stream, getExtra());
	}
}
