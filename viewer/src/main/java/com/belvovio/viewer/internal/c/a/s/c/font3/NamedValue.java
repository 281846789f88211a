/*
 * Mutable holder of a name, an untyped Object value and an int kind, each with a plain getter and
 * setter and no validation or defaults beyond Java's.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class NamedValue
{
    private String name;
    private Object value;
    private int kind;

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    public final Object getValue()
    {
        return value;
    }

    public final void setValue(Object value)
    {
        this.value = value;
    }

    public final int getKind()
    {
        return kind;
    }

    public final void setKind(int value)
    {
        kind = value;
    }
}
