/*
 * Adds to a surface texture a reference to an external image, stored as an IfcURIReference and
 * exposed through a plain getter and setter. The value is kept exactly as given: nothing in this
 * class loads, resolves or checks the reference, and it is null until set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcURIReference;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcImageTexture extends IfcSurfaceTexture {
    private IfcURIReference urlReference;

    //region Attributes

    /**
     * Reference to an external image.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getURLReference")
    final public IfcURIReference getURLReference() {
        return this.urlReference;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setURLReference")
    final public void setURLReference(IfcURIReference value) {
        this.urlReference = value;
    }

    //endregion

}
