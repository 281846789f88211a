package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcPropertyDependencyRelationship is an association between two property definitions, i.e. a depending IfcProperty and a dependant IfcProperty.
 *
 */
public class IfcPropertyDependencyRelationship extends IfcResourceLevelRelationship {
    /**
     * The two ends are independent references, and nothing stops them from being the same property
     * or null. IfcProperty finds this relationship from either end by comparing against these
     * fields with equals.
     */
    private IfcProperty dependingProperty;
    private IfcProperty dependantProperty;
    private IfcText expression;

    /**
     * Property that acts as dependency in a dependency relationship.
     *
     * @return The DependingProperty.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getDependingProperty")
    public final IfcProperty getDependingProperty() {
        return dependingProperty;
    }

    /**
     * Property that acts as dependency in a dependency relationship.
     *
     * @param value The DependingProperty.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setDependingProperty")
    public final void setDependingProperty(IfcProperty value) {
        // Changing either end moves the relationship between the results of
        // getPropertyForDependance and getPropertyDependsOn, since those are computed from these
        // fields on each call.
        dependingProperty = value;
    }

    /**
     * Property whose values depends on the other property (due to the dependency relationship).
     *
     * @return The DependantProperty.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getDependantProperty")
    public final IfcProperty getDependantProperty() {
        return dependantProperty;
    }

    /**
     * Property whose values depends on the other property (due to the dependency relationship).
     *
     * @param value The DependantProperty.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setDependantProperty")
    public final void setDependantProperty(IfcProperty value) {
        dependantProperty = value;
    }

    /**
     * Expression to be evaluated for the case the relationship applies.
     *
     * @return The Expression.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getExpression")
    public final IfcText getExpression() {
        // The expression is kept as text and is not evaluated here.
        return expression;
    }

    /**
     * Expression to be evaluated for the case the relationship applies.
     *
     * @param value The Expression.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setExpression")
    public final void setExpression(IfcText value) {
        expression = value;
    }
}
