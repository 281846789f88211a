/*
 * Base for rule tables that start without a position and get one in load, which sets the absolute
 * offset and then calls the subclass's read. newInstance lets a sample object produce fresh rules
 * of its own type, and validateSequenceIndices checks kerning-pair sequence indices against the
 * input glyph count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

abstract class RuleTable extends OpenTypeTable {

    /**
     * Offset 0 is a placeholder until load sets the real position.
     */
    RuleTable() {
        super(0L);
    }

    void load(long ruleSetOffset, long ruleOffset, FontDataReader reader) {
        // A zero rule offset is rejected because it would point back at the rule set itself.
        if (ruleOffset == 0)
            throw new FormatException2("Trying to load table with zero offset");
        offset = TypeHelper.castOffset(ruleSetOffset + ruleOffset, 11);
        read(reader);
    }

    abstract RuleTable newInstance();

    static void validateSequenceIndices(GenericList<KerningPair> sequenceIndices, int glyphsCount) {
        // Valid indices run from 0 to glyphsCount - 1: with 3 input glyphs, index 2 passes and
        // index 3 throws.
        for (KerningPair sequenceIndice : sequenceIndices)
            if (TypeHelper.castCount(Integer.valueOf(sequenceIndice.getSequenceIndex()), 8) > glyphsCount - 1)
                throw new FormatException2(StringHelper.join(new String[] { "Incorrect sequence index in rule table", " exceeds input glyph count" }));
    }
}
