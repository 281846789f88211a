/*
 * Reads a data-connections element. beforeParse first takes the owner's next id from the NextID
 * attribute. parseContent then builds a DataConnection for each DataConnection child and hands it
 * to the owner through compareWith.
 */
package com.belvovio.viewer.internal.visio;

class DataConnectionReader2 extends SourceRange 
{
	private ContextFactory connections;
	private DataConnections owner;
	
	public DataConnectionReader2(ContextFactory connections_, DataConnections owner_, ReadContext context)
	{
		super(connections_.getNode(), context);
		
		connections = connections_;
		owner = owner_;
	}

	@Override
	protected void parseContent()throws Exception
	{
		ValueHolder4 q = new ValueHolder4();
		q.setValue("");
		while (attributes.nextElement(q, getSource().getElementName()))
		{
			if ("DataConnection".equals(q.getValue()))
			{
				readDataConnection();
			}
		}
	}

	@Override
	protected void registerHandlers()throws Exception
	{
		getHandlers().register("DataConnection", new ElementHandler[]
		{
			new ElementHandler(this, "LoadDataConnection")
		});
	}
	
	@Override
	protected void beforeParse() 
	{
		// Keeps the owner's current id when NextID is absent.
		owner.setId(getAttributes().getInt("NextID", owner.getId()));
	}
  
	public void readDataConnection()throws Exception 
	{
		// Each child gets a fresh object tied to the owner's root, and ShapeCollection2 fills it
		// from the current attributes before the owner sees it.
		DataConnection dataConnection = new DataConnection(owner.getRoot());
		new ShapeCollection2(connections, dataConnection, getAttributes()).read();
		owner.compareWith(dataConnection);
	}	
}
