/*
 * Quantity built from other quantities, with labels for discrimination, quality and usage. Its
 * member list is read through hasQuantities rather than a get-style name.
 * IfcPhysicalQuantity.getPartOfComplex calls that method on each complex quantity in the model to
 * find the ones that contain a given quantity, so membership is recorded only here.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPhysicalComplexQuantity extends IfcPhysicalQuantity
{
    /**
     * The element type is the abstract IfcPhysicalQuantity, which this class extends, so the list
     * can hold other complex quantities as well as simple ones.
     */
    private IfcCollection<IfcPhysicalQuantity> quantities;
    private IfcLabel discrimination;
    private IfcLabel quality;
    private IfcLabel usage;

    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcPhysicalQuantity.class)
    @MemberName("hasQuantities")
    public final IfcCollection<IfcPhysicalQuantity> hasQuantities()
    {
        // Returns the stored reference, possibly null; getPartOfComplex calls contains on this
        // result, so a complex quantity without a list makes that search throw
        // NullPointerException.
        return quantities;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcPhysicalQuantity.class)
    @MemberName("setQuantities")
    public final void setQuantities(IfcCollection<IfcPhysicalQuantity> value)
    {
        quantities = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getDiscrimination")
    public final IfcLabel getDiscrimination()
    {
        return discrimination;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setDiscrimination")
    public final void setDiscrimination(IfcLabel value)
    {
        discrimination = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getQuality")
    public final IfcLabel getQuality()
    {
        return quality;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setQuality")
    public final void setQuality(IfcLabel value)
    {
        quality = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getUsage")
    public final IfcLabel getUsage()
    {
        return usage;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setUsage")
    public final void setUsage(IfcLabel value)
    {
        usage = value;
    }
}
