/*
 * Holds mode names and two false flags, plus a hash that XORs each character of a key into a fixed
 * seed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

public final class ProtectionConstants
{
    public static final boolean enableDebug = false;

    public static final boolean enableTrace = false;

    public static final String MODE_VIRTUALIZED = "virtualization";
    public static final String MODE_INLINE = "inline";
    public static final String MODE_VIRTUALIZED_ALIAS = MODE_VIRTUALIZED;


    @ProtectionSettings(name = MODE_VIRTUALIZED, required = false)
    static int computeHash(final String key)
    {
        int hash = 358071610;
        if (key != null)
        {

            // Character order does not matter and equal pairs cancel, so "A" gives 358071675 while
            // "AA" and null give the seed.
            for (int index = 0; index < key.length(); ++index) hash ^= key.charAt(index);
        }
        return hash;
    }
}
