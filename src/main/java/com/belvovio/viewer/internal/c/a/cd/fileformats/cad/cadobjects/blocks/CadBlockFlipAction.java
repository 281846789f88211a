/*
 * Flip action element. It is a CadBlockAction tagged with the BLOCKFLIPACTION type name that keeps
 * a second CadParameter list of its own and routes visitors to its own overload.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/** 
 Represents block flip action object.
*/
public class CadBlockFlipAction extends CadBlockAction
{

	public CadBlockFlipAction()
	{
		this.setAttribute300(CadObjectTypeName.BLOCKFLIPACTION);
		// This list is separate from the inherited action parameter list, so replacing one leaves
		// the other untouched.
		this.blockFlipActionParameterItems = new ItemList<CadParameter>();
	}

	private ItemList<CadParameter> blockFlipActionParameterItems;
	/** 
	 Gets list of the CadParameter objects for this flip action.
	
	*/
	public List<CadParameter> getBlockFlipActionParameterList()
	{
		return ItemList.toJava(getBlockFlipActionParameterItems());
	}
	public ItemList<CadParameter> getBlockFlipActionParameterItems()
	{
		return blockFlipActionParameterItems;
	}

	/** 
	 Sets list of the CadParameter objects.
	
	*/
	public void setBlockFlipActionParameterList(List<CadParameter> value)
	{
		// The list goes through ItemList.fromJava before the package-private setter stores it.
		setBlockFlipActionParameterList_internalized(ItemList.fromJava(value));
	}
	void setBlockFlipActionParameterList_internalized(ItemList<CadParameter> value)
	{
		blockFlipActionParameterItems = value;
	}

	/** 
	 Visitor Pattern
	 
	 @param visitor {@link CadObjectVisitor2} implementation
	*/
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		// Overload resolution uses the static type CadBlockFlipAction here, which is why each
		// subclass needs this override.
		visitor.visit(this);
	}
}
