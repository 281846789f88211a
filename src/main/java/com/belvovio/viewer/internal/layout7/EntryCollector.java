/*
 * Gathers named bookmark nodes from range 1 of a field that has a separator and later inserts some
 * of them outside the field. The constructor scans once: each entry starts in state 0 and is
 * classed by the next content node after it, becoming 1 before the range's first content, 2 after
 * it, or 3 when no content follows. Equal-keyed pairs of state-2 entries are then dropped.
 * commitChanges, called afterwards, inserts state-2 and state-3 entries before the paragraph
 * format node and state-1 entries after the separator, skipping names that repeat among the
 * range's type 9 and 10 nodes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.engine.words.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class EntryCollector {
    private ArrayList<CollectedEntry> entries = new ArrayList<>();
    /**
     * Stays true until the first content node, deciding whether pending entries get state 1 or 2.
     */
    private boolean inLeadingPhase = true;
    private Field2 document;

    EntryCollector(Field2 document) {
        this.document = document;
        this.collectEntries();
    }

    private void collectEntries() {
        if (this.document.hasSeparatorNode()) {
            ContentRange2 range = this.document.getRange(1);
            NodeCursor cursor = new NodeCursor(range);

            while(cursor.moveNext(true, true)) {
                // Both checks run before addEntry, so an entry is classed only by later nodes; on
                // the first content node the pending entries already became 1, so markLaterContent
                // finds none in state 0.
                this.markFirstContent(cursor.getCurrent());
                this.markLaterContent(cursor.getCurrent());
                this.addEntry(cursor.getCurrent());
            }

            // Entries still in state 0 have no content node after them.
            this.setStateAll(3);

            this.removePairs();
        }
    }

    final void commitChanges() {
        NodeArrayList repeatedKeys = this.findRepeatedKeys();

        int i;
        CollectedEntry entry;
        // Forward order with insertBefore keeps the entries in their original order ahead of the
        // paragraph format node.
        for(i = 0; i < this.entries.size(); ++i) {
            entry = this.entries.get(i);
            if (!repeatedKeys.contains(entry.getKey()) && (entry.getState() == 2 || entry.getState() == 3)) {
                this.document.getParagraphFormat().getParentNode().insertBefore(entry.getNode(), this.document.getParagraphFormat());
            }
        }

        // Each insertAfter lands directly after the separator, so going backward keeps order: for
        // e1, e2, inserting e2 then e1 yields separator, e1, e2.
        for(i = this.entries.size() - 1; i >= 0; --i) {
            entry = this.entries.get(i);
            if (!repeatedKeys.contains(entry.getKey()) && entry.getState() == 1) {
                this.document.getSeparator().getParentNode().insertAfter(entry.getNode(), this.document.getSeparator());
            }
        }

    }

    private void addEntry(Element4 node) {
        if (NodeHelper.isBookmarkNode(node)) {
            // Only the exact, case-sensitive name "_GoBack" is skipped.
            if (!"_GoBack".equals(((NamedItem)node).getName())) {
                this.entries.add(new CollectedEntry(node));
            }
        }
    }

    private void markFirstContent(Element4 node) {
        if (this.inLeadingPhase) {
            if (!NodeHelper.isNonContentType(node.getNodeType())) {
                this.inLeadingPhase = false;
                this.setStateAll(1);
            }
        }
    }

    private void markLaterContent(Element4 node) {
        if (!this.inLeadingPhase) {
            if (!NodeHelper.isNonContentType(node.getNodeType())) {
                this.setStateAll(2);
            }
        }
    }

    private void setStateAll(int state) {
        Iterator iterator = this.entries.iterator();

        while(iterator.hasNext()) {
            CollectedEntry entry;
            if ((entry = (CollectedEntry)iterator.next()).getState() == 0) {
                entry.setState(state);
            }
        }

    }

    private void removePairs() {
        ArrayList pending = new ArrayList();

        // Going backward, a match in pending always sits above index i, so removing it and the
        // entry leaves unvisited indices intact. With three state-2 entries keyed "a", the last
        // waits, the middle pairs with it, both go, and the first stays.
        for(int i = this.entries.size() - 1; i >= 0; --i) {
            CollectedEntry entry;
            if ((entry = this.entries.get(i)).getState() == 2) {
                CollectedEntry match;
                if ((match = findEntry(entry.getKey(), pending)) == null) {
                    ListUtil.add(pending, entry);
                } else {
                    pending.remove(match);
                    this.entries.remove(match);
                    this.entries.remove(entry);
                }
            }
        }

    }

    /**
     * A normalized key seen a second time leaves seenKeys and the second node's raw name is
     * recorded, so names "x", "x", "x" give ["x"] and the third starts a new pair.
     */
    private NodeArrayList<String> findRepeatedKeys() {
        ContentRange2 range = this.document.getRange(1);
        ArrayList nodes = NodeFinder.findNodes(range, 9, 10);
        NodeArrayList seenKeys = new NodeArrayList();
        NodeArrayList repeatedNames = new NodeArrayList();

        for (Element4 node : (ArrayList<Element4>) nodes) {
            String name = ((NamedItem)node).getName();
            String key = StringUtil.normalize(name);
            if (seenKeys.contains(key)) {
                seenKeys.remove(key);
                repeatedNames.add(name);
                continue;
            }
            seenKeys.add(key);
        }

        return repeatedNames;
    }

    /**
     * Returns the first candidate whose key matches under StringUtil.areEqual, or null when none
     * does.
     */
    private static CollectedEntry findEntry(String key, Iterable<CollectedEntry> candidates) {
        Iterator iterator = candidates.iterator();

        CollectedEntry entry;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
        } while(!StringUtil.areEqual((entry = (CollectedEntry)iterator.next()).getKey(), key));

        return entry;
    }

    static final class CollectedEntry {
        private Element4 node;
        private String key;
        private int state;

        CollectedEntry(Element4 node) {
            this.node = node;
            this.state = 0;
            this.key = ((NamedItem)node).getName();
        }

        final Element4 getNode() {
            return this.node;
        }

        final String getKey() {
            return this.key;
        }

        final int getState() {
            return this.state;
        }

        final void setState(int state) {
            this.state = state;
        }
    }
}
