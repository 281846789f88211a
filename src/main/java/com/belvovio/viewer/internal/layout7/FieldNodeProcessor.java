/*
 * Escapes run text in nodes handed over during a copy or merge, using the TextEscaper mode chosen
 * at construction. applyNode first registers each node with a NestingTracker limited to the given
 * content range and remembers the latest type-7 node that the incoming nodes still descend from.
 * Together these two states decide the second argument passed to escapeText. Runs (type 21) get
 * their escaped text, and a run whose result is empty is dropped. Other nodes mark the processor
 * as started, and composites are walked in full when deep copying is requested.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

class FieldNodeProcessor extends TextEscaper implements MergeHandler {
   private NestingTracker formatter;
   private Node2 lastComposite;

   FieldNodeProcessor(ContentRange2 range) {
      this(range, true);
   }

   FieldNodeProcessor(ContentRange2 range, boolean escape) {
      this(range, NodeHelper.select(1, 2, escape));
   }

   FieldNodeProcessor(ContentRange2 range, int mode) {
      super(mode);
      this.formatter = new NestingTracker(NodePredicate.forRange(range));
   }

   @Override
   public final Node2 applyNode(Node2 source, Node2 node, boolean deep, CopyContext context) {
      this.registerNode(node);
      // A subclass can veto a node through canReplace, and a run whose escaped text is empty is
      // skipped whatever canReplace said.
      boolean skip = !this.canReplace(source, node);
      switch(this.updateFieldText(node, false)) {
      case 0:
         break;
      case 1:
         skip = true;
         break;
      // Non-run nodes: descendants are rewritten with force set, so runs inside a composite take
      // even an empty escaped text instead of being removed.
      case 2:
         if(node.isComposite() && deep) {
            this.processComposite(node, false);
         }

         this.setEscaped(false);
         this.finishNode(node);
         break;
      default:
         // updateFieldText only returns 0, 1 or 2, so this branch only fires if that contract
         // changes.
         throw new IllegalArgumentException();
      }

      return skip?null:node;
   }

   /**
    * The top node arrives with register false because applyNode has already registered it. Each
    * descendant is registered in depth-first order, so the tracker and lastComposite follow
    * document order.
    */
   private void processComposite(Node2 node, boolean register) {
      if(register) {
         this.registerNode(node);
      }

      if(node.isComposite()) {
         for(Node2 child = ((CompositeNode)node).getFirstChild(); child != null; child = child.getNextSibling()) {
            this.processComposite(child, true);
         }
      } else {
         this.updateFieldText(node, true);
      }

   }

   private void registerNode(Node2 node) {
      this.formatter.track(node);
      this.trackComposite(node);
   }

   /**
    * Returns 2 for nodes that are not runs, 1 when the escaped text is empty, 0 otherwise.
    */
   private int updateFieldText(Node2 node, boolean force) {
      if(node.getNodeType() != 21) {
         return 2;
      } else {
         ImageElement run = (ImageElement)node;
         String text;
         boolean empty;
         // The text is written only when it is non-empty or force is set. As a result, a top-level
         // run that escapes to nothing keeps its old text and is dropped by applyNode instead.
         if(!(empty = StringUtil.isNullOrEmpty(text = this.escapeText(run.getText(), this.formatter.isTracking() || this.hasLastComposite(), NameUtil.isSymbolName(run.getLayoutCache().getName())))) || force) {
            run.setText(text);
         }

         return empty?1:0;
      }
   }

   private void finishNode(Node2 node) {
      // Only the first node that is not a FieldPart marks the processor as started, and later
      // calls change nothing.
      if(!this.hasStarted()) {
         if(!(node instanceof FieldPart)) {
            this.markStarted();
         }

      }
   }

   private void trackComposite(Node2 node) {
      // lastComposite survives only while the incoming node is an ancestor of it. Otherwise it is
      // cleared, and a type-7 node then becomes the new one.
      if(this.lastComposite != null && !node.isAncestorOf(this.lastComposite)) {
         this.lastComposite = null;
      }

      if(node.getNodeType() == 7) {
         this.lastComposite = node;
      }

   }

   @Override
   protected final boolean isOverridden() {
      FieldNodeProcessor self = this;
      return this.formatter.isNested();
   }

   protected boolean canReplace(Node2 source, Node2 node) {
      return true;
   }

   protected final boolean isFormatterActive() {
      return this.formatter.isNested();
   }

   private boolean hasLastComposite() {
      return this.lastComposite != null;
   }
}
