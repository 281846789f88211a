/*
 * Models a spine curve with cross-section profiles and their 3D placements, and exposes the two
 * collections through the ContainerEntity interface. getItems and getChildren keep no state of
 * their own. Each call runs select over the stored collection with a predicate that returns every
 * element it receives unchanged, so the results hold the same objects typed as IfcTypeMarker or
 * LineSegment. Both call select on whatever the getter returns, so the matching collection must be
 * set first.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ContainerEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcSectionedSpine extends IfcGeometricRepresentationItem implements ContainerEntity
{
	private IfcCompositeCurve spineCurve;
	/**
	 * Profiles and placements are kept in two separate collections; nothing here checks that they
	 * have the same length or pairs them up.
	 */
	private IfcCollection<IfcProfileDef> crossSections;
	private IfcCollection<IfcAxis2Placement3D> crossSectionPositions;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getSpineCurve")
	public final IfcCompositeCurve getSpineCurve()
	{
		return this.spineCurve;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setSpineCurve")
	public final void setSpineCurve(IfcCompositeCurve value)
	{
		this.spineCurve = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@TypeMapped(type = IfcProfileDef.class)
	@MemberName(value = "getCrossSections")
	public final IfcCollection<IfcProfileDef> getCrossSections()
	{
		return this.crossSections;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@TypeMapped(type = IfcProfileDef.class)
	@MemberName(value = "setCrossSections")
	public final void setCrossSections(IfcCollection<IfcProfileDef> value)
	{
		this.crossSections = value;
	}

	@Ordered(order = 4)
	@Deprecatable()
	@TypeMapped(type = IfcAxis2Placement3D.class)
	@MemberName(value = "getCrossSectionPositions")
	public final IfcCollection<IfcAxis2Placement3D> getCrossSectionPositions()
	{
		return this.crossSectionPositions;
	}

	@Ordered(order = 5)
	@Deprecatable()
	@TypeMapped(type = IfcAxis2Placement3D.class)
	@MemberName(value = "setCrossSectionPositions")
	public final void setCrossSectionPositions(IfcCollection<IfcAxis2Placement3D> value)
	{
		this.crossSectionPositions = value;
	}

	@Override
	@Ordered(order = 6)
	@MemberName(value = "getCrossSectionsFromInterface_internalized")
	public final IfcCollection<IfcTypeMarker> getItems()
	{
		return getCrossSections().select(IfcTypeMarker.class, new IfcSelectPredicate()
		{
				@MemberName(value = "invoke")
				public IfcTypeMarker toMarker(IfcProfileDef def) {
                    // No conversion happens: an IfcProfileDef is already an IfcTypeMarker, so the
                    // element comes back as the same object, only retyped.
                    return def;
                }
    @Override
				@MemberName(value = "invoke")
				public Object invoke(Object o) {
					// invoke is the IfcSelectPredicate override; its cast fails with
					// ClassCastException if the collection yields anything other than an
					// IfcProfileDef.
					return toMarker((IfcProfileDef) o);
				}
	});
	}
	@Override
	@Ordered(order = 7)
	@MemberName(value = "getCrossSectionPositionsFromInterface_internalized")
	public final IfcCollection<LineSegment> getChildren()
	{
		return getCrossSectionPositions().select(LineSegment.class, new IfcSelectPredicate()
		{
				@MemberName(value = "invoke")
				public LineSegment toLineSegment(IfcAxis2Placement3D placement) {
                    // The same pass-through as in getItems: the placement is itself a LineSegment,
                    // so each element is returned unchanged.
                    return placement;
                }
    @Override
				@MemberName(value = "invoke")
				public Object invoke(Object o) {
					return toLineSegment((IfcAxis2Placement3D) o);
				}
	});
	}
}
