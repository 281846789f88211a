package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;

/**
 * Reads an entropy-coded segment MSB first. Unread bits sit left-aligned in the low 32 bits of
 * cache, validBits counts them, and bits below them are zero. A 0xFF byte followed by a byte with
 * its top bit set marks the end of the data.
 */
public class BitStreamReader implements BitSource
{
    public static final int WORD_BITS = 32;
    public static final int BYTES_PER_WORD = WORD_BITS / Byte.SIZE;

    private final OffsetStream input;
    private ComponentDecoder[] decoders;
    private final byte[] buffer;
    private int bufferPos;
    private int bufferEnd;
    private long cache;
    private int validBits;
    private int nextMarker;

    public BitStreamReader(OffsetStream input)
    {
        this.input = input;
        // Room for 10000 words, which is 40000 bytes.
        this.buffer = new byte[10000 * BitStreamReader.BYTES_PER_WORD];
        this.bufferPos = 0;
        this.bufferEnd = 0;
    }

    @Override
    public void setDecoders(ComponentDecoder[] decoders)
    {
        this.decoders = decoders;
    }

    @Override
    public void skipBlock(int component, byte[] speed, int sx, int ex, int ey)
    {
        // Nothing to do.
    }

    @Override
    public void decodeBlock(int component, byte[] destination, int offset, int width, int height)
    {
        this.decoders[component].decode(destination, offset, width, height);
    }

    /**
     * The segment must end at a 0xFF byte after at most one more bit is read. Any nonzero bit
     * still cached means data was left unread.
     */
    @Override
    public void checkEnd()
    {
        if ((this.buffer[this.bufferPos] & 0xff) != 0xff)
        {
            this.readBit();
            if ((this.buffer[this.bufferPos] & 0xff) != 0xff)
            {
                throw new NotInitializedException("TooMuchCompressedData");
            }
        }

        if ((this.cache & 0xffffffffL) != 0)
        {
            // Check that there is no unread data in the cache.
            throw new NotInitializedException("TooMuchCompressedData");
        }
    }

    /**
     * The result counts buffer bytes from the first one holding unread bits up to bufferEnd.
     */
    public int bitsRemaining()
    {
        // Find the buffer position that the unread bits start from.
        int safePosition = this.findSafePosition();

        return (this.bufferEnd - safePosition);
    }

    /**
     * Returns 1 to 31 bits MSB first. Only one refill is tried, so a count still above validBits
     * after it fails as invalid data.
     */
    public int readBits(int count)
    {
        // Make sure enough bits are cached.
        if (this.validBits < count)
        {
            this.fillCache();
            if (this.validBits < count)
            {
                throw new NotInitializedException("InvalidCompressedData");
            }
        }

        Logger2.check(count != 0 && count <= this.validBits, "Invalid number of bits for reading.");
        Logger2.check(count < WORD_BITS, "Invalid number of bits for reading.");

        // Get the required bits from the cache.
        int value = (int) (((this.cache & 0xffffffffL) >> (WORD_BITS - count)) & 0xffffffffL);

        // Remove the read bits from the cache.
        this.skipBits(count);

        return value;
    }

    /**
     * fillCache guarantees only 24 bits, so longer reads are split; a count of 30 reads 6 bits,
     * then 24.
     */
    public int readBitsLong(int count)
    {
        if (count <= 24)
        {
            return this.readBits(count);
        }

        return (this.readBits(count - 24) << 24) + this.readBits(24);
    }

    /**
     * Does not refill. count must not exceed validBits and must stay below 32, as the shift uses
     * only its low 5 bits.
     */
    public void skipBits(int count)
    {
        this.validBits -= count;
        this.cache = ((this.cache & 0xffffffffL) << (count & 0x1f)) & 0xffffffffL;
    }

    public boolean readBit()
    {
        if (this.validBits <= 0)
        {
            this.fillCache();
        }

        // Read the actual bit.
        long res = ((this.cache & 0xffffffffL) & 0x80000000L) & 0xffffffffL;

        // Remove the read bit from the cache.
        this.skipBits(1);

        return res != 0;
    }

    public int peekByte()
    {
        // Near a marker fewer than 8 bits may remain, and the missing low bits then read as zero.
        if (this.validBits < Byte.SIZE)
        {
            this.fillCache();
        }

        return (int) (((this.cache & 0xffffffffL) >> 24) & 0xffffffffL);
    }

    // Read a 32-bit word from buffer in big-endian order.
    private long readWord(int offset)
    {
        return ((((this.buffer[offset] & 0xffL) << 24) | ((this.buffer[offset + 1] & 0xffL) << 16) | ((this.buffer[offset + 2] & 0xffL) << 8) | (this.buffer[offset + 3] & 0xffL)) & 0xffffffffL);
    }

    /**
     * The fast path finds a 1 bit within 16 cached bits. For a longer prefix it skips 15 zeros and
     * counts the rest bit by bit. For 20 zeros and a 1, it skips 15, reads 5 more zeros and the 1,
     * and returns 20.
     */
    public int readUnary()
    {
        // Get the number of contiguous zero bits.
        int zeroCount = this.countLeadingZeros();

        if (zeroCount >= 0)
        {
            // If enough bits are read, remove the prefix.
            this.skipBits(zeroCount + 1);

            return zeroCount;
        }

        // If the maximum unary code length is reached, remove the prefix.
        this.skipBits(15);

        // Count the remaining zero bits.
        int i = 15;

        while (!this.readBit())
        {
            i++;
        }

        return i;
    }

