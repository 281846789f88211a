package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.engine.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.vendor.engine.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A row holds values only. It has no link back to its table or to the columns.
 */
public class IfcTableRow extends IfcEntity {
	///<summary>
	///Optional. The RowCells attribute is a list of the cells that are part of this <see cref="IfcTableRow"/>.
	///</summary>
	private IfcCollection<IfcValue> rowCells;

	///<summary>
	///Optional. The Heading attribute tells if this <see cref="IfcTableRow"/> represents a list of headings.
	///</summary>
	private IfcBoolean heading;

	///<summary>
	///Optional. The RowCells attribute is a list of the cells that are part of this <see cref="IfcTableRow"/>.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@TypeMapped(type = IfcValue.class)
	@MemberName("getRowCells")
	public final IfcCollection<IfcValue> getRowCells() {
		// May return null instead of an empty collection. TypeMapped records IfcValue as the
		// element class.
		return rowCells;
	}

	///<summary>
	///Optional. The RowCells attribute is a list of the cells that are part of this <see cref="IfcTableRow"/>.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@TypeMapped(type = IfcValue.class)
	@MemberName("setRowCells")
	public final void setRowCells(IfcCollection<IfcValue> value) {
		rowCells = value;
	}

	///<summary>
	///Optional. The Heading attribute tells if this <see cref="IfcTableRow"/> represents a list of headings.
	///</summary>
	@Ordered(order = 2)
	@Deprecatable()
	@MemberName("isHeading")
	public final IfcBoolean isHeading() {
		// Returns the IfcBoolean wrapper, so null (not given) is distinct from false. Unwrap only
		// after a null check.
		return heading;
	}

	///<summary>
	///Optional. The Heading attribute tells if this <see cref="IfcTableRow"/> represents a list of headings.
	///</summary>
	@Ordered(order = 3)
	@Deprecatable()
	@MemberName("setHeading")
	public final void setHeading(IfcBoolean value) {
		// Accepts null, which leaves heading unspecified.
		heading = value;
	}
}
