package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.GroupRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/**
 * Produces a GroupRecord that lists only this page.
 */
class ItemListBuilder implements LayoutCommand
{
	private final Page2 sourcePage;
	private final ObjectId styles;
	private final ElementFactory2 builderFactory;

	/**
	   Initializes a new instance of the {@link ItemListBuilder} class.
	   
	   @param sourcePage      The source page.
	   @param styles          The style map.
	   @param builderFactory  The builder factory.
	*/
	public ItemListBuilder(Page2 sourcePage, ObjectId styles, ElementFactory2 builderFactory)
	{
		this.sourcePage = sourcePage;
		this.styles = styles;
		this.builderFactory = builderFactory;
	}

	/**
	   Builds the order node.
	   
	   @return The order node.
	*/
	public GroupRecord buildList()
	{
		GroupRecord list = new GroupRecord(this.styles);
		// Adds exactly one entry, the page's node id, so a page never lists its children here.
		list.getChildren().addItem(this.sourcePage.getNodeId());

		return list;
	}

	// Interface Methods
	@Override
	public Object build()
	{
		return buildList();
	}
}
