/*
 * Defines the shared contract for CSS property handlers: each one reports a keyword and a numeric
 * code and turns a CssTerm into a Node2 through parse. Subclasses build CssError values with the
 * final factory methods and can use fillFour to widen a short list to four entries.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.platform.graphics.core.cssvalue.CssError;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class BaseHandler {
    public abstract String getKeyword();

    public abstract int getCode();

    public abstract Node2 parse(CssTerm value, StylesheetContext context);

    /**
     * Each factory returns the error instead of throwing it, so the caller decides whether to
     * throw; newTokenError reports the term by its toString text.
     */
    protected final CssError newNameError(final String name) {
        return CssErrors.invalidIdentifier(name);
    }

    protected final CssError newCodeError(final short code) {
        return CssErrors.unsupportedUnit(code);
    }

    protected final CssError newTokenError(final CssTerm value) {
        return CssErrors.invalidString(value.toString());
    }

    protected final CssError newStringError(final String value) {
        return CssErrors.invalidString(value);
    }

    protected final CssError newFunctionError(final String name) {
        return CssErrors.malformedFunction(name);
    }

    // Expands one to three values to four entries, filling the missing ones from the given values.
    protected <T> IList2<T> fillFour(IList2<T> values, Class<T> cls) {
        // A four-slot array of cls's component type is created so the list can be copied into
        // typed storage before the gaps are filled.
        T[] array = (T[]) SystemArray.asObjectArray(SystemArray.createArray(TypeUtil.componentType(cls), 4));
        values.copyToTArray(array, 0);
        // Worked cases: [a] becomes [a,a,a,a], [a,b] becomes [a,b,a,b] and [a,b,c] becomes
        // [a,b,c,b]. With zero or four items the switch leaves the copied contents as they are.
        switch (values.size()) {
            case 1:
                array[1] = array[2] = array[3] = values.get_Item(0);
                break;
            case 2:
                array[3] = values.get_Item(1);
                array[2] = values.get_Item(0);
                break;
            case 3:
                array[3] = values.get_Item(1);
                break;
            default:
                // Do nothing
                break;
        }

        return (IList2<T>) SystemArray.toGenericList(array);
    }
}
