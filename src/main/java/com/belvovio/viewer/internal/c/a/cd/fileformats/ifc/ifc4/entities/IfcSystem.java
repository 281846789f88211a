/*
 * Adds to the inherited group a lookup, computed on every call, of the building-service relations
 * that point at this system; the class stores no fields of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSystem.
 */
public class IfcSystem extends IfcGroup {

    @Ordered(order = 0)
    @MemberName("getServicesBuildings")
    public final IfcCollection<IfcRelServicesBuildings> getServicesBuildings() {
        return this.getModel().findEntities(IfcRelServicesBuildings.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean relatesToSystem(IfcRelServicesBuildings servicesBuildings) {
                // Matches relations whose relating system equals this system. equals is called on
                // the relation's value, so every IfcRelServicesBuildings in the model needs a
                // non-null relating system.
                return servicesBuildings.getRelatingSystem().equals(IfcSystem.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object obj) {
                return this.relatesToSystem((IfcRelServicesBuildings) obj);
            }
        });
    }
}
