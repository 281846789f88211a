/*
 * Person entity holding an identifier, family and given names, and collections of middle names,
 * prefix and suffix titles, roles and addresses, each behind a final getter and setter.
 * getEngagedIn is the one computed member. It stores no back-link. Instead, it asks the owning
 * model from getModel for every IfcPersonAndOrganization whose person equals this object. The
 * answer therefore follows the model as it stands at call time.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPerson extends IfcEntity
{
    private IfcIdentifier id;
    private IfcLabel familyName;
    private IfcLabel givenName;
    /**
     * The getters for this and the four collections below return the stored reference without
     * copying, so edits made through a getter change this person's data directly.
     */
    private IfcCollection<IfcLabel> middleNames;
    private IfcCollection<IfcLabel> prefixTitles;
    private IfcCollection<IfcLabel> suffixTitles;
    private IfcCollection<IfcActorRole> roles;
    private IfcCollection<IfcAddress> addresses;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getId")
    public final IfcIdentifier getId()
    {
        return id;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setId")
    public final void setId(IfcIdentifier value)
    {
        id = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getFamilyName")
    public final IfcLabel getFamilyName()
    {
        return familyName;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setFamilyName")
    public final void setFamilyName(IfcLabel value)
    {
        familyName = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getGivenName")
    public final IfcLabel getGivenName()
    {
        return givenName;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setGivenName")
    public final void setGivenName(IfcLabel value)
    {
        givenName = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @TypeMapped(type = IfcLabel.class)
    @MemberName("getMiddleNames")
    public final IfcCollection<IfcLabel> getMiddleNames()
    {
        return middleNames;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcLabel.class)
    @MemberName("setMiddleNames")
    public final void setMiddleNames(IfcCollection<IfcLabel> value)
    {
        middleNames = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @TypeMapped(type = IfcLabel.class)
    @MemberName("getPrefixTitles")
    public final IfcCollection<IfcLabel> getPrefixTitles()
    {
        return prefixTitles;
    }

    @Ordered(order = 9)
    @Deprecatable
    @TypeMapped(type = IfcLabel.class)
    @MemberName("setPrefixTitles")
    public final void setPrefixTitles(IfcCollection<IfcLabel> value)
    {
        prefixTitles = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @TypeMapped(type = IfcLabel.class)
    @MemberName("getSuffixTitles")
    public final IfcCollection<IfcLabel> getSuffixTitles()
    {
        return suffixTitles;
    }

    @Ordered(order = 11)
    @Deprecatable
    @TypeMapped(type = IfcLabel.class)
    @MemberName("setSuffixTitles")
    public final void setSuffixTitles(IfcCollection<IfcLabel> value)
    {
        suffixTitles = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @TypeMapped(type = IfcActorRole.class)
    @MemberName("getRoles")
    public final IfcCollection<IfcActorRole> getRoles()
    {
        return roles;
    }

    @Ordered(order = 13)
    @Deprecatable
    @TypeMapped(type = IfcActorRole.class)
    @MemberName("setRoles")
    public final void setRoles(IfcCollection<IfcActorRole> value)
    {
        roles = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @TypeMapped(type = IfcAddress.class)
    @MemberName("getAddresses")
    public final IfcCollection<IfcAddress> getAddresses()
    {
        return addresses;
    }

    @Ordered(order = 15)
    @Deprecatable
    @TypeMapped(type = IfcAddress.class)
    @MemberName("setAddresses")
    public final void setAddresses(IfcCollection<IfcAddress> value)
    {
        addresses = value;
    }

    // inverse properties

    @Ordered(order = 16)
    @MemberName("getEngagedIn")
    public final IfcCollection<IfcPersonAndOrganization> getEngagedIn()
    {
        // Nothing is cached: each call repeats the model search, so links added or re-pointed
        // since the last call are reflected.
        return getModel().findAll(IfcPersonAndOrganization.class, new IfcPredicate()
        {
            @Override
            @MemberName("invoke")
            public boolean invoke(Object item)
            {
                // IfcPerson.this names the enclosing person, since plain this would be the
                // anonymous predicate. A link whose person is null throws NullPointerException
                // here, and the cast relies on findAll passing only IfcPersonAndOrganization
                // items.
                return ((IfcPersonAndOrganization) item).getThePerson().equals(IfcPerson.this);
            }
        });
    }
}
