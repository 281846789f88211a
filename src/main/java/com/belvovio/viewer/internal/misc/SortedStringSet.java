/*
 * A SortedList of strings, ordered case-insensitively by IgnoreCaseComparator unless false selects
 * LocaleAwareComparator.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.core.runtime.lib.system.collections.SortedList;

public class SortedStringSet extends SortedList
{
    public SortedStringSet()
    {
        this(true);
    }

    public SortedStringSet(boolean useCiComparer)
    {
        super(useCiComparer ? IgnoreCaseComparator.INSTANCE : LocaleAwareComparator.INSTANCE);
    }
}
