/*
 * Hands out growable byte streams backed either by memory or by temporary files, and records every
 * live one in a static list so that memory and disk use can be summed against limits held in
 * static fields, where zero means no limit. In automatic mode allocate tries memory first and
 * falls back to a temp file when the memory limit would be passed or the memory allocation throws;
 * the mode can also restrict allocation to one tier. Each stream is wrapped in a ManagedStream
 * whose writes and length changes call reallocate before reaching the inner stream. Disposing the
 * wrapper removes it from the list.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.File2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.shaded.engine.runtime.internal.io.TempPathHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.shaded.engine.runtime.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

public class TieredStreamAllocator
{
	/**
	 * Forwards reads, seeks and position calls straight to the inner stream, and intercepts only
	 * the calls that can grow it.
	 */
	private static final class ManagedStream extends ByteStream
	{
		// 0 = in memory, 1 = on disk
		private int type;
		/**
		 * The size last accounted for; usedMemory and usedDisk sum this value, and reallocate
		 * measures growth against it.
		 */
		private long cachedSize;
		private ByteStream inner;

		public ManagedStream(ByteStream inner, int type)
		{
			this.inner = inner;
			this.type = type;
			this.cachedSize = this.inner.getLength();
		}

		public int getType()
		{
			return type;
		}

		public long getCachedSize()
		{
			return cachedSize;
		}

		@Override
		public long getLength()
		{
			return this.inner.getLength();
		}

		@Override
		public boolean canRead()
		{
			return this.inner.canRead();
		}

		@Override
		public boolean canSeek()
		{
			return this.inner.canSeek();
		}

		@Override
		public boolean canWrite()
		{
			return this.inner.canWrite();
		}

		@Override
		public long getPosition()
		{
			return this.inner.getPosition();
		}

		@Override
		public void setPosition(long value)
		{
			this.inner.setPosition(value);
		}

		/**
		 * Disposes the current inner stream before swapping, so the caller must already have
		 * copied its data out. cachedSize stays the same, so the stream's share moves from the
		 * memory total to the disk total once the type changes.
		 */
		public void replaceInner(ByteStream newInner, int newType)
		{
			disposeInner();
			this.inner = newInner;
			this.type = newType;
		}

		@Override
		public void write(byte[] value, int offset, int length)
		{
			// Arguments that would be out of range count as zero growth. For example, at position
			// 90 in a 100-byte stream, a valid 20-byte write gives a final size of 110.
			int validLength = ((value != null) && (offset >= 0) && (length >= 0)
					&& (offset + length <= value.length)) ? length : 0;
			long finalSize = MathUtils.maxLong(this.getPosition() + validLength, this.getLength());

			// The limit check, or a move to disk, happens before any bytes land; cachedSize is
			// updated only after the inner write returns.
			reallocate(this, finalSize);
			this.inner.write(value, offset, length);
			this.cachedSize = finalSize;
		}

		@Override
		public void writeByte(byte value)
		{
			long finalSize = MathUtils.maxLong(this.getPosition() + 1, this.getLength());

			reallocate(this, finalSize);
			this.inner.writeByte(value);
			this.cachedSize = finalSize;
		}

		@Override
		public void flush()
		{
			this.inner.flush();
		}

		@Override
		public int read(byte[] value, int offset, int count)
		{
			return this.inner.read(value, offset, count);
		}

		@Override
		public long seek(long value1, int value2)
		{
			return this.inner.seek(value1, value2);
		}

		@Override
		public void setLength(long value)
		{
			// Shrinking produces a negative delta, so reallocate does nothing in that case, but
			// cachedSize still drops to the new value.
			if (value != this.inner.getLength())
			{
				reallocate(this, value);
				this.inner.setLength(value);
				this.cachedSize = value;
			}
		}

		@Override
		protected void dispose(boolean disposing)
		{
			if (disposing)
			{
				try
				{
					disposeInner();
				}
				finally
				{
					// Placed in finally so the stream leaves the accounting list even when
					// disposing the inner stream throws.
					removeAllocation(this);
				}
			}

			super.dispose(disposing);
		}

		private void disposeInner()
		{
			this.inner.dispose();
		}
	}

	/**
	 * Each usage total walks this whole list, so the cost of every limit check grows with the
	 * number of live streams.
	 */
	private static final List<ManagedStream> allocations = new List<ManagedStream>();
	private static int memoryLimit;
	private static int diskLimit;
	// 0 = automatic, 1 = on disk only, 2 = in memory only
	private static int mode;
	private static boolean reallocateOnGrow;
	private static String tempDirectory;

	static
	{
		memoryLimit = 0;
		diskLimit = 0;
		mode = 0;
		reallocateOnGrow = false;
		tempDirectory = TempPathHelper.getTempDirectory();
	}

	public static long usedMemory()
	{
		long result = 0;
		for (ManagedStream stream : allocations)
		{
			if (stream.getType() == 0)
				result += stream.getCachedSize();
		}
		return result;
	}

	public static long usedDisk()
	{
		long result = 0;
		for (ManagedStream stream : allocations)
		{
			if (stream.getType() == 1)
				result += stream.getCachedSize();
		}
		return result;
	}

	public static int getMemoryLimit()
	{
		return memoryLimit;
	}

	public static int getMode()
	{
		return mode;
	}

	public static SegmentStream allocate(long size)
	{
		ManagedStream allocation = null;

		// if memory allocation is allowed
		if (mode == 2 || mode == 0)
		{
			// if no memory for allocation available, and in-memory allocation is exclusive - throw
			if (memoryLimit != 0 && (usedMemory() + size > memoryLimit))
			{
				// In memory-only mode the limit is fatal; in automatic mode allocation stays null
				// and control falls through to the disk branch.
				if (mode == 2)
					throw new OutOfMemoryException(StringUtils.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] { size }));
			}
			// otherwise, try to allocate the stream in-memory
			else
			{
				try
				{
					allocation = new ManagedStream(new MemoryStream2(), 0);
					// This goes through the wrapper's setLength, so growth from the initial cached
					// size is subject to reallocate.
					allocation.setLength(size);
					allocations.addItem(allocation);
				}
				catch (RuntimeException runtimeException)
				{
					// In automatic mode a failed memory allocation is discarded and a disk file is
					// tried next.
					if (allocation != null)
					{
						allocation.dispose();
						allocation = null;
					}

					// propagate any runtime exception if only memory allocation is allowed
					if (mode == 2)
						throw runtimeException;
				}
			}
		}

		// if allocation hasn't succeeded and disk allocation is allowed
		if (allocation == null && (mode == 1 || mode == 0))
		{
			// allocate a file on disk
			ByteStream stream = allocateDisk(size);
			try
			{
				allocation = new ManagedStream(stream, 1);
				allocations.addItem(allocation);
			}
			catch (RuntimeException runtimeException)
			{
				// dispose allocation/stream as they are no longer needed in case of error
				if (allocation != null)
				{
					allocation.dispose();
				}
				stream.dispose();
				throw runtimeException;
			}
		}

		return new SegmentStream(allocation, true);
	}

	private static ByteStream allocateDisk(long size)
	{
		// Checks against the disk limit using the requested size before any file is created.
		if (diskLimit != 0 && (usedDisk() + size > diskLimit))
			throw new OutOfMemoryException(StringUtils.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[] { size }));

		ByteStream allocation = null;
		String tempFile = null;
		try
		{
			do
			{
				// Keeps generating GUID-named .tmp paths in the temp directory until one does not
				// already exist.
				tempFile = TempPathHelper.combine(
						tempDirectory,
						StringUtils.concat(new String[] { Guid3.newGuid().toString(), ".tmp" }));
			}
			while (File2.exists(tempFile));

			allocation = File2.create(tempFile);
			allocation.setLength(size);
			return allocation;
		}
		catch (RuntimeException runtimeException)
		{
			// dispose the stream as it is no longer needed in case of error
			if (allocation != null)
			{
				allocation.dispose();
			}
			throw runtimeException;
		}
	}

	private static void removeAllocation(ManagedStream allocation)
	{
		allocations.removeItem(allocation);
	}

	/**
	 * Acts only when reallocateOnGrow is set and the stream grows. Growth is measured against
	 * cachedSize, e.g. cached 100 and new size 150 give a delta of 50. A memory stream that would
	 * pass the memory limit moves to disk (in mode 2 it throws); a disk stream that would pass the
	 * disk limit throws.
	 */
	private static void reallocate(ManagedStream allocation, long newSize)
	{
		long delta = newSize - allocation.getCachedSize();
		if (reallocateOnGrow && delta > 0)
		{
			if (allocation.getType() == 0)
			{
				// if the stream should be reallocated on disk due to lack of memory
				if (getMemoryLimit() != 0 && (usedMemory() + delta > getMemoryLimit()))
				{
					if (mode == 2)
						throw new OutOfMemoryException(
							StringUtils.format("Cannot perform reallocate for additional {0} bytes in-memory as upper limit has reached.", new Object[] { delta }));
					// The new file is sized to the current length, and the whole content is copied
					// from the start. The old position is then restored on the file stream, so the
					// pending write continues at the same offset.
					ByteStream stream = allocateDisk(allocation.getLength());
					try
					{
						long position = allocation.getPosition();
						allocation.seek(0, 0);
						copyStream(allocation, stream);
						stream.setPosition(0);
						// Disposes the memory stream; from this point the wrapper counts as a disk
						// stream.
						allocation.replaceInner(stream, 1);
						stream.setPosition(position);
					}
					catch (RuntimeException runtimeException)
					{
						// dispose file stream as it is no longer needed if copying fails
						stream.dispose();
						throw runtimeException;
					}
				}
			}
			else
			{
				// A disk stream never moves tiers; growth that would pass the disk limit simply
				// throws.
				if (diskLimit != 0 && ((usedDisk() + delta > diskLimit)))
					throw new OutOfMemoryException(
						StringUtils.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] { delta }));
			}
		}
	}

	private static void copyStream(ByteStream source, ByteStream target)
	{
		copyStreamChunked(source, target, 4096, source.getLength());
	}

	private static void copyStreamChunked(ByteStream source, ByteStream target, int chunkSize, long streamLength)
	{
		// The buffer size is the smaller of the chunk size and the length. For example, a length
		// of 10000 gives a 4096-byte buffer and reads of 4096, 4096 and 1808 bytes, while a length
		// of 0 skips the loop.
		byte[] buffer = new byte[(int) Math.min(chunkSize, streamLength)];
		int bytesRead;
		long remaining = streamLength;
		// Stops when the expected length has been copied or when a read returns nothing, whichever
		// comes first.
		while ((remaining > 0)
				&& ((bytesRead = source.read(buffer, 0, (int) MathUtils.minLong(buffer.length, remaining))) > 0))
		{
			target.write(buffer, 0, bytesRead);
			remaining -= bytesRead;
		}
	}
}
