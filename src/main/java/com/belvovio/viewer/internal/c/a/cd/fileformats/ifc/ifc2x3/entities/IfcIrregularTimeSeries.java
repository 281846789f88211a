/*
 * Adds to IfcTimeSeries a collection of IfcIrregularTimeSeriesValue entries, each pairing a time
 * stamp with its values. The collection is stored and returned by a final setter and getter
 * without being copied.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcIrregularTimeSeries extends IfcTimeSeries
{
	private IfcCollection<IfcIrregularTimeSeriesValue> values;

	@Ordered(order = 0)
	@Deprecatable
	@TypeMapped(type = IfcIrregularTimeSeriesValue.class)
	@MemberName(value = "getValues")
	public final IfcCollection<IfcIrregularTimeSeriesValue> getValues()
	{
		return values;
	}

	@Ordered(order = 1)
	@Deprecatable
	@TypeMapped(type = IfcIrregularTimeSeriesValue.class)
	@MemberName(value = "setValues")
	public final void setValues(IfcCollection<IfcIrregularTimeSeriesValue> value)
	{
		values = value;
	}
}
