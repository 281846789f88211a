package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Keeps two separate lists, the general block parameters and the one-point ones. Each instance
 * creates both as new empty lists.
 */
public abstract class CadBlock1PtParameters extends CadBlockElement
{
	private ItemList<CadParameter> blockParameterItems = new ItemList<CadParameter>();
	private ItemList<CadParameter> block1PtParameterItems = new ItemList<CadParameter>();

	/**
	 * Protected because the class is abstract. Subclasses write their own type name into group
	 * code 300.
	 */
	protected CadBlock1PtParameters()
	{

	}

	/** 
	 Gets a array of CadParameter objects for this block object.
	
	*/
	public List<CadParameter> getBlockParameterList()
	{
		return ItemList.toJava(getBlockParameterItems());
	}
	public ItemList<CadParameter> getBlockParameterItems()
	{
		return blockParameterItems;
	}

	/** 
	 Sets a array of CadParameter objects.
	
	*/
	public void setBlockParameterList(List<CadParameter> value)
	{
		setBlockParameterItems(ItemList.fromJava(value));
	}
	public void setBlockParameterItems(ItemList<CadParameter> value)
	{
		// Stores the given reference as this object's list, with no copy made here.
		blockParameterItems = value;
	}

	/** 
	 Gets a array of CadParameter objects for this one-point parameter block object.
	
	*/
	public List<CadParameter> getBlock1PtParameterList()
	{
		return ItemList.toJava(getBlock1PtParameterItems());
	}
	public ItemList<CadParameter> getBlock1PtParameterItems()
	{
		return block1PtParameterItems;
	}

	/** 
	 Sets a array of CadParameter objects.
	
	*/
	public void setBlock1PtParameterList(List<CadParameter> value)
	{
		setBlock1PtParameterItems(ItemList.fromJava(value));
	}
	public void setBlock1PtParameterItems(ItemList<CadParameter> value)
	{
		block1PtParameterItems = value;
	}

}
