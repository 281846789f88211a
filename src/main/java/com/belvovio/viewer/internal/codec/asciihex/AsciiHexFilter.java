/*
 * Decodes ASCII hex data with filter id 3. Hex digits are taken in pairs, whitespace between or
 * inside a pair is skipped, and each pair is written to the target as one byte. Decoding ends at
 * the source end or at '>', and an odd final digit is padded with '0', so 'ABC' yields AB and then
 * C0. Encoding is not supported.
 */
package com.belvovio.viewer.internal.codec.asciihex;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CompileException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AsciiHexFilter implements StreamFilter {
    private static final Logger LOGGER = Diagnostics.createLogger(AsciiHexFilter.class.getName());

    static {
        // Log records from this logger are not passed on to parent handlers.
        LOGGER.setUseParentHandlers(false);
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public void decode(Stream sourceStream, Stream targetStream, int pdfObjectId, Object... unknownParams) {
        sourceStream.seek(0, 0);
        targetStream.seek(0, 0);
        try {
            TextBuilder builder = new TextBuilder();
            boolean finished = false;
            while (!finished) {
                int num = sourceStream.readByte();
                char highDigit = (char) num;

                // Reaching the end of input before a high digit ends decoding cleanly, with no
                // padding byte written.
                if (num == -1) {
                    break;
                }

                if (isWhiteSpace(highDigit)) {
                    continue;
                }

                num = sourceStream.readByte();
                while (num != -1 && isWhiteSpace((char) num)) {
                    num = sourceStream.readByte();
                }

                char lowDigit;
                if (num != -1) {
                    lowDigit = (char) num;
                } else {
                    // odd number of digits: pad with zero and stop
                    lowDigit = '0';
                    finished = true;
                }

                // Checked only after the low digit is read, so a '>' in the high position writes
                // nothing. For '4 1>', the pair 41 is written, and then '>' ends the loop.
                if (highDigit == '>') {
                    break;
                }

                // A '>' in the low position pads the pending digit, so '7>' writes 70 and then
                // stops.
                if (lowDigit == '>') {
                    finished = true;
                    lowDigit = '0';
                }

                builder.append(highDigit);
                builder.append(lowDigit);

                try {
                    byte numvalue = Convert2.parseNumber(builder.toString(), 515);
                    targetStream.writeByte(numvalue);
                    // Clearing the two digits keeps one pair per parse; without it, the next parse
                    // would see four characters.
                    builder.remove(0, 2);
                } catch (RuntimeException e) {
                    LOGGER.log(Level.INFO, "Exception occur", e);
                    // A pair that fails to parse aborts decoding, with the offending pair appended
                    // to the message.
                    throw new ArgumentException2(StringHelper.concat(e.getMessage(), " ", builder.toString()));
                }
            }
        } catch (CompileException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new FormatException2("ANCII-Hex decoder fails.");
        }
    }

    @Override
    public Stream encode(Stream sourceStream, int pdfObjectId, Object... unknownParams) {
        throw new NotSupportedException4();
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    private static boolean isWhiteSpace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f' || c == '\0';
    }
}
