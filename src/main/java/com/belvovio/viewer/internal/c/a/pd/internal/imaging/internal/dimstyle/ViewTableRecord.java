/*
 * Holds one view table record as a set of typed value holders. The constructor asks
 * DataValueFactory for one string, short or double holder per scalar property, passing a fixed
 * number, this record and the class name. It also builds 2D and 3D point holders and binds each
 * one to the record in the same way. Scalar getters and setters read and write through those
 * holders. The point properties and three ShortValue properties expose the holder object itself,
 * and their setters swap the reference, while accept hands the record to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point2D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D;

/**
 * Overrides accept from HandledObject, so a DxfEntityVisitor can walk this record alongside other
 * handled objects.
 */
public class ViewTableRecord extends HandledObject {
	/**
	 * A final holder keeps the instance the constructor made for the record's whole life, so its
	 * setter changes the held value, never the holder.
	 */
	private final StringValue name;
	// AcDbViewTableRecord
	private final ShortValue flags;
	private final DoubleValue height;
	/**
	 * Point fields are not final because setTarget and the other point setters replace the whole
	 * holder; a caller still holding the old instance from a getter no longer sees the record's
	 * state.
	 */
	private Point2D target;
	private final DoubleValue width;
	private Point3D lowerLeft;
	private Point3D upperRight;
	private final DoubleValue lensLength;
	private final DoubleValue frontClip;
	private final DoubleValue backClip;
	private final DoubleValue twistAngle;
	private final ShortValue renderMode;
	/**
	 * sharedStyle, visualStyle and background are the only ShortValue holders that can be swapped,
	 * and their getters return the holder rather than a short.
	 */
	private ShortValue sharedStyle;

	private final StringValue title;
	private final StringValue subtitle;
	private final StringValue comments;
	private final StringValue label;

	private Point3D viewDirection;
	private Point3D targetPoint;
	private Point3D cameraPosition;

	private final ShortValue sortOrder;
	private final DoubleValue focalLength;

	private final StringValue plotStyle;
	private final StringValue sketchName;
	private ShortValue visualStyle;
	private ShortValue background;

	public ViewTableRecord() {
		// The same class name goes into every factory call and every bind call below.
		final String CLASS_NAME = "AcDbViewTableRecord";
		// Each cast relies on the factory returning the matching holder type for the number given;
		// any other type fails here with ClassCastException while the record is being built.
		name = (StringValue) DataValueFactory.create(2, this, CLASS_NAME);
		flags = (ShortValue) DataValueFactory.create(70, this, CLASS_NAME);
		height = (DoubleValue) DataValueFactory.create(40, this, CLASS_NAME);
		// Point2D.create takes two numbers and Point3D.create takes three. The point is tied to
		// this record only by the separate bind call that follows, so each create and bind pair
		// must stay together.
		target = Point2D.create(10, 20);
		target.bind(CLASS_NAME, this);
		width = (DoubleValue) DataValueFactory.create(41, this, CLASS_NAME);
		lowerLeft = Point3D.create(11, 21, 31);
		lowerLeft.bind(CLASS_NAME, this);
		upperRight = Point3D.create(12, 22, 32);
		upperRight.bind(CLASS_NAME, this);
		lensLength = (DoubleValue) DataValueFactory.create(42, this, CLASS_NAME);
		frontClip = (DoubleValue) DataValueFactory.create(43, this, CLASS_NAME);
		backClip = (DoubleValue) DataValueFactory.create(44, this, CLASS_NAME);
		twistAngle = (DoubleValue) DataValueFactory.create(50, this, CLASS_NAME);
		renderMode = (ShortValue) DataValueFactory.create(71, this, CLASS_NAME);
		sharedStyle = (ShortValue) DataValueFactory.create(281, this, CLASS_NAME);
		visualStyle = (ShortValue) DataValueFactory.create(72, this, CLASS_NAME);
		background = (ShortValue) DataValueFactory.create(73, this, CLASS_NAME);
		title = (StringValue) DataValueFactory.create(332, this, CLASS_NAME);
		subtitle = (StringValue) DataValueFactory.create(334, this, CLASS_NAME);
		comments = (StringValue) DataValueFactory.create(348, this, CLASS_NAME);
		label = (StringValue) DataValueFactory.create(361, this, CLASS_NAME);
		viewDirection = Point3D.create(110, 120, 130);
		viewDirection.bind(CLASS_NAME, this);
		targetPoint = Point3D.create(111, 121, 131);
		targetPoint.bind(CLASS_NAME, this);
		cameraPosition = Point3D.create(112, 122, 132);
		cameraPosition.bind(CLASS_NAME, this);
		sortOrder = (ShortValue) DataValueFactory.create(79, this, CLASS_NAME);
		focalLength = (DoubleValue) DataValueFactory.create(146, this, CLASS_NAME);
		plotStyle = (StringValue) DataValueFactory.create(345, this, CLASS_NAME);
		sketchName = (StringValue) DataValueFactory.create(346, this, CLASS_NAME);
	}

