/*
 * Gives property definitions two reverse lookups: the declaration relationships and the
 * association relationships in the owning model whose related lists contain this definition. Both
 * methods follow one pattern. Each runs a model select with a predicate built per call, and that
 * predicate's typed helper filters the relationship's related items and then tests whether the
 * outer instance is among them.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcPropertyDefinition acts as an abstraction class for various types of property definitions.
 *
 */
public abstract class IfcPropertyDefinition extends IfcRoot {
    /**
     * Declaration relationships of the model that relate this definition.
     *
     * @return The HasContext.
     */
    @Ordered(order = 0)
    @MemberName(value = "hasContext")
    public final IfcCollection<IfcRelDeclares> hasContext() {
        // Matches IfcRelDeclares entries through getRelatedDefinitions, whereas hasAssociations
        // checks getRelatedObjects.
        return getModel().select(IfcRelDeclares.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean declaresDefinition(IfcRelDeclares declares) {
                // The selector is given the anonymous predicate via this, while contains tests
                // IfcPropertyDefinition.this, which is the definition whose context is sought.
                return declares.getRelatedDefinitions()
                        .select(Object.class, new DeclaredDefinitionSelector(this))
                        .contains(IfcPropertyDefinition.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object dc) {
                // The cast assumes select hands over only IfcRelDeclares objects; any other type
                // would throw ClassCastException.
                return declaresDefinition((IfcRelDeclares) dc);
            }
        });
    }

    /**
     * Association relationships of the model that relate this definition.
     *
     * @return The HasAssociations.
     */
    @Ordered(order = 1)
    @MemberName(value = "hasAssociations")
    public final IfcCollection<IfcRelAssociates> hasAssociations() {
        return getModel().select(IfcRelAssociates.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean associatesDefinition(IfcRelAssociates associates) {
                // Same shape as hasContext, except the list checked is the association's related
                // objects, filtered through an AssociatedDefinitionSelector.
                return associates.getRelatedObjects()
                        .select(Object.class, new AssociatedDefinitionSelector(this))
                        .contains(IfcPropertyDefinition.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object ra) {
                return associatesDefinition((IfcRelAssociates) ra);
            }
        });
    }
}
