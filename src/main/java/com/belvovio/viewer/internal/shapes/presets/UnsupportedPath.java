/*
 * addSegment adds a segment to the collection and then raises NotSupportedException, so it never
 * returns normally.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException;

final public class UnsupportedPath extends ShapeBinding {

  private PathCollection pathSink;

  final void addSegment(ShapeBinding seg) {
    pathSink.add(seg);
    // The add happens before the throw, so a segment that reaches the collection stays there even
    // though the call fails.
    throwUnsupported();
  }

  private void throwUnsupported() {
    throw new NotSupportedException();
  }
}
