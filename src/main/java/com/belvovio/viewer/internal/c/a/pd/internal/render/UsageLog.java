/*
 * Records image uses: each add appends an entry with the image's key and adds the flags value to a
 * running total, and reset clears both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.images.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;

public class UsageLog
{
	private int count = 0;
	/**
	 * Created on the first add, so getEntries returns null until then.
	 */
	private l0t<UsageEntry> entries = null;

	public int getCount()
	{
		return this.count;
	}

	public l0t<UsageEntry> getEntries()
	{
		return this.entries;
	}

	public void reset()
	{
		this.count = 0;
		if (this.entries != null)
		{
			this.entries.clear();
		}
	}

	public void add(ImageSource image, int flags)
	{
		// count sums the flags rather than counting calls: add(a, 2) then add(b, 3) gives count 5
		// and two entries.
		this.count += flags;
		if (this.entries == null)
		{
			this.entries = new l0t<UsageEntry>();
		}

		this.entries.addItem(new UsageEntry(image.getKey(), flags));
	}
}
