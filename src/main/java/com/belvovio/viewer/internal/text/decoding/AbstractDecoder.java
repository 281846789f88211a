package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.ported.lib.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.core.ported.lib.system.text.DecoderFallbackBuffer;
import com.belvovio.viewer.internal.core.ported.lib.system.text.Encoding;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for decoders.
 */
public abstract class AbstractDecoder implements Decoder {
    /**
     * Underlying encoding.
     */
    protected Encoding source;

    /**
     * Fallback buffer of the underlying encoding.
     */
    protected DecoderFallbackBuffer decoder;

    /**
     * List of leftover bytes.
     */
    protected List<Byte> pending;

    /**
     * Creates a new instance of AbstractDecoder class.
     *
     * @param encoding Underlying encoding.
     */
    protected AbstractDecoder(Encoding encoding) {
        // Holds bytes of a sequence that a non-flushing call could not finish. The next call
        // decodes them ahead of its input.
        this.pending = new ArrayList<Byte>();
        this.source = encoding;
        // The fallback buffer is created once per decoder and reset after each use.
        this.decoder = this.source.createDecoderFallbackBuffer();
    }

    @Override
    public void reset() {
        this.decoder.reset();
        this.pending.clear();
    }

    /**
     * Decodes an array of bytes into an array of characters.
     *
     * @param bytes A byte array to decode.
     * @return The number of decoded characters.
     */
    @Override
    public int read(byte[] bytes, int byteIndex, int byteCount) {
        // The three-argument read always flushes.
        return this.read(bytes, byteIndex, byteCount, true);
    }

    /**
     * Decodes an array of bytes into an array of characters.
     *
     * @param bytes     A byte array to decode.
     * @param byteIndex Index of the first byte to decode.
     * @param byteCount Number of bytes to decode.
     * @param flush     true if final block should be read, false otherwise.
     * @return The number of decoded characters.
     */
    @Override
    public int read(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Decodes into a scratch array sized by getMaxCharCount. The chars are discarded and only
        // their count is returned.
        return this.read(bytes, byteIndex, byteCount, new char[this.getMaxCharCount(byteCount)], 0, flush);
    }

    /**
     * Decodes an array of bytes into an array of characters.
     *
     * @param bytes     A byte array to decode.
     * @param byteIndex Index of the first byte to decode.
     * @param byteCount Number of bytes to decode.
     * @param chars     A character array that will contain the decoded bytes.
     * @param charIndex Index at which to start writing characters.
     * @return The number of decoded characters.
     */
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.read(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /**
     * Decodes an array of bytes into an array of characters.
     *
     * @param bytes     A byte array to decode.
     * @param byteIndex Index of the first byte to decode.
     * @param byteCount Number of bytes to decode.
     * @param chars     A character array that will contain the decoded bytes.
     * @param charIndex Index at which to start writing characters.
     * @param flush     true if final block should be read, false otherwise.
     * @return The number of decoded characters.
     */
    @Override
    public int read(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        // Arguments are checked before the zero-count shortcut, so null arrays throw even when
        // byteCount is 0.
        this.checkArgs(bytes, byteIndex, byteCount, chars, charIndex);

        // Empty input writes nothing, unless flush is set and held-back bytes are still pending.
        if (byteCount == 0 && (!flush || this.pending.isEmpty())) {
            return 0;
        }

        DecodeBuffer buffer = this.wrap(bytes, byteIndex, byteCount, chars, charIndex, flush);

        // Every decodeChunk call must advance pos, or this loop never ends. flushChunk ends it by
        // moving pos to end.
        while (buffer.pos < buffer.end) {
            this.decodeChunk(buffer);
        }

        // Counts only the chars written by this call.
        return buffer.charPos - charIndex;
    }

    /**
     * Checks methods arguments.
     *
     * @param bytes     A byte array to decode.
     * @param byteIndex Index of the first byte to decode.
     * @param byteCount Number of bytes to decode.
     * @param chars     A character array that will contain the decoded bytes.
     * @param charIndex Index at which to start writing characters.
     */
    private void checkArgs(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // byteIndex may equal bytes.length, which gives an empty range.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
        // Written as bytes.length - byteIndex so that byteIndex + byteCount cannot overflow int.
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("byteCount", "ArgRange_Array");
        }
        // charIndex may equal chars.length. Space after charIndex is not checked here, so a short
        // chars array fails only when a char is written.
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
    }

    /**
     * Decodes a piece of input data.
     *
     * @param buffer Buffer which includes decoded byte and char data.
     */
    protected abstract void decodeChunk(DecodeBuffer buffer);

    /**
     * Creates a buffer with bytes scheduled to decoding.
     *
     * @param bytes     A byte array to decode.
     * @param byteIndex Index of the first byte to decode.
     * @param byteCount Number of bytes to decode.
     * @param chars     A character array that will contain the decoded bytes.
     * @param charIndex Index at which to start writing characters.
     * @param flush     true if final block should be read, false otherwise.
     * @return A buffer virual byte array and the character array.
     */
    protected DecodeBuffer wrap(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        // Without pending bytes, decoding runs directly on the caller's array.
        if (this.pending.isEmpty()) {
            return new DecodeBuffer(bytes, byteIndex, byteCount, chars, charIndex, flush);
        }

        // Pending bytes come first. For example, 1 pending byte and 3 input bytes give a 4-byte
        // array decoded from index 0.
        byte[] virtualBuffer = this.concatPending(bytes, byteIndex, byteCount);
        // Clears pending so the same bytes are not prepended again. reset is overridable, so a
        // subclass override also runs here.
        this.reset();

        return new DecodeBuffer(virtualBuffer, 0, virtualBuffer.length, chars, charIndex, flush);
    }

