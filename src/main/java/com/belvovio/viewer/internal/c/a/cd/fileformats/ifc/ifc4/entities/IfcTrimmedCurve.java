/*
 * Stores a trimmed curve as a basis curve, two trimming collections, a sense flag and a trimming
 * preference, and adapts them to the OwnedEntity interface. getOwner hands back the basis curve,
 * getAttributes and getItems re-expose trim1 and trim2 as collections of IIfcSelect, and isEnabled
 * unwraps senseAgreement to a primitive boolean. Each interface method calls the matching getter,
 * so it sees what the setter last stored and throws NullPointerException if that field is still
 * null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTrimmingPreference;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTrimmingSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.OwnedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcTrimmedCurve extends IfcBoundedCurve implements OwnedEntity
{
	private IfcCurve basisCurve;
	private IfcCollection<IfcTrimmingSelect> trim1;
	private IfcCollection<IfcTrimmingSelect> trim2;
	private IfcBoolean senseAgreement;
	private IfcTrimmingPreference masterRepresentation;

	@Override
	@Ordered(order = 0)
	@MemberName("getBasisCurveFromInterface_internalized")
	public final IfcRootEntity getOwner()
	{
		// IfcCurve is returned as an IfcRootEntity, so the owner is the same basis curve reference
		// that setBasisCurve stored, not a wrapper.
		return getBasisCurve();
	}
	
	@Override
	@Ordered(order = 1)
	@MemberName("getTrim1FromInterface_internalized")
	public final IfcCollection<IIfcSelect> getAttributes()
	{
		// select receives the target class IIfcSelect and an adapter. The adapter's invoke casts
		// each object it is given to IfcTrimmingSelect and returns it unchanged, so an object of
		// any other type raises ClassCastException.
		return getTrim1().select(IIfcSelect.class, new IfcSelectPredicate()
		{
			@MemberName("invoke")
			public IIfcSelect asIfcSelect(IfcTrimmingSelect item)
			{
				return item;
			}

			@Override
			@MemberName("invoke")
			public Object invoke(Object item)
			{
				// The untyped invoke overrides the predicate contract and delegates to the typed
				// overload; both carry the member name invoke.
				return asIfcSelect((IfcTrimmingSelect) item);
			}
		});
	}

	@Override
	@Ordered(order = 2)
	@MemberName("getTrim2FromInterface_internalized")
	public final IfcCollection<IIfcSelect> getItems()
	{
		// Uses the same adapter as getAttributes, applied to trim2; the two anonymous classes
		// differ only in the collection they are applied to.
		return getTrim2().select(IIfcSelect.class, new IfcSelectPredicate()
		{
			@MemberName("invoke")
			public IIfcSelect asIfcSelect(IfcTrimmingSelect item)
			{
				return item;
			}

			@Override
			@MemberName("invoke")
			public Object invoke(Object item)
			{
				return asIfcSelect((IfcTrimmingSelect) item);
			}
		});
	}
	
	@Override
	@Ordered(order = 3)
	@MemberName("getSenseAgreementFromInterface_internalized")
	public final boolean isEnabled()
	{
		// Converts the stored IfcBoolean to a primitive, so a null senseAgreement fails here
		// instead of returning false.
		return getSenseAgreement().getValue();
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("getBasisCurve")
	public final IfcCurve getBasisCurve()
	{
		return basisCurve;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("setBasisCurve")
	public final void setBasisCurve(IfcCurve value)
	{
		basisCurve = value;
	}

	@Ordered(order = 7)
	@Deprecatable
	@TypeMapped(type = IfcTrimmingSelect.class)
	@MemberName("getTrim1")
	public final IfcCollection<IfcTrimmingSelect> getTrim1()
	{
		return trim1;
	}

	@Ordered(order = 8)
	@Deprecatable
	@TypeMapped(type = IfcTrimmingSelect.class)
	@MemberName("setTrim1")
	public final void setTrim1(IfcCollection<IfcTrimmingSelect> value)
	{
		trim1 = value;
	}

	@Ordered(order = 9)
	@Deprecatable
	@TypeMapped(type = IfcTrimmingSelect.class)
	@MemberName("getTrim2")
	public final IfcCollection<IfcTrimmingSelect> getTrim2()
	{
		return trim2;
	}

	@Ordered(order = 10)
	@Deprecatable
	@TypeMapped(type = IfcTrimmingSelect.class)
	@MemberName("setTrim2")
	public final void setTrim2(IfcCollection<IfcTrimmingSelect> value)
	{
		trim2 = value;
	}

	@Ordered(order = 11)
	@Deprecatable
	@MemberName("getSenseAgreement")
	public final IfcBoolean getSenseAgreement()
	{
		return senseAgreement;
	}

	@Ordered(order = 12)
	@Deprecatable
	@MemberName("setSenseAgreement")
	public final void setSenseAgreement(IfcBoolean value)
	{
		senseAgreement = value;
	}

	@Ordered(order = 13)
	@Deprecatable
	@MemberName("getMasterRepresentation")
	public final IfcTrimmingPreference getMasterRepresentation()
	{
		return masterRepresentation;
	}

	@Ordered(order = 14)
	@Deprecatable
	@MemberName("setMasterRepresentation")
	public final void setMasterRepresentation(IfcTrimmingPreference value)
	{
		masterRepresentation = value;
	}
}
