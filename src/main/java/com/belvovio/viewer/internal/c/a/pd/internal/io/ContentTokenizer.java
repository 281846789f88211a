package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.pdf.structure.InvalidFileFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.textencoding.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectStack;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads tokens from a stream of data.
 */
public class ContentTokenizer extends StreamBufferReader implements TokenReader {
    private static final Logger logger = Diagnostics.createLogger(ContentTokenizer.class.getName());

    /**
     * Contents makes the constructor create the ContentParser with its flag set to true.
     */
    public static final class ContentKind extends EnumBase {
        public static final int Common = 0;
        public static final int Contents = 1;

        static {
            EnumBase.register(new EnumBuilder(ContentKind.class, Integer.class) {{
                addMember("Common", Common);
                addMember("Contents", Contents);
            }});
        }

        private ContentKind() {
        }
    }

    // #region Constructors

    /**
     * Initializes a new instance of the {@link ContentTokenizer} class.
     *
     * @param stream                  The stream.
     * @param doNotCloseAtEndOfStream flag passed on to the base reader.
     */
    public ContentTokenizer(Stream stream, boolean doNotCloseAtEndOfStream) {
        this(stream, ContentKind.Common, doNotCloseAtEndOfStream);
    }

    /**
     * Initializes a new instance of the {@link ContentTokenizer} class.
     *
     * @param stream      The stream.
     * @param contentKind Kind of the content.
     */
    public ContentTokenizer(Stream stream, int contentKind) {
        this(stream, contentKind, false);
    }

    /**
     * Initializes a new instance of the {@link ContentTokenizer} class.
     *
     * @param stream The stream.
     */
    public ContentTokenizer(Stream stream) {
        this(stream, ContentKind.Common, false);
    }

    /**
     * Initializes a new instance of the {@link ContentTokenizer} class.
     *
     * @param stream                  The stream.
     * @param contentKind             Kind of the content.
     * @param doNotCloseAtEndOfStream flag passed on to the base reader.
     */
    public ContentTokenizer(Stream stream, int contentKind, boolean doNotCloseAtEndOfStream) {
        super(stream, doNotCloseAtEndOfStream);
        this.contentKind = contentKind;
        // The operand stack is set, and the context is built from this reader, before the parser
        // that receives them is created.
        setEncoding(PdfObjectFactory.createObjectStack());
        document = new PdfContext(this);
        tokenizer = new ContentParser(this, document, contentKind == ContentKind.Contents);
    }

    /**
     * Initializes a new instance of the {@link ContentTokenizer} class.
     *
     * @param filePath Path to file.
     */
    public ContentTokenizer(String filePath) {
        this(new FileStream(filePath, 3, 1), true);
    }

    // endregion

    // #region Properties

    /**
     * Gets the content kind.
     *
     * @return The Kind of Content.
     */
    public int getContentKind() {
        return contentKind;
    }

    // endregion

    private long position = 0;

    /**
     * Skips bytes until the start mark matches, then reads bytes until the end mark matches.
     *
     * @param start                 start mark
     * @param end                   end mark
     * @param doNotSeekToStartOfFind true to include the marks in the result.
     * @return joined string.
     */
    @Override
    public String readBetweenMarkers(String start, String end, boolean doNotSeekToStartOfFind) {
        // If start never appears, this stops at end of stream and the steps below still run. The
        // result then holds only the marks, when they are included.
        while (!matchesAhead(start) && !isEndOfStream()) {
            readByte();
        }

        TextBuilder builder = new TextBuilder();
        if (doNotSeekToStartOfFind) {
            builder.append(start);
        }

        // Origin 1 seeks relative to the current position. This steps over the start mark, which
        // matchesAhead leaves unread.
        seek(start.length(), 1);

        while (!matchesAhead(end) && !isEndOfStream()) {
            // Each byte becomes one char. The mask keeps negative bytes from turning into chars
            // such as 0xFFE9, so byte -23 gives 0xE9.
            builder.append((char) (readByte() & 0xFF));
        }

        if (doNotSeekToStartOfFind) {
            builder.append(end);
        }
        // Leaves the reader just after the end mark.
        seek(end.length(), 1);

        return builder.toString();
    }

