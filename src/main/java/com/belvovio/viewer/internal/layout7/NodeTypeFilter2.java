/*
 * Accepts whatever the base filter accepts, plus type-35 paragraphs whose format style id is 25.
 * It reports node kind 29.
 */
package com.belvovio.viewer.internal.layout7;

final class NodeTypeFilter2 extends NodeFilter2 {
   @Override
   final boolean accepts(Node2 node) {
      if(super.accepts(node)) {
         return true;
      } else {
         if(node.getNodeType() == 35) {
            if(((Paragraph)node).getParagraphFormat().getStyleId() == 25) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   final int getNodeKind() {
      return 29;
   }
}
