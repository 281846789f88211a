/*
 * Converts CSS align-items keywords between text and AlignItems values for the KeywordConverter
 * framework. Parsing passes the token through Strings.normalize, finds its position in a fixed
 * five-keyword list and maps that position to a constant. Formatting switches on the value's
 * numeric code and returns the keyword. The generic parseValue and formatValue overrides only cast
 * and delegate, so callers must supply AlignItems arrays and values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.AlignItems;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class AlignItemsConverter extends KeywordConverter {
    /**
     * A keyword's position in this list is the index that parseKeyword switches on, so reordering
     * entries changes which constant each keyword yields, for example "center" at position 2 gives
     * CENTER.
     */
    private static final StringIndexMap alignItemsKeywords = new StringIndexMap(new String[]{"flex-start", "flex-end", "center", "baseline", "stretch"});

    public String toKeyword(AlignItems value) {
        // Only codes 0 through 4 are accepted; any other code throws instead of returning null.
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, AlignItems[] value) {
        // The result goes into value[0], so the caller passes an array of length one or more. An
        // unmatched token falls to default and throws, so this method never returns false.
        switch (alignItemsKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = AlignItems.FLEX_START;
                return true;
            case 1:
                value[0] = AlignItems.FLEX_END;
                return true;
            case 2:
                value[0] = AlignItems.CENTER;
                return true;
            case 3:
                value[0] = AlignItems.BASELINE;
                return true;
            case 4:
                value[0] = AlignItems.STRETCH;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // The cast fails with ClassCastException unless the runtime array type is AlignItems[] or
        // a subtype of it.
        return parseKeyword(token, (AlignItems[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        return toKeyword((AlignItems) value);
    }
}
