/*
 * Fills a DocumentLayout with one page item for each document page within the command's range. For
 * each page it obtains ids from the context, builds style, property, group and shape records
 * through the context's commands, and stores them as a single Section keyed by the page id.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.internal.records2.DocumentLayout;
import com.belvovio.viewer.internal.records2.GroupRecord;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.layout4.internal.records2.Section;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord2;

class PageLayoutCollector extends LayoutCommandBase
{
	public PageLayoutCollector(Document document, ElementFactory2 context, PageRangeSpec range)
	{
		super(document, context, range);
	}

	@Override
	protected void layoutNodes(DocumentLayout target)
	{
		List<Page2> pages = new List<Page2>(getDocument());
		// The loop stops at the end of the document or after count pages, whichever comes first.
		// For example, start 2 and count 3 over 10 pages visits 2, 3 and 4, but over 3 pages it
		// visits only 2. A count of Integer.MAX_VALUE covers every page from start onward.
		for (int index = getRange().getStart(); index < pages.size() && index - getRange().getStart() < getRange().getCount(); ++index)
		{
			final Page2 page = (Page2) pages.get_Item(index);
			getContext().begin();
			ObjectId pageId = getContext().mapNodeId(page.getNodeId());
			ObjectId pageStyleId = ObjectId.createNew();
			ObjectId propertyId = ObjectId.createNew();
			ObjectId bookmarkManagerId = ObjectId.createNew();
			getContext().end();
			StyleRecord2 iRecord2 = (StyleRecord2) getContext().styleCommand(page, pageStyleId).execute();
			iRecord2.setParent(pageId);
			PropertyContainer propertyList = (PropertyContainer) getContext().propertyCommand(page, propertyId).execute();
			propertyList.setOwner(pageId);
			GroupRecord iRecord = (GroupRecord) getContext().groupCommand(page, bookmarkManagerId).execute();
			iRecord.setParent(pageId);
			ShapeRecord2 shapeRecord = (ShapeRecord2) getContext().shapeCommand(page, false).execute();
			List<Section> items = new List<Section>(1);
			final Section item = new Section(pageId, ObjectId.createNew(), iRecord, iRecord2, propertyList, shapeRecord, true);
			items.addItem(item);
			target.addPageItem(pageId, items);
		}
	}
}
