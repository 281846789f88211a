/*
 * Base for searches that find a styled element node; subclasses supply visit and isDone. lookup
 * first asks the document's finder and only walks the tree itself on a miss. The walk hands each
 * cursor position to visitIfElement, which passes only node-type-8 nodes to visit, and stops at
 * the first non-null result.
 */
package com.belvovio.viewer.internal.layout7;

abstract class NodeMatcher {
    abstract Paragraph2 visit(Paragraph2 style) throws Exception;

    abstract boolean isDone();

    boolean accept(Paragraph2 style) {
        return false;
    }

    protected void onBegin() {
    }

    protected void onMiss() {
    }

    protected final Paragraph2 matchFrom(Node2 root, boolean reverse, boolean includeRoot) throws Exception {
        Paragraph2 style;
        // With includeRoot set, the first loop pass reads the cursor's node before any move.
        NodeCursor2 range = reverse ^ includeRoot
                ? NodeCursor2.createAtEnd(root)
                : NodeCursor2.createAtStart(root);
        boolean firstVisit = includeRoot;
        while (firstVisit || range.moveTo(null, reverse, true, true, false, true)) {
            firstVisit = false;
            if ((style = visitIfElement(range.getRoot())) != null) {
                return style;
            }
        }
        return null;
    }
    
    final Paragraph2 visitIfElement(Node2 node) throws Exception {
        return (node != null) && (node.getNodeType() == 8)
                ? visit((Paragraph2)node)
                : null;
    }

    protected final Paragraph2 lookup(Field2 Field) throws Exception {
        Field.getDocumentNodes().refresh();
        Paragraph2 style = Field.getDocumentNodes().getFinder().find(Field.getTableFormat(), this);

        if (style == null) {
            onMiss();
            // The fallback scans backward from the type-2 ancestor, including that ancestor
            // itself.
            style = matchFrom(Field.getTableFormat().getAncestorByType(2), true, true);
        }

        return style;
    }

    final void begin() {
        onBegin();
    }
}
