/*
 * Block action with a base point, built on CadBlockAction. It adds 32-bit values for group codes
 * 92 and 93, strings for 301 and 302, and a 16-bit value for 280, each mapped under the
 * AcDbBlockActionWithBasePt subclass name. Integer and short values are kept as primitives with
 * MIN_VALUE as the unset marker, while the strings use null directly. The action parameter list
 * and the group 300, 98 and 99 fields are inherited unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/** 
 Block action with a base point.
*/
public class CadBlockActionWithBasePt extends CadBlockAction
{
	/**
	 * Private to this class, so the annotations here resolve to this name even though CadBlockGrip
	 * maps the same group codes 92, 93 and 280 under its own constant.
	 */
	private static final String subclassName = "AcDbBlockActionWithBasePt";

	private int attribute92Value = Integer.MIN_VALUE;
	/** 
	 Group code 92
	 Type: 32 bit integer
	*/
	@MemberName("getAttribute92")
	@CadEntityMapping(code = 92, version = 1, dxfName = subclassName)
	public final Integer getAttribute92()
	{
		// Integer.MIN_VALUE is the unset marker, so a stored -2147483648 is reported as null just
		// like a value that was never set.
		if (Integer.MIN_VALUE == attribute92Value)
		{
			return null;
		}

		return attribute92Value;
	}
	@MemberName("setAttribute92")
	@CadEntityMapping(code = 92, version = 1, dxfName = subclassName)
	public final void setAttribute92(Integer value)
	{
		this.attribute92Value = value == null ? Integer.MIN_VALUE : value;
	}

	/**
	 * Strings need no marker: null is both the initial state and what the getter returns when the
	 * code is absent.
	 */
	private String attribute301Value;
	/** 
	 Gets the string value of group code 301.
	*/
	@MemberName("getAttribute301")
	@CadValueMapping(code = 301, version = 1, dxfName = subclassName)
	public final String getAttribute301()
	{
		return attribute301Value;
	}
	/** 
	 Sets the string value of group code 301.
	*/
	@MemberName("setAttribute301")
	@CadValueMapping(code = 301, version = 1, dxfName = subclassName)
	public final void setAttribute301(String value)
	{
		attribute301Value = value;
	}

	private int attribute93Value = Integer.MIN_VALUE;
	/** 
	 Group code 93
	 Type: 32 bit integer
	*/
	@MemberName("getAttribute93")
	@CadEntityMapping(code = 93, version = 1, dxfName = subclassName)
	public final Integer getAttribute93()
	{
		if (Integer.MIN_VALUE == attribute93Value)
		{
			return null;
		}

		return attribute93Value;
	}
	@MemberName("setAttribute93")
	@CadEntityMapping(code = 93, version = 1, dxfName = subclassName)
	public final void setAttribute93(Integer value)
	{
		this.attribute93Value = value == null ? Integer.MIN_VALUE : value;
	}

	private String attribute302Value;
	/** 
	 Group code 302
	 Type: string
	*/
	@MemberName("getAttribute302")
	@CadValueMapping(code = 302, version = 1, dxfName = subclassName)
	public final String getAttribute302()
	{
		return attribute302Value;
	}
	@MemberName("setAttribute302")
	@CadValueMapping(code = 302, version = 1, dxfName = subclassName)
	public final void setAttribute302(String value)
	{
		attribute302Value = value;
	}

	/**
	 * Uses CadAttributeMapping like every 16-bit field in these block classes, where the 32-bit
	 * fields use CadEntityMapping and the strings CadValueMapping.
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
}
