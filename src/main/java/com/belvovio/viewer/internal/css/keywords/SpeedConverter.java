/*
 * Converts Speed values to and from seven keywords: x-slow, slow, medium, fast and x-fast,
 * followed by the relative words faster and slower. format turns the getValue code into its
 * keyword, and tryParse turns the keyword's position in KEYWORDS, after StringHelper
 * normalization, back into a constant.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.Speed;

class SpeedConverter extends EnumConverter<Speed> {

    /**
     * tryParse's cases 0 to 6 are these positions, so the relative words "faster" and "slower"
     * must stay at 5 and 6 after the absolute scale.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "x-slow",
                    "slow",
                    "medium",
                    "fast",
                    "x-fast",
                    "faster",
                    "slower");

    @Override
    public String format(Speed value) {
        switch (value.getValue()) {
            case 0:
                return "x-slow";
            case 1:
                return "slow";
            case 2:
                return "medium";
            case 3:
                return "fast";
            case 4:
                return "x-fast";
            case 5:
                return "faster";
            case 6:
                return "slower";
            default:
                // Codes outside 0 to 6 have no keyword, so format throws instead of returning a
                // string; a null value fails earlier at getValue.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Speed[] result) {
        // Only positions 0 to 6 set result[0] and return true; for example, text normalizing to
        // "slower" is position 6 and stores Speed.SLOWER, while any other index returns false.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = Speed.X_SLOW;
                return true;
            case 1:
                result[0] = Speed.SLOW;
                return true;
            case 2:
                result[0] = Speed.MEDIUM;
                return true;
            case 3:
                result[0] = Speed.FAST;
                return true;
            case 4:
                result[0] = Speed.X_FAST;
                return true;
            case 5:
                result[0] = Speed.FASTER;
                return true;
            case 6:
                result[0] = Speed.SLOWER;
                return true;
            default:
                return false;
        }
    }
}
