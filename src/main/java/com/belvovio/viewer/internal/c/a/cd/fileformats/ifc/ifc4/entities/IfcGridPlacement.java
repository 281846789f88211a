/*
 * Holds the two attributes of a grid-based object placement: a location given as a virtual grid
 * intersection and a reference direction taken from a select type. The getters and setters only
 * store and return the fields, with no validation and no derived values. @Ordered gives each
 * accessor a sequence number, getter then setter for each attribute.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcGridPlacementDirectionSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcGridPlacement extends IfcObjectPlacement {
    /**
     * Null until setPlacementLocation is called, and nothing in this class requires it to be set.
     */
    private IfcVirtualGridIntersection placementLocation;
    /**
     * Typed by a select type, so it can hold whichever alternative that select allows; it is also
     * null until set.
     */
    private IfcGridPlacementDirectionSelect placementRefDirection;

    //region Attributes

    /**
     * Defines the position (location) in terms of the location within a virtual grid coordinate system.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPlacementLocation")
    final public IfcVirtualGridIntersection getPlacementLocation() {
        return this.placementLocation;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPlacementLocation")
    final public void setPlacementLocation(IfcVirtualGridIntersection value) {
        // Stores the reference as given and replaces any earlier value; null is accepted.
        this.placementLocation = value;
    }

    /**
     * Defines the orientation given as a direction within a virtual grid coordinate system.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getPlacementRefDirection")
    final public IfcGridPlacementDirectionSelect getPlacementRefDirection() {
        return this.placementRefDirection;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setPlacementRefDirection")
    final public void setPlacementRefDirection(IfcGridPlacementDirectionSelect value) {
        this.placementRefDirection = value;
    }

    //endregion

}
