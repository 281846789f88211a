/*
 * Declares what a document walk needs from its context: name resolution, visits to nodes and text
 * steps, style and font lookup, and the current text, current position and end state.
 */
package com.belvovio.viewer.internal.layout7;

interface DocumentContext3 {
    String resolveName(String str);

    void visitNode(Node2 node) throws Exception;

    void visitText(Step step) throws Exception;

    SortedRegion getStyleFor(ShapeBase2 shapeBase2);

    DocumentTreeBuilder getFontContext();

    String getCurrentText();

    HtmlElementWriter getCurrentPosition();

    boolean isAtEnd();
}
