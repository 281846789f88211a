/*
 * Converts an IfcResourceObjectSelect to its underlying value through getValue(), constructed with
 * an IfcProfileDef$1; invoke casts its argument and forwards it to resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class TextField extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcProfileDef$1 outer;

    TextField(IfcProfileDef$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Input that is not an IfcResourceObjectSelect throws ClassCastException here.
        return resolve((IfcResourceObjectSelect) o);
    }
}
