/*
 * Maps unicode-bidi values to the keywords normal, embed and bidi-override and back. format
 * switches on getValue(); parse switches on the position of the lowered text in the static
 * keywords table and writes the result into values[0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.UnicodeBidi;

class UnicodeBidiConverter extends AbstractKeywordConverter<UnicodeBidi> {
    /**
     * Filled in by the static block at the end of the class during class initialization, so parse
     * finds it set.
     */
    private static final FunctionNameTable keywords;

    @Override
    public String format(UnicodeBidi value) {
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "embed";

            case 2:
                return "bidi-override";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, UnicodeBidi[] values) {
        // A miss returns false without writing values[0]; a match needs an array of at least one
        // element.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = UnicodeBidi.NORMAL;
                return true;

            case 1:
                values[0] = UnicodeBidi.EMBED;
                return true;

            case 2:
                values[0] = UnicodeBidi.BIDI_OVERRIDE;
                return true;

            default:
                return false;
        }
    }

    static {
        keywords = new FunctionNameTable("normal",
                "embed",
                "bidi-override");
    }
}
