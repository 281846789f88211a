/*
 * Holds a named relationship between one relating organization and a collection of related ones,
 * each stored in a plain field with a getter and setter pair. IfcOrganization reads these two
 * fields back: getRelates matches on relatingOrganization and isRelatedBy searches
 * relatedOrganizations. Leaving either field null makes the matching query throw when it reaches
 * this relationship.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOrganizationRelationship extends IfcEntity {
    private IfcLabel name;
    private IfcText description;
    /**
     * The single organization on the relating side; getRelates in IfcOrganization compares it
     * using equals.
     */
    private IfcOrganization relatingOrganization;
    /**
     * The collection on the related side; isRelatedBy in IfcOrganization tests it using contains.
     */
    private IfcCollection<IfcOrganization> relatedOrganizations;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getName")
    public final IfcLabel getName() {
        return this.name;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setName")
    public final void setName(IfcLabel value) {
        this.name = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setDescription")
    public final void setDescription(IfcText value) {
        this.description = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getRelatingOrganization")
    public final IfcOrganization getRelatingOrganization() {
        return this.relatingOrganization;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setRelatingOrganization")
    public final void setRelatingOrganization(IfcOrganization value) {
        this.relatingOrganization = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @TypeMapped(type = IfcOrganization.class)
    @MemberName(value = "getRelatedOrganizations")
    public final IfcCollection<IfcOrganization> getRelatedOrganizations() {
        return this.relatedOrganizations;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcOrganization.class)
    @MemberName(value = "setRelatedOrganizations")
    public final void setRelatedOrganizations(IfcCollection<IfcOrganization> value) {
        this.relatedOrganizations = value;
    }
}
