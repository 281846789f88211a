/*
 * Margin data for a compound alignment. The superclass computes the bounds for the whole
 * alignment, and this class also keeps one plain MarginData per part alignment. Every part shares
 * the same anchor and position objects.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.CompoundAlignment;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.PathAlignment;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompoundMargin extends MarginData {
   public List<MarginData> margins;

   public CompoundMargin(CompoundAlignment compoundAlignment, FloatPoint floatPoint, FloatPoint position) {
      super(compoundAlignment, floatPoint, position);
      // The raw list is cast element by element, so every part must be a PathAlignment. The new
      // list is sized to the part count.
      List alignments = compoundAlignment.getAlignments();
      this.margins = new ArrayList<>(alignments.size());
      Iterator iterator = alignments.iterator();

      while(iterator.hasNext()) {
         PathAlignment part = (PathAlignment)iterator.next();
         // The constructor is called directly rather than create, so a part is never itself
         // expanded into a CompoundMargin.
         this.margins.add(new MarginData(part, floatPoint, position));
      }

   }

   @Override
   public boolean isCompound() {
      return true;
   }

   @Override
   public List<MarginData> getMargins() {
      // Returns the stored list itself, so changes made by callers are seen here.
      return this.margins;
   }
}
