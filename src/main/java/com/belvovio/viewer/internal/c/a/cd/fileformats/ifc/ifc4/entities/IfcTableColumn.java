package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.engine.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcUnit;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Every attribute is optional and starts null. A column with none of them set is still accepted
 * here.
 */
public class IfcTableColumn extends IfcEntity {
	///<summary>
	///Optional. Identifier for this tabular column.
	///</summary>
	private IfcIdentifier identifier;

	///<summary>
	///Optional. User definable name for the tabular column.
	///</summary>
	private IfcLabel name;

	///<summary>
	///Optional. Description of the content of this tabular column.
	///</summary>
	private IfcText description;

	///<summary>
	///Optional. The unit of the content in this tabular column.
	///</summary>
	private IfcUnit unit;

	///<summary>
	///Optional. Reference path of the column.
	///</summary>
	private IfcReference referencePath;

	///<summary>
	///Optional. Identifier for this tabular column.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getIdentifier")
	public final IfcIdentifier getIdentifier() {
		// Identifier and name are separate fields. Nothing here requires either one or checks that
		// identifiers are unique within a table.
		return identifier;
	}

	///<summary>
	///Optional. Identifier for this tabular column.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setIdentifier")
	public final void setIdentifier(IfcIdentifier value) {
		identifier = value;
	}

	///<summary>
	///Optional. User definable name for the tabular column.
	///</summary>
	@Ordered(order = 2)
	@Deprecatable()
	@MemberName("getName")
	public final IfcLabel getName() {
		return name;
	}

	///<summary>
	///Optional. User definable name for the tabular column.
	///</summary>
	@Ordered(order = 3)
	@Deprecatable()
	@MemberName("setName")
	public final void setName(IfcLabel value) {
		name = value;
	}

	///<summary>
	///Optional. Description of the content of this tabular column.
	///</summary>
	@Ordered(order = 4)
	@Deprecatable()
	@MemberName("getDescription")
	public final IfcText getDescription() {
		return description;
	}

	///<summary>
	///Optional. Description of the content of this tabular column.
	///</summary>
	@Ordered(order = 5)
	@Deprecatable()
	@MemberName("setDescription")
	public final void setDescription(IfcText value) {
		description = value;
	}

	///<summary>
	///Optional. The unit of the content in this tabular column.
	///</summary>
	@Ordered(order = 6)
	@Deprecatable()
	@MemberName("getUnit")
	public final IfcUnit getUnit() {
		// Null means no unit was given; nothing substitutes a default.
		return unit;
	}

	///<summary>
	///Optional. The unit of the content in this tabular column.
	///</summary>
	@Ordered(order = 7)
	@Deprecatable()
	@MemberName("setUnit")
	public final void setUnit(IfcUnit value) {
		// Accepts null, which clears the unit.
		unit = value;
	}

	///<summary>
	///Optional. Reference path of the column.
	///</summary>
	@Ordered(order = 8)
	@Deprecatable()
	@MemberName("getReferencePath")
	public final IfcReference getReferencePath() {
		// IfcReference comes from this package, unlike the other attribute types, which come from
		// the types package.
		return referencePath;
	}

	///<summary>
	///Optional. Reference path of the column.
	///</summary>
	@Ordered(order = 9)
	@Deprecatable()
	@MemberName("setReferencePath")
	public final void setReferencePath(IfcReference value) {
		// Stores the reference as passed; the path is not resolved or checked here.
		referencePath = value;
	}
}
