/*
 * A mutable node with a name, a prefix and a namespace URI, plus five collections for attributes,
 * child nodes, paragraphs, tables and bookmarks. Every collection is created non-null when a node
 * is built: three in their field initializers and two in the constructor. There are no setters for
 * the collections, so callers fill a node by adding to the lists its getters return.
 */
package com.belvovio.viewer.internal.shapes3;

class OdfNode {
    private String name;
    private String prefix;
    private String namespaceUri;
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TextLayout2> attributes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TextLayout2>();
    /**
     * Allocated in the constructor rather than here, yet it is never null after construction.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<OdfNode> children;
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<NoteElement> paragraphs = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<NoteElement>();
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<StringTriple> tables;
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RelationshipInfo> bookmarks = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RelationshipInfo>();

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    public final String getNamespaceUri() {
        return namespaceUri;
    }

    public final void setNamespaceUri(String value) {
        namespaceUri = value;
    }

    /**
     * Returns the stored list itself, so additions made by the caller change this node directly.
     */
    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TextLayout2> getAttributes() {
        return attributes;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<OdfNode> getChildren() {
        return children;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<NoteElement> getParagraphs() {
        return paragraphs;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<StringTriple> getTables() {
        return tables;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RelationshipInfo> getBookmarks() {
        return bookmarks;
    }

    /**
     * Package-private, so nodes are only created within this package.
     */
    OdfNode() {
        tables = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<StringTriple>();
        children = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<OdfNode>();
    }
}
