/*
 * Unwraps IfcResourceObjectSelect values for an IfcSelectPredicate: invoke narrows its untyped
 * argument, and resolve returns the select's getValue() result.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class AntiDiagonalPaintContext extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcActorRole$1 outer;

    AntiDiagonalPaintContext(IfcActorRole$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Arguments of any other type throw ClassCastException here; null passes the cast but then
        // throws NullPointerException inside resolve.
        return resolve((IfcResourceObjectSelect) o);
    }
}
