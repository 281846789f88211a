/*
 * Writes content by pointing a fresh PayloadSerializer at the inherited stream and passing it to
 * writeNested.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class SerializedPayloadWriter extends ContentWriter
{
    @Override
    protected final void writeContent() throws Exception
    {
        PayloadSerializer serializer = new PayloadSerializer();
        serializer.setSource(getStream());
        writeNested(serializer);
    }
}
