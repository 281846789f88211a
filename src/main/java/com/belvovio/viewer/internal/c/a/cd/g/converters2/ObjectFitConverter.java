/*
 * Converts object-fit values between ObjectFit constants and the keywords fill, hidden, meet and
 * slice. toKeyword switches on the constant's numeric value. parseKeyword looks up the normalized
 * token in the keyword table and writes the constant at the matching position into slot 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.ObjectFit;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class ObjectFitConverter extends KeywordConverter {

    /**
     * Both switches use this order: "hidden" is at index 1 and parses to HIDDEN, and value 1
     * formats as "hidden".
     */
    private static final StringIndexMap objectFitKeywords = new StringIndexMap("fill", "hidden", "meet", "slice");

    public String toKeyword(ObjectFit value) {

        switch (value.getValue()) {
            case 0:
                return "fill";
            case 1:
                return "hidden";
            case 2:
                return "meet";
            case 3:
                return "slice";
        }

        // Values outside 0–3 throw ArgumentException2.
        throw new ArgumentException2("value");
    }

    /**
     * The caller's array must have at least one slot. Unlisted tokens throw rather than returning
     * false.
     */
    public boolean parseKeyword(String token, ObjectFit[] value) {

        int raw = objectFitKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = ObjectFit.FILL;
                return true;
            case 1:
                value[0] = ObjectFit.HIDDEN;
                return true;
            case 2:
                value[0] = ObjectFit.MEET;
                return true;
            case 3:
                value[0] = ObjectFit.SLICE;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast works only for an array whose runtime element type is ObjectFit or a subtype.
        return parseKeyword(token, (ObjectFit[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((ObjectFit) value);
    }
}
