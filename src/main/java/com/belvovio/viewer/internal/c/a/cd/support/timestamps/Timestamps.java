/*
 * Holds three values read with readUInt32 from offsets 0, 4 and 8 of a 12-byte record, kept in
 * longs.
 */
package com.belvovio.viewer.internal.c.a.cd.support.timestamps;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class Timestamps
{
    private long firstValue;
    private long secondValue;
    private long thirdValue;
    
    public Timestamps(final byte[] array) {
        this.firstValue = BitConverter2.readUInt32(array, 0);
        this.secondValue = BitConverter2.readUInt32(array, 4);
        this.thirdValue = BitConverter2.readUInt32(array, 8);
    }
    
    /**
     * Each value is written with writeLong, so the 12 bytes read become 24 bytes on output.
     */
    final void write(final StreamContainer container) {
        final BinaryWriter binaryWriter = new BinaryWriter(container.getStream());
        binaryWriter.writeLong(this.firstValue);
        binaryWriter.writeLong(this.secondValue);
        binaryWriter.writeLong(this.thirdValue);
    }
}
