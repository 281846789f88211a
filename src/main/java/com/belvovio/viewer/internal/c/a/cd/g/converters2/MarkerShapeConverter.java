/*
 * Converts marker-shape values to and from eight keywords. fromKeyword looks up a keyword by its
 * position in the alphabetical name table. toKeyword switches on the value's numeric code in a
 * different order, so a shape's code and its table position need not agree: code 0 formats as
 * 'none', which sits at position 4. parse and format cast BitFlags arguments and delegate to these
 * two.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.MarkerShapeValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class MarkerShapeConverter extends KeywordConverter {
    /**
     * Alphabetical, at positions 0–7; 'sesame' is at 6 and parses to MarkerShapeValue.Sesame.
     */
    private static final StringIndexMap markerShapeNames = new StringIndexMap("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");

    /**
     * Codes 0–7 run none, filled, open, dot, circle, double-circle, triangle, sesame; any other
     * code throws.
     */
    public String toKeyword(MarkerShapeValue value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
        }
        throw new ArgumentException2("value");
    }

    /**
     * value[0] receives the match and true is returned; unmatched keywords throw, so false never
     * comes back.
     */
    public boolean fromKeyword(String keyword, MarkerShapeValue[] value) {
        switch (MarkerShapeConverter.markerShapeNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = MarkerShapeValue.Circle;
                return true;
            case 1:
                value[0] = MarkerShapeValue.Dot;
                return true;
            case 2:
                value[0] = MarkerShapeValue.DoubleCircle;
                return true;
            case 3:
                value[0] = MarkerShapeValue.Filled;
                return true;
            case 4:
                value[0] = MarkerShapeValue.None;
                return true;
            case 5:
                value[0] = MarkerShapeValue.Open;
                return true;
            case 6:
                value[0] = MarkerShapeValue.Sesame;
                return true;
            case 7:
                value[0] = MarkerShapeValue.Triangle;
                return true;
        }
        throw new ArgumentException2("value");
    }

    /**
     * Requires an array whose runtime type fits MarkerShapeValue[], or the cast throws
     * ClassCastException.
     */
    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (MarkerShapeValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((MarkerShapeValue) value);
    }
}
