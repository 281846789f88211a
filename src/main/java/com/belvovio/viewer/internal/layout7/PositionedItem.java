/*
 * Mutable record of a text anchor, an x and y position and a descriptor key, with public fields
 * read and set directly.
 */
package com.belvovio.viewer.internal.layout7;

final class PositionedItem {
   public TextAnchor anchor;
   public double x;
   public double y;
   public DescriptorKey key;

   public PositionedItem(TextAnchor anchor, double x, double width, double y, DescriptorKey key) {
      this.anchor = anchor;
      this.x = x;
      this.y = y;
      this.key = key;
   }
}