	public final String getName() {
		// Unwraps the held value; callers get a String, not the StringValue holder.
		return name.getValue();
	}

	public final void setName(String value) {
		// Writes through the existing holder, so the holder keeps its link to this record.
		name.setValueObject(value);
	}

	public final short getFlags() {
		return flags.getValue();
	}

	public final void setFlags(short value) {
		flags.setValueObject(value);
	}

	public final double getHeight() {
		return height.getValue();
	}

	public final void setHeight(double value) {
		height.setValueObject(value);
	}

	public final Point2D getTarget() {
		// Returns the live holder, so changes made through it show up in this record.
		return target;
	}

	public final void setTarget(Point2D value) {
		// Stores the given reference as is, with no bind call as in the constructor; a null is
		// stored too.
		target = value;
	}

	public final double getWidth() {
		return width.getValue();
	}

	public final void setWidth(double value) {
		width.setValueObject(value);
	}

	public final Point3D getLowerLeft() {
		return lowerLeft;
	}

	public final void setLowerLeft(Point3D value) {
		lowerLeft = value;
	}

	public final Point3D getUpperRight() {
		return upperRight;
	}

	public final void setUpperRight(Point3D value) {
		upperRight = value;
	}

	public final double getLensLength() {
		return lensLength.getValue();
	}

	public final void setLensLength(double value) {
		lensLength.setValueObject(value);
	}

	public final double getFrontClip() {
		return frontClip.getValue();
	}

	public final void setFrontClip(double value) {
		frontClip.setValueObject(value);
	}

	public final double getBackClip() {
		return backClip.getValue();
	}

	public final void setBackClip(double value) {
		backClip.setValueObject(value);
	}

	public final double getTwistAngle() {
		return twistAngle.getValue();
	}

	public final void setTwistAngle(double value) {
		twistAngle.setValueObject(value);
	}

	public final short getRenderMode() {
		return renderMode.getValue();
	}

	public final void setRenderMode(short value) {
		renderMode.setValueObject(value);
	}

	public final ShortValue getVisualStyle() {
		return visualStyle;
	}

	public final void setVisualStyle(ShortValue value) {
		// Replaces the holder reference as given and does not bind it to this record.
		visualStyle = value;
	}

	public final ShortValue getBackground() {
		return background;
	}

	public final void setBackground(ShortValue value) {
		background = value;
	}

	public final ShortValue getSharedStyle() {
		return sharedStyle;
	}

	public final void setSharedStyle(ShortValue value) {
		sharedStyle = value;
	}

	public final String getTitle() {
		return title.getValue();
	}

	public final void setTitle(String value) {
		title.setValueObject(value);
	}

	public final String getSubtitle() {
		return subtitle.getValue();
	}

	public final void setSubtitle(String value) {
		subtitle.setValueObject(value);
	}

	public final String getComments() {
		return comments.getValue();
	}

	public final void setComments(String value) {
		comments.setValueObject(value);
	}

	public final String getLabel() {
		return label.getValue();
	}

	public final void setLabel(String value) {
		label.setValueObject(value);
	}

	public final Point3D getViewDirection() {
		return viewDirection;
	}

	public final void setViewDirection(Point3D value) {
		viewDirection = value;
	}

	public final Point3D getTargetPoint() {
		return targetPoint;
	}

	public final void setTargetPoint(Point3D value) {
		targetPoint = value;
	}

	public final Point3D getCameraPosition() {
		return cameraPosition;
	}

	public final void setCameraPosition(Point3D value) {
		cameraPosition = value;
	}

	public final short getSortOrder() {
		return sortOrder.getValue();
	}

	public final void setSortOrder(short value) {
		sortOrder.setValueObject(value);
	}

	public final double getFocalLength() {
		return focalLength.getValue();
	}

	public final void setFocalLength(double value) {
		focalLength.setValueObject(value);
	}

	public final String getPlotStyle() {
		return plotStyle.getValue();
	}

	public final void setPlotStyle(String value) {
		plotStyle.setValueObject(value);
	}

	public final String getSketchName() {
		return sketchName.getValue();
	}

	public final void setSketchName(String value) {
		sketchName.setValueObject(value);
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		// The static type of this selects which visit overload the visitor runs.
		visitor.visit(this);
	}
}
