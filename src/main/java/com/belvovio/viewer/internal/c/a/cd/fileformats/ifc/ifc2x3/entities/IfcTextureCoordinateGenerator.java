/*
 * Texture coordinate entity described by a mode label and a collection of simple-value parameters,
 * both kept as plain fields with paired accessors. It inherits getAnnotatedSurface, so the
 * surfaces that reference a generator are found by the base class's model scan.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSimpleValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextureCoordinateGenerator extends IfcTextureCoordinate {
    private IfcLabel mode;
    /**
     * Parameters as IfcSimpleValue selects; the collection is stored and returned as given, with
     * no check against mode.
     */
    private IfcCollection<IfcSimpleValue> parameter;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getMode")
    public final IfcLabel getMode() {
        return mode;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setMode")
    public final void setMode(IfcLabel value) {
        mode = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcSimpleValue.class)
    @MemberName("getParameter")
    public final IfcCollection<IfcSimpleValue> getParameter() {
        return parameter;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcSimpleValue.class)
    @MemberName("setParameter")
    public final void setParameter(IfcCollection<IfcSimpleValue> value) {
        // Replaces the whole collection reference; passing null clears it.
        parameter = value;
    }
}
