/*
 * Describes a spatial filter object, with type code 72, as a set of group-coded values: flags, a
 * normal, an origin, front and back clip flags and distances, and a clip-enabled flag. It also
 * holds a list of 2D clip points and a list of boundary doubles. The constructor creates each
 * scalar through the factory under the AcDbSpatialFilter marker and registers both points with
 * that marker, while the two lists start empty. Unlike the entity classes, the getters return the
 * value objects themselves, and accept passes the filter to a DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * The spatial filter object.
 */
public class SpatialFilter extends DwgObject2 {
	/**
	 * The clip boundary values.
	 */
	private ItemList<DoubleValue> clipBoundaryValues;

	/**
	 * The backclip flag.
	 */
	private ShortValue backClipFlag;

	/**
	 * The backclip distance.
	 */
	private DoubleValue backClipDistance;

	/**
	 * The front clip flag.
	 */
	private ShortValue frontClipFlag;

	/**
	 * The frontclip distance.
	 */
	private DoubleValue frontClipDistance;

	/**
	 * The clip enabled flag.
	 */
	private ShortValue clipEnabledFlag;

	/**
	 * The origin point.
	 */
	private Point3D2 origin;

	/**
	 * The flags.
	 */
	private ShortValue flags;

	/**
	 * The clip bounds points.
	 */
	private ItemList<Point2D2> clipPoints;

	/**
	 * The normal.
	 */
	private Point3D2 normal;

	public SpatialFilter() {
		setTypeCode(72);
		flags = (ShortValue) DataValueFactory.create(70, this, "AcDbSpatialFilter");
		clipPoints = new ItemList<Point2D2>();
		// The normal uses codes 210, 220 and 230 and the origin uses 11, 21 and 31, one code for
		// each coordinate.
		normal = Point3D2.create(210, 220, 230);
		normal.register("AcDbSpatialFilter", this);
		origin = Point3D2.create(11, 21, 31);
		origin.register("AcDbSpatialFilter", this);
		// Each clip setting has its own code: 71 for clip enabled, 72 and 40 for the front clip
		// flag and distance, and 73 and 41 for the back clip flag and distance.
		clipEnabledFlag = (ShortValue) DataValueFactory.create(71, this, "AcDbSpatialFilter");
		frontClipFlag = (ShortValue) DataValueFactory.create(72, this, "AcDbSpatialFilter");
		frontClipDistance = (DoubleValue) DataValueFactory.create(40, this, "AcDbSpatialFilter");
		backClipFlag = (ShortValue) DataValueFactory.create(73, this, "AcDbSpatialFilter");
		backClipDistance = (DoubleValue) DataValueFactory.create(41, this, "AcDbSpatialFilter");
		clipBoundaryValues = new ItemList<DoubleValue>();
	}

	public final Point3D2 getNormal() {
		return normal;
	}

	public final void setNormal(Point3D2 value) {
		normal = value;
	}

	/**
	 * Returns the live value object, so a caller can change the flags in place through it, whereas
	 * setFlags swaps in a different object.
	 */
	public final ShortValue getFlags() {
		return flags;
	}

	public final void setFlags(ShortValue value) {
		flags = value;
	}

	public final ItemList<Point2D2> getClipPoints() {
		return clipPoints;
	}

	/**
	 * Replaces the list; points added to a list fetched earlier through getClipPoints stay in that
	 * old list.
	 */
	public final void setClipPoints(ItemList<Point2D2> value) {
		clipPoints = value;
	}

	public final Point3D2 getOrigin() {
		return origin;
	}

	public final void setOrigin(Point3D2 value) {
		origin = value;
	}

	public final ShortValue getClipEnabledFlag() {
		return clipEnabledFlag;
	}

	public final void setClipEnabledFlag(ShortValue value) {
		clipEnabledFlag = value;
	}

	public final ShortValue getFrontClipFlag() {
		return frontClipFlag;
	}

	public final void setFrontClipFlag(ShortValue value) {
		frontClipFlag = value;
	}

	public final DoubleValue getFrontClipDistance() {
		return frontClipDistance;
	}

	public final void setFrontClipDistance(DoubleValue value) {
		frontClipDistance = value;
	}

	public final ShortValue getBackClipFlag() {
		return backClipFlag;
	}

	public final void setBackClipFlag(ShortValue value) {
		backClipFlag = value;
	}

	public final DoubleValue getBackClipDistance() {
		return backClipDistance;
	}

	public final void setBackClipDistance(DoubleValue value) {
		backClipDistance = value;
	}

	public final ItemList<DoubleValue> getClipBoundaryValues() {
		return clipBoundaryValues;
	}

	public final void setClipBoundaryValues(ItemList<DoubleValue> value) {
		clipBoundaryValues = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}
}
