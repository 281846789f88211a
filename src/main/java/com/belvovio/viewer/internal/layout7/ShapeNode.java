/*
 * A PageBox for a shape that stores its own level and its first and last child, reports itself as
 * not breakable, and uses the default context for a section. getBodyOrCreate adds a TextPart as
 * the body only when there is no first child yet.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeNode extends PageBox {
    private int level;
    private DocumentPart2 firstChild;
    private DocumentPart2 secondChild;

    ShapeNode(
            FrameShape shape,
            int level) {
        super(shape);
        this.level = level;
    }

    @Override
    final int getLevel() {
        return level;
    }

    @Override
    final boolean isBreakable() {
        return false;
    }

    @Override
    final DocumentPart2 getFirstChild() {
        return firstChild;
    }

    @Override
    final void setFirstChild(DocumentPart2 part) {
        firstChild = part;
    }

    @Override
    final DocumentPart2 getLastChild() {
        return secondChild;
    }

    @Override
    final void setLastChild(DocumentPart2 part) {
        secondChild = part;
    }

    @Override
    final LayoutContext createContext(SectionBreakRun section)
            throws Exception {
        return createDefaultContext(section);
    }

    final TextPart getBodyOrCreate()
            throws Exception {
        if (firstChild == null)
            addChild(null, null, new TextPart(), false);

        // The cast assumes the first child is a TextPart.
        return (TextPart) firstChild;
    }
}
