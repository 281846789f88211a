/*
 * Holds an organization's own attributes (identifier, name, description, roles and addresses) and
 * answers three inverse queries by scanning the model. The stored attributes are plain fields, set
 * and read by reference. The queries isRelatedBy, getRelates and getEngages each call
 * getModel().findAll with a class and a predicate that compares entries against this instance.
 * Their results are therefore computed on every call, and no field holds them.
 * IfcOrganizationRelationship supplies the relating and related organizations that two of these
 * queries test.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOrganization extends IfcEntity {
    private IfcIdentifier id;
    private IfcLabel name;
    private IfcText description;
    /**
     * Both collection setters keep the reference they are passed, so later changes to that
     * collection are visible through the matching getter.
     */
    private IfcCollection<IfcActorRole> roles;
    private IfcCollection<IfcAddress> addresses;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getId")
    public final IfcIdentifier getId() {
        return this.id;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setId")
    public final void setId(IfcIdentifier value) {
        this.id = value;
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
    @TypeMapped(type = IfcActorRole.class)
    @MemberName(value = "getRoles")
    public final IfcCollection<IfcActorRole> getRoles() {
        return this.roles;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcActorRole.class)
    @MemberName(value = "setRoles")
    public final void setRoles(IfcCollection<IfcActorRole> value) {
        this.roles = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @TypeMapped(type = IfcAddress.class)
    @MemberName(value = "getAddresses")
    public final IfcCollection<IfcAddress> getAddresses() {
        return this.addresses;
    }

    @Ordered(order = 9)
    @Deprecatable
    @TypeMapped(type = IfcAddress.class)
    @MemberName(value = "setAddresses")
    public final void setAddresses(IfcCollection<IfcAddress> value) {
        this.addresses = value;
    }

    // Relationships that list this organization among their related organizations.
    @Ordered(order = 10)
    @MemberName(value = "isRelatedBy")
    public final IfcCollection<IfcOrganizationRelationship> isRelatedBy() {
        return getModel().findAll(IfcOrganizationRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean matches(IfcOrganizationRelationship o) {
                        // Uses contains on each relationship's related collection, so a
                        // relationship whose collection is null throws NullPointerException. If
                        // this organization is listed twice, the predicate still gives a single
                        // true for that relationship.
                        return o.getRelatedOrganizations().contains(IfcOrganization.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object o) {
                        return matches((IfcOrganizationRelationship) o);
                    }
                });
    }

    // Relationships whose relating organization is this organization.
    @Ordered(order = 11)
    @MemberName(value = "getRelates")
    public final IfcCollection<IfcOrganizationRelationship> getRelates() {
        return getModel().findAll(IfcOrganizationRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean matches(IfcOrganizationRelationship o) {
                        // Matches by equals on the relating organization, and a null relating
                        // organization throws NullPointerException. For example, with R1 relating
                        // this organization and R2 relating another, only R1 matches.
                        return o.getRelatingOrganization().equals(IfcOrganization.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object o) {
                        return matches((IfcOrganizationRelationship) o);
                    }
                });
    }

    // Person-and-organization entries that reference this organization.
    @Ordered(order = 12)
    @MemberName(value = "getEngages")
    public final IfcCollection<IfcPersonAndOrganization> getEngages() {
        return getModel().findAll(IfcPersonAndOrganization.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean matches(IfcPersonAndOrganization o) {
                        // Follows the same pattern as getRelates, reading getTheOrganization from
                        // each person-and-organization entry; a null value there throws
                        // NullPointerException.
                        return o.getTheOrganization().equals(IfcOrganization.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object o) {
                        return matches((IfcPersonAndOrganization) o);
                    }
                });
    }
}
