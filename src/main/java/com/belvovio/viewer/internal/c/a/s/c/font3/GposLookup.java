package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Lookup whose matchers are built from format 2 subtables.
 */
public class GposLookup extends ContextMatcher2 {
    
    /**
     * The adjustments.
     */
    private Adjustments context;

    /**
     * Initializes a new instance of class {@link GposLookup}.
     *
     * @param child
     *            The chained lookup reader.
     * @param offset
     *            The offset.
     * @param context
     *            The context.
     */
    public GposLookup(ChainedLookupReader child, int offset, Adjustments context) {
        super(child, offset);
        this.context = context;
    }

    /**
     * Initializes the matchers.
     */
    @Override
    protected void initMatchers() {
        // One matcher per subtable, kept in the same order as the subtables of classDefs.
        this.subMatchers = new PairMatcher[this.classDefs.getSubtables().size()];

        for (int i = 0; i < this.classDefs.getSubtables().size(); i++) {
            // Only format 2 subtables are accepted; any other format throws. The message uses {1}
            // for the format and {0} for the subtable count.
            if (((OpenTypeTable) this.classDefs.getSubtables().get_Item(i)).getFormat() != 2) {
                throw new UnsupportedFormatException(StringUtil.format("Unsupported format {1} for lookup type: {0}",
                        this.classDefs.getCount(), ((OpenTypeTable) this.classDefs.getSubtables().get_Item(i)).getFormat()));
            }

            // A format 2 subtable of another class comes back null from safeCast and is reported
            // as a format error.
            ContextSubstFormat2 substFormat = TypeUtil.safeCast(this.classDefs.getSubtables().get_Item(i), ContextSubstFormat2.class);
            if (substFormat == null) {
                throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}",
                        this.classDefs.getCount()));
            }

            // All matchers share classDefs, this lookup's offset and the adjustments given to the
            // constructor.
            this.subMatchers[i] = new ContextualLookup(substFormat, this.classDefs, this.offset, this.context);
        }
    }
}
