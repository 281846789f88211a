/*
 * Builds the ordered content headers for a new fill layer. createFillLayerHeaders puts the fill
 * content from createFillContent first, then a string resource holding Strings.DEFAULT_TEXT, then
 * the eight shared entries from ResourceFactory.createResourceList with id 0. Each result
 * therefore has ten entries in that order.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.factories;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.NotSupportedException;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PaintType;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.AbstractResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.NamedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.formats.psd.runtime.EnumHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class FillLayerFactory {

   public static ContentHeader[] createFillLayerHeaders(int fillType) {
      ItemList list = new ItemList();
      list.addItem(createFillContent(fillType));
      list.addItem(ResourceFactory.createStringResource(Strings.DEFAULT_TEXT));
      list.addRange(ResourceFactory.createResourceList(0));
      return (ContentHeader[])list.toArray(new ContentHeader[0]);
   }

   /**
    * Maps the fill type to its content: 0 gives a NamedResource of the default color's value, 1 a
    * GradientResource, and 2 a ShapeOptions built with the default text twice.
    */
   private static AbstractResource createFillContent(int fillType) {
      AbstractResource content;
      if (fillType == 0) {
         content = new NamedResource(Color2.getDefaultColor().getValue());
      } else if (fillType == 1) {
         content = new GradientResource();
      } else {
         // Any other value fails here, and the message names the type through its PaintType label.
         if (fillType != 2) {
            throw new NotSupportedException(Strings.concat(new String[]{"FillType '", EnumHelper.toString(PaintType.class, fillType), "' is not supported."}));
         }

         content = new ShapeOptions(Strings.DEFAULT_TEXT, Strings.DEFAULT_TEXT);
      }

      return content;
   }
}
