package com.belvovio.viewer.internal.codec.entropy;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class BitWriter
{
    private int start;
    
    private int end;
    
    private int cursor;
    
    private long buffer;
    
    private long bitsLeft;
    
    private ByteBuffer2 sink;
    
    public BitWriter()
    {
    }
    
    /**
     * Resets every field, so one writer can be reused. Bytes go to indices from offset up to and
     * including offset + capacity - 1.
     */
    public static void init(BitWriter state, ByteBuffer2 output, int offset, int capacity)
    {
        state.start = offset;
        state.end = state.start + capacity - 1;
        state.cursor = state.start;
        state.sink = output;
        state.buffer = 0;
        state.bitsLeft = 8;
    }
    
    // Writes the lowest count bits of value, most significant first.
    public static void writeBits(BitWriter state, int value, int count)
    {
        int bit = count - 1;
        // A count of zero or less writes nothing. Counts above 32 repeat bits, because int shifts
        // use only the low five bits of the distance.
        while(bit < count && bit >= 0)
        {
            final int flag = (value >> bit) & 1;
            writeBit(state, flag);
            bit--;
        }
    }
    
    public static boolean flush(BitWriter state)
    {
        // Forcing bitsLeft to zero emits the partial byte with zero padding. If that byte was
        // 0xFF, a 0x00 stuffing byte follows.
        state.bitsLeft = 0;
        boolean ok = emitByte(state);
        if(ok && state.bitsLeft == 7)
        {
            state.bitsLeft = 0;
            ok = emitByte(state);
        }
        return ok;
    }
    
    /**
     * Counts emitted bytes only; bits still held in the buffer are counted after flush.
     */
    public static int getWrittenCount(BitWriter state)
    {
        return state.cursor - state.start;
    }
    
    private static void writeBit(BitWriter state, int bit)
    {
        if(state.bitsLeft == 0)
        {
            emitByte(state);
        }
        state.bitsLeft--;
        state.buffer |= bit << ((int)state.bitsLeft) & 0xffffffffL;
    }
    
    private static boolean emitByte(BitWriter state)
    {
        // The emitted byte is the high half of this 16-bit window. For example, buffer 0x00FF
        // shifts to 0xFF00 and emits 0xFF.
        state.buffer = (state.buffer << 8) & 0xffff;
        // After a 0xFF byte only seven bits fit into the next one (bit stuffing).
        state.bitsLeft = (state.buffer == 0xff00) ? 7 : 8;
        state.bitsLeft &= 0xffffffffL;
        if(state.cursor <= state.end)
        {
            state.sink.set(state.cursor++, (byte)(state.buffer >> 8));
            return true;
        }
        return false;
    }
}
