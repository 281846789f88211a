/*
 * Compresses a byte array into the stream format that Lzo1xDecompressor reads. That stream is an
 * opening literal-length field and literal run, then match opcodes each followed by optional
 * literals, and a closing 17, 0, 0 marker. compress runs encodeBody, which walks the input and
 * looks back for a repeat of at least four bytes through findMatchAt and the lazily built position
 * table. It then trims the match length and writes the pending literals, their length and the
 * match. Each literal length is written after the literals it counts. It is either patched into
 * the low two bits of the last match's distance or opcode byte (pendingLengthPos) or inserted at
 * literalLengthPos. The output list is never reset, so a second compress call appends to the first
 * result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.buffer.BufferState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Lzo1xCompressor {
    /**
     * Marker opcode written before two zero bytes at the end; the decoder stops when it reads an
     * opcode byte of 17.
     */
    private final int END_OPCODE = 17;
    /**
     * Shortest repeat that is searched for, and the first length findMatchLength tries.
     */
    private final int MIN_MATCH = 4;
    /**
     * Growing list of output bytes; literal-length bytes are inserted into it after the fact, so
     * indices after an insert shift.
     */
    private ItemList<Byte> output;
    private byte[] input;
    /**
     * Output index where the next literal run's length bytes are inserted: 0 for the opening run,
     * then the index just after the last emitted match.
     */
    private int literalLengthPos;
    /**
     * Index of the last match's opcode or distance byte whose low two bits take a literal count of
     * 1 to 3; -1 when none is pending, and writeLiteralLength resets it after patching.
     */
    private int pendingLengthPos = -1;
    /**
     * Cache behind getPositionTable, rebuilt whenever it is null or empty.
     */
    private Dictionary2<Integer, ItemList<Integer>> positionIndex;

    protected final ItemList<Byte> getOutput() {
        return output;
    }

    protected final void setOutput(ItemList<Byte> value) {
        output = value;
    }

    protected final byte[] getInput() {
        return input;
    }

     protected final void setInput(byte[] value) {
        input = value;
    }

     protected final int getLiteralLengthPos() {
        return literalLengthPos;
    }

     protected final void setLiteralLengthPos(int value) {
        literalLengthPos = value;
    }

     protected final Dictionary2<Integer, ItemList<Integer>> getPositionTable()
            //Kind of a sub-index
    {
        // For 10 input bytes, start 0 maps to lengths 4..10 and start 5 to lengths 4 and 5; n
        // input bytes give roughly n²/2 stored lengths.
        if (positionIndex == null || positionIndex.size() == 0) {
            positionIndex = new Dictionary2<Integer, ItemList<Integer>>();
            for (int i = 0; i < getInput().length - MIN_MATCH; i++)
                //index, for every start position, all segment lengths of at least 4
            {
                ItemList<Integer> matches = new ItemList<Integer>();

                for (int j = i + MIN_MATCH; j <= getInput().length; j++) {
                    matches.addItem(j - i);//segment lengths
                }
                positionIndex.addItem(i, matches);
            }
        }
        return positionIndex;
    }

    public Lzo1xCompressor(byte[] input) {
        setInput(input);
        // Output starts empty; the position table is only built on first use.
        setOutput(new ItemList<Byte>());
    }

    /**
     * Runs the whole encoding, then turns the collected Byte list into an array.
     */
    public final byte[] compress() {
        encodeBody();
        return ArrayUtils.toByteArray(getOutput());
    }

    protected final void encodeBody() {
        // The first min(4, length) bytes are always literals, since a match needs earlier data;
        // range counts literals read but not yet written.
        int pos = Math.min(MIN_MATCH, getInput().length);
        int range = pos;
        // Matching stops 19 bytes before the end; the tail is written as literals after the loop.
        for (; pos < getInput().length - 19; pos++) {
            BufferState window = new BufferState();

            // findMatchLength adds 1 when no match starts here, growing the pending literal run by
            // this byte, and adds 0 when it has filled window with a match.
            range += findMatchLength(window, pos);

            if (!window.hasData()) continue;

            // Shortens matches of 34 to 255 bytes to 33 so that emitMatch has an opcode for them.
            trimMatch(window, pos);

            int offset = 0;
            // Writes the pending literals input[pos - range, pos) first; their length bytes are
            // then patched in or inserted in front of them.
            for (int i = pos - range; i < pos; i++) {
                getOutput().addItem(getInput()[i]);
            }
            writeLiteralLength(range);
            // emitMatch appends the match and records the byte that the next short literal count
            // will be patched into.
            emitMatch(window.getBuffer().size(), window.getOffset());
            // Length bytes of the next literal run go right after this match.
            setLiteralLengthPos(getOutput().size());
            range = 0;
            // Skips the matched bytes; the loop's pos++ supplies the last step, so pos lands on
            // the byte after the match.
            pos += window.getBuffer().size() - 1;
            if (offset + pos + 1 >= getInput().length) {
                pos = (offset / 255) * 255 - 1;
                break;
            }
        }
        // Flushes literals still pending when the loop ended.
        for (int i = pos - range; i < pos; i++) {
            getOutput().addItem(getInput()[i]);
        }

        // This final run length covers both the pending literals and the tail copied below.
        int literalLen = range;
        for (int i = pos; i < getInput().length && i > 0; i++) {
            getOutput().addItem(getInput()[i]);
            literalLen += 1;
        }
        writeLiteralLength(literalLen);

        // The decoder reads this 17 as its stop opcode.
        getOutput().addItem((byte) END_OPCODE);
        getOutput().addItem((byte) 0);
        getOutput().addItem((byte) 0);
    }

    /**
     * Tries lengths 4, 5, 6 and so on through findMatchAt and keeps the longest one that still
     * matched in bufferState. Returns 1 when not even 4 bytes match, and 0 once any match was
     * stored. For example, if lengths 4 to 7 match and 8 does not, bufferState ends with the
     * 7-byte segment and its offset.
     */
    private int findMatchLength(BufferState bufferState, int pos) {
        int offset = 0;
        BufferState window;
        boolean ret = false;
        int length = MIN_MATCH;
        do {
            window = findMatchAt(pos, length);
            if (!ret && !window.hasData()) return 1;
            if (!window.hasData() && ret) break;
            length += 1;
            ret = true;
            // Replaces the stored match with this longer one, so the last success survives when
            // the next, longer try fails.
            bufferState.getBuffer().clear();
            bufferState.getBuffer().addRange(window.getBuffer());
            bufferState.setOffset(window.getOffset());
            bufferState.setReady(window.hasData());
        } while (true);

        return offset;
    }

    /**
     * Reads up to length bytes at pos and searches earlier input for the same bytes, returning a
     * window with the segment and its back offset, or an empty window.
     */
    private BufferState findMatchAt(int pos, final int length) {
        BufferState window = new BufferState();
        ItemList<Byte> buffer;
        boolean foundMatch = false;
        int bufferOffset = 0;
        buffer = readSegment(pos, length);
        // The nearest candidate start is pos - 1 - segment size, so a candidate of that size ends
        // at least one byte before pos; a start missing from the table returns an empty window.
        int currentPos = pos - 1 - buffer.size();

        int MAX_STEPS = 16413;
        int listStartPos;
        int listEndPos;

        if (getPositionTable().containsKey(currentPos)) {
            listStartPos = currentPos - MAX_STEPS;
            listEndPos = currentPos;
        } else
            return window;

        if (listStartPos < 0) listStartPos = 0;
        // Scans from the nearest candidate backwards and stops at the first equal slice, so the
        // smallest offset wins.
        for (int i = listEndPos; i >= listStartPos; i--) {
            // The slice compared at start i is as long as the value find returns for the entry
            // equal to length in i's length list.
            int index = getPositionTable().get_Item(i).find(new FuncDelegate<Integer>() {
                @Override
                public boolean invoke(Integer item) {
                    return (item == length);
                }
            });

            if (sameBytes(buffer, sliceInput(i, index))) {
                foundMatch = true;
                // The offset is the distance from the candidate start to pos; pos 100 and i 90
                // give 10.
                bufferOffset = pos - i;
                break;
            }
        }

        if (foundMatch) {
            window.setBuffer(buffer);
            window.setOffset(bufferOffset);
            window.setReady(true);
        }

        return window;
    }

    private ItemList<Byte> readSegment(int startPos, int length) {
        ItemList<Byte> buffer = new ItemList<Byte>();

        // Stops at the end of input, so the segment can be shorter than length.
        for (int i = startPos; i < startPos + length && i < getInput().length; i++) {
            buffer.addItem(getInput()[i]);
        }
        return buffer;
    }

    /**
     * Picks the first form whose offset and length ranges fit and throws BaseException when none
     * does. Each form sets pendingLengthPos to the byte whose low two bits, left zero here, the
     * decoder reads as the next literal count.
     */
    protected final void emitMatch(int length, int offset) {
        int buffer;

        if (offset < 0x000f && length < 0x0000000F) {
            pendingLengthPos = getOutput().size();
            // Short form: length + 1 in the high nibble, the low two bits of offset - 1 in bits
            // 2-3, and the rest in a second byte. With length 5 and offset 6 this gives opcode 96
            // + 4 = 100 and byte 1, which the decoder reads as length 5 and distance 5, copying
            // from 6 bytes back.
            buffer = ((byte) ((length + 1) << 4) & 0x000000FF) + ((offset - 1) << 0x02 & 0x0000000C);
            int distance = offset == 1 ? offset : (offset - 1) >> 2;

            getOutput().addItem((byte) buffer);
            getOutput().addItem((byte) distance);

        } else if (offset < 0x411C
                && length + 30 >= 33 && length + 30 <= 63) {

            // Lengths 3..33 map to opcodes 33..63, and the decoder subtracts 30; writeOffset
            // stores offset - 1, since the decoder copies from distance + 1 back.
            getOutput().addItem((byte) (30 + length));
            pendingLengthPos = getOutput().size();

            offset = offset - 1;
            writeOffset(offset);

        } else if (offset > 0x0 && offset <= 0x411C && length > 255) {

            // Opcode 32 followed by a zero-run field that the decoder adds 33 to.
            getOutput().addItem((byte) (32));
            writeRunLength(length - 33);

            pendingLengthPos = getOutput().size();
            offset = offset - 1;
            writeOffset(offset);

        } else if (offset - 0x411C > 0x0 && offset - 0x411C <= 0xFF &&
                length - 2 <= 20
                ) {

            // Opcode length - 2, then offset - 1 - 0x411C as the distance field.
            getOutput().addItem((byte) (length - 2));
            pendingLengthPos = getOutput().size();
            offset = offset - 1;
            writeOffset(offset - 0x411C);

        } else if (offset - 0x411C > 0x0 && offset - 0x411C <= 0xFF
                && length - 9 > 0xFF
                ) {

            // Opcode 16 followed by a zero-run field that the decoder adds 9 to.
            getOutput().addItem((byte) (16));

            writeRunLength(length - 9);

            pendingLengthPos = getOutput().size();
            offset = offset - 1;
            writeOffset(offset - 0x411C);

        } else {
            throw new BaseException("Incorrect arguments to compress the bytes");
        }
    }

    /**
     * Applies literalAdjust to the match buffer. A negative correction drops that many bytes from
     * its end, zero leaves it, and a positive one appends the next input bytes from position. It
     * returns position moved by the correction.
     */
    private int trimMatch(BufferState bufferState, int position) {
        int adjust = 0;

        adjust = literalAdjust(bufferState.getBuffer().size());

        if (adjust == 0) return position;
        int j = 0;

        ItemList<Byte> b = new ItemList<Byte>();

        if (adjust < 0) {
            int size = bufferState.getBuffer().size() + adjust;
            for (int i = 0; i < size; i++) {
                b.addItem(bufferState.getBuffer().get_Item(i));
            }
            bufferState.getBuffer().clear();
            bufferState.getBuffer().addRange(b);
            return position += adjust;//exit without bend
        }

        while (j < adjust) {//bending
            bufferState.getBuffer().addItem(getInput()[position++]);
            ++j;
        }
        return position;
    }

    //correction that keeps length + 30 within the 33..63 opcode range
    protected final int literalAdjust(int totalLength) {
        int correction = 0;
        // Lengths outside 15..255 return 0.
        if (totalLength <= 0xFF && totalLength >= 0x0F) {
            totalLength += 30;
        } else {
            return correction;
        }

        // 50 becomes 80, giving a correction of 63 - 80 = -17, which leaves 33.
        if (totalLength > 63) {
            correction = 0x0000003F - totalLength;
        } else if (totalLength < 33) {
            correction = totalLength - 33;
        }
        return correction;
    }

    private void writeLiteralLength(int length) {
        // With no bytes written, the decoder finds the next opcode byte, which is above 15, where
        // it looks for a length and reads 0.
        if (length == 0) return;
        int local;
        if (length >= 0 && length <= 3) {
            // Counts 1..3 are added into the low two bits of the byte at pendingLengthPos.
            local = (0x000000FF & getOutput().get_Item(pendingLengthPos)) + ((byte) length & 0x000000FF);
            getOutput().set_Item(pendingLengthPos, (byte) local);
            pendingLengthPos = -1;
            return;
        }

        else if ((length -= 3) <= 15) {
            // Counts 4 to 18 become one inserted byte of count - 3, so 4 becomes 1 and the decoder
            // adds the 3 back.
            getOutput().insertItem(getLiteralLengthPos(), (byte) (length));
        } else if (length < 0xFF) {
            // Counts 19 to 257 become 0 and then count - 18; 40 becomes 0 and 22, which decodes as
            // 15 + 22 + 3.
            int index = getLiteralLengthPos();

            setLiteralLengthPos(getLiteralLengthPos() + 1);
            getOutput().insertItem(index, (byte) 0);

            getOutput().insertItem(getLiteralLengthPos(), (byte) (length - 0x000F));
        } else if (length >= 0xFF) {
            // Larger counts become a leading 0, one 0 per 255 of count - 18, and the remainder;
            // 300 becomes 0, 0 and 27, which decodes as 15 + 255 + 27 + 3.
            int quot = (length -= 0x000F) / 0xFF;

            int index = getLiteralLengthPos();
            setLiteralLengthPos(getLiteralLengthPos() + 1);
            getOutput().insertItem(index, (byte) 0);
            for (int i = 0; i < quot; i++) {
                index = getLiteralLengthPos();
                setLiteralLengthPos(getLiteralLengthPos() + 1);
                getOutput().insertItem(index, (byte) 0);
            }
            index = getLiteralLengthPos();
            setLiteralLengthPos(getLiteralLengthPos() + 1);
            getOutput().insertItem(index, (byte) (length - (quot * 0xFF)));
        } else {
            throw new ArgumentException2("Literal length not set");
        }
    }

    /**
     * Writes one zero per 255, then a last byte of 1..255 that ends the decoder's zero run. For
     * example, 300 is written as 00 2D and 510 as 00 FF.
     */
    private void writeRunLength(int length) {
        int l = (length - 1) / 0xFF;
        for (int i = 0; i < l; i++) {
            getOutput().addItem((byte) 0);
        }
        getOutput().addItem((byte) (length - (l * 0xFF)));
    }

    private void writeOffset(int offset) {
        // The low six bits go into bits 2-7 of the first byte, leaving bits 0-1 for a literal
        // count, and the next eight bits form the second byte; 99 gives 0x8C and 0x01.
        getOutput().addItem((byte) (offset << 0x02));
        getOutput().addItem((byte) (offset >> 6));
    }

    private boolean sameBytes(ItemList<Byte> a, ItemList<Byte> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            // Compares as unsigned values; lists of different sizes never match.
            if ((0x000000FF & a.get_Item(i)) != (0x000000FF & b.get_Item(i)))
                return false;
        }
        return true;
    }

    private ItemList<Byte> sliceInput(int start, int len) {
        ItemList<Byte> slice = new ItemList<Byte>();
        // Reads input[start, start + len) with no end check.
        for (int i = start; i < start + len; i++) slice.addItem(getInput()[i]);
        return slice;
    }


}
