/*
 * A NodeRemover whose start and end hooks both remove the current node's content through the merge
 * handler; finishRemoval runs the inherited execute.
 */
package com.belvovio.viewer.internal.layout7;

final class MergeNodeRemover extends NodeRemover {
   private MergeHandler mergeHandler;

   MergeNodeRemover(ContentRange2 range, MergeHandler mergeHandler) {
      super(range);
      this.mergeHandler = mergeHandler;
   }

   final void finishRemoval() throws Exception {
      this.execute();
   }

   @Override
   protected final void handleStart() throws Exception {
      this.removeNodes();
   }

   @Override
   protected final void handleEnd() throws Exception {
      this.removeNodes();
   }

   private void removeNodes() throws Exception {
      this.removeContent(this.getCurrentNode(), this.mergeHandler, null, false, true);
   }
}
