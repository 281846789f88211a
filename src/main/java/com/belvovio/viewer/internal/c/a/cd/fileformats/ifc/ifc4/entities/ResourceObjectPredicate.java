/*
 * For an IfcPhysicalQuantity$1, extracts the value an IfcResourceObjectSelect holds; resolve does
 * the typed work, and invoke is the untyped IfcSelectPredicate override.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class ResourceObjectPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcPhysicalQuantity$1 outer;

    ResourceObjectPredicate(IfcPhysicalQuantity$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Other argument types throw ClassCastException; null throws NullPointerException in
        // resolve.
        return resolve((IfcResourceObjectSelect) o);
    }
}
