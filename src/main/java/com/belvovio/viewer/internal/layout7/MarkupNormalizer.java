/*
 * Pairs comment and editable-range markers as a document is read, then repairs the tree in
 * normalize. Each register method is called as a marker is met and records it in a per-id state; a
 * duplicate or out-of-turn marker is instead removed (return 1) or, for comments, given a new
 * sequence number. normalize drops unpaired or misplaced comment ranges, rewrites comment parent
 * links, and drops unpaired editable ranges, reporting each drop as a warning.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.ArrayList;

final class MarkupNormalizer {
   /**
    * Comment states keyed by comment id, created on first lookup.
    */
   private PrCache<TextSelectionRange> commentRanges = new PrCache<TextSelectionRange>();
   /**
    * Editable-range states in creation order; several may share a code once the earlier ones are
    * closed.
    */
   private ArrayList<DualHandle> editableRanges = new ArrayList<DualHandle>();
   private DocumentModel source;
   private PageContext visitor;
   private ShapeVisitor errorListener;

   MarkupNormalizer(DocumentModel document, PageContext context, ShapeVisitor listener) {
      this.source = document;
      this.visitor = context;
      this.source.resetSequence();
      this.errorListener = listener;
   }

   final void normalize() {
      this.fixCommentRanges();
      this.updateCommentParents();
      this.removeUnpairedEditableRanges();
   }

   /**
    * The first comment seen for a revision becomes the range's left border; a later one with the
    * same revision stays in the tree but gets a fresh sequence number. Always returns 0.
    */
   final int registerComment(Comment2 comment) {
      comment.layout();
      TextSelectionRange state = this.getCommentState(comment.getRevision());
      if (state.leftBorder != null) {
         comment.setSequence(this.source.nextSequence());
      } else {
         state.leftBorder = comment;
      }

      return 0;
   }

   /**
    * A BookmarkStart here serves as the range's start marker; a second one for the same comment id
    * is removed and 1 is returned.
    */
   final int registerCommentEnd(BookmarkStart end) {
      TextSelectionRange state = this.getCommentState(end.getCommentId());
      if (state.hasStartMarker()) {
         end.remove();
         return 1;
      } else {
         state.startMarker = end;
         return 0;
      }
   }

   /**
    * Accepted as the end marker only once a start marker exists and no end marker does, so it must
    * follow registerCommentEnd for that id; otherwise the node is removed.
    */
   final int registerCommentRangeStart(ParagraphNode start) {
      TextSelectionRange state = this.getCommentState(start.getCommentId());
      if (!state.hasEndMarker() && state.hasStartMarker()) {
         state.endMarker = start;
         return 0;
      } else {
         start.remove();
         return 1;
      }
   }

   /**
    * getEditableRange returns an open range with this code if one exists; a start met while that
    * range is open is removed, otherwise it opens the new range.
    */
   final int registerEditableRangeStart(FieldStart start) {
      DualHandle state = this.getEditableRange(start.getCode());
      if (state.hasPrimary()) {
         start.remove();
         return 1;
      } else {
         state.primary = start;
         return 0;
      }
   }

   /**
    * Closes the first open range with this code; with none open, the lookup creates an empty state
    * and the end is removed.
    */
   final int registerEditableRangeEnd(FieldEnd end) {
      DualHandle state = this.getEditableRange(end.getCode());
      if (!state.hasSecondary() && state.hasPrimary()) {
         state.secondary = end;
         return 0;
      } else {
         end.remove();
         return 1;
      }
   }

   private void removeUnpairedEditableRanges() {
      for(DualHandle state : this.editableRanges) {
         if (state.hasPrimary() && !state.hasSecondary()) {
            this.reportWarning("EditableRangeStart without corresponding EditableRangeEnd was removed.");
            state.releaseHandles();
         }

         if (!state.hasPrimary() && state.hasSecondary()) {
            this.reportWarning("EditableRangeEnd without corresponding EditableRangeStart was removed.");
            state.releaseHandles();
         }

         // updateHandles runs for every state, including released ones and the empty states left
         // by dropped ends.
         state.updateHandles();
      }
   }

   private void fixCommentRanges() {
      for(TextSelectionRange state : this.commentRanges.values()) {
         if (state.hasStartMarker() && !state.hasEndMarker()) {
            this.reportWarning("CommentStart without corresponding CommentEnd was removed.");
            state.clearMarkers();
         }

         if (!state.hasStartMarker() && state.hasEndMarker()) {
            this.reportWarning("CommentEnd without corresponding CommentStart was removed.");
            state.clearMarkers();
         }

         if (state.leftBorder == null && state.hasStartMarker() && state.hasEndMarker()) {
            this.reportWarning("CommentRange without corresponding Comment was removed.");
            state.clearMarkers();
         }

         if (state.isEmptyBetween()) {
            this.reportWarning("Empty comment range was removed.");
            state.clearMarkers();
         } else if (state.leftBorder != null && state.hasStartMarker() && Node2.isBelow(state.leftBorder, state.startMarker)) {
            this.reportWarning("Comment range was removed because located below its Comment node.");
            state.clearMarkers();
         }

         // Only complete ranges that have a comment reach the visitor, and only when a visitor was
         // given.
         if (state.leftBorder != null && this.visitor != null && state.hasStartMarker() && state.hasEndMarker()) {
            this.visitor.markVisited(state.leftBorder);
         }

         state.applyIndex();
      }
   }

   private TextSelectionRange getCommentState(int id) {
      TextSelectionRange state;
      // A new id takes the next sequence number, so indices follow the order in which ids are
      // first seen.
      if ((state = this.commentRanges.get(id)) == null) {
         state = new TextSelectionRange();
         state.index = this.source.nextSequence();
         this.commentRanges.set(id, state);
      }

      return state;
   }

   private DualHandle getEditableRange(int code) {
      DualHandle state = null;

      for(DualHandle range : this.editableRanges) {
         if (range.hasPrimary() && range.primary.getCode() == code && !range.hasSecondary()) {
            state = range;
            break;
         }
      }

      if (state == null) {
         state = new DualHandle();
         state.handleId = this.source.nextSequence();
         ListUtil.add(this.editableRanges, state);
      }

      return state;
   }

   /**
    * Each comment's stored index is read as the id of a parent comment and replaced by that
    * parent's sequence index, or by -1 if unset or unknown; e.g. a stored 5, whose state has index
    * 12, becomes 12.
    */
   private void updateCommentParents() {
      PrCache.Cursor enumerator = this.commentRanges.cursor();

      while(enumerator.moveNext()) {
         TextSelectionRange state;
         if ((state = (TextSelectionRange)enumerator.current()).leftBorder != null) {
            int parentId = -1;
            if (state.leftBorder.getIndex() != -1) {
               int uid = state.leftBorder.getIndex();
               TextSelectionRange parentState;
               if ((parentState = this.commentRanges.get(uid)) != null) {
                  parentId = parentState.index;
               }
            }

            state.leftBorder.setIndex(parentId);
         }
      }
   }

   private void reportWarning(String message) {
      if (this.errorListener != null) {
         this.errorListener.visit(new WarningInfo(16777216, 0, message));
      }
   }
}
