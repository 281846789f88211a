/*
 * A node with no text that reports type 38, is parented to its document, and accepts visitors
 * without calling them.
 */
package com.belvovio.viewer.internal.layout7;

final class EmptyTextNode extends Node2 {
    EmptyTextNode(DocumentModel document) {
        setParentNode(document);
    }

    @Override
    public final int getNodeType() {
        return 38;
    }

    @Override
    public final String getText() {
        return "";
    }

    @Override
    public final boolean accept(NodeVisitor3 visitor) {
        return true;
    }
}
