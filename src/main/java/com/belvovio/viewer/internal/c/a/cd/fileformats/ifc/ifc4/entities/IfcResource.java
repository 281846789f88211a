/*
 * Abstract base for resource objects that adds an identifier and a long description to IfcObject,
 * and computes on demand the resource assignment relationships that point at the instance. The
 * inverse list is never stored: getResourceOf queries the owning model on each call and filters by
 * relating resource.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public abstract class IfcResource extends IfcObject
{
    /**
     * Setters in this class store whatever reference they get, null included, with no validation.
     */
    private IfcIdentifier identification;
    private IfcText longDescription;

    @Ordered(order =  0 )
    @Deprecatable
    @MemberName(value = "getIdentification")
    public final IfcIdentifier getIdentification()
    {
        return identification;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @MemberName(value = "setIdentification")
    public final void setIdentification(IfcIdentifier value)
    {
        this.identification = value;
    }

    @Ordered(order =  2 )
    @Deprecatable
    @MemberName(value = "getLongDescription")
    public final IfcText getLongDescription()
    {
        return longDescription;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "setLongDescription")
    public final void setLongDescription(IfcText value)
    {
        this.longDescription = value;
    }

    // Resource assignments whose relating resource is this resource.
    @Ordered(order =  4 )
    @MemberName(value = "getResourceOf")
    public final IfcCollection<IfcRelAssignsToResource> getResourceOf()
    {

        // The anonymous predicate's invoke casts each candidate to IfcRelAssignsToResource, which
        // holds only if findEntities passes instances of the requested class.
        return this.getModel().<IfcRelAssignsToResource>findEntities(IfcRelAssignsToResource.class, new IfcPredicate() {@Override
            @MemberName(value = "invoke")
            public boolean invoke(Object o) {
                return matchesResourceRelation( (IfcRelAssignsToResource) o);
            }

            @MemberName(value = "invoke")
		    public boolean matchesResourceRelation(IfcRelAssignsToResource item)
		    {

		        // getValue unwraps the relating resource before equals; IfcResource.this names the
		        // enclosing resource, since a plain this would mean the predicate.
		        return item.getRelatingResource().getValue().equals(IfcResource.this);
		    }

        });

    }

}
