package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssociatesConstraint  ENTITY
 */
public class IfcRelAssociatesConstraint extends IfcRelAssociates {
    /**
     * Semantics of the relationship from the point of the constraint.
     */
    private IfcLabel intent;
    /**
     * The physically related constraint. The constraint can be related to
     * description (IfcPropertySetDefinition), to a representation specific
     * description map (IfcTypeProduct) or directly to an element and its
     * instances (IfcElement).
     */
    private IfcConstraint relatingConstraint;

    /**
     * Intent
     * IfcLabel
     *
     * @return the intent
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getIntent")
    public final IfcLabel getIntent() {
        // Intent may be null, and nothing here requires it when a constraint is set.
        return intent;
    }

    /**
     * @param value the intent to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setIntent")
    public final void setIntent(IfcLabel value) {
        // Intent takes orders 0 and 1, ahead of relatingConstraint at 2 and 3. Moving an accessor
        // means renumbering the rest of the sequence.
        intent = value;
    }

    /**
     * RelatingConstraint
     * IfcConstraint
     *
     * @return the relatingConstraint
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getRelatingConstraint")
    public final IfcConstraint getRelatingConstraint() {
        // Null until setRelatingConstraint is called. It is returned by reference.
        return relatingConstraint;
    }

    /**
     * @param value the relatingConstraint to set
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setRelatingConstraint")
    public final void setRelatingConstraint(IfcConstraint value) {
        // The constraint is stored apart from intent, so changing one never resets the other.
        relatingConstraint = value;
    }
}