    /**
     * Adds the pending to the input data.
     *
     * @param bytes     Input bytes.
     * @param byteIndex Index of the first input byte.
     * @param byteCount Number of input bytes.
     * @return The pending bytes followed by the input bytes.
     */
    private byte[] concatPending(byte[] bytes, int byteIndex, int byteCount) {
        byte[] virtualBuffer = new byte[this.pending.size() + byteCount];

        System.arraycopy(this.toArray(this.pending), 0, virtualBuffer, 0, this.pending.size());
        System.arraycopy(bytes, byteIndex, virtualBuffer, this.pending.size(), byteCount);

        return virtualBuffer;
    }

    /**
     * Returns a primitive bytes array from the list.
     *
     * @param list List with bytes.
     * @return Returns a primitive bytes array which includes elements of the list.
     */
    private byte[] toArray(List<Byte> list) {
        byte[] result = new byte[list.size()];
        int i = 0;

        for (Byte b : list) {
            result[i++] = b;
        }

        return result;
    }

    /**
     * Processes the remaining or incomplete chunk of an input data. Input bytes scheduled to be decoded is not enough to do decoding them. Such
     * bytes we have to put to some temporary storage and concatenate with further decoding data.
     *
     * @param buffer Buffer which includes decoded byte and char data.
     */
    protected void flushChunk(DecodeBuffer buffer) {
        // The start index is saved before takeBytes moves pos.
        int oldPos = buffer.pos;
        byte[] data = this.takeBytes(buffer);

        // On a flushing call the leftover bytes go to the fallback. Otherwise they are kept in
        // pending for the next call.
        if (buffer.flush) {
            this.emitFallback(buffer, data, oldPos);
        } else {
            for (byte b : data) {
                this.pending.add(b);
            }
        }

        // Guarantees the read loop stops after this call.
        buffer.pos = buffer.end;
    }

    /**
     * Passes the bytes just before the current position to the fallback.
     *
     * @param buffer    Buffer which includes decoded byte and char data.
     * @param byteCount Number of invalid bytes before the current position.
     */
    protected void retainBytes(DecodeBuffer buffer, int byteCount) {
        // Sends the byteCount bytes that end just before pos to the fallback, so pos must already
        // be past them. For example, pos 5 and byteCount 2 send bytes 3 and 4.
        byte[] data = new byte[byteCount];
        System.arraycopy(buffer.bytes, buffer.pos - byteCount, data, 0, byteCount);
        this.emitFallback(buffer, data, buffer.pos - byteCount);
    }

    /**
     * Returns the buffer bytes scheduled to decoding.
     *
     * @param buffer Buffer which includes decoded byte and char data.
     * @return A chunk of decoding data.
     */
    protected final byte[] takeBytes(DecodeBuffer buffer) {
        // Consumes everything from pos to end.
        int count = buffer.end - buffer.pos;
        byte[] array = new byte[count];

        System.arraycopy(buffer.bytes, buffer.pos, array, 0, count);
        buffer.pos += count;
        return array;
    }

    /**
     * Appends a character to the results of a decoding operation.
     *
     * @param buffer Byte buffer to decode
     * @param c      Character to append
     */
    protected void emitChar(DecodeBuffer buffer, char c) {
        // There is no capacity check here, unlike DecodeBuffer.append. Overflow raises
        // ArrayIndexOutOfBoundsException.
        buffer.chars[buffer.charPos++] = c;
    }

    /**
     * Checks whether invalid bytes could be decoded with the fallback decoder of the underlying encoding. Appends decoded chars to the buffer if
     * something can be decoded.
     *
     * @param buffer Buffer to decode.
     * @param bytes  Invalid bytes to process.
     * @param index  Start position.
     */
    protected void emitFallback(DecodeBuffer buffer, byte[] bytes, int index) {
        // When the fallback declines, the bytes produce no chars. After draining, the buffer is
        // reset so the next fallback starts empty.
        if (this.decoder.fallback(bytes, 0)) {
            while (this.decoder.getRemaining() > 0) {
                this.emitChar(buffer, this.decoder.getNextChar());
            }
            this.decoder.reset();
        }
    }

    /**
     * Returns a value indicating whether the codePoint is a basic multilingual plane one.
     *
     * @param codePoint Code point to check.
     * @return {@code true} if the specified codePoint is a BMP(Basic Multilingual Plane) code point; {@code false} otherwise
     */
    public static boolean isBmp(int codePoint) {
        // True for 0 to 0xFFFF. Negative values give false.
        return ((codePoint >>> 16) == 0);
    }

    public boolean isAllowedChar(char character) {
        // Returns true for surrogate chars. Utf8Decoder treats a true result as an invalid decoded
        // char.
        return CharHelper.isSurrogate(character);
    }

    /**
     * Returns high surrogate for a supplementary character.
     *
     * @param codePoint Code point.
     * @return High surrogate for the supplementary character.
     */
    public static char highSurrogate(int codePoint) {
        // Expects a supplementary code point. For example, 0x1F600 gives 0x7D + 0xD7C0 = 0xD83D.
        return (char) ((codePoint >>> 10) + (0xd800 - (0x10000 >>> 10)));
    }

    /**
     * Returns low surrogate for a supplementary character.
     *
     * @param codePoint Code point.
     * @return Low surrogate for the supplementary character.
     */
    public static char lowSurrogate(int codePoint) {
        // For example, 0x1F600 & 0x3FF = 0x200, plus 0xDC00, gives 0xDE00.
        return (char) ((codePoint & 0x3ff) + 0xdc00);
    }
}
