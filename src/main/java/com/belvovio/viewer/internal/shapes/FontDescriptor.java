/*
 * Plain holder for a font's names, bold flag, index and font object.
 */
package com.belvovio.viewer.internal.shapes;

class FontDescriptor {
  String name;
  String familyName;
  String styleName;
  String altName;
  boolean bold;
  int index;
  Item2 font;
}
