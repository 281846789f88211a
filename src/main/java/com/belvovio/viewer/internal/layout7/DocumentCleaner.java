/*
 * Cleans a document model against a working marker set in three stages. The constructor builds a
 * bookmark lookup, takes the markers via copy() and promotes some enclosing composite nodes into
 * the marker lists. run() then removes matched node pairs and removes bookmarks (other than
 * "_GoBack") whose content counts as tracked. Finally it hands the document and the same marker
 * set to NodeRelocator.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Map;

final class DocumentCleaner {
    private DocumentModel document;
    private MarkerElement options;
    private FieldMapBuilder bookmarks;

    private DocumentCleaner(DocumentModel documentModel, MarkerElement markers) {
        document = documentModel;
        bookmarks =  new FieldMapBuilder((Document2) documentModel);
        options = markers.copy();

        // collectLists must run after options is assigned, because it reads and extends the lists
        // held by options. isTracked later relies on those extended lists.
        collectLists();
    }

    static void clean(DocumentModel documentModel, MarkerElement markers) throws Exception
    {
        DocumentCleaner cleaner = new DocumentCleaner(documentModel, markers);
        cleaner.run();
    }

    private void run() throws Exception
    {
        // Removals happen before relocation, so the relocator only walks nodes that survived
        // cleanup.
        cleanUp();

        NodeRelocator relocator = new NodeRelocator(document, options);
        relocator.relocateAll();
    }

    private void cleanUp() throws Exception
    {
        removeStaleEntries();
        removeGoBackBookmarks();
    }

    private void removeStaleEntries()
    {
        MatchCollector collector = new MatchCollector(document, options);
        Map<NamedNode, SmartArtNode> matches = collector.collectMatches();

        // A match with a null value is left alone. Otherwise both the matched node and its key
        // node are removed.
        for (Map.Entry<NamedNode, SmartArtNode> match : matches.entrySet())
        {
            if (match.getValue() != null)
            {
                match.getValue().remove();
                match.getKey().remove();
            }
        }
    }

    /**
     * A node counts here if its node type is 8 or if it implements Formattable.
     */
    static boolean isCommentNode(Node2 node)
    {
        return node.getNodeType() == 8 || node instanceof Formattable; 
    }

    private void removeGoBackBookmarks() throws Exception
    {
        // Each type-9 node is cast to NamedNode, and its name is resolved through the bookmark map
        // built in the constructor. A null lookup result is rejected by isRemovableBookmark.
        NodeCollection nodes = document.createNodeList(9, true);
        
        for (Object node : nodes.toList())
        {
            NamedNode named = ((NamedNode) node);
            if (isNotGoBack(named.getName()))
            {
                Bookmark bookmark = bookmarks.resolveField(named.getName());
                if (isRemovableBookmark(bookmark))
                {
                    bookmark.remove();
                }
            }
        }
    }

    /**
     * True for every name except exactly "_GoBack", including a null name.
     */
    private static boolean isNotGoBack(String s)
    {
        return !"_GoBack".equals(s);
    }

    private boolean isRemovableBookmark(Bookmark bookmark) throws Exception
    {
        if (bookmark == null)
        {
            return false;
        }

        // Any isCommentNode node in the range that is not tracked makes the bookmark non-removable
        // at once. If at least one such node exists and all of them are tracked, the bookmark is
        // removable.
        ContentRange2 range = bookmark.getRangeBounds();
        boolean anyVisible = false;
        for (Node2 node : range)
        {
            if (isCommentNode(node))
            {
                if (!isTracked(node))
                {
                    return false;
                }
                else
                {
                    anyVisible = true;
                }
            }
        }
        // Reached with anyVisible false only when the range holds no isCommentNode nodes at all.
        // The bookmark is then removable if its nearest neighbours are tracked or if its start
        // sits inside a tracked type-7 ancestor.
        return anyVisible ? true : isEmptyBookmark(bookmark) || hasBreakRun(bookmark.getStart());
    }

    /**
     * Scans forward from the bookmark start and backward from its end, stopping at the first
     * isCommentNode sibling on each side. The method returns true only when both of those siblings
     * exist and are tracked. If either side finds no such sibling, the result is false.
     */
    private boolean isEmptyBookmark(Bookmark bookmark) throws Exception
    {
        boolean next = false;
        for (Node2 node = bookmark.getStart().getNextSibling(); node != null; node = node.getNextSibling())
        {
            if (isCommentNode(node))
            {
                next = isTracked(node);
                break;
            }
        }
        if (!next)
        {
            return false;
        }
        boolean prev = false;
        for (Node2 node = bookmark.getEnd().getPreviousSibling(); node != null; node = node.getPreviousSibling())
        {
            if (isCommentNode(node))
            {
                prev = isTracked(node);
                break;
            }
        }
        return prev;
    }

    /**
     * Only the nearest ancestor of node type 7 is checked, and it must be in the marker set.
     */
    private boolean hasBreakRun(Node2 node)
    {
        CompositeNode br = node.getAncestorByType(7);
        return br != null && isTracked(br);
    }

    private boolean isTracked(Node2 node)
    {
        return options.contains(node);
    }

    /**
     * Promotes in order: block to composite (type 7), composite to line (type 6), then line to
     * image (type 5). Because each step feeds the next, a composite added by the first call can
     * itself cause a promotion in the second.
     */
    private void collectLists()
    {
        collectNodes(options.getBlockElements(), options.getCompositeElements(), 7);
        collectNodes(options.getCompositeElements(), options.getLineElements(), 6);
        collectNodes(options.getLineElements(), options.getImageElements(), 5);
    }

    /**
     * For each node, takes its outermost parent of the given type that is not already collected.
     * The parent is added only if every content child with the same node type as that node is also
     * in list. lastField only skips a parent repeated by consecutive nodes.
     */
    private static void collectNodes(ArrayList<Node2> list, ArrayList<Node2> outermostList, int type)
    {
        CompositeNode lastField = null;
        for (Node2 node : list)
        {
            CompositeNode field = node.getOutermostParent();
            if (field != lastField && field.getNodeType() == type && !outermostList.contains(field))
            {
                lastField = field;
                boolean collect = true;
                for (Node2 child = field.getFirstContentNode(); child != null; child = child.getNextContentNode())
                {
                    if (child.getNodeType() == node.getNodeType() && !list.contains(child))
                    {
                        collect = false;
                        break;
                    }
                }
                if (collect)
                {
                    outermostList.add(field);
                }
            }
        }
    }
}