    /**
     * Read series of bytes until any start/end mark matches.
     *
     * @param open                  Start of Marks.
     * @param close                 End of Marks.
     * @param doNotSeekToStartOfFind true to include the marks in the result.
     * @return result string.
     */
    @Override
    public String readBetweenAny(String[] open, String[] close, boolean doNotSeekToStartOfFind) {
        if (open == null) {
            throw new ArgumentNullException("startConditions");
        }
        if (close == null) {
            throw new ArgumentNullException("endConditions");
        }

        // Scans forward to the first position where any open mark matches. At that position,
        // earlier array entries win.
        int openIndex = -1;
        while (openIndex < 0 && !isEndOfStream()) {
            openIndex = indexOfMatch(open);
            if (openIndex < 0) {
                readByte();
            }
        }

        // With no open mark before end of stream, nothing is read and an exception is thrown.
        if (openIndex < 0) {
            throw new InvalidFileFormatException("Incorrect file format");
        }

        // Saved at the start of the open mark, so the close scan below runs only to choose which
        // close mark to use.
        long position = getPosition();

        int closeIndex = -1;
        while (closeIndex < 0 && !isEndOfStream()) {
            closeIndex = indexOfMatch(close);

            if (closeIndex < 0) {
                readByte();
            }
        }

        // Origin 0 is absolute. This returns to the open mark so that readBetweenMarkers can scan
        // again from there.
        seek(position, 0);

        // With no close mark found, the first close mark is used, and readBetweenMarkers then
        // reads to end of stream.
        if (closeIndex < 0) {
            closeIndex = 0;
        }

        return readBetweenMarkers(open[openIndex], close[closeIndex], doNotSeekToStartOfFind);
    }

    /**
     * Read series of bytes between the start mark char and the end mark char.
     *
     * @param open                  start mark
     * @param close                 end mark
     * @param doNotSeekToStartOfFind true to include the marks in the result.
     * @return joined string.
     */
    @Override
    public String readBetweenChars(char open, char close, boolean doNotSeekToStartOfFind) {
        String start = StringHelper.repeat((char) open, 1);
        String end = StringHelper.repeat((char) close, 1);

        return readBetweenMarkers(start, end, doNotSeekToStartOfFind);
    }

    // #region Public Methods

    /**
     * Reads the token.
     *
     * @return a token.
     */
    @Override
    public String readToken() {
        StringBuilder result = new StringBuilder();
        try {
            boolean stop = false;

            // The first char decides the shape. '(' reads to the matching ')', '<' reads to the
            // first '>', and any other char is returned alone.
            char c = readChar();

            result.append(c); // starter character

            if (c == '(') {
                // Counting nesting keeps balanced parentheses inside the string, as in "(a(b)c)",
                // from ending it early.
                int nestedLevel = 1;

                // Track escaped ')'
                int count = 0;
                boolean isEscaped = (count % 2 != 0);

                while (!stop) {
                    c = readChar();
                    if (c == '\\') {
                        String s = this.readString(2);

                        // A backslash followed by an end of line is skipped together with it.
                        if (s.charAt(0) == '\r' || s.charAt(0) == '\n') {
                            // Check the second byte and act accordingly.
                            int currOffset = (s.charAt(1) == '\r' || s.charAt(1) == '\n') ? 2 : 1;
                            seek(currOffset, 1);

                            // Restart the loop
                            continue;
                        }
                    }

                    // Otherwise append the current char to the buffer
                    result.append(c);

                    // ")" can be escaped if it has odd number of "\\" characters before it
                    if (c == '(' && !isEscaped) {
                        nestedLevel++;
                    } else if (c == ')' && !isEscaped) {
                        nestedLevel--;
                    }

                    // Update the check for new backslash
                    if (c == '\\') {
                        count++;
                    } else {
                        count = 0;
                    }
                    // Counts consecutive backslashes, and an odd count escapes the next
                    // parenthesis. So in "\)" the ')' is escaped, while in "\\)" it closes.
                    isEscaped = (count % 2 != 0);

                    // Only an unescaped ')' that brings the level back to zero ends the string.
                    stop = c == ')' && nestedLevel == 0;
                }
            } else if (c == '<') {
                while (!stop) {
                    c = readChar();
                    result.append(c);
                    stop = c == '>';
                }
            }
        } catch (IOException e) {
            // On an IOException the chars read so far are returned.
            logger.log(Level.INFO, "Exception occur", e);
        }

        return result.toString();
    }

