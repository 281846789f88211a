/*
 * Abstract base for quantities that holds a name and a description and works out which complex
 * quantities include it. getPartOfComplex looks through every IfcPhysicalComplexQuantity in the
 * model and keeps those whose member list contains this quantity. Membership is stored only on the
 * complex side and read back here.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcPhysicalQuantity extends IfcEntity
{
    private IfcLabel name;
    private IfcText description;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getName")
    public final IfcLabel getName()
    {
        return name;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setName")
    public final void setName(IfcLabel value)
    {
        name = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getDescription")
    public final IfcText getDescription()
    {
        return description;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setDescription")
    public final void setDescription(IfcText value)
    {
        description = value;
    }

    // inverse properties

    @Ordered(order = 5)
    @MemberName("getPartOfComplex")
    public final IfcCollection<IfcPhysicalComplexQuantity> getPartOfComplex()
    {
        // Not cached: each call reruns the model search, so it sees member-list changes made since
        // the previous call.
        return getModel().findAll(IfcPhysicalComplexQuantity.class, new IfcPredicate()
        {
            @Override
            @MemberName("invoke")
            public boolean invoke(Object item)
            {
                // IfcPhysicalQuantity.this is the enclosing quantity, not the predicate;
                // membership follows the collection's own contains test, and the cast relies on
                // findAll passing only IfcPhysicalComplexQuantity items.
                return ((IfcPhysicalComplexQuantity) item).hasQuantities().contains(IfcPhysicalQuantity.this);
            }
        });
    }
}
