package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSurfaceOrFaceSurface;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * IfcConnectionSurfaceGeometry is a subtype of IfcConnectionGeometry, which describes the geometrical connection of two elements at their surfaces.
 * SurfaceOnRelatingElement: Location and extent of the connection surface, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
 * SurfaceOnRelatedElement: Location and extent of the connection surface, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
 *
 */
public class IfcConnectionSurfaceGeometry extends IfcConnectionGeometry

{
    private IfcSurfaceOrFaceSurface surfaceOnRelatingElement;
    /**
     * Optional attribute. The field stays null unless a setter assigns it, and no empty surface is
     * created in its place.
     */
    private IfcSurfaceOrFaceSurface surfaceOnRelatedElement;

    /**
     * Location and extent of the connection surface, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getSurfaceOnRelatingElement")
    public final IfcSurfaceOrFaceSurface getSurfaceOnRelatingElement() {
        return this.surfaceOnRelatingElement;
    }

    /**
     * Location and extent of the connection surface, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setSurfaceOnRelatingElement")
    public final void setSurfaceOnRelatingElement(IfcSurfaceOrFaceSurface surfaceOnRelatingElement) {
        // Stores the given reference without copying it. Passing null leaves the relating surface
        // unset.
        this.surfaceOnRelatingElement = surfaceOnRelatingElement;
    }

    /**
     * Location and extent of the connection surface, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
     *
     */
    @Ordered(order = 2)
    @Deprecatable()
    @MemberName(value = "getSurfaceOnRelatedElement")
    public final IfcSurfaceOrFaceSurface getSurfaceOnRelatedElement() {
        // Hands back the same instance that was stored, so no defensive copy is made on read.
        return this.surfaceOnRelatedElement;
    }

    /**
     * Location and extent of the connection surface, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
     *
     */
    @Ordered(order = 3)
    @Deprecatable()
    @MemberName(value = "setSurfaceOnRelatedElement")
    public final void setSurfaceOnRelatedElement(IfcSurfaceOrFaceSurface surfaceOnRelatedElement) {
        // Null is accepted and means the related surface is not given.
        this.surfaceOnRelatedElement = surfaceOnRelatedElement;
    }



}
