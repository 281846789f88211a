/*
 * Holds one CoefficientBlock slot per component, sized by count; slots stay null until filled or
 * until the array is replaced.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

public class ComponentSet
{
    private CoefficientBlock[] tables;

    public ComponentSet(int count)
    {
        tables = new CoefficientBlock[count];
    }

    public final CoefficientBlock[] getTables()
    {
        return tables;
    }

    public final void setTables(CoefficientBlock[] value)
    {
        tables = value;
    }
}
