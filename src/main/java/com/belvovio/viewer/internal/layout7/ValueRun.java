/*
 * A border value that writes itself through the content's writer, and copies its base state into a
 * new instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;

final class ValueRun extends BorderBase {
  public final void write(Content2 content) {
    content.getWriter().writeValue(toBorder());
  }

  public final BorderBase copy() {
    ValueRun result = new ValueRun();
    copyTo(result);
    return result;
  }
}
