/*
 * Turns a window of document pages into page records for a NodeRegistry. For each page in the
 * ListPosition range, it resolves the page id and creates fresh ids inside one context begin/end
 * pair. It then builds style, property and group records owned by that page, plus a shape, and
 * registers them as a single Section.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.GroupRecord;
import com.belvovio.viewer.internal.layout4.internal.records2.NodeRegistry;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.Section;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

/**
 Executes paged output of the pages within the given position range.
 */
class ListElementIterator extends LayoutCommandBase
{
    public ListElementIterator(Document document, ElementFactory2 factory, ListPosition range)
    {
        super(document, factory, range);
    }

    public final ListPosition getPosition()
    {
        return (ListPosition)super.getRange();
    }

    @Override
    protected void layoutNodes(NodeRegistry nodes)
    {
        List pages = new List<>(getDocument());

        // The loop stops at whichever comes first, the end of the document or count pages. For
        // example start 2, count 3 and 4 pages visit only pages 2 and 3.
        for (int i = getPosition().getStart(); i < pages.size() && i - getPosition().getStart() < getPosition().getCount(); i++)
        {
            Page2 dp = (Page2)pages.get(i);
            // Id resolution and creation for one page are grouped between begin and end on the
            // context.
            getContext().begin();
            ObjectId pageId = getContext().resolveId(dp.getNodeId());
            ObjectId styleId = ObjectId.createNew();
            ObjectId propertiesId = ObjectId.createNew();
            ObjectId groupId = ObjectId.createNew();
            getContext().end();

            StyleRecord2 styleRecord = (StyleRecord2)getContext().createStyle(dp, styleId).build();
            // The style, properties and group each point back to the resolved page id, tying them
            // to this page.
            styleRecord.setParent(pageId);

            PropertyContainer properties = (PropertyContainer)getContext().createProperties(dp, propertiesId).build();
            properties.setOwner(pageId);

            GroupRecord group = (GroupRecord)getContext().createGroup(dp, groupId).build();
            group.setParent(pageId);

            // Pages at or after the range's first index get true. With first 3, page 2 gets false
            // and page 3 gets true.
            boolean firstPageNumber = (i >= getPosition().getFirst());
            ShapeRecord2 shape = (ShapeRecord2)getContext().createShape(dp, firstPageNumber).build();

            List page = new List<>(1);
            page.addItem(new Section(pageId, ObjectId.createNew(), group, styleRecord, properties, shape, true));

            // Each page is registered under its own id with a one-item list holding its Section.
            nodes.addPageItem(pageId, page);
        }
    }

    @Override
    public PageRange getRange()
    {
        // Narrows the inherited range to ListPosition so callers get the first index as well.
        return this.getPosition();
    }
}
