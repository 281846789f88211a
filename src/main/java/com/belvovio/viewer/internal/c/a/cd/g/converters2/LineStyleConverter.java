/*
 * Converts line-style values to and from the keywords dashed, dotted, double, solid and wavy.
 * toKeyword is keyed by numeric code and fromKeyword by table position, and the two orders differ
 * here: code 0 gives 'dotted', while position 0 is 'dashed'. parse and format cast their BitFlags
 * arguments and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.LineStyleValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class LineStyleConverter extends KeywordConverter {
    /**
     * The names are in alphabetical order, and the cases in fromKeyword index this list; for
     * example, 'solid' at position 3 becomes LineStyleValue.Solid.
     */
    private static final StringIndexMap lineStyleNames = new StringIndexMap("dashed", "dotted", "double", "solid", "wavy");

    /**
     * Codes 0–4 map in the order dotted, dashed, solid, double, wavy; any other code throws.
     */
    public String toKeyword(LineStyleValue value) {
        switch (value.getValue()) {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Returns true for each listed keyword and throws otherwise, writing only value[0].
     */
    public boolean fromKeyword(String keyword, LineStyleValue[] value) {
        switch (LineStyleConverter.lineStyleNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = LineStyleValue.Dashed;
                return true;
            case 1:
                value[0] = LineStyleValue.Dotted;
                return true;
            case 2:
                value[0] = LineStyleValue.Double;
                return true;
            case 3:
                value[0] = LineStyleValue.Solid;
                return true;
            case 4:
                value[0] = LineStyleValue.Wavy;
                return true;
        }
        throw new ArgumentException2("value");
    }

    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (LineStyleValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((LineStyleValue) value);
    }
}
