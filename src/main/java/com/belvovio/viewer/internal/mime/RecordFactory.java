/*
 * Static helpers over Encoding2. They supply the default encoding and a case-insensitive culture
 * comparer, read an encoding's code page and names, and look encodings up by code page or by name.
 * withIndex goes through fromIndex, so the same code page remapping applies to it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.CodePageInfo;
import com.belvovio.viewer.internal.encoding4.DecoderFallback;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;

class RecordFactory
{
    public static StringComparer createOptions()
    {
        return StringComparer.getCultureIgnoreCase();
    }

    public static short getThree()
    {
        return 3;
    }

    public static Encoding2 getDefaultValue()
    {
        return Encoding2.getStandardEncoding();
    }

    public static int getIndex(Encoding2 value)
    {
        return value.getAlternateCodePage();
    }

    public static String getName(Encoding2 value)
    {
        return value.getWebName();
    }

    public static String getDescription(Encoding2 value)
    {
        return value.getBodyName();
    }

    public static boolean equalsByName(Encoding2 a, Encoding2 b)
    {
        // Two nulls count as equal and a single null as unequal. Otherwise only the web names are
        // compared, so encodings that differ in other settings still match.
        if (a == null && b == null)
        {
            return true;
        }

        if (a == null || b == null)
        {
            return false;
        }

        if (StringHelper.valueEquals(getName(a), getName(b)))
        {
            return true;
        }

        return false;
    }

    public static Encoding2 withIndex(Encoding2 value)
    {
        return fromIndex(value.getAlternateCodePage());
    }

    public static CodePageInfo[] getAllValues()
    {
        return Encoding2.getCodePages();
    }

    public static Encoding2 fromIndex(int codePage)
    {
        // Code page 50949 is resolved through the 51949 encoding.
        if (codePage == 50949)
        {
            return Encoding2.getEncodingByCodePage(51949);
        }
        else
        {
            return Encoding2.getEncodingByCodePage(codePage);
        }
    }

    /**
     * Unlike fromIndex, this applies no code page remapping.
     */
    public static Encoding2 create(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
    {
        return Encoding2.getEncodingWithFallbacks(codePage, encoderFallback, decoderFallback);
    }

    public static Encoding2 parse(String name)
    {
        return Encoding2.getEncodingByName(name);
    }

    static void ignoreMessage(String message)
    {
    }
}
