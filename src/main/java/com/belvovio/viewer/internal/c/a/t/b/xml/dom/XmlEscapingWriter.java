package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.io.TextWriter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.system.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.shaded.vendor.markup.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.markup.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shaded.vendor.markup.exceptions.ArgumentOutOfRangeException2;

public class XmlEscapingWriter {
    private TextWriter output;
    private boolean attributeMode;
    private char quoteChar;
    private TextBuilder buffer;
    private boolean capturing;
    private ConnectionFilter charTable = new ConnectionFilter();

    public XmlEscapingWriter(TextWriter writer) {
        output = writer;
        quoteChar = '"';
        ConnectionFilter.getDefault().fill(charTable);
    }

    public final void setQuoteChar(char value) {
        quoteChar = value;
    }

    public final void startCapture(boolean capture) {
        attributeMode = true;
        capturing = capture;

        if (capturing) {
            if (buffer == null) {
                buffer = new TextBuilder();
            } else {
                buffer.setLength(0);
            }
        }
    }

    public final void stopCapture() {
        if (capturing) {
            buffer.setLength(0);
        }

        attributeMode = false;
        capturing = false;
    }

    public final String getCapturedText() {
        if (capturing) {
            return buffer.toString();
        }

        return StringHelper.empty;
    }

    public final void writeSurrogatePair(char lowChar, char highChar) {
        if (ConnectionFilter.isLowSurrogate(lowChar) && ConnectionFilter.isHighSurrogate(highChar)) {
            output.write(highChar);
            output.write(lowChar);
        } else {
            throw XmlErrors.invalidSurrogate(lowChar, highChar);
        }
    }

    public final void writeText(String text) {
        if (text == null) {
            return;
        }

        if (capturing) {
            buffer.appendString(text);
        }

        final int textLength = text.length();
        int i = 0;
        int startPos = 0;
        char ch = '\u0000';

        // Skip the leading characters that need no escaping; if that is the whole text, write it at once.
        while (true) {
            if (i < textLength && (charTable.flags[ch = text.charAt(i)] & 0xFF & 0x80) != 0) {
                ++i;
                continue;
            }

            if (i == textLength) {
                output.write(text);
                return;
            }

            if (attributeMode) {
                if (ch == '\t') {
                    ++i;
                    continue;
                }
            } else if (ch == '\t' || ch == '\n' || ch == '\r' || ch == '"' || ch == '\'') {
                ++i;
                continue;
            }

            break;
        }

        final char[] copyBuffer = new char[256];

        while (true) {
            if (startPos < i) {
                final int count = i - startPos;
                writeChunks(text, startPos, count, copyBuffer);
            }

            if (i == textLength) {
                return;
            }

            switch (ch) {
                case '<':
                    writeNamedEntity("lt");
                    break;
                case '>':
                    writeNamedEntity("gt");
                    break;
                case '&':
                    writeNamedEntity("amp");
                    break;
                case '\r':
                case '\n':
                    if (attributeMode) {
                        writeCharRef(ch);
                    } else {
                        output.write(ch);
                    }
                    break;
                case '"':
                    if (attributeMode && quoteChar == ch) {
                        writeNamedEntity("quot");
                    } else {
                        output.write('\"');
                    }
                    break;
                case '\'':
                    if (attributeMode && quoteChar == ch) {
                        writeNamedEntity("apos");
                    } else {
                        output.write('\'');
                    }
                    break;
                case '\u0009':
                    output.write(ch);
                    break;
                default:
                    if (ConnectionFilter.isHighSurrogate(ch)) {
                        if (i + 1 < textLength) {
                            final char lowChar = text.charAt(++i);
                            writeSurrogatePair(lowChar, ch);
                        } else {
                            throw XmlErrors.invalidSurrogate(text.charAt(i), ch);
                        }
                    } else if (ConnectionFilter.isLowSurrogate(ch)) {
                        throw XmlErrors.invalidChar(ch);
                    } else {
                        writeCharRef(ch);
                    }
                    break;
            }

            ++i;
            startPos = i;
            while (i < textLength && (charTable.flags[ch = text.charAt(i)] & 0xFF & 0x80) != 0) {
                ++i;
            }
        }
    }

    public final void writeAttributeText(String text) {
        if (text == null) {
            return;
        }

        if (capturing) {
            buffer.appendString(text);
        }

        final int textLength = text.length();
        int i = 0;
        char ch = '\u0000';

        // Only checks the surrogate pairs; the text itself is written as a whole.
        while (true) {
            if (i < textLength && ((charTable.flags[ch = text.charAt(i)] & 0xFF & 0x10) != 0 || ch < ' ')) {
                ++i;
                continue;
            }

            if (i == textLength) {
                output.write(text);
                return;
            }

            if (ConnectionFilter.isHighSurrogate(ch)) {
                if (i + 1 < textLength) {
                    final char lowChar = text.charAt(i + 1);
                    if (ConnectionFilter.isLowSurrogate(lowChar)) {
                        i += 2;
                        continue;
                    }

                    throw XmlErrors.invalidSurrogate(lowChar, ch);
                }

                throw new ArgumentException2(ExceptionMessages.get("The surrogate pair is invalid. Missing a low surrogate character."));
            }

            if (ConnectionFilter.isLowSurrogate(ch)) {
                throw XmlErrors.invalidChar(ch);
            }

            ++i;
        }
    }

    public final void writeChars(char[] chars, int index, int count) {
        if (null == chars) {
            throw new ArgumentNullException3("array");
        }

        if (0 > count) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (0 > index) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (capturing) {
            buffer.appendRange(chars, index, count);
        }

        output.write(chars, index, count);
    }

    public final void writeEntity(String name) {
        if (capturing) {
            buffer.appendChar('&');
            buffer.appendString(name);
            buffer.appendChar(';');
        }

        writeNamedEntity(name);
    }

    private void writeChunks(String text, int offset, int count, char[] cv) {
        for (final int bufferCount = cv.length; count > 0; ) {
            int chunk = count;

            if (chunk > bufferCount) {
                chunk = bufferCount;
            }

            StringHelper.copyChars(text, offset, cv, 0, chunk);
            output.write(cv, 0, chunk);
            offset += chunk;
            count -= chunk;
        }
    }

    private void writeCharRef(char ch) {
        final String hex = IntFormatter.formatHex(ch, "X", NumberFormatInfo2.createInvariantInfo());
        writeHexRef(hex);
    }

    private void writeHexRef(String hexEncodedChar) {
        output.write("&#x");
        output.write(hexEncodedChar);
        output.write(';');
    }

    private void writeNamedEntity(String ch) {
        output.write('&');
        output.write(ch);
        output.write(';');
    }
}
