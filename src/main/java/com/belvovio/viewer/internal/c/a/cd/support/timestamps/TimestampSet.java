/*
 * Splits bytes 60 through 95 of a buffer into three 12-byte Timestamps records and writes them
 * back out in the same order.
 */
package com.belvovio.viewer.internal.c.a.cd.support.timestamps;

import com.belvovio.viewer.internal.codepages.StreamContainer;

public class TimestampSet
{
    private Timestamps first;
    private Timestamps second;
    private Timestamps third;
    
    public TimestampSet(final byte[] array) {
        // three 12-byte records starting at offset 60
        final byte[] array2 = new byte[36];
        // The source buffer needs at least 96 bytes; a shorter one makes System.arraycopy throw.
        System.arraycopy(array, 60, array2, 0, 36);
        // One scratch buffer is reused for all three records, which works because each Timestamps
        // constructor copies its values out before the next copy.
        final byte[] array3 = new byte[12];
        System.arraycopy(array2, 0, array3, 0, 12);
        this.first = new Timestamps(array3);
        System.arraycopy(array2, 12, array3, 0, 12);
        this.second = new Timestamps(array3);
        System.arraycopy(array2, 24, array3, 0, 12);
        this.third = new Timestamps(array3);
    }
    
    public final void write(final StreamContainer container) {
        this.first.write(container);
        this.second.write(container);
        this.third.write(container);
    }
}
