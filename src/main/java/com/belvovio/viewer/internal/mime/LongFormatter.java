/*
 * Formats one long through StringHelper.format, with the format string from XorStrings.decode at
 * each call.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class LongFormatter
{
    public static String formatLong (long number)
    {
        return StringHelper.format (XorStrings.decode (new byte[] { }), new Object[] { number });
    }
}
