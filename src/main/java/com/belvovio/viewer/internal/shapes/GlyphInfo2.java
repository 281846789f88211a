/*
 * Plain data holder: a text string with edge positions, a Font2, an ArgbColor and a size.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;

class GlyphInfo2 {
  String text;
  float top;
  float bottom;
  float left;
  float right;
  Font2 style;
  ArgbColor font;
  float width;
  float height;
}
