/*
 * Base class for tables that write themselves out. toStream sends the subclass's writeTo output
 * through a BinaryWriter into a new BufferStream and returns that stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.BinaryWriter;

public abstract class FontTable {
    public abstract void writeTo(BinaryWriter w);

    public final BufferStream toStream() {
        BufferStream stream = new BufferStream();

        BinaryWriter w = new BinaryWriter(stream);

        writeTo(w);

        return stream;
    }
}
