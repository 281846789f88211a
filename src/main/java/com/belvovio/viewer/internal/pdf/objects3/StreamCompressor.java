/*
 * Compresses byte arrays with an LzwEncoder. Each encoder is given the first predictorLength bytes
 * of the predictor array passed to the constructor.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.shared.layout.system.runtime.io.ByteBuffer2;
import com.belvovio.viewer.internal.core.shared.layout.system.runtime.io.ByteSource;

public class StreamCompressor {
  private final byte[] predictorData;
  private final int predictorLength;

  public StreamCompressor(byte[] predictorData, int predictorLength) {
    this.predictorData = predictorData;
    this.predictorLength = predictorLength;
  }

  /**
   * Writes all of data through a new encoder into a fresh buffer, returns the buffer's bytes, and
   * closes the buffer even if encoding fails.
   */
  public byte[] compress(byte[] data) throws Exception {
    ByteBuffer2 buffer = new ByteBuffer2();
    try {
      LzwEncoder encoder = newEncoder(buffer);
      encoder.write(data, 0, data.length);
      return buffer.toByteArray();
    } finally {
      if (buffer != null) {
        buffer.close();
      }
    }
  }

  /**
   * Passes the predictor bytes from offset 0 for predictorLength bytes, so predictorLength must
   * not exceed the array's size.
   */
  public LzwEncoder newEncoder(ByteSource sink) {
    return new LzwEncoder(sink, predictorData, 0, predictorLength);
  }
}
