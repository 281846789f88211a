package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.streams.SyncStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;

/**
 * <summary>
 * Buffer that resides in a stream, resembling a usual array collection in functionality.
 * </summary>
 * <remarks>
 * In contrast with normal array collections (as <see cref="T:java.util.ArrayList`1">List</see>),
 * this collection is allowed to contain up to <see cref="F:java.lang.Long.MAX_VALUE">Long.MAX_VALUE</see> items (approx. 8EiB).
 * </remarks>
 */
public class StreamBuffer implements ByteBuffer2, Disposable {
	//region Fields 
	private final Stream2 stream;
	/**
	 * Holds the fill value and performs every positioned stream access, so padding and locking
	 * behave the same for all reads and writes.
	 */
	private final StreamOps ops;
	/**
	 * Absolute stream position of item 0; item i is stored at offset + i.
	 */
	private final long offset;
	private static final String NUM_ITEMS_NAME = "numItems";
	private static final String OFFSET_NAME = "offset";
	//endregion

	//region Properties 
	private long length;

	@Override
	public final int getCount() {
		return (int) length;
	}

	@Override
	public final long getLongCount() {
		return length;
	}

	private byte fillValue;

	/**
	 * <summary>
	 * Get the stream containing the buffer data.
	 * </summary>
	 * <value>
	 * The stream.
	 * </value>
	 */
	public final Stream2 getStream() {
		return stream;
	}
	//endregion

	//region Constructors 
	/**
	 * <summary>
	 * Initializes a new instance of the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.buffer.StreamBuffer"/> class with a given length.
	 * The empty buffer will be filled with a specified <paramref name="fillValue"/>.
	 * </summary>
	 * <param name="count">The length of the buffer.</param>
	 * <param name="stream">The stream that stores the data.</param>
	 * <param name="offset">The offset in the stream where the buffer data starts.</param>
	 * <param name="fillValue">The fill value.</param>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException">
	 * <paramref name="count"/> is less than zero.
	 * </exception>
	 */
	public StreamBuffer(long count, Stream2 stream, long offset, byte fillValue) {
		this(stream, offset, fillValue);

		if (count < 0) {
			throw new ArgumentOutOfRangeException("count", "count value must be positive");
		}

		this.length = count;
		this.fillValue = fillValue;
		// Leaves the stream positioned at the start of the buffer without writing anything, so the
		// stream may still be shorter than offset + count.
		stream.setPosition(offset);
	}

	/**
	 * <summary>
	 * Initializes a new instance of the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.buffer.StreamBuffer"/> class and fills it with a collection.
	 * </summary>
	 * <param name="collection">The collection that provides the data to fill the buffer.</param>
	 * <param name="sourceOffset">The offset in the <paramref name="collection"/> from which to start copying.</param>
	 * <param name="count">The number of items to copy from the <paramref name="collection"/>.</param>
	 * <param name="stream">The stream that stores the data.</param>
	 * <param name="offset">The offset in the stream where the buffer data starts.</param>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException">
	 * <paramref name="collection"/> is null.
	 * </exception>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException">
	 * <paramref name="sourceOffset"/> is less than lower bound of specified <paramref name="collection"/>
	 * or
	 * <paramref name="count"/> is less than zero.
	 * </exception>
	 */
	public StreamBuffer(ByteBuffer2 collection, long sourceOffset, long count, Stream2 stream, long offset) {
		// This form always uses a zero fill value, so gaps created later are covered by extending
		// the length rather than by writing bytes.
		this(stream, offset, (byte) 0);

		if (collection == null) {
			throw new ArgumentNullException("collection", "source collection is null.");
		}

		if (sourceOffset < 0) {
			throw new ArgumentOutOfRangeException("offset",
					"offset is less than the lower bound of specified collection.");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException("count", "count is less than zero.");
		}

		this.length = count;
		// Pads or seeks the stream to offset first; the source collection then writes count items
		// at that position.
		ops.copyFrom(collection, sourceOffset, count, stream, offset);
	}

	private StreamBuffer(Stream2 stream, long offset, byte fillValue) {
		this.stream = stream;
		this.ops = new StreamOps(fillValue);
		this.offset = offset;
	}
	//endregion

	//region Methods 
	//region Access
	//region Get 

