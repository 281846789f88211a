/*
 * Wraps a key usage bit string as an ASN.1 object: getInstance converts any non-null input through
 * BitString.getInstance, and toASN1Primitive returns that same bit string.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * The KeyUsage object, held as a bit string.
 */
public final class KeyUsage extends AsnObject
    {
        private BitString keyUsageBits;

        public static KeyUsage getInstance(Object obj)
        {
            if (obj != null)
            {
                return new KeyUsage(BitString.getInstance(obj));
            }

            return null;
        }

        private KeyUsage(BitString usage)
        {
            this.keyUsageBits = usage;
        }

        @java.lang.Override
        public final String toString()
        {
            byte[] data = this.keyUsageBits.getBytes();
            if (data.length == 1)
            {
                return "KeyUsage: 0x" + Integer.toHexString(data[0] & 0xff);
            }


            // With two or more bytes only the first two show, the second as the high byte: bytes
            // 0x80, 0x01 give 0x180.
            return "KeyUsage: 0x" + Integer.toHexString(((data[1] & 0xff) << 8) | (data[0] & 0xff));
        }

        @java.lang.Override
        public final AsnPrimitive toASN1Primitive()
        {
            return keyUsageBits;
        }
    }
