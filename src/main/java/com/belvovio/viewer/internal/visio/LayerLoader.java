/*
 * Reads a layer section into a LayerCollection. parseContent walks the elements until Section.
 * Each Row makes a new Layer2, records its IX and adds it to the collection, and the cell elements
 * after it, up to the next Row, go into that current layer. Text and color cells go through
 * readCell, switches through readFlag and ColorTrans through applyMeasure. registerHandlers pairs
 * the same element names with handler names.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Layer loader
 */
class LayerLoader extends ElementLoaderBase
{
	/**
	 * Current layer that cell elements are stored into; only newLayer sets it, so a Row must come
	 * before the cells it owns.
	 */
	private Layer2 layer;
	private LayerCollection layers;

    /**
     * Initialize LayerLoader.
     * @param node Named node
     * @param layers Layer collection.
     * @param ctx Read context
     */
	public LayerLoader(NamedNode node, LayerCollection layers, ReadContext ctx)
	{
		super(node, ctx);
		this.layers = layers;
	}

    /**
     * Parse layer.
     * @throws Exception
     */
	@Override
	protected void parseContent() throws Exception
	{
		// The holder starts empty and takes the name of each element that readUntil stops at.
		ValueHolder4 holder = new ValueHolder4();
		holder.setValue("");

		// Element names not listed below are passed over with no effect, and the loop ends once
		// readUntil returns false.
		while (attributes.readUntil(holder, "Section"))
		{
			if ("Row".equals(holder.getValue()))
			{
				newLayer();
			}
			else if ("Name".equals(holder.getValue()))
			{
				loadName();
			}
			else if ("Color".equals(holder.getValue()))
			{
				loadColor();
			}
			else if ("Status".equals(holder.getValue()))
			{
				loadStatus();
			}
			else if ("Visible".equals(holder.getValue()))
			{
				loadVisible();
			}
			else if ("Print".equals(holder.getValue()))
			{
				loadPrint();
			}
			else if ("Active".equals(holder.getValue()))
			{
				loadActive();
			}
			else if ("Lock".equals(holder.getValue()))
			{
				loadLock();
			}
			else if ("Snap".equals(holder.getValue()))
			{
				loadSnap();
			}
			else if ("Glue".equals(holder.getValue()))
			{
				loadGlue();
			}
			else if ("NameUniv".equals(holder.getValue()))
			{
				loadNameUniv();
			}
			else if ("ColorTrans".equals(holder.getValue()))
			{
				loadColorTrans();
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		// Handler strings match the public load method names with the first letter capitalized, so
		// renaming a method means changing its string here too.
		getHandlers().add("Row", new ElementHandler[] { new ElementHandler(this, "NewLayer") });
		getHandlers().add("Name", new ElementHandler[] { new ElementHandler(this, "LoadName") });
		getHandlers().add("Color", new ElementHandler[] { new ElementHandler(this, "LoadColor") });
		getHandlers().add("Status", new ElementHandler[] { new ElementHandler(this, "LoadStatus") });
		getHandlers().add("Visible", new ElementHandler[] { new ElementHandler(this, "LoadVisible") });
		getHandlers().add("Print", new ElementHandler[] { new ElementHandler(this, "LoadPrint") });
		getHandlers().add("Active", new ElementHandler[] { new ElementHandler(this, "LoadActive") });
		getHandlers().add("Lock", new ElementHandler[] { new ElementHandler(this, "LoadLock") });
		getHandlers().add("Snap", new ElementHandler[] { new ElementHandler(this, "LoadSnap") });
		getHandlers().add("Glue", new ElementHandler[] { new ElementHandler(this, "LoadGlue") });
		getHandlers().add("NameUniv", new ElementHandler[] { new ElementHandler(this, "LoadNameUniv") });
		getHandlers().add("ColorTrans", new ElementHandler[] { new ElementHandler(this, "LoadColorTrans") });
	}

	/**
	 * Create new layer.
	 */
	public void newLayer()
	{
		layer = new Layer2(getSource());
		// A Row without an IX attribute gets Integer.MIN_VALUE as its index.
		layer.setIX(getAttributes().getIntOrDefault("IX", Integer.MIN_VALUE));
		// The layer is added as soon as its Row is seen, so it is in the collection even when none
		// of its cells follow.
		layers.addLayer(layer);
	}

	/**
	 * Load name of layer.
	 */
	public void loadName()
	{
		// Like every loader below, this writes into the layer from the latest Row, so cells are
		// never shared between layers.
		readCell(layer.getName());
	}

	/**
	 * Load color of layer.
	 */
	public void loadColor()
	{
		readCell(layer.getColor());
	}

	/**
	 * Load status of layer.
	 */
	public void loadStatus()
	{
		readFlag(layer.getStatus());
	}

	/**
	 * Load visible parameter of layer.
	 */
	public void loadVisible()
	{
		readFlag(layer.getVisible());
	}

	/**
	 * Load value of "Print" parameter of layer.
	 */
	public void loadPrint()
	{
		readFlag(layer.getPrint());
	}

	/**
	 * Load value of "Active" parameter of layer.
	 */
	public void loadActive()
	{
		readFlag(layer.getActive());
	}

	/**
	 * Load layer lock parameter.
	 */
	public void loadLock()
	{
		readFlag(layer.getLock());
	}

	/**
	 * Load layer snap parameter.
	 */
	public void loadSnap()
	{
		readFlag(layer.getSnap());
	}

	/**
	 * Load layer glue parameter.
	 */
	public void loadGlue()
	{
		readFlag(layer.getGlue());
	}

	/**
	 * Load universal name parameter of layer.
	 */
	public void loadNameUniv()
	{
		readCell(layer.getNameUniv());
	}

	/**
	 * Load transparency
	 */
	public void loadColorTrans()
	{
		// Unlike the other cells, transparency is read through applyMeasure rather than readCell
		// or readFlag.
		applyMeasure(layer.getColorTrans());
	}
}
