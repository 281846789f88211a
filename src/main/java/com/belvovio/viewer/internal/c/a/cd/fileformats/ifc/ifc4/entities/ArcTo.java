/*
 * Predicate built around an IfcApproval$1 that turns an IfcResourceObjectSelect into its
 * underlying value through getValue().
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class ArcTo extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcApproval$1 outer;

    ArcTo(IfcApproval$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // The generic invoke entry point casts first, so callers must supply
        // IfcResourceObjectSelect objects only.
        return resolve((IfcResourceObjectSelect) o);
    }
}
