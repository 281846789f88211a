package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Property is a base definition that generalizes IfcSimpleProperty and IfcComplexProperty. A property provides the capability to define atomic and complex properties that extend the base set usually provided by the IFC schema.
 *
 */
public abstract class IfcProperty extends IfcPropertyAbstraction {
    /**
     * Name and description are the only stored fields. The other accessors are lookups computed
     * from the model on every call, and they have no setters.
     */
    private IfcIdentifier name;
    private IfcText description;

    /**
     * Name of property as defined in the Property Dictionary/Library.
     *
     * @return The Name.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getName")
    public final IfcIdentifier getName() {
        return name;
    }

    /**
     * Name of property as defined in the Property Dictionary/Library.
     *
     * @param value The Name.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setName")
    public final void setName(IfcIdentifier value) {
        name = value;
    }

    /**
     * Description of property.
     *
     * @return The Description.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getDescription")
    public final IfcText getDescription() {
        return description;
    }

    /**
     * Description of property.
     *
     * @param value The Description.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setDescription")
    public final void setDescription(IfcText value) {
        description = value;
    }

    /**
     * Property sets of the model that contain this property.
     *
     * @return The PartOfPset.
     */
    @Ordered(order = 4)
    @MemberName(value = "getPartOfPset")
    public final IfcCollection<IfcPropertySet> getPartOfPset() {
        // Scans every IfcPropertySet in the model, so the cost grows with model size and the
        // result reflects the model at call time.
        return getModel().select(IfcPropertySet.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matchesPropertySet(IfcPropertySet propertySet) {
                // Membership is decided by contains on the set's properties, so it follows that
                // collection's equality rule.
                return propertySet.hasProperties().contains(IfcProperty.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object ps) {
                // The model hands each candidate over as Object. The cast relies on select passing
                // only instances of the class it was asked for.
                return matchesPropertySet((IfcPropertySet) ps);
            }
        });
    }

    /**
     * Dependency relationships of the model in which this property is the depending property.
     *
     * @return The PropertyForDependance.
     */
    @Ordered(order = 5)
    @MemberName(value = "getPropertyForDependance")
    public final IfcCollection<IfcPropertyDependencyRelationship> getPropertyForDependance() {
        return getModel().select(
                IfcPropertyDependencyRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean matchesDependingRelationship(IfcPropertyDependencyRelationship relationship) {
                        // equals is called on the relationship's property with this property as
                        // the argument, so that object's equals decides the match.
                        return relationship.getDependingProperty().equals(IfcProperty.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object pdr) {
                        return matchesDependingRelationship((IfcPropertyDependencyRelationship) pdr);
                    }
                });
    }

    /**
     * Dependency relationships of the model in which this property is the dependant property.
     *
     * @return The PropertyDependsOn.
     */
    @Ordered(order = 6)
    @MemberName(value = "getPropertyDependsOn")
    public final IfcCollection<IfcPropertyDependencyRelationship> getPropertyDependsOn() {
        return getModel().select(
                IfcPropertyDependencyRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean matchesDependantRelationship(IfcPropertyDependencyRelationship relationship) {
                        // Same scan as getPropertyForDependance, but on the dependant side. A
                        // relationship that links this property to itself appears in both results.
                        return relationship.getDependantProperty().equals(IfcProperty.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object pdr) {
                        return matchesDependantRelationship((IfcPropertyDependencyRelationship) pdr);
                    }
                });
    }

    /**
     * Complex properties of the model that contain this property.
     *
     * @return The PartOfComplex.
     */
    @Ordered(order = 7)
    @MemberName(value = "getPartOfComplex")
    public final IfcCollection<IfcComplexProperty> getPartOfComplex() {
        return getModel().select(IfcComplexProperty.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matchesComplexProperty(IfcComplexProperty cplxProperty) {
                // Only complex properties are searched; membership in a property set is reported
                // by getPartOfPset.
                return cplxProperty.hasProperties().contains(IfcProperty.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object cp) {
                return matchesComplexProperty((IfcComplexProperty) cp);
            }
        });
    }

    /**
     * Constraint relationships of the model that relate this property.
     *
     * @return The HasConstraints.
     */
    @Ordered(order = 8)
    @MemberName(value = "hasConstraints")
    public final IfcCollection<IfcResourceConstraintRelationship> hasConstraints() {
        return getModel().select(
                IfcResourceConstraintRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean relatesProperty(IfcResourceConstraintRelationship relationship) {
                        // Related objects are first filtered through the selector, which is built
                        // around this predicate. Only the kept entries are tested for this
                        // property.
                        return relationship.getRelatedResourceObjects()
                                .select(Object.class, new ResourceConstraintSelector(this))
                                .contains(IfcProperty.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object rc) {
                        return relatesProperty((IfcResourceConstraintRelationship) rc);
                    }
                });
    }

    /**
     * Approval relationships of the model that relate this property.
     *
     * @return The HasApprovals.
     */
    @Ordered(order = 9)
    @MemberName(value = "hasApprovals")
    public final IfcCollection<IfcResourceApprovalRelationship> hasApprovals() {
        return getModel().select(
                IfcResourceApprovalRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean relatesPropertyForApproval(IfcResourceApprovalRelationship re) {
                        // Same pattern as hasConstraints, with approval relationships and their
                        // selector.
                        return re.getRelatedResourceObjects()
                                .select(Object.class, new ResourceApprovalSelector(this))
                                .contains(IfcProperty.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object ra) {
                        return relatesPropertyForApproval((IfcResourceApprovalRelationship) ra);
                    }
                });
    }
}
