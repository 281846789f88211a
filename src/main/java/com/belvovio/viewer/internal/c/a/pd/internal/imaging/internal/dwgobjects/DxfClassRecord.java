/*
 * Holds a DXF class record whose own state is just a DrawingHeader tag, and hands itself to a
 * DxfEntityVisitor through accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;

/**
 * The class record object.
 */
public class DxfClassRecord extends DwgObject2 {
	private DrawingHeader tag;

	public DxfClassRecord() {
		// Asks the factory for values under group codes 90, 91 and 300, passing this record; none
		// of the results is stored in a field.
		DataValueFactory.create(90, this, "");
		DataValueFactory.create(91, this, "");
		DataValueFactory.create(300, this, "");
	}

	public final DrawingHeader getTag() {
		return tag;
	}

	public final void setTag(DrawingHeader value) {
		tag = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}
}
