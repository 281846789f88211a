/*
 * Adapts an IfcResourceObjectSelect to the generic IfcSelectPredicate call, returning the select's
 * wrapped value from invoke through resolveValue.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.library.cad.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class ResourceObjectSelectPredicate extends IfcSelectPredicate {
    ResourceObjectSelectPredicate(final IfcMaterialDefinition$2 arg) {
        this.owner = arg;
    }

    public java.lang.Object resolveValue(IfcResourceObjectSelect source) {
        return source.getValue();
    }

    @Override
    public Object invoke(Object source) {
        // Any other argument type throws ClassCastException at this cast, and a null passes the
        // cast but throws NullPointerException on getValue.
        return resolveValue((IfcResourceObjectSelect) source);
    }

    final IfcMaterialDefinition$2 owner;
}
