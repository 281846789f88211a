/*
 * Converts IfcDefinitionSelect values to the objects they hold; invoke is the untyped
 * IfcSelectPredicate entry point and delegates to the typed resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDefinitionSelect;

class AssociationPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcPropertyDefinition$2 outer;

    AssociationPredicate(IfcPropertyDefinition$2 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcDefinitionSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // A wrong argument type fails with ClassCastException, and a null one fails with
        // NullPointerException when resolve calls getValue.
        return resolve((IfcDefinitionSelect) o);
    }
}
