/*
 * Holds a numeric object type code and a list of child objects, plus helpers that replace a point
 * or size held in the caller's one-element array. Setting the type code also stores its
 * DwgObjectTypes name in origin. copyFrom takes over the type code but not the children. Each
 * assign method follows the same order: it hands the old value to a call with the table name and
 * this object, puts the new value into slot 0, then hands the new value to the matching call.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.drawing.core.internal.dxfconst.DwgObjectTypes;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents composite object.
 */
public abstract class DwgCompositeObject extends DwgOwnedObject {
	/**
	 * Starts as an empty list. setChildren swaps the reference itself, so the caller's list and
	 * this object's list are then the same object.
	 */
	private ObjectList<DwgChild> children = new ObjectList<DwgChild>();

	private int typeCode;

	public final int getTypeCode() {
		return typeCode;
	}

	public final void setTypeCode(int value) {
		origin.setValue(EnumUtils.toString(DwgObjectTypes.class, value));
		typeCode = value;
	}

	public final ObjectList<DwgChild> getChildren() {
		return children;
	}

	public final void setChildren(ObjectList<DwgChild> value) {
		children = value;
	}

	/**
	 * Copies all attributes from another CadEntity instance
	 */
	@Override
	public void copyFrom(CadObject obj) {
		super.copyFrom(obj);
		DwgCompositeObject compositeObject = TypeHelper.tryCast(obj,
				DwgCompositeObject.class);
		if (compositeObject != null) {
			// Only the type code is copied here. The children list keeps whatever this object
			// already held.
			this.typeCode = compositeObject.typeCode;
		}
	}

	/**
	 * Replaces the point, carrying over the old point's group codes when the new one has none.
	 */
	public final void assignPoint2D(Point2D2[] oldPoint, Point2D2 newPoint, String table) {
		oldPoint[0].writeHandles(table, this);

		if (newPoint.getXHandle() == null) {
			double x = newPoint.getX();
			double y = newPoint.getY();

			// The X and Y codes come from the old point, so oldPoint[0] must already have both
			// handles. x and y were read beforehand so the new handles can be filled with the new
			// point's own coordinates.
			newPoint.setXHandle(new DoubleParameter(oldPoint[0].getXHandle().getCode()));
			newPoint.setYHandle(new DoubleParameter(oldPoint[0].getYHandle().getCode()));

			newPoint.getXHandle().setValue(x);
			newPoint.getYHandle().setValue(y);
		}

		// The value is written through the array slot so the caller sees the replacement.
		oldPoint[0] = newPoint;

		newPoint.writeCoordinates(table, this);
	}


	public final void assignPoint3D(Point3d[] oldPoint, Point3d newPoint, String table) {
		oldPoint[0].removeFrom(table, this);

		if (newPoint.getXHandle() == null) {
			double x = newPoint.getX();
			double y = newPoint.getY();
			double z = newPoint.getZ();

			newPoint.setXHandle(new DoubleParameter(oldPoint[0].getXHandle().getCode()));
			newPoint.setYHandle(new DoubleParameter(oldPoint[0].getYHandle().getCode()));
			// The Z handle is built from the old point's getData() code and then given z.
			newPoint.setData(new DoubleParameter(oldPoint[0].getData().getCode()));

			newPoint.getXHandle().setValue(x);
			newPoint.getYHandle().setValue(y);
			newPoint.getData().setValue(z);
		}

		oldPoint[0] = newPoint;

		newPoint.addTo(table, this);
	}

	public final void assignObjectRef(Size2D[] oldRef, Size2D newRef, String table) {
		oldRef[0].write(table, this);
		oldRef[0] = newRef;
		newRef.read(table, this);
	}
}
