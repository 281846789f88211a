package com.belvovio.viewer.internal.crypto.internal;

/**
 * Interface describing the visitor to be notified of document nodes.
 */
public interface XmlVisitor {
    /**
     * Raised at the start of XML document processing.
     */
    void startDocument();

    /**
     * Raised at the end of XML document processing.
     */
    void endDocument();

    /**
     * Raised when a text data node has been reached.
     *
     * @param node Text data node.
     */
    void visit(TextData node);

    /**
     * Raised when an element node has been reached.
     *
     * @param node Element node.
     */
    void visit(ElementData node) throws Exception;

    /**
     * Raised when a namespace node has been reached.
     *
     * @param node Namespace node.
     */
    void visit(NamespaceData node);
}
