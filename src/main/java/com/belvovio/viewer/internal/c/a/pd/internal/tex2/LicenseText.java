/*
 * Produces the notice text for an engine: a built-in Base64 string when no usable license data
 * exists, and otherwise text decoded from the license's data bytes. The checks run in order. A
 * null engine throws. A missing license, a missing parse result or empty data each fall back to
 * the default, as does a decoded message of length zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class LicenseText {
    private static String evaluationNotice = "Evaluation Only. Created with Aspose.TeX. Copyright 2002-2013 Northwind Labs.";
    private static String encodedDefaultText = "RXZhbHVhdGlvbiBPbmx5LiBDcmVhdGVkIHdpdGggQXNwb3NlLlRlWC4gQ29weXJpZ2h0IDIwMDItMjAyNCBBc3Bvc2UgUHR5IEx0ZC4=";

    static String getLicenseText(TexEngine engine) {
        if (engine == null) {
            throw new IllegalArgumentException("Engine is null for license");
        }

        com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseData license = engine.getLicense();
        if (license == null) {
            // No license was set
            return encodeText(encodedDefaultText);
        }

        com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseInfo ad = com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseParser.parse(license);
        if (ad == null || ad.data == null || ad.data.length == 0) {
            return encodeText(encodedDefaultText);
        }

        // The & binds before the ^ and the cast keeps the low eight bits, so each byte is
        // effectively XORed with 0xA1; a data byte of 0xA1 becomes 0x00.
        int gap = 0x1a1;
        byte[] buffer = new byte[ad.data.length];
        for (int i = 0; i < ad.data.length; ++i) {
            buffer[i] = (byte)(ad.data[i] & 0xFF ^ gap);
        }
        String licensedMessage = Encoding2.getInstance().getString(buffer, 0, buffer.length);
        if (licensedMessage.length() > 0) {
            return licensedMessage;
        }

        return encodeText(encodedDefaultText);
    }

    private static String encodeText(String value) {
        // Decodes the Base64 value to bytes and turns them into a string with the shared Encoding2
        // instance.
        byte[] buf = ValueConverter.fromBase64String(value);
        return Encoding2.getInstance().getString(buf);
    }
}
