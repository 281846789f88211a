/*
 * Represents one compression token: either a single literal byte or a back-reference packed into a
 * 16-bit value whose high bits hold the distance minus one and whose low bits hold the length
 * minus three. Where the two fields split depends on a position value, so ofMatch and copyMatch
 * must be given the same position for a token to decode as it was encoded. copyMatch replays a
 * reference by reading bytes from the sink's buffer and appending them to the output.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;

final class LzMatch
{
    private byte[] data;
    private int length;
    
    private LzMatch(final byte[] data, final int length)
    {
        this.data = data;
        this.length = length;
    }
    
    static LzMatch ofLiteral(final byte b) {
        final byte[] data = new byte[1];
        data[0] = b;
        return new LzMatch(data, 1);
    }
    
    /**
     * n is the current position and n2 the earlier position the match starts at, so the distance
     * is n - n2; the requested length n3 is capped at the largest value the low field can hold.
     */
    static LzMatch ofMatch(final int n, final int n2, final int n3)
            throws Exception
    {
        final int bound = distanceBits(n);
        // Example: n = 100 gives 7 distance bits, leaving 9 length bits, so the cap is 511 + 3 =
        // 514.
        final int min = Math.min(n3, (int)(short)((65535 >> bound) + 3) & 0xFFFF);
        // The stored length is the capped one, so callers must advance by getLength rather than by
        // the length they asked for.
        return new LzMatch(ArchiveUtil.encodeShort((short)(((short)(((short)(n - n2) & 0xFFFF) - 1 & 0xFFFF) << (short)(16 - bound & 0xFFFF) | (short)(min - 3 & 0xFFFF)))), min);
    }
    
    // Copies the referenced bytes from the already written output back to it.
    static void copyMatch(final short n, final int n2, final BinaryOutput binaryOutput)
            throws Exception
    {
        final int bound = distanceBits(n2);
        final short n3 = (short)(65535 >> bound);
        final short n4 = (short)~(n3 & 0xFFFF);
        final int n5 = (n & 0xFFFF & (n3 & 0xFFFF)) + 3;
        // The copy starts at the current sink position minus the decoded distance (stored value
        // plus one); a distance reaching before the start of the data throws.
        final int n6 = (int)binaryOutput.getSink().getPosition() - (((n & 0xFFFF & (n4 & 0xFFFF)) >> 16 - bound) + 1);
        if (n6 < 0) {
            throw new IllegalArgumentException();
        }
        // Bytes are copied one at a time, each read from the sink's backing array at the source
        // offset.
        for (int i = 0; i < n5; ++i) {
            binaryOutput.writeByte(((ByteBuffer2)binaryOutput.getSink()).getData()[n6 + i]);
        }
    }
    /**
     * Bits used for the distance field: ceil(log2 n), at least 4; more than 12 is rejected, e.g. n
     * = 5000 needs 13 and throws.
     */
    private static int distanceBits(final int n) throws Exception {
       final int max = Math.max((int) Math.ceil(MathUtil.logBase(n, 2.0)), 4);
        if (max > 12) {
            throw new IllegalArgumentException();
        }
        return max;
    }
    
    final byte[] getData()
    {
        return this.data;
    }
    
    final int getLength()
    {
        return this.length;
    }
    
    /**
     * Literals are built with exactly one data byte, and this test relies on that to tell them
     * apart from matches.
     */
    final boolean isSingleByte()
    {
        return this.data.length == 1;
    }
}
