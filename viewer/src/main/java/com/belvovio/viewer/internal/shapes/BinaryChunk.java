/*
 * Plain holder pairing a byte array with start and length fields.
 */
package com.belvovio.viewer.internal.shapes;

class BinaryChunk {
  int start;
  int length;
  byte[] bytes;
}
