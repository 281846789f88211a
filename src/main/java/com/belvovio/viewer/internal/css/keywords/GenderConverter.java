/*
 * Converts Gender values to and from the keywords male, female and child. format is keyed by the
 * getValue code, and tryParse is keyed by the keyword's position after StringHelper normalization.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.Gender;

class GenderConverter extends EnumConverter<Gender> {

    /**
     * "child" is position 0 here but code 2 in format, so list order and getValue codes must each
     * be kept in step with their own switch.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "child",
                    "female",
                    "male");

    @Override
    public String format(Gender value) {
        switch (value.getValue()) {
            case 0:
                return "male";
            case 1:
                return "female";
            case 2:
                return "child";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Gender[] result) {
        // For example, text normalizing to "male" is position 2 and stores Gender.MALE; any index
        // other than 0 to 2 returns false without writing result[0].
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = Gender.CHILD;
                return true;
            case 1:
                result[0] = Gender.FEMALE;
                return true;
            case 2:
                result[0] = Gender.MALE;
                return true;
            default:
                return false;
        }
    }
}
