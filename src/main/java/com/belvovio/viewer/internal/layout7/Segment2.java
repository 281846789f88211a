/*
 * Holds a range given as a start node, an offset and an end node; set replaces all three together
 * and clears cachedResult, so a cached PageBox never outlives the range it was built for.
 */
package com.belvovio.viewer.internal.layout7;

final class Segment2 {
   /**
    * Package-visible cache filled by other code and reset to null on every set call.
    */
   PageBox cachedResult;
   private ElementState2 startNode;
   private int offset;
   private ElementState2 endNode;

   Segment2(ElementState2 startNode, int offset, ElementState2 endNode) {
      this.set(startNode, offset, endNode);
   }

   final void set(ElementState2 startNode, int offset, ElementState2 endNode) {
      this.startNode = startNode;
      this.offset = offset;
      this.endNode = endNode;
      this.cachedResult = null;
   }

   final ElementState2 getStartNode() {
      return this.startNode;
   }

   final int getOffset() {
      return this.offset;
   }

   final ElementState2 getEndNode() {
      return this.endNode;
   }
}
