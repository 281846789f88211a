package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// SubstitutionLookup for rules based on context
/// </summary>
class ContextLookup extends SubstitutionLookup
{
    /**
     * Handed to every applier created below, so nested lookups named by the rules are resolved
     * through this shared context.
     */
    private LayoutContext context;

    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="owner">The lookup table reader which holds the parsed records.</param>
    /// <param name="lookupIndex">The 0-based index of the lookup in the lookup table.</param>
    /// <param name="context">The context.</param>
    ContextLookup(LookupReader owner, int lookupIndex, LayoutContext context) {
        super(owner, lookupIndex);
        this.context = context;
    }

    /// <summary>
    /// Creates the subtables as appliers.
    /// </summary>
    @Override
    protected void createSubtables()
    {
        // One applier per subtable record, in record order, so slot i always corresponds to record
        // i.
        subtables = new SubtableApplier[owner.getSubtableRecords().size()];
        for (int i = 0;i < owner.getSubtableRecords().size(); i++)
        {
            switch (((SubstitutionFormat) owner.getSubtableRecords().get_Item(i)).getFormat())
            {
            case 2:    /// The context will be used for nested lookups.
                // A format-2 record that is not a CoverageSequenceSubtable is reported as
                // FormatException2, kept apart from the unsupported-format case below.
                CoverageSequenceSubtable table = TypeHelper.castTo(owner.getSubtableRecords().get_Item(i), CoverageSequenceSubtable.class);
                if (table == null)
                    throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toText(owner.getLookupType())}));
                subtables[i] = new CoverageSequenceLookup(table, owner, lookupIndex, context);
                break;
            case 3:    /// The context will be used for nested lookups.
                ChainCoverageSubtable chainTable = TypeHelper.castTo(owner.getSubtableRecords().get_Item(i), ChainCoverageSubtable.class);
                if (chainTable == null)
                    throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toText(owner.getLookupType())}));
                subtables[i] = new ChainContextCoverageSubtable(chainTable, owner, lookupIndex, context);
                break;
            // Only formats 2 and 3 are accepted; any other format makes the whole lookup fail
            // rather than skipping that one subtable.
            default:
                throw new FontFormatException2(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{TypeHelper.toText(owner.getLookupType()), TypeHelper.toText(((SubstitutionFormat) owner.getSubtableRecords().get_Item(i)).getFormat())}));
            }
        }
    }
}
