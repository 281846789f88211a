package com.belvovio.viewer.internal.visio;

/**
 * Reads %fillProps entries
 */
class FillPropsReader extends ElementLoader
{
	private FillStyleCollection source4;

	/**
	 * Initializes new instance of the class
	 *
	 * @param collection Destination
	 */
	public FillPropsReader(FillStyleCollection collection, ReadContext t)
	{
		super(collection.getNode(), t);
		source4 = collection;
	}

	/**
	 * Override this method to perform reading of the element contents
	 */
	@Override
	 protected void parseContent() throws Exception
	{
		ValueHolder4<String> q = new ValueHolder4<String>();
		q.setValue("");
		// The loop ends at the close of this element's own qualified name. Children other than
		// fillProps are skipped.
		while(reader.readNext(q, getSource().getQualifiedName()))
		{
			if ("fillProps".equals(q.getValue()))
			{
				// Each fillProps item builds a new holder. Its index is looked up in the
				// destination collection after its attributes are read.
				readFillProps();
			}
		}
	}

	/**
	 * Registers base supported handlers. Derived classes may override this to extend content parser possibilities.
	 */
	@Override
	protected void registerHandlers() throws Exception
	{
		// The registered name pairs with the fillProps check in parseContent.
		getHandlerRegistry().register("fillProps", new ElementHandler[]{new ElementHandler(this, "NewFillProps")});
	}

	/**
	 * New fill property
	 */
	public void readFillProps() throws Exception
	{
		// Create new fill style
		FillPropsHolder destination = new FillPropsHolder(getSource());
		// Read content
		new PictureShape(destination, getAttributes()).read();
		// Set index
		destination.setColIndex(source4.indexOf(destination));
	}
}
