package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * The purpose of an IfcProjectedCRS is to define a planar coordinate reference system, described by its map projection, map zone and map unit.
 *
 */
public class IfcProjectedCRS extends IfcCoordinateReferenceSystem {
    /**
     * Projection and zone are identifiers, and the unit is a reference to an IfcNamedUnit entity.
     * All three start as null and none is checked against the others, so a zone without a
     * projection is accepted.
     */
    private IfcIdentifier mapProjection;
    private IfcIdentifier mapZone;
    private IfcNamedUnit mapUnit;

    /**
     * Identifier of the mapping projection of this coordinate reference system.
     *
     * @return The MapProjection.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getMapProjection")
    public final IfcIdentifier getMapProjection() {
        // Returns null until setMapProjection is called.
        return mapProjection;
    }

    /**
     * Identifier of the mapping projection of this coordinate reference system.
     *
     * @param value The MapProjection.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setMapProjection")
    public final void setMapProjection(IfcIdentifier value) {
        mapProjection = value;
    }

    /**
     * Identifier of the map zone.
     *
     * @return The MapZone.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getMapZone")
    public final IfcIdentifier getMapZone() {
        return mapZone;
    }

    /**
     * Identifier of the map zone.
     *
     * @param value The MapZone.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setMapZone")
    public final void setMapZone(IfcIdentifier value) {
        mapZone = value;
    }

    /**
     * Unit of the map grid system used by this coordinate reference system.
     *
     * @return The MapUnit.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getMapUnit")
    public final IfcNamedUnit getMapUnit() {
        return mapUnit;
    }

    /**
     * Unit of the map grid system used by this coordinate reference system.
     *
     * @param value The MapUnit.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setMapUnit")
    public final void setMapUnit(IfcNamedUnit value) {
        // The unit entity is held by reference, not copied, so changes made to it elsewhere show
        // through this coordinate reference system.
        mapUnit = value;
    }
}
