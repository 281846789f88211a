/*
 * Base for grip elements. It adds optional 32-bit values for group codes 91, 92 and 93 and a
 * 16-bit value for group code 280, mapped under the AcDbBlockGrip subclass name, on top of the
 * group 300, 98 and 99 fields from CadBlockElement. Every value is kept as a primitive with its
 * type's MIN_VALUE as the unset marker, and the getters report that marker as null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/** 
 Provides basic data, common to all block grips represent objects.
*/
public class CadBlockGrip extends CadBlockElement
{
	/**
	 * Private per class, so the 280 mapping here uses AcDbBlockGrip while CadBlock2PtParameters
	 * maps its own 280 under AcDbBlockParameter.
	 */
	private static final String subclassName = "AcDbBlockGrip";
	/**
	 * Starts at Integer.MIN_VALUE so a fresh grip reports null from getAttribute091 until a value
	 * is set.
	 */
	private int attribute91Value = Integer.MIN_VALUE;
	/** 
	 Group code 91
	 Type: 32 bit integer
	*/
	@MemberName("getAttribute091")
	@CadEntityMapping(code = 91, version = 1, dxfName = subclassName)
	public final Integer getAttribute091()
	{
		if (Integer.MIN_VALUE == attribute91Value)
		{
			return null;
		}

		return attribute91Value;
	}
	@MemberName("setAttribute091")
	@CadEntityMapping(code = 91, version = 1, dxfName = subclassName)
	public final void setAttribute091(Integer value)
	{
		this.attribute91Value = value == null ? Integer.MIN_VALUE : value;
	}

	private int attribute92Value = Integer.MIN_VALUE;
	/** 
	 Group code 92
	 Type: 32 bit integer
	*/
	@MemberName("getAttribute092")
	@CadEntityMapping(code = 92, version = 1, dxfName = subclassName)
	public final Integer getAttribute092()
	{
		if (Integer.MIN_VALUE == attribute92Value)
		{
			return null;
		}

		return attribute92Value;
	}
	@MemberName("setAttribute092")
	@CadEntityMapping(code = 92, version = 1, dxfName = subclassName)
	public final void setAttribute092(Integer value)
	{
		this.attribute92Value = value == null ? Integer.MIN_VALUE : value;
	}

	/**
	 * Short.MIN_VALUE marks unset; the Short passed to the setter is unboxed into the primitive,
	 * and -32768 reads back as null.
	 */
	private short attribute280Value = Short.MIN_VALUE;
	/** 
	 Group code 280 
	 Type: 16 bit integer
	*/
	@MemberName("getAttribute280")
	@CadAttributeMapping(code = 280, version = 1, dxfName = subclassName)
	public final Short getAttribute280()
	{
		if (Short.MIN_VALUE == attribute280Value)
		{
			return null;
		}

		return attribute280Value;
	}
	@MemberName("setAttribute280")
	@CadAttributeMapping(code = 280, version = 1, dxfName = subclassName)
	public final void setAttribute280(Short value)
	{
		this.attribute280Value = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * Same round-trip as the other codes: setAttribute093(7) then getAttribute093() gives 7.
	 */
	private int attribute93Value = Integer.MIN_VALUE;
	/** 
	 Group code 93
	 Type: 32 bit integer
	*/
	@MemberName("getAttribute093")
	@CadEntityMapping(code = 93, version = 1, dxfName = subclassName)
	public final Integer getAttribute093()
	{
		if (Integer.MIN_VALUE == attribute93Value)
		{
			return null;
		}

		return attribute93Value;
	}
	@MemberName("setAttribute093")
	@CadEntityMapping(code = 93, version = 1, dxfName = subclassName)
	public final void setAttribute093(Integer value)
	{
		this.attribute93Value = value == null ? Integer.MIN_VALUE : value;
	}
}
