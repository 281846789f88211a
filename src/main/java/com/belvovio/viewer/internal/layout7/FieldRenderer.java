/*
 * Copies one stored element into the loader's current layout node. It looks the element up by
 * index, names the node from the element's relation, and appends one attribute per key/value pair.
 */
package com.belvovio.viewer.internal.layout7;

final class FieldRenderer extends ElementHandler {
   @Override
   protected final void renderField(DocumentLoader2 loader, int index) {
      ElementTable table;
      PairTable element;
      // An index with no element leaves the current node untouched.
      if ((element = (table = loader.getElementTable()).getElement(index)) != null) {
         ElementNode2 node = loader.getLayoutInfo().getCurrentElement();
         LinkRelation relation = table.getRelation(element.count);
         node.setName(relation.tag);
         node.setUri(relation.uri);

         // Attribute names and values are indices resolved to strings through the table.
         for(int i = 0; i < element.keys.length; ++i) {
            // keys and values are read in step, so values must be at least as long as keys.
            String name = table.getString(element.keys[i]);
            String value = table.getString(element.values[i]);
            node.getAttributes().add(new XmlAttribute2(name, "", value));
         }

      }
   }
}
