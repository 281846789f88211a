package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.CurveSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcPlacementListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.PlacedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * MappedItem shall be used if an entity or a part of an entity (eg: a face) is used in several
 * places. A MappedItem maps a RepresentationItem that represents a certain item of interest to many
 * other representation items to represent it at different locations and/or different orientations.
 * The original definition of the RepresentationItem shall be reused and linked into the geometric
 * representation of the other location.
 */
public class IfcMappedItem extends IfcRepresentationItem implements IfcPlacementListEntity
{
    private IfcRepresentationMap mappingSource;
    private IfcCartesianTransformationOperator mappingTarget;

    /**
     * Exposes MappingTarget through the interface.
     */
    @Override
    @Ordered(order = 0)
    @MemberName(value = "getMappingTargetFromInterface_internalized")
    public final CurveSegment getRepresentation()
    {
        // Returns the same transformation as getMappingTarget, typed as the interface. It reads
        // through the getter, so it always reflects the last setMappingTarget.
        return getMappingTarget();
    }

    /**
     * Exposes MappingSource through the interface.
     */
    @Override
    @Ordered(order = 1)
    @MemberName(value = "getMappingSourceFromInterface_internalized")
    public final PlacedEntity getContext()
    {
        // Returns the mapping source, typed as the interface. Several mapped items may share one
        // source, so a change to it shows at every place it is mapped.
        return getMappingSource();
    }

    /**
     * The MappingSource shall be the common source for which all mapped item relates. It specifies
     * the set of representation items to be mapped and the geometric context for which the source is
     * defined.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "getMappingSource")
    public final IfcRepresentationMap getMappingSource()
    {
        return this.mappingSource;
    }

    /**
     * The source is stored by reference, not copied, which is what lets many mapped items share
     * one map.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "setMappingSource")
    public final void setMappingSource(IfcRepresentationMap value)
    {
        this.mappingSource = value;
    }

    /**
     * The MappingTarget shall be the target for which the mapped item is to be used.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "getMappingTarget")
    public final IfcCartesianTransformationOperator getMappingTarget()
    {
        return this.mappingTarget;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "setMappingTarget")
    public final void setMappingTarget(IfcCartesianTransformationOperator value)
    {
        this.mappingTarget = value;
    }
}
