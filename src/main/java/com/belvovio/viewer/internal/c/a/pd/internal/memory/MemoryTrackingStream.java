/*
 * Wraps another Stream, forwarding reads, writes and seeks to it while keeping its own position
 * and the largest extent seen (maxLength). An optional bucket, held in slot 5 of a 16-slot array,
 * is flushed on flush and released on close. equals also serves as a control hook: a Bucket
 * argument binds it, and a StreamDocument or ContentTokenizer releases it. reportedLength records
 * how much was already reported, so reportMemoryUsage reports only growth since the last
 * markReported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.memory;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ContentTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamDocument;

public class MemoryTrackingStream extends Stream implements Disposable
{
	private Stream baseStream;
	private long maxLength = 0L;
	private long position = 0L;
	private long reportedLength = 0L;
	private Bucket[] buckets = null;
	private long limit;
	int state = 0;
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	/**
	 * True when target is the wrapper itself or the stream it wraps, the same identity test equals
	 * applies to a Stream.
	 */
	public static boolean isTrackedBy(MemoryTrackingStream evaluate, Stream target)
	{
		return ObjectHelper.isSame(evaluate, target) || ObjectHelper.isSame(evaluate.baseStream, target);
	}
	public static boolean isNotTrackedBy(MemoryTrackingStream evaluate, Stream target)
	{
		return !MemoryTrackingStream.isTrackedBy(evaluate, target);
	}
	@Override
	public boolean equals(Object obj)
	{
		if (TypeHelper.isInstance(obj, Stream.class))
		{
			//check if passing the same stream
			return ObjectHelper.isSame(obj, this) || ObjectHelper.isSame(obj, this.baseStream);
		}
		else if (TypeHelper.isInstance(obj, Bucket.class))
		{
			//bind stream to given bucket
			Bucket bucket = (Bucket)obj;
			// Each bind allocates a fresh 16-slot array, replacing any earlier one; getBucket
			// reads only slot 5.
			Bucket[] buckets = MemoryTrackingStream.createBuckets(this);
			buckets[5] = bucket;
			return true;
		}
		else if (TypeHelper.isInstance(obj, StreamDocument.class) || TypeHelper.isInstance(obj, ContentTokenizer.class))
		{
			//release bucket
			if (this.getBucket() != null)
			{
				// The release path still returns false.
				this.getBucket().releaseEntries();
			}
		}
		return false;
	}


	public static Bucket[] createBuckets(MemoryTrackingStream target)
	{
		target.buckets = new Bucket[16];
		return target.buckets;
	}
	public MemoryTrackingStream(Stream stream, long limit)
	{
		this.init(stream, limit);
	}

	private void init(Stream stream, long limit)
	{
		this.baseStream = stream;
		this.limit = limit;
	}

	Bucket getBucket()
	{
		if (buckets == null)
		{
			// Null until a Bucket has been passed to equals.
			return null;
		}
		return buckets[5];
	}

	@Override
	public void flush()
	{
		baseStream.flush();
		if (getBucket() != null)
		{
			getBucket().flushEntries();
		}
	}

	@Override
	public long seek(long offset, int origin)
	{
		// The tracked position changes only when the result would be non-negative, and unknown
		// origins leave it alone. The call is forwarded in every case and the wrapped stream's
		// result is returned.
		switch (origin)
		{
		case 0: //from the beginning
			if (offset >= 0L)
			{
				position = offset;
			}
			break;
		case 1: //from the current position
			if (position + offset >= 0L)
			{
				position += offset;
			}
			break;
		case 2: //from the end
			// Seeking from the end measures against maxLength, the tracked extent, not the wrapped
			// stream's length.
			if (maxLength + offset >= 0L)
			{
				position = maxLength + offset;
			}
			break;
		}
		return baseStream.seek(offset, origin);
	}

	@Override
	public void setLength(long value)
	{
		maxLength = value;
		baseStream.setLength(value);
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		int value = baseStream.read(buffer, offset, count);
		// The position advances by the bytes actually read, not by count.
		position += value;
		if (position > maxLength)
		{
			maxLength = position;
		}
		return value;
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		// Counters advance before forwarding, so they already include count if the wrapped write
		// throws.
		position += count;
		if (position > maxLength)
		{
			maxLength = position;
		}
		baseStream.write(buffer, offset, count);
	}

	@Override
	public boolean canRead()
	{
		return baseStream.canRead();
	}

	@Override
	public boolean canSeek()
	{
		return baseStream.canSeek();
	}

	@Override
	public boolean canWrite()
	{
		return baseStream.canWrite();
	}

	@Override
	public long getLength()
	{
		return baseStream.getLength();
	}

	@Override
	public int readByte()
	{
		return baseStream.readByte();
	}

	@Override
	public void writeByte(byte value)
	{
		position += 1;
		// maxLength grows by one on every byte, even when writing inside existing data.
		maxLength += 1;
		baseStream.writeByte(value);
	}

	@Override
	public long getPosition()
	{
		// Returns the wrapped stream's position, not the tracked field.
		return baseStream.getPosition();
	}

	@Override
	public void setPosition(long value)
	{
		baseStream.setPosition(value);
	}

	public long getMaxLength()
	{
		return maxLength;
	}

	public long getReportedLength()
	{
		return reportedLength;
	}

	public void markReported()
	{
		reportedLength = maxLength;
	}

	public void reportMemoryUsage()
	{
		double mbAlloc = 0;
		// Example: limit 10485760, maxLength 15728640, reportedLength 0 gives 15 MB against 10 MB,
		// so 15 is recorded and the mark moves to 15728640.
		long growth = this.getMaxLength() - this.getReportedLength();
		//report only large streams
		if (MathHelper.compare(mbAlloc = (growth / (1024.0 * 1024.0)), (double)this.limit / (1024.0 * 1024.0)) > 0)
		{
			DecoyBlock.getInstance().recordMegabytes(mbAlloc);
			// The count comes from the whole maxLength, not from the growth.
			int numAlloc = PdfFactory.toIntLong(this.getMaxLength());
			if (numAlloc > 0)
			{
				DecoyBlock.getInstance().recordCount(numAlloc, true);
			}
			this.markReported();
		}
	}

	@Override
	public void close()
	{
		if (getBucket() != null)
		{
			getBucket().releaseEntries();
		}
		// The bucket is released before the wrapped stream closes.
		baseStream.close();
	}

	@Override
	public void dispose()
	{
		baseStream.dispose();
		// After dispose baseStream is null, so any further call on this wrapper throws
		// NullPointerException.
		baseStream = null;
	}

}
