/*
 * Building element for a pile that records two enum settings, a predefined type and a construction
 * type. Each is stored and returned unchanged by its final accessors.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPileConstructionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPileTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPile extends IfcBuildingElement
{
    /**
     * The two enums are independent: setting one never changes the other, and either stays null if
     * its setter was never called or was given null.
     */
    private IfcPileTypeEnum predefinedType;
    private IfcPileConstructionEnum constructionType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcPileTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcPileTypeEnum value)
    {
        predefinedType = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getConstructionType")
    public final IfcPileConstructionEnum getConstructionType()
    {
        return constructionType;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setConstructionType")
    public final void setConstructionType(IfcPileConstructionEnum value)
    {
        constructionType = value;
    }
}
