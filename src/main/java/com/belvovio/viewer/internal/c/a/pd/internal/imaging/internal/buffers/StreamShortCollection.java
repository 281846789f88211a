/*
 * Exposes a run of 16-bit values stored in a Stream2 as an indexable ChannelBuffer, with element i
 * at baseOffset + i * cell size. Both public constructors first run the private one to set the
 * stream, cell and base offset. They then fill the stream, either with zeros or with values copied
 * from another ChannelBuffer, so building a collection writes to the stream. Item access checks
 * the index against count and goes through a ShortCell. The cell converts with ByteConverter2 and
 * serializes use of its byte array and, for a SyncStream, the stream's sync root. There is no
 * backing array, so getArray returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.SyncStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class StreamShortCollection implements ChannelBuffer {
  private final Stream2 stream;
  private final ShortCell cell;
  private final long baseOffset;
  private long count;

  public StreamShortCollection(long count, Stream2 stream, long baseOffset) {
    this(stream, baseOffset);
    // The private constructor runs first, but a negative count still throws before anything is
    // written.
    if (count < 0) {
      throw new ArgumentOutOfRangeException("count", "count value must be positive");
    }

    this.count = count;
    // Every slot is initialized to zero: count 3 writes at baseOffset, baseOffset + s and
    // baseOffset + 2s, where s is cell.getSize().
    int value = 0;
    long offset = baseOffset;
    while (count-- > 0) {
      cell.writeShort((short) value, stream, offset);
      offset += cell.getSize();
    }
  }

  public StreamShortCollection(
      ChannelBuffer collection, int offset, int count, Stream2 stream, long baseOffset) {
    this(stream, baseOffset);

    if (collection == null) {
      throw new ArgumentNullException("collection", "source collection is null.");
    }

    // Only the lower bound of the source range is checked; reading past the source's end is left
    // to collection.getItem.
    if (offset < 0) {
      throw new ArgumentOutOfRangeException(
          "offset", "offset is less than the lower bound of specified collection.");
    }

    if (count < 0) {
      throw new ArgumentOutOfRangeException("count", "count is less than zero.");
    }

    this.count = count;
    long off = baseOffset;
    while (count-- > 0) {
      // offset indexes the source collection, while off is the byte position in the stream.
      cell.writeShort(collection.getItem(offset++), stream, off);
      off += cell.getSize();
    }
  }

  private StreamShortCollection(Stream2 stream, long baseOffset) {
    this.stream = stream;
    this.cell = new ShortCell();
    this.baseOffset = baseOffset;
  }

  @Override
  public final int getCount() {
    return (int) count;
  }

  @Override
  public final long getLongCount() {
    return count;
  }

  public Short getBoxedItem(int index) {
    return getItem(index);
  }

  @Override
  public void setBoxedItem(int index, Short value) {
    this.setItem(index, value.shortValue());
  }

  public Short getBoxedItem(long index) {
    return getItem(index);
  }

  @Override
  public void setBoxedItem(long index, Short value) {
    this.setItem(index, value.shortValue());
  }

  @Override
  public boolean isReadOnly() {
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <ArrayType> ArrayType getArray() {
    return null;
  }

  @Override
  public ArrayBase getElementType() {
    return null;
  }

  @Override
  public final short getItem(int index) {
    checkIndex(index);
    // The index is widened to long before multiplying, so large indexes do not overflow int when
    // computing the byte offset.
    return cell.readShort(stream, baseOffset + index * (long) cell.getSize());
  }

  @Override
  public final void setItem(int index, short value) {
    checkIndex(index);
    cell.writeShort(value, stream, baseOffset + index * (long) cell.getSize());
  }

  @Override
  public final short getItem(long index) {
    checkIndex(index);
    return cell.readShort(stream, baseOffset + index * cell.getSize());
  }

  @Override
  public final void setItem(long index, short value) {
    checkIndex(index);
    cell.writeShort(value, stream, baseOffset + index * cell.getSize());
  }

  private void checkIndex(long index) {
    if (index < 0) {
      throw new ArgumentOutOfRangeException(
          "index", "specified index is less than the lower bound of this collection.");
    }
    // count is assigned only by the constructors, so valid indexes are 0 through count - 1 for the
    // collection's lifetime.
    if (index >= count) {
      throw new ArgumentOutOfRangeException(
          "index", "specified index is greater than the higher bound of this collection.");
    }
  }

  @Override
  public Object getValue(long idx) {
    return this.getBoxedItem(idx);
  }

  @Override
  public Object getValue(int idx) {
    return this.getBoxedItem(idx);
  }

  private static class ShortCell {
    // element size looked up by type code
    private final int size = TypeHelper.getSize(7);
    private final byte[] bytes = new byte[size];
    private final short defaultValue = 0;

    public ShortCell() {
    }

    public final int getSize() {
      return size;
    }

    public final void writeShort(short value, Stream2 stream, long offset) {
      // Locks are taken in the order cell bytes, then stream sync root.
      synchronized (bytes) {
        ByteConverter2.writeShort(value, bytes, 0);
        // Streams other than SyncStream are accessed under the cell's lock only.
        if (TypeHelper.isInstanceOf(stream, SyncStream.class)) {
          synchronized (((SyncStream) stream).getSyncRoot()) {
            writeBytes(stream, offset);
          }
        } else {
          writeBytes(stream, offset);
        }
      }
    }

    public final short readShort(Stream2 stream, long offset) {
      synchronized (bytes) {
        boolean result;
        if (TypeHelper.isInstanceOf(stream, SyncStream.class)) {
          synchronized (((SyncStream) stream).getSyncRoot()) {
            result = readBytes(stream, offset);
          }
        } else {
          result = readBytes(stream, offset);
        }

        // A short read returns 0, which callers cannot tell apart from a stored zero.
        if (!result) {
          return this.defaultValue;
        }

        return ByteConverter2.readShort(bytes, 0);
      }
    }

    private void writeBytes(Stream2 stream, long offset) {
      stream.setPosition(offset);
      stream.write(bytes, 0, size);
    }

    private boolean readBytes(Stream2 stream, long offset) {
      stream.setPosition(offset);
      // Success requires the full element size to be read.
      return stream.read(bytes, 0, size) == size;
    }
  }
}
