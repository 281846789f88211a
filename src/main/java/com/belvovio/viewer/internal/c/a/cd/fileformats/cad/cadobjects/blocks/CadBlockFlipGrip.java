/*
 * Flip grip element. It is a CadBlockGrip that sets the BLOCKFLIPGRIP type name in group 300,
 * keeps its own CadParameter list and dispatches to the matching visitor overload.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/** 
 Represents block flip grip object.
*/
public class CadBlockFlipGrip extends CadBlockGrip
{

	public CadBlockFlipGrip()
	{
		// Runs after the inherited constructors, so the type name is in place before any caller
		// can read it.
		this.setAttribute300(CadObjectTypeName.BLOCKFLIPGRIP);
		this.blockFlipGripParameterItems = new ItemList<CadParameter>();
	}

	private ItemList<CadParameter> blockFlipGripParameterItems;
	/** 
	 Gets list of the CadParameter objects for this object.
	
	*/
	public List<CadParameter> getBlockFlipGripParameterList()
	{
		// Reads through the ItemList getter, so it reflects whatever list the last setter stored.
		return ItemList.toJava(getBlockFlipGripParameterItems());
	}
	public ItemList<CadParameter> getBlockFlipGripParameterItems()
	{
		return blockFlipGripParameterItems;
	}

	/** 
	 Sets list of the CadParameter objects.
	
	*/
	public void setBlockFlipGripParameterList(List<CadParameter> value)
	{
		setBlockFlipGripParameterList_internalized(ItemList.fromJava(value));
	}
	void setBlockFlipGripParameterList_internalized(ItemList<CadParameter> value)
	{
		blockFlipGripParameterItems = value;
	}

	/** 
	 Visitor Pattern
	 
	 @param visitor {@link CadObjectVisitor2} implementation
	*/
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		// Double dispatch: passing this selects the CadBlockFlipGrip overload of visit.
		visitor.visit(this);
	}
}
