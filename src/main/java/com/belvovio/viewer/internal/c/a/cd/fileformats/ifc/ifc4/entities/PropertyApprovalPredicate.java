/*
 * Gives IfcSelectPredicate callers the plain value inside an IfcResourceObjectSelect; created with
 * an IfcProperty$6, it casts in invoke and reads getValue() in resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class PropertyApprovalPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcProperty$6 outer;

    PropertyApprovalPredicate(IfcProperty$6 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // The cast limits valid input to IfcResourceObjectSelect; other types throw
        // ClassCastException.
        return resolve((IfcResourceObjectSelect) o);
    }
}
