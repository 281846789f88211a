/*
 * Converts AutoOrFixed values to and from the keywords auto and fixed. format is keyed by the
 * getValue code, and tryParse is keyed by the keyword's position after StringHelper normalization.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.AutoOrFixed;

class AutoOrFixedConverter extends EnumConverter<AutoOrFixed> {

    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "auto",
                    "fixed");

    @Override
    public String format(AutoOrFixed value) {
        // Code 0 formats as "fixed" and code 1 as "auto", while "auto" is position 0 in KEYWORDS,
        // so these case numbers and tryParse's follow separate numberings and each must track its
        // own source.
        switch (value.getValue()) {
            case 0:
                return "fixed";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AutoOrFixed[] result) {
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = AutoOrFixed.AUTO;
                return true;
            case 1:
                result[0] = AutoOrFixed.FIXED;
                return true;
            default:
                return false;
        }
    }
}
