package com.belvovio.viewer.internal.c.a.s.c.records;

/**
* Container holding a shape atom and shape options.
*/
public class ShapeContainer2 extends EscherContainer
{
	/**
	 Order of records for identifiation.
	*/
	private static final int[] ORDER_KEYS = new int[] {4100, Integer.MAX_VALUE, 4115, 1};

	/**
	 Initializes a new instance of the ShapeContainer2 class.
	*/
	public ShapeContainer2()
	{
		//Init fields
		getHeader().setRecordType(4111);

		// Default children are the shape atom (4100) and the options (4115), matching the order
		// keys.
		getChildren().addItem(new ShapeAtomRecord());
		getChildren().addItem(new ShapeOptions());
	}

	/**
	 Initializes an empty container.
	 
	 @param dummy Not used.
	*/
	public ShapeContainer2(int dummy)
	{
		// Children are left empty, so the getters find nothing until children are added.
		getHeader().setRecordType(4111);
	}


	/**
	 ShapeContainer atom.
	*/
	public final ShapeAtomRecord getShapeAtom()
	{
		return (ShapeAtomRecord) findChildValue(4100);
	}

	/**
	 Shape options.
	*/
	public final ShapeOptions getOptions()
	{
		return (ShapeOptions) findChildValue(4115);
	}


	/**
	 Gets order keys.
	 
	 @return Array of order keys.
	*/
	@Override
	protected int[] getOrderKeys()
	{
		return ORDER_KEYS;
	}
}
