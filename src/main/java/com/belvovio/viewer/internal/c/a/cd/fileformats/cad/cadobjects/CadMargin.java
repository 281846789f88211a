/*
 * Margin object model with two optional integer attributes, bound to group codes 94 and 95 through
 * CadEntityMapping, plus visitor dispatch. Each attribute lives in a primitive int where
 * Integer.MIN_VALUE means unset. Setters turn null into that marker and getters turn the marker
 * back into null, so callers see either null or a real value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.components.graphics.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadMargin extends CadBaseObject
{
	// Integer.MIN_VALUE marks an unset attribute
	private int attribute94Value = Integer.MIN_VALUE;
	private int attribute95Value = Integer.MIN_VALUE;

	public CadMargin()
	{
		setTypeName(CadObjectTypeName.MARGIN);
	}

	@MemberName(value = "getAttribute094")
	@CadEntityMapping(code = 94, version = 1, dxfName = "")
	public Integer getAttribute094()
	{
		if (Integer.MIN_VALUE == this.attribute94Value){ return null; }
		return this.attribute94Value;
	}

	@MemberName(value = "setAttribute094")
	@CadEntityMapping(code = 94, version = 1, dxfName = "")
	public void setAttribute094(Integer value)
	{
		// Passing Integer.MIN_VALUE itself is stored unchanged, so it reads back as null, the same
		// as a null argument.
		attribute94Value = value == null ? Integer.MIN_VALUE : value;
	}

	@MemberName(value = "getAttribute095")
	@CadEntityMapping(code = 95, version = 1, dxfName = "")
	public Integer getAttribute095()
	{
		if (Integer.MIN_VALUE == this.attribute95Value){ return null; }
		return this.attribute95Value;
	}

	@MemberName(value = "setAttribute095")
	@CadEntityMapping(code = 95, version = 1, dxfName = "")
	public void setAttribute095(Integer value)
	{
		attribute95Value = value == null ? Integer.MIN_VALUE : value;
	}

	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		// Double dispatch: the visitor overload taking CadMargin is picked at compile time from
		// the static type of this.
		visitor.visit(this);
	}
}
