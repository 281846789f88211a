/*
 * Writes bookmark start and end nodes as ODF text:bookmark-start and text:bookmark-end empty
 * elements through the exporter's content writer. visitStart and visitEnd write a node at once
 * when its revision level is 6, and otherwise queue it in pending until flushPending writes the
 * queue in visit order. Nodes seen while text is suppressed in section mode go to the exporter's
 * pending-node list, and the write methods check that list to pair a start with an end. A bookmark
 * that runs between two different tables is written as a start followed at once by an end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class BookmarkXmlWriter {
    private OdtDocumentExporter output;
    private ArrayList<Node2> pending = new ArrayList<Node2>();

    BookmarkXmlWriter(OdtDocumentExporter output) {
        this.output = output;
    }

    final int visitStart(NamedNode node) throws Exception {
        // shouldTrack implies isSkipped, since both depend on section mode, so a tracked node is
        // recorded but never written here.
        if (shouldTrack()) {
            output.getPendingNodes().add(node);
        }

        if (isSkipped(node)) {
            return 0;
        }

        // Queued nodes wait for flushPending.
        if (node.getRevisionLevel() == 6) {
            writeStartBookmark(node);
        } else {
            ListUtil.addItem(pending, node);
        }
        return 0;
    }

    private void writeStartBookmark(NamedNode node) throws Exception {
        final String name = node.getName();
        if (isStartValid(node)) {
            writeBookmarkElement("text:bookmark-start", name);

            final SmartArtNode bookmarkEnd = node.newCursor().getEnd();
            // The end is written right after the start when a tracked end of this name exists or
            // when isEndValid rejects the end; otherwise visitEnd writes it later.
            if (hasEndBookmark(node.getName()) || !isEndValid(bookmarkEnd)) {
                writeBookmarkElement("text:bookmark-end", name);
            }
        } else {
            // Start and end lie in paragraphs of two different tables, so the bookmark shrinks to
            // a point at the start.
            writeBookmarkElement("text:bookmark-start", name);
            writeBookmarkElement("text:bookmark-end", name);
        }
    }

    final int visitEnd(SmartArtNode node) {
        if (shouldTrack()) {
            output.getPendingNodes().add(node);
        }

        if (isSkipped(node)) {
            return 0;
        }

        // An end rejected here was already written by writeStartBookmark.
        if (!isEndValid(node)) {
            return 0;
        }

        if (node.getRevisionLevel() == 6) {
            writeEndBookmark(node);
        } else {
            ListUtil.addItem(pending, node);
        }
        return 0;
    }

    private void writeEndBookmark(SmartArtNode node) {
        // A tracked start of this name was recorded but never written, so a start is written
        // before the end.
        if (hasStartBookmark(node.getName())) {
            writeBookmarkElement("text:bookmark-start", node.getName());
        }
        writeBookmarkElement("text:bookmark-end", node.getName());
    }

    final void flushPending() throws Exception {
        for (Node2 node : pending) {
            // Type 9 nodes are starts and type 10 nodes are ends, matching the casts; any other
            // type in the queue throws.
            switch (node.getNodeType()) {
                case 9:
                    writeStartBookmark((NamedNode) node);
                    break;
                case 10:
                    writeEndBookmark((SmartArtNode) node);
                    break;
                default:
                    throw new IllegalStateException("Unexpected node type.");
            }
        }
        // Clearing the queue means each queued node is written only once.
        pending.clear();
    }

    private void writeBookmarkElement(String name, String id) {
        output.getContentWriter().startElement(name);
        output.getContentWriter().writeAttribute("text:name", id);
        // The raw "/>" closes the tag as an empty element after its single attribute.
        output.getContentWriter().writeRaw("/>");
    }

    private boolean shouldTrack() {
        if (output.isSuppressText() && !output.isInHeaderFooter() && output.isSectionMode()) {
            return true;
        }
        return false;
    }

    private boolean isSkipped(Node2 node) {
        // Any one of these skips the node: export mode 5 or 6, a node outside the first column in
        // main-story mode, suppressed text outside a header or footer, or section mode.
        return output.getExportMode() == 6 || output.getExportMode() == 5 || (!OdtDocumentExporter.isFirstColumnNode(node) && output.isMainStoryMode()) || (output.isSuppressText() && !output.isInHeaderFooter()) || output.isSectionMode();
    }

    private static boolean isStartValid(NamedNode startNode) throws Exception {
        final Paragraph2 start2 = ArchiveUtil.findAncestor(startNode.newCursor().getEnd().getParentNode(), Paragraph2.class);
        final Paragraph2 end2 = ArchiveUtil.findAncestor(startNode.getParentNode(), Paragraph2.class);

        // Example: a start in a paragraph of table A with its end in table B gives false; if
        // either paragraph is outside a table, or both share one table, the result is true.
        return !(end2 != null && start2 != null && end2.isInTable() && start2.isInTable() && start2.getTableNode() != end2.getTableNode());
    }

    private static boolean isEndValid(SmartArtNode endNode) {
        final Paragraph2 paragraph = ArchiveUtil.findAncestor(endNode.getParentNode(), Paragraph2.class);
        if (paragraph == null || !paragraph.isInTable()) {
            return true;
        }

        // An end inside a table is valid only when that table's bookmark collection knows the
        // name.
        final Bookmark startBookmark = paragraph.getTableNode().getEnumerator().getBookmarks().findBookmark(endNode.getName());
        return startBookmark != null;
    }

    private boolean hasStartBookmark(String name) {
        for (Node2 node : output.getPendingNodes()) {
            final NamedNode bookmark = ArchiveUtil.findAncestor(node, NamedNode.class);
            if (bookmark != null && StringUtil.sameName(bookmark.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasEndBookmark(String name) {
        for (Node2 node : output.getPendingNodes()) {
            final SmartArtNode bookmark = ArchiveUtil.findAncestor(node, SmartArtNode.class);
            if (bookmark != null && StringUtil.sameName(bookmark.getName(), name)) {
                return true;
            }
        }
        return false;
    }
}
