/*
 * Builds the record subclass matching a block's type code: 0 and 3 give LengthRecord, 1, 2, 4 and
 * 5 give BezierKnotRecord, and 6, 7 and 8 each map to one class.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class ResourceFactory {
    // the record type is read from the first two bytes of the block
    public final ResourcePayload createResource(byte[] block) {
        switch (BigEndianBytes.readShort(block, 0)) {
            case 0:
            case 3:
                return new LengthRecord(block);
            case 1:
            case 2:
            case 4:
            case 5:
                return new BezierKnotRecord(block);
            case 6:
                return new PathFillRuleRecord(block);
            case 7:
                return new ClipboardRecord(block);
            case 8:
                return new InitialFillRuleRecord(block);
            // Any other code, including a negative one, throws instead of returning null.
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
