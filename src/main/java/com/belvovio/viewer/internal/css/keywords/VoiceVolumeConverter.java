/*
 * Converts voice-volume keywords to VoiceVolume values and back. tryParse lowercases the text,
 * finds its position in the six-entry keyword list and stores the matching constant in values[0].
 * format maps integer codes 0 to 5 back to the keywords and throws ArgumentException for other
 * codes. Both directions use the same order, from quietest to loudest.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.VoiceVolume;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class VoiceVolumeConverter extends EnumConverter<VoiceVolume> {
    /**
     * Entry n is also the keyword format prints for code n; for example, "medium" is entry 3,
     * parses to MEDIUM and is printed for code 3.
     */
    private static final StringIndex voiceVolumeKeywords = new StringIndex("silent", "x-soft", "soft", "medium", "loud", "x-loud");

    @Override
    public String format(VoiceVolume value) {
        switch (value.getValue()) {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, VoiceVolume[] values) {
        // "X-Loud" lowercases to "x-loud" at position 5, giving X_LOUD. Anything unmatched returns
        // false and leaves the array unchanged.
        switch (voiceVolumeKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = VoiceVolume.SILENT;
                return true;
            case 1:
                values[0] = VoiceVolume.X_SOFT;
                return true;
            case 2:
                values[0] = VoiceVolume.SOFT;
                return true;
            case 3:
                values[0] = VoiceVolume.MEDIUM;
                return true;
            case 4:
                values[0] = VoiceVolume.LOUD;
                return true;
            case 5:
                values[0] = VoiceVolume.X_LOUD;
                return true;
            default:
                return false;
        }
    }
}
