/*
 * Sends each formula-token operation to a format-specific implementation after asking the
 * workbook, reached through the given context or worksheet, whether it is BIFF8. The only routine
 * with real logic of its own is rewriteTags. It first calls findMarker as a quick scan and returns
 * the input untouched when no marker is accepted. Otherwise it walks the tokens again, replaces
 * each accepted marker with a newly encoded reference token and copies every other token byte for
 * byte. readString and the two bit tests stand apart from that flow.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;
import java.util.HashMap;

/**
 * Static helper methods for reading and rewriting formula token streams. Most of them pick
 * {@link Biff8Codec} or {@link InstructionWalker} depending on the workbook format.
 */
class ByteCodec {

    /**
     * Returns the string of a stream that consists of a single string token ({@code 0x17}),
     * otherwise {@code null}.
     */
    static String readString(byte[] e, Workbook2 biff8) {
        FormulaTokenReader reader = biff8.createFormatter();
        reader.readBytes(e, 0, -1);
        // An empty stream yields null.
        if (!reader.hasMore()) {
            return null;
        }
        // The one-byte token code is skipped before the string is read, and the string is dropped
        // if any token follows it, so a string with anything after it yields null.
        if (reader.peekCurrentByte() == 23) {
            reader.skipBytes(1);
            String ret = reader.booleanToString(false);
            return reader.hasMore() ? null : ret;
        }
        return null;
    }

    /**
     * A null stream returns null before the workbook format is checked.
     */
    static Object decodeValue(RenderContext2 biff8, byte[] e, int paramN) {
        if (e == null) {
            return null;
        }
        if (biff8.getWorkbook().isBiff8()) {
            return Biff8Codec.readOperand(e, paramN);
        }
        return InstructionWalker.readOperand(e, paramN);
    }

    /**
     * Returns true at the first token made of byte 24 followed by 25 that MarkerCodec accepts for
     * the given parameters. A rejected marker is skipped as 14 bytes, and a 24 token with any
     * other second byte is skipped as 6. Other tokens are left to checkAllVisits, and a false
     * result from it ends the scan with false.
     */
    private static boolean findMarker(byte[] e, int paramN, int code, RenderContext2 fr, int paramPtgI, int ptgI) {
        FormulaTokenReader reader = fr.getWorkbook().createFormatter();
        reader.readBytes(e, paramN, code);
        while (reader.hasMore()) {
            if (reader.peekCurrentByte() == 24) {
                // The byte after the token code is read straight from the array, so at least two
                // bytes must remain from that position.
                if (e[reader.getPtgPos() + 1] == 25) {
                    if (MarkerCodec.isMarkerAt(e, reader.getPtgPos(), fr, paramPtgI, ptgI)) {
                        return true;
                    }
                    reader.skipBytes(14);
                } else {
                    reader.skipBytes(6);
                }
            } else if (!reader.checkAllVisits()) {
                break;
            }
        }
        return false;
    }

