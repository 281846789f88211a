/*
 * Shared formatting constants: a number format provider whose decimal separator is a dot, and the
 * UTF-8 charset.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.Globalization.NumberFormatInfo;
import com.belvovio.viewer.internal.c.a.ms.System.IFormatProvider;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/// <summary>
/// Internal format settings
/// </summary>
public class FormatSettings
{
    /// Number Format
    public static final IFormatProvider numberFormat;
    /**
     * The static initializer sets the separator once, before any code can read numberFormat.
     */
    static
    {
        NumberFormatInfo info = new NumberFormatInfo();
        info.setNumberDecimalSeparator(".");
        numberFormat = info;
    }

    /// UTF-8 encoding without BOM
    public static final Charset utf8Charset = StandardCharsets.UTF_8;
}
