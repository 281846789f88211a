/*
 * An ArcTo ordered by IgnoreCaseComparator when ignoreCase is true, which is the default, or by
 * CulturalComparator otherwise.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.ported.shared.runtime.system.collections.ArcTo;

public class NameSet extends ArcTo
{
    public NameSet()
    {
        this(true);
    }

    public NameSet(boolean ignoreCase)
    {
        super(ignoreCase ? IgnoreCaseComparator.INSTANCE : CulturalComparator.INSTANCE);
    }

}
