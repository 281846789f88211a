/*
 * Walks a node tree with a visitor and reports whether any of it holds content, for example text,
 * a link target or anchor, image data, a title, a description, a label or a non-empty value. The
 * found flag is shared by all visit methods and only ever turns true, so later checks simply add
 * to it. Several visits return early once content is seen, and only otherwise call the base visit
 * to continue into children.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class ContentEmptyChecker
        extends Visitor {
    /**
     * A fresh checker is made per call, so found starts false on every query.
     */
    public static boolean hasContent(Node3 node) throws Exception {
        ContentEmptyChecker c = new ContentEmptyChecker();
        node.visit(c);

        return c.found;
    }

    private boolean found = false;

    private ContentEmptyChecker() {
    }

    @Override
    public final void visit(TextNode text) {
        found |= !ObjectUtil.isNullOrEmpty(text.getText());
    }

    @Override
    public final void visit(ImageNode pressedImage) throws Exception {
        // hasEmptyPairs returns true only after it has found a non-empty value and set found, so
        // returning here skips the rest of this subtree once content is already known.
        if (hasEmptyPairs(pressedImage.getAttributePairs())) {
            return;
        }

        // Image bytes count as content only when ImageUtil.hasImageData accepts them.
        if (ImageUtil.hasImageData(pressedImage.getImageBytes())) {
            found = true;
            return;
        }

        super.visit(pressedImage);
    }

    // Values sit at the odd indices of the pair array.
    private boolean hasEmptyPairs(DrColor2[] pairs) {
        // A null pair array counts as no content and lets the caller continue.
        if (pairs == null) {
            return false;
        }

        // The loop runs length / 2 times, reading indices 1, 3, 5 and so on; with 5 entries it
        // reads indices 1 and 3, and the last entry is never read.
        for (int i = 0; i < pairs.length / 2; i++) {
            DrColor2 v = pairs[(i << 1) + 1];
            if (!ObjectUtil.isNullOrEmpty(v)) {
                found = true;
                return true;
            }
        }

        return false;
    }

    @Override
    public final void visit(LinkNode link) {
        found |= !ObjectUtil.isNullOrEmpty(link.getTarget())
                || !ObjectUtil.isNullOrEmpty(link.getAnchor());
    }

    @Override
    public final void visitNode(ContainerNode node) throws Exception {
        if (hasEmptyPairs(node.getAttributePairs())) {
            return;
        }

        // Title and description are checked after the pairs, and the traversal below still runs
        // even when found became true.
        found |= !ObjectUtil.isNullOrEmpty(node.getTitle())
                || !ObjectUtil.isNullOrEmpty(node.getDescription());

        super.visitNode(node);
    }

    @Override
    public final void visit(ItemCollection collection) throws Exception {
        found |= !ObjectUtil.isNullOrEmpty(collection.getLabel());

        // Stops as soon as the label shows content, so values and pairs are not scanned.
        if (found) {
            return;
        }

        // A single non-empty entry in getValues is enough to stop.
        for (int i = 0; i < collection.getValues().length; i++) {
            if (!ObjectUtil.isNullOrEmpty(collection.getValues()[i])) {
                found = true;
                return;
            }
        }

        if (hasEmptyPairs(collection.getAttributePairs())) {
            return;
        }

        super.visit(collection);
    }

    private boolean hasEmptyItems(TextItem[] items) {
        for (int i = 0; i < items.length; i++) {
            if (!ObjectUtil.isNullOrEmpty(items[i].getText())) {
                found = true;
                return true;
            }
        }

        return false;
    }
}
