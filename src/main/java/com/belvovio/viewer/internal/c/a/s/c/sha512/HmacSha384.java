/*
 * Keyed hash configured for SHA384 with a 384-bit output. compatibilityMode is read once at class
 * load and picks the size passed to setKeySize. The no-arg constructor uses 8 random bytes as the
 * key.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.security.helpers.CryptoSettings;
import com.belvovio.viewer.internal.common.framework.system.security.helpers.RandomBytes;

public class HmacSha384 extends License2
{
    static boolean compatibilityMode;

    private boolean smallBlock;

    public HmacSha384()
    {
        // setSmallBlock runs again after the delegated constructor; both calls use the same flag.
        this(RandomBytes.generate(8));
        this.setSmallBlock(HmacSha384.compatibilityMode);
    }

    public HmacSha384(byte[] rgbKey)
    {
        // The size is set before the key, and the key is set last.
        this.setSmallBlock(HmacSha384.compatibilityMode);
        this.setHashAlgorithm("SHA384");
        this.hashSize = 384;
        this.setKey(rgbKey);
    }

    public void setSmallBlock(boolean value)
    {
        this.smallBlock = value;
        // The size passed is 64 when the flag is set, otherwise 128.
        this.setKeySize(this.smallBlock ? 64 : 128);
    }

    static
    {
        // The comparison starts from the literal, so a null flag gives false.
        compatibilityMode = "1".equals(CryptoSettings.getCompatibilityFlag());
    }
}
