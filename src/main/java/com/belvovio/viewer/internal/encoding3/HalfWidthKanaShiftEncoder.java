/*
 * Encodes half-width katakana, and the half-width punctuation marks just before them, as single
 * 7-bit bytes, and reports the SHIFT mode to ShiftEncoderBase, which makes the per-character
 * calls. Each character maps to exactly one byte, and the mapping is one contiguous run. The
 * characters U+FF61 through U+FF9F become bytes 0x21 through 0x5F in the same order, so every byte
 * equals the character code minus 0xFF40. Any other character is rejected instead of being passed
 * through.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.lib.system.runtime.exceptions.ArgumentOutOfRangeException2;

class HalfWidthKanaShiftEncoder extends ShiftEncoderBase {
    /**
     * Tells the base class which shift mode the bytes from encodeChar belong to; this class
     * returns SHIFT on every call and keeps no fields.
     */
    @Override
    protected ShiftMode getShiftMode() {
        return ShiftMode.SHIFT;
    }

    /**
     * Returns a fresh one-element array on each call, so callers may keep or change it. For
     * example, 'ｱ' (U+FF71) gives 0x31, since 0xFF71 - 0xFF40 = 0x31. Every result lies in 0x21 to
     * 0x5F, below 0x80, so the (byte) casts never make a value negative.
     */
    @Override
    protected byte[] encodeChar(char ch) {
        switch (ch) {
            // The first five cases are the half-width full stop, corner brackets, comma and middle
            // dot; they sit in the same run as the kana and take bytes 0x21 to 0x25.
            case '｡':
                return new byte[]{(byte) 0x21};
            case '｢':
                return new byte[]{(byte) 0x22};
            case '｣':
                return new byte[]{(byte) 0x23};
            case '､':
                return new byte[]{(byte) 0x24};
            case '･':
                return new byte[]{(byte) 0x25};
            case 'ｦ':
                return new byte[]{(byte) 0x26};
            case 'ｧ':
                return new byte[]{(byte) 0x27};
            case 'ｨ':
                return new byte[]{(byte) 0x28};
            case 'ｩ':
                return new byte[]{(byte) 0x29};
            case 'ｪ':
                return new byte[]{(byte) 0x2A};
            case 'ｫ':
                return new byte[]{(byte) 0x2B};
            case 'ｬ':
                return new byte[]{(byte) 0x2C};
            case 'ｭ':
                return new byte[]{(byte) 0x2D};
            case 'ｮ':
                return new byte[]{(byte) 0x2E};
            case 'ｯ':
                return new byte[]{(byte) 0x2F};
            case 'ｰ':
                return new byte[]{(byte) 0x30};
            case 'ｱ':
                return new byte[]{(byte) 0x31};
            case 'ｲ':
                return new byte[]{(byte) 0x32};
            case 'ｳ':
                return new byte[]{(byte) 0x33};
            case 'ｴ':
                return new byte[]{(byte) 0x34};
            case 'ｵ':
                return new byte[]{(byte) 0x35};
            case 'ｶ':
                return new byte[]{(byte) 0x36};
            case 'ｷ':
                return new byte[]{(byte) 0x37};
            case 'ｸ':
                return new byte[]{(byte) 0x38};
            case 'ｹ':
                return new byte[]{(byte) 0x39};
            case 'ｺ':
                return new byte[]{(byte) 0x3A};
            case 'ｻ':
                return new byte[]{(byte) 0x3B};
            case 'ｼ':
                return new byte[]{(byte) 0x3C};
            case 'ｽ':
                return new byte[]{(byte) 0x3D};
            case 'ｾ':
                return new byte[]{(byte) 0x3E};
            case 'ｿ':
                return new byte[]{(byte) 0x3F};
            case 'ﾀ':
                return new byte[]{(byte) 0x40};
            case 'ﾁ':
                return new byte[]{(byte) 0x41};
            case 'ﾂ':
                return new byte[]{(byte) 0x42};
            case 'ﾃ':
                return new byte[]{(byte) 0x43};
            case 'ﾄ':
                return new byte[]{(byte) 0x44};
            case 'ﾅ':
                return new byte[]{(byte) 0x45};
            case 'ﾆ':
                return new byte[]{(byte) 0x46};
            case 'ﾇ':
                return new byte[]{(byte) 0x47};
            case 'ﾈ':
                return new byte[]{(byte) 0x48};
            case 'ﾉ':
                return new byte[]{(byte) 0x49};
            case 'ﾊ':
                return new byte[]{(byte) 0x4A};
            case 'ﾋ':
                return new byte[]{(byte) 0x4B};
            case 'ﾌ':
                return new byte[]{(byte) 0x4C};
            case 'ﾍ':
                return new byte[]{(byte) 0x4D};
            case 'ﾎ':
                return new byte[]{(byte) 0x4E};
            case 'ﾏ':
                return new byte[]{(byte) 0x4F};
            case 'ﾐ':
                return new byte[]{(byte) 0x50};
            case 'ﾑ':
                return new byte[]{(byte) 0x51};
            case 'ﾒ':
                return new byte[]{(byte) 0x52};
            case 'ﾓ':
                return new byte[]{(byte) 0x53};
            case 'ﾔ':
                return new byte[]{(byte) 0x54};
            case 'ﾕ':
                return new byte[]{(byte) 0x55};
            case 'ﾖ':
                return new byte[]{(byte) 0x56};
            case 'ﾗ':
                return new byte[]{(byte) 0x57};
            case 'ﾘ':
                return new byte[]{(byte) 0x58};
            case 'ﾙ':
                return new byte[]{(byte) 0x59};
            case 'ﾚ':
                return new byte[]{(byte) 0x5A};
            case 'ﾛ':
                return new byte[]{(byte) 0x5B};
            case 'ﾜ':
                return new byte[]{(byte) 0x5C};
            case 'ﾝ':
                return new byte[]{(byte) 0x5D};
            // The voiced and semi-voiced sound marks get bytes of their own, 0x5E and 0x5F; they
            // are not merged with the kana before them.
            case 'ﾞ':
                return new byte[]{(byte) 0x5E};
            case 'ﾟ':
                return new byte[]{(byte) 0x5F};
        }

        // Reached for any character outside the 63 cases, including ASCII, full-width kana and
        // kanji, so callers must send only this run of characters here.
        throw new ArgumentOutOfRangeException2("ch");
    }
}
