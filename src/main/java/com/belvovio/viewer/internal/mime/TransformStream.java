/*
 * Wraps a base SeekableStream and passes bytes through a TransformEngine in one direction fixed at
 * construction. In read mode, read pulls raw bytes from the base into an internal buffer and hands
 * back the engine's output. In write mode, write feeds caller bytes to the engine and writes its
 * output to the base. In read mode, seek and getLength replay the transform: backward moves rewind
 * the base to 0, and the length is measured by reading ahead on a duplicate. In write mode, close
 * and flush drain the engine's final output.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.components.shared.engine.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.shared.engine.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.shared.engine.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.components.shared.engine.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.components.shared.engine.runtime.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.components.shared.engine.runtime.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.components.shared.engine.system.types.TypeHelper;

/**
 * Implements Transformable so that one TransformStream can serve as the base of another and still
 * be duplicated by it.
 */
class TransformStream extends SeekableStream implements Transformable, Cloneable {
  // 0 reads from the base stream, 1 writes to it
  private final byte mode;
  private SeekableStream baseStream;
  private TransformEngine transform;
  private boolean ownsBase;
  private long position;
  private long knownLength;
  private byte[] buffer;
  /**
   * In read mode the unconsumed raw input is the bufferLength bytes starting at bufferOffset. A
   * length of zero makes read refill the buffer from the base.
   */
  private int bufferOffset;
  private int bufferLength;
  /**
   * Set once the base is exhausted and the engine reports completion. read then returns 0 until a
   * backward seek clears it.
   */
  private boolean endOfInput;

  public TransformStream(SeekableStream baseStream, TransformEngine transform, byte mode)
  {
    if (null == baseStream) {
      throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
    }

    if (null == transform) {
      throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
    }

    // Mode 0 needs a readable base, and any other mode is checked for writability. canRead and
    // canWrite, however, accept only 0 and 1 respectively.
    if (0 == mode)
    {
      if (!baseStream.canRead()) {
        throw new InvalidStateException();
      }
    }
    else if (!baseStream.canWrite())
    {
      throw new InvalidStateException();
    }
    this.baseStream = baseStream;
    this.transform = transform;
    this.mode = mode;
    this.ownsBase = true;
    // Long.MAX_VALUE marks the output length as not yet known. getLength and seek replace it once
    // the real end is reached.
    this.knownLength = Long.MAX_VALUE;
    // The char literal makes a 4096-byte buffer. It holds raw input in read mode and engine output
    // in write mode.
    this.buffer = new byte['က'];
  }

  private void ensureOpen()
  {
    if (!isOpen())
      throw new ObjectDisposedException2(XorStrings.decode(new byte[]{}));
  }

  @Override
  public final SeekableStream duplicate()
  {
    ensureOpen();
    // Only read-mode streams can be duplicated. The base must itself be Transformable so it can be
    // duplicated at the same point. A seekable base that is not Transformable is first replaced,
    // for this stream as well, by a ReadOnlySeekableStream wrapper, and the call throws if that
    // wrapper is not Transformable either.
    if (1 == this.mode) {
      throw new InvalidStateException();
    }
    Transformable bundleTransform = TypeHelper.as(this.baseStream, Transformable.class);
    if ((null == bundleTransform) && (this.baseStream.canSeek()))
    {
      this.baseStream = new ReadOnlySeekableStream(this.baseStream, this.ownsBase);
      this.ownsBase = true;
      bundleTransform = TypeHelper.as(this.baseStream, Transformable.class);
    }

    if (null == bundleTransform) {
      throw new InvalidStateException();
    }
    // The clone starts with this stream's position, buffer window and end flag. It then gets its
    // own copy of the buffer contents, a duplicated base and a cloned engine, so that decoding can
    // continue from the same point.
    TransformStream clone = (TransformStream)cloneInstance();
    clone.buffer = TypeHelper.as(SystemArray.wrap(this.buffer).deepClone(), byte[].class);
    clone.baseStream = bundleTransform.duplicate();
    clone.transform = this.transform.cloneEngine();
    return clone;
  }

