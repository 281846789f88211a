/*
 * Models a trace entity, with entity type code 36, defined by four corner points, a normal and a
 * thickness. The constructor creates each point with its own group-code triple and registers it,
 * together with the thickness value, under the AcDbTrace marker. writeEntity emits the common
 * data, the subclass marker, the four points in order, then thickness, normal and extended data.
 * It reads the point fields directly, so points replaced through the setters are the ones written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;

/**
 * The trace.
 */
public class TraceEntity extends CadEntity {
	/**
	 * The normal.
	 */
	private Point3D2 normal;

	/**
	 * The start point.
	 */
	private Point3D2 startPoint;

	/**
	 * The fourth point.
	 */
	private Point3D2 fourthPoint;

	/**
	 * The second point.
	 */
	private Point3D2 secondPoint;

	/**
	 * The thickness.
	 */
	private final DoubleValue thickness;

	/**
	 * The third point.
	 */
	private Point3D2 thirdPoint;

	public TraceEntity() {
		// Counting points from zero, point n uses codes 10+n, 20+n and 30+n: start 10/20/30,
		// second 11/21/31, third 12/22/32 and fourth 13/23/33. The normal uses 210/220/230.
		normal = Point3D2.create(210, 220, 230);
		normal.register("AcDbTrace", this);
		startPoint = Point3D2.create(10, 20, 30);
		startPoint.register("AcDbTrace", this);
		secondPoint = Point3D2.create(11, 21, 31);
		secondPoint.register("AcDbTrace", this);
		thirdPoint = Point3D2.create(12, 22, 32);
		thirdPoint.register("AcDbTrace", this);
		fourthPoint = Point3D2.create(13, 23, 33);
		fourthPoint.register("AcDbTrace", this);
		// Thickness is the only scalar and is final, so setThickness changes it in place through
		// setValueObject.
		thickness = (DoubleValue) DataValueFactory.create(39, this, "AcDbTrace");

		setEntityTypeCode(36);
	}

	public final Point3D2 getNormal() {
		return normal;
	}

	public final void setNormal(Point3D2 value) {
		normal = value;
	}

	public final Point3D2 getStartPoint() {
		return startPoint;
	}

	public final void setStartPoint(Point3D2 value) {
		startPoint = value;
	}

	public final Point3D2 getFourthPoint() {
		return fourthPoint;
	}

	public final void setFourthPoint(Point3D2 value) {
		fourthPoint = value;
	}

	public final Point3D2 getSecondPoint() {
		return secondPoint;
	}

	public final void setSecondPoint(Point3D2 value) {
		secondPoint = value;
	}

	public final double getThickness() {
		return thickness.getValue();
	}

	public final void setThickness(double value) {
		thickness.setValueObject(value);
	}

	public final Point3D2 getThirdPoint() {
		return thirdPoint;
	}

	public final void setThirdPoint(Point3D2 value) {
		thirdPoint = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		// The call resolves visit for the TraceEntity type, so the visitor runs its trace-specific
		// overload.
		visitor.visit(this);
	}

	@Override
	public void writeEntity(DwgObjectWriter dxfStream, OffsetStream baseStream) {
		// Common data comes before the group code 100 AcDbTrace marker, so the codes after the
		// marker belong to that subclass.
		writeCommonData(dxfStream, baseStream);
		dxfStream.writeNamedString(baseStream, "100", "AcDbTrace");
		// Each point is written as three codes, X then Y then Z, using the codes it was created
		// with.
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 10, startPoint.getX(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 20, startPoint.getY(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 30, startPoint.getZ(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 11, secondPoint.getX(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 21, secondPoint.getY(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 31, secondPoint.getZ(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 12, thirdPoint.getX(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 22, thirdPoint.getY(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 32, thirdPoint.getZ(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 13, fourthPoint.getX(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 23, fourthPoint.getY(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 33, fourthPoint.getZ(), "AcDbTrace");
		// Thickness and the normal follow the four points, and the extended data closes the
		// record.
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 39, getThickness(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 210, normal.getX(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 220, normal.getY(), "AcDbTrace");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 230, normal.getZ(), "AcDbTrace");
		dxfStream.writeAppExtendedData(baseStream, getExtendedData());
	}
}
