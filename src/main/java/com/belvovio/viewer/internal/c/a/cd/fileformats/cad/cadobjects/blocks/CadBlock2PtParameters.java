/*
 * Abstract base for two-point block parameters. It adds optional 16-bit values for group codes 280
 * and 281 and a CadParameter list, all mapped under the AcDbBlockParameter subclass name. The
 * shorts use Short.MIN_VALUE as an unset marker, and the list starts empty from the constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public abstract class CadBlock2PtParameters extends CadBlockElement
{
	private static final String subclassName = "AcDbBlockParameter";

	public CadBlock2PtParameters()
	{
		// The field has no initializer, so this call is what makes the list non-null. The setter
		// is final, so no subclass override can run here before the subclass is built.
		setBlock2PtParameterItems(new ItemList<CadParameter>());
	}

	/**
	 * Short.MIN_VALUE means absent: the getter maps it to null and the setter maps null to it, so
	 * storing -32768 explicitly also reads back as null.
	 */
	private short attribute280Value = Short.MIN_VALUE;
	/** 
	 Group code 280
	 Type: 16-bit integer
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

	private short attribute281Value = Short.MIN_VALUE;
	/** 
	 Group code 281
	 Type: 16-bit integer
	*/
	@MemberName("getAttribute281")
	@CadAttributeMapping(code = 281, version = 1, dxfName = subclassName)
	public final Short getAttribute281()
	{
		if (Short.MIN_VALUE == attribute281Value)
		{
			return null;
		}

		return attribute281Value;
	}
	@MemberName("setAttribute281")
	@CadAttributeMapping(code = 281, version = 1, dxfName = subclassName)
	public final void setAttribute281(Short value)
	{
		this.attribute281Value = value == null ? Short.MIN_VALUE : value;
	}

	private ItemList<CadParameter> blockParameterItems;
	/** 
	 Gets a array of CadParameter objects for this two-point parameter block object.
	
	*/
	public final List<CadParameter> getBlock2PtParameterList()
	{
		// Wraps the stored ItemList through ItemList.toJava, so replacing the list through either
		// setter changes what later calls see.
		return ItemList.toJava(getBlock2PtParameterItems());
	}
	public final ItemList<CadParameter> getBlock2PtParameterItems()
	{
		return blockParameterItems;
	}

	/** 
	 Sets a array of CadParameter objects for this two-point parameter block object.
	
	*/
	public final void setBlock2PtParameterList(List<CadParameter> value)
	{
		setBlock2PtParameterItems(ItemList.fromJava(value));
	}
	public final void setBlock2PtParameterItems(ItemList<CadParameter> value)
	{
		blockParameterItems = value;
	}


}
