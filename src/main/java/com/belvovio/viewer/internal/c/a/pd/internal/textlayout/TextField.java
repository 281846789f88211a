/*
 * A text line that shows "?" until selectMatch receives candidates for its name. It then replaces
 * its text with one candidate's display text, once; later calls have no effect. The optional
 * callback measures the new text a single time to correct the size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Candidate;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.span.Region;

public class TextField extends TextLine implements DestinationObserver
{
	public TextField(String name, Callback callback)
	{
		// Reads the static defaultUseFirst at construction, so a later change to it affects only
		// fields created afterwards.
		this(name, callback, defaultUseFirst);
	}

	public TextField(String name, Callback callback, boolean useFirst)
	{
		this.name = name;
		this.callback = callback;
		this.displayText = "?";
		this.useFirst = useFirst;
	}

	public String[] getNames()
	{
		String[] result = { name };
		return result;
	}

	@Override
	public String getText()
	{
		return displayText;
	}

	public void selectMatch(String name, GenericList<Candidate> matches)
	{
		if (!resolved)
		{
			// The update happens only when the name matches and matches is non-null. useFirst
			// picks the first candidate, otherwise the last.
			if (StringHelper.areEqual(this.name, name))
			{
				if (matches != null)
				{
					resolved = true;
					Candidate cand = matches.get_Item(useFirst ? 0 : matches.size() - 1);
					clearText();
					displayText = cand.getDisplayText();
					// Passes the current vertical offset as the fill width, so every character of
					// the new run gets that width.
					appendText(displayText, 0, getVerticalOffset());
					if (callback != null)
					{
						// adjustSize receives the difference between the measured width and the
						// current size. Clearing the callback afterwards ensures the measurement
						// runs once.
						adjustSize(callback.measure(displayText) - getSize());
						callback = null;
					}
				}
			}
		}
	}

	public boolean isResolved()
	{
		return resolved;
	}

	@Override
	public boolean applyScale(double scale, int startY, int endY)
	{
		// Returns true without changing anything, so scaling leaves the field's geometry
		// untouched.
		return true;
	}

	@Override
	public GenericList<Region> collectBoxes(GenericList<Region> boxes)
	{
		// Reports a single region whose only entry is the vertical offset.
		boxes.addItem(new Region(this, new int[] { getVerticalOffset() }));
		return boxes;
	}

	private String name;
	private String displayText;
	private Callback callback;
	private boolean useFirst;
	private boolean resolved = false;

	public static boolean defaultUseFirst = true;
	public static boolean defaultFlag = false;
}
