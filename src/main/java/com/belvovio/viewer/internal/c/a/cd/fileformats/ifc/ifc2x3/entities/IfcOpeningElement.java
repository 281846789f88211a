/*
 * Finds, on every call, the fill relations that point at this opening by scanning the model with a
 * predicate; no field stores the result.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOpeningElement extends IfcFeatureElementSubtraction {
    // Fill relations whose relating opening element is this opening.
    @Ordered(order = 0)
    @MemberName(value = "hasFillings")
    public final IfcCollection<IfcRelFillsElement> hasFillings() {
        return getModel().findAll(IfcRelFillsElement.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean matches(IfcRelFillsElement o) {
                        // Compares with equals on the relation's opening, so a relation whose
                        // relating opening is null makes this throw NullPointerException instead
                        // of being skipped.
                        return o.getRelatingOpeningElement().equals(IfcOpeningElement.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object o) {
                        return matches((IfcRelFillsElement) o);
                    }
                });
    }
}
