/*
 * Predicate given to findAll by IfcAppliedValue.hasExternalReference; this$0 binds it to the
 * applied value that created it, and it matches relationships whose selected related resource
 * objects contain that value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Matches external reference relationships whose related resource objects include the applied value.
 */
class IfcAppliedValue$1 extends IfcPredicate {

    final IfcAppliedValue this$0;

    IfcAppliedValue$1(IfcAppliedValue value) {
        this.this$0 = value;
    }

    @MemberName(value = "invoke")
    public boolean matches(IfcExternalReferenceRelationship object) {
        return object.getRelatedResourceObjects().select(Object.class, new AppliedValueResourceObjectSelector(this)).contains(this.this$0);
    }

    @MemberName(value = "invoke")
    @Override
    public boolean invoke(Object object) {
        // The cast throws ClassCastException if the argument is not an
        // IfcExternalReferenceRelationship.
        return matches((IfcExternalReferenceRelationship) object);
    }
}
