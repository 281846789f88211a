package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.engine.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.vendor.engine.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Name, rows and columns are all optional and none is initialised. Each stays null until set,
 * rather than becoming an empty collection.
 */
public class IfcTable extends IfcEntity {
	///<summary>
	///Optional. The Name attribute provides an identification for this <see cref="IfcTable"/>.
	///</summary>
	private IfcLabel name;

	///<summary>
	///Optional. This attribute lists the rows of the <see cref="IfcTable"/>.
	///</summary>
	private IfcCollection<IfcTableRow> rows;

	///<summary>
	///Optional. This attribute lists the columns that are part of this <see cref="IfcTable"/>.
	///</summary>
	private IfcCollection<IfcTableColumn> columns;

	///<summary>
	///Optional. The Name attribute provides an identification for this <see cref="IfcTable"/>.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getName")
	public final IfcLabel getName() {
		return name;
	}

	///<summary>
	///Optional. The Name attribute provides an identification for this <see cref="IfcTable"/>.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setName")
	public final void setName(IfcLabel value) {
		name = value;
	}

	///<summary>
	///Optional. This attribute lists the rows of the <see cref="IfcTable"/>.
	///</summary>
	@Ordered(order = 2)
	@Deprecatable()
	@TypeMapped(type = IfcTableRow.class)
	@MemberName("getRows")
	public final IfcCollection<IfcTableRow> getRows() {
		// May return null. TypeMapped names the element class, which erasure removes from
		// IfcCollection at runtime.
		return rows;
	}

	///<summary>
	///Optional. This attribute lists the rows of the <see cref="IfcTable"/>.
	///</summary>
	@Ordered(order = 3)
	@Deprecatable()
	@TypeMapped(type = IfcTableRow.class)
	@MemberName("setRows")
	public final void setRows(IfcCollection<IfcTableRow> value) {
		// Keeps the caller's collection itself, so later changes to it show through this table.
		rows = value;
	}

	///<summary>
	///Optional. This attribute lists the columns that are part of this <see cref="IfcTable"/>.
	///</summary>
	@Ordered(order = 4)
	@Deprecatable()
	@TypeMapped(type = IfcTableColumn.class)
	@MemberName("getColumns")
	public final IfcCollection<IfcTableColumn> getColumns() {
		// May return null, as for rows.
		return columns;
	}

	///<summary>
	///Optional. This attribute lists the columns that are part of this <see cref="IfcTable"/>.
	///</summary>
	@Ordered(order = 5)
	@Deprecatable()
	@TypeMapped(type = IfcTableColumn.class)
	@MemberName("setColumns")
	public final void setColumns(IfcCollection<IfcTableColumn> value) {
		// Nothing ties the column count to the row cell count; a mismatch is accepted as is.
		columns = value;
	}
}
