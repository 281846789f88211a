package com.belvovio.viewer.internal.crypto.internal;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides basic decoding of UTF-8 text.
 */
public final class Utf8Decoder extends FontClass 
{
    /**
     * Creates decoder for UTF-8 encoding. BOM processing is switched on.
     */
    public Utf8Decoder() 
    {
        this(true);
    }

    /**
     * Creates decoder for UTF-8 encoding with BOM processing switch.
     * 
     * @param includePreamble - Switches BOM processing.
     */
    public Utf8Decoder(boolean includePreamble) 
    {
        super(new CodePage(65001, "utf-8", "utf-8", "utf-8", "utf-8", 1200), includePreamble);
    }

    /**
     * UTF-8 BOM bytes.
     */
    private static final byte[] UTF8_BOM = new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF };

    /**
     * The method decodes text bytes according to the current encoding into the
     * target character array.
     * 
     * @param bytes Bytes to decode.
     * @param offset Byte buffer start offset.
     * @param length Byte buffer length.
     * @param charactersReference Resulting array of characters is stored here.
     * @param charactersIndex Start index in the resulting array (not used).
     * 
     * @return Number of bytes consumed.
     */
    @Override
    public int decode(byte[] bytes, int offset, int length, AtomicReference<char[]> charactersReference, int charactersIndex) 
    {
        // Without a target array, length chars are always enough, because UTF-8 never yields more
        // UTF-16 chars than bytes. For example, 4 bytes give at most 2 chars. A supplied array is
        // filled from index 0.
        CharBuffer cb = charactersReference.get() == null
                                    ? CharBuffer.allocate(length)
                                    : CharBuffer.wrap(charactersReference.get());
        
        ByteBuffer bb = ByteBuffer.wrap(bytes, offset, length);
        CharsetDecoder codePage = this.getDecoder();
        // The decoder is reset so no partial state carries over from an earlier call.
        codePage.reset();
        CoderResult result;

        // Decoding stops when either buffer is exhausted or the decoder reports that the output is
        // full.
        while (bb.remaining() > 0 && cb.remaining() > 0 
               && !(result = codePage.decode(bb, cb, false)).isOverflow()) 
        {
            if (result.isUnderflow()) 
            {
                if (bb.hasRemaining() && cb.hasRemaining()) 
                {
                    // Replace an incomplete trailing byte sequence
                    bb.get();
                    // At most two bytes are skipped for a single replacement. Any further bytes
                    // stay unconsumed and are not counted in the returned count.
                    if (bb.hasRemaining()) 
                    {
                        bb.get();
                    }
                    cb.put(codePage.replacement());
                }
                break;
            }
            
            // Replace malformed or unmappable input
            int errorLength = result.length();
            // Each malformed byte gets its own replacement, so a 2-byte error yields 2 replacement
            // characters, as far as output space allows.
            while (errorLength > 0 && cb.hasRemaining() && bb.hasRemaining()) 
            {
                bb.get();
                cb.put(codePage.replacement());
                errorLength--;
            }
        }

        // After flip, the limit equals the number of characters written.
        cb.flip();
        
        // Only an array allocated here is handed back. A caller-supplied array is filled in place.
        if (charactersReference.get() == null) 
        {
            char[] chars = new char[cb.limit()];
            cb.get(chars);
            charactersReference.set(chars);
        }

        return bb.position() - offset;
    }

    /**
     * Gets encoding preamble.
     * 
     * @return Encoding preamble.
     */
    @Override
    public byte[] getPreamble() 
    {
        if (this.includePreamble) 
        {
            // This returns the shared static array itself, not a copy.
            return UTF8_BOM;
        }

        return preamble;
    }
}
