/*
 * Reads per-glyph flag bytes from a TextBox and splits text between two cursors into runs of
 * matching characters. Each flag query computes a glyph index from the cursor's font base index
 * plus its end offset, and reads one byte at that index. splitRunAt walks forward from the cursor
 * in posRef[0] while canExtendRun accepts the next character. It then stretches the run over
 * glyphs whose level bits are odd, copies the characters and advances posRef[0]. The result is a
 * ValidatedString holding the raw, processed and filtered forms of the run.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class GlyphFlagReader {
    /**
     * The index is base index plus end offset; for example, base 10 and end 3 give 13. An index at
     * or past the array length yields 0, so every flag test on that position reads false.
     */
    public static byte readFlagsByte(Cursor cursor, TextBox textBox) {
        int glyphIdx = cursor.getFont().getBaseIndex() + cursor.getEnd();
        byte[] glyphData = textBox.getGlyphFlags();
        return glyphIdx < glyphData.length ? glyphData[glyphIdx] : (byte) 0;
    }

    public static boolean isFlagOneSet(Cursor cursor, TextBox textBox) {
        return hasFlagOne(readFlagsByte(cursor, textBox));
    }

    /**
     * Masks to an unsigned value and tests bit 0; hasFlagTwo does the same for bit 1.
     */
    public static boolean hasFlagOne(byte flags) {
        return ((flags & 0xFF) & 1) != 0;
    }

    public static boolean isFlagTwoSet(Cursor cursor, TextBox textBox) {
        return hasFlagTwo(readFlagsByte(cursor, textBox));
    }

    public static boolean hasFlagTwo(byte flags) {
        return ((flags & 0xFF) & 2) != 0;
    }

    // Bits 4 and 5 of the flags byte.
    public static byte readLevelBits(Cursor cursor, TextBox textBox) {
        // For example, flags 0x25 shift right by 4 to 2, and masking with 3 keeps 2.
        return (byte) (((readFlagsByte(cursor, textBox) & 0xFF) >> 4) & 3);
    }

    /**
     * Collects characters from start up to but excluding end, or returns an empty string when both
     * cursors are at the same place.
     */
    public static String extractText(Cursor start, Cursor end) {
        if (start.isAt(end)) {
            return "";
        }
        ItemList chars = new ItemList<>();
        Cursor pos = start;
        while (pos.isBefore(end)) {
            chars.addItem(pos.getChar());
            pos = pos.next();
        }
        return StringUtil.fromChars(CommonUtil.charListToArray(chars));
    }

    /**
     * posRef is a one-element array that serves as an in/out cursor. On return it sits just past
     * the consumed run, so the caller can loop to split the whole range.
     */
    public static ValidatedString splitRunAt(TextBox textBox, Cursor[] posRef, Cursor end, FontFlags flags) {
        // An empty range returns early with posRef left unchanged.
        if (posRef[0].isAt(end)) {
            return new ValidatedString("", flags);
        }
        Cursor runStart = posRef[0];
        Cursor next = posRef[0];
        Cursor beforeNext;
        // Step through the run; a pair lead and its follower count as one step.
        do {
            if (CharClass.isPairLead(next.getChar())) {
                Cursor pairSecond = next.next();
                beforeNext = pairSecond;
                next = pairSecond.next();
            } else {
                beforeNext = next;
                next = next.next();
            }
        } while (canExtendRun(textBox, beforeNext, next, posRef[0], end, flags));
        Cursor lastClusterChar = next.previous();
        byte levelBits = readLevelBits(lastClusterChar, textBox);
        // The two tests together mean the level bits are odd (1 or 3). The walk then advances
        // while the level bits stay odd and takes in the first character with even bits, so next
        // ends just after that character.
        if ((levelBits & 0xFF) != 0 && ((levelBits & 0xFF) & 1) != 0) {
            do {
                lastClusterChar = lastClusterChar.next();
            } while ((readLevelBits(lastClusterChar, textBox) & 0xFF & 1) != 0);
            next = lastClusterChar.next();
        }
        ItemList chars = new ItemList<>();
        // Format characters outside the kept set are dropped. After a skip, the following
        // character is added without being tested again.
        while (!posRef[0].isAt(next)) {
            char currentChar = posRef[0].getChar();
            if (CharClass.isFormatChar(currentChar) && !CharClass.isKeptFormatChar(posRef[0].getChar())) {
                posRef[0] = posRef[0].next();
                // A dropped character at the very end stops the copy so that no character from
                // beyond the run is read.
                if (posRef[0].isAt(next)) {
                    break;
                }
                currentChar = posRef[0].getChar();
            }
            chars.addItem(currentChar);
            posRef[0] = posRef[0].next();
        }
        char[] text = CommonUtil.charListToArray(chars);
        // The whole flag array is boxed into a list so that processRun can read flags starting at
        // the run's first glyph index. That index uses the same base-plus-end formula as
        // readFlagsByte.
        IList2 glyphData = SystemArray.asList(SystemArray.boxBytes(textBox.getGlyphFlags()));
        String textStr = StringUtil.fromChars(text);
        int firstGlyphIdx = runStart.getFont().getBaseIndex() + runStart.getEnd();
        String processedText = CharClass.processRun(text, text.length, glyphData, firstGlyphIdx);
        // Bit 0 of the run's first glyph flag selects how filterRun treats the text.
        boolean hasFlagOne = (((Byte) glyphData.get_Item(firstGlyphIdx)).byteValue() & 0xFF & 1) != 0;
        String filteredText = CharClass.filterRun(StringUtil.toChars(textStr), text.length, hasFlagOne);
        return new ValidatedString(textStr, processedText, filteredText, flags);
    }

    /**
     * The advanced cursor stays local, so only a copy of the run's ValidatedString reaches the
     * caller.
     */
    public static ValidatedString splitRun(TextBox textBox, Cursor start, Cursor end, FontFlags flags) {
        Cursor[] posRef = new Cursor[] { start };
        ValidatedString result = splitRunAt(textBox, posRef, end, flags);
        result = result.copy();
        Cursor newStart = posRef[0];
        return result;
    }

    /**
     * All of these must hold for the run to grow: next is before end, next uses the same font
     * source id as the run start, alignment matches, style matches, and the visibility bit
     * matches. In addition, flags.isEnabled() must be false, so an enabled flags object limits
     * every run to a single step.
     */
    private static boolean canExtendRun(TextBox textBox, Cursor prevPos, Cursor nextPos, Cursor runStart, Cursor end, FontFlags flags) {
        if (!nextPos.isBefore(end)) {
            return false;
        }
        if (nextPos.getFont().source.getId() != runStart.getFont().source.getId()) {
            return false;
        }
        // Alignment 4 also accepts the character 0x200D or any joiner character, whatever its
        // alignment class.
        boolean alignmentMatch = CharClass.getAlignmentClass(nextPos.getStart()) == flags.getAlignment()
            || flags.getAlignment() == 4 && (nextPos.getChar() == (char)0x200D || CharClass.isJoinerChar(nextPos.getChar()));
        boolean styleMatch = true;
        // Without italic style, the next character's lowercase state must equal the underlined
        // flag.
        if (!flags.isItalicStyle()
            && flags.isUnderlinedStyle() != CharUtils.isLower(nextPos.getChar())) {
            styleMatch = false;
        }
        // With italic style, this test replaces the one above. The previous and next characters
        // must agree on being uppercase letters.
        if (flags.isItalicStyle()) {
            char prevChar = prevPos.getChar();
            boolean prevIsUpper = CharUtils.isLetter(prevChar) && CharUtils.isUpper(prevChar);
            boolean nextIsUpper = CharUtils.isLetter(nextPos.getChar()) && CharUtils.isUpper(nextPos.getChar());
            styleMatch = prevIsUpper == nextIsUpper;
        }
        // Bit 0 of the next glyph's flags must equal the hidden flag.
        boolean visibilityMatch = isFlagOneSet(nextPos, textBox) == flags.isHidden();
        return alignmentMatch && styleMatch && visibilityMatch && !flags.isEnabled();
    }
}
