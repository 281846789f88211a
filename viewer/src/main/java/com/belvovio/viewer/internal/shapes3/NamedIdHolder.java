package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a mutable name and numeric id; the name starts non-null and the id starts at zero.
 */
class NamedIdHolder
{
    private String name = "";
    private long id;

    String getName()
    {
        return name;
    }

    void setName(String value)
    {
        name = value;
    }

    long getId()
    {
        return id;
    }

    void setId(long value)
    {
        id = value;
    }
}