	/**
	 * <summary>
	 * Returns the byte at the specified <paramref name="index"/>.
	 * </summary>
	 * <param name="index">The zero-based index of the byte to get.</param>
	 * <returns>The byte value at the specified index.</returns>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException">
	 * <paramref name="index"/> is outside the range of valid indices for this <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.buffer.StreamBuffer"/> instance.
	 * </exception>
	 */
	@Override
	public final byte getByte(int index) {
		checkIndex(index);
		// A read at or past the stream end yields the fill value and never grows the stream.
		return this.ops.readByteOrFill(stream, this.offset + index);
	}

	@Override
	public final byte getByteAt(long index) {
		checkIndex(index);
		return this.ops.readByteOrFill(stream, this.offset + index);
	}

	public Byte getItem(int index) {
		return Byte.valueOf(getByte(index));
	}

	@Override
	public Object getItemAsObject(long index) {
		return getItemAt(index);
	}

	@Override
	public Object getItemAsObjectAt(int index) {
		return getItem(index);
	}

	@Override
	public void setItem(int index, Byte value) {
		setByte(index, value.byteValue());
	}

	public Byte getItemAt(long index) {
		return Byte.valueOf(getByteAt(index));
	}

	@Override
	public void setItemAt(long index, Byte value) {
		setByteAt(index, value.byteValue());
	}

	@Override
	public boolean isFixedSize() {
		return false;
	}

	@Override
	public <ArrayType extends Object> ArrayType toArray() {
		return null;
	}

	@Override
	public ArrayBase getElementType() {
		return null;
	}
	//endregion

	//region Set 

	/**
	 * <summary>
	 * Sets the byte at the specified index.
	 * </summary>
	 * <param name="index">The zero-based index of the byte to set.</param>
	 * <param name="value">The value.</param>
	 */
	@Override
	public final void setByte(int index, byte value) {
		checkIndex(index);
		// A write first pads the stream up to the target position, so any gap before it holds the
		// fill value.
		this.ops.fillBytes(value, stream, this.offset + index);
	}

	@Override
	public final void setByteAt(long index, byte value) {
		checkIndex(index);
		this.ops.fillBytes(value, stream, this.offset + index);
	}
	//endregion
	//endregion

	//region Block Copying 

	/**
	 * <summary>
	 * Copies the contents of the whole buffer into the destination buffer.
	 * </summary>
	 * <param name="dstStream">The buffer to fill.</param>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException">
	 * <paramref name="dstStream"/> is null.
	 * </exception>
	 */
	@Override
	public final void copyTo(Stream2 dstStream) {
		copyTo(dstStream, 0, this.length);
	}

	/**
	 * <summary>
	 * Copies the contents of the specified range of the buffer into the destination buffer.
	 * 
	 * </summary>
	 * <param name="dstStream">The buffer to fill.</param>
	 * <param name="relativeOffset">The relative offset of the first element in the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.buffer.StreamBuffer"/> to be copied to <paramref name="dstStream"/>.</param>
	 * <param name="count">The number of items to copy to the <paramref name="dstStream"/>.</param>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException">
	 * <paramref name="dstStream"/> is null.
	 * </exception>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException">
	 * <paramref name="relativeOffset"/> is less than zero
	 * or
	 * <paramref name="count"/> is less than zero
	 * or
	 * The sum of <paramref name="relativeOffset"/> and <paramref name="count"/>
	 * is greater than the buffer's length.
	 * </exception>
	 */
	@Override
	public final void copyTo(Stream2 dstStream, long relativeOffset, long count) {
		if (dstStream == null) {
			throw new ArgumentNullException("dstStream");
		}

		if (relativeOffset < 0) {
			throw new ArgumentOutOfRangeException("offset", "offset is negative.");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException(NUM_ITEMS_NAME, "count is negative.");
		}

		// The range is checked against the logical length, not the stream length; a range past the
		// stream end is still valid and is padded in the destination.
		if (relativeOffset + count > this.length) {
			throw new ArgumentOutOfRangeException(NUM_ITEMS_NAME,
					"The sum of offset and numItems is greater than the buffer length.");
		}

		// An empty copy returns before any seek or padding touches either stream.
		if (count == 0) {
			return;
		}

		this.ops.copyBytes(stream, this.offset + relativeOffset, dstStream, count);
	}

