/*
 * Emits an XML declaration, the UTF-8 one unless another is given, followed by the output of each
 * child node in order.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

class XmlHeaderNode extends NodeGroup {
   String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

   XmlHeaderNode() {
   }

   XmlHeaderNode(String header) {
      this.xmlHeader = header;
   }

   @Override
   void write(StreamWriter2 writer) throws Exception {
      // write assigns the header to the writer's text instead of appending to it, then lets each
      // child write after it.
      writer.text = this.xmlHeader;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         NodeGroup node = (NodeGroup)iterator.next();
         node.write(writer);
      }

   }

   @Override
   void appendTo(String[] stream) {
      stream[0] = stream[0] + this.xmlHeader;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         NodeGroup node = (NodeGroup)iterator.next();
         node.appendTo(stream);
      }

   }
}
