/*
 * Converts counter style values to CSS keywords and back. format switches on the enum's numeric
 * value, returns its keyword and throws ArgumentException for any other number. tryParse
 * lowercases the input, finds its position in a fixed keyword list and writes the matching
 * constant into the first slot of the result array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.core.engine.impl.internal.session.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Converts counter style type values to and from their CSS keywords.
 */
class CounterStyleTypeConverter extends com.belvovio.viewer.internal.css.keywords.EnumConverter<AntiDiagonalPaintContext.ArchiveException> {
    // keywords in alphabetical order; tryParse maps each index back to its value
    private static final StringIndex keywords = new StringIndex("additive", "alphabetic", "non-repeating", "numeric", "override", "repeating", "symbolic");

    @Override
    public String format(AntiDiagonalPaintContext.ArchiveException value) {
        // The numbering here differs from the keyword list: 0 is "repeating" but index 0 in
        // keywords is "additive". Adding a value means editing both switches separately.
        switch (value.getValue()) {
            case 0: {
                return "repeating";
            }
            case 1: {
                return "numeric";
            }
            case 2: {
                return "alphabetic";
            }
            case 3: {
                return "symbolic";
            }
            case 4: {
                return "additive";
            }
            case 5: {
                return "non-repeating";
            }
            case 6: {
                return "override";
            }
            default: {
                throw new ArgumentException("value");
            }
        }
    }

    @Override
    public boolean tryParse(String value, AntiDiagonalPaintContext.ArchiveException[] result) {
        // Lowercasing first makes parsing case-insensitive: "Numeric" becomes "numeric", found at
        // index 3, giving NUMERIC. An index outside 0–6 matches no case, so result[0] is left
        // untouched and false is returned.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(value))) {
            case 0: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.ADDITIVE;
                return true;
            }
            case 1: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.ALPHABETIC;
                return true;
            }
            case 2: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.NON_REPEATING;
                return true;
            }
            case 3: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.NUMERIC;
                return true;
            }
            case 4: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.OVERRIDE;
                return true;
            }
            case 5: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.REPEATING;
                return true;
            }
            case 6: {
                result[0] = AntiDiagonalPaintContext.ArchiveException.SYMBOLIC;
                return true;
            }
        }
        return false;
    }
}
