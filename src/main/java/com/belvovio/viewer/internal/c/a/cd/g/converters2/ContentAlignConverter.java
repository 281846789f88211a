/*
 * Converts ContentAlign values to and from the keywords "auto", "start", "end" and "none". parse
 * runs the text through Strings.normalize, looks it up in the keywords map, and writes the
 * matching constant into slot 0 of the caller's array. toKeyword does the reverse by switching on
 * getValue(). tryParse and format adapt both methods to the EnumValue-typed KeywordConverter API
 * by casting. Both directions use the same order, so value 2 formats as "end" and "end" parses
 * back to END.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.ContentAlign;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class ContentAlignConverter extends KeywordConverter {
    /**
     * The case labels in parse assume each keyword's index is its position here. Inserting or
     * reordering an entry shifts which constant every case produces.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "auto",
            "start",
            "end",
            "none"
    );

    public String toKeyword(ContentAlign value) {
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "start";

            case 2:
                return "end";

            case 3:
                return "none";

            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, ContentAlign[] spValue) {
        // Text that matches none of the four keywords reaches default and throws
        // ArgumentException2, so parse never returns false.
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = ContentAlign.AUTO;
                return true;

            case 1:
                spValue[0] = ContentAlign.START;
                return true;

            case 2:
                spValue[0] = ContentAlign.END;
                return true;

            case 3:
                spValue[0] = ContentAlign.NONE;
                return true;

            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        // The cast throws ClassCastException unless the array's runtime type is ContentAlign[]; an
        // EnumValue[] instance is not enough.
        return parse(value, (ContentAlign[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((ContentAlign) value);
    }
}
