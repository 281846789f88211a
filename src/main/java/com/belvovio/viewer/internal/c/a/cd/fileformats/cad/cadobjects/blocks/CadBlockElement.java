/*
 * Common base for block elements, layered on CadDbEvalExpr. It holds a group 300 string that
 * subclasses such as CadBlockFlipAction set to a CadObjectTypeName constant in their constructors.
 * It also holds optional 32-bit values for group codes 98 and 99, all mapped under the
 * AcDbBlockElement subclass name.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbEvalExpr;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/** 
 Provides basic data, common to all block elements.
*/
public abstract class CadBlockElement extends CadDbEvalExpr
{
	private static final String subclassName = "AcDbBlockElement";

	/**
	 * Stays null until a subclass constructor or the setter assigns it; there is no default type
	 * name here.
	 */
	private String attribute300Value;
	/** 
	 Group code 300
	 Type: string
	*/
	@MemberName("getAttribute300")
	@CadValueMapping(code = 300, version = 1, dxfName = subclassName)
	public final String getAttribute300()
	{
		return attribute300Value;
	}
        @MemberName("setAttribute300")
        @CadValueMapping(code = 300, version = 1, dxfName = subclassName)
	public final void setAttribute300(String value)
	{
		attribute300Value = value;
	}

	/**
	 * Integer.MIN_VALUE marks the value as absent: getAttribute098 turns it into null and
	 * setAttribute098(null) stores it back, so the two round-trip.
	 */
	private int attribute98Value = Integer.MIN_VALUE;
	/** 
	 Group code 98
	 Type: 32 bit integer.
	*/
	@MemberName("getAttribute098")
	@CadEntityMapping(code = 98, version = 1, dxfName = subclassName)
	public final Integer getAttribute098()
	{
		if (Integer.MIN_VALUE == attribute98Value)
		{
			return null;
		}

		return attribute98Value;
	}
	@MemberName("setAttribute098")
	@CadEntityMapping(code = 98, version = 1, dxfName = subclassName)
	public final void setAttribute098(Integer value)
	{
		this.attribute98Value = value == null ? Integer.MIN_VALUE : value;
	}

	/**
	 * Same scheme as group 98: setAttribute099(5) then getAttribute099() gives 5, while
	 * setAttribute099(null) gives null.
	 */
	private int attribute99Value = Integer.MIN_VALUE;
	/** 
	 Group code 99
	 Type: 32 bit integer.
	*/
	@MemberName("getAttribute099")
	@CadEntityMapping(code = 99, version = 1, dxfName = subclassName)
	public final Integer getAttribute099()
	{
		if (Integer.MIN_VALUE == attribute99Value)
		{
			return null;
		}

		return attribute99Value;
	}
	@MemberName("setAttribute099")
	@CadEntityMapping(code = 99, version = 1, dxfName = subclassName)
	public final void setAttribute099(Integer value)
	{
		this.attribute99Value = value == null ? Integer.MIN_VALUE : value;
	}
}
