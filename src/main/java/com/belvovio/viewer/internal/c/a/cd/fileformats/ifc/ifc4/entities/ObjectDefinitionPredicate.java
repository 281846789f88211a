/*
 * Unwraps an IfcDefinitionSelect for an IfcSelectPredicate built around an IfcObjectDefinition$7:
 * invoke casts the Object it receives, and resolve returns getValue().
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDefinitionSelect;

class ObjectDefinitionPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcObjectDefinition$7 outer;

    ObjectDefinitionPredicate(IfcObjectDefinition$7 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcDefinitionSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Wrong types throw ClassCastException; null reaches resolve and throws
        // NullPointerException there.
        return resolve((IfcDefinitionSelect) o);
    }
}
