/*
 * Maps FontVariantLigatures constants to the ten CSS ligature keywords and back. toKeyword
 * switches on getValue from 0 to 9. parseKeyword normalizes the text with Strings.normalize, looks
 * up its index in ligatureKeywords and stores the corresponding constant in value[0], returning
 * true. The IntEnum overrides cast their arguments, so KeywordConverter callers can use this class
 * without knowing the concrete enum type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.components.engine.core.html.constants.FontVariantLigatures;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.engine.core.html.types.IntEnum;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * The class is package-private, so only code in converters2 can reference it directly.
 */
class LigatureConverter extends KeywordConverter {

    /**
     * Order matters because each index is the case label parseKeyword uses, so "contextual" at
     * index 8 yields CONTEXTUAL. Inserting a keyword in the middle shifts every later mapping.
     */
    private static final StringIndexMap ligatureKeywords = new StringIndexMap(
            "normal",
            "none",
            "common-ligatures",
            "no-common-ligatures",
            "discretionary-ligatures",
            "no-discretionary-ligatures",
            "historical-ligatures",
            "no-historical-ligatures",
            "contextual",
            "no-contextual");

    /**
     * Throws ArgumentException2 for any value outside 0 to 9.
     */
    public String toKeyword(FontVariantLigatures value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                throw new ArgumentException2("value");
        }
    }


    /**
     * Requires a non-empty array. A match writes value[0] and returns true; anything else throws
     * ArgumentException2, so false is never returned.
     */
    public boolean parseKeyword(final String text, final FontVariantLigatures[] value) {
        switch (ligatureKeywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = FontVariantLigatures.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantLigatures.NONE;
                return true;
            case 2:
                value[0] = FontVariantLigatures.COMMON_LIGATURES;
                return true;
            case 3:
                value[0] = FontVariantLigatures.NO_COMMON_LIGATURES;
                return true;
            case 4:
                value[0] = FontVariantLigatures.DISCRETIONARY_LIGATURES;
                return true;
            case 5:
                value[0] = FontVariantLigatures.NO_DISCRETIONARY_LIGATURES;
                return true;
            case 6:
                value[0] = FontVariantLigatures.HISTORICAL_LIGATURES;
                return true;
            case 7:
                value[0] = FontVariantLigatures.NO_HISTORICAL_LIGATURES;
                return true;
            case 8:
                value[0] = FontVariantLigatures.CONTEXTUAL;
                return true;
            case 9:
                value[0] = FontVariantLigatures.NO_CONTEXTUAL;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The array itself is cast, not its elements, so it must have been allocated as
     * FontVariantLigatures[] or the cast raises ClassCastException.
     */
    @Override
    public boolean parseKeyword(String text, IntEnum[] value) {
        return parseKeyword(text, (FontVariantLigatures[]) value);
    }

    /**
     * Likewise, the argument must be a FontVariantLigatures instance.
     */
    @Override
    public String toKeyword(IntEnum value) {
        return toKeyword((FontVariantLigatures) value);
    }
}
