package com.belvovio.viewer.internal.c.a.pd.internal.domutil;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

/**
 * This class offers useful extensions to DOM nodes.
 */
public class DomNodes {
    /**
     * Checks if the node has the provided type.
     *
     * @param <T>    The type of the node.
     * @param typeClass The type to check for.
     * @param node   The node to be checked.
     * @return True if the node has the provided type, otherwise false.
     */
    public static <T extends Node> boolean isOfType(java.lang.Class<T> typeClass, Node node) {
        return TypeHelper.is(node, typeClass);
    }

    /**
     * Checks if the node is of the provided type.
     *
     * @param node     The node to check.
     * @param nodeType The type of the node.
     * @return True if the node is of the provided type, else false.
     */
    public static boolean hasNodeType(Node node, int nodeType) {
        if (node == null) {
            return false;
        }

        return node.getNodeType() == nodeType;
    }

    /**
     * Checks if the node is a descendant of the provided parent.
     *
     * @param child  The potential child.
     * @param parent The potential parent.
     * @return bool True if the node is a descendant of the parent node, else false.
     */
    public static boolean isDescendantOf(Node child, Node parent) {
        Node current = child.getParentNode();
        while (current != null) {
            if (current == parent)
                return true;

            current = current.getParentNode();
        }

        return false;
    }
}
