/*
 * Translates a value's type code into a positioning keyword, with a separate table for each of two
 * property ids; any other id, or a code outside the matching table, yields null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.KeywordValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueResolver;

public class PositionResolver implements ValueResolver {
    @Override
    public CssValue resolve(int id, CssValue value, ValueConverter converter, ResolveContext context) {
        int typeCode = value.getTypeCode();

        // Under id 1 each code keeps its own keyword, except that codes 110 and 136 both become
        // RELATIVE.
        if (id == 1) {
            switch (typeCode) {
                case 1:
                    return KeywordValue.create(1, "ABSOLUTE");
                case 51:
                    return KeywordValue.create(51, "FIXED");
                case 110:
                case 136:
                    return KeywordValue.create((int)110, "RELATIVE");
                case 206:
                    return KeywordValue.create(206, "ABSOLUTERELATIVE");
                case 215:
                    return KeywordValue.create(215, "INLINEABSOLUTE");
                default:
                    break;
            }
        }

        // Under id 203 codes 1, 51 and 136 all collapse to STATIC (136), so for example code 51
        // gives FIXED under id 1 but STATIC here; codes 110, 206 and 215 map as under id 1.
        if (id == 203) {
            switch (typeCode) {
                case 1:
                    return KeywordValue.create((int)136, "STATIC");
                case 51:
                    return KeywordValue.create(136, "STATIC");
                case 110:
                    return KeywordValue.create((int)110, "RELATIVE");
                case 136:
                    return KeywordValue.create(136, "STATIC");
                case 206:
                    return KeywordValue.create(206, "ABSOLUTERELATIVE");
                case 215:
                    return KeywordValue.create(215, "INLINEABSOLUTE");
                default:
                    break;
            }
        }

        return null;
    }
}
