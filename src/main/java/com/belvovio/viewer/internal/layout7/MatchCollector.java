/*
 * Walks a document tree and maps each type-9 node to the type-10 node with the same name. The walk
 * stops early at a comment node, outside any subtree the predicate contains, that the predicate
 * rejects. collectMatches resets the shared map and starts at the root, collect fills it, and
 * findByName pairs later nodes with earlier keys.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class MatchCollector
{
    private DocumentModel root;
    private MarkerElement predicate;
    private Map<Node2, Node2> matches;

    MatchCollector(final DocumentModel root, final MarkerElement predicate) {
        this.root = root;
        this.predicate = predicate;
    }

    final Map<Node2, Node2> collectMatches() {
        this.matches = new HashMap<Node2, Node2>();
        this.collect(this.root, false);
        return this.matches;
    }

    /**
     * Returns false to abort the whole walk, and each caller returns false in turn. Children are
     * visited from the first child through getPreviousSibling. A rejected comment clears the map
     * only if no accepted comment came before it in this call.
     */
    private boolean collect(final CompositeNode parent, boolean isInsideMatch) {
        boolean isFirst = true;
        for (Node2 start = parent.getFirstChild(); start != null; start = start.getPreviousSibling()) {
            if (!isInsideMatch && DocumentCleaner.isCommentNode(start)) {
                if (!this.predicate.contains(start)) {
                    if (isFirst) {
                        this.matches.clear();
                    }
                    return false;
                }
                isFirst = false;
            }
            if (start instanceof CompositeNode) {
                if (!this.collect((CompositeNode)start, isInsideMatch || this.predicate.contains(start))) {
                    return false;
                }
                continue;
            }
            else if (start.getNodeType() == 9) {
                ArchiveUtil.put(this.matches, start, null);
            }
            else {
                Node2 key;
                if (start.getNodeType() != 10 || (key = findByName(this.matches, (SmartArtNode)start)) == null) {
                    continue;
                }
                this.matches.put(key, start);
            }
        }
        return true;
    }

    /**
     * Keys are only type-9 nodes and are cast to NamedNode; when several share a name, HashMap
     * iteration order decides which key is returned.
     */
    private static Node2 findByName(final Map<Node2, Node2> map, final SmartArtNode node) {
        for (final Node2 start : map.keySet()) {
            final NamedNode startNode;
            if (StringUtils.equalsName((startNode = (NamedNode)start).getName(), node.getName())) {
                return startNode;
            }
        }
        return null;
    }
}
