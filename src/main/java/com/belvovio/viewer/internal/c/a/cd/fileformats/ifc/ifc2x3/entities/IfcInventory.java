/*
 * Extends IfcGroup with an inventory record: its type, the jurisdiction actor, the responsible
 * persons, a last update date, and current and original cost values. Each field has a final getter
 * and setter that only read or assign it, with no validation or copying. The @Ordered indexes run
 * from 0 to 11 in getter-then-setter pairs that follow the field order. Nothing here ties one
 * field to another, so setters may be called in any order and the resulting state is the same.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcActorSelect;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcInventoryTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcInventory extends IfcGroup
{
	private IfcInventoryTypeEnum inventoryType;
	private IfcActorSelect jurisdiction;
	/**
	 * Holds the very collection handed to setResponsiblePersons. getResponsiblePersons returns
	 * that same reference, so changes made to it by other code are visible through this object
	 * too.
	 */
	private IfcCollection<IfcPerson> responsiblePersons;
	private IfcCalendarDate lastUpdateDate;
	/**
	 * currentValue and originalValue share the IfcCostValue type. They are kept apart only by
	 * which accessor pair is used, so swapping the setter calls silently swaps their meaning.
	 */
	private IfcCostValue currentValue;
	private IfcCostValue originalValue;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getInventoryType")
	public final IfcInventoryTypeEnum getInventoryType()
	{
		return inventoryType;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setInventoryType")
	public final void setInventoryType(IfcInventoryTypeEnum value)
	{
		inventoryType = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getJurisdiction")
	public final IfcActorSelect getJurisdiction()
	{
		return jurisdiction;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setJurisdiction")
	public final void setJurisdiction(IfcActorSelect value)
	{
		jurisdiction = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@TypeMapped(type = IfcPerson.class)
	@MemberName(value = "getResponsiblePersons")
	public final IfcCollection<IfcPerson> getResponsiblePersons()
	{
		return responsiblePersons;
	}

	@Ordered(order = 5)
	@Deprecatable
	@TypeMapped(type = IfcPerson.class)
	@MemberName(value = "setResponsiblePersons")
	public final void setResponsiblePersons(IfcCollection<IfcPerson> value)
	{
		responsiblePersons = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getLastUpdateDate")
	public final IfcCalendarDate getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setLastUpdateDate")
	public final void setLastUpdateDate(IfcCalendarDate value)
	{
		lastUpdateDate = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName(value = "getCurrentValue")
	public final IfcCostValue getCurrentValue()
	{
		return currentValue;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName(value = "setCurrentValue")
	public final void setCurrentValue(IfcCostValue value)
	{
		currentValue = value;
	}

	@Ordered(order = 10)
	@Deprecatable
	@MemberName(value = "getOriginalValue")
	public final IfcCostValue getOriginalValue()
	{
		return originalValue;
	}

	@Ordered(order = 11)
	@Deprecatable
	@MemberName(value = "setOriginalValue")
	public final void setOriginalValue(IfcCostValue value)
	{
		originalValue = value;
	}
}
