/*
 * Turns a Document3 byte stream into text lines on a TextSink, in one of two formats: encodeStream
 * writes quoted-printable lines of at most 76 characters, and encodeLines writes Base64 lines from
 * 57-byte groups. Both methods read into the shared inputBuffer. encodeStream builds each line in
 * outputBuffer, tracked by outputCount, which the private helpers append to and then empty through
 * write or writeLine. A read that returns 0 marks the end of the stream.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TextSink;

final class Base64Encoder {
    private static final int BUFFER_SIZE = 4096;
    private static final int LINE_LENGTH = 76;
    private TextSink out;
    private byte[] inputBuffer;
    private char[] outputBuffer;
    private int outputCount;

    Base64Encoder(TextSink out) {
        this.out = out;
        // The 56 extra bytes hold the tail that encodeLines carries over. Fewer than 57 bytes
        // remain after each pass, so a 4096-byte read at an offset of up to 56 ends at most at
        // index 4151, inside the 4152-byte array.
        this.inputBuffer = new byte[BUFFER_SIZE + 56];
        // The two slots past 76 let a full 76-character line still take the CR and LF that
        // encodeStream writes raw before flushing.
        this.outputBuffer = new char[LINE_LENGTH + 2];
    }

    // Quoted-printable encoding: each byte is written raw or as "=XX", with "=" soft line breaks.
    final void encodeStream(Document3 stream) throws Exception {
        // A first read of 0 means an empty stream, and nothing is written.
        int bytesRead = stream.read(inputBuffer, 0, BUFFER_SIZE);
        if (bytesRead == 0) {
            return;
        }

        outputCount = 0;
        boolean moreData = true;
        int offset = 1;
        // Each byte is written one step late: prev is the byte being emitted and c is the byte
        // after it, so each decision can look ahead at whether a CR follows.
        byte prev = inputBuffer[0];

        while (true) {
            byte c;
            for (int i = offset; i < bytesRead; i++) {
                c = inputBuffer[i];
                // remaining is the room left in the 76-character line, and every soft break needs
                // one of those slots for its trailing '='.
                int remaining = LINE_LENGTH - outputCount;

                // Printable bytes from 33 to 126, other than '=', go out as themselves. A break
                // comes first when only one slot is left, unless a CR follows and the line ends
                // there anyway.
                if ((prev & 0xFF) > 32 && prev != 61 && (prev & 0xFF) < 127) {
                    if (remaining <= 1 && (c & 0xFF) != 13) {
                        writeSoftBreak();
                    }
                    writeRawByte(prev);
                } else if ((prev & 0xFF) == 13) {
                    writeRawByte(prev);
                } else if ((prev & 0xFF) == 10) {
                    // The LF, and any CR before it, is already in the buffer, so flush uses write
                    // rather than writeLine.
                    writeRawByte(prev);
                    flush();
                } else if ((prev & 0xFF) == 32 || (prev & 0xFF) == 9) {
                    // A space or tab right before a CR is encoded so it doesn't end the line raw.
                    // Elsewhere it stays raw: with one slot left the break comes first, and with
                    // two slots left the '=' follows it, so raw whitespace is never the last
                    // character of a line.
                    if ((c & 0xFF) == 13) {
                        if (remaining < 3) {
                            writeSoftBreak();
                        }
                        writeEncodedByte(prev);
                    } else {
                        switch (remaining) {
                            case 1:
                                writeSoftBreak();
                                writeRawByte(prev);
                                break;
                            case 2:
                                writeRawByte(prev);
                                writeSoftBreak();
                                break;
                            default:
                                writeRawByte(prev);
                                break;
                        }
                    }
                } else {
                    // Other bytes take three slots as =XX. With exactly three left they still fit
                    // when a CR follows: outputCount 73 gives remaining 3, =XX fills the line to
                    // 76, and the CR and LF use the two extra buffer slots.
                    if (remaining < 3 || (remaining == 3 && (c & 0xFF) != 13)) {
                        writeSoftBreak();
                    }
                    writeEncodedByte(prev);
                }

                prev = c;
            }

            if (!moreData) {
                break;
            }

            offset = 0;
            // Each read refills the buffer from index 0, and processing restarts at offset 0
            // because prev already holds the last byte of the previous chunk.
            bytesRead = stream.read(inputBuffer, 0, BUFFER_SIZE);
            // At the end, a CR is put in as the final lookahead, so the last real byte is handled
            // as if it ended a line (a final space or tab gets encoded). That CR is only ever c
            // and is never written, because the loop breaks before it becomes prev.
            if (bytesRead == 0) {
                bytesRead = 1;
                moreData = false;
                inputBuffer[0] = 13;
            }
        }

        // A last line without an LF is handed out through writeLine.
        if (outputCount != 0) {
            writeOutput();
        }
    }

    private void writeRawByte(byte b) {
        outputBuffer[outputCount++] = (char) (b & 0xFF);
    }

    private void writeEncodedByte(byte b) {
        // 61 is the '=' that starts each escape; the two digits come from StringUtils.toHexChars.
        outputBuffer[outputCount++] = 61;
        char[] hex = StringUtils.toHexChars(b);
        outputBuffer[outputCount++] = hex[0];
        outputBuffer[outputCount++] = hex[1];
    }

    private void flush() throws Exception {
        out.write(outputBuffer, 0, outputCount);
        outputCount = 0;
    }

    private void writeOutput() throws Exception {
        out.writeLine(outputBuffer, 0, outputCount);
        outputCount = 0;
    }

    private void writeSoftBreak() throws Exception {
        // A soft break puts '=' at the end of the current line and hands the line to writeLine.
        outputBuffer[outputCount++] = 61;
        writeOutput();
    }

    final void encodeLines(Document3 stream) throws Exception {
        int offset = 0;
        int bytesRead = 0;

        // Each read appends after the offset bytes carried over from the last pass, so bytesRead
        // then counts everything held. For example, a first read of 4096 bytes gives 71 lines
        // covering 4047 bytes and carries 49, so the next read starts at index 49.
        while ((bytesRead = stream.read(inputBuffer, offset, BUFFER_SIZE)) != 0) {
            bytesRead += offset;
            // 57 input bytes encode to one 76-character line
            int lines = bytesRead / 57;
            if (lines != 0) {
                int consumed = 0;
                // The counter only counts the lines down; consumed moves forward, so lines come
                // out in stream order.
                for (int line = lines - 1; line >= 0; line--) {
                    String encoded = ArchiveUtil.toBase64(inputBuffer, consumed, 57);
                    out.writeStringLine(encoded);
                    consumed += 57;
                }
                offset = bytesRead - consumed;
                // The carried bytes number fewer than 57 and consumed is at least 57, so the
                // copy's source and destination ranges don't overlap.
                ArrayReverser.copy(inputBuffer, consumed, inputBuffer, 0, offset);
            } else {
                offset = bytesRead;
            }
        }

        // A final group shorter than 57 bytes becomes one shorter last line.
        if (offset > 0) {
            String encoded = ArchiveUtil.toBase64(inputBuffer, 0, offset);
            out.writeStringLine(encoded);
        }
    }
}
