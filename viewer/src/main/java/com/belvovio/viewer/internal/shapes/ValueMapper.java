/*
 * Declares one conversion, from a double position to an int.
 */
package com.belvovio.viewer.internal.shapes;

interface ValueMapper {
  int mapToInt(double position);
}
