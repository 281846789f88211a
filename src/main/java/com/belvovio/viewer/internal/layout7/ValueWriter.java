package com.belvovio.viewer.internal.layout7;

/**
 * Writes the buffered content to an element writer.
 */
final class ValueWriter extends ByteSink
{
    final void writeValue(ElementWriter3 writer) throws Exception
    {
        // Writes the whole buffer from getBuffer in a single call.
        writer.write(getBuffer());
    }
}
