/*
 * Reduces an IfcResourceObjectSelect to its held value, so users of this IfcSelectPredicate, built
 * around an IfcConstraint$2, receive the plain object.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class Comparison extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcConstraint$2 outer;

    Comparison(IfcConstraint$2 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Because the cast comes first, a mismatched argument throws before any value is read.
        return resolve((IfcResourceObjectSelect) o);
    }
}
