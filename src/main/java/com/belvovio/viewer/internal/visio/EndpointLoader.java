package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.base.collections.generic.NameIndex;

/**
 * Loads the four endpoint cells of a 1-D shape into its XForm1D.
 */
class EndpointLoader extends SourceRange
{
	private XForm1D shape;
	private static final NameIndex endpointNames = new NameIndex("BeginX", "BeginY", "EndX", "EndY");

	/**
     * Initialize EndpointLoader instance.
	 * @param shape Shape of endpoint.
	 * @param ctx ReadContext
	 */
	public EndpointLoader(XForm1D shape, ReadContext ctx)
	{
		super(shape.getNode(), ctx);
		this.shape = shape;
	}

	/**
	 * Load endpoint
	 * @param name Name of endpoint.
	 */
	public void loadEndpoint(String name)
	{
		// Case numbers follow the order of endpointNames. Any other result does nothing.
		switch (endpointNames.indexOf(name))
		{
			case 0:
				loadBeginX();
				break;
			case 1:
				loadBeginY();
				break;
			case 2:
				loadEndX();
				break;
			case 3:
				loadEndY();
				break;
            default:
                break;
		}
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		// The handler keys repeat the four names in endpointNames, so both dispatch paths cover
		// the same cells.
		getHandlers().add("BeginX", new ElementHandler[] { new ElementHandler(this, "LoadBeginX") });
		getHandlers().add("BeginY", new ElementHandler[] { new ElementHandler(this, "LoadBeginY") });
		getHandlers().add("EndX", new ElementHandler[] { new ElementHandler(this, "LoadEndX") });
		getHandlers().add("EndY", new ElementHandler[] { new ElementHandler(this, "LoadEndY") });
	}

	/**
	 * Load beginning of the line in x
	 */
	public void loadBeginX()
	{
		applyMeasure(shape.getBeginX());
	}

	/**
	 * Load beginning of the line in y
	 */
	public void loadBeginY()
	{
		applyMeasure(shape.getBeginY());
	}

	/**
	 * Load ending of the line in x
	 */
	public void loadEndX()
	{
		applyMeasure(shape.getEndX());
	}

	/**
	 * Load ending of the line in y
	 */
	public void loadEndY()
	{
		applyMeasure(shape.getEndY());
	}
}
