/*
 * Converts voice-volume values to and from six keywords ordered from silent up to x-loud. format
 * maps getValue() codes 0 to 5 to literals. parse maps the position of the lowered text in the
 * static keywords table to the constant. Both lists use the same order, so a word written by
 * format parses back to the entry at the same position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.VoiceVolume;

class VoiceVolumeConverter extends AbstractKeywordConverter<VoiceVolume> {
    private static final FunctionNameTable keywords;

    @Override
    public String format(VoiceVolume value) {
        // Codes outside 0 to 5, such as -1 or 6, throw ArgumentException.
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
    public boolean parse(String text, VoiceVolume[] values) {
        // Example: "x-soft" is at position 1 and stores X_SOFT in values[0]. Only a match writes
        // the array, which must then have at least one slot.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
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

    static {
        keywords = new FunctionNameTable("silent",
                "x-soft",
                "soft",
                "medium",
                "loud",
                "x-loud");
    }
}
