/*
 * Converts the two image interlace keywords to ImageInterlaceMode values and back. tryParse
 * lowercases the text, finds it in the two-entry keyword list and writes the constant for that
 * position into values[0]. format maps integer code 0 or 1 to a keyword and throws for any other
 * code. Both directions share the same name constants, so the spellings cannot drift apart.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.rendering.html.core.internal.imaging.ImageInterlaceMode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class InterlaceModeConverter extends EnumConverter<ImageInterlaceMode> {
    private static final String progressiveName = "progressive";
    private static final String interlaceName = "interlace";
    /**
     * interlace comes first here, so list position 0 parses to INTERLACE, while format treats code
     * 0 as progressive. List positions and numeric codes are separate orderings.
     */
    private static final StringIndex interlaceModeKeywords = new StringIndex(interlaceName, progressiveName);

    @Override
    public String format(ImageInterlaceMode value) {
        switch (value.getValue()) {
            case 0:
                return progressiveName;
            case 1:
                return interlaceName;
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ImageInterlaceMode[] values) {
        // Matching is case-insensitive. Input other than these two keywords returns false and
        // leaves values[0] as it was.
        switch (interlaceModeKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = ImageInterlaceMode.INTERLACE;
                return true;
            case 1:
                values[0] = ImageInterlaceMode.PROGRESSIVE;
                return true;
            default:
                return false;
        }
    }
}
