/*
 * Carries a float block, held in container, through wrapping steps, using footnote marks whose
 * links end on RedBlackNode heads. begin walks the block back through preceding nodes and rotates
 * each mark's link head onto it, unless the link already starts and ends on the container.
 * shouldSkip relocates marks that point at the clear target and removes the container once that
 * leaves it detached. processRun removes the container when no length remains in forward wrapping,
 * first adding a replacement candidate block to the host.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class FloatClearer extends AbstractWrapper {
   @Override
   final protected boolean processRun(Cursor cursor) throws Exception {
      // The remaining length is clamped at zero, so a max length of 100 with 120 measured leaves 0
      // and ends the run.
      cursor.setRemaining(Math.max(0, this.maxLength - this.container.measureWithFallback()));
      if(cursor.getRemaining() == 0 && !this.reverse) {
         // A still-attached container is replaced in the host by a candidate block from its column
         // part before it is removed.
         if(!this.container.isDetached()) {
            LayoutNode2 node;
            ColumnPart part;
            // When the node's previous sibling is not a ColumnPart, the node's own column part
            // anchors the candidate search.
            if((part = ArchiveUtil.safeCast((LayoutNode2)(node = this.container.getNode()).getPrevious(), ColumnPart.class)) == null) {
               part = (ColumnPart)this.container.getNode().getColumnPart();
            }

            PositionedBlock block = ((CandidateFinder)this.container.getOwnerBox()).findCandidate(part, true);
            this.container.getHost().addBlock(block);
            this.container.isDetached();
         }

         this.container.remove();
         return true;
      } else {
         return false;
      }
   }

   @Override
   final protected boolean shouldSkip() throws Exception {
      if(this.container.isDetached()) {
         return false;
      } else {
         ColumnPart target = findClearTarget((ColumnPart)this.container.getNode());
         // If findClearTarget finds no next part, there is nothing to clear toward and the step is
         // not skipped.
         if(target == null) {
            return false;
         } else {
            ArrayList marks = this.collectTargets();

            // Marks are visited from last to first, and only those whose part at position 2 is the
            // target get their link head rotated onto a candidate found in that target.
            for(int i = marks.size() - 1; i >= 0; --i) {
               if(((FootnoteMark)marks.get(i)).getPart(2) == target) {
                  PathNodeBase link = (DefaultFactory)((FootnoteMark)marks.get(i)).getLink();
                  PositionedBlock block = ((CandidateFinder)link.getOwnerBox()).findCandidate(target, true);
                  ((RedBlackNode)link.getHead()).rotateWith(block, true);
               }
            }

            // The container counts as cleared only if the rotations above left it detached; only
            // then is it removed and true returned.
            if(!this.container.isDetached()) {
               return false;
            } else {
               this.container.remove();
               return true;
            }
         }
      }
   }

   @Override
   final protected void begin() throws Exception {
      // Partial runs leave the footnote marks and their links as they are.
      if(this.partial) {
         return;
      }

      ArrayList marks = ((ColumnPart)this.container.getNode()).getFootnoteMarks();
      for(Iterator iterator = marks.iterator(); iterator.hasNext();) {
         FootnoteMark mark = (FootnoteMark)iterator.next();
         PathNodeBase link = (DefaultFactory)mark.getLink();
         // A link whose head and tail already sit on this container needs no move.
         if(((RedBlackNode)link.getHead()).getNode() == this.container && ((RedBlackNode)link.getTail()).getNode() == this.container) {
            continue;
         }

         // For every other link the block is first walked back through preceding nodes with the
         // same owner box. The link is then flagged as moved and its head rotated onto the
         // container.
         unlinkFloat((FloatBlock)this.container);
         link.setMoved(true);
         ((RedBlackNode)link.getHead()).rotateWith(this.container, false);
      }

      ((FloatBlock)this.container).updateMarks(marks);
   }

   // Moves the block into preceding nodes as long as they share the same owner box
   private static void unlinkFloat(FloatBlock block) throws Exception {
      if(!block.isDetached()) {
         // Detached blocks, and blocks whose parent has no previous node, stay put. Otherwise the
         // parent is looked up afresh on each pass, so the walk ends at an owner-box change or
         // when no previous node is left.
         if(((RedBlackNode)block.getParentNode()).getPrevious() != null) {
            do {
               LayoutBox2 box = ((RedBlackNode)block.getParentNode()).getOwnerBox();
               if(box != ((RedBlackNode)((RedBlackNode)block.getParentNode()).getPrevious()).getOwnerBox()) {
                  return;
               }

               ((RedBlackNode)((RedBlackNode)block.getParentNode()).getPrevious()).rotateWith(block, false);
            } while(((RedBlackNode)block.getParentNode()).getPrevious() != null);
         }
      }

   }

   /**
    * Scans the leading children of the part's parent container. A child of type 21788 or 10528
    * yields a fresh part from newPart(false). Children of type 0 or 21537 are passed over, and any
    * other type ends the scan. In every other case, including a detached part or one under an
    * ImageNode, the next part is returned; if that is null, shouldSkip returns false.
    */
   private static ColumnPart findClearTarget(ColumnPart part) throws Exception {
      part.getOwnerPart().isDetached();
      if(!part.isDetached() && !(part.getParentNode() instanceof ImageNode)) {
         BlockContainer container = (BlockContainer)part.getParentNode();

         for(ElementState2 child = container.getFirstChild(true, true); child != null; child = (ElementState2)child.getNextSibling()) {
            if(child.getType22() == 21788 || child.getType22() == 10528) {
               return part.newPart(false);
            }

            if(child.getType22() != 0 && child.getType22() != 21537) {
               break;
            }
         }

         return part.getNextPart();
      }

      return part.getNextPart();
   }
}
