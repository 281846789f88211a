/*
 * Turns an IfcResourceObjectSelect into the value it wraps, built around an IfcAppliedValue$1;
 * invoke casts its argument and forwards it to resolve.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;

class DiagonalPaintContext extends IfcSelectPredicate {
    // enclosing instance this predicate was created for
    final IfcAppliedValue$1 outer;

    DiagonalPaintContext(IfcAppliedValue$1 outer) {
        this.outer = outer;
    }

    public Object resolve(IfcResourceObjectSelect object) {
        // Passes getValue() through unchanged with no null check, so a null select throws
        // NullPointerException.
        return object.getValue();
    }

    @Override
    public Object invoke(Object o) {
        // Any argument that is not an IfcResourceObjectSelect throws ClassCastException.
        return resolve((IfcResourceObjectSelect) o);
    }
}
