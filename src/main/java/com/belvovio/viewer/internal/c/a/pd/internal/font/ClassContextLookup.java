package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// SubstitutionLookup for rules based on context
/// </summary>
class ClassContextLookup extends SubstitutionLookup
{
    private LayoutContext context;

    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="owner">The lookup table reader which holds the parsed records.</param>
    /// <param name="lookupIndex">The 0-based index of the lookup in the lookup table.</param>
    /// <param name="context">The context.</param>
    ClassContextLookup(LookupReader owner, int lookupIndex, LayoutContext context) {
        super(owner, lookupIndex);
        this.context = context;
    }

    /// <summary>
    /// Creates the subtables as appliers.
    /// </summary>
    @Override
    protected void createSubtables()
    {
        // One applier per subtable record, in record order.
        subtables = new SubtableApplier[owner.getSubtableRecords().size()];
        for (int i = 0;i < owner.getSubtableRecords().size(); i++)
        {
            // Only format 2 is supported; any other format fails the whole lookup rather than
            // skipping that subtable.
            if (((SubstitutionFormat) owner.getSubtableRecords().get_Item(i)).getFormat() == 2)    /// The context will be used for nested lookups.
            {
                ContextFormat2Subtable table = TypeHelper.castTo(owner.getSubtableRecords().get_Item(i), ContextFormat2Subtable.class);
                if (table == null)
                    throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toText(owner.getLookupType())}));
                // The lookup index and context let the applier resolve the nested lookups its
                // rules name.
                subtables[i] = new ClassSequenceLookup(table, owner, lookupIndex, context);
            }
            else
                throw new FontFormatException2(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{TypeHelper.toText(owner.getLookupType()), TypeHelper.toText(((SubstitutionFormat) owner.getSubtableRecords().get_Item(i)).getFormat())}));
        }
    }
}
