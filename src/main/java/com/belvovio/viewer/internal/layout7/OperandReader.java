package com.belvovio.viewer.internal.layout7;

/**
 * Node of kind 4 whose elements are looked up through its first two properties.
 */
final class OperandReader extends MathNode2 implements ChannelPair {

    @Override
    final int nodeType() {
        // Kind 4 identifies this node type.
        return 4;
    }

    /**
     * Returns the integer property at index 0.
     */
    private int getFirstArg() {
        // Properties 0 and 1 must hold Integers; a null throws on unboxing.
        return (Integer) getProperties().getProperty(0);
    }

    /**
     * Returns the integer property at index 1.
     */
    private int getSecondArg() {
        return (Integer) getProperties().getProperty(1);
    }

    /**
     * Looks up the element addressed by both arguments.
     */
    @Override
    public final ChartElement getFirst() {
        // The second argument is passed first to getElement.
        return getContext().getElement(getSecondArg(), getFirstArg());
    }

    /**
     * Looks up the element addressed by the second argument.
     */
    @Override
    public final ChartElement getSecond() {
        // Only the second argument addresses the default element.
        return getContext().getDefaultElement(getSecondArg());
    }

    /**
     * Returns the boolean property at index 5.
     */
    final boolean isFlagSet() {
        // Property 5 must hold a Boolean; a null throws on unboxing.
        return (Boolean) getProperties().getProperty(5);
    }

    /**
     * Returns the property at index 26.
     */
    final PushFill getPayload() {
        return (PushFill) getProperties().getProperty(26);
    }
}
