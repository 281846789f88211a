/*
 * Maps an IfcLayeredItem to the value it wraps for an IfcSelectPredicate, with invoke as the
 * untyped entry that casts and delegates to resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLayeredItem;

class LayeredItemPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcRepresentationItem$2 outer;

    LayeredItemPredicate(IfcRepresentationItem$2 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcLayeredItem object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Any argument that is not an IfcLayeredItem throws ClassCastException before getValue is
        // reached.
        return resolve((IfcLayeredItem) o);
    }
}
