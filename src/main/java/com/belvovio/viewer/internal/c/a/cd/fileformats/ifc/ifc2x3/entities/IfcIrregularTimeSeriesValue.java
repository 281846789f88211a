/*
 * Represents one sample of an irregular time series: a time stamp given as an IfcDateTimeSelect
 * and a collection of IfcValue entries recorded at that time. It extends IfcEntity directly. Its
 * final getter and setter pairs carry @Ordered indexes 0 to 3, which put the time stamp pair
 * before the list pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcIrregularTimeSeriesValue extends IfcEntity
{
	/**
	 * Null until setTimeStamp is called. Nothing here checks that stamps rise or stay unique
	 * across the entries of one series.
	 */
	private IfcDateTimeSelect timeStamp;
	private IfcCollection<IfcValue> listValues;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getTimeStamp")
	public final IfcDateTimeSelect getTimeStamp()
	{
		return timeStamp;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setTimeStamp")
	public final void setTimeStamp(IfcDateTimeSelect value)
	{
		timeStamp = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@TypeMapped(type = IfcValue.class)
	@MemberName(value = "getListValues")
	public final IfcCollection<IfcValue> getListValues()
	{
		return listValues;
	}

	@Ordered(order = 3)
	@Deprecatable
	@TypeMapped(type = IfcValue.class)
	@MemberName(value = "setListValues")
	public final void setListValues(IfcCollection<IfcValue> value)
	{
		listValues = value;
	}
}
