/*
 * Resolves an IfcResourceObjectSelect to its held value via getValue(); the untyped invoke
 * override casts its argument and defers to resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class Matrix3 extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcTimeSeries$1 outer;

    Matrix3(IfcTimeSeries$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Supplying anything other than an IfcResourceObjectSelect throws ClassCastException.
        return resolve((IfcResourceObjectSelect) o);
    }
}
