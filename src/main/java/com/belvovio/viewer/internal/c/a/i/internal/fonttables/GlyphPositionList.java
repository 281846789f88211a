/*
 * Accumulates glyph offsets into a list of positions, each carrying its own offset and the running
 * absolute coordinates. Offsets are multiplied by the list's scale and converted from twentieths
 * to pixels before being added. setPosition moves the running origin without adding an entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.fonts2.UnitConverter;
import com.belvovio.viewer.internal.core.base.graphics.system.collections.generic.Enumerable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class GlyphPositionList implements Enumerable<GlyphPosition> {
   private int currentX;
   private int currentY;
   private final ObjectList<GlyphPosition> items;
   /**
    * Multiplier applied to every offset before conversion; the no-argument constructor uses 1.0.
    */
   private final float scale;

   public GlyphPositionList() {
      this(1.0F);
   }

   public GlyphPositionList(float scale) {
      this.items = new ObjectList<>();
      this.scale = scale;
   }

   /**
    * Out-of-range indexes, including -1 on an empty list, give null instead of throwing.
    */
   public final GlyphPosition getItem(int index) {
      return index >= 0 && index < this.items.size() ? this.items.get_Item(index) : null;
   }

   public final void addPosition(int dx, int dy, boolean first, boolean second) {
      int scaledDx = UnitConverter.twentiethsToPixels((float)dx * this.scale);
      int scaledDy = UnitConverter.twentiethsToPixels((float)dy * this.scale);
      // The running totals advance even when the new position is dropped below, so later entries
      // still include the offsets of collapsed ones.
      this.currentX += scaledDx;
      this.currentY += scaledDy;
      GlyphPosition position = new GlyphPosition(scaledDx, scaledDy, this.currentX, this.currentY, first, second);
      // Consecutive flat positions are collapsed into one.
      if (this.last() == null || !this.last().isFlat() || !position.isFlat()) {
         this.items.addItem(position);
      }
   }

   public final int size() {
      return this.items.size();
   }

   private GlyphPosition last() {
      return this.getItem(this.items.size() - 1);
   }

   public final void setPosition(int x, int y) {
      this.currentX = x;
      this.currentY = y;
   }

   @Override
   public final Enumerator<GlyphPosition> iterator() {
      return this.items.iterator();
   }
}
