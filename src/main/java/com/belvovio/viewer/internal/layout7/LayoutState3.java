/*
 * Holds mutable per-page layout state: a CellStyle for each page number, the current one, and
 * counters and flags that callers read and set as layout goes on. The public constructor sets up
 * page 0 at once. startPage makes a fresh style the current one and clears the per-page counters.
 * A shared static instance is built through the private constructor, which starts no page.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;

final class LayoutState3
{
	LayoutState3(int depth)
	{
		this.pages = new IntegerList<CellStyle>();
		// Forces StyleFrameStack to be initialized before any page is started.
		ArchiveUtil.ensureInitialized(StyleFrameStack.class);
		this.depth = depth;
		this.enabled = false;
		// The index field is set to 0 and page 0 is started in the same step, so the current style
		// is never null after this constructor.
		this.startPage(this.index = 0);
	}

	/**
	 * Any style already stored under this page number is replaced, and the item count and pending
	 * flag are reset for the new page.
	 */
	final void startPage(int pageNo)
	{
		this.current = new CellStyle();
		this.pages.set(pageNo, this.current);
		this.itemCount = 0;
		this.pending = false;
	}

	/**
	 * Used only for INSTANCE: no page is started here, so the current style stays null until
	 * startPage is called.
	 */
	private LayoutState3()
	{
		this.pages = new IntegerList<CellStyle>();
		this.depth = 0;
	}

	final CellStyle getCurrent()
	{
		return this.current;
	}

	/**
	 * The current style is passed as the fallback when no style is stored for this page number.
	 */
	final CellStyle getPage(int pageNo)
	{
		return (CellStyle)this.pages.<CellStyle>getOrDefault(pageNo, this.current);
	}

	final int getItemCount()
	{
		return this.itemCount;
	}

	final void setItemCount(int value)
	{
		this.itemCount = value;
	}

	final boolean isPending()
	{
		return this.pending;
	}

	final void setPending(boolean value)
	{
		this.pending = value;
	}

	final boolean isEnabled()
	{
		return this.enabled;
	}

	final void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	final int getDepth()
	{
		return this.depth;
	}

	final int getIndex()
	{
		return this.index;
	}

	final void setIndex(int value)
	{
		this.index = value;
	}

	final int getLineOffset()
	{
		return this.lineOffset;
	}

	final void setLineOffset(int value)
	{
		this.lineOffset = value;
	}

	final boolean isSuppressed()
	{
		return this.suppressed;
	}

	final void setSuppressed(boolean value)
	{
		this.suppressed = value;
	}

	final CellNode getTail()
	{
		return this.tail;
	}

	final void setTail(CellNode value)
	{
		this.tail = value;
	}

	static LayoutState3 INSTANCE = new LayoutState3();

	private CellStyle current;
	private IntegerList<CellStyle> pages;
	private int itemCount;
	private boolean pending;
	private boolean enabled;
	private int depth;
	private int index;
	private int lineOffset;
	private boolean suppressed;
	private CellNode tail;
}
