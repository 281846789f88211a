package com.belvovio.viewer.internal.c.a.s.c.records;

/**
* Container with a file atom, a text walker and text properties.
*/
public class GroupShapeContainer extends EscherContainer implements ByteRecord
{
	/**
	 Order of records for identifiation.
	*/
	private static final int[] ORDER_KEYS = new int[] { 4045, Integer.MAX_VALUE, 4035, Integer.MAX_VALUE, 4026, 1, 4026, 2, 4026, 3, 4033, Integer.MAX_VALUE };

	/**
	 Initializes a new instance of the GroupShapeContainer class.
	*/
	public GroupShapeContainer()
	{
		//Init fields
		getHeader().setRecordType(4044);

		// Children follow the order keys. The three "Object" strings use instances 1, 2 and 3. No
		// 4033 child is created, so getBlip finds nothing unless one is added.
		getChildren().addItem(new FileAtom());
		getChildren().addItem(new AbstractTextWalker());
		getChildren().addItem(new com.belvovio.viewer.internal.c.a.s.c.records.TextString("Object", (short) 1));
		getChildren().addItem(new com.belvovio.viewer.internal.c.a.s.c.records.TextString("Object", (short) 2));
		getChildren().addItem(new com.belvovio.viewer.internal.c.a.s.c.records.TextString("Object", (short) 3));
	}

	/**
	 Initializes an empty container.
	 
	 @param dummy Not used.
	*/
	public GroupShapeContainer(int dummy)
	{
		// Children are left empty, unlike the default constructor, so every getter finds nothing
		// until children are added.
		getHeader().setRecordType(4044);
	}

	/**
	 Gets the file atom.
	*/
	public final FileAtom getFileAtom()
	{
		return (FileAtom) findChildValue(4045);
	}

	/**
	 Gets the text walker record.
	*/
	@Override
	public final AbstractTextWalker getTextWalker()
	{
		// The cast fails if the child of type 4035 is not an AbstractTextWalker.
		return (AbstractTextWalker) findChildValue(4035);
	}

	/**
	 Gets the text property with instance 1.
	*/
	@Override
	public final com.belvovio.viewer.internal.c.a.s.c.records.TextString getFirstString()
	{
		return findTextPropertiesByInstance((short) 1);
	}

	/**
	 Gets the text property with instance 2.
	*/
	@Override
	public final com.belvovio.viewer.internal.c.a.s.c.records.TextString getSecondString()
	{
		return findTextPropertiesByInstance((short) 2);
	}

	/**
	 Gets the text property with instance 3.
	*/
	@Override
	public final com.belvovio.viewer.internal.c.a.s.c.records.TextString getThirdString()
	{
		return findTextPropertiesByInstance((short) 3);
	}

	/**
	 Gets the child record of type 4033.
	*/
	public final FormattingRecord getBlip()
	{
		// Type 4033 is the last order key and is not created by the default constructor.
		return (FormattingRecord) findChildValue(4033);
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
