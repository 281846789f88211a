/*
 * Resolves the layout node for a header or footer part under a node that owns one lazily created
 * child. The first call builds that child from the owner's source graphics state and returns it.
 * Later calls prefer the layout of a same-type part, then of any-type part, from headerPart's
 * owner, and fall back to the child.
 */
package com.belvovio.viewer.internal.layout7;

class LayoutElementBuilder extends StoryNode {
    @Override
    final LayoutNode2 getLayoutFor(DocumentPart2 headerPart) {
        if (null == getFirstChild()) {
            // Lazily create the single child part on first request.
            setFirstChild(((ShapeRowWriter) getOwner()).getSource().getOrCreateGraphicsState(true));
            setLastChild(getFirstChild());
            getFirstChild().setOwner(this);
            // The owner is cast both to ShapeRowWriter and to PageBox, so it must be both.
            getFirstChild().setPageBox((PageBox) getOwner());
        } else {
            DocumentPart2 sameType = headerPart.getOwner().findSameTypePart(headerPart);
            if (sameType != null) {
                return sameType.getLayoutNode();
            }

            DocumentPart2 anyType = headerPart.getOwner().findAnyTypePart(headerPart);
            if (anyType != null) {
                return anyType.getLayoutNode();
            }
        }
        return (LayoutNode2) getFirstChild();
    }
}
