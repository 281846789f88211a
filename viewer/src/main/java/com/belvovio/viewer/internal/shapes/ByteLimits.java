/*
 * Holds two static int limits, assigned once when the class loads.
 */
package com.belvovio.viewer.internal.shapes;

class ByteLimits {
  static int byteSize;
  static int byteMask;
  
  static {
    ByteLimits.byteSize = 256;
    ByteLimits.byteMask = 255;
  }
}
