/*
 * Defines a registered enumeration of seven Integer-backed values, 0 through 6, each named by a
 * string decoded from bytes. The static block adds them to the EnumBase registry when the class
 * initializes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase.PlainEnumInfo;

final class RtfKeywords extends EnumBase {
    static {
        EnumBase.register(new PlainEnumInfo(RtfKeywords.class, Integer.class) {
            {
                this.defineValue(StringDecoder.decode(new byte[]{}), 0L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 1L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 2L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 3L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 4L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 5L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 6L);
            }
        });
    }

    /**
     * Private, so no instances are created outside this class.
     */
    private RtfKeywords() {
        super();
    }
}
