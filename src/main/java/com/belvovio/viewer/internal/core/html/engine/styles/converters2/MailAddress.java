/*
 * Translates the keywords "progressive" and "interlace" to and from Visibility constants. parse
 * uses the normalized text's position in the keywords table to pick a constant for value[0].
 * toKeyword maps the constant's numeric code back to a keyword, and the BitFlags overrides cast
 * and forward to both methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.maps.Visibility;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class MailAddress extends KeywordConverter {
    /**
     * The order here ("interlace" 0, "progressive" 1) is the reverse of the codes used in
     * toKeyword.
     */
    private static final StringIndexMap keywords = new StringIndexMap("interlace",
            "progressive"
    );

    public String toKeyword(Visibility value) {
        switch (value.getValue()) {
            case 0:
                return "progressive";
            case 1:
                return "interlace";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * "interlace" (position 0) becomes Visibility.HIDDEN and "progressive" (position 1) becomes
     * Visibility.VISIBLE. Unknown text throws ArgumentException2 instead of returning false.
     */
    public boolean parse(String text, Visibility[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = Visibility.HIDDEN;
                return true;
            case 1:
                value[0] = Visibility.VISIBLE;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // Throws ClassCastException if the array isn't really Visibility[].
        return parse(text, (Visibility[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((Visibility)value);
    }



}
