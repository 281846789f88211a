package com.belvovio.viewer.internal.arithmetic;

import com.belvovio.viewer.internal.core.engine.model3d.fileformats.u3d.bitstream.IContextManager;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

	/**
	 * Range Encoder for simple data types
	 */
	public class RangeEncoder {

	    /**
	     * Each buffer word carries this many bits. writeBit fills them from bit 0 upward and
	     * pushes the word once all are used.
	     */
	    private final int INTEGER_NUM_BITS = 32;

	    private long[] buffer;

	    private int wordIndex;

	    private int bitCount;

	    private long currentWord;

	    private long nextWord;

	    /**
	     * This is the initial buffer length in words, and also the extra room added each time
	     * ensureCapacity grows the buffer.
	     */
	    private int bufferWordSize = 9208;

	    private boolean dirty;

	    private IContextManager model;

	    private long low;

	    private long high;

	    /**
	     * Counts deferred bits, each written as the opposite of the next bit the outer loop in
	     * encodeSymbol emits.
	     */
	    private long pendingBits;
	    
	    /**
	     * Default constructor
	     */
	    public RangeEncoder()
	    {
	        model = new FrequencyModel();
	        buffer = new long[bufferWordSize];
	        // low holds the top of the coding interval and high its bottom. The width is low + 1 -
	        // high, which is 65536 at the start, a 16-bit range.
	        low = 65535;
	        high = 0;
	        dirty = false;
	    }
	    
	    /// <summary>
	    /// Encode byte
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeByte(byte value)
	    {
	    	// Context 0 is not kept by the model, so the byte is coded against a flat table of 256
	    	// values with frequency 1 each and is never escaped.
	    	long[] symbol = { value & 0xFF };
	        reverseNibbles(symbol);
	        boolean[] escaped = {false};
	        encodeSymbol(0, symbol[0], escaped);
	    }

	    /// <summary>
	    /// Encode integer
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeShort(int value)
	    {
	        // The low byte goes first, then the high byte; bits above 16 are dropped.
	        encodeByte((byte)((value & 65535) & 255));
	        encodeByte((byte)(((value & 65535) >> 8) & 255));
	    }

	    /// <summary>
	    /// Encode integer
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeInt(long value)
	    {
	        // The low 16 bits go first, then bits 16 to 31; only the lower 32 bits of value are
	        // used.
	        encodeShort((int)(0xFFFFFFFFL & ((value & -1 & 0xFFFFFFFFL) & 65535 & 0xFFFFFFFFL) & 65535));
	        encodeShort((int)(0xFFFFFFFFL & ((0xFFFFFFFFL & ((((value & -1 & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL) & 65535)) & 0xFFFFFFFFL) & 65535));
	    }

	    /// <summary>
	    /// Encode long
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeLong(long value)
	    {
	        // The low 32 bits go first, then the high 32, so a long goes out as eight bytes, least
	        // significant first.
	        encodeInt((value & 0xFFFFFFFFL & -1) & 0xFFFFFFFFL);
	        encodeInt((0xFFFFFFFFL & (((value >> 32) & 0xFFFFFFFFL) & -1)) & 0xFFFFFFFFL);
	    }

	    /// <summary>
	    /// Encode float
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeFloat(float value)
	    {
	        encodeInt((0xFFFFFFFFL & BitConverter2.readUInt32(BitConverter2.getBytesSingle(value), 0)) & 0xFFFFFFFFL);
	    }

	    /// <summary>
	    /// Encode double
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeDouble(double value)
	    {
	        encodeLong(TypeHelper.castTo(BitConverter2.readInt64(BitConverter2.getBytesDouble(value), 0), 12));
	    }

	    /// <summary>
	    /// Encode string
	    /// </summary>
	    /// <param name="value">Value</param>
	    public final void encodeString(String value)
	    {
	        // The prefix is the count of encoded bytes cut to 16 bits, as the decoder reads it.
	        // A null value throws NullPointerException here.
	        byte[] buffer = Charsets.getEncoding().getBytes(value);
	        encodeShort(buffer.length & 65535);

	        for (byte b : buffer)
	        {
	            encodeByte(b);
	        }
	    }

	    /// <summary>
	    /// Encodes the symbol value
	    /// </summary>
	    /// <param name="ctxNo">Context number</param>
	    /// <param name="value">Value</param>
	    public final void encodeSymbolValue(long ctxNo, long value)
	    {
	        // Contexts 0 and 0x43FF or above bypass the model and write value as a plain 32-bit
	        // int. Contexts 0x400 to 0x43FE still go through encodeSymbol, where the model gives a
	        // flat table of ctxNo - 0x400 symbols; for example, 0x410 codes values 0 to 15.
	        dirty = true;

	        // If context doesn't support
	        if ((ctxNo & 0xFFFFFFFFL) == 0 | (ctxNo & 0xFFFFFFFFL) >= 0x43FF)
	        {
	            encodeInt(value);
	            return;
	        }

	        // Try to encode symbol
	        boolean[] escaped = {false};
	        encodeSymbol(ctxNo, value, escaped);
	        if (escaped[0])
	        {
	            // The escape is followed by the raw value. The model stores it as value + 1, since
	            // symbol 0 is the escape, so a later repeat in ctxNo is coded directly.
	            encodeInt(value);

	            // Escaped value
	            model.addSymbol(ctxNo, ((value & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL);
	        }
	    }

	    /// <summary>
	    /// Encodes the unsigned byte (need to be encoded only in Byte mode) in given context
	    /// </summary>
	    /// <param name="ctxNo">Context number</param>
	    /// <param name="c">Unsigned byte</param>
	    public final void encodeContextByte(long ctxNo, byte c)
	    {
	        dirty = true;

	        // If context doesn't support
	        if ((ctxNo & 0xFFFFFFFFL) == 0 | (ctxNo & 0xFFFFFFFFL) >= 0x43FF)
	        {
	            encodeByte(c);
	            return;
	        }

	        // Try to encode symbol
	        boolean[] escaped = {false};
	        // This uses the same escape scheme as encodeSymbolValue, but the raw fallback is one
	        // byte coded in context 0.
	        encodeSymbol(ctxNo, c & 0xFF, escaped);
	        if (escaped[0])
	        {
	            // Encode byte
	            encodeByte(c);

	            // Escaped value
	            model.addSymbol(ctxNo, ((c & 0xFF) + 1) & 0xFFFFFFFFL);
	        }
	    }

	    /// <summary>
	    /// Finishes the Encodeing and writes buffer in given stream.
	    /// </summary>
	    /// <param name="dstBuffers">Output buffers</param>
	    public final void finish(IEncodedBuffer[] dstBuffers)
	    {
	        // dirty is set only by the context methods. Coding four more zero bytes drives further
	        // bits out of the interval before alignment.
	        if (dirty)
	        {
	            // Fill Rest Buffer
	            encodeInt(0);
	        }

	        // Align bit position to byte
	        alignToByte();

	        // Allocate Buffer
	        long bitSize = ((((wordIndex & 0xFFFFFFFFL) << 2) & 0xFFFFFFFFL) + (((bitCount & 0xFFFFFFFFL) >> 3) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
	        dstBuffers[0] = new EncodedBuffer();

	        // Save two words as well
	        saveWords();

	        // bitSize counts bytes, not bits: 4 per completed word plus the whole bytes of the
	        // current one, so wordIndex 3 and bitCount 16 give 14. setBitLength allocates a fresh
	        // zeroed array, so it must run before getData.
	        dstBuffers[0].setBitLength(bitSize);
	        long[] data = dstBuffers[0].getData();
	        // saveWords has stored currentWord and nextWord at wordIndex and wordIndex + 1, so the
	        // copy includes the partial last word.
	        ArrayUtils2.copy(buffer, 0, data, 0, data.length);
	        dstBuffers[0].setData(data);
	    }

	    /// <summary>
	    /// Align bit position to byte
	    /// </summary>
	    public final void alignToByte()
	    {
	        // Determine added new length of bit data (aligned to byte)
	        int[] bitLength = {0};
	        getBitPosition(bitLength);
	        // This is the padding to the next multiple of 8: position 45 gives 3, position 48
	        // gives 0. Skipped bits are not written and keep whatever currentWord holds.
	        int newLength = (8 - (bitLength[0] & 7)) & 7;
	        bitCount += newLength;

	        // If we have one or more bits more than native integer then flush current buffer
	        if ((bitCount & 0xFFFFFFFFL) >= 32)
	        {
	            // bitCount is at most 31 + 7 here, so one push is enough.
	            bitCount -= 32;
	            pushWord();
	        }
	    }

	    /// <summary>
	    /// Flush partially filled by bit words
	    /// </summary>
	    public final void flushPartialWord()
	    {
	        if ((bitCount & 0xFFFFFFFFL) > 0)
	        {
	            bitCount = 0;
	            pushWord();
	        }
	    }

	    /// <summary>
	    /// Encodes Symbol in given context
	    /// </summary>
	    /// <param name="ctxNo">Context number</param>
	    /// <param name="symbol">Symbol</param>
	    /// <param name="escaped">If set to <c>true</c> symbol is to be escaped.</param>
	    private void encodeSymbol(long ctxNo, long symbol, boolean[] escaped)
	    {
	        // Symbol for encoding
	        long s = symbol + 1;

	        // Escaped flag
	        escaped[0] = false;
	        long freq = 0;
	        long cumFreq = 0;
	        long totalFreq = 0;

	        // Get total frequency of current context
	        totalFreq = model.getTotalSymbolFrequency(ctxNo);

	        // Get cumulative frequency of symbol
	        cumFreq = model.getCumulativeSymbolFrequency(ctxNo, s);

	        // Get symbol frequency
	        freq = model.getSymbolFrequency(ctxNo, s);

	        // If symbol frequency is zero then we are need to escape it
	        if (0 == (freq & 0xFFFFFFFFL))
	        {
	            // Get escape symbol frequency
	            s = 0;

	            cumFreq = model.getCumulativeSymbolFrequency(ctxNo, s);

	            // Get symbol frequency
	            freq = model.getSymbolFrequency(ctxNo, s);
	        }

	        // If symbol was escaped
	        if (0 == (s & 0xFFFFFFFFL))
	        {
	            escaped[0] = true;
	        }

	        // Calculate high, low for current symbol
	        long delta = ((((this.low & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL) - (this.high & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
	        // low must be computed before high is overwritten, since both use the old high. In
	        // context 0 at the start, symbol 10 (s 11, cumFreq 10, freq 1, total 256) gives low =
	        // 65536*11/256 - 1 = 2815 and high = 65536*10/256 = 2560.
	        this.low = ((((this.high & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL) + (((((delta & 0xFFFFFFFFL) * (((cumFreq & 0xFFFFFFFFL) + (freq & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL) / (totalFreq & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
	        this.high = ((this.high & 0xFFFFFFFFL) + (((((delta & 0xFFFFFFFFL) * (cumFreq & 0xFFFFFFFFL)) & 0xFFFFFFFFL) / (totalFreq & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

	        // New symbol to the model
	        model.addSymbol(ctxNo, s);

	        // Mask
	        long mask = 0x8000;

	        // Output If the same MSB
	        long msb = (high & 0xFFFFFFFFL) >> 0x0000000F;
	        long lsb = (low & mask);
	        long hsb = (high & mask);

	        // While bit 15 of both ends agrees, that bit is settled. It is emitted with any
	        // deferred opposite bits, then low shifts left taking in a 1 and high shifts left
	        // taking in a 0.
	        while ((low & mask & 0xFFFFFFFFL) == (high & mask & 0xFFFFFFFFL))
	        {
	            // Remove top bit of low and shift in a 1 from the right
	            low = (low & 0xFFFF7FFF) & 0xFFFFFFFFL;
	            low = ((low & 0xFFFFFFFFL) + ((low & 0xFFFFFFFFL) + 1)) & 0xFFFFFFFFL;

	            // Output the shared bit, followed by the pending opposite bits
	            writeBit(msb);
	            while ((pendingBits & 0xFFFFFFFFL) > 0)
	            {
	                pendingBits--;
	                writeBit((~(msb & 0xFFFFFFFFL)) & 0xFFFFFFFFL & 0xFFFFFFFFL & 1 & 0xFFFFFFFFL);
	            }

	            // Remove top bit of high and shift it left
	            high = (high & 0xFFFF7FFF) & 0xFFFFFFFFL;
	            high = ((high & 0xFFFFFFFFL) + (high & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
	            msb = ((high & 0xFFFFFFFFL) >> 0x0000000F) & 0xFFFFFFFFL;
	        }

	        // Right shift remaining bits
	        while (0 == (low & 0x4000 & 0xFFFFFFFFL) & 0x4000 == (high & 0x4000 & 0xFFFFFFFFL))
	        {
	            // Here bit 15 differs, but low's bit 14 is 0 and high's is 1, so the next output
	            // bit is undecided. Each pass drops bit 14 from both ends, keeps low's top bit 1
	            // and high's 0, and defers one bit.
	            low = (low & 0xFFFF7FFF) & 0xFFFFFFFFL;
	            low = ((low & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL;
	            high = ((high & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL;
	            low = ((low | 0x8000) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	            low = ((low & 0xFFFFFFFFL | 1) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	            high = (high & 0xFFFF7FFF) & 0xFFFFFFFFL;
	            pendingBits++;
	        }
	    }

	    /// <summary>
	    /// Reverse the bit order of a byte value
	    /// </summary>
	    /// <param name="value">Value</param>
	    private void reverseNibbles(long[] value)
	    {
	    	// Both nibbles go through the table and swap places, so the byte comes out
	    	// bit-reversed; for example, 0x12 becomes 0x48.
	    	value[0] = (((ReverseNibbleTable.NIBBLE_REVERSE[(int)((value[0] & 0xFFFFFFFFL) & 0x0000000F & 0xFFFFFFFFL)] & 0xFFFFFFFFL) << 4) | ReverseNibbleTable.NIBBLE_REVERSE[(int)(((value[0] & 0xFFFFFFFFL) >> 4) & 0xFFFFFFFFL)]) & 0xFFFFFFFFL;
	    }

	    /// <summary>
	    /// Writes the given bit
	    /// </summary>
	    /// <param name="bit">Bit to write</param>
	    private void writeBit(long bit)
	    {
	        // Mask for write bit
	        long b = bit & 1 & 0xFFFFFFFFL;

	        // If the bit is not 1, then clean the current bit
	        currentWord = (currentWord & (((~((1 & 0xFFFFFFFFL) << (bitCount & 0x1F))) & 0xFFFFFFFFL) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

	        // Setup bit
	        currentWord = (currentWord | (((b & 0xFFFFFFFFL) << (bitCount & 0x1F)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

	        // Incrementing bits count
	        bitCount++;

	        // If bit count greater greater than or equal to integer Bit number, then
	        // writing current word to buffer
	        if ((bitCount & 0xFFFFFFFFL) >= INTEGER_NUM_BITS)
	        {
	            bitCount -= INTEGER_NUM_BITS;
	            pushWord();
	        }
	    }

	    /// <summary>
	    /// Flush current word to buffer
	    /// </summary>
	    private void pushWord()
	    {
	        // wordIndex is advanced and capacity checked first, so the store at wordIndex - 1 and
	        // the read at wordIndex + 1 stay in bounds.
	        wordIndex++;
	        ensureCapacity();
	        buffer[wordIndex - 1] = this.currentWord;
	        this.currentWord = this.nextWord;
	        this.nextWord = buffer[wordIndex + 1];
	    }

	    /// <summary>
	    /// Save last two word to buffer
	    /// </summary>
	    private void saveWords()
	    {
	        buffer[wordIndex] = currentWord;
	        buffer[wordIndex + 1] = nextWord;
	    }

	    /// <summary>
	    /// Check buffer size is enough for writing, if not then increase size;
	    /// </summary>
	    private void ensureCapacity()
	    {
	        // Keeps two slots from wordIndex on, which pushWord and saveWords both touch.
	        if (wordIndex + 2 > buffer.length)
	        {
	            resizeBuffer(wordIndex + 2 + bufferWordSize);
	        }
	    }

	    /// <summary>
	    /// Resizes buffer
	    /// </summary>
	    /// <param name="newSize">New size of buffer</param>
	    private void resizeBuffer(int newSize)
	    {
	        if (null != buffer)
	        {
	            long[] tmpBfr = buffer;
	            buffer = new long[newSize];
	            for (int i = 0; i < tmpBfr.length; i++)
	            {
	                buffer[i] = tmpBfr[i];
	            }
	        }
	        else
	        {
	            buffer = new long[newSize];
	        }
	    }

	    /// <summary>
	    /// Gets the bit position.
	    /// </summary>
	    /// <param name="bitPos">Bit position.</param>
	    private void getBitPosition(int[] bitPos)
	    {
	        // 32 bits per pushed word plus bitCount.
	        bitPos[0] = (wordIndex << 5) + bitCount;
	    }
	}
