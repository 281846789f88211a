/*
 * Selects one element of a list-valued CSS value by property id, ignoring the converter and
 * context; each of six recognised ids maps to a fixed position from 0 to 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.css.AbstractValueResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueConverter;

public class IndexedItemResolver extends AbstractValueResolver {
    @Override
    public CssValue resolve(int id, CssValue value, ValueConverter converter, ResolveContext context) {
        // Maps the property id to its position in the value list
        int index = -1;
        // For example, id 108 sets index 5, so the sixth element of the value's list form is
        // returned as the resolved value.
        switch (id) {
            case 144:
                index = 2;
                break;

            case 101:
                index = 1;
                break;

            case 103:
                index = 0;
                break;

            case 108:
                index = 5;
                break;

            case 107:
                index = 4;
                break;

            case 106:
                index = 3;
                break;
        }

        return (CssValue) value.asValueList().get_Item(index);
    }
}
