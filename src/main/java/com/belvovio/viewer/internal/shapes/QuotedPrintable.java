package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.shapes.runtime.system.io.ByteStream;
import com.belvovio.viewer.internal.shapes.runtime.system.io.EncodingReader;
import com.belvovio.viewer.internal.shapes.runtime.system.io.EncodingWriter;
import com.belvovio.viewer.internal.shapes.runtime.system.io.OutputStream2;

/**
 * Converts between text and quoted-printable form, reading and writing through the given encoding.
 */
class QuotedPrintable {
    // Writes the quoted-printable form of inputStream to writer
    public static void encode(OutputStream2 inputStream, EncodingWriter writer, Encoding2 encoding) throws Exception {
        EncodingReader reader = new EncodingReader(inputStream, encoding);
        // The counter starts at 1 and a soft break is written when it reaches 75, keeping each
        // line within the 76-character limit of quoted-printable.
        int lineLengthCounter = 1;

        int first = reader.read();
        char current = (char) first;
        char next;

        while (reader.peek() != -1) {
            int nextInt = reader.read();
            next = (char) nextInt;
            if (current >= 33 && current <= 126 && current != '=' || current == '\r' || current == '\n' || current == ' ') {
                if (nextInt > -1) {
                    next = (char) nextInt;
                    if (current == '\t' && (next == '\n' || next == '\r')) {
                        writer.write("=09");
                        lineLengthCounter += 2;
                    } else if (current == ' ' && (next == '\n' || next == '\r')) {
                        // A space just before a line break is escaped as =20 so it is not lost as
                        // trailing whitespace.
                        writer.write("=20");
                        lineLengthCounter += 2;
                    } else {
                        // Write a regular character
                        writer.write(current);
                    }
                } else {
                    writer.write(current);
                }
            } else {
                String data = UnitConverter.toRadix(current, 16);

                // Values below 16 get a leading 0 so the escape still has two hex digits, e.g. 9
                // becomes =09.
                if (current < 16) {
                    writer.write("=0" + data);
                    lineLengthCounter += 2;
                } else {
                    if (current > 127) {
                        writer.write(current);
                        lineLengthCounter++;
                    } else {
                        writer.write("=" + data);
                        lineLengthCounter += data.length();
                    }
                }
            }

            if (current != '\n') {
                lineLengthCounter++;
            }

            // A hard line break starts a new output line, so the count restarts.
            if (next == '\n') {
                lineLengthCounter = 1;
            }

            // An '=' followed by a line end is a soft break, which the decoder drops.
            if (lineLengthCounter >= 75) {
                writer.writeLine("=");
                lineLengthCounter = 1;
            }

            int previous = nextInt;
            current = next;
        }

        // The loop stops once no character follows, so the last character is written here as-is.
        if (first != -1) {
            writer.write(current);
        }
        writer.flush();
    }

    /**
     * Returns a new stream holding the decoded text, rewound to position 0.
     */
    public static OutputStream2 decode(OutputStream2 inputStream, Encoding2 encoding)
            throws Exception {
        OutputStream2 result = new ByteStream();

        EncodingWriter writer = new EncodingWriter(result, encoding);
        EncodingReader reader = new EncodingReader(inputStream, encoding);

        //poll next character
        while (reader.peek() != -1) {
            char current = (char) reader.read();

            if (current == '=') {
                // true means a malformed escape was copied verbatim, and continue then skips the
                // flush for that round.
                if (decodeEscape(current, reader, writer, encoding)) continue;
            } else {
                writeLineBreak(current, reader, writer, encoding);
            }

            writer.flush();
        }

        result.setPosition(0L);

        return result;
    }