  @Override
  public final void close()
  {
    if (isOpen())
    {
      // Write mode emits the engine's final block before the base reference is dropped. Nulling
      // baseStream is what makes isOpen false; here only the engine is disposed, not the base.
      if (canWrite())
        drain(true);
      this.baseStream = null;
      this.transform.dispose();
      this.transform = null;
      super.close();
    }
  }

  @Override
  protected void dispose(boolean disposing)
  {
    if (disposing)
    {
      // close nulls both references, so after a close this disposes neither of them again.
      if (null != this.baseStream) {
        this.baseStream.dispose();
      }
      if (null != this.transform) {
        this.transform.dispose();
      }
    }

    this.transform = null;
    this.baseStream = null;
    super.dispose(disposing);
  }

  @Override
  public final void flush()
  {
    ensureOpen();
    if (!canWrite()) {
      throw new InvalidStateException();
    }
    // Pushes the engine's pending output, with the final-block flag set, before flushing the base.
    drain(true);
    this.baseStream.flush();
  }

  private void drain(boolean finalBlock)
  {
    TransformResult scratch = new TransformResult();
    // Calls the engine with no input and writes each output chunk (getSecond bytes) to the base.
    // The loop ends when a call produces nothing or reports isEnabled, which read treats as the
    // engine having finished.
    do
    {
      this.transform.process(null, 0, 0, this.buffer, 0, this.buffer.length, finalBlock, scratch);

      this.baseStream.write(this.buffer, 0, scratch.getSecond());
    }
    while ((0 < scratch.getSecond()) && (!scratch.isEnabled()));
  }

  @Override
  public final int read(byte[] buffer, int offset, int count)
  {
    ensureOpen();
    if (!canRead()) {
      throw new InvalidStateException();
    }
    if (null == buffer) {
      throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
    }
    // The range test runs before the sign test. For example, offset -1 with count 5 on a 10-byte
    // array passes the first check and is caught by the second.
    if (offset + count > buffer.length) {
      throw new ArgumentOutOfRangeException2();
    }
    if ((0 > offset) || (0 > count)) {
      throw new ArgumentOutOfRangeException2(offset < 0 ? XorStrings.decode(new byte[]{}) : XorStrings.decode(new byte[]{}));
    }

    int totalRead = 0;
    // Loops until the request is satisfied or the end is reached. A refill that returns 0 makes
    // the call a final-block one. endOfInput is set only when the engine also reports completion,
    // so trailing output produced after the base ends is still returned.
    while ((!this.endOfInput) && (0 != count))
    {
      TransformResult scratch = new TransformResult();
      if (0 == this.bufferLength)
      {
        this.bufferOffset = 0;
        this.bufferLength = this.baseStream.read(this.buffer, 0, this.buffer.length);
      }

      this.transform.process(this.buffer, this.bufferOffset, this.bufferLength, buffer, offset, count, 0 == this.bufferLength, scratch);

      if ((0 == this.bufferLength) && (scratch.isEnabled())) {
        this.endOfInput = true;
      }
      // getSecond counts output written to the caller, and getFirst counts raw input consumed.
      // Example: with 4096 bytes buffered and count 100, if the engine consumes 50 and produces
      // 100, count drops to 0, position rises by 100, and the window becomes offset 50, length
      // 4046.
      count -= scratch.getSecond();
      offset += scratch.getSecond();
      totalRead += scratch.getSecond();
      this.position += scratch.getSecond();
      this.bufferOffset += scratch.getFirst();
      this.bufferLength -= scratch.getFirst();
    }

    return totalRead;
  }

