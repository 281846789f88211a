/*
 * Moves nodes of types 9 and 10 out of containers listed in the filter graph and into an enclosing
 * container that is not filtered. relocate walks the tree recursively with one shared pending
 * list. Nodes found under a filtered container, or under any descendant of one, are added to that
 * list. After a composite child is handled at an unfiltered level, moveNodes inserts whichever
 * pending nodes the current container accepts. Nodes it refuses stay pending for an outer level.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

/// Helpers for structure normalization.
///
final class NodeRelocator
{
    private DocumentModel document;
    private ConstraintGraph filter;

    NodeRelocator(DocumentModel document, ConstraintGraph filter)
    {
        this.document = document;
        this.filter = filter;
    }

    /// Finds and moves nodes collected inside filtered containers.
    ///
    final void relocateAll()
    {
        relocate(document, false, new ArrayList<Node2>());
    }

    private void relocate(CompositeNode node, boolean isLegacy, ArrayList<Node2> legacyList)
    {
        if (!isLegacy)
        {
            // Pending nodes are first offered at the front of an unfiltered container, anchored
            // after its first child.
            moveNodes(node, node.getFirstChild(), legacyList);
        }

        // Enumerate and move all anchored-to-text nodes to a list.
        Node2 next;
        for (Node2 cur = node.getFirstChild(); cur != null; cur = next)
        {
            // The next node is read before recursing because moveNodes inserts nodes beside cur,
            // and the moved nodes land after next.
            next = cur.getPreviousSibling();
            if (cur instanceof CompositeNode)
            {
                CompositeNode child = (CompositeNode) cur;
                // The legacy state is inherited, so once any ancestor is filtered, every
                // descendant collects nodes.
                relocate(child, isLegacy || filter.contains(child), legacyList);
                if (!isLegacy)
                {
                    moveNodes(node, next, legacyList);
                }
            } else if (isLegacy)
            {
                if (cur.getNodeType() == 9 || cur.getNodeType() == 10)
                {
                    ListUtil.add(legacyList, cur);
                }
            }
        }
    }

    private static void moveNodes(CompositeNode node, Node2 anchor, ArrayList<Node2> legacyList)
    {
        for (int i = 0; i < legacyList.size(); i++)
        {
            Node2 cur = legacyList.get(i);

            // Skips nodes the container cannot hold, type 9 nodes anywhere but revision level 3,
            // and type 10 nodes that share a name, ignoring case, with an earlier pending type 9
            // node.
            if (!node.canContain(cur) ||
                    cur.getNodeType() == 9 && !isRootLevel(node) ||
                    cur.getNodeType() == 10 && containsName(legacyList, i - 1, ((SmartArtNode) cur).getName()))
            {
                continue;
            }

            // Insert node at the anchor node and remove it from the list.
            node.insertAfter(cur, anchor);
            // The post-decrement keeps i on the element that shifted into the removed slot.
            legacyList.remove(i--);
        }
    }

    private static boolean isRootLevel(CompositeNode parent)
    {
        return parent.getRevisionLevel() == 3;
    }

    private static boolean containsName(ArrayList<Node2> legacyList, int index, String name)
    {
        // Check if there is already an object with the same name.
        for (int i = 0; i <= index; i++)
        {
            if (legacyList.get(i).getNodeType() == 9 &&
                    StringUtils.equalsIgnoreCase(((NamedNode) legacyList.get(i)).getName(), name))
            {
                return true;
            }
        }
        return false;
    }
}
