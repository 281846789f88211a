/*
 * Converts TableLayout between "auto" and "fixed". parse normalizes the text, finds its index in
 * the keywords map, and writes AUTO for index 0 or FIXED for index 1 into spValue[0]. toKeyword
 * uses its own switch on getValue(), returning "fixed" for 0 and "auto" for 1. The overrides cast
 * between EnumValue and TableLayout.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TableLayout;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TableLayoutConverter extends KeywordConverter {
    /**
     * Only parse reads these positions: "auto" is index 0 and "fixed" is index 1.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "auto",
            "fixed"
    );

    public String toKeyword(TableLayout value) {
        // This switch follows its own order, not the list: 0 gives "fixed" and 1 gives "auto".
        switch (value.getValue()) {
            case 0:
                return "fixed";

            case 1:
                return "auto";

            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, TableLayout[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = TableLayout.AUTO;
                return true;

            case 1:
                spValue[0] = TableLayout.FIXED;
                return true;

            default:
                // Unknown text throws ArgumentException2 with the message "value", where the other
                // converters' parse methods use "token".
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        return parse(value, (TableLayout[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((TableLayout) value);
    }
}