    /**
     * The output keeps every token in order, except that each accepted marker is replaced. With
     * len == -1 the result is framed: a length prefix (4 bytes for BIFF8, otherwise 2) holding the
     * rewritten tokens' byte count, then those tokens, then the bytes of src from where the reader
     * stopped. Any other len returns just the rewritten tokens.
     */
    static byte[] rewriteTags(byte[] src, int off, int len, RenderContext2 biff8, int biff, int celleByte, int ptgI, int mask) {
        // When no marker is accepted, the caller gets back the same array, not a copy.
        if (!findMarker(src, off, len, biff8, biff, celleByte)) {
            return src;
        }
        int startPtgEnd = len == -1 ? 1 : 0;
        boolean swap = biff8.getWorkbook().isBiff8();
        ByteBuffer2 builder = new ByteBuffer2(src.length);
        FormulaTokenReader reader = biff8.getWorkbook().createFormatter();
        reader.readBytes(src, off, len);
        byte[] buf;
        while (reader.hasMore()) {
            boolean replaced = false;
            int startPos;
            startPos = reader.getPtgPos();
            // These are the same three tests findMarker applies, so exactly the markers it would
            // accept get rewritten.
            if (src[startPos] == 24 && src[startPos + 1] == 25 && MarkerCodec.isMarkerAt(src, startPos, biff8, biff, celleByte)) {
                int[] values = MarkerCodec.decodeMarker(biff8, src, startPos, ptgI, mask, false);
                // Bytes 0 to 2 of buf hold the token code and values[0]; the operands start at
                // offset 3.
                int cellOff = 3;
                boolean equalRanges = false;
                if (biff8.getWorkbook().isBiff8()) {
                    // When both corners of the range match, the shorter single-cell form is
                    // written: 3 + 4 + 2 = 9 bytes, against 3 + 4 + 4 + 2 + 2 = 15 for a range.
                    if (values[1] == values[3] && values[2] == values[4]) {
                        buf = new byte[9];
                        equalRanges = true;
                        OperandWriter.writeInt(buf, cellOff, values[1], 0, true, false);
                        OperandWriter.writeShort(buf, cellOff + 4, values[2], 0, true, false);
                    } else {
                        buf = new byte[15];
                        OperandWriter.writeInt(buf, cellOff, values[1], 0, true, false);
                        OperandWriter.writeInt(buf, cellOff + 4, values[3], 0, true, false);
                        OperandWriter.writeShort(buf, cellOff + 8, values[2], 0, true, false);
                        OperandWriter.writeShort(buf, cellOff + 10, values[4], 0, true, false);
                    }
                } else {
                    // Every operand here takes 2 bytes, the first two that ByteConverter2
                    // produces: 3 + 2 + 2 = 7 bytes for a single cell and 3 + 4 * 2 = 11 for a
                    // range.
                    if (values[1] == values[3] && values[2] == values[4]) {
                        buf = new byte[7];
                        equalRanges = true;
                        System.arraycopy(ByteConverter2.toBytes(values[1]), 0, buf, cellOff, 2);
                        System.arraycopy(ByteConverter2.toBytes(values[2]), 0, buf, cellOff + 2, 2);
                    } else {
                        buf = new byte[11];
                        System.arraycopy(ByteConverter2.toBytes(values[1]), 0, buf, cellOff, 2);
                        System.arraycopy(ByteConverter2.toBytes(values[3]), 0, buf, cellOff + 2, 2);
                        System.arraycopy(ByteConverter2.toBytes(values[2]), 0, buf, cellOff + 4, 2);
                        System.arraycopy(ByteConverter2.toBytes(values[4]), 0, buf, cellOff + 6, 2);
                    }
                }

                // Only bits 1024 and 2048 of values[5] pick the code, and both set or neither set
                // fall to the default. Example: values[5] = 1024 gives 91, which becomes 90 for a
                // single cell after the decrement below.
                switch (values[5] & 3072) {
                    case 1024:
                        buf[0] = 91;
                        break;
                    case 2048:
                        buf[0] = 123;
                        break;
                    default:
                        buf[0] = 59;
                }

                if (equalRanges) {
                    buf[0] = (byte) (buf[0] - 1);
                }

                System.arraycopy(ByteConverter2.toBytes(values[0]), 0, buf, 1, 2);
                builder.writeBytes(buf, 0, buf.length);
                replaced = true;
            }

            // If the reader cannot step over the token itself, it is moved to the token's end; an
            // unchanged token is then copied as the span from startPos to the reader's new
            // position.
            if (!reader.checkAllVisits()) {
                reader.seekTo(reader.getPtgEnd());
            }

            if (!replaced) {
                builder.writeBytes(src, startPos, reader.getPtgPos() - startPos);
            }
        }

        // In the framed form, the reader's final position marks where the trailing bytes begin.
        if (startPtgEnd != 0) {
            buf = null;
            int targetSize = builder.getPosition();
            byte[] result;
            if (swap) {
                int newPtgLen = 8;
                // For BIFF8 the trailing part starts with a length read by readLength, and that
                // length plus 4 bytes are copied; with the 4-byte prefix, this makes up the 8 in
                // newPtgLen.
                int remainingBytes = ByteConverter2.readLength(src, reader.getPtgPos());
                result = new byte[targetSize + newPtgLen + remainingBytes];
                int p = 0;
                System.arraycopy(ByteConverter2.toBytes(targetSize), 0, result, p, 4);
                p += 4;
                System.arraycopy(builder.buffer, 0, result, p, targetSize);
                System.arraycopy(src, reader.getPtgPos(), result, p + targetSize, remainingBytes + 4);
            } else {
                int newPtgLen = 2;
                // Otherwise, everything in src after the reader's position is copied behind the
                // 2-byte prefix.
                int remainingBytes = src.length - reader.getPtgPos();
                result = new byte[targetSize + newPtgLen + remainingBytes];
                int p = 0;
                System.arraycopy(ByteConverter2.toBytes(targetSize), 0, result, p, 2);
                p += 2;
                System.arraycopy(builder.buffer, 0, result, p, targetSize);
                System.arraycopy(src, reader.getPtgPos(), result, p + targetSize, remainingBytes);
            }

            return result;
        } else {
            return builder.toByteArray();
        }
    }

