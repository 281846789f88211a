/*
 * Reads a viewport record in a fixed order and finishes with skipPending. The order is a show
 * keyword, a rotation, a unit keyword, scale and offset doubles, the min and max grid points, then
 * a 3x3 matrix. The record kind is not checked. Only the exact lowercase text show makes the
 * viewport visible. Only mm, in any case, selects millimetres, and any other unit text falls back
 * to inches.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix3;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix3Reader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Defines the settings for how the design is to be displayed.
 */
public class ViewportSettings extends DwfWhipObject {

	/**
	 * Initial rotation, rounded to a multiple of 90.
	 */
	private int rotation;
	/**
	 * Measurement units.Possible values: inch - inches mm - millimeters
	 * (metric)
	 */
	private LengthUnit units;

	/**
	 * Design scale to show.
	 */
	private double scale;

	/**
	 * Offset.
	 */
	private double offset;

	public int getRotation() {
		return rotation;
	}

	protected void setRotation(int value) {
		rotation = value;
	}

	protected void setUnits(LengthUnit value) {
		units = value;
	}

	protected void setScale(double value) {
		scale = value;
	}

	protected void setOffset(double value) {
		offset = value;
	}

	/**
	 * Minimum grid coordinate.
	 */
	private Cad2DPoint minPoint;

	public Cad2DPoint getMinPoint() {
		return minPoint;
	}

	protected void setMinPoint(Cad2DPoint value) {
		minPoint = value;
	}

	/**
	 * Maximum grid coordinate.
	 */
	private Cad2DPoint maxPoint;

	public Cad2DPoint getMaxPoint() {
		return maxPoint;
	}

	protected void setMaxPoint(Cad2DPoint value) {
		maxPoint = value;
	}

	/**
	 * Transform between the WHIP file coordinates and the viewport
	 * coordinates.
	 */
	private Matrix3 settings;

	protected void setSettings(Matrix3 value) {
		settings = value;
	}

	/**
	 * Whether the viewport is to be shown.
	 */
	private boolean show;

	protected void setShow(boolean value) {
		show = value;
	}

	@Override
	public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream) {
		super.read(reader, stream);

		stream.skipPrefix();

		// One DwfString is reused for the show keyword and the unit keyword, so the second read
		// replaces the first text.
		DwfString showTxt = new DwfString();
		showTxt.read(stream);

		setShow(false);
		// The comparison is case-sensitive and uses the ASCII form of the string.
		if (("show").equals(showTxt.getAsciiString())) {
			setShow(true);
		}

		// The raw rotation is read as an unsigned short, so it lies in 0..65535 before rounding.
		setRotation(stream.readUnsignedShort());
		// Adds 0.5 to the quarter-turn count before converting it to int and multiplying by 90:
		// 100 gives 100 / 90 + 0.5 ≈ 1.61 and 135 gives exactly 2.0 before conversion.
		setRotation(TypeHelper.toInt(((getRotation() / 90d) + 0.5)) * 90);

		showTxt.read(stream);
		if ("mm".equals(Strings.toLower(showTxt.getAsciiString())))
			setUnits(LengthUnit.Millimeter);
		else
			setUnits(LengthUnit.Inch);

		// Scale is a plot scaling coefficient
		setScale(stream.readDouble());

		setOffset(stream.readDouble());
		setMinPoint(new Cad2DPoint());
		getMinPoint().setX(stream.readDouble());
		getMinPoint().setY(stream.readDouble());

		setMaxPoint(new Cad2DPoint());
		getMaxPoint().setX(stream.readDouble());
		getMaxPoint().setY(stream.readDouble());

		Matrix3Reader matrix = new Matrix3Reader();

		// The Matrix3Reader fills itself from the stream and is then stored as the Matrix3
		// settings.
		matrix.readMatrix(stream);
		setSettings(matrix);

		reader.skipPending(stream);
		setLoaded(true);
	}
}