  @Override
  public final long seek(long offset, int origin)
  {
    ensureOpen();
    if (!canSeek()) {
      throw new InvalidStateException();
    }
    // Origin 0 is absolute, 1 is relative to position, and 2 is relative to the end. An
    // end-relative seek with offset 0 and an unknown length targets Long.MAX_VALUE, so the forward
    // skip below runs to the real end without a separate length pass.
    if (1 == origin) {
      offset += this.position;
    }
    else if (2 == origin)
      if ((Long.MAX_VALUE == this.knownLength) && (0L == offset))
        offset = Long.MAX_VALUE;
      else {
        offset += this.getLength();
      }
    if (0L > offset) {
      throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[]{}));
    }
    // The transform can only move forward, so a backward seek resets the engine, rewinds the base
    // to 0 and decodes forward again. Example: going from position 1000 to 200 clears everything,
    // then reads 200 output bytes again.
    if (offset < this.position)
    {
      this.bufferOffset = 0;
      this.bufferLength = 0;
      this.endOfInput = false;
      this.transform.reset();
      this.baseStream.seek(0L, 0);
      this.position = 0L;
    }

    if (offset > this.position)
    {
      long skipCount = offset - this.position;
      byte[] skipBuf = new byte['က'];
      // Skips by reading chunks of at most 4096 bytes. A read of 0 means the output ended before
      // the target: the length is recorded if it is still unknown, and the returned offset is
      // clamped to the position actually reached.
      while (0L < skipCount)
      {
        int read = read(skipBuf, 0, (int)MathUtils.min(skipCount, skipBuf.length));

        if (0 == read)
        {
          if (Long.MAX_VALUE == this.knownLength)
            this.knownLength = this.position;
          offset = this.position;
          break;
        }
        skipCount -= read;
      }
    }

    return offset;
  }

  @Override
  public final void setLength(long value)
  {
    ensureOpen();

    // The output length is set by the transform, so on an open stream this always throws.
    throw new InvalidStateException();
  }

  @Override
  public final void write(byte[] buffer, int offset, int count)
  {
    ensureOpen();
    if (!canWrite()) {
      throw new InvalidStateException();
    }
    if (null == buffer) {
      throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
    }
    if (count + offset > buffer.length) {
      throw new ArgumentException2();
    }
    if ((0 > offset) || (0 > count)) {
      throw new ArgumentOutOfRangeException2(offset < 0 ? XorStrings.decode(new byte[]{}) : XorStrings.decode(new byte[]{}));
    }

    // Loops until the engine has consumed every caller byte. position advances by input consumed,
    // not by output written, and each output chunk goes straight to the base. The final-block flag
    // is never set here; only drain sets it.
    while (0 != count)
    {

      TransformResult scratch = new TransformResult();
      this.transform.process(buffer, offset, count, this.buffer, 0, this.buffer.length, false, scratch);

      count -= scratch.getFirst();
      offset += scratch.getFirst();
      this.position += scratch.getFirst();
      this.baseStream.write(this.buffer, 0, scratch.getSecond());
    }
  }

  @Override
  public final boolean canRead()
  {
    return (0 == this.mode) && (isOpen());
  }

  @Override
  public final boolean canSeek()
  {
    // Seeking needs read mode and a seekable base, because backward seeks rewind the base to 0.
    return (0 == this.mode) && (isOpen()) && (this.baseStream.canSeek());
  }

  @Override
  public final boolean canWrite()
  {
    return (1 == this.mode) && (isOpen());
  }

  private boolean isOpen()
  {
    return null != this.baseStream;
  }

  @Override
  public final long getLength()
  {
    ensureOpen();
    // In write mode the length is the number of input bytes accepted so far.
    if (0 != this.mode) {
      return this.position;
    }
    if (Long.MAX_VALUE == this.knownLength)
    {
      // A duplicate continues from the current point and is read to exhaustion, so the result is
      // position plus the remaining output. For example, position 300 with 700 more bytes gives
      // 1000. The result is cached, and duplicate may have wrapped the base as a side effect.
      SeekableStream forked = duplicate();
      long lengthCounter = this.position;
      byte[] scratch = new byte['က'];
      long read;
      do {
        read = forked.read(scratch, 0, scratch.length);
        lengthCounter += read;
      }
      while (0L < read);
      this.knownLength = lengthCounter;
    }
    return this.knownLength;
  }

  @Override
  public final long getPosition()
  {
    ensureOpen();
    return this.position;
  }

  @Override
  public final void setPosition(long value)
  {
    ensureOpen();
    seek(value, 0);
  }

  protected Object cloneInstance()
  {
    try
    {
      // The class implements Cloneable, so duplicate relies on this checked exception not
      // occurring. If it did, it would surface as IllegalStateException.
      return clone();
    }
    catch (CloneNotSupportedException cannotHappen)
    {
      throw new IllegalStateException(cannotHappen);
    }
  }
}
