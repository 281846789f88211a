/*
 * Holds one row of time series data as a list of IfcValue items. The setter stores the collection
 * reference as given and the getter returns it, so the list is shared with whoever set it.
 * TypeMapped records IfcValue as the element class on both methods, and the field is null until
 * set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTimeSeriesValue extends IfcEntity
{

    @Ordered(order = 0)
    @MemberName(value = "getListValues")
    @TypeMapped(type = IfcValue.class)
    public final @Deprecatable IfcCollection<IfcValue> getListValues()
    {
        return listValues;
    }

    @Ordered(order = 1)
    @MemberName(value = "setListValues")
    @TypeMapped(type = IfcValue.class)
    public final @Deprecatable void setListValues(IfcCollection<IfcValue> value)
    {
        listValues = value;
    }

    private IfcCollection<IfcValue> listValues;
}
