/*
 * Holds an object's placement as an optional link to another placement plus an axis placement
 * relative to it. The owner-entity interface reads the same two fields: getParent returns
 * placementRelTo and getTag returns relativePlacement, so a value set through either setter is
 * seen through both paths. The Ordered numbers put the two interface accessors first.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcAxis2Placement;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcOwnerEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.model.ParentLink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Places an object by a relative placement, optionally relative to the placement of another
 * object (PlacementRelTo).
 * 
 */
public class IfcLocalPlacement extends IfcObjectPlacement implements IfcOwnerEntity
{
    /**
     * Stays null until setPlacementRelTo is called, and getParent then returns null as well.
     */
    private IfcObjectPlacement placementRelTo;
    private IfcAxis2Placement relativePlacement;

    /**
     * Exposes PlacementRelTo through the interface.
     */
    @Override
    @Ordered(order = 0)
    @MemberName(value = "getPlacementRelToFromInterface_internalized")
    public final ParentLink getParent()
    {
        // Goes through the getter rather than the field, so both read paths give the same value;
        // this compiles only because IfcObjectPlacement is usable as a ParentLink.
        return getPlacementRelTo();
    }

    /**
     * Exposes RelativePlacement through the interface.
     */
    @Override
    @Ordered(order = 1)
    @MemberName(value = "getRelativePlacementFromInterface_internalized")
    public final IIfcSelect getTag()
    {
        // Likewise returns the field unchanged; IfcAxis2Placement must be usable as an IIfcSelect.
        return getRelativePlacement();
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getPlacementRelTo")
    public final IfcObjectPlacement getPlacementRelTo()
    {
        return this.placementRelTo;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setPlacementRelTo")
    public final void setPlacementRelTo(IfcObjectPlacement value)
    {
        // Takes the value with no check, so passing null clears the link that getParent reports.
        this.placementRelTo = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getRelativePlacement")
    public final IfcAxis2Placement getRelativePlacement()
    {
        return this.relativePlacement;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setRelativePlacement")
    public final void setRelativePlacement(IfcAxis2Placement value)
    {
        this.relativePlacement = value;
    }
}
