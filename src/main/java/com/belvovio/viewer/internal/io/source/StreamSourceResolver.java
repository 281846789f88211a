/*
 * Yields stream sources from a map keyed by 1-based position, where the constructor fills only
 * position 1.
 */
package com.belvovio.viewer.internal.io.source;

import com.belvovio.viewer.internal.io8.LicenseContext;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StreamSourceResolver implements SourceResolver {
  /**
   * Private and filled only by the constructor, so only key 1 is ever present.
   */
  private final Map<Integer, InputStream> streams = new HashMap<>();

  public StreamSourceResolver(InputStream stream) {
    streams.put(1, stream);
  }

  @Override
  public ResourceSource resolve(LicenseContext context, ResourceSource lastResource) {
    if (lastResource == null) {
      return new StreamSource2(context, streams.get(1), 1);
    }
    StreamSource2 lastStreamSource = (StreamSource2) lastResource;
    // For example, position 1 gives 2 here, and with only key 1 present the lookup returns null.
    int position = lastStreamSource.getPosition() + 1;
    InputStream stream = streams.get(position);
    if (stream != null) {
      return new StreamSource2(context, stream, position);
    }
    // Null tells the caller that the sequence has ended.
    return null;
  }
}
