/*
 * Exposes a RandomAccessFile as a readable, writable, seekable Stream2 whose positions count from
 * where the file pointer stood when the wrapper was built. Reads, writes and seeks go straight to
 * the file. Checked IOExceptions are rethrown as the library's unchecked IOException with the same
 * message and cause. After dispose the file is closed and dropped, and read, write, seek and
 * setPosition throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileStream extends Stream2 {

  private static final String NON_NEGATIVE_MESSAGE = "Non-negative number required.";

  /**
   * Not final so that dispose can clear it; it is null after disposal.
   */
  private RandomAccessFile file;

  /**
   * File pointer captured at construction. Each stream position is the file pointer minus this
   * value, so a file handed over at byte 100 reports position 0 there.
   */
  private final long startOffset;

  /**
   * Set last in dispose; it keeps a second dispose from closing the file again.
   */
  private boolean disposed = false;

  public RandomAccessFileStream(RandomAccessFile file) {
    this.file = file;
    try {
      startOffset = file.getFilePointer();
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public boolean canRead() {
    return true;
  }

  @Override
  public boolean canSeek() {
    return true;
  }

  @Override
  public boolean canWrite() {
    return true;
  }

  @Override
  public long getLength() {
    try {
      // Length of the whole file, not reduced by startOffset, so at end of file getPosition
      // returns this value minus startOffset.
      return file.length();
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public void setLength(long value) {
    try {
      file.setLength(value);
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public long getPosition() {
    try {
      return file.getFilePointer() - startOffset;
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public void setPosition(long value) {
    if (startOffset < 0)
      throw new ArgumentOutOfRangeException("value", NON_NEGATIVE_MESSAGE);
    if (disposed)
      throw new ObjectDisposedException("Cannot access a closed file.");

    try {
      // Turns the relative position back into an absolute file offset.
      file.seek(startOffset + value);
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public void flush() {
    //no-op for RandomAccessFile
  }

  @Override
  public int read(byte[] b, int off, int len) {
    if (disposed)
      throw new ObjectDisposedException("Cannot access a closed file.");

    if (b == null)
      throw new ArgumentNullException("buffer", "Buffer cannot be null.");

    if (off < 0)
      throw new ArgumentOutOfRangeException("offset", NON_NEGATIVE_MESSAGE);
    if (len < 0)
      throw new ArgumentOutOfRangeException("count", NON_NEGATIVE_MESSAGE);
    // Written as a subtraction so that a large off plus len cannot overflow int and slip past the
    // check.
    if (b.length - off < len)
      throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

    try {
      int read = file.read(b, off, len);
      // End of file is reported as 0 bytes read rather than -1.
      return read == -1 ? 0 : read;
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public long seek(long offset, int whence) {
    try {
      // The origin is checked before the disposed state.
      if (whence < 0 || whence > 2)
        throw new ArgumentException("Invalid seek origin.");
      if (disposed)
        throw new ObjectDisposedException("Cannot access a closed file.");

      switch (whence) {
        case 0: // from the start offset
          file.seek(startOffset + offset);
          break;
        case 1: // from the current position
          file.seek(file.getFilePointer() + offset);
          break;
        case 2: // from the end of the file
          // Relative to the absolute file length: with length 500, start offset 100 and offset
          // -20, the pointer moves to 480 and 380 is returned.
          file.seek(file.length() + offset);
          break;
      }
      // Returns the new position in the same relative terms that getPosition uses.
      return file.getFilePointer() - startOffset;
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public void write(byte[] b, int off, int len) {
    if (disposed)
      throw new ObjectDisposedException("Cannot access a closed file.");

    if (b == null)
      throw new ArgumentNullException("buffer", "Buffer cannot be null.");
    if (len < 0)
      throw new ArgumentOutOfRangeException("count", NON_NEGATIVE_MESSAGE);
    if (off < 0)
      throw new ArgumentOutOfRangeException("offset", NON_NEGATIVE_MESSAGE);
    if (b.length - off < len)
      throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

    try {
      // RandomAccessFile writes all len bytes or throws.
      file.write(b, off, len);
    } catch (IOException e) {
      throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  protected void dispose(boolean disposing) {
    try {
      // A repeat call skips the close but still reaches super.dispose in the finally block.
      if (!disposed && this.file != null) {
        file.close();
      }
    } catch (IOException e) {
      // A failed close is only logged, so disposal still completes.
      Logger2.logException(e);
    } finally {
      file = null;
      super.dispose(disposing);
      // Marked disposed even when close failed, so later reads and writes throw
      // ObjectDisposedException instead of using the file.
      disposed = true;
    }
  }
}
