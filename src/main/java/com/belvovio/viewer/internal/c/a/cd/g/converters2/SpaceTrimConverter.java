/*
 * Converts space-trim values to and from the keywords none, objects, spaces, ink and edges, with
 * parse and format as the BitFlags-typed entry points that cast and delegate. The numeric codes in
 * toKeyword and the table positions in fromKeyword follow the same order here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SpaceTrimValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpaceTrimConverter extends KeywordConverter {
    /**
     * A name's position in this list is its case number in fromKeyword; 'ink' at 3 yields
     * SpaceTrimValue.Ink.
     */
    private static final StringIndexMap spaceTrimNames = new StringIndexMap("none", "objects", "spaces", "ink", "edges");

    /**
     * Codes outside 0–4 throw after the switch, and a null value fails at getValue.
     */
    public String toKeyword(SpaceTrimValue value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "objects";
            case 2:
                return "spaces";
            case 3:
                return "ink";
            case 4:
                return "edges";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Needs value to have at least one slot; it returns true on each match and throws on any
     * keyword not in the table.
     */
    public boolean fromKeyword(String keyword, SpaceTrimValue[] value) {
        switch (SpaceTrimConverter.spaceTrimNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = SpaceTrimValue.None;
                return true;
            case 1:
                value[0] = SpaceTrimValue.Objects;
                return true;
            case 2:
                value[0] = SpaceTrimValue.Spaces;
                return true;
            case 3:
                value[0] = SpaceTrimValue.Ink;
                return true;
            case 4:
                value[0] = SpaceTrimValue.Edges;
                return true;
        }
        throw new ArgumentException2("value");
    }

    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (SpaceTrimValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((SpaceTrimValue) value);
    }
}
