package com.belvovio.viewer.internal.layout7;

/**
 * Value that has two sizes.
 */
final class ValuePair extends CloneableState
{
    /**
     * Both sizes are null until their setters run.
     */
    private Size2 primaryValue;
    private Size2 secondaryValue;

    /**
     * Returns style index.
     */
    @Override
    final int getStyleIndex()
    {
        // This type always reports style index 0.
        return 0;
    }

    /**
     * First value.
     */
    final Size2 getPrimaryValue()
    {
        return primaryValue;
    }

    /**
     * First value.
     */
    final void setPrimaryValue(Size2 value)
    {
        primaryValue = value;
    }

    /**
     * Second value.
     */
    final Size2 getSecondaryValue()
    {
        return secondaryValue;
    }

    /**
     * Second value.
     */
    final void setSecondaryValue(Size2 value)
    {
        secondaryValue = value;
    }
}
