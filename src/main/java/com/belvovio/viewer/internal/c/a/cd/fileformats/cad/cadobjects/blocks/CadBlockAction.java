package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public abstract class CadBlockAction extends CadBlockElement
{
	/**
	 * Starts empty for each instance. The public setter converts from a plain List and then
	 * replaces the whole reference through the package-private method.
	 */
	private ItemList<CadParameter> blockActionParameterItems = new ItemList<CadParameter>();

	/** 
	 Gets a array of CadParameter objects for this block object.
	*/
	public List<CadParameter> getBlockActionParameterList()
	{
		return ItemList.toJava(getBlockActionParameterItems());
	}
	public ItemList<CadParameter> getBlockActionParameterItems()
	{
		return blockActionParameterItems;
	}

	/** 
	 Sets a array of CadParameter objects for this block object.
	
	*/
	public void setBlockActionParameterList(List<CadParameter> value)
	{
		setBlockActionParameterList_internalized(ItemList.fromJava(value));
	}
	void setBlockActionParameterList_internalized(ItemList<CadParameter> value)
	{
		blockActionParameterItems = value;
	}

}