	/**
	 * <summary>
	 * Reads a block of bytes from the <paramref name="srcStream"></paramref> and writes the data in this buffer.
	 * 
	 * </summary>
	 * <param name="srcStream">Source stream that provides the data.</param>
	 * <param name="relativeOffset">The relative offset starting at the first byte of the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.buffer.StreamBuffer"/> to read the data into.</param>
	 * <param name="count">The maximum number of bytes to read from the <paramref name="srcStream"></paramref>. If there are fewer bytes in <paramref name="srcStream"/> than requested,
	 * all available bytes in <paramref name="srcStream"/> are read.</param>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException">
	 * <paramref name="srcStream"/> is null.
	 * </exception>
	 * <exception cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException">
	 * <paramref name="relativeOffset"/> is less than zero
	 * or
	 * <paramref name="count"/> is less than zero
	 * or
	 * The sum of <paramref name="relativeOffset"/> and <paramref name="count"/> is greater than the <see cref="T:com.belvovio.viewer.internal.core.api.imaging.internal.buffer.StreamBuffer"/> length.
	 * </exception>
	 * <returns>The number of bytes that was read from the <paramref name="srcStream"/>.</returns>
	 */
	@Override
	public final int readFrom(Stream2 srcStream, long relativeOffset, long count) {
		if (srcStream == null) {
			throw new ArgumentNullException("srcStream");
		}

		if (relativeOffset < 0) {
			throw new ArgumentOutOfRangeException("offset", "offset is negative.");
		}

		if (count < 0) {
			throw new ArgumentOutOfRangeException(NUM_ITEMS_NAME, "count is negative.");
		}

		if (relativeOffset + count > this.length) {
			throw new ArgumentOutOfRangeException(NUM_ITEMS_NAME,
					"The sum of offset and numItems is greater than the buffer length.");
		}

		if (count == 0) {
			return 0;
		}

		// Pad the stream or seek to the target offset; the previous position is not restored.
		// Growing the stream first keeps the incoming data at its logical offset instead of at
		// the old end of the stream.
		final int[] copied = new int[] {0};
		this.ops.runWithStream(this.stream, this.offset + relativeOffset, new Actions.Action() {
			@Override
			public void run() {
				// Fewer than count bytes are written if srcStream ends early; the return value is
				// the number actually copied, and the stream is left just past them.
				copied[0] = StreamOps.copyStream(srcStream, stream, count);
			}
		}, true);
		return copied[0];
	}
	//endregion

	@Override
	public void dispose() {
		// Only a temporary file stream belongs to the buffer; any other stream stays open for its
		// caller.
		if (stream instanceof TempFileStream) {
			stream.dispose();
		}
	}

	//region Helper 
	private void checkIndex(long index) {
		if (index < 0) {
			throw new ArgumentOutOfRangeException("index",
					"specified index is less than the lower bound of this collection.");
		}

		if (index >= this.length) {
			throw new ArgumentOutOfRangeException("index",
					"specified index is greater than the higher bound of this collection.");
		}
	}
	//endregion

	//region Nested Types 
	private static class StreamOps {
		private final byte fillValue;

		public StreamOps(byte fillValue) {
			this.fillValue = fillValue;
		}

		public final void copyFrom(final ByteBuffer2 collection, final long sourceOffset, final long count, Stream2 stream,
				long offset) {
			// canPad is true, so a target offset past the end extends the stream with fill bytes
			// before the copy.
			runWithStream(stream, offset, new Actions.Action() {
				@Override
				public void run() {
					collection.copyTo(stream, sourceOffset, count);
				}
			}, true);
		}

		public final void fillBytes(final byte value, Stream2 stream, long offset) {
			runWithStream(stream, offset, new Actions.Action() {
				@Override
				public void run() {
					stream.writeByte(value);
				}
			}, true);
		}

		public final byte readByteOrFill(final Stream2 stream, final long index) {
			// A one-element array lets the anonymous action hand a value back.
			final int[] result = new int[] {0};
			// canPad is false here: a read must not grow the stream.
			runWithStream(stream, index, new Actions.Action() {
				@Override
				public void run() {
					// When index equals the length, readByte reaches the end and its negative
					// result is mapped below.
					if (stream.getLength() < index) {
						result[0] = fillValue; // Fill if index > current length.
					} else {
						result[0] = stream.readByte();
					}
				}
			}, false);
			// A negative value is either end of stream or a negative fill byte stored above; both
			// return the fill value.
			return result[0] < 0 ? fillValue : (byte) result[0];
		}

