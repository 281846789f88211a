/*
 * Exposes the bookmark nodes under a node as a read-only sequence of Bookmark cursors. The
 * constructor fetches the node list once for composite nodes and uses a shared default collection
 * otherwise. Lookups walk that list comparing names with StringUtils.areEqual, and the iterator
 * wraps the list's iterator, turning each NamedNode into a new cursor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

public class BookmarkCollection implements Iterable<Bookmark> {
    private NodeCollection items;

    BookmarkCollection(Node2 node) {
        if (node.isComposite()) {
            // Only composite nodes can supply a child list; any other node gets the shared default
            // collection instead.
            items = ((CompositeNode) node).createNodeList(9, true);
        } else {
            items = DefaultSettingsHolder.defaultSettings;
        }
    }

    public int getCount() {
        return items.getCount();
    }

    /**
     * Returns a new cursor for the first bookmark whose name matches, or null when none matches.
     */
    public Bookmark findBookmark(String bookmarkName) {
        ArchiveUtil.checkArgument(bookmarkName, "bookmarkName");
        for (NamedNode namedNode : (NodeCollection<NamedNode>) items) {
            if (StringUtils.areEqual(bookmarkName, namedNode.getName())) {
                return namedNode.newCursor();
            }
        }
        return null;
    }

    /**
     * Counts every item in iteration order, so the result is the position of the first match; it
     * returns -1 when none matches.
     */
    final int indexOfBookmark(String bookmarkName) {
        int i = 0;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            if (StringUtils.areEqual(bookmarkName, ((NamedNode) it.next()).getName())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public Iterator<Bookmark> iterator() {
        return new BookmarkIterator(items);
    }

    /**
     * Read-only adapter: remove always throws, and next builds a new cursor from the underlying
     * node each time.
     */
    static final class BookmarkIterator implements Iterator {
        private Iterator<Node2> source;

        BookmarkIterator(NodeCollection collection) {
            source = collection.iterator();
        }

        private Bookmark nextBookmark() {
            NamedNode namedNode = null;
            // A null entry from the source yields null rather than a cursor.
            if ((namedNode = (NamedNode) source.next()) != null) {
                return namedNode.newCursor();
            }
            return null;
        }

        public final boolean hasNext() {
            return source.hasNext();
        }

        public final void remove() {
            throw new UnsupportedOperationException();
        }

        public final Object next() {
            return nextBookmark();
        }
    }
}