    /**
     * The Worksheet2 variants reach the workbook through the worksheet's workbook field, not
     * through a RenderContext2.
     */
    static byte[] encodeBytes(byte[] e, int paramN, int code, Worksheet2 t) {
        if (t.workbook.getWorkbook().isBiff8()) {
            return Biff8Codec.remapOperands(e, paramN, code, t);
        } else {
            return InstructionWalker.remapOperands(e, paramN, code, t);
        }
    }

    static void writeBlock(RenderContext2 biff8, int startRow, int endRow, int startCol, int endCol, int rowOffset, int colOffset, byte[] e, int ptg, int u) {
        if (biff8.getWorkbook().isBiff8()) {
            Biff8Codec.shiftOffsets(startRow, endRow, startCol, endCol, rowOffset, colOffset, e, ptg, u);
        } else {
            InstructionWalker.shiftOffsets(startRow, endRow, startCol, endCol, rowOffset, colOffset, e, ptg, u);
        }
    }

    static void writeSpan(Worksheet2 t, boolean isFormula, int tabIndex, int startRow, int endRow, int startCol, int endCol, int baseTab, byte[] e) {
        if (t.workbook.getWorkbook().isBiff8()) {
            Biff8Codec.relocateOperands(t, isFormula, tabIndex, startRow, endRow, startCol, endCol, baseTab, e);
        } else {
            InstructionWalker.relocateOperands(t, isFormula, tabIndex, startRow, endRow, startCol, endCol, baseTab, e);
        }
    }

    /**
     * Takes the column bounds before the row bounds and forwards them in that order to
     * relocateByteOperands.
     */
    static void writeSpanFlipped(Worksheet2 t, boolean isFormula, int tabIndex, int startCol, int endCol, int startRow, int endRow, int baseTab, byte[] e) {
        if (t.workbook.getWorkbook().isBiff8()) {
            Biff8Codec.relocateByteOperands(t, isFormula, tabIndex, startCol, endCol, startRow, endRow, baseTab, e);
        } else {
            InstructionWalker.relocateByteOperands(t, isFormula, tabIndex, startCol, endCol, startRow, endRow, baseTab, e);
        }
    }

    /**
     * Returns whatever the selected hasForeignReference reports; both maps are passed straight
     * through.
     */
    static boolean remapColors(byte[] e, int paramN, int code, RenderContext2 biff8, HashMap biff, HashMap celleByte) {
        if (biff8.getWorkbook().isBiff8()) {
            return Biff8Codec.hasForeignReference(e, paramN, code, biff8, biff, celleByte);
        } else {
            return InstructionWalker.hasForeignReference(e, paramN, code, biff8, biff, celleByte);
        }
    }

    static void fillRegion(byte[] e, int paramN, int code, int amount, int t, RenderContext2 biff8) {
        if (biff8.getWorkbook().isBiff8()) {
            Biff8Codec.rebaseOffsets(e, paramN, code, amount, t);
        } else {
            InstructionWalker.rebaseOffsets(e, paramN, code, amount, t);
        }
    }

    /**
     * Masks after widening, so negative bytes test correctly: byte -128 (0x80) becomes 128 and
     * gives true, while 0x40 gives false here but true in hasSecondBit.
     */
    static boolean hasTopBit(byte b) {
        return ((b & 255) & 128) != 0;
    }

    static boolean hasSecondBit(byte b) {
        return ((b & 255) & 64) != 0;
    }
}