    /**
     * Reads the name.
     *
     * @return name as a {@link TextBuilder} instance.
     */
    @Override
    public TextBuilder readName() {
        byte tmpByte;
        boolean isEndReached = false;
        TextBuilder result = new TextBuilder();

        try {
            while (!isEndReached) {
                tmpByte = readByte();
                char c = (char) (tmpByte & 0xFF);

                if (!ByteStringConverter.isWhitespace(c) || c == '\\' || c == '#') {
                    if (c <= '~' || ((tmpByte = readByte()) & 0xFF) == '\\') {
                        if ((c >= '!' && c <= '~') || !Char.isWhiteSpace(c)) {
                            if (c == (char) 0) {
                                isEndReached = true;
                            }
                        } else {
                            isEndReached = true;
                        }
                    } else {
                        // A byte above '~' is decoded together with the following byte
                        byte[] compositCharBytes = {(byte) c, tmpByte};
                        String composite = Encoding.getDefault().decode(compositCharBytes);

                        c = composite.charAt(0);
                    }
                } else {
                    isEndReached = true;
                }

                if (!isEndReached) {
                    result.append(c);
                } else {
                    // The byte that ended the name is stepped back over, so the next read starts
                    // at it.
                    seek(-1, 1); // rollback
                }
            }
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        return result;
    }

    @Override
    public PdfObject nextToken() {
        // Whitespace is skipped so that the parser starts on the object's first byte.
        skipWhitespace();
        return tokenizer.readObject();
    }

    /**
     * Reads the word.
     *
     * @return a word.
     */
    @Override
    public String readWord() {
        // Stays empty when the stream is at its end or the first non-whitespace char is not
        // accepted.
        String result = StringHelper.EMPTY;

        skipWhitespace();

        boolean endOfStream = false;
        boolean stop = false;
        while (!stop) {
            endOfStream = isEndOfStream();
            stop = endOfStream;
            if (stop) {
                break;
            }

            char c = readChar();
            if ((ByteStringConverter.acceptsChar(result, c))) {
                result = StringHelper.appendChar(result, c);
            } else {
                stop = true;
            }
        }

        // The rejected char is stepped back over. Stopping at end of stream leaves nothing to step
        // back over.
        if (!endOfStream) {
            seek(-1, 1); // char is not word's one and should be used as a part
            // of another object
        }

        return result;
    }

    /**
     * Skips whitespace until the char is not whitespace.
     */
    @Override
    public void skipWhitespace() {
        try {
            boolean endOfStream = false;
            boolean stop = false;
            while (!stop) {
                endOfStream = isEndOfStream();
                stop = endOfStream;
                if (stop) {
                    break;
                }

                byte c = readByte();
                stop = !ByteStringConverter.isWhitespace(c);
                if (stop) {
                    break;
                }
            }

            // At end of stream nothing is stepped back over. Otherwise the first non-whitespace
            // byte is left unread.
            if (!endOfStream) { // char is not whitespace and should be used as a part
                // of
                // another object
                seek(-1, 1);
            }
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /**
     * Steps back while the current byte is a space.
     */
    @Override
    public final void skipToken() {
        // Moves backwards, and the position check stops it at the start of the stream.
        while (ByteStringConverter.isSpace((char) (readByteOrMax() & 0xFF)) && getPosition() > 0) {
            seek(-1, 1);
        }
    }

    /**
     * Steps back until the current byte is a space.
     */
    @Override
    public final void skipToSpace() {
        while (!ByteStringConverter.isSpace((char) (readByteOrMax() & 0xFF)) && getPosition() > 0) {
            seek(-1, 1);
        }
    }

    /**
     * Ignore all characters until the end of line.
     */
    @Override
    public void skipLineEnd() {
        try {
            char b = (char) (readByteOrMax() & 0xFF);
            // At end of stream with a non-space current byte, nothing is skipped.
            if (isEndOfStream() && !ByteStringConverter.isSpace(b)) {
                return;
            }

            boolean stop = false;
            while (!stop) {
                stop = !ByteStringConverter.isSpace(b);
                if (stop) {
                    break;
                }

                if (b == '\n') {
                    readChar();
                    break;
                    // If we encounter '\r' char, check if the following one is '\n', adding it if so
                } else if (b == '\r') {
                    readChar();
                    char nextB = (char) (readByteOrMax() & 0xFF);
                    if (nextB == '\n') {
                        readChar();
                    }
                    break;
                } else {
                    readChar(); // update stream pointer
                    b = (char) (readByteOrMax() & 0xFF);
                    stop = isEndOfStream() && ByteStringConverter.isSpace(b);
                    if (stop) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    // endregion

    /**
     * Defines the version that is used in Tokenizer
     *
     * @return PDF Version.
     */
    @Override
    public double getVersion() {
        // Always 1.7, whatever version the stream itself declares.
        return 1.7;
    }

    private ContentParser tokenizer;

    /**
     * Gets token reader instance.
     *
     * @return tokenizer.
     */
    @Override
    public ContentReader getTokenizer() {
        return tokenizer;
    }

    private ObjectStack encoding;

    /**
     * Gets the stack that contains operands.
     *
     * @return encoding.
     */
    @Override
    public ObjectStack getEncoding() {
        return encoding;
    }

    private void setEncoding(ObjectStack value) {
        encoding = value;
    }

    // #region Fields

    private int contentKind;
    private EngineObjectStore document;
    // endregion

    // #region Fields

    private byte[] scratchBytes = null;
    private int scratchLength = 0;
    // endregion

    /**
     * Checks if string matches at current position of input stream.
     *
     * @param sequence char sequence
     * @return true if matches
     */
    @Override
    public final boolean matchesAhead(String sequence) {
        // Leaves the stream position unchanged whether or not the sequence matches.
        int size = sequence.length();

        // reuse buffer if necessary
        if (scratchLength < size) {
            // The scratch buffer only grows and is reused by later calls.
            scratchBytes = new byte[size];
            scratchLength = size;
        }

        byte[] targetBytes = scratchBytes;
        int bytesRead = this.readBytes(targetBytes, 0, size);
        // Rewinds by the bytes actually read, which can be fewer than size near end of stream.
        seek(-bytesRead, 1);
        // A short read means the sequence cannot fit before end of stream.
        if (bytesRead < size) {
            return false;
        }
        int i;
        for (i = 0; i < size; i++) {
            // Compares bytes with chars, so only chars up to 0xFF can match. For example 'é'
            // (0xE9) matches byte 0xE9.
            if ((targetBytes[i] & 0xFF) != sequence.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the first match in array order. With {"<", "<<"}, input "<<" gives index 0.
     */
    private int indexOfMatch(String[] targets) {
        for (int i = 0; i < targets.length; i++) {
            if (matchesAhead(targets[i])) {
                return i;
            }
        }
        return -1;

    }

    // #region IDisposable Members

    /**
     * Releases the resources using by the current instance of the
     * {@link ContentTokenizer}.
     */
    @Override
    public void dispose() {
        closeStream();
    }

    @Override
    public void closeStream() {
        // The base stream is closed first, and then the parser and operand stack are dropped.
        super.closeStream();
        tokenizer = null;
        encoding = null;
    }

    /**
     * Gets the stored position.
     *
     * @return Position.
     */
    @Override
    public final long getStoredPosition() {
        // Kept apart from the stream position. Seeks and reads never change it.
        return position;
    }

    /**
     * Sets the stored position.
     *
     * @param value Value to set.
     */
    @Override
    public final void setPosition(long value) {
        position = value;
    }

    /**
     * Resets the tokenizer.
     */
    @Override
    public void resetTokenizer() {
        // getTokenizer returns null after this.
        tokenizer = null;
    }

    // endregion
}
