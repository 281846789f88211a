/*
 * Single hook TextLayout2 invokes on its line breaker before each line.
 */
package com.belvovio.viewer.internal.c.a.a.c.text3;

public interface LayoutCallback {
   void reset();
}
