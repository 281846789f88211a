/*
 * Gathers the page areas and content areas of a page set and records layout boxes against the
 * content area at contentIndex. The constructor runs both selections and opens a depth-0
 * ParseState group for the page area at pageIndex, so groups starts with one entry. Each addArea
 * call then appends to that group's items.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Represents an object that supports mapping of flowing content areas to pageAreas.
 */
class AreaTracker {
    private ItemList pageAreas;
    private int pageIndex = 0;

    private ItemList contentAreas;
    private int contentIndex;

    private GenericList<ParseState> groups = new GenericList<ParseState>();
    private ParseState currentGroup;

    /**
     * Initializes a new instance of the AreaTracker class.
     */
    AreaTracker(PageSetElement pageSet) {
        // StringHelper.format fills {0}, so this selector becomes "#pageArea[*]" and the next one
        // "..#contentArea[*]".
        pageAreas = pageSet.selectAll(StringHelper.format("#{0}[*]", new Object[]{"pageArea"}));
        contentAreas = pageSet.selectAll(StringHelper.format("..#{0}[*]", new Object[]{"contentArea"}));

        currentGroup = new ParseState((PageAreaElement) pageAreas.getItemAt(pageIndex));
        currentGroup.setDepth(0);
        groups.addItem(currentGroup);
    }

    ContentAreaField getContentArea() {
        return (ContentAreaField) contentAreas.getItemAt(contentIndex);
    }

    /**
     * The box is paired with whatever getContentArea returns at the time of the call, and the pair
     * goes into the current group's items in call order.
     */
    void addArea(LayoutBox parms) {
        currentGroup.getItems().addItem(new AreaItem(getContentArea(), parms));
    }
}
