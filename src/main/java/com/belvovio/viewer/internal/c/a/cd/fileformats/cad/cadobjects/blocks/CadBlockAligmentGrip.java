/*
 * Alignment grip element. It is a CadBlockGrip that stamps its group 300 type name, keeps its own
 * CadParameter list and dispatches to the matching visitor overload.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadBlockAligmentGrip extends CadBlockGrip
{

	public CadBlockAligmentGrip()
	{
		// Runs after the superclass constructors, so the BLOCKALIGNMENTGRIP name replaces the null
		// that CadBlockElement starts with.
		this.setAttribute300(CadObjectTypeName.BLOCKALIGNMENTGRIP);
		this.blockAligmentGripParameterItems = new ItemList<CadParameter>();
	}

	private ItemList<CadParameter> blockAligmentGripParameterItems;
	/** 
	 Gets list of the CadParameter objects for this aligment grip.
	
	*/
	public List<CadParameter> getBlockAligmentGripParameterList()
	{
		return ItemList.toJava(getBlockAligmentGripParameterItems());
	}
	public ItemList<CadParameter> getBlockAligmentGripParameterItems()
	{
		return blockAligmentGripParameterItems;
	}

	/** 
	 Sets list of the CadParameter objects.
	
	*/
	public void setBlockAligmentGripParameterList(List<CadParameter> value)
	{
		// The public setter converts with ItemList.fromJava and hands off to the package-private
		// setter, which stores the result as given.
		setBlockAligmentGripParameterList_internalized(ItemList.fromJava(value));
	}
	void setBlockAligmentGripParameterList_internalized(ItemList<CadParameter> value)
	{
		blockAligmentGripParameterItems = value;
	}

	/** 
	 Visitor Pattern
	 
	 @param visitor {@link CadObjectVisitor2} implementation
	*/
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		// Java picks the visit overload from the static type of this, so each subclass overrides
		// accept to reach its own overload.
		visitor.visit(this);
	}
}
