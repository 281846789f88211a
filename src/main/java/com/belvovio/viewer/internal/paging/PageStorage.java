/*
 * Base for page stores: holds the PageBuffer inside a LockedValue named pool and declares write,
 * read and trim operations on pages addressed by index. createCursor opens a cursor on a buffer at
 * a byte offset.
 */
package com.belvovio.viewer.internal.paging;

import com.belvovio.viewer.internal.core.base.system.internal.buffers.Chunk;
import com.belvovio.viewer.internal.util2.LockedValue;

public abstract class PageStorage
{
	protected final LockedValue<PageBuffer> pool;

	protected PageStorage(PageBuffer target)
	{
		pool = new LockedValue<PageBuffer>(target);
	}

	public abstract void writePage(int pageIndex, Chunk page);

	public abstract void readPage(int pageIndex, Chunk page);

	public abstract void trimTo(long byteSize);

	PageCursor createCursor(PageBuffer target, long position)
	{
		return target.cursorAt(position);
	}
}
