package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/** 
 Represents an aligment block parameter element .
*/
public class CadBlockAligmentParameter extends CadBlock2PtParameters
{

	public CadBlockAligmentParameter()
	{
		// The base constructor has already created the inherited two-point list before this runs.
		this.setAttribute300(CadObjectTypeName.BLOCKALIGNMENTPARAMETER);
		// A second, separate list. The inherited two-point list is kept apart, and both start
		// empty.
		this.blockAligmentParameterItems = new ItemList<CadParameter>();
	}

	private ItemList<CadParameter> blockAligmentParameterItems;
	/** 
	 Gets list of the CadParameter objects for this block object.
	
	*/
	public List<CadParameter> getBlockAligmentParameterList()
	{
		return ItemList.toJava(getBlockAligmentParameterItems());
	}
	public ItemList<CadParameter> getBlockAligmentParameterItems()
	{
		return blockAligmentParameterItems;
	}

	/** 
	 Sets list of the CadParameter objects.
	
	*/
	public void setBlockAligmentParameterList(List<CadParameter> value)
	{
		setBlockAligmentParameterList_internalized(ItemList.fromJava(value));
	}
	void setBlockAligmentParameterList_internalized(ItemList<CadParameter> value)
	{
		blockAligmentParameterItems = value;
	}

	/** 
	 Visitor Pattern
	 
	 @param visitor {@link CadObjectVisitor2} implementation
	*/
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		// Passes this class as the static type, so the visitor's overload for the alignment
		// parameter is chosen.
		visitor.visit(this);
	}
}
