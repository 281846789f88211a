package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * The reader contract used by ContentParser and ReaderStage. Both index the result of
 * readFixedBytes at [0], so it must return at least one byte for a positive size.
 */
public interface TokenReader extends ReaderBase, Disposable {
    char readChar();

    int readChars(char[] buffer, int offset, int count);

    int readBytes(byte[] buffer, int offset, int count);

    byte readByte();

    /**
     * Reads between markers.
     *
     * @param startMarker The start marker.
     * @param endMarker   The end marker.
     * @param forward     if set to <c>true</c> [forward].
     * @return String
     */
    String readBetweenMarkers(String startMarker, String endMarker, boolean forward);

    /**
     * Reads between any of the given markers.
     *
     * @param startMarkers The start markers.
     * @param endMarkers   The end markers.
     * @param forward      if set to <c>true</c> [forward].
     * @return String
     */
    String readBetweenAny(String[] startMarkers, String[] endMarkers, boolean forward);


    String readBetweenChars(char startMarker, char endMarker, boolean forward);

    String readToken();

    TextBuilder readName();

    /**
     * Reads the string.
     *
     * @param length the length.
     * @return String
     */
    String readString(int length);

    byte[] readFixedBytes(int size);

    /**
     * The OrMax variants report end of stream with a sentinel instead of throwing.
     * StreamBufferReader uses 0xFFFF for chars and 127 for bytes.
     */
    char readCharOrMax();

    byte readByteOrMax();

    boolean matchesAhead(String search);

    void skipWhitespace();

    void skipToken();

    void skipToSpace();

    void skipLineEnd();

    Stream getStream();


    PdfObject nextToken();

    String readWord();

    long getStreamPosition();

    void setPosition(long position);

    /**
     * ContentParser.dispose calls this even on a reader it does not dispose.
     */
    void resetTokenizer();
}
