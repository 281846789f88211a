/*
 * Adapts an IfcDefinitionSelect to the generic IfcSelectPredicate call: invoke casts its Object
 * argument and returns the select's wrapped value through resolveValue.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.library.cad.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDefinitionSelect;

class DefinitionSelectPredicate extends IfcSelectPredicate {
    DefinitionSelectPredicate(final IfcObjectDefinition$4 arg) {
        this.owner = arg;
    }

    public java.lang.Object resolveValue(IfcDefinitionSelect source) {
        return source.getValue();
    }

    @Override
    public Object invoke(Object source) {
        // Any other argument type throws ClassCastException at this cast, and a null passes the
        // cast but throws NullPointerException on getValue.
        return resolveValue((IfcDefinitionSelect) source);
    }

    final IfcObjectDefinition$4 owner;
}
