/*
 * Extends a task entity with one identifier attribute, actionId, held in a field and exposed
 * through a getter and setter pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOrderAction extends IfcTask {
    private IfcIdentifier actionId;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getActionID")
    public final IfcIdentifier getActionID() {
        return this.actionId;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setActionID")
    public final void setActionID(IfcIdentifier value) {
        this.actionId = value;
    }
}
