/*
 * A FontControl that stores a raw byte payload and a version number, reports type 12 and returns
 * zero flags for every part.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

public class BinaryElement extends FontControl
{
    BinaryElement(Shape2 parent)
    {
        super(parent);
    }

    BinaryElement(Shape2 parent, byte[] data, int version)
    {
        super(parent);
        this.data = data;
        this.version = version;
    }

    byte[] data;
    /**
     * Stays 3 when the one-argument constructor is used; the other constructor replaces it.
     */
    int version = 3;

    @Override
    public byte[] getData() throws Exception
    {
        return data;
    }

    @Override
    public int getType()
    {
        return 12;
    }

    HashMap attributes;

    @Override
    int getFlags(int part)
    {
        return 0;
    }
}
