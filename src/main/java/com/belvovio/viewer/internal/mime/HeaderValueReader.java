/*
 * Exposes MimeReader2's header-reading steps and adds readHeaderValue2, which reads one header
 * value that may span lines. The overrides only delegate to MimeReader2.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.array.SystemArray;

class HeaderValueReader extends MimeReader2 {

    public HeaderValueReader(SeekableStream seekableStream) {
        super(seekableStream);
    }

    final String readToken() {
        return readHeaderName();
    }

    final byte[] readBytes() {
        return readHeaderValue();
    }

    final byte peekByte() {
        return currentByte;
    }

    /**
     * Returns null at end of input, otherwise the raw value bytes. One ':', any run of spaces and
     * one tab are skipped before the start is marked.
     */
    final byte[] readHeaderValue2() {
        if (isEnd()) {
            return null;
        }
        if ((currentByte & 0xFF) == (int) ':') {
            advance();
        }
        while ((currentByte & 0xFF) == (int) ' ') {
            advance();
        }
        if ((currentByte & 0xFF) == 9) {
            advance();
        }
        markStart = position;
        output = null;
        int breakSize = 0;
        while (true) {
            if ((currentByte & 0xFF) == (int) '\r' || (currentByte & 0xFF) == (int) '\n') {
                // the value continues past a line break only after '=' or at the start of the buffer
                if (position > 0 && (char) (buffer[position - 1] & 0xFF) != '=') {
                    break;
                }
                // breakSize keeps a break's length only when input ends right after that break, so
                // a trailing line break is cut from the value while inner breaks stay in it.
                breakSize = skipLineBreak();
                if (isEnd()) {
                    break;
                }
                breakSize = 0;
            }
            if (isEnd()) {
                break;
            }
            advance();
        }
        // When output was filled during the scan, the bytes from markStart up to position minus
        // breakSize are appended, so markStart 10, position 20 and breakSize 2 write 8 bytes. If
        // the break began before markStart, the overlap is trimmed from output instead, so
        // markStart 5, position 6 and breakSize 3 remove 2 bytes.
        if (output != null) {
            int end = position - breakSize;
            if (end > markStart) {
                output.write(buffer, markStart, (position - markStart) - breakSize);
            } else {
                int overlap = breakSize - (position - markStart);
                if (overlap > 0 && output.getLength() >= overlap) {
                    output.setLength(output.getLength() - overlap);
                }
            }
            byte[] result = output.toArray();
            output.close();
            return result;
        }
        // Otherwise the value is copied straight from buffer. An empty array is returned when the
        // end lies before markStart or buffer is null.
        int valueEnd = position - breakSize;
        if (valueEnd >= markStart && buffer != null) {
            int length = (valueEnd - markStart);
            byte[] bytes = new byte[length];
            ArrayCopy.copy(SystemArray.wrap(buffer), markStart, SystemArray.wrap(bytes), 0, bytes.length);
            return bytes;
        }
        return new byte[0];
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void release(boolean z) {
        super.release(z);
    }

    @Override
    protected String readHeaderName() {
        return super.readHeaderName();
    }

    @Override
    protected byte[] readHeaderValue() {
        return super.readHeaderValue();
    }

    @Override
    protected int skipLineBreak() {
        return super.skipLineBreak();
    }

    @Override
    void advance() {
        super.advance();
    }
}
