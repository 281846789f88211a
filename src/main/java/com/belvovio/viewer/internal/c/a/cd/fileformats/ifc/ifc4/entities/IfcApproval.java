/*
 * Holds an approval in stored fields: identifier, name, description, time, status, level,
 * qualifier and the requesting and giving actors, each with a getter and setter pair numbered 0 to
 * 17 by Ordered. Five queries at orders 18 to 22 store nothing. Each calls getModel().findAll with
 * a relationship class and a predicate. Most predicates compare the relationship's relating
 * approval with this approval, while isRelatedWith tests membership in the related approvals. The
 * inverse links are found by search on each call rather than kept in sync on both sides.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcActorSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDateTime;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcApproval extends IfcEntity {
    private IfcIdentifier identifier;
    private IfcLabel name;
    private IfcText description;
    /**
     * Time of approval is an IfcDateTime, unlike the IfcDate fields of IfcAppliedValue, and is
     * stored by plain assignment.
     */
    private IfcDateTime timeOfApproval;
    private IfcLabel status;
    private IfcLabel level;
    private IfcText qualifier;
    /**
     * Both actor fields use IfcActorSelect and are set independently; nothing here stops the same
     * actor from being stored as both requester and giver.
     */
    private IfcActorSelect requestingApproval;
    private IfcActorSelect givingApproval;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getIdentifier")
    public final IfcIdentifier getIdentifier() {
        return this.identifier;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setIdentifier")
    public final void setIdentifier(IfcIdentifier value) {
        this.identifier = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getName")
    public final IfcLabel getName() {
        return this.name;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setName")
    public final void setName(IfcLabel value) {
        this.name = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setDescription")
    public final void setDescription(IfcText value) {
        this.description = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getTimeOfApproval")
    public final IfcDateTime getTimeOfApproval() {
        return this.timeOfApproval;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setTimeOfApproval")
    public final void setTimeOfApproval(IfcDateTime value) {
        this.timeOfApproval = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getStatus")
    public final IfcLabel getStatus() {
        return this.status;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setStatus")
    public final void setStatus(IfcLabel value) {
        this.status = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getLevel")
    public final IfcLabel getLevel() {
        return this.level;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setLevel")
    public final void setLevel(IfcLabel value) {
        this.level = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName(value = "getQualifier")
    public final IfcText getQualifier() {
        return this.qualifier;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName(value = "setQualifier")
    public final void setQualifier(IfcText value) {
        this.qualifier = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @MemberName(value = "getRequestingApproval")
    public final IfcActorSelect getRequestingApproval() {
        return this.requestingApproval;
    }

    @Ordered(order = 15)
    @Deprecatable
    @MemberName(value = "setRequestingApproval")
    public final void setRequestingApproval(IfcActorSelect value) {
        this.requestingApproval = value;
    }

    @Ordered(order = 16)
    @Deprecatable
    @MemberName(value = "getGivingApproval")
    public final IfcActorSelect getGivingApproval() {
        return this.givingApproval;
    }

    @Ordered(order = 17)
    @Deprecatable
    @MemberName(value = "setGivingApproval")
    public final void setGivingApproval(IfcActorSelect value) {
        this.givingApproval = value;
    }

    @Ordered(order = 18)
    @MemberName(value = "hasExternalReferences")
    public final IfcCollection<IfcExternalReferenceRelationship> hasExternalReferences() {
        // Uses the named predicate class IfcApproval$1, which reaches this approval through
        // this$0; the queries that follow use anonymous predicates that reach it through
        // IfcApproval.this.
        return getModel().findAll(IfcExternalReferenceRelationship.class, new IfcApproval$1(this));
    }

    @Ordered(order = 19)
    @MemberName(value = "getApprovedObjects")
    public final IfcCollection<IfcRelAssociatesApproval> getApprovedObjects() {
        // Finds IfcRelAssociatesApproval instances whose relating approval equals this one; equals
        // is called on the stored relating approval, so the result depends on how that object
        // defines equality.
        return getModel().findAll(IfcRelAssociatesApproval.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcRelAssociatesApproval object) {
                return object.getRelatingApproval().equals(IfcApproval.this);
            }

            @MemberName(value = "invoke")
            @Override
            public boolean invoke(Object object) {
                // Any argument that is not an IfcRelAssociatesApproval makes this cast throw
                // ClassCastException.
                return matches((IfcRelAssociatesApproval) object);
            }
        });
    }

    @Ordered(order = 20)
    @MemberName(value = "getApprovedResources")
    public final IfcCollection<IfcResourceApprovalRelationship> getApprovedResources() {
        // Same pattern as getApprovedObjects but over IfcResourceApprovalRelationship, so approved
        // objects and approved resources come from two separate relationship classes, each
        // searched on its own.
        return getModel().findAll(IfcResourceApprovalRelationship.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcResourceApprovalRelationship object) {
                return object.getRelatingApproval().equals(IfcApproval.this);
            }

            @MemberName(value = "invoke")
            @Override
            public boolean invoke(Object object) {
                return matches((IfcResourceApprovalRelationship) object);
            }
        });
    }

    @Ordered(order = 21)
    @MemberName(value = "isRelatedWith")
    public final IfcCollection<IfcApprovalRelationship> isRelatedWith() {
        // Matches by membership, not equality: a relationship counts when this approval appears
        // anywhere in its related approvals. For example, if R has relating approval A and related
        // approvals {B, C}, then B.isRelatedWith() and C.isRelatedWith() include R, but A's result
        // does not unless A is also in that collection.
        return getModel().findAll(IfcApprovalRelationship.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcApprovalRelationship object) {
                return object.getRelatedApprovals().contains(IfcApproval.this);
            }

            @MemberName(value = "invoke")
            @Override
            public boolean invoke(Object object) {
                return matches((IfcApprovalRelationship) object);
            }
        });
    }

    @Ordered(order = 22)
    @MemberName(value = "getRelates")
    public final IfcCollection<IfcApprovalRelationship> getRelates() {
        // The inverse of isRelatedWith: it matches relationships whose relating approval equals
        // this one, so in the example above only A.getRelates() includes R. An approval that is
        // both relating and related in one relationship appears in both queries.
        return getModel().findAll(IfcApprovalRelationship.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcApprovalRelationship object) {
                return object.getRelatingApproval().equals(IfcApproval.this);
            }

            @MemberName(value = "invoke")
            @Override
            public boolean invoke(Object object) {
                return matches((IfcApprovalRelationship) object);
            }
        });
    }
}
