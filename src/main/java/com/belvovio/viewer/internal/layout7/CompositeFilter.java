package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Image filter that accepts images if all child filters accept the image.
 */
final class CompositeFilter implements PictureProperties {
   private ArrayList<PictureProperties> filters = new ArrayList();

   /**
    * Checks if the image is acceptable for certain use.
    *
    * @param image The image to check.
    * @return True if the image is acceptable; false if it should be skipped.
    */
   @Override
   public final boolean acceptAll(ReaderState image) {
      // Stops at the first filter that rejects, so later filters are not consulted. An empty list
      // accepts every image.
      Iterator iterator = this.filters.iterator();

      PictureProperties filter;
      do {
         if(!iterator.hasNext()) {
            return true;
         }
      } while((filter = (PictureProperties)iterator.next()).acceptAll(image));

      return false;
   }

   /**
    * Passes the image to every child filter.
    *
    * @param image The image to pass.
    */
   @Override
   public final void visitAll(ReaderState image) {
      // Unlike acceptAll, every filter sees the image, in the order they were added.
      Iterator iterator = this.filters.iterator();

      while(iterator.hasNext()) {
         PictureProperties filter;
         (filter = (PictureProperties)iterator.next()).visitAll(image);
      }

   }

   final void add(PictureProperties filter) {
      ListUtil.add(this.filters, filter);
   }
}
