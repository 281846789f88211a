package com.belvovio.viewer.internal.layout7;

/**
 * Represents a source of values.
 */
interface ValueSource {

    /**
     * Gets the type of the values this source provides.
     */
    CompositeNode getValueType();

    /**
     * Transforms the node.
     *
     * @param value Value
     * @return The transformed node.
     */
    Node2 transform(Node2 value) throws Exception;

    /**
     * Gets the default value.
     *
     * @return The default value.
     */
    Node2 getDefaultValue();
}
