/*
 * Merges the integer rectangles of a container record into one DefaultGraphics, which starts empty
 * and gains the rectangles in order.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.pathing.GeometryConverter;

public final class RegionDataConverter {
       public static DefaultGraphics convertRegionData(ContainerRecord containerRecord, Matrix2 matrix) {
           // A null record throws ArgumentOutOfRangeException2 with the parameter name
           // "regionData".
           if (containerRecord == null) {
               throw new ArgumentOutOfRangeException2("regionData");
           }
           Rectangle2[] array = containerRecord.getItems();
           // The header's item count must equal the array length; for example, a header of 3 with
           // 2 items throws "Corrupted data.". Because this check comes first, a count of 0 with
           // no items returns null.
           if (array.length != containerRecord.getHeader().getItemCount()) {
               throw new ArgumentException2("Corrupted data.", "regionData");
           }
           if (array.length == 0) {
               return null;
           }
           DefaultGraphics defaultGraphics = new DefaultGraphics();
           defaultGraphics.setEmpty();
           if (matrix != null) {
               // With a non-identity matrix, each rectangle is mapped through its two corners and
               // added as bounds; otherwise each is added unchanged as a shape.
               if (!matrix.isIdentity()) {
                   for (int i = 0; i < array.length; i++) {
                       defaultGraphics.addBounds(RectangleMapper.toBoundsData(array[i], matrix));
                   }
                   return defaultGraphics;
               }
           }
           for (int i = 0; i < array.length; i++) {
               defaultGraphics.addShape(GeometryConverter.toShape(array[i]));
           }
           return defaultGraphics;
       }
}
