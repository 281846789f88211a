/*
 * Models a point entity on top of Circle2, using the inherited base point as its location and
 * adding an angle. The constructor binds the inherited extrusion direction, base point and
 * thickness to the AcDbPoint subclass and registers the new angle there. writeSubclassData then
 * emits, in order, the base entity data, the AcDbPoint marker, the location, thickness, extrusion,
 * angle and finally the extended data.
 */
package com.belvovio.viewer.internal.cad.core.drawing.internal.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.core.drawing.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

/**
 * Represents a point entity (AcDbPoint) with a location, thickness, extrusion
 * direction and angle.
 */
public class ForeignData extends Circle2 {
	private final DoubleParameter angle;

	public ForeignData() {
		setDxfType(29);
		getExtrusionDirection().bind("AcDbPoint", this);
		getBasePoint().bind("AcDbPoint", this);
		addParameter("AcDbPoint", thickness);
		// 0x32 is 50, the code the angle is written under near the end of writeSubclassData.
		this.angle = new DoubleParameter(0x32, 1, 0d);
		addParameter("AcDbPoint", angle);
	}


	/**
	 * The point and the base point are one stored value, so reading or setting either one affects
	 * the other.
	 */
	public final Point3d getPoint() {
		return getBasePoint();
	}

	public final void setPoint(Point3d value) {
		setBasePoint(value);
	}


	public final double getAngle() {
		return angle.getValueOrDefault();
	}

	public final void setAngle(double value) {
		angle.setValue(value);
	}

	/**
	 * Returns a number that represents the current element which is stored in the
	 * DXF file
	 */
	@Override
	public int getTypeCode() {
		return 27;
	}

	/**
	 * Implement custom export to DXF for a derived class
	 */
	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
		writeEntity(writer, stream);

		writer.writeString(stream, "100", "AcDbPoint");
		// The X, Y and Z codes go through writeDouble as strings formatted with the invariant
		// culture, so 10, 20 and 30 do not depend on the current locale. The integer codes below
		// go to writeValue as plain numbers instead.
		writer.writeDouble(stream, IntFormatter.format(10, CultureInfo.getInvariantCulture()), getPoint().getX());
		writer.writeDouble(stream, IntFormatter.format(20, CultureInfo.getInvariantCulture()), getPoint().getY());
		writer.writeDouble(stream, IntFormatter.format(30, CultureInfo.getInvariantCulture()), getPoint().getZ());
		writer.writeValue(OPEN_PAREN, stream, 39, getThickness(), "AcDbPoint");
		writer.writeValue(OPEN_PAREN, stream, 210, getExtrusionDirection().getX(), "AcDbPoint");
		writer.writeValue(OPEN_PAREN, stream, 220, getExtrusionDirection().getY(), "AcDbPoint");
		writer.writeValue(OPEN_PAREN, stream, 230, getExtrusionDirection().getZ(), "AcDbPoint");
		writer.writeValue(OPEN_PAREN, stream, 50, getAngle(), "AcDbPoint");
		writer.writeExtendedData(stream, getExtendedData());

	}
}
