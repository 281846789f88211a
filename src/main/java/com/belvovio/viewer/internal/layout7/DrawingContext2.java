package com.belvovio.viewer.internal.layout7;

/**
 * Context used while reading drawing objects.
 */
interface DrawingContext2
{
    DocumentModel getResources();

    OoxmlAttributeReader getStyles();

    boolean isReady();

    void setReady(boolean ready);

    /**
     * Font and binary lookups may throw; lookupString declares no exception.
     */
    IFontDescriptor getFontDescriptor(String identifier) throws Exception;

    byte[] getBinaryData(String identifier) throws Exception;

    String lookupString(String elementName);

    boolean hasEntry(String elementName) throws Exception;

    /**
     * Unlike putShape, addShape takes no identifier.
     */
    void addShape(ShapeBase2 node);

    /**
     * Stores a shape under the specified identifier.
     */
    void putShape(String identifier, ShapeBase2 drawingNode);

    /**
     * Retrieves a shape by its identifier.
     */
    ShapeBase2 getShape(String identifier);

    /**
     * Removes all context data.
     */
    void clear() throws Exception;

    /**
     * Reports success as a flag and, unlike addShape, may throw.
     */
    boolean attachShape(ShapeBase2 next) throws Exception;

    /**
     * Stores attributes under the specified identifier.
     */
    void putAttributes(String identifier, AttributeSink custom);

    /**
     * Retrieves the attributes stored under the specified identifier.
     */
    AttributeSink getAttributes(String identifier);
}
