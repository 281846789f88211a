/*
 * Converts writing-mode values to and from six keywords, from mixed to use-glyph-orientation.
 * toKeyword switches on the value's numeric code, and fromKeyword switches on the keyword's
 * position in writingModeNames. Both use the same order, so code n and position n name the same
 * keyword. parse and format are the BitFlags-typed entry points, casting their arguments before
 * delegating.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.shared.layout.css.constants.WritingModeValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class WritingModeConverter2 extends KeywordConverter {
    /**
     * Positions run 0–5; 'sideways' is at 4 and parses to WritingModeValue.Sideways, while
     * 'sideways-right' and 'sideways-left' are separate entries at 2 and 3.
     */
    private static final StringIndexMap writingModeNames = new StringIndexMap("mixed", "upright", "sideways-right", "sideways-left", "sideways", "use-glyph-orientation");

    /**
     * Codes outside 0–5 reach the throw.
     */
    public String toKeyword(WritingModeValue value) {
        switch (value.getValue()) {
            case 0:
                return "mixed";
            case 1:
                return "upright";
            case 2:
                return "sideways-right";
            case 3:
                return "sideways-left";
            case 4:
                return "sideways";
            case 5:
                return "use-glyph-orientation";
        }
        throw new ArgumentException2("value");
    }

    /**
     * The result goes into value[0]; every keyword outside the table throws, so this never returns
     * false.
     */
    public boolean fromKeyword(String keyword, WritingModeValue[] value) {
        switch (WritingModeConverter2.writingModeNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = WritingModeValue.Mixed;
                return true;
            case 1:
                value[0] = WritingModeValue.Upright;
                return true;
            case 2:
                value[0] = WritingModeValue.SidewaysRight;
                return true;
            case 3:
                value[0] = WritingModeValue.SidewaysLeft;
                return true;
            case 4:
                value[0] = WritingModeValue.Sideways;
                return true;
            case 5:
                value[0] = WritingModeValue.UseGlyphOrientation;
                return true;
        }
        throw new ArgumentException2("value");
    }

    /**
     * The cast needs an array whose runtime type fits WritingModeValue[].
     */
    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (WritingModeValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((WritingModeValue) value);
    }
}
