/*
 * Base of every record here: read consumes the record from a BinaryReader and write emits it to a
 * RecordWriter. Both methods are package-private.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public abstract class Record {
    abstract void read(BinaryReader reader);
    abstract void write(RecordWriter writer);
}
