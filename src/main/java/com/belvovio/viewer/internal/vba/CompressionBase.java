/*
 * Abstract record base whose subclasses must supply a public writeBody.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

abstract class CompressionBase extends Record {
    public abstract void writeBody(RecordWriter writer);
}
