/*
 * Abstract contract for a typed property value: a type GUID, a name, a size, and reading and
 * writing of its body through the record stream classes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public abstract class PropertyValue
{
    public abstract StyleGuid getType();

    public abstract long getSize();

    public abstract void readBody(BinaryReader reader);

    public abstract void writeBody(RecordWriter writer);

    public abstract String getName();
}
