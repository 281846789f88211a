/*
 * Splits a range of the document's pages into runs of consecutive pages. Each run is turned into
 * one element of a new block record keyed by the document's node id. Pages are visited in order, a
 * group ends just before a page whose orientation byte is 1, and each group is handed to a
 * converter from the factory.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.BlockRecord;

class ParagraphGroupConverter implements HyperlinkField {
    private final Document document;
    private final ElementFactory2 nodeConverter;
    private final Range range;

    public ParagraphGroupConverter(Document paragraphs, ElementFactory2 nodeConverter, Range range) {
        this.document = paragraphs;
        this.nodeConverter = nodeConverter;
        this.range = range;
    }

    public final Range getRange() {
        return range;
    }

    public BlockRecord convertGroups() {
        BlockRecord BlockRecord = new BlockRecord(document.getNodeId());
        BlockRecord.setClipPath(document.getNotebookManagementEntityGuid());
        BlockRecord.setOffset(document.getCreationTimeInternal());

        List<Page2> sourcePages = new List<>(document);
        List<List<Page2>> groups = new List<List<Page2>>();
        List<Page2> currentGroup = null;

        // Stops at the end of the pages or after count pages. Comparing i - start with count
        // avoids the overflow that start + count would hit when count is Integer.MAX_VALUE, as in
        // a default Range. A start past the end adds no elements.
        for (int i = getRange().getStart(); i < sourcePages.size() && i - getRange().getStart() < getRange().getCount(); i++) {
            Page2 page = sourcePages.get(i);
            // A page whose orientation value is 1 opens a new group.
            if ((page.getOrientation() & 0xFF) == 1 || currentGroup == null) {
                currentGroup = new List<Page2>();
                groups.addItem(currentGroup);
            }
            currentGroup.addItem(page);
        }
        for (IGenericEnumerable<Page2> setGroup : groups) {
            HyperlinkField converter = nodeConverter.createGroupConverter(document, setGroup);
            ((IGenericList) BlockRecord.getElements()).addItem(converter.toResult());
        }
        return BlockRecord;
    }

    @Override
    public Object toResult() {
        return convertGroups();
    }
}
