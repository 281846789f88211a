/*
 * Write-only stream that compresses the bytes passed to write with a lazily created ZStream at the
 * configured level. It hands each compressed chunk to the base stream through one reusable
 * 8192-byte buffer. Reading, seeking and position access throw NotSupportedException4. close runs
 * finish to drain the compressor, ends the ZStream and closes the base stream unless leaveOpen was
 * set. It then clears baseStream, so a second close does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DeflateStream extends Stream {
  protected Stream baseStream;
  protected int bufferSize = 8192;
  protected byte[] buffer;
  private final int level;
  private final boolean nowrap;
  private RunningChecksum checksum;
  private boolean disposed;
  private ZStream zstream;
  private final boolean leaveOpen;

  public boolean canRead() {
    return this.baseStream.canRead();
  }

  public boolean canSeek() {
    return false;
  }

  public boolean canWrite() {
    return this.baseStream.canWrite();
  }

  public long getLength() {
    return this.baseStream.getLength();
  }

  public long getPosition() {
    throw new NotSupportedException4();
  }

  public void setPosition(long value) {
    throw new NotSupportedException4();
  }

  int getChecksum() {
    return this.checksum == null ? 0 : this.checksum.getValue();
  }

  /**
   * Created on first use, so the level and nowrap flags passed to the constructor are applied
   * here; strategy 0 is set before initialisation.
   */
  private ZStream getZStream() {
    if (this.zstream == null) {
      this.zstream = new ZStream();
      this.zstream.strategy = 0;
      this.zstream.initWithLevel(this.level, this.nowrap);
    }

    return this.zstream;
  }

  private byte[] getBuffer() {
    if (this.buffer == null) {
      this.buffer = new byte[this.bufferSize];
    }

    return this.buffer;
  }

  public DeflateStream(Stream baseStream, int level, boolean nowrap, boolean leaveOpen) {
    this.baseStream = baseStream;
    this.leaveOpen = leaveOpen;
    this.level = level;
    this.nowrap = nowrap;
  }

  public void close() {
    if (this.baseStream != null) {
      try {
        this.finish();
      } finally {
        if (this.getZStream() != null) {
          this.zstream.end();
        }

        if (!this.leaveOpen) {
          this.baseStream.close();
        }

        // A null base stream marks the stream as closed; close and dispose both check it.
        this.baseStream = null;
      }

    }
  }

  public void flush() {
    this.baseStream.flush();
  }

  public int read(byte[] buf, int pos, int num) {
    throw new NotSupportedException4();
  }

  public long seek(long offset, int origin) {
    throw new NotSupportedException4();
  }

  public void setLength(long value) {
    this.baseStream.setLength(value);
  }

  public void write(byte[] buf, int pos, int num) {
    if (this.checksum != null) {
      this.checksum.update(buf, pos, num);
    }

    // Zero-length writes never touch the compressor.
    if (num != 0) {
      this.getZStream().input = buf;
      this.zstream.nextIn = pos;
      this.zstream.availIn = num;

      boolean fine;
      // Each pass offers the whole buffer; status 0 or 1 counts as progress and anything else
      // throws. The loop continues while input remains or the last pass filled the buffer, since a
      // full buffer can mean more output is waiting.
      do {
        this.zstream.output = this.getBuffer();
        this.zstream.nextOut = 0;
        this.zstream.availOut = this.buffer.length;
        int status = this.zstream.deflate(false);
        fine = status == 0 || status == 1;
        if (!fine) {
          throw new InvalidOperationException2(StringHelper.format("CompressorException: deflating error."));
        }

        this.baseStream.write(this.buffer, 0, this.buffer.length - this.zstream.availOut);
      } while (this.zstream.availIn != 0 || this.zstream.availOut == 0);

    }
  }

  /**
   * The disposed flag makes this run once, and close is only called for explicit disposal while a
   * base stream is still present.
   */
  protected void dispose(boolean disposing) {
    if (!this.disposed) {
      if (disposing && this.baseStream != null) {
        this.close();
      }

      this.disposed = true;
    }
  }

  /**
   * Returns at once when write never created a ZStream, so there is nothing to drain.
   */
  private void finish() {
    if (this.zstream == null) {
      return;
    }

    boolean fine;
    // Deflates with the flush flag until a pass leaves room in the buffer, writing only non-empty
    // chunks; the base stream is flushed afterwards.
    do {
      this.zstream.output = this.getBuffer();
      this.zstream.nextOut = 0;
      this.zstream.availOut = this.buffer.length;
      int status = this.zstream.deflate(true);
      fine = status == 1 || status == 0;
      if (!fine) {
        throw new InvalidOperationException2(StringHelper.format("CompressorException: deflating error."));
      }

      if (this.buffer.length - this.zstream.availOut > 0) {
        this.baseStream.write(this.buffer, 0, this.buffer.length - this.zstream.availOut);
      }
    } while (this.zstream.availIn != 0 || this.zstream.availOut == 0);

    this.flush();
  }
}
