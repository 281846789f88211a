/*
 * Unwrapping predicate constructed with an IfcProperty$5: invoke accepts any Object and narrows it
 * to IfcResourceObjectSelect, and resolve returns that select's getValue().
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class PropertyConstraintPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcProperty$5 outer;

    PropertyConstraintPredicate(IfcProperty$5 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // A null argument survives the cast but makes resolve throw NullPointerException.
        return resolve((IfcResourceObjectSelect) o);
    }
}
