/*
 * Holds the input and output windows of one compression run and forwards the work to a
 * DeflateState, created in the constructor and replaced by each init call. Callers set input,
 * nextIn and availIn, and output, nextOut and availOut, then call deflate. The state pulls bytes
 * through read and pushes compressed bytes through flushPending, and both advance the positions
 * and totals. end drops the state, after which deflate, end and reset throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

final class ZStream {
  public int nextIn;
  public int availIn;
  public long totalIn;
  public int nextOut;
  public int availOut;
  public long totalOut;
  public int windowBits = 15;
  public int strategy = 0;
  private long adler;
  private int level = 6;
  DeflateState state;
  public byte[] input;
  public byte[] output;

  public long getAdler() {
    return this.adler;
  }

  public void setAdler(long value) {
    this.adler = value;
  }

  public int getLevel() {
    return this.level;
  }

  public void setLevel(int value) {
    this.level = value;
  }

  public ZStream() {
    if (initDefault() != 0) {
      throw new InvalidOperationException2("CompressorException: Cannot initialize for deflate.");
    }
  }

  private int initDefault() {
    return this.initState(true);
  }

  public int initLevel(int level) {
    this.setLevel(level);
    return this.initState(true);
  }

  public int initWithLevel(int level, boolean noHeader) {
    this.setLevel(level);
    return this.initState(noHeader);
  }

  /**
   * The noHeader argument goes to setWrapping unchanged, and read uses isWrapping to decide
   * whether to update the Adler-32 value.
   */
  private int initState(boolean noHeader) {
    this.state = new DeflateState();
    this.state.setWrapping(noHeader);
    return this.state.init(this, this.getLevel());
  }

  public int deflate(boolean flush) {
    if (this.state == null) {
      throw new InvalidOperationException2("CompressorException: No Deflate State!");
    } else {
      return this.state.deflate(flush);
    }
  }

  public int end() {
    if (this.state == null) {
      throw new InvalidOperationException2("CompressorException: No Deflate State!");
    } else {
      int ret = this.state.end();
      this.state = null;
      return ret;
    }
  }

  public void reset() {
    if (this.state == null) {
      throw new InvalidOperationException2("CompressorException: No Deflate State!");
    } else {
      this.state.reset();
    }
  }

  /**
   * Copies as much pending output as fits. Example: 300 pending bytes with availOut 100 copies 100
   * bytes and leaves 200, with pendingStart advanced by 100. Once all pending bytes are copied,
   * pendingStart returns to 0.
   */
  void flushPending() {
    int len = this.state.pendingCount;
    if (len > this.availOut) {
      len = this.availOut;
    }

    if (len != 0) {
      // Both the source and destination ranges must lie inside their arrays; otherwise an
      // exception reporting the pending sizes is thrown.
      if (this.state.pending.length > this.state.pendingStart && this.output.length > this.nextOut && this.state.pending.length >= this.state.pendingStart + len && this.output.length >= this.nextOut + len) {
        System.arraycopy(this.state.pending, this.state.pendingStart, this.output, this.nextOut, len);
        this.nextOut += len;
        this.state.pendingStart += len;
        this.totalOut += len;
        this.availOut -= len;
        this.state.pendingCount -= len;
        if (this.state.pendingCount == 0) {
          this.state.pendingStart = 0;
        }

      } else {
        throw new InvalidOperationException2(StringHelper.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})", TypeHelper.box(this.state.pending.length), TypeHelper.box(this.state.pendingCount)));
      }
    }
  }

  /**
   * Moves up to size bytes from input into buf and returns 0 when no input is left; the checksum
   * is taken before nextIn moves past those bytes.
   */
  int read(byte[] buf, int start, int size) {
    int len = this.availIn;
    if (len > size) {
      len = size;
    }

    if (len == 0) {
      return 0;
    } else {
      this.availIn -= len;
      if (this.state.isWrapping()) {
        this.setAdler(Adler32.update(this.getAdler() & 4294967295L, this.input, this.nextIn, len) & 4294967295L);
      }

      System.arraycopy(this.input, this.nextIn, buf, start, len);
      this.nextIn += len;
      this.totalIn += len;
      return len;
    }
  }
}
