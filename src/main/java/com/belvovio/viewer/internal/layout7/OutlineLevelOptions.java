/*
 * Copies outline-level settings into a new OutlineOptions and adds each extra entry to its entry
 * list; flagY is not copied.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.OutlineEntries;
import com.belvovio.viewer.internal.layout7.internal.OutlineOptions;

import java.util.Map;

public class OutlineLevelOptions
{
	private int headingsOutlineLevels;
	private int expandedOutlineLevels;
	private int defaultBookmarksOutlineLevel;
	private PairOperands extraEntries = new PairOperands();
	private boolean createMissingOutlineLevels;
	private boolean flagY;
	public boolean isFlagYSet(){
		return flagY;
	}

	final OutlineOptions toOutlineOptions()
	{
		OutlineOptions outlineOptions = new OutlineOptions();

		outlineOptions.setHeadingsOutlineLevels(headingsOutlineLevels);
		outlineOptions.setExpandedOutlineLevels(expandedOutlineLevels);
		outlineOptions.setDefaultBookmarksOutlineLevel(defaultBookmarksOutlineLevel);
		outlineOptions.setCreateMissingOutlineLevels(createMissingOutlineLevels);

		for (Map.Entry entry : extraEntries)
			((OutlineEntries) outlineOptions.getEntries()).addEntry(entry.getKey(), entry.getValue());

		return outlineOptions;
	}
}
