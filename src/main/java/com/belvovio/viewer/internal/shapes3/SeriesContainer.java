package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class SeriesContainer
{
	private PresentationOptions parent;

	final PresentationOptions getParent()
	{
		return parent;
	}

	/**
	* The list of series.
	*/
	private ItemList<SeriesItem> items = new ItemList<SeriesItem>();

	private ItemList<SeriesItem> getItems()
	{
		return items;
	}

	/**
	* Creates a series and adds it to the list of series.
	*/
	public final SeriesItem createItem()
	{
		SeriesItem series = new SeriesItem(this);
		getItems().addItem(series);
		return series;
	}
}
