/*
 * Turns raw bytes into text by keeping bytes 32 through 126 and turning every other byte,
 * including newlines and tabs, into a space before decoding with TextEncoding.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decode;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.core.text.TextEncoding;

public class PrintableTextConverter
    implements ByteTextConverter {
    @Override
    public final boolean convert(byte[] rawBytes, String[] output) {
        // Output is cleared first, so a false return for null input leaves an empty string.
        output[0] = Strings.EMPTY;
        if (rawBytes == null) {
            return false;
        }
        byte[] buffer = new byte[rawBytes.length];
        {
            // Bytes outside the printable ASCII range become spaces.
            int i = 0;
            while (i < rawBytes.length) {
                // The & 255 mask reads each byte as 0 to 255, so bytes 128 and above, negative in
                // Java, also become spaces.
                buffer[i] = ((rawBytes[i] & 255) >= (byte) 32 && (rawBytes[i] & 255) <= (byte) 126) ? rawBytes[i] : (byte) 32;
                ++i;
            }
        }
        output[0] = new TextEncoding().getString(buffer);
        return true;
    }
}
