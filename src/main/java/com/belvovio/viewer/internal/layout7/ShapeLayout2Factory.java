/*
 * Collection of ShapeLayout2 entries built with 26, in which each entry is created by reading it
 * from the binary reader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ShapeLayout2Factory extends TypedArrayList<ShapeLayout2>
{
    ShapeLayout2Factory()
    {
        super(26);
    }

    @Override
    protected final ThrowingConsumer createNode(BinaryReader reader) throws Exception
    {
        return new ShapeLayout2(reader);
    }
}
