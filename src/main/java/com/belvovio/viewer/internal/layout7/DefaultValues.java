/*
 * Holds one shared property collection with a fixed default for each key 0 through 9, reached
 * through getInstance.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * The set of default property values.
 */
final class DefaultValues extends PropertyCollection2
{
    private static DefaultValues INSTANCE = new DefaultValues();

    /**
     * Numeric defaults are stored as the int or double literals written, so the boxed type differs
     * between keys.
     */
    private DefaultValues()
    {
        setItem(3, 2);
        setItem(6, 2);
        setItem(0, 0.0);
        setItem(2, 0);
        setItem(4, Boolean.FALSE);
        setItem(5, new EmptyValue());
        setItem(1, 0.0);
        setItem(9, new NoFillStyle());
        setItem(7, new ValueRun());
        setItem(8, new SpaceCopy());
    }
    
    static DefaultValues getInstance()
    {
        return INSTANCE;
    }
}
