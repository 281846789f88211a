package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/**
 * Keeps codes in insertion order without duplicates.
 */
final class CodeSet
{
	private ArrayList<Integer> codes = new ArrayList<Integer>();

	final void addCode(int code)
	{
		// A duplicate is ignored and does not run the implicit check again.
		if (codes.contains(code))
		{
			return;
		}

		ListUtil.add(codes, Integer.valueOf(code));

		addImplicitCode(code);
	}

	private void addImplicitCode(int code)
	{
		// Marker 21 is added at most once; once it is present, no check runs.
		if (codes.contains(21))
		{
			return;
		}

		if (!FeatureMapping.isLegacyFeature(code))
		{
			return;
		}

		// Determine whether all codes are from the same group.
		boolean unique = false;
		// The new code is already in the list, so the loop sees it too.
		for (int current : codes)
		{
			if (FeatureMapping.isSupportedFeature(current))
			{
				int currentGroup = FeatureMapping.getFeatureParent(current);

				// Mark non unique in case the parent differs.
				if (currentGroup != code)
				{
					unique = true;
				}
			}
		}

		// Add marker code 21 if not unique.
		if (unique)
		{
			ListUtil.add(codes, Integer.valueOf(21));
		}
	}

	final int[] toIntArray()
	{
		int[] result = new int[codes.size()];

		for (int index = 0; index < codes.size(); index++)
		{
			result[index] = codes.get(index);
		}

		return result;
	}
}
