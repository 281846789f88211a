package com.belvovio.viewer.internal.common.compat.ms.System.IO;

import com.belvovio.viewer.internal.common.compat.ms.System.ArgumentException;
import com.belvovio.viewer.internal.common.compat.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.common.compat.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.compat.ms.System.ObjectDisposedException;
import com.belvovio.viewer.internal.common.compat.ms.System.Runtime.InteropServices.InAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.Runtime.InteropServices.OutAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.common.compat.ms.System.StringExtensions;

/**
 * Reads characters from a fixed string. The position only moves forward, and once closed every
 * read method throws ObjectDisposedException.
 */
@SerializableAttribute
public class StringReader extends TextReader {

    /**
     * Initializes an instance of the {@code StringReader} class to read
     * from the specified string.
     *
     * @param s The {@code String} to read from.
     *
     * @throws ArgumentNullException
     */
    public StringReader(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // The length is cached so the end checks never call length() on source, which dispose sets
        // to null.
        this.source = s;
        this.nextChar = 0;
        this.sourceLength = s.length();
    }

    /**
     * Closes the {@code StringReader}.
     */
    @Override
    public void close() {
        this.dispose(true);
    }

    /**
     * Releases the unmanaged resources used by the {@code StringReader} and
     * optionally releases the managed resources.
     *
     * @param disposing true to release both managed and unmanaged resources; false to release only
     * unmanaged resources.
     */
    @Override
    protected void dispose(boolean disposing) {
        // A null source is the closed marker that every read method checks first.
        this.source = null;
        super.dispose(disposing);
    }

    /**
     * Reads the next character without changing the state of the reader
     * or the character source.
     *
     * @return The next character in the underlying string,
     * or -1 if there are no more characters.
     */
    @Override
    public int peek() {
        if (this.source == null) {
            objectDisposedException();
        }
        // nextChar never exceeds sourceLength, so reaching it means the whole string has been
        // consumed.
        if (this.nextChar >= this.sourceLength) {
            return -1;
        }
        return this.source.charAt(this.nextChar);
    }

    /**
     * Reads the character.
     *
     * @return The next character in the underlying string,
     * or -1 if no more characters are available.
     */
    @Override
    public int read() {
        if (this.source == null) {
            objectDisposedException();
        }
        if (this.nextChar >= this.sourceLength) {
            return -1;
        }
        return this.source.charAt(this.nextChar++);
    }

    /**
     * Reads a block of characters.
     *
     * @param buffer  When this method returns, contains the specified character array
     * with the values between {@code index} and
     * ({@code index} + {@code count} - 1) replaced by the characters read from
     * the string.
     * @param index   The position in {@code buffer} at which to begin reading.
     * @param count  The maximum number of characters to read.
     *
     * @return The number of characters that have been read.
     * The number will be less than or equal to {@code count}, depending on the
     * number of characters
     * left in the string. If the end of the string has been reached,
     * the method returns zero. If the method is invoked
     * when there are no more characters to read, it returns zero.
     *
     * @throws ArgumentNullException
     * @throws ArgumentException
     * @throws ArgumentOutOfRangeException
     */
    @Override
    public int read(@InAttribute @OutAttribute char[] buffer, int index, int count) {
        if (this.source == null) {
            objectDisposedException();
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        if (buffer.length - index < count) {
            throw new ArgumentException();
        }
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException();
        }

        int actualCount;
        // Clamp the count to what remains. Example: length 10, nextChar 7, count 5 gives 7 > 5, so
        // 3 characters are copied and nextChar becomes 10. At the end this copies 0. Comparing
        // against sourceLength - count, with both values non-negative, cannot overflow the way
        // nextChar + count could.
        if (this.nextChar > this.sourceLength - count) {
            actualCount = this.sourceLength - this.nextChar;
        } else {
            actualCount = count;
        }
        StringExtensions.copyTo(this.source, this.nextChar, buffer, index, actualCount);
        this.nextChar += actualCount;
        return actualCount;
    }

    /**
     * Reads a line of characters and returns the data as a string.
     *
     * @return The next line from the reader, or a null reference
     * if all characters have been read.
     */
    @Override
    public String readLine() {
        if (this.source == null) {
            objectDisposedException();
        }
        if (this.nextChar >= this.source.length()) {
            return null;
        }
        // The terminator set is built once and shared by all instances. It is never modified after
        // creation.
        if (cr_lf == null) {
            cr_lf = new char[]{'\n', '\r'};
        }
        // Finds the first '\n' or '\r' at or after the current position. If there is none, the
        // rest of the string is the last line.
        int indexOfAny = StringExtensions.indexOfAny(this.source, cr_lf, this.nextChar);
        if (indexOfAny == -1) {
            return this.readToEnd();
        }

        // A '\r' directly followed by '\n' is one two-character terminator, and a lone '\r' or
        // '\n' is one character. Example: "ab\r\ncd" read from 0 returns "ab" and moves nextChar
        // to 4.
        boolean cr_lf = this.source.charAt(indexOfAny) == '\r' && indexOfAny + 1 < this.source.length()
                && this.source.charAt(indexOfAny + 1) == '\n';
        String s = StringExtensions.substring(this.source, this.nextChar, indexOfAny - this.nextChar);
        this.nextChar = indexOfAny + (cr_lf ? 2 : 1);
        return s;
    }

    /**
     * Reads all characters from the current position to the end of
     * the string, and returns them as one string.
     *
     * @return A single String containing all characters
     * from the current position to the end of the underlying string.
     */
    @Override
    public String readToEnd() {
        if (this.source == null) {
            objectDisposedException();
        }
        // Leaves the reader at the end, so later read calls return -1 and readLine returns null.
        String s = StringExtensions.substring(this.source, this.nextChar, this.sourceLength - this.nextChar);
        this.nextChar = this.sourceLength;
        return s;
    }

    /**
     * Always throws. Callers rely on it never returning, so the code after their null check runs
     * only while the reader is open.
     */
    static void objectDisposedException() {
        throw new ObjectDisposedException("StringReader", "Cannot read from a closed StringReader");
    }

    private String source;
    private int nextChar;
    private int sourceLength;

    static char[] cr_lf;
}