		public final void copyBytes(Stream2 stream, long offset, final Stream2 dest, final long count) {
			runWithStream(stream, offset, new Actions.Action() {
				@Override
				public void run() {
					// Padding is measured from the destination's position on entry, so the padded
					// region ends count items past it.
					long posBackup = dest.getPosition();
					long remaining = stream.getLength() - offset;
					if (remaining <= 0) {
						// Offset is beyond the end of the source stream:
						// pad the destination with the fill value.
						padStream(dest, posBackup + count, true, true);
						return;
					}

					// Only seek to the position if we actually need
					// to read from the stream.
					stream.setPosition(offset);

					// Example: source length 100, offset 90 and count 30 copy 10 bytes and pad the
					// other 20.
					long lengthToCopy = Math.min(remaining, count);

					int totalRead = copyStream(stream, dest, lengthToCopy);

					// When more data is requested than actually exists.
					if (count - totalRead > 0) {
						padStream(dest, posBackup + count, true, true);
					}
				}
			}, false);
		}

		/**
		 * Copies up to length bytes in chunks of at most 8192 and stops early when source.read
		 * returns 0 or less. Example: length 20000 with full reads takes 8192, 8192 and 3616.
		 */
		public static int copyStream(Stream2 source, Stream2 destination, long length) {
			// 8Kb standard CopyTo value.
			final int bufferSize = 8192;
			byte[] buffer = new byte[(int) MathHelper.Min(length, bufferSize)];
			int read = 0;
			int totalRead = 0;
			while (length > 0 && (read = source.read(buffer, 0, (int) MathHelper.Min(length, bufferSize))) > 0) {
				destination.write(buffer, 0, read);
				totalRead += read;
				length -= read;
			}

			return totalRead;
		}

		/**
		 * For a SyncStream, positioning and the action run under one lock, so no other user of
		 * that stream can move its position in between.
		 */
		private void runWithStream(Stream2 stream, long offset, Actions.Action a, boolean canPad) {
			if (stream instanceof SyncStream) {
				SyncStream syncStream = (SyncStream) stream;

				synchronized (syncStream.getSyncRoot()) {
					padStream(stream, offset, canPad, false);
					a.run();
				}
			} else {
				padStream(stream, offset, canPad, false);
				a.run();
			}
		}

		/**
		 * Positions the stream at offset, extending it first when it is shorter. With canPad false
		 * a shorter stream is left as is and is not repositioned; forceFilling writes fill bytes
		 * even when the fill value is zero.
		 */
		private void padStream(Stream2 stream, long offset, boolean canPad, boolean forceFilling) {
			long length = stream.getLength();
			if (length < offset) {
				if (!canPad) {
					return;
				}

				// A zero fill value needs no explicit writes; only the length is set and the
				// stream is positioned.
				if (this.fillValue == (byte) 0 && !forceFilling) {
					stream.setLength(offset);

					if (stream.getPosition() != offset) {
						stream.setPosition(offset);
					}

					return;
				}

				stream.setLength(offset);
				stream.setPosition(length);

				long sizeToPad = offset - length;

				// 4kb/8kb standard buffer sizes for stream-operations.
				final int bufferSize = 8192;
				// The buffer is the smaller of 8192 and the pad size, so a small pad allocates
				// little.
				byte[] buffer = new byte[(int) Math.min(bufferSize, sizeToPad)];
				Arrays.fill(buffer, this.fillValue);

				while (sizeToPad > 0) {
					stream.write(buffer, 0, (int) Math.min(buffer.length, sizeToPad));
					sizeToPad -= buffer.length;
				}
			} else if (forceFilling) {
				long sizeToPad = offset - stream.getPosition();

				// 4kb/8kb standard buffer sizes for stream-operations.
				final int bufferSize = 8192;
				byte[] buffer = new byte[(int) Math.min(bufferSize, sizeToPad)];
				Arrays.fill(buffer, this.fillValue);

				while (sizeToPad > 0) {
					stream.write(buffer, 0, (int) Math.min(buffer.length, sizeToPad));
					sizeToPad -= buffer.length;
				}
			}

			// Every path that does not return early ends positioned at offset.
			if (stream.getPosition() != offset) {
				stream.setPosition(offset);
			}
		}
	}
	//endregion
}
