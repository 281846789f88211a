/*
 * Contract for reading a body from a ByteReader with the shared ParseContext.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

abstract class ObjectReader {
    public abstract void read(ByteReader reader, Record.ParseContext context);
}
