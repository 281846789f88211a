/*
 * Wraps an already-open InputStream as a resource, tagged with its 1-based position in the
 * StreamSourceResolver sequence so the resolver can find its successor.
 */
package com.belvovio.viewer.internal.io.source;

import com.belvovio.viewer.internal.io8.LicenseContext;
import com.belvovio.viewer.internal.core.io.common.reader.ContentReader;
import com.belvovio.viewer.internal.core.io.common.reader.StreamContentReader;

import java.io.InputStream;

public class StreamSource2 implements ResourceSource {
  private final LicenseContext context;
  private final InputStream stream;
  private final int position;

  public StreamSource2(LicenseContext context, InputStream stream, int position) {
    this.context = context;
    this.stream = stream;
    this.position = position;
  }

  @Override
  public ContentReader open() {
    // Every call wraps the same stream object, so the stream is not reopened or rewound.
    return new StreamContentReader(stream);
  }

  @Override
  public long getLength() {
    // A stream gives no length up front, so the largest long is reported.
    return Long.MAX_VALUE;
  }

  /**
   * The resolver adds one to this value to look up the next stream.
   */
  public int getPosition() {
    return position;
  }
}
