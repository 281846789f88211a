/*
 * Walks a content range with the inherited NodeCursor and gathers every node whose type is in a
 * given set and that accepts() approves. accepts() lets subclasses narrow the match and accepts
 * everything by default. The static collect builds a collector and runs one pass.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

import java.util.ArrayList;

class NodeTypeCollector extends NodeCursor {
   private ArrayList<Node2> nodes;
   private NodeArrayList<Integer> nodeTypes;

   static ArrayList<Node2> collect(ContentRange2 range, int... nodeTypes) {
      NodeTypeCollector walker = new NodeTypeCollector(range, nodeTypes);
      try {
         return walker.collectNodes();
      } catch (Throwable e) {
         throw e;
      }
   }

   final ArrayList<Node2> collectNodes() {
      // Clearing and resetting first lets collectNodes be called repeatedly on the same collector
      // without results building up.
      this.nodes.clear();
      this.reset();

      while (this.hasNext()) {
         // The type test comes first, so accepts() runs only for nodes of a wanted type.
         if (this.nodeTypes.contains(Integer.valueOf(this.current().getNodeType())) && this.accepts()) {
            this.nodes.add(this.current());
         }
      }

      return ListUtil.copyOf(this.nodes);
   }

   protected NodeTypeCollector(ContentRange2 range, int... nodeType) {
      super(range);
      // The requested types are boxed for contains(). Duplicates are harmless, and an empty array
      // matches no node.
      this.nodeTypes = new NodeArrayList<Integer>(nodeType.length);
      int[] types = nodeType;
      int length = nodeType.length;

      for(int i = 0; i < length; ++i) {
         int type = types[i];
         this.nodeTypes.add(Integer.valueOf(type));
      }

      this.nodes = new ArrayList<Node2>();
   }

   protected boolean accepts() {
      return true;
   }
}
