/*
 * Holds a pair of line colours and a style byte for a cell border, exposes them through
 * ShapeTyped, and builds a raster pattern from them. It keeps a change counter that feeds
 * getShapeId: setStyle, assignFrom and loadFrom bump it, while copyFrom does not. The owner is
 * what copy returns, and it is the starting point of the ancestor lookup that fills the cached
 * scheme in getStyle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class CellBorderPair implements ShapeInfo, ShapeTyped {
   private final ColorFormat startLine;
   private final ColorFormat endLine;
   private byte style;
   private final Copyable owner;
   private ColorSchemeInfo borderCache;
   private long version;

   CellBorderPair(Copyable owner, ColorFormat startLine, ColorFormat endLine) {
      this.owner = owner;
      this.startLine = startLine;
      this.endLine = endLine;
      // The style stays -1 until setStyle, copyFrom, assignFrom or loadFrom assigns it.
      this.style = -1;
   }

   @Override
   public final byte getKind() {
      return this.style;
   }

   @Override
   public final void setStyle(byte style) {
      this.style = style;
      this.markChanged();
   }

   @Override
   public final Color4 getStartLine() {
      return this.startLine;
   }

   @Override
   public final Color4 getEndLine() {
      return this.endLine;
   }

   RasterBitmap toLineFormat(ArgbColor startColor, ArgbColor endColor) {
      return PatternFormat.createPattern(false, this.style, startColor.duplicate(), endColor.duplicate());
   }

   /**
    * Changes state without bumping the version, so getShapeId sees the change only through the
    * colours' own ids; assignFrom adds the bump.
    */
   final void copyFrom(ShapeTyped source) {
      this.style = source.getKind();
      this.startLine.mergeFormat(source.getStartLine());
      this.endLine.mergeFormat(source.getEndLine());
   }

   final void assignFrom(ShapeTyped source) {
      this.copyFrom(source);
      this.markChanged();
   }

   /**
    * Casts the reader to BlendedFill, so a reader of any other type throws ClassCastException.
    */
   final void loadFrom(ShapeTypedReader source) {
      this.style = source.getKind();
      this.startLine.setColorValueInternal(((BlendedFill) source).getStartColor().duplicate());
      this.endLine.setColorValueInternal(((BlendedFill) source).getEndColor().duplicate());
      this.markChanged();
   }

   // Sums the own change counter and both colours' ids as unsigned 32-bit values.
   @Override
   public final long getShapeId() {
      long result = this.version & 0xFFFFFFFFL;
      result += this.startLine.getShapeId() & 0xFFFFFFFFL;
      // Masking after each addition keeps the sum in 32 bits. For example, version 3 plus a start
      // id of 0xFFFFFFFF gives 0x100000002, which masks to 2; an end id of 2 then gives 4.
      result &= 0xFFFFFFFFL;
      result += this.endLine.getShapeId() & 0xFFFFFFFFL;
      result &= 0xFFFFFFFFL;
      return result;
   }

   private void markChanged() {
      ++this.version;
   }

   @Override
   public final Copyable copy() {
      return this.owner;
   }

   @Override
   public final ColorSchemeInfo getStyle() {
      if (this.borderCache == null) {
         // The one-element array serves as the lookup's out parameter. If the lookup leaves it
         // null, the field stays null and the lookup runs again on the next call.
         ColorSchemeInfo[] found = new ColorSchemeInfo[]{this.borderCache};
         AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, found);
         this.borderCache = found[0];
      }

      return this.borderCache;
   }

   @Override
   public boolean equals(Object obj) {
      ShapeTyped other = TypeUtil.cast(obj, ShapeTyped.class);
      if (other == null) {
         // Objects that are not ShapeTyped fall back to identity equality.
         return super.equals(obj);
      } else if (!this.startLine.equals(other.getStartLine())) {
         return false;
      } else if (!this.endLine.equals(other.getEndLine())) {
         return false;
      } else {
         return this.style == other.getKind();
      }
   }

   // Constant hash keeps the contract with the value-based equals.
   @Override
   public int hashCode() {
      return 23456;
   }
}
