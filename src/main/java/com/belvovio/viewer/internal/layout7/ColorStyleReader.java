/*
 * Reads a colorStyle element from the styles reader into a StyleDefinition2, returning null when
 * the current element has another name. Attributes are read first: meth becomes the name, id the
 * alias, and every other attribute raises a warning. readChildren then walks the child elements:
 * variation children become ItemList4 slots, extLst sets the fill, and any other child that parses
 * as a color is added to the entries. readAttributes must run before readChildren, because its
 * final advance call moves the reader off the attributes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class ColorStyleReader extends ShapeTags {
   /**
    * One table serves both loops: indices 0 and 1 match attribute names, and indices 2 and 3 match
    * child element names.
    */
   private static final NameIndex ATTRIBUTE_NAMES = new NameIndex("meth", "id", "variation", "extLst");

   static StyleDefinition2 readColorStyle(XamlConverterBase context) throws Exception {
      if (!"colorStyle".equals(context.getStyles().getLocalName())) {
         return null;
      } else {
         StyleDefinition2 style = new StyleDefinition2();
         readAttributes(context.getStyles(), style);
         readChildren(context, style);
         return style;
      }
   }

   private static void readAttributes(OoxmlAttributeReader reader, StyleDefinition2 style) {
      while(reader.hasNextAttribute()) {
         switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
            case 0:
               style.setName(reader.getValue());
               break;
            case 1:
               style.setAlias(reader.getValue());
               break;
            // Any other attribute, including one named variation or extLst, only produces a
            // warning.
            default:
               warnUnexpectedTag(reader);
         }
      }

      reader.advance();
   }

   private static void readChildren(XamlConverterBase context, StyleDefinition2 style) throws Exception {
      OoxmlAttributeReader reader = context.getStyles();
      ArrayList<ColorTransform> layers = new ArrayList();
      ArrayList<ItemList4> entries = new ArrayList();

      // Loops while seekElement finds another element within colorStyle; each child is dispatched
      // by its local name.
      while(reader.seekElement("colorStyle")) {
         switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
            case 2:
               ItemList4 entry;
               (entry = new ItemList4()).setItems(ColorParser.parseTransforms(reader, context.getOptions()));
               ListUtil.add(entries, entry);
               break;
            case 3:
               style.setFill(FillParser.parse(context));
               break;
            default:
               // Children that parseColor turns into null are dropped, so there can be fewer
               // entries than child elements.
               ColorTransform transform;
               if ((transform = ColorParser.parseColor(reader, context.getOptions())) != null) {
                  ListUtil.add(layers, transform);
               }
         }
      }

      // The arrays are created only when something was collected; with no colors or variations,
      // setEntries or setSlots is never called.
      if (layers.size() > 0) {
         style.setEntries(new ColorTransform[layers.size()]);

         for(int i = 0; i < layers.size(); ++i) {
            style.getEntries()[i] = (ColorTransform)layers.get(i);
         }
      }

      if (entries.size() > 0) {
         style.setSlots(new ItemList4[entries.size()]);

         for(int i = 0; i < entries.size(); ++i) {
            style.getSlots()[i] = (ItemList4)entries.get(i);
         }
      }

   }
}
