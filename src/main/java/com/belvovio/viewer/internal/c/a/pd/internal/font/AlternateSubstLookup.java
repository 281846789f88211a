package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Alternate substitution lookup
/// </summary>
class AlternateSubstLookup extends SubstitutionLookup
{
    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="owner">The lookup table reader which holds the parsed records.</param>
    /// <param name="lookupIndex">The 0-based index of the lookup in the lookup table.</param>
    AlternateSubstLookup(LookupReader owner, int lookupIndex) {
        super(owner, lookupIndex);
    }

    /// <summary>
    /// Creates the subtables as appliers.
    /// </summary>
    @Override
    protected void createSubtables()
    {
        // Every record must be an AlternateSubstSubtable; one record of another type fails the
        // whole lookup with FormatException2.
        subtables = new SubtableApplier[owner.getSubtableRecords().size()];
        for (int i = 0;i < owner.getSubtableRecords().size(); i++)
        {
            AlternateSubstSubtable alternateTable = TypeHelper.castTo(owner.getSubtableRecords().get_Item(i), AlternateSubstSubtable.class);

            if (alternateTable == null)
            {
                throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toText(owner.getLookupType())}));
            }

            subtables[i] = new AlternateSubstAdapter(alternateTable);
        }
    }
}
