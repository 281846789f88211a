/*
 * Tracks mail merge region start and end fields in document order, with a stack of names to check
 * nesting. handleField is called once for each field. Regions are recorded only when the outermost
 * one closes, paired with the outermost start field and the final end field. validate is called
 * once at the end to reject a start that was never closed and any overlap between recorded
 * regions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class MailMergeRegionTracker
{
	private ItemList11 regions;
	private NodeStack<String> regionNames = new NodeStack<String>();
	private Field2 regionStartField;

	MailMergeRegionTracker()
	{
		regions = new ItemList11();
	}

	final boolean handleField(Field2 mailMergeField, boolean isInsideHeaderFooter)
	{
		// Classification 0 means the field is not a region marker; 1 is a start and 2 is an end;
		// any other value throws.
		switch (NodeHelper.classify(mailMergeField))
		{
			case 0:
				return false;

			case 1:
				pushStart(((ImageField)mailMergeField).getValueText(), mailMergeField);
				return true;

			case 2:
				popEnd(((ImageField)mailMergeField).getValueText(), mailMergeField, isInsideHeaderFooter);
				return true;

			default:
				throw new IllegalStateException();

		}
	}

	private void pushStart(String regionName, Field2 startField)
	{
		// Only the outermost region's start field is remembered.
		if (!hasOpenRegion())
		{
			regionStartField = startField;
		}

		regionNames.push(regionName);
	}

	private void popEnd(String regionName, Field2 endField, boolean isInsideHeaderFooter)
	{
		if (!hasOpenRegion())
		{
			throw new IllegalStateException(StringUtil.formatMessage("Found end of mail merge region '{0}' without matching start.", regionName));
		}

		// Names must close in reverse order: start A, start B, end A fails because B is on top.
		String startRegionName = regionNames.pop();

		if (!StringUtils.matches(regionName, startRegionName))
		{
			throw new IllegalStateException(StringUtil.formatMessage("Found end of mail merge region '{0}' that does not match start of " + "mail merge region '{1}'.", regionName, startRegionName));
		}

		// For start A, start B, end B, end A, one region A is added, spanning A's start field and
		// A's end field; B is not added.
		if (!hasOpenRegion())
		{
			Counter2 region = new Counter2(regionName, regionStartField, endField, isInsideHeaderFooter);
			regions.add(region);
		}
	}

	final void validate()
	{
		checkUnclosedStart();
		checkOverlaps();
	}

	private void checkUnclosedStart()
	{
		if (!hasOpenRegion())
		{
			return;
		}

		// Reports the innermost name that is still open.
		String name = regionNames.pop();
		throw new IllegalStateException(StringUtil.formatMessage("Found start of mail merge region '{0}' without matching end.", name));
	}

	private void checkOverlaps()
	{
		// Each pair of recorded regions is compared once, and the first overlap found throws.
		for (int outerIndex = 0; outerIndex < regions.size(); outerIndex++)
		{
			Counter2 outerRegion = regions.get(outerIndex);

			for (int innerIndex = outerIndex + 1; innerIndex < regions.size(); innerIndex++)
			{
				Counter2 innerRegion = regions.get(innerIndex);

				if (Counter2.overlaps(outerRegion, innerRegion))
				{
					throw new IllegalStateException(StringUtil.formatMessage("Mail merge regions '{0}' and '{1}' overlap. " + "Two regions cannot start/end in the same paragraph or occupy the same table row.", outerRegion.getName(), innerRegion.getName()));
				}
			}
		}
	}

	final boolean hasOpenRegion()
	{
		return regionNames.size() > 0;
	}

	final ItemList11 getRegions()
	{
		return regions;
	}
}
