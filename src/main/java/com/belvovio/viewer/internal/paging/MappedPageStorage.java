/*
 * Stores fixed-size pages of value-type elements directly in a PageBuffer, placing page n at byte
 * offset pageStride times n. writePage and readPage both go through mapPage, which bounds-checks
 * the page against the buffer length, opens a cursor at the page offset and passes it to a
 * PageAction. On write the ArraySaver saves the chunk's array to the cursor; on read it loads the
 * array from the cursor and then resets the shared ValueTypeCopier. Page transfers run through the
 * pool's runExclusive and trimming through runShared, and dispose releases the copier that the
 * saver was built with.
 */
package com.belvovio.viewer.internal.paging;

import com.belvovio.viewer.internal.core.shared.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.Chunk;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action5;
import com.belvovio.viewer.internal.c.a.i.internal.serialization3.ArraySaver;
import com.belvovio.viewer.internal.c.a.i.internal.serialization3.SaverLoaderFactory;
import com.belvovio.viewer.internal.util2.ElementSizes;
import com.belvovio.viewer.internal.core.shared.runtime.internal.valuetypes.ValueTypeCopier;
import com.belvovio.viewer.internal.sync.Disposable;

import java.lang.reflect.Array;
import java.nio.channels.FileChannel;

public class MappedPageStorage extends PageStorage implements Disposable
{
	private final long pageStride;
	/**
	 * The same copier is handed to the SaverLoaderFactory, so the saver in handler depends on it;
	 * finishWrite resets it and dispose releases it.
	 */
	private final ValueTypeCopier mapper = new ValueTypeCopier();
	private final int elementSize;
	private final ArraySaver handler;

	MappedPageStorage(Class elementType, PageBuffer target, long pageStride)
	{
		super(target);
		this.pageStride = pageStride;
		handler = new SaverLoaderFactory(elementType, mapper).getSaver();
		// Byte width of one element, used only by the range check in mapPage.
		elementSize = ElementSizes.sizeOf(elementType);
	}

	private static void truncate(PageBuffer target, long byteSize)
	{
		target.setLength(byteSize);
	}

	@Override
	public void writePage(int pageIndex, Chunk page)
	{
		// writeMapCallback takes the pool's PageBuffer as its first parameter, followed by these
		// four values; the PageAction paired with it, readFinished, saves the chunk's array into
		// the buffer.
		pool.runExclusive(writeMapCallback, pageIndex, page.getData(), FileChannel.MapMode.READ_WRITE, readFinished);
	}

	@Override
	public void readPage(int pageIndex, Chunk page)
	{
		// The PageAction paired here, writeFinished, loads the chunk's array from the buffer and
		// then resets the copier.
		pool.runExclusive(readMapCallback, pageIndex, page.getData(), FileChannel.MapMode.READ_ONLY, writeFinished);
	}

	@Override
	public void trimTo(long byteSize)
	{
		pool.runShared(trimCallback, byteSize);
	}

	@Override
	public void dispose()
	{
		mapper.release();
	}

	private final Action5<PageBuffer, Integer, Object, FileChannel.MapMode, PageAction> writeMapCallback =
		new Action5<PageBuffer, Integer, Object, FileChannel.MapMode, PageAction>()
		{
			@Override
			public void invoke(PageBuffer pageBuffer, Integer pageIndex, Object array, FileChannel.MapMode mode, PageAction action)
			{
				mapPage(pageBuffer, pageIndex, array, mode, action);
			}
		};

	private final PageAction readFinished = new PageAction()
	{
		@Override
		public void run(Object array, PageCursor cursor)
		{
			MappedPageStorage.this.readInto(array, cursor);
		}
	};

	private final Action5<PageBuffer, Integer, Object, FileChannel.MapMode, PageAction> readMapCallback =
		new Action5<PageBuffer, Integer, Object, FileChannel.MapMode, PageAction>()
		{
			@Override
			public void invoke(PageBuffer pageBuffer, Integer pageIndex, Object array, FileChannel.MapMode mode, PageAction action)
			{
				mapPage(pageBuffer, pageIndex, array, mode, action);
			}
		};

	private final PageAction writeFinished = new PageAction()
	{
		@Override
		public void run(Object array, PageCursor cursor)
		{
			finishWrite(array, cursor);
		}
	};

	private void finishWrite(Object array, PageCursor cursor)
	{
		handler.load(array, cursor);
		// The reset happens only on this load path; the save path in readInto leaves the copier as
		// it is.
		mapper.reset();
	}

	private void readInto(Object array, PageCursor cursor)
	{
		handler.save(array, cursor);
	}

	private void mapPage(final PageBuffer buffer, int pageIndex, final Object array, FileChannel.MapMode mode,
						 MappedPageStorage.PageAction action)
	{
		final int length = Array.getLength(array);
		// The page must end inside the buffer: with pageStride 4096, pageIndex 3 and 1024 elements
		// of 4 bytes, 12288 + 4096 = 16384 must not exceed getLength(); the long casts keep the
		// product from overflowing int.
		if (pageStride * pageIndex + (long) length * (long) elementSize > buffer.getLength())
		{
			throw new ArgumentOutOfRangeException("pageIndex", "pageIndex is out of range.");
		}

		final PageCursor cursor = createCursor(buffer, pageStride * pageIndex);
		action.run(array, cursor);
	}

	private final Action2<PageBuffer, Long> trimCallback = new Action2<PageBuffer, Long>()
	{
		@Override
		public void invoke(PageBuffer pageBuffer, Long aLong)
		{
			truncate(pageBuffer, aLong);
		}
	};

	private interface PageAction
	{
		void run(Object array, PageCursor cursor);
	}
}
