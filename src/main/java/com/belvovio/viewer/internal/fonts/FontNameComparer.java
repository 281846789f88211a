/*
 * Wraps either IgnoreCaseComparator or CultureComparator in ComparatorBase, chosen by ignoreCase.
 * The no-argument constructor picks IgnoreCaseComparator.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.core.common.platform.support.collections.ComparatorBase;

public class FontNameComparer extends ComparatorBase
{
	public FontNameComparer()
	{
		this(true);
	}

	public FontNameComparer(boolean ignoreCase)
	{
		super(ignoreCase ? (IgnoreCaseComparator.ignoreCaseInstance) : (CultureComparator.cultureInstance));
	}
}
