/*
 * Select-value unwrapper paired with an IfcPropertyDefinition$1: resolve reads getValue() from an
 * IfcDefinitionSelect, and invoke supplies the untyped override from IfcSelectPredicate.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDefinitionSelect;

class DeclarationPredicate extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcPropertyDefinition$1 outer;

    DeclarationPredicate(IfcPropertyDefinition$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcDefinitionSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Only IfcDefinitionSelect arguments get through; others throw ClassCastException.
        return resolve((IfcDefinitionSelect) o);
    }
}
