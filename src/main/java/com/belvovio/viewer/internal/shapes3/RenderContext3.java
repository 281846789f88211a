/*
 * Per-slide export state: the viewport, the relationship part being written, metrics taken from
 * the slide, and registries that map items to shape ids and objects to drawing numbers. Ids come
 * from nextId(). registerId moves the counter past any registered id that is not below it, so
 * later allocations start after that id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class RenderContext3 {

    private SlideExportContext viewport;
    private RelationshipOwnerPart page;
    private LayoutNode renderer;

    public final SlideExportContext getViewport() {
        return viewport;
    }

    public final RelationshipOwnerPart getPage() {
        return page;
    }

    public final RelationshipCollection getPageInfo() {
        return page.getRelationships();
    }

    RenderContext3(SlideNode material, SlideExportContext viewport, RelationshipOwnerPart page) {
        this.viewport = viewport;
        this.page = page;
        // material must be a SlideNodeImpl for this cast.
        renderer = ((SlideNodeImpl) material).getMetrics();
    }

    private long nextId = 1;

    /**
     * Returns the current counter and then advances it, so the first call yields 1.
     */
    final long nextId() {
        return nextId++;
    }

    final void registerId(Item item, long id) {
        idByItem.addItem(item, id);
        // ids are compared and advanced as unsigned 32-bit values
        if ((nextId & 0xFFFFFFFFL) <= (id & 0xFFFFFFFFL)) {
            // Starting from nextId 5, id 9 makes it 10, id 3 leaves it at 5, and id 0xFFFFFFFF
            // wraps the counter to 0.
            nextId = ((id & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL;
        }
    }

    private final Dictionary2<Item, Long> idByItem = new Dictionary2<Item, Long>();

    final Dictionary2<Item, Long> getIdByItem() {
        return idByItem;
    }

    private Dictionary2<ObjectItem, Integer> pageNumbers;

    final Dictionary2<ObjectItem, Integer> getPageNumbers() {
        return pageNumbers;
    }

    {
        pageNumbers = new Dictionary2<ObjectItem, Integer>();
    }

    final int registerPageNumber(ObjectItem item) {
        // Numbers come from the viewport's drawing-id counter, not from nextId, so page numbers
        // and shape ids advance independently.
        int nextPageNumber = getViewport().nextDrawingId();
        pageNumbers.addItem(item, nextPageNumber);
        return nextPageNumber;
    }

    private RelationshipOwnerPart currentPage;

    final RelationshipOwnerPart getCurrentPage() {
        return currentPage;
    }

    final void setCurrentPage(RelationshipOwnerPart value) {
        currentPage = value;
    }

    private ItemList<String> textRuns;

    final ItemList<String> getTextRuns() {
        return textRuns;
    }

    {
        textRuns = new ItemList<String>();
    }
}
