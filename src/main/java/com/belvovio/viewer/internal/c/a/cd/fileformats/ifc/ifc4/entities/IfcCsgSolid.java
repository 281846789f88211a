/*
 * Stores the root expression of a CSG tree as an IfcCsgSelect and exposes it both through its own
 * getter and setter and, through the IfcValueHolder interface, as a generic IIfcSelect. getValue
 * reads through getTreeRootExpression, so the two getters return the same reference.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.bundled.engines.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCsgSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcValueHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCsgSolid extends IfcSolidModel implements IfcValueHolder
{
	private IfcCsgSelect treeRootExpression;
	
	/**
	 * Returns the tree root expression unchanged under the wider IIfcSelect type, so callers that
	 * only know IfcValueHolder can reach it. It returns null when nothing has been set.
	 */
	@Override
	@Ordered(order = 0)
	@MemberName(value = "getTreeRootExpressionFromInterface_internalized")
	public final IIfcSelect getValue()
	{
		return this.getTreeRootExpression();
	}
	
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getTreeRootExpression")
	public final IfcCsgSelect getTreeRootExpression()
	{
		return this.treeRootExpression;
	}
	
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setTreeRootExpression")	
	public final void setTreeRootExpression(IfcCsgSelect value)
	{
		this.treeRootExpression = value;
	}
}
