/*
 * Extracts the value inside an IfcResourceObjectSelect: the overridden invoke accepts any Object,
 * casts it and hands it to resolve, which returns getValue().
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class ContainerRecord extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcPropertyAbstraction$1 outer;

    ContainerRecord(IfcPropertyAbstraction$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        // Returns whatever getValue yields, without further checks or conversion.
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Non-matching types raise ClassCastException; null raises NullPointerException in
        // resolve.
        return resolve((IfcResourceObjectSelect) o);
    }
}
