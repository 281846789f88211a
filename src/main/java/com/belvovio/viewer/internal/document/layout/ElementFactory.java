/*
 * Creates an Image2 from an output sink using a cache-aware allocator.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface ElementFactory {
  Image2 create(OutputSink output, CacheAwareAllocator allocator);
}