    /**
     * Handles everything after '='. A soft line break (=LF or =CRLF) yields nothing, two hex
     * digits start a run of escapes decoded together, and anything else is copied raw with true
     * returned.
     */
    private static boolean decodeEscape(char current, EncodingReader reader,
                                        EncodingWriter writer, Encoding2 encoding) throws Exception {
        //next character
        int read1 = reader.read();
        char next1 = (char) read1;
        char next2;
        //If a LF soft line break exists
        if (next1 == '\n') {
            return false;
        } else {
            int read2 = reader.read();
            next2 = (char) read2;
            //If windows soft line break exists (carriage return followed by a line feed)
            if (next1 == '\r' && next2 == '\n') {
                return false;
            } else {
                // If these aren't hex digits, do not decode them.
                if (!(isHexDigit(next1) && isHexDigit(next2))) {
                    // In the case that the encoder was not robust in its encoding,
                    //  output the malformed characters directly. At end of input there are fewer.
                    writer.write(current);
                    if (read1 != -1) writer.write(next1);
                    if (read2 != -1) writer.write(next2);
                    return true;
                }
            }
        }

        // Consecutive escapes are gathered so that multi-byte sequences such as UTF-8 "=C3=A9"
        // decode to one character instead of two broken ones.
        StringBuilder escapedCharacters = new StringBuilder();

        escapedCharacters.append(next1);
        escapedCharacters.append(next2);
        // One character past the run is always read, and it is passed to writeLineBreak below so
        // it is not lost.
        int nextInt = reader.read();
        char next = (char) nextInt;

        //write additional escaped characters; an '=' at end of input is copied raw below
        while (next == '=' && reader.peek() != -1) {
            //first hex digit
            next1 = (char) reader.read();
            //second hex digit
            next2 = (char) reader.read();

            // A =CRLF inside a run is a soft break and adds no bytes.
            if (!(next1 == '\r' && next2 == '\n')) {
                escapedCharacters.append(next1);
                escapedCharacters.append(next2);
            }

            nextInt = reader.read();
            next = (char) nextInt;
        }

        if (escapedCharacters.length() > 0) {
            //get hex value of escaped characters and write to output
            writer.write(decodeHex(StringBuilderUtils.toText(escapedCharacters), encoding.getCharsetName()));

        }

        if (nextInt != -1) {
            writeLineBreak(next, reader, writer, encoding);
        }

        return false;
    }

    // A line break followed by two spaces (SP, 0x20) is replaced by a single space.
    // Otherwise the line break is written as CRLF and the following symbol is processed.
    private static void writeLineBreak(char recent, EncodingReader reader, EncodingWriter writer,
                                       Encoding2 encoding) throws Exception {
        // A bare LF or a CR LF pair counts as a line break; any other character is written
        // unchanged.
        if ((recent == '\r' && ((char) reader.read()) == '\n') || recent == '\n') {
            int next = reader.read();

            // At end of input the break is still emitted as CRLF.
            if (next != -1) {
                if (next == 0x20) {
                    int maybeLinebreak = reader.read();

                    if (maybeLinebreak != -1 && maybeLinebreak == 0x20) {
                        // The line break is dropped and the two spaces become one.
                        writer.write(' ');
                    } else {
                        // Here we write the line break as CRLF ("\r\n")
                        // then continue as normal.
                        writer.write('\r');
                        writer.write('\n');
                        // The character after the space is processed as usual; at end of input
                        // there is none.
                        if (((char) maybeLinebreak) == '=') {
                            decodeEscape('=', reader, writer, encoding);
                        } else if (maybeLinebreak != -1) {
                            writer.write((char) maybeLinebreak);
                        }
                    }
                } else {
                    // Here we write the line break as CRLF ("\r\n")
                    // then continue as normal.
                    writer.write('\r');
                    writer.write('\n');
                    // The next character is processed as usual.
                    if (((char) next) == '=') {
                        decodeEscape('=', reader, writer, encoding);
                    } else {
                        writer.write((char) next);
                    }
                }
            } else {
                writer.write('\r');
                writer.write('\n');
            }
        } else {
            writer.write(recent);
        }
    }

    /**
     * Both letter cases are accepted.
     */
    private static boolean isHexDigit(char c) {
        return ((c >= '0' && c <= '9')
                || (c >= 'a' && c <= 'f')
                || (c >= 'A' && c <= 'F'));
    }

    /**
     * Turns a string of hex pairs into bytes, then into text using the named charset.
     */
    private static String decodeHex(String hex, String charsetName) {
        if (hex == null)
            throw new IllegalArgumentException("hex");

        // Separators and whitespace are removed before the digits are paired.
        hex = StringUtils.replace(hex, ",", "");
        hex = StringUtils.replace(hex, "\n", "");
        hex = StringUtils.replace(hex, "\\", "");
        hex = StringUtils.replace(hex, " ", "");

        if (hex.length() % 2 != 0) {
            hex += "20";
        }

        byte[] b = new byte[hex.length() / 2];

        for (int i = 0; i < b.length; i++) {
            try {
                // Each pair is parsed as base 16 and narrowed to a byte, e.g. "E9" gives 233,
                // stored as -23.
                b[i] = (byte) Short.parseShort(hex.substring(i * 2, i * 2 + 2), 16);
            } catch (Exception e) {
                // Any pair that is not valid hex fails the whole string.
                throw new FormatException2(6, "Invalid hex number: " + hex + " !");
            }
        }

        return Encoding2.fromName(charsetName).getString(b);
    }
}
