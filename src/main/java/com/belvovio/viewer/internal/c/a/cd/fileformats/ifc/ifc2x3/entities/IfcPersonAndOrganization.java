/*
 * Link entity pairing one person with one organization, plus the roles held in that pairing, each
 * behind a final getter and setter. IfcPerson.getEngagedIn compares against the stored person, so
 * calling setThePerson changes which person lists this link on that method's next call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPersonAndOrganization extends IfcEntity
{
    private IfcPerson thePerson;
    private IfcOrganization theOrganization;
    private IfcCollection<IfcActorRole> roles;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getThePerson")
    public final IfcPerson getThePerson()
    {
        return thePerson;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setThePerson")
    public final void setThePerson(IfcPerson value)
    {
        // Leaving this null makes the getEngagedIn predicate throw when it reaches this link,
        // because it calls equals on the stored person.
        thePerson = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getTheOrganization")
    public final IfcOrganization getTheOrganization()
    {
        return theOrganization;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setTheOrganization")
    public final void setTheOrganization(IfcOrganization value)
    {
        theOrganization = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @TypeMapped(type = IfcActorRole.class)
    @MemberName("getRoles")
    public final IfcCollection<IfcActorRole> getRoles()
    {
        return roles;
    }

    @Ordered(order = 5)
    @Deprecatable
    @TypeMapped(type = IfcActorRole.class)
    @MemberName("setRoles")
    public final void setRoles(IfcCollection<IfcActorRole> value)
    {
        roles = value;
    }
}
