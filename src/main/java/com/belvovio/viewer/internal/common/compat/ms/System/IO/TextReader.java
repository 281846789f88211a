package com.belvovio.viewer.internal.common.compat.ms.System.IO;

import com.belvovio.viewer.internal.common.compat.ms.System.GC;
import com.belvovio.viewer.internal.common.compat.ms.System.IDisposable;
import com.belvovio.viewer.internal.common.compat.ms.System.Runtime.InteropServices.InAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.Runtime.InteropServices.OutAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.StringExtensions;
import com.belvovio.viewer.internal.common.compat.ms.System.Text.msStringBuilder;

/**
 * Base reader whose default read and peek report end of input at once. Subclasses override read,
 * and the block, line and to-end methods are built on it.
 */
@SerializableAttribute
public abstract class TextReader implements IDisposable {

    /**
     * Empty reader: read and peek keep the base -1, readLine gives null and readToEnd gives the
     * empty constant.
     */
    static final class NullTextReader extends TextReader {

        @Override
        public String readLine() {
            return null;
        }

        @Override
        public String readToEnd() {
            return StringExtensions.Empty;
        }
    }

    /**
     * This implementation provides a {@code TextReader}
     * which has no backing store and can be treated as an empty stream.
     */
    public static TextReader Null = new NullTextReader();

    /**
     * Initializes a new instance of the {@code TextReader} class.
     */
    protected TextReader() {
    }

    /**
     * Closes the {@code TextReader} and releases any system resources
     * associated with the {@code TextReader}.
     */
    public void close() {
        this.dispose(true);
    }

    /**
     * Releases all resources used by the {@code TextReader}.
     */
    @Override
    public void dispose() {
        this.dispose(true);
    }

    /**
     * Releases the unmanaged resources used by the {@code TextReader} object and
     * optionally releases the managed resources.
     *
     * @param disposing true to release both managed and unmanaged resources; false to release only
     * unmanaged resources.
     */
    protected void dispose(boolean disposing) {
        // Finalization is suppressed only on an explicit dispose. close and dispose() both pass
        // true.
        if (disposing) {
            GC.suppressFinalize(this);
        }
    }

    /**
     * Reads the next character without changing the state of the reader
     * or the character source. Returns the next available character without
     * actually reading it from the reader.
     *
     * @return An integer representing the next character to be read, or -1
     * if no more characters are available or the reader does
     * not support seeking.
     */
    public int peek() {
        return -1;
    }

    /**
     * Reads the next character from the text reader and
     * advances the character position by one character.
     *
     * @return The next character from the text reader, or -1
     * if no more characters are available. The default implementation returns
     * -1.
     */
    public int read() {
        return -1;
    }

    /**
     * Reads a specified maximum of characters from the current reader
     * and writes the data to a buffer, beginning at the specified index.
     *
     * @param buffer When this method returns, contains the specified
     * character array with the values between index and
     * (index + count - 1) replaced by the
     * characters read from the current source.
     * @param index The index of referenced point in {@code buffer}
     * at which to begin writing.
     * @param count The maximum number of characters to read. If the end
     * of the reader is reached before the specified number of
     * characters is read into the buffer, the method returns.
     *
     * @return The number of characters that have been read. The number will be
     * less than or equal to count, depending on whether all input
     * characters have been read.
     */
    public int read(@InAttribute @OutAttribute char[] buffer, int index, int count) {
        int i;
        // There are no argument checks here, so a bad index or count surfaces as a Java array
        // index exception. The loop stops early and returns the count read so far when read()
        // reports -1.
        for (i = 0; i < count; i++) {
            int j = this.read();
            if (j == -1) {
                return i;
            }
            buffer[index + i] = (char) j;
        }
        return i;
    }

    /**
     * Reads a specified maximum of characters from the current reader and
     * writes the data to a buffer, beginning at the specified index.
     *
     * @param buffer  When this method returns, contains the specified
     * character array with the values between {@code index} and
     * ({@code index} + {@code count} - 1) replaced by the characters read from the
     * current source.
     * @param index  The position in {@code buffer} at which to begin writing.
     * @param count  The maximum number of characters to read. If the end of the
     * reader is reached before the specified number of characters is read into
     * the buffer, the method returns.
     *
     * @return The number of characters that have been read. The number will be
     * less than or equal to {@code count}, depending on whether all input
     * characters have been read.
     */
    public int readBlock(@InAttribute @OutAttribute char[] buffer, int index, int count) {
        int i = 0;
        int j = 0;
        // Repeats read until count characters have arrived or a call returns 0, because one read
        // may return fewer than asked. A count of 0 makes one call that returns 0.
        do {
            j = read(buffer, index, count);
            index += j;
            i += j;
            count -= j;
        } while (j != 0 && count > 0);
        return i;
    }

    /**
     * Reads a line of characters from the current reader and returns the data
     * as a string.
     *
     * @return The next line from the reader, or null if all characters
     * have been read.
     */
    public String readLine() {
        msStringBuilder stringBuilder = new msStringBuilder();
        int i;
        // Stops on '\n' (10), on '\r', or at end of input. The terminator is never appended.
        while ((i = this.read()) != -1 && i != 10) {
            if (i == '\r') {
                // A "\r\n" pair is consumed as one terminator. Subclasses whose peek keeps the
                // default -1 leave the '\n' unread, so the next call returns an empty line.
                if (this.peek() == '\n') {
                    this.read();
                }
                break;
            } else {
                stringBuilder.append((char) i);
                continue;
            }
        }
        // Returns null only when input ended with nothing collected. An empty line before a
        // terminator returns an empty string.
        if (i == -1 && stringBuilder.getLength() == 0) {
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * Reads all characters from the current position to the end of the
     * reader, and returns them as one string.
     *
     * @return A string containing all characters from the current position to
     * the end of the reader.
     */
    public String readToEnd() {
        msStringBuilder msStringBuilder = new msStringBuilder();
        int i;
        while ((i = this.read()) != -1) {
            msStringBuilder.append((char) i);
        }
        return msStringBuilder.toString();
    }
}
