/*
 * Keeps the font source used for lookups, starting with the default source, and reads it while
 * holding the sync root shared with the owning manager.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FontSource;

@SuppressWarnings({"unchecked", "deprecation"})
public class FontHolder
{
	private FontSource fontSource = FontSource.createDefault();
	private Object syncRoot;
	private FontSourceManager owner;

	FontHolder(Object syncRoot, FontSourceManager owner)
	{
		this.syncRoot = syncRoot;
		this.owner = owner;
	}

	final FontSource getFontSource()
	{
		synchronized (this.syncRoot)
		{
			return this.fontSource;
		}
	}
}
