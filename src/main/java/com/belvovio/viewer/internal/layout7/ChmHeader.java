/*
 * Parses the fixed leading header of a binary container from a BinaryReader positioned at its
 * first byte. It checks a four-byte signature, reads a version and a locale id, then reads the
 * directory position values. It keeps the resulting directory offset, directory length and charset
 * for later reads. The constructor is private, so read is the only way to build an instance, and
 * the getters return what it stored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.LocaleInfo;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class ChmHeader
{
    private long directoryOffset;

    private long directoryLength;

    private CharsetInfo locale;

    private ChmHeader(final long directoryOffset, final long directoryLength, final CharsetInfo locale)
    {
        this.directoryOffset = directoryOffset;
        this.directoryLength = directoryLength;
        this.locale = locale;
    }

    static ChmHeader read(final BinaryReader reader) throws Exception
    {
        final String signature;
        // The four bytes are decoded with the platform default charset; anything other than ITSF
        // throws before any further field is read.
        if (!"ITSF".equals(signature = new String(reader.readBytes(4))))
        {
            throw new IllegalStateException("Expected initial header start signature 'ITSF' here but got something else.");
        }
        // The value is later masked with 0xFFFFFFFFL, so a stored version at or above 2^31 counts
        // as a large unsigned number rather than a negative one.
        final int version = reader.readUInt32();
        // Moves the stream position past 12 bytes that this parser does not use, so the next read
        // lands on the locale id.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 12L);
        final CharsetInfo lookupLocale = lookupLocale(reader.readInt32());
        // Skips 48 more unused bytes, leaving the stream at the two 64-bit values read next; n2 is
        // only used for headers below version 3.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 48L);
        final long directoryOffset = reader.readInt64();
        final long n2 = reader.readInt64();
        long directoryLength;
        // Headers before version 3 do not store this value, so it is derived from the two values read before.
        if ((version & 0xFFFFFFFFL) >= 3L)
        {
            directoryLength = reader.readInt64();
        }
        else
        {
            // For example, an offset of 96 and a second value of 32 give a length of 128.
            directoryLength = directoryOffset + n2;
        }
        return new ChmHeader(directoryOffset, directoryLength, lookupLocale);
    }

    final long getDirectoryOffset()
    {
        return this.directoryOffset;
    }

    final long getDirectoryLength()
    {
        return this.directoryLength;
    }

    final CharsetInfo getLocale()
    {
        return this.locale;
    }

    /**
     * Maps the locale id to its text info's code page and then to a CharsetInfo. If either lookup
     * throws IllegalArgumentException or UnsupportedOperationException, the default charset
     * fetched beforehand is returned, so an unknown id does not abort reading the header.
     */
    private static CharsetInfo lookupLocale(final int n)
    {
        final CharsetInfo defaultCharset = CharsetInfo.getDefault();
        try
        {
            final LocaleInfo localeInfo;
            return CharsetInfo.fromCodePage((localeInfo = LocaleInfo.fromId(n)).getTextInfo().getCodePage());
        }
        catch (IllegalArgumentException ex)
        {
            return defaultCharset;
        }
        catch (UnsupportedOperationException ex2)
        {
            return defaultCharset;
        }
    }
}
