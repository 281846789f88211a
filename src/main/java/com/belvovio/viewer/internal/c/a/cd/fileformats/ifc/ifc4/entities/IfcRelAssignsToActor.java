package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToActor  ENTITY
 */
public class IfcRelAssignsToActor extends IfcRelAssigns {
    /**
     * Reference to an actor within the organization that defines the
     * relationship with that actor. This may be available for the use of any
     * humans or organizations who need to be associated with the containing
     * project.
     */
    private IfcActor relatingActor;
    /**
     * Role of the actor being playing for the related objects (i.e. the
     * designer--who may be either a designated person or an organization).
     */
    private IfcActorRole actingRole;

    /**
     * RelatingActor
     * IfcActor
     * @return the relatingActor
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingActor")
    public final IfcActor getRelatingActor() {
        // Null until set. This class adds only relatingActor and actingRole to what IfcRelAssigns
        // holds.
        return relatingActor;
    }

    /**
     * @param value the relatingActor to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingActor")
    public final void setRelatingActor(IfcActor value) {
        relatingActor = value;
    }

    /**
     * ActingRole
     * IfcActorRole
     * @return the actingRole
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getActingRole")
    public final IfcActorRole getActingRole() {
        // The role may be null whether or not relatingActor is set, because the pair is not
        // validated together.
        return actingRole;
    }

    /**
     * @param value the actingRole to set
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setActingRole")
    public final void setActingRole(IfcActorRole value) {
        // The role is stored as given, and replacing it leaves relatingActor untouched.
        actingRole = value;
    }
}
