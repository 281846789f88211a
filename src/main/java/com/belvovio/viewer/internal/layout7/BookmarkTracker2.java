/*
 * Tracks bookmark names while a document is built at a builder cursor, and places bookmark start
 * and end nodes. Names pass through StringUtil.normalize before set lookups, and isReserved keeps
 * one name from being placed twice across three paths: the direct insertStart/insertEnd path, the
 * paired createStart/createEnd path, and the deferred entries kept in BookmarkRegistry. begin must
 * run first, because it stores the builder and the flusher that every later call uses. The
 * hyperlink targets gathered by registerName decide in finish which deferred entries become
 * bookmarks and which createStart bookmarks are removed, so every registerName call must come
 * before finish.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.StringCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class BookmarkTracker2 {
    /**
     * Holds createStart pairs and deferred entries, keyed by the normalized element id.
     */
    private BookmarkRegistry registry = new BookmarkRegistry();
    /**
     * Names of bookmark starts already in the document when begin ran with exportHeader; these are
     * never placed again.
     */
    private StringCache<String> reservedNames = new StringCache<String>();
    /**
     * Normalized hyperlink targets; finish keeps or builds bookmarks only for these names.
     */
    private StringCache<String> registeredNames = new StringCache<String>();
    /**
     * Normalized names placed by insertStart; insertEnd accepts only these.
     */
    private StringCache<String> insertedNames;
    /**
     * Names whose end came with isEnd set; later insertEnd calls for them are ignored.
     */
    private StringCache<String> endedNames;
    /**
     * The end node placed for each name, keyed by the raw argument in insertEnd and by the
     * normalized id in createEnd and finish.
     */
    private Shading3<com.belvovio.viewer.internal.layout7.SmartArtNode> nodes;
    private DocumentBuilder2 document;
    private BidiRunProcessor progress;

    BookmarkTracker2() {
        insertedNames = new StringCache<String>();
        endedNames = new StringCache<String>();
        nodes = new Shading3<com.belvovio.viewer.internal.layout7.SmartArtNode>();
    }

    final void begin(DocumentBuilder2 builder, BidiRunProcessor flusher, boolean exportHeader) {
        this.document = builder;
        this.progress = flusher;

        if (exportHeader) {
            // The true flag takes descendants at any depth, and each node of type 9 is read as a
            // NamedNode.
            final NodeCollection bookmarkStartCollection = builder.getDocument().getChildNodes(9, true);
            for (Node2 bookmarkStartNode : bookmarkStartCollection) {
                NamedNode sdt = (NamedNode) bookmarkStartNode;
                String name = StringUtil.normalize(sdt.getName());
                reservedNames.add(name);
            }
        }
    }

    final void insertStart(String name, boolean hidden, boolean isEnd) throws Exception {
        if (!StringUtils.isValidName(name)) {
            return;
        }
        String key = StringUtil.normalize(name);
        // isReserved also covers names this method already placed, so a second start for the same
        // name is dropped and the first position stays.
        if (isReserved(key)) {
            return;
        }
        if (isEnd) {
            progress.flush();
        }

        // When the cursor paragraph is empty and the next node is of type 28, the start goes
        // inside that structured document tag, before its last child, instead of at the cursor; a
        // hidden start always goes to the cursor.
        if (!hidden && document.getCursorParagraph().getNextSiblingRaw() != null && !document.getCursorParagraph().hasChildNodes()) {
            if (document.getCursorParagraph().getNextSiblingRaw().getNodeType() == 28) {
                NamedNode bookmarkStart = new NamedNode(document.getDocument(), name);
                StructuredDocumentTag sdt = (StructuredDocumentTag) document.getCursorParagraph().getNextSiblingRaw();
                sdt.insertBefore(bookmarkStart, sdt.getLastChild());
            } else {
                document.insertBookmarkStart(name);
            }
        } else {
            document.insertBookmarkStart(name);
        }
        // The key is recorded only after placement, and from then on insertEnd accepts this name.
        insertedNames.add(key);
    }

    final void insertEnd(String name, boolean hidden, boolean isEnd) throws Exception {
        if (!StringUtils.isValidName(name)) {
            return;
        }
        String key = StringUtil.normalize(name);
        // An end is taken only for a name whose start went in through insertStart and that has not
        // yet been closed with isEnd.
        if (endedNames.contains(key)) {
            return;
        }
        if (!insertedNames.contains(key)) {
            return;
        }

        if (isEnd) {
            progress.flush();
        }
        // Any earlier end for this name is taken out of the tree and the map, so repeated calls
        // move the end forward and only the latest position stays.
        if (nodes.containsKey(name)) {
            nodes.get(name).remove();
            nodes.remove(name);
        }

        SmartArtNode bookmarkEnd;
        // Same placement test as in insertStart, folded into one condition.
        if (!hidden && document.getCursorParagraph().getNextSiblingRaw() != null && !document.getCursorParagraph().hasChildNodes() && document.getCursorParagraph().getNextSiblingRaw().getNodeType() == 28) {
            bookmarkEnd = new SmartArtNode(document.getDocument(), name);
            StructuredDocumentTag sdt = (StructuredDocumentTag) document.getCursorParagraph().getNextSiblingRaw();
            sdt.insertBefore(bookmarkEnd, sdt.getLastChild());
        } else {
            bookmarkEnd = document.insertBookmarkEnd(name);
        }
        nodes.put(name, bookmarkEnd);

        // Only an isEnd call closes the name; without it, a later insertEnd can still move the
        // end.
        if (isEnd) {
            endedNames.add(key);
        }
    }

    /**
     * Places a start at the cursor and pairs it with a detached end of the same name, stored in
     * the registry; createEnd later puts that end in place, and finish removes the pair unless
     * registerName saw the name.
     */
    final NamedNode createStart(TableStyleOptions element) {
        String name = readId(element);
        if (!StringUtils.isValidName(name)) {
            return null;
        }

        if (isReserved(name)) {
            return null;
        }

        NamedNode bookmarkStart = document.insertBookmarkStart(name);
        // This end has no parent until createEnd inserts it, and createEnd uses that to detect a
        // second call.
        SmartArtNode bookmarkEnd = new SmartArtNode(document.getDocument());
        bookmarkEnd.setName(name);
        Bookmark bookmark = new Bookmark(bookmarkStart, bookmarkEnd);

        registry.putStart(name, bookmark);
        return bookmarkStart;
    }

    final SmartArtNode createEnd(TableStyleOptions element) throws Exception {
        String name = readId(element);
        if (!StringUtils.isValidName(name)) {
            return null;
        }

        Bookmark bookmark = registry.getStart(name);
        if (bookmark == null) {
            return null;
        }
        // An end with a parent was already inserted by an earlier call, so only the first call
        // places it and any later call returns null.
        if (bookmark.getEnd().getParentNode() != null) {
            return null;
        }

        document.insertNode(bookmark.getEnd());
        nodes.put(name, bookmark.getEnd());
        return bookmark.getEnd();
    }

    /**
     * Files a deferred entry whose start is the cursor paragraph and whose end stays null until
     * ensureEndNode; nothing enters the tree before finish.
     */
    final void addStartNode(HtmlElement element) {
        String name = readId(element);
        if (!StringUtils.isValidName(name)) {
            return;
        }

        if (isReserved(name)) {
            return;
        }

        BookmarkEntry entry = new BookmarkEntry();
        entry.setStartNode(document.getCursorParagraph());
        registry.putEnd(name, document.getCursorParagraph(), entry);
    }

    final void attachStyle(HtmlElement element, FieldBegin fieldStart) {
        // Runs before the id checks, so entries filed under the cursor paragraph are re-pointed to
        // fieldStart even when this element's id is invalid or reserved.
        registry.moveOwner(document.getCursorParagraph(), fieldStart);

        String name = readId(element);
        if (!StringUtils.isValidName(name)) {
            return;
        }

        if (isReserved(name)) {
            return;
        }

        // This entry starts and ends at fieldStart, but it is filed under the cursor paragraph
        // rather than under fieldStart.
        BookmarkEntry entry = new BookmarkEntry();
        entry.setStartNode(fieldStart);
        entry.setEndNode(fieldStart);
        registry.putEnd(name, document.getCursorParagraph(), entry);
    }

    /**
     * Same steps as addStartNode.
     */
    final void addMarkNode(HtmlElement element) {
        String name = readId(element);
        if (!StringUtils.isValidName(name)) {
            return;
        }

        if (isReserved(name)) {
            return;
        }

        BookmarkEntry entry = new BookmarkEntry();
        entry.setStartNode(document.getCursorParagraph());
        registry.putEnd(name, document.getCursorParagraph(), entry);
    }

    final void ensureEndNode(HtmlElement element) {
        String name = readId(element);
        if (!StringUtils.isValidName(name)) {
            return;
        }

        BookmarkEntry entry = registry.getEnd(name);
        if (entry == null) {
            return;
        }

        // Only the first call sets the end; later calls for the same name keep it.
        if (entry.getEndNode() == null) {
            entry.setEndNode(document.getCursorParagraph());
        }
    }

    /**
     * Turns deferred entries into bookmarks in the order they were filed, then prunes createStart
     * bookmarks; both passes act only on names that a hyperlink targets.
     */
    final void finish() throws Exception {
        ArrayList<String> endNames = registry.getOrder();
        for (String name : endNames) {
            if (!registeredNames.contains(name)) {
                continue;
            }
            BookmarkEntry entry = registry.getEnd(name);
            if (entry == null) {
                continue;
            }

            final CompositeNode parentNode = entry.getStartNode().getParentNode();

            NamedNode bookmarkStart = new NamedNode(document.getDocument(), name);
            SmartArtNode bookmarkEnd = new SmartArtNode(document.getDocument(), name);

            // With an end node, the bookmark runs from just after the start node to just before
            // the end node, which may have another parent; without one, both markers go ahead of
            // the start node, end first and then start.
            if (entry.getEndNode() != null) {
                parentNode.insertAfter(bookmarkStart, entry.getStartNode());
                entry.getEndNode().getParentNode().insertBefore(bookmarkEnd, entry.getEndNode());
            } else {
                parentNode.insertBefore(bookmarkStart, entry.getStartNode());
                parentNode.insertBefore(bookmarkEnd, bookmarkStart);
            }
            nodes.put(name, bookmarkEnd);
        }

        // createStart bookmarks that no hyperlink targets are removed from the tree, and their
        // entries in nodes are dropped under the bookmark's own name.
        final Shading3<Bookmark>.EntryIterator enumerator = registry.startIterator();
        while (enumerator.moveNext()) {
            if (registeredNames.contains(enumerator.getKey())) {
                continue;
            }
            if (enumerator.getValue() == null) {
                continue;
            }

            enumerator.getValue().remove();
            nodes.remove(enumerator.getValue().getName());
        }
    }

    final void registerName(String value) {
        // Only values that HyperlinkUtil.isField accepts add a target; anything else is ignored.
        if (HyperlinkUtil.isField(value)) {
            final String target = StringUtil.normalize(HyperlinkUtil.extractTarget(value));
            if (!registeredNames.contains(target)) {
                registeredNames.add(target);
            }
        }
    }

    final boolean hasName(String name) {
        return insertedNames.contains(StringUtil.normalize(name));
    }

    /**
     * Returns the live map, so changes a caller makes are seen by this tracker.
     */
    final Shading3<SmartArtNode> getNodes() {
        return nodes;
    }

    private boolean isReserved(String name) {
        // Normalizes again, so callers may pass raw or normalized names.
        String check = StringUtil.normalize(name);
        return registry.containsName(check) || reservedNames.contains(check) || insertedNames.contains(check);
    }

    private static String readId(TableStyleOptions element) {
        String name = element.getAttribute("id");
        // A missing id attribute becomes an empty string, which then goes to isValidName.
        return name != null ? StringUtil.normalize(name) : "";
    }

    /**
     * Keeps createStart pairs in startNodes and deferred entries in endNodes; order records each
     * putEnd name in sequence, and namesByOwner lists names by the node they were filed under so
     * that moveOwner can re-point them.
     */
    static final class BookmarkRegistry {
        private Shading3<Bookmark> startNodes = new Shading3<Bookmark>();
        private Shading3<BookmarkEntry> endNodes = new Shading3<BookmarkEntry>();
        private ArrayList<String> order = new ArrayList<String>();
        private HashMap<Node2, ArrayList<String>> namesByOwner = new HashMap<Node2, ArrayList<String>>();

        final void putStart(String name, Bookmark bookmark) {
            StringUtil.sameName(name, StringUtil.normalize(name));
            startNodes.containsKey(name);
            // Replaces any earlier bookmark under the same name.
            startNodes.put(name, bookmark);
        }

        final Bookmark getStart(String name) {
            return startNodes.get(name);
        }

        final void putEnd(String name, Node2 owner, BookmarkEntry entry) {
            StringUtil.sameName(name, StringUtil.normalize(name));
            endNodes.containsKey(name);
            endNodes.put(name, entry);
            ListUtil.addItem(order, name);

            ValueHolder<ArrayList<String>> holder = new ValueHolder<ArrayList<String>>(null);
            boolean added = false;
            // tryGet fills the holder when the owner already has a list; otherwise a new list is
            // stored first, and the name is then appended.
            if (!ArchiveUtil.tryGet(namesByOwner, owner, holder)) {
                added = true;
            }
            ArrayList<String> items = holder.get();
            if (added) {
                items = new ArrayList<String>();
                ArchiveUtil.put(namesByOwner, owner, items);
            }
            ListUtil.addItem(items, name);
        }

        final BookmarkEntry getEnd(String name) {
            return endNodes.get(name);
        }

        final ArrayList<String> getOrder() {
            return order;
        }

        final Shading3<Bookmark>.EntryIterator startIterator() {
            return startNodes.iterator();
        }

        final boolean containsName(String name) {
            StringUtil.sameName(name, StringUtil.normalize(name));
            // True when either map knows the name.
            return startNodes.containsKey(name) || endNodes.containsKey(name);
        }

        final void moveOwner(Node2 former, Node2 owner) {
            ValueHolder<ArrayList<String>> holder = new ValueHolder<ArrayList<String>>(null);
            boolean found = ArchiveUtil.tryGet(namesByOwner, former, holder);
            ArrayList<String> items = holder.get();
            if (!found) {
                return;
            }
            // The list is re-keyed, replacing any list the new owner already held, and each listed
            // entry that still exists gets the new owner as its start node.
            ArchiveUtil.remove(namesByOwner, former);
            namesByOwner.put(owner, items);

            for (String item : items) {
                final BookmarkEntry end = getEnd(item);
                if (end != null) {
                    end.setStartNode(owner);
                }
            }
        }
    }

    /**
     * Start and end nodes of a deferred bookmark; a null end makes finish place both markers at
     * the start node.
     */
    static final class BookmarkEntry {
        private Node2 startNode;
        private Node2 endNode;

        private BookmarkEntry() {
        }

        final Node2 getStartNode() {
            return startNode;
        }

        final void setStartNode(Node2 value) {
            startNode = value;
        }

        final Node2 getEndNode() {
            return endNode;
        }

        final void setEndNode(Node2 value) {
            endNode = value;
        }
    }
}
