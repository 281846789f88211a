/*
 * Models a shape entity, with entity type code 35, as a set of DXF group-coded values: thickness,
 * center, size, name, rotation, width factor and oblique angle, plus the inherited normal. The
 * constructor creates each value for its group code and registers it under the AcDbShape marker.
 * The typed getters and setters read and write those value objects in place. writeEntity emits the
 * common entity data, the subclass marker and each coded value in a fixed order, then the extended
 * data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;

/**
 * The shape entity.
 */
public class ShapeEntity extends CadEntity2 {
	/**
	 * The center point.
	 */
	private Point3D2 center;

	/**
	 * The angle of obliquity.
	 */
	private DoubleValue obliqueAngle;

	/**
	 * The rotation angle.
	 */
	private DoubleValue rotation;

	/**
	 * The width factor.
	 */
	private DoubleValue widthFactor;

	/**
	 * The name of the shape to be inserted.
	 */
	private StringValue name;

	/**
	 * The size.
	 */
	private DoubleValue size;

	/**
	 * The thickness.
	 */
	private DoubleValue thickness;

	public ShapeEntity() {
		setEntityTypeCode(35);
		// The inherited normal is registered before any of this class's own values are created.
		getNormal().register("AcDbShape", this);

		// createForTag is given no owner, so each scalar made here is tied to this entity only by
		// the register calls that follow.
		thickness = (DoubleValue) DataValueFactory.createForTag(39);

		// The center uses codes 10, 20 and 30 for X, Y and Z, the same codes writeEntity emits for
		// it.
		setCenter(Point3D2.create(10, 20, 30));
		getCenter().register("AcDbShape", this);

		size = (DoubleValue) DataValueFactory.createForTag(40);
		name = (StringValue) DataValueFactory.createForTag(2);
		rotation = (DoubleValue) DataValueFactory.createForTag(50);
		widthFactor = (DoubleValue) DataValueFactory.createForTag(41);
		obliqueAngle = (DoubleValue) DataValueFactory.createForTag(51);

		register("AcDbShape", thickness);
		register("AcDbShape", size);
		register("AcDbShape", name);
		register("AcDbShape", rotation);
		register("AcDbShape", widthFactor);
		register("AcDbShape", obliqueAngle);
	}

	public final Point3D2 getCenter() {
		return center;
	}

	/**
	 * Replaces only the field. writeEntity reads the center through getCenter, so it writes the
	 * coordinates of the point that was set most recently.
	 */
	public final void setCenter(Point3D2 value) {
		center = value;
	}

	public final String getName() {
		return name.getValue();
	}

	public final void setName(String value) {
		// Setters change the registered value object in place through setValueObject, so the
		// instance passed to register always carries the current value.
		name.setValueObject(value);
	}

	public final double getObliqueAngle() {
		return obliqueAngle.getValue();
	}

	public final void setObliqueAngle(double value) {
		obliqueAngle.setValueObject(value);
	}

	public final double getRotation() {
		return rotation.getValue();
	}

	public final void setRotation(double value) {
		rotation.setValueObject(value);
	}

	public final double getSize() {
		return size.getValue();
	}

	public final void setSize(double value) {
		size.setValueObject(value);
	}

	public final double getThickness() {
		return thickness.getValue();
	}

	public final void setThickness(double value) {
		thickness.setValueObject(value);
	}

	public final double getWidthFactor() {
		return widthFactor.getValue();
	}

	public final void setWidthFactor(double value) {
		widthFactor.setValueObject(value);
	}

	@Override
	public void writeEntity(DwgObjectWriter dxfStream, OffsetStream baseStream) {
		// Common entity data comes first, then the group code 100 subclass marker, so the shape
		// codes that follow belong to AcDbShape.
		writeCommonData(dxfStream, baseStream);
		dxfStream.writeNamedString(baseStream, "100", "AcDbShape");
		// Thickness (39) is written before the center, and the scalar codes follow in the same
		// order in which they were registered.
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 39, getThickness(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 10, getCenter().getX(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 20, getCenter().getY(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 30, getCenter().getZ(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 40, getSize(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 2, getName(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 50, getRotation(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 41, getWidthFactor(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 51, getObliqueAngle(), "AcDbShape");
		// The normal is written under codes 210, 220 and 230 after all shape values; only the
		// extended data comes after it.
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 210, getNormal().getX(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 220, getNormal().getY(), "AcDbShape");
		dxfStream.writeCodedValue(groupCodeBase, baseStream, 230, getNormal().getZ(), "AcDbShape");
		dxfStream.writeAppExtendedData(baseStream, getExtendedData());
	}
}
