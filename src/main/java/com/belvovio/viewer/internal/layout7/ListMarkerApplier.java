/*
 * Moves named items found in a field's range into the paragraphs before the field separator, and
 * later detaches them. findTargets collects the matching items with their paragraph distance from
 * the range start. applyTargets inserts each item into the paragraph that far back from the
 * separator's paragraph and records it, and removeTargets takes every recorded node out again. The
 * three calls are expected in that order. Names added with addName form the filter for all fields
 * handled by one instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class ListMarkerApplier
{
    /**
     * findTargets clears this first, so a field of another type leaves it null and applyTargets
     * then does nothing.
     */
    private IndexedNode[] targets;
    private ArrayList<String> names;
    /**
     * Every node applyTargets moved, kept across fields so removeTargets can detach all of them.
     */
    private ArrayList<Node2> nodes;
    
    ListMarkerApplier() {
        this.names = new ArrayList<String>();
        this.nodes = new ArrayList<Node2>();
    }
    
    final void addName(final String value) {
        ListUtil.add(this.names, value);
    }
    
    /**
     * Only fields of type 13 are searched, over a range from the separator to the paragraph
     * format.
     */
    final void findTargets(final Field2 fld) {
        this.targets = null;
        if (fld.getType() != 13) {
            return;
        }
        final ContentRange2 range = new ContentRange2(fld.getSeparator(), fld.getParagraphFormat());
        this.targets = ListItemCollector.collectTargets(range, this.names);
    }
    
    /**
     * Absent or empty targets leave the field untouched; otherwise the field result is set to
     * false before any node moves.
     */
    final void applyTargets(final Field2 fld) {
        if (this.targets == null || this.targets.length == 0) {
            return;
        }
        fld.setResult(false);
        final Paragraph2 paragraph = (Paragraph2)fld.getSeparator().getAncestorByType(8);
        // Walks the targets from last to first.
        int i = this.targets.length - 1;
        while (i >= 0) {
            final IndexedNode entry = this.targets[i];
            final Paragraph2 target = ancestorAt(paragraph, entry.getDepth());
            final Node2 nodeMoved = entry.getNode();
            // Inside the separator's own paragraph the node goes before the separator; in an
            // earlier paragraph the reference node is null.
            target.insertBefore(nodeMoved, (target == paragraph) ? fld.getSeparator() : null);
            ListUtil.add(this.nodes, nodeMoved);
            --i;
        }
    }
    
    final void removeTargets() {
        for (final Node2 nd : this.nodes) {
            // Skips nodes that are already detached.
            if (nd.getParentNode() != null) {
                nd.remove();
            }
        }
    }
    
    /**
     * Steps back index paragraphs through getPreviousNonComposite and stops early at a paragraph
     * with no predecessor. Index 2 gives the paragraph two before; index 0 gives the paragraph
     * itself.
     */
    private static Paragraph2 ancestorAt(final Paragraph2 paragraph, final int index) {
        int i = 0;
        Paragraph2 para = paragraph;
        while (i < index && para.getPreviousNonComposite() != null) {
            para = (Paragraph2)para.getPreviousNonComposite();
            ++i;
        }
        return para;
    }
    
    /**
     * Pairs a moved node with how many paragraphs back it lay from the range's first paragraph.
     */
    static final class IndexedNode
    {
        private Node2 node;
        private int depth;
        
        public IndexedNode(final Node2 node, final int depth) {
            this.node = node;
            this.depth = depth;
        }
        
        final Node2 getNode() {
            return this.node;
        }
        
        final int getDepth() {
            return this.depth;
        }
    }
    
    static final class ListItemCollector extends NodeWalker
    {
        private ArrayList<String> acceptedNames;
        private ArrayList<Integer> depths;
        private Paragraph2 anchor;
        
        /**
         * Pairs the i-th collected node with the i-th recorded depth; accept records a depth only
         * when it accepts an item.
         */
        static IndexedNode[] collectTargets(final ContentRange2 range, final ArrayList<String> values) {
            final ListItemCollector collector = new ListItemCollector(range, values);
            final ArrayList<Node2> nodes = collector.collectNodes();
            final int nodeCount = nodes.size();
            final int levelCount = collector.depths.size();
            final IndexedNode[] result = new IndexedNode[nodes.size()];
            for (int i = 0; i < result.length; ++i) {
                final Node2 node = nodes.get(i);
                final int depth = collector.depths.get(i);
                result[i] = new IndexedNode(node, depth);
            }
            return result;
        }
        
        private ListItemCollector(final ContentRange2 range, final ArrayList<String> values) {
            super(range, 9, 10);
            this.depths = new ArrayList<Integer>();
            this.acceptedNames = values;
            // Paragraph holding the range start; accept counts depths back to it.
            this.anchor = (Paragraph2)range.getBounds().getStartNode().getAncestorByType(8);
        }
        
        @Override
        protected final boolean accept() {
            final NamedItem item = (NamedItem)this.getCurrent();
            // Skips items whose name was not added through addName.
            if (this.acceptedNames.indexOf(item.getName()) == -1) {
                return false;
            }
            final Paragraph2 paragraph = (Paragraph2)this.getCurrent().getAncestorByType(8);
            // The sibling walk below reaches the anchor only from a paragraph under the anchor's
            // parent, so an item elsewhere (e.g. in a table cell) is not taken.
            if (anchor.getParentNode() != paragraph.getParentNode()) {
                return false;
            }
            // Counts how many paragraphs back from the current one the anchor paragraph lies.
            int depth = 0;
            Paragraph2 cursor;
            for (cursor = paragraph; cursor != anchor; cursor = (Paragraph2)cursor.getPreviousSiblingOfType(8)) {
                ++depth;
            }
            ListUtil.add(this.depths, depth);
            return true;
        }
    }
}
