/*
 * Turns raw bytes into a String through an Encoding3, given directly or looked up by code page,
 * and removes '\0' characters with StringUtil.trim. Record readers use it for names and text.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.api.system.common.codepages.CodePageEncodings;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class StringDecoder {
    public static String decode(byte[] byteArray, Encoding3 encoding) {
        if (byteArray == null)
            throw new ArgumentNullException3("byteArray");
        if (encoding == null)
            throw new ArgumentNullException3("encoding");

        char[] charArray = encoding.getChars(byteArray);
        // A null char array from the encoding yields null rather than an empty string.
        return charArray != null ? StringUtil.trim(StringUtil.fromChars(charArray), '\0') : null;
    }

    public static String decodeWithCodePage(byte[] byteArray, int codePage) {
        if (byteArray == null)
            throw new ArgumentNullException3("byteArray");

        // If the code page lookup returns null, decode throws ArgumentNullException3 for
        // "encoding".
        return decode(byteArray, CodePageEncodings.getEncoding(codePage));
    }
}
