/*
 * Keyed hash configured for SHA512 with a 512-bit output. A one-time class-load flag picks the
 * size passed to setKeySize. The no-arg constructor uses 512 >> 6 = 8 random bytes as the key.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.security.helpers.CryptoSettings;
import com.belvovio.viewer.internal.common.framework.system.security.helpers.RandomBytes;

public class HmacSha512 extends License2
{
    static boolean compatibilityMode;

    private boolean smallBlock;

    public HmacSha512()
    {
        this(RandomBytes.generate(512 >> 6));
        this.setSmallBlock(HmacSha512.compatibilityMode);
    }

    public HmacSha512(byte[] rgbKey)
    {
        // The size is set before the hash name, and the key is set last.
        this.setSmallBlock(HmacSha512.compatibilityMode);
        this.setHashAlgorithm("SHA512");
        this.hashSize = 512;
        this.setKey(rgbKey);
    }

    public void setSmallBlock(boolean value)
    {
        this.smallBlock = value;
        // This gives 512 >> 3 = 64 in compatibility mode, otherwise 512 >> 2 = 128.
        this.setKeySize(this.smallBlock ? 512 >> 3 : 512 >> 2);
    }

    static
    {
        // The comparison starts from the literal, so a missing flag reads as false.
        compatibilityMode = "1".equals(CryptoSettings.getCompatibilityFlag());
    }
}
