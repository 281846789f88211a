/*
 * Unwraps IfcLayeredItem values for an IfcRepresentation$3: resolve returns getValue(), and invoke
 * narrows an Object argument so it can call resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLayeredItem;

class LayeredRepresentationPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcRepresentation$3 outer;

    LayeredRepresentationPredicate(IfcRepresentation$3 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcLayeredItem object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // A null argument passes the cast but makes resolve throw NullPointerException; other
        // wrong types throw ClassCastException.
        return resolve((IfcLayeredItem) o);
    }
}
