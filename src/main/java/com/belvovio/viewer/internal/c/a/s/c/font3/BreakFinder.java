/*
 * Marks break positions in a string. Each character is classified through a binary search over the
 * CharacterRangeTable ranges, and a per-character long value is then adjusted. computeBits fills
 * its list back to front, and getBreaks reverses it so that index i matches text.charAt(i), then
 * wraps the text and values in a StripFill. Range bounds and values pass through byteSwap16 before
 * they are compared, and the search needs the ranges sorted by start.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class BreakFinder {
    /**
     * A class with the 4 bit set leaves the running state untouched, so later characters are
     * compared with the last character that lacked it. When that earlier class had the 2 bit and
     * the current class has the 1 bit, two shifts can follow. The earlier entry is shifted by 2 if
     * its class lacked the 8 bit, and the current entry is shifted by 1 if its class lacks the 8
     * bit.
     */
    private ItemList<Long> computeBits(String text) {
        int flagPosition;
        int flagValue; 
        int size = text.length();
        ItemList<Long> bits = new ItemList<Long>(SystemArray.asList(SystemArray.wrap(new long[size])));
        int flagsBefore = 8;
        int flagsAfter = 8;
        boolean isWordMiddle;
        // This starts at 0 because flagsBefore is 8, whose 2 bit is clear, so the first character
        // never shifts an earlier entry.
        flagValue = ((flagsBefore & 2) != 0) ? 1 : 0;
        boolean isPrevNotBreak = false;
        int lastFlag = size;
        // bits are filled from the end and reversed afterwards
        flagPosition = size - 1;	
        int chIndex = 0;
        while (chIndex < size) {
            int flag = getCharClass(text.charAt(chIndex));
            if (flag == 8 ) {
            	
                bits.set_Item(flagPosition, (long) 0);
            } else {
            	bits.set_Item(flagPosition, 2415788032L);
                 
            }
            if ((flag & 4) == 0) {
                isWordMiddle = (flag & 8) == 0;
                if ((flagValue != 0) && ((flag & 1) != 0)) {
                    if (isPrevNotBreak) {
                        applyBitShift(lastFlag, 2, bits);
                    }
                    if (isWordMiddle) {
                        applyBitShift(flagPosition, 1, bits);
                    }
                }
                
                isPrevNotBreak = isWordMiddle;
                flagValue = ((flag & 2) != 0 ? 1 : 0);
                lastFlag = flagPosition;
            }
            ++chIndex;
            flagPosition = flagPosition + (-1);
        }
        if ((isPrevNotBreak != false) && (flagValue != 0) && ((flagsAfter & 1) != 0)) {
            applyBitShift(lastFlag, 2, bits);
        }
        return bits;
    }
    
    /**
     * Called with 2 for the earlier character and 1 for the current one; the lower 28 bits of the
     * entry stay as they were.
     */
    private void applyBitShift(int index, int shiftBits, ItemList<Long> bits) {
        long value = (bits.get_Item(index));
        // replaces the top four bits with their shifted value
        bits.set_Item(index, (value & ~4026531840L) | (TypeUtil.encodeBits((value & 4026531840L) >> shiftBits, 10))); 
    }
    
    /**
     * Values 0 to 5 index subtableTypes, and any other value gives class 8. A character found in
     * no range gets 0 from getCharValue, so it uses subtableTypes[0].
     */
    private int getCharClass(char ch) {
        int cc = getCharValue(ch);
        if (((cc >= 0) && (cc < 6))) {
            return CharacterRangeTable.subtableTypes[cc];
        } else {
            return (byte) 8;
        }
    }
    
    private int getCharValue(char ch) {
        int index = binarySearch((char) toUnsigned(ch), CharacterRangeTable.getRanges());
        if (index < 0) {
            return 0;
        } else {
            return byteSwap16(CharacterRangeTable.getRanges()[index].getThird()) & (int)0xffff;        
        }
    }
    
    /**
     * Starts from the largest power of two not above size. For 10 ranges, pivot is 8 and step is
     * 2, so ranges[2] decides the start offset, and probes of 4, 2 and 1 reach at most index 9.
     * Returns the last range starting at or below ch, or -1 if ch is past that range's end.
     */
    private int binarySearch(char ch, IntTriple[] ranges) {
        int size = ranges.length;
        
        int pivot = 1 << floorLog2(size);
        int step = size - pivot;
        int offsets = 0;
        if (size == 0) {
            return -1;
        }
        if((byteSwap16(ranges[step].getFirst()) & (int)0xffff) <= (int)ch) {
            offsets = step;
        }
        while (pivot > 1) {
            pivot >>= 1;
            if ((byteSwap16(ranges[offsets + pivot].getFirst()) & (int)0xffff) <= (int)ch) {
                offsets += pivot;
            }
        }
        if ((byteSwap16(ranges[offsets].getFirst()) & (int)0xffff) <= (int)ch
                && (byteSwap16(ranges[offsets].getSecond()) & (int)0xffff) >= (int)ch
        ){
            return offsets;
        } else {
            return -1;
        }
    }
    
    /**
     * Counts halvings in steps of 16, 8, 4, 2 and 1 bits: 10 shifts to 2 while adding 2, then 2
     * adds 1, giving 3. Non-positive input gives -32.
     */
    private static short floorLog2(int v) {
        if (v <= 0) {
            return (short) -32;
        } else {
            short bitCount = 0;
            if (v >= 0x10000 /* 65536 */) {
            	v >>= 16;
                
                bitCount += 16;
            }
            if (v >= 256) {
                v >>= 8;
            	bitCount += 8;
                
            }
            if (v >= 16) {
                v >>= 4;
                bitCount += 4;
            }
            if (v >= 4) {
                v >>= 2;
                bitCount += 2;
            }
            if (v >= 2) {
            	bitCount += 1;
            }
            return bitCount;
        }
    }
    
    private int toUnsigned(char ch) {
        return (ch & 0xFFFF);
    }
    
    /**
     * The reverse is needed because computeBits writes the first character at the last index.
     */
    public final StripFill getBreaks(String text) {
        ItemList<Long> bits = computeBits(text);
       
        bits.reverse();
        return new StripFill(text, bits, null);
    }
    
    // swaps the two low bytes only when bit 15 is set
    private static int byteSwap16(int value) {
        if ((value & (int)0xFFFF & (int)0x8000) == 0) {
            return value;
        } else {
            int masked = value & (int)0xFFFF;
            // Example: 0x8012 becomes 0x1280.
            return ((masked & (int)0xFF) << 8 | (masked & (int)0xFF00) >> 8) & (int)0xFFFF;
        }
    }
}
