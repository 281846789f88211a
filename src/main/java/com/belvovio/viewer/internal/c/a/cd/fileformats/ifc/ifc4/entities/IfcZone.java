package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A zone that adds only a long name to IfcSystem. The name is a display label and is null until
 * set.
 */
public class IfcZone extends IfcSystem {
    /**
     * Textual description of the zone, used e.g. within a space tree or a zone assignment for display purposes.
     */
    private IfcLabel longName;

    @Ordered(order = 0)
    @Deprecatable

    @MemberName(value = "getLongName")
    public final IfcLabel getLongName() {
        return longName;
    }

    @Ordered(order = 1)
    @Deprecatable

    @MemberName(value = "setLongName")
    public final void setLongName(IfcLabel value) {
        this.longName = value;
    }
}
