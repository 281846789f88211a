/*
 * Static predicates on nodes: a transform counts only when present and not identity, children only
 * when the child exists with a nonzero count, and text qualifies when a font or paint is set.
 */
package com.belvovio.viewer.internal.shapes4;

public class NodeTypes {
    public NodeTypes() {
        super();
    }

    public static boolean hasTransformOrChildren(Styled node) {
        return hasTransform(node) || hasChildren(node);
    }

    public static boolean hasTransform(Styled node) {
        return node.getTransform() != null && !node.getTransform().isIdentity();
    }

    public static boolean hasChildren(Styled node) {
        return node.getChild() != null && node.getChild().getChildCount() != 0;
    }

    public static boolean hasFontOrPaint(TextNode text) {
        return text.getFont() != null || text.getPaint() != null;
    }
}
