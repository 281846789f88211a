/*
 * Abstract base for resource-level relationships that supplies a label name and a text
 * description; the approval and constraint relationships extend it and add their relating and
 * related ends.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public abstract class IfcResourceLevelRelationship extends IfcEntity
{
    /**
     * Both fields start as null, and the setters store any value, null included, without checks;
     * Ordered numbers 0 to 3 place the name pair before the description pair, each getter before
     * its setter.
     */
    private IfcLabel name;
    private IfcText description;

    @Ordered(order =  0 )
    @Deprecatable
    @MemberName(value = "getName")
    public final IfcLabel getName()
    {
        return name;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @MemberName(value = "setName")
    public final void setName(IfcLabel value)
    {
        this.name = value;
    }

    @Ordered(order =  2 )
    @Deprecatable
    @MemberName(value = "getDescription")
    public final IfcText getDescription()
    {
        return description;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "setDescription")
    public final void setDescription(IfcText value)
    {
        this.description = value;
    }

}
