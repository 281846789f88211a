/*
 * Fills in two hooks of Iso2022JpEncoderBase: it reports SHIFT as its mode and turns each
 * half-width katakana character into a single byte. Only the 63 characters from '｡' to 'ﾟ' are
 * accepted, and any other character makes getHalfwidthBytes throw, so callers must pass only
 * characters from that run.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;

/**
 * Declares no fields of its own, and both overrides depend only on their arguments.
 */
class HalfWidthKatakanaEncoder extends Iso2022JpEncoderBase {

    /**
     * Always SHIFT, whatever character is being encoded.
     */
    @Override
    protected Mode getCharMode() {
        return Mode.SHIFT;
    }


    /**
     * The cases follow Unicode order from U+FF61 to U+FF9F with no gaps, so the result is the code
     * point minus 0xFF40. For example, 'ｱ' is U+FF71, and 0xFF71 - 0xFF40 = 0x31 = 49, the value
     * in its case. Each call returns a new one-element array, so the caller may modify it.
     */
    @Override
    protected byte[] getHalfwidthBytes(final char ch) {
        final byte[] bytes;
        switch (ch) {
            // Java matches a switch by value, not by position, so this default is taken only when
            // no case below matches. For example, 'A' or a full-width katakana character throws
            // ArgumentOutOfRangeException2 naming ch.
            default:
                throw new ArgumentOutOfRangeException2("ch");
            // The punctuation marks '｡', '｢', '｣', '､' and '･' come first in the Unicode run, so
            // they take the lowest values, 33 to 37.
            case '｡':
                bytes = new byte[]{33};
                break;
            case '｢':
                bytes = new byte[]{34};
                break;
            case '｣':
                bytes = new byte[]{35};
                break;
            case '､':
                bytes = new byte[]{36};
                break;
            case '･':
                bytes = new byte[]{37};
                break;
            case 'ｦ':
                bytes = new byte[]{38};
                break;
            case 'ｧ':
                bytes = new byte[]{39};
                break;
            case 'ｨ':
                bytes = new byte[]{40};
                break;
            case 'ｩ':
                bytes = new byte[]{41};
                break;
            case 'ｪ':
                bytes = new byte[]{42};
                break;
            case 'ｫ':
                bytes = new byte[]{43};
                break;
            case 'ｬ':
                bytes = new byte[]{44};
                break;
            case 'ｭ':
                bytes = new byte[]{45};
                break;
            case 'ｮ':
                bytes = new byte[]{46};
                break;
            case 'ｯ':
                bytes = new byte[]{47};
                break;
            // The prolonged sound mark 'ｰ' sits between the small kana and 'ｱ', so it gets 48 and
            // 'ｱ' starts at 49.
            case 'ｰ':
                bytes = new byte[]{48};
                break;
            case 'ｱ':
                bytes = new byte[]{49};
                break;
            case 'ｲ':
                bytes = new byte[]{50};
                break;
            case 'ｳ':
                bytes = new byte[]{51};
                break;
            case 'ｴ':
                bytes = new byte[]{52};
                break;
            case 'ｵ':
                bytes = new byte[]{53};
                break;
            case 'ｶ':
                bytes = new byte[]{54};
                break;
            case 'ｷ':
                bytes = new byte[]{55};
                break;
            case 'ｸ':
                bytes = new byte[]{56};
                break;
            case 'ｹ':
                bytes = new byte[]{57};
                break;
            case 'ｺ':
                bytes = new byte[]{58};
                break;
            case 'ｻ':
                bytes = new byte[]{59};
                break;
            case 'ｼ':
                bytes = new byte[]{60};
                break;
            case 'ｽ':
                bytes = new byte[]{61};
                break;
            case 'ｾ':
                bytes = new byte[]{62};
                break;
            case 'ｿ':
                bytes = new byte[]{63};
                break;
            case 'ﾀ':
                bytes = new byte[]{64};
                break;
            case 'ﾁ':
                bytes = new byte[]{65};
                break;
            case 'ﾂ':
                bytes = new byte[]{66};
                break;
            case 'ﾃ':
                bytes = new byte[]{67};
                break;
            case 'ﾄ':
                bytes = new byte[]{68};
                break;
            case 'ﾅ':
                bytes = new byte[]{69};
                break;
            case 'ﾆ':
                bytes = new byte[]{70};
                break;
            case 'ﾇ':
                bytes = new byte[]{71};
                break;
            case 'ﾈ':
                bytes = new byte[]{72};
                break;
            case 'ﾉ':
                bytes = new byte[]{73};
                break;
            case 'ﾊ':
                bytes = new byte[]{74};
                break;
            case 'ﾋ':
                bytes = new byte[]{75};
                break;
            case 'ﾌ':
                bytes = new byte[]{76};
                break;
            case 'ﾍ':
                bytes = new byte[]{77};
                break;
            case 'ﾎ':
                bytes = new byte[]{78};
                break;
            case 'ﾏ':
                bytes = new byte[]{79};
                break;
            case 'ﾐ':
                bytes = new byte[]{80};
                break;
            case 'ﾑ':
                bytes = new byte[]{81};
                break;
            case 'ﾒ':
                bytes = new byte[]{82};
                break;
            case 'ﾓ':
                bytes = new byte[]{83};
                break;
            case 'ﾔ':
                bytes = new byte[]{84};
                break;
            case 'ﾕ':
                bytes = new byte[]{85};
                break;
            case 'ﾖ':
                bytes = new byte[]{86};
                break;
            case 'ﾗ':
                bytes = new byte[]{87};
                break;
            case 'ﾘ':
                bytes = new byte[]{88};
                break;
            case 'ﾙ':
                bytes = new byte[]{89};
                break;
            case 'ﾚ':
                bytes = new byte[]{90};
                break;
            case 'ﾛ':
                bytes = new byte[]{91};
                break;
            case 'ﾜ':
                bytes = new byte[]{92};
                break;
            case 'ﾝ':
                bytes = new byte[]{93};
                break;
            // The two voicing marks 'ﾞ' and 'ﾟ' close the run at 94 and 95. A voiced kana such as
            // 'ｶ' followed by 'ﾞ' therefore takes two calls, giving 54 and then 94.
            case 'ﾞ':
                bytes = new byte[]{94};
                break;
            case 'ﾟ':
                bytes = new byte[]{95};
                break;
        }
        // bytes is definitely assigned here, because every case assigns it and the default throws.
        return bytes;
    }
}
