/*
 * Holds one vector attribute, repeatFactor, for a geometric representation item, read and written
 * through a single getter and setter pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOneDirectionRepeatFactor extends IfcGeometricRepresentationItem {
    /**
     * Stored by reference and null until setRepeatFactor is called; the setter also accepts null.
     */
    private IfcVector repeatFactor;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getRepeatFactor")
    public final IfcVector getRepeatFactor() {
        return this.repeatFactor;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setRepeatFactor")
    public final void setRepeatFactor(IfcVector value) {
        this.repeatFactor = value;
    }
}