    /**
     * Does nothing while more than 64 bytes are unread. Otherwise the unread bytes move to the
     * front, and nextMarker shifts with them so it keeps pointing at the same byte.
     */
    private void refillBuffer()
    {
        // Calculate the length of the populated buffer part.
        int count = this.bufferEnd - this.bufferPos;

        if (count > 64)
        {
            return;
        }

        // Move the data in the buffer to the left.
        if (count >= 0)
        {
            System.arraycopy(this.buffer, this.bufferPos, this.buffer, 0, count);
        }

        this.bufferEnd -= this.bufferPos;
        this.nextMarker -= this.bufferPos;
        this.bufferPos = 0;

        // Fill the empty space in the buffer.
        int res = this.input.read(this.buffer, this.bufferEnd, this.buffer.length - count);

        this.bufferEnd += res;
    }

    /**
     * validBits must be at most 24 so that a whole byte fits into the 32-bit word. The slow path
     * stops at a marker or at the end of the buffer, and fails only if no bits at all are cached.
     */
    private void fillCache()
    {
        Logger2.check(this.validBits <= 24, "The number of valid bits should be less than or equal to 24.");

        // Try the fast path first.
        if (this.fastFill())
        {
            return;
        }

        this.refillBuffer();

        // Process the remaining bytes.
        while (true)
        {
            // Check that the end of the stream is not reached.
            if (this.bufferPos >= this.bufferEnd)
            {
                if (this.validBits <= 0)
                {
                    throw new NotInitializedException("InvalidCompressedData");
                }

                break;
            }


            long b = (this.buffer[this.bufferPos] & 0xffL);

            // Process bytes 0xff specially.
            if ((b & 0xffffffffL) == 0xff)
            {
                // Get the next byte.
                if (this.bufferPos == (this.bufferEnd - 1) || (this.buffer[this.bufferPos + 1] & 0xff & 0x080) != 0)
                {
                    // If next byte is a marker, break the cycle.
                    if (this.validBits <= 0)
                    {
                        throw new NotInitializedException("InvalidCompressedData");
                    }

                    break;
                }
            }

            // Write the byte to the word in the cache.
            long temp = this.cache & 0xffffffffL;

            temp |= ((b & 0xffffffffL) << ((WORD_BITS - Byte.SIZE - this.validBits) & 0x1f)) & 0xffffffffL;

            this.cache = (temp & 0xffffffffL);

            // Increment all the values.
            this.bufferPos++;
            this.validBits += Byte.SIZE;
            // After 0xFF one bit fewer counts, so the next byte is written one position higher.
            // Its top bit, which must be 0, lands on the last 1 bit of 0xFF and is dropped.
            if ((b & 0xffffffffL) == 0xff)
            {
                this.validBits--;
            }


            // Once 24 bits are cached, the next 0xFF is located so that fastFill knows how far it
            // may read without checking bytes.
            if (this.validBits >= 24)
            {
                // Find the nearest marker byte in the buffer.
                this.nextMarker = this.findMarker();

                return;
            }
        }
    }

    private int findMarker()
    {
        int i = this.bufferPos;
        while (i < this.bufferEnd && (this.buffer[i] & 0xff) != 0xff)
        {
            i++;
        }

        return i;
    }

    private int countLeadingZeros()
    {
        if (this.validBits < WORD_BITS / 2)
        {
            this.fillCache();
        }

        // Initialize a temporary word equal to the cache.
        long temp = this.cache;

        // Count all the sequential zero bits.
        for (int i = 0; i < WORD_BITS / 2; i++)
        {
            // If the first bit is not zero, return the current count.
            if (((temp & 0xffffffffL) & 0x80000000L & 0xffffffffL) != 0)
            {
                return i;
            }

            // Shift the temporary value to the left.
            temp = ((temp & 0xffffffffL) << 1) & 0xffffffffL;
        }

        // The bit sequence was too long.
        return -1;
    }

    /**
     * Walks back from bufferPos, subtracting the bits each byte contributed, until validBits is
     * used up; a 0xFF byte counts as 7 bits.
     */
    private int findSafePosition()
    {
        int n = this.validBits;
        int i = this.bufferPos;
        while (i > 0)
        {
            int k = ((this.buffer[i - 1] & 0xff) == 0xff) ? Byte.SIZE - 1 : Byte.SIZE;
            if (n < k)
            {
                return i;
            }

            n = n - k;

            i--;
        }

        return i;
    }

    private boolean fastFill()
    {
        // Only a whole word ending before the next 0xFF is merged, so no stuffed bits need
        // handling. Only whole bytes that fit are counted. With validBits 10, two bytes are taken
        // and validBits becomes 26; the partly merged third byte is merged again later with
        // identical bits.
        if (this.bufferPos < (this.nextMarker - BitStreamReader.BYTES_PER_WORD + 1))
        {
            // Merge the next word below the valid bits of the cache.
            this.cache |= (this.readWord(this.bufferPos) & 0xffffffffL) >> this.validBits & 0xffffffffL;

            // Calculate the number of whole bytes taken into the cache.
            int k = (BitStreamReader.WORD_BITS - this.validBits) >> 3;

            // Increment all the values.
            this.bufferPos += k;
            this.validBits += (k * Byte.SIZE);

            Logger2.check(this.validBits >= 24, "Condition validBits >= 24 is violated.");

            return true;
        }

        return false;
    }

}
