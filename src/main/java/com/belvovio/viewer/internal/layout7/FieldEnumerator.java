package com.belvovio.viewer.internal.layout7;

/**
 * Base for enumerators over a node. {@link #create(ImageNode)} picks the
 * subclass from the format of the node's grandparent block.
 */
abstract class FieldEnumerator {

    protected LayoutNode2 parent;
    protected DocumentPart2 current;

    protected FieldEnumerator(LayoutNode2 node) {
        parent = node;
    }

    abstract boolean moveNext();

    /**
     * Returns the current item while one is present and the end has not
     * been reached, else null.
     */
    final DocumentPart2 getCurrent() {
        // Subclasses decide both conditions; current is returned only while both allow it.
        if (hasCurrent() && !isAtEnd()) {
            return current;
        }
        return null;
    }

    static FieldEnumerator create(ImageNode shapePart) {
        ImageNode part = shapePart;
        ImageNode part1 = shapePart;
        PictureShape shape;
        LayoutBlock bodyNode;
        // Assumes the node's parent is a PictureShape and its parent a LayoutBlock; any other
        // parent type throws ClassCastException.
        if ((bodyNode = (LayoutBlock) (shape = (PictureShape) shapePart.getParentNode()).getParentNode()).getFormat().usesAlternateLayout()) {
            return new SpPrWriter(shapePart);
        }
        return new StandardEnumerator(shapePart);
    }

    protected abstract boolean hasCurrent();

    protected abstract boolean isAtEnd();
}
