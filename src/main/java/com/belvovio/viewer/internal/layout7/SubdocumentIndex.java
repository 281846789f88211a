/*
 * Indexes one subdocument source's content range, collecting style records by key so findStyle can
 * look them up from field parameters. The constructor walks from the source's start node to its
 * end node and recurses into the list state of text elements. indexItem adds nodes that arrive
 * later. Block info and footnote marks come straight from the source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

final class SubdocumentIndex extends BaseIndex {
    /**
     * Key to style record, filled only for nodes of type 2 that carry a FontStyle2. A later node
     * with an equal key replaces the earlier record.
     */
    private HashMap<FieldPart, FontStyle2> bookmarksByName;
    private FontStyle2 source;
    private BlockInfo rootStyle;

    SubdocumentIndex(FontStyle2 source, IndexContext ctx) {
        super(ctx);
        this.source = source;
        this.bookmarksByName = new HashMap<>();
        this.rootStyle = source.getBlockInfo();
        FontStyle2 start = source.getStart();
        FontStyle2 end = source.getEnd();
        this.indexBookmarks(start.getRoot(), start, end);
    }

    /**
     * Walks siblings on a copied cursor, from start or from the first item when start is null,
     * until the current node is end. Nested walks pass null bounds and so cover the whole nested
     * content.
     */
    private void indexBookmarks(PageBox parent, ElementState2 start, ElementState2 end) {
        LinkedListCursor iterator = parent.getContent().copy();
        if (start != null) {
            iterator.seek(start);
        } else {
            iterator.moveFirst();
        }

        // The stop test compares by identity with end, checked before each node is indexed, so end
        // itself is never indexed.
        for (ElementState2 node = (ElementState2) iterator.getCurrent(); iterator.getCurrent() != end; node = (ElementState2) iterator.getCurrent()) {
            FontStyle2 style;
            if ((style = ArchiveUtil.find(node, FontStyle2.class)) != null && node.getNodeType() == 2) {
                this.bookmarksByName.put(style.getKey(), style);
            }

            ShapeRowWriter listState;
            // Text elements with a list state are searched recursively, so records inside nested
            // content land in the same map.
            if (node instanceof TextElement5 && (listState = node.getListState(false)) != null) {
                this.indexBookmarks(listState, null, null);
            }

            // Running out of siblings also ends the walk, even when end was not reached.
            if (!iterator.moveNext()) {
                break;
            }
        }

        if (end != null) {
            iterator.getCurrent();
        }

    }

    @Override
    final FootnoteMark markFootnote(Footnote note) {
        return this.source.getMarks().createMark(note);
    }

    @Override
    protected final FontStyle2 findStyle(FieldBeginNode parameters) {
        return ArchiveUtil.lookup(this.bookmarksByName, parameters);
    }

    @Override
    protected final BlockInfo getBlockInfo() {
        return this.rootStyle;
    }

    @Override
    protected final boolean hasIndex() {
        return true;
    }

    /**
     * Applies the same rule as the constructor walk, for nodes indexed after construction.
     */
    @Override
    final void indexItem(ElementState2 obj) {
        FontStyle2 style;
        if ((style = ArchiveUtil.find(obj, FontStyle2.class)) != null && obj.getNodeType() == 2) {
            this.bookmarksByName.put(style.getKey(), style);
        }

    }
}
