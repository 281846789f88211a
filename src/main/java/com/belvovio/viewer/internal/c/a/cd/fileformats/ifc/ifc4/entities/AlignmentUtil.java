/*
 * Finds the shape aspects in this representation's model that list it among their shape
 * representations. It scans the model on every call rather than keeping a stored back-reference.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

abstract class AlignmentUtil extends IfcRepresentation {
    @Ordered(order = 0)
    @MemberName(value = "getOfShapeAspect")
    public final IfcCollection<IfcShapeAspect> getOfShapeAspect() {
        // shape aspects whose representations include this representation
        return getModel().findAll(IfcShapeAspect.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcShapeAspect aspect) {
                // Compares against the enclosing representation using the collection's contains
                // test, so its position in the aspect's list does not matter.
                return aspect.getShapeRepresentations().contains(AlignmentUtil.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object o) {
                // The cast means invoke expects IfcShapeAspect arguments only; any other type
                // throws ClassCastException.
                return matches((IfcShapeAspect) o);
            }
        });
    }
}
