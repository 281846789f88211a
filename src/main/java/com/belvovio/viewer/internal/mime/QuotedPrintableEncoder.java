/*
 * Streams bytes into quoted-printable-style text with resumable state, so input and output can
 * each arrive in buffers of any size. Bytes from 33 to 126, except '=' and '.', are copied as they
 * are; other bytes are written from escape templates, and lineLength tracks the current output
 * column so a soft break is inserted once it reaches maxLineLength. When the target fills partway
 * through a multi-byte sequence, the rest is parked in pendingBytes/pendingPos and written first
 * on the next encode call. When the input ends on a byte that needs one byte of lookahead (CR,
 * space, tab), state records which step to resume. The result object reports bytes consumed, bytes
 * produced and whether everything was finished.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.mime.runtime.types.TypeHelper;

class QuotedPrintableEncoder extends TransformEngine implements Cloneable {
    /**
     * Column at which a soft break is written; the main loop checks it with >= after each input
     * byte.
     */
    private int maxLineLength;
    /**
     * Column of the current output line, including bytes still waiting in pendingBytes. It goes
     * negative by the number of those bytes, and the flush in encode adds them back. For example,
     * with a 2-byte softBreak and one free target byte, lineLength becomes 1 - 2 = -1, and the
     * next call's flush of 1 byte brings it to 0.
     */
    private int lineLength;
    /**
     * Line-ending template: the whole array is written when the line is near its limit, otherwise
     * only its last crlfTailLength bytes.
     */
    private byte[] crlfTail;
    private int crlfTailLength;
    /**
     * Templates for a space or tab that ends a line; the Long variants are picked when lineLength
     * + 3 would exceed maxLineLength.
     */
    private byte[] spaceLineEnd;
    private byte[] spaceLineEndLong;
    private byte[] tabLineEnd;
    private byte[] tabLineEndLong;
    /**
     * Escape template whose last two bytes are overwritten with the hex digits of each escaped
     * byte. The same array also holds a parked '\n' and serves as one-byte lookahead input at end
     * of stream.
     */
    private byte[] encodedHex;
    private byte[] encodedHexLong;
    private final byte[] okBytes;
    /**
     * Written whenever lineLength reaches maxLineLength, and once more at end of input when the
     * line is not empty.
     */
    private byte[] softBreak;
    // step to resume on the next call when the input ran out mid-sequence (0 = none)
    private int state;
    // output that did not fit into the target buffer yet
    private byte[] pendingBytes;
    private int pendingPos;

    public QuotedPrintableEncoder() {
        maxLineLength = 75;
        crlfTail = new byte[]{};
        crlfTailLength = 6;
        spaceLineEnd = new byte[]{};
        spaceLineEndLong = new byte[]{};
        tabLineEnd = new byte[]{};
        tabLineEndLong = new byte[]{};
        encodedHex = new byte[]{};
        encodedHexLong = new byte[]{};
        okBytes = new byte[]{};
        softBreak = new byte[]{};
    }

    public final int getLineLength() {
        return lineLength;
    }

    /**
     * Sets the column the encoder thinks it is at, which moves the point where the next soft break
     * is inserted.
     */
    public final void setLineLength(int value) {
        lineLength = value;
    }

    @Override
    final TransformEngine copy() {
        // Only pendingBytes is deep-cloned, so the copy can flush its parked output independently.
        // The template arrays, including encodedHex, which encode writes into, remain shared with
        // the original.
        QuotedPrintableEncoder copyObj = (QuotedPrintableEncoder) this.cloneSelf();
        if (pendingBytes != null) {
            copyObj.pendingBytes = TypeHelper.cast(SystemArray.wrap(pendingBytes)
                    .deepClone(), byte[].class);
            copyObj.pendingPos = pendingPos;
        }
        return copyObj;
    }

    final void setMaxLineLength(int value) {
        maxLineLength = value;
    }


    final void setLineSeparator(byte[] value) {
        // Only a one-byte "\n" separator changes anything: the templates are replaced and a
        // two-byte '=' '\n' soft break is installed. Any other value, including null, leaves the
        // current templates in place.
        if (value != null && value.length == 1 && value[0] == '\n') {
            crlfTail = new byte[]{};
            crlfTailLength = 5;

            spaceLineEnd = new byte[]{};
            spaceLineEndLong = new byte[]{};
            tabLineEnd = new byte[]{};
            tabLineEndLong = new byte[]{};
            encodedHex = new byte[]{};
            encodedHexLong = new byte[]{};

            softBreak = new byte[]{'=', '\n'};
        }
    }

    @Override
    final void encode(byte[] source, int srcOffset, int count, byte[] target, int tgtOffset, int tgtCount, boolean mode, TransformResult ret) {
        TransformEngine.checkArguments(source, srcOffset, count, target, tgtOffset, tgtCount);
        // First and second hold the starting offsets for now; the final lines subtract them to
        // turn them into counts consumed and produced.
        ret.setFirst(srcOffset);
        ret.setSecond(tgtOffset);
        int srcEnd = srcOffset + count;
        int tgtEnd = tgtOffset + tgtCount;
        // Parked output has to go out before any new byte. If it still does not all fit, the call
        // reports zero input consumed and returns unfinished.
        if (pendingBytes != null) {
            if (pendingPos < pendingBytes.length) {
                int maxCount = MathUtils.min((pendingBytes.length - pendingPos), tgtCount);
                for (int i = 0; i < maxCount; i++) {
                    target[tgtOffset++] = pendingBytes[pendingPos++];
                }
                // Pays back the negative lineLength that was recorded when these bytes were
                // parked.
                lineLength += maxCount;
                if (pendingPos < pendingBytes.length) {
                    ret.setFirst(0);
                    ret.setSecond(tgtOffset - ret.getSecond());
                    ret.setEnabled(false);
                    return;
                }
                pendingPos = 0;
            }
            pendingBytes = null;
        }
        // Resumes the lookahead step that the previous call could not finish because its input ran
        // out. Each helper returns false when it stalls again, and the call then reports progress
        // so far as unfinished.
        if (state != 0) {
            int[] tempRef_srcOffset = new int[1];
            tempRef_srcOffset[0] = srcOffset;
            int[] tempRef_tgtOffset = new int[1];
            tempRef_tgtOffset[0] = tgtOffset;
            boolean tempVar;
            switch (state) {
                case 1:
                    // With mode set there is no more input to look ahead into, so the held byte is
                    // written out directly and the call returns.
                    if (mode) {
                        emitOk(target, ret);
                        return;
                    }
                    tempVar = !encodeCarriageReturn(source, tempRef_srcOffset, srcEnd, target, tempRef_tgtOffset, tgtEnd);
                    srcOffset = tempRef_srcOffset[0];
                    tgtOffset = tempRef_tgtOffset[0];
                    if (tempVar) {
                        ret.setFirst(srcOffset - ret.getFirst());
                        ret.setSecond(tgtOffset - ret.getSecond());
                        ret.setEnabled(false);
                        return;
                    }
                    break;
                case 2:
                    if (mode) {
                        emitSingle((byte) ' ', target, ret);
                        return;
                    }
                    tempVar = !encodeWhitespace((byte) ' ', source, tempRef_srcOffset, srcEnd, target, tempRef_tgtOffset, tgtEnd);
                    srcOffset = tempRef_srcOffset[0];
                    tgtOffset = tempRef_tgtOffset[0];
                    if (tempVar) {
                        ret.setFirst(srcOffset - ret.getFirst());
                        ret.setSecond(tgtOffset - ret.getSecond());
                        ret.setEnabled(false);
                        return;
                    }
                    break;
                case 3:
                    tempVar = !encodeTrailingWhitespace((byte) ' ', source, tempRef_srcOffset, srcEnd, target, tempRef_tgtOffset, tgtEnd);
                    srcOffset = tempRef_srcOffset[0];
                    tgtOffset = tempRef_tgtOffset[0];
                    if (tempVar) {
                        ret.setFirst(srcOffset - ret.getFirst());
                        ret.setSecond(tgtOffset - ret.getSecond());
                        ret.setEnabled(false);
                        return;
                    }
                    break;
                case 4:
                    if (mode) {
                        emitSingle((byte) '\t', target, ret);
                        return;
                    }
                    tempVar = !encodeWhitespace((byte) '\t', source, tempRef_srcOffset, srcEnd, target, tempRef_tgtOffset, tgtEnd);
                    srcOffset = tempRef_srcOffset[0];
                    tgtOffset = tempRef_tgtOffset[0];
                    if (tempVar) {
                        ret.setFirst(srcOffset - ret.getFirst());
                        ret.setSecond(tgtOffset - ret.getSecond());
                        ret.setEnabled(false);
                        return;
                    }
                    break;
                case 5:
                    tempVar = !encodeTrailingWhitespace((byte) '\t', source, tempRef_srcOffset, srcEnd, target, tempRef_tgtOffset, tgtEnd);
                    srcOffset = tempRef_srcOffset[0];
                    tgtOffset = tempRef_tgtOffset[0];
                    if (tempVar) {
                        ret.setFirst(srcOffset - ret.getFirst());
                        ret.setSecond(tgtOffset - ret.getSecond());
                        ret.setEnabled(false);
                        return;
                    }
                    break;
                // State 6 means the final soft break did not fit at the end of the previous call;
                // only the target is needed to finish it.
                case 6:
                    tempVar = !writeSoftBreak(target, tempRef_tgtOffset, tgtEnd);
                    tgtOffset = tempRef_tgtOffset[0];
                    if (tempVar) {
                        ret.setFirst(srcOffset - ret.getFirst());
                        ret.setSecond(tgtOffset - ret.getSecond());
                        ret.setEnabled(false);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Cleared only after the resumed step completed, so a stall above keeps the same state
            // for the next call.
            state = 0;
        }
        // Checking both bounds guarantees at least one free target byte, which the helpers rely on
        // when they write a single byte without checking room.
        while (srcOffset < srcEnd && tgtOffset < tgtEnd) {
            byte current = source[srcOffset++];
            // For example 'A' (65) is copied and counted as one column, while '=' (61), '.' (46),
            // space (32) and bytes of 127 and above take the other branches.
            if (((current & 0xff) > ' ') && (current & 0xff) < 127 && ((current & 0xff) != '=') && ((current & 0xff) != '.')) {
                target[tgtOffset++] = current;
                lineLength++;
            } else if ((current & 0xff) == '\n' && !"\n".equals(LineSeparators.getNewLine()) && softBreak.length == 3) {
                int length = (lineLength + 3) > maxLineLength ? crlfTail.length : crlfTailLength;
                if (tgtOffset + length <= tgtEnd) {
                    SystemArray.copyRange(SystemArray.wrap(crlfTail), crlfTail.length - length, SystemArray.wrap(target), tgtOffset, length);
                    tgtOffset += length;
                    lineLength = 0;
                    continue;
                }
                // crlfTail itself is parked, not a copy, and pendingPos starts where the chosen
                // suffix begins.
                pendingBytes = crlfTail;
                pendingPos = pendingBytes.length - length;
                while (pendingPos < pendingBytes.length && tgtOffset < tgtEnd) {
                    target[tgtOffset++] = pendingBytes[pendingPos++];
                }
                lineLength = pendingPos - pendingBytes.length;
                break;
            } else if ((current & 0xff) == '\r' && softBreak.length == 3) {
                int[] ref_srcOffset = {srcOffset};
                int[] ref_tgtOffset = {tgtOffset};
                if (!encodeCarriageReturn(source, ref_srcOffset, srcEnd, target, ref_tgtOffset,
                        tgtEnd)) {
                    srcOffset = ref_srcOffset[0];
                    tgtOffset = ref_tgtOffset[0];
                    break;
                }
                srcOffset = ref_srcOffset[0];
                tgtOffset = ref_tgtOffset[0];
            } else if ((current & 0xff) == ' ' || (current & 0xff) == '\t') {
                int[] ref_srcOffset = {srcOffset};
                int[] ref_tgtOffset = {tgtOffset};
                if (!encodeWhitespace(current, source, ref_srcOffset, srcEnd, target, ref_tgtOffset,
                        tgtEnd)) {
                    srcOffset = ref_srcOffset[0];
                    tgtOffset = ref_tgtOffset[0];
                    break;
                }
                srcOffset = ref_srcOffset[0];
                tgtOffset = ref_tgtOffset[0];
            } else {
                // For example, with maxLineLength 75 and lineLength 73, 76 > 75 selects the whole
                // template and the column restarts at 3. With lineLength 10 only the last 3 bytes
                // are written and the column becomes 13. Byte 0xC3 fills in hexDigits[12] and
                // hexDigits[3].
                int length = (lineLength + 3) > maxLineLength ? encodedHex.length : 3;
                encodedHex[encodedHex.length - 2] = TransformEngine.hexDigits[(current & 0xff) >> 4];
                encodedHex[encodedHex.length - 1] = TransformEngine.hexDigits[(current & 0xff) & 0xf];
                if (tgtOffset + length <= tgtEnd) {
                    SystemArray.copyRange(SystemArray.wrap(encodedHex), encodedHex.length - length, SystemArray.wrap(target), tgtOffset, length);
                    tgtOffset += length;
                    if (length == encodedHex.length) {
                        lineLength = 3;
                    } else {
                        lineLength += 3;
                    }
                    continue;
                }
                // Parking encodedHex itself means its hex digits must not be overwritten before
                // the pending bytes are flushed; the break right after ends the loop for this
                // call.
                pendingBytes = encodedHex;
                pendingPos = pendingBytes.length - length;
                while (pendingPos < pendingBytes.length && tgtOffset < tgtEnd) {
                    target[tgtOffset++] = pendingBytes[pendingPos++];
                }
                if (length == encodedHex.length) {
                    // The column equals the escape's 3 bytes minus whatever is still pending, so
                    // the flush on the next call restores it to 3.
                    lineLength = (pendingPos - pendingBytes.length) + 3;
                } else {
                    lineLength += (pendingPos - pendingBytes.length) + length;
                }
                break;
            }
            if (lineLength < maxLineLength) {
                continue;
            }
            // If the soft break only partly fits, the loop stops so that the remainder is flushed
            // first on the next call.
            if (tgtOffset + softBreak.length <= tgtEnd) {
                SystemArray.copyRange(SystemArray.wrap(softBreak), 0, SystemArray.wrap(target), tgtOffset, softBreak.length);
                tgtOffset += softBreak.length;
                lineLength = 0;
                continue;
            }
            pendingBytes = softBreak;
            pendingPos = 0;
            while (pendingPos < pendingBytes.length && tgtOffset < tgtEnd) {
                target[tgtOffset++] = pendingBytes[pendingPos++];
            }
            lineLength = pendingPos - pendingBytes.length;
            break;
        }
        // At end of stream a step waiting for lookahead is finished by feeding it encodedHex[0] as
        // a one-byte input. The helpers do not reset state on success, so state keeps its value
        // after this switch.
        if (mode && srcOffset == srcEnd) {

            switch (state) {
                case 1: {
                    int[] ref_srcOffset = {0};
                    int[] ref_tgtOffset = {tgtOffset};
                    encodeCarriageReturn(encodedHex, ref_srcOffset, 1, target, ref_tgtOffset, tgtEnd);
                    tgtOffset = ref_tgtOffset[0];
                }
                break;
                case 2:
                    int[] ref_srcOffset1 = {0};
                    int[] ref_tgtOffset1 = {tgtOffset};
                    encodeWhitespace((byte) ' ', encodedHex, ref_srcOffset1, 1, target, ref_tgtOffset1,
                            tgtEnd);
                    tgtOffset = ref_tgtOffset1[0];
                    break;
                case 3:
                    int[] ref_srcOffset2 = {0};
                    int[] ref_tgtOffset2 = {tgtOffset};
                    encodeTrailingWhitespace((byte) ' ', encodedHex, ref_srcOffset2, 1, target, ref_tgtOffset2,
                            tgtEnd);
                    tgtOffset = ref_tgtOffset2[0];
                    break;
                case 4:
                    int[] ref_srcOffset3 = {0};
                    int[] ref_tgtOffset3 = {tgtOffset};
                    encodeWhitespace((byte) '\t', encodedHex, ref_srcOffset3, 1, target, ref_tgtOffset3,
                            tgtEnd);
                    tgtOffset = ref_tgtOffset3[0];
                    break;
                case 5:
                    int[] ref_srcOffset4 = {0};
                    int[] ref_tgtOffset4 = {tgtOffset};
                    encodeTrailingWhitespace((byte) '\t', encodedHex, ref_srcOffset4, 1, target, ref_tgtOffset4,
                            tgtEnd);
                    tgtOffset = ref_tgtOffset4[0];
                    break;
                default:
                    break;
            }
            // A soft break closes any line that has content, counting bytes still pending; if the
            // target is already full, state 6 defers it to the next call.
            if (lineLength > 0 || pendingBytes != null && lineLength + pendingBytes.length - pendingPos > 0) {
                if (tgtOffset == tgtEnd) {
                    state = 6;
                } else {
                    int[] ref_tgtOffset5 = {tgtOffset};
                    writeSoftBreak(target, ref_tgtOffset5, tgtEnd);
                    tgtOffset = ref_tgtOffset5[0];
                }
            }
        }
        ret.setSecond(tgtOffset - ret.getSecond());
        ret.setFirst(srcOffset - ret.getFirst());
        // Reports finished only when all input was consumed, nothing is parked and no lookahead
        // step is waiting.
        ret.setEnabled(srcOffset == srcEnd &&
                (pendingBytes == null || pendingPos >= pendingBytes.length) &&
                state == 0);
    }

    @Override
    final void reset() {
        pendingPos = 0;
        pendingBytes = null;
        lineLength = 0;
        state = 0;
    }

    /**
     * Called with the offset just past a '\r'. A following '\n' is consumed and CRLF is written;
     * if only the '\r' fits, the '\n' is parked in the last byte of encodedHex with lineLength -1,
     * so the flush brings the column to 0. Any other following byte leaves that byte unread and
     * escapes the CR from encodedHexLong, using the same full-or-last-3 rule as other escapes.
     * With no byte to inspect, nothing is written and state 1 holds the CR for the next call.
     */
    private boolean encodeCarriageReturn(byte[] source, int[] srcOffsetRef, int srcEnd, byte[] target, int[] tgtOffsetRef, int tgtEnd) {
        if (srcOffsetRef[0] < srcEnd) {
            if ((source[srcOffsetRef[0]] & 0xff) == '\n') {
                srcOffsetRef[0]++;
                target[tgtOffsetRef[0]++] = '\r';
                if (tgtOffsetRef[0] < tgtEnd) {
                    target[tgtOffsetRef[0]++] = '\n';
                    lineLength = 0;
                    return true;
                }
                pendingBytes = encodedHex;
                pendingPos = pendingBytes.length - 1;
                pendingBytes[pendingPos] = '\n';
                lineLength = -1;
                return false;
            }
            int length = (lineLength + 3) > maxLineLength ? encodedHexLong.length : 3;
            if (tgtOffsetRef[0] + length <= tgtEnd) {
                SystemArray.copyRange(SystemArray.wrap(encodedHexLong), encodedHexLong.length - length, SystemArray.wrap(target), tgtOffsetRef[0], length);
                tgtOffsetRef[0] += length;
                if (length == encodedHexLong.length) {
                    lineLength = 3;
                } else {
                    lineLength += 3;
                }
                return true;
            }
            pendingBytes = encodedHexLong;
            pendingPos = pendingBytes.length - length;
            while (pendingPos < pendingBytes.length && tgtOffsetRef[0] < tgtEnd) {
                target[tgtOffsetRef[0]++] = pendingBytes[pendingPos++];
            }
            if (length == encodedHexLong.length) {
                lineLength = (pendingPos - pendingBytes.length) + 3;
            } else {
                lineLength += (pendingPos - pendingBytes.length) + length;
            }
            return false;
        }
        state = 1;
        return false;
    }

    /**
     * A whitespace byte followed by '\r', or by '\n' when the platform newline is "\n", ends a
     * line and is handed to encodeTrailingWhitespace. The '\r' is consumed here, but the '\n' is
     * left for that method to consume. Any other next byte is left unread and the whitespace is
     * written literally. With no next byte, state 2 (space) or 4 (tab) holds it for the next call.
     */
    private boolean encodeWhitespace(byte whitespace, byte[] source, int[] srcOffsetRef, int srcEnd, byte[] target, int[] tgtOffsetRef, int tgtEnd) {
        if (srcOffsetRef[0] < srcEnd) {
            if ((source[srcOffsetRef[0]] & 0xff) == '\r' ||
                    ("\n".equals(LineSeparators.getNewLine()) &&
                            (source[srcOffsetRef[0]] & 0xff) == '\n')) {
                if ((source[srcOffsetRef[0]] & 0xff) != '\n') {
                    srcOffsetRef[0]++;
                }
                return encodeTrailingWhitespace(whitespace, source, srcOffsetRef, srcEnd, target,
                        tgtOffsetRef, tgtEnd);
            }
            target[tgtOffsetRef[0]++] = whitespace;
            lineLength++;
            return true;
        }
        state = (whitespace & 0xff) == ' ' ? 2 : 4;
        return false;
    }

    /**
     * If the next byte is '\n', it is consumed and the whole space or tab line-end template
     * replaces both bytes. Otherwise the whitespace is written literally, followed by an escape
     * from encodedHexLong. That pair adds 4 columns, which is why the limit is tested with
     * lineLength + 4. With no next byte, state 3 (space) or 5 (tab) waits for more input.
     */
    private boolean encodeTrailingWhitespace(byte trailingWhitespace, byte[] source, int[] srcOffsetRef, int srcEnd, byte[] target, int[] tgtOffsetRef, int tgtEnd) {
        if (srcOffsetRef[0] < srcEnd) {
            if ((source[srcOffsetRef[0]] & 0xff) == '\n') {
                srcOffsetRef[0]++;
                if (lineLength + 3 > maxLineLength) {
                    pendingBytes = (trailingWhitespace & 0xff) == ' ' ? spaceLineEndLong : tabLineEndLong;
                } else {
                    pendingBytes = (trailingWhitespace & 0xff) == ' ' ? spaceLineEnd : tabLineEnd;
                }
                if (tgtOffsetRef[0] + pendingBytes.length <= tgtEnd) {
                    SystemArray.copyRange(SystemArray.wrap(pendingBytes), 0, SystemArray.wrap(target), tgtOffsetRef[0], pendingBytes.length);
                    tgtOffsetRef[0] += pendingBytes.length;
                    lineLength = 0;
                    pendingBytes = null;
                    return true;
                }
                pendingPos = 0;
                while (pendingPos < pendingBytes.length && tgtOffsetRef[0] < tgtEnd) {
                    target[tgtOffsetRef[0]++] = pendingBytes[pendingPos++];
                }
                // A negative column here equals the number of template bytes still pending, so the
                // flush on the next call returns it to 0.
                lineLength = pendingPos - pendingBytes.length;
                return false;
            }
            target[tgtOffsetRef[0]++] = trailingWhitespace;
            final int length = (lineLength + 4) > maxLineLength ? encodedHexLong.length : 3;

            if (tgtOffsetRef[0] + length <= tgtEnd) {
                SystemArray.copyRange(SystemArray.wrap(encodedHexLong), encodedHexLong.length - length, SystemArray.wrap(target), tgtOffsetRef[0], length);
                tgtOffsetRef[0] += length;
                if (length == encodedHexLong.length) {
                    lineLength = 3;
                } else {
                    lineLength += 4;
                }
                return true;
            }
            pendingBytes = encodedHexLong;
            pendingPos = pendingBytes.length - length;
            while (pendingPos < pendingBytes.length && tgtOffsetRef[0] < tgtEnd) {
                target[tgtOffsetRef[0]++] = pendingBytes[pendingPos++];
            }
            if (length == encodedHexLong.length) {
                lineLength = (pendingPos - pendingBytes.length) + 3;
            } else {
                lineLength += (pendingPos - pendingBytes.length) + 4;
            }
            return false;
        }
        state = (trailingWhitespace & 0xff) == ' ' ? 3 : 5;
        return false;
    }


    /**
     * Writes the soft break and resets the column to 0. If it only partly fits, the rest is parked
     * and false tells the caller to stop.
     */
    private boolean writeSoftBreak(byte[] target, int[] tgtOffsetRef, int tgtEnd) {
        if (tgtOffsetRef[0] + softBreak.length <= tgtEnd) {
            SystemArray.copyRange(SystemArray.wrap(softBreak), 0, SystemArray.wrap(target), tgtOffsetRef[0], softBreak.length);
            tgtOffsetRef[0] += softBreak.length;
            lineLength = 0;
            return true;
        }
        pendingBytes = softBreak;
        pendingPos = 0;
        while (pendingPos < pendingBytes.length && tgtOffsetRef[0] < tgtEnd) {
            target[tgtOffsetRef[0]++] = pendingBytes[pendingPos++];
        }
        lineLength = pendingPos - pendingBytes.length;
        return false;
    }

    /**
     * Writes the held byte at index 0 of target, reports one byte consumed and one produced, and
     * clears state.
     */
    private void emitSingle(byte value, byte[] target, TransformResult ret) {
        target[0] = value;
        ret.setFirst(1);
        ret.setSecond(1);
        state = 0;
    }

    /**
     * Copies okBytes to the start of target and reports one input byte consumed and okBytes.length
     * bytes produced.
     */
    private void emitOk(byte[] target, TransformResult ret) {

        SystemArray.copy(SystemArray.wrap(okBytes), SystemArray.wrap(target), okBytes.length);
        ret.setFirst(1);
        ret.setSecond(okBytes.length);
        state = 0;
    }

    protected Object cloneSelf() {
        // The class implements Cloneable, so the checked exception is only rethrown unchecked if
        // clone still refuses.
        try {
            return this.clone();
        } catch (CloneNotSupportedException error) {
            throw new IllegalStateException(error);
        }
    }
}
