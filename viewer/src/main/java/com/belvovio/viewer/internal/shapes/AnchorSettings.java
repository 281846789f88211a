/*
 * Holds anchor defaults: top-left alignment, level zero, and no link or note.
 */
package com.belvovio.viewer.internal.shapes;

class AnchorSettings
{
  String verticalAlign;
  String link;
  int level;
  String note;

  AnchorSettings()
  {
    verticalAlign = "topLeft";
    link = null;
    level = 0;
    note = null;
  }
}
