/*
 * Plain holder for start and end stops, each with a node, an offset and a name.
 */
package com.belvovio.viewer.internal.layout7;

final class ColorStopPair {
  Node2 startColor;
  int startOffset;
  Node2 endColor;
  int endOffset;
  String startName;
  String endName;
}
