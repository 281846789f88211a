/*
 * Packs bits into bytes, most significant bit first, and stores each finished byte in a
 * ByteBuffer2 between a start index and an inclusive end index. After any 0xFF byte it leaves the
 * top bit of the next byte zero. Call init first, then writeBits any number of times, then
 * flushBits once to write the last partial byte. All state lives on the BitWriter instance, and
 * the static methods update it through its setters.
 */
package com.belvovio.viewer.internal.compression2;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class BitWriter {
    
    public final int getStart() {
        return start;
    }
    
    public final void setStart(int value) {
        start = value;
    }
    
    private int start;
    
    public final int getEnd() {
        return end;
    }
    
    public final void setEnd(int value) {
        end = value;
    }
    
    /**
     * Inclusive index of the last byte that may be written, set by init to start + size - 1.
     */
    private int end;
    
    public final int getPosition() {
        return position;
    }
    
    public final void setPosition(int value) {
        position = value;
    }
    
    /**
     * Index where the next finished byte will be stored.
     */
    private int position;
    
    public final long getBits() {
        return bits;
    }
    
    public final void setBits(long value) {
        bits = value;
    }
    
    /**
     * Only the low 16 bits are used: the high byte is the byte last moved out for writing, and the
     * low byte is the one being filled.
     */
    private long bits;
    
    public final long getBitCount() {
        return bitCount;
    }
    
    public final void setBitCount(long value) {
        bitCount = value;
    }
    
    /**
     * Free bit slots left in the byte being filled: 8 normally, or 7 after a 0xFF byte; 0 means
     * the byte is full.
     */
    private long bitCount;
    
    public final ByteBuffer2 getSink() {
        return sink;
    }
    
    public final void setSink(ByteBuffer2 value) {
        sink = value;
    }
    
    private ByteBuffer2 sink;
    
    public static void init(BitWriter w, ByteBuffer2 b, int start, int size) {
        w.setStart(start);
        w.setEnd((w.getStart() + size) - 1);
        w.setPosition(start);
        w.setSink(b);
        w.setBits((long) 0);
        w.setBitCount((long) 8);
    }
    
    // Writes the low "count" bits of value, most significant bit first.
    public static void writeBits(BitWriter w, int value, int count) {
        {
            // A count of zero or less skips the loop; for value 5 and count 3, the bits 1, 0, 1
            // are written in that order.
            int i = count - 1;
            for (; (i < count) && (i >= 0); i--) {
                writeBit(w, (value >> i) & 1);
            }
        }
    }
    
    public static boolean flushBits(BitWriter w) {
        w.setBitCount((long) 0);
        // Writes the partial byte as it stands, with its unfilled low bits left as zero.
        if (!emitByte(w)) {
            return false;
        }
        
        // If the byte just written was 0xFF, the shifted low byte is zero, so the second emitByte
        // writes a 0x00 byte; false from either write means the byte fell past end.
        if (w.getBitCount() == 7) {
            w.setBitCount((long) 0);
            return emitByte(w);
        }
        
        return true;
    }
    
    public static int remaining(BitWriter w) {
        // Number of bytes written since init, found as position minus start.
        return w.getPosition() - w.getStart();
    }
    
    private static void writeBit(BitWriter w, int bit) {
        if (w.getBitCount() == 0) {
            // Moves the full byte out before the next bit goes in.
            emitByte(w);
        }
        
        w.setBitCount(w.getBitCount() - 1);
        // The bit lands at the slot given by the decremented count, so the first bit of a fresh
        // 8-slot byte goes to bit 7.
        w.setBits(w.getBits() | ((bit << (int) w.getBitCount()) & 0xFFFFFFFFL));
    }
    
    private static boolean emitByte(BitWriter w) {
        // Moving the built byte into the high half leaves a zero low byte, so a built byte of 0xFF
        // gives exactly 65280 here.
        w.setBits(((w.getBits() << 8)) & 0xFFFF);
        // After a 0xFF byte only 7 bits are available in the next byte (bit stuffing).
        w.setBitCount((w.getBits() == 65280) ? 7 : 8);
        
        // The bit state has already advanced at this point; once position passes end, the byte is
        // not stored and false is returned.
        if (w.getPosition() > w.getEnd()) {
            return false;
        }
        
        int position = w.getPosition();
        w.setPosition(position + 1);
        w.getSink().setByte(position, (byte)(w.getBits() >> 8));
        return true;
    }
}
