/*
 * Strips leading and trailing dots, spaces, carriage returns and line feeds from an extension
 * string, then converts it to an int with StreamUtils.toInt; the decoded variant passes that int
 * through FileTypeFamilies.getFamily.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.b.a.b.FileTypeFamilies;
import com.belvovio.viewer.utils.StreamUtils;

public class ExtensionParser
{
    public static int parseExtensionCode(String input)
    {
        return StreamUtils.toInt(trimExtensionInput(input));
    }

    public static int parseExtensionCodeDecoded(String input)
    {
        return FileTypeFamilies.getFamily(StreamUtils.toInt(trimExtensionInput(input)));
    }

    private static String trimExtensionInput(String input)
    {
        // Dots are trimmed at both ends, so ".pdf." and "pdf" reach the converter as the same
        // text.
        return StringExtensions.trim(input, '.', ' ', '\r', '\n');
    }
}
