/*
 * Helpers that trim or left-pad byte arrays and pass a peer value to a SharedSecretCalculator.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

public class ByteArrays
{
    public static byte[] trimLeadingZeros(byte[] p)
    {
        int i = 0;
        // Stops at the first nonzero byte or the last byte; {0,0,5} becomes {5}, {0,0} keeps one
        // zero byte, and an empty array throws on the first read.
        while ((p[i++] & 0xFF) == 0 && i < p.length)
            ;
        if (--i > 0)
        {
            byte[] np = new byte[p.length - i];
            System.arraycopy(p, i, np, 0, np.length);
            p = np;
        }
        return p;
    }


    public static byte[] padLeft(byte[] p, int length)
    {
        byte[] np = new byte[length];
        // Right-aligns p, so {1,2} with length 4 gives {0,0,1,2}; length must be at least
        // p.length.
        System.arraycopy(p, 0, np, np.length - p.length, p.length);
        p = np;
        return p;
    }


    public static byte[] computeWith(
            SharedSecretCalculator sharedKey,

            byte[] peerPublicData)
    {
        return sharedKey.computeSecret(peerPublicData);
    }

}
