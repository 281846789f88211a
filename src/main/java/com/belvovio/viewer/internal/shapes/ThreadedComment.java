/*
 * Represents one reply in a comment thread, tied to its collection, whose Comment2 owner supplies
 * the cell position and the path to the workbook. The author is stored as a provider id in
 * authorName and resolved through the workbook's AuthorCollection. copyFrom carries a reply into
 * another workbook. It remaps ids through idMap unless the context preserves them, and finds or
 * adds the matching author in the destination.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

public class ThreadedComment {
   ThreadedCommentCollection owner;
   String parentId;
   String authorId;
   String text;
   String authorName;
   CalendarDate dateTime;

   ThreadedComment(ThreadedCommentCollection owner) {
      super();
      this.owner = owner;
   }

   public int getRow() {
      // Row and column come from the Comment2 that owns the collection, so every reply in a thread
      // reports the same cell.
      return this.owner.owner.getRow();
   }

   public int getColumn() {
      return this.owner.owner.getColumn();
   }

   public CommentAuthor getAuthor() {
      AuthorCollection authors = this.owner.owner.comments.getOwner().worksheets.getCommentAuthors();
      CommentAuthor author = authors.findAuthorByProviderId(this.authorName);
      // A found author is returned as a copy with a new provider id. When none matches, the
      // collection's default author itself is returned, and it may be created on the spot.
      return author != null ? CommentAuthor.copyOf(author) : authors.getDefaultAuthor();
   }

   void copyFrom(ThreadedComment source, CopyContext context, HashMap idMap) {
      this.dateTime = source.dateTime;
      // When ids are not preserved, idMap translates old ids to new ones. A key missing from the
      // map gives null, and a null source parent leaves parentId unchanged.
      if (context.preservesIds()) {
         this.authorId = source.authorId;
         this.parentId = source.parentId;
      } else {
         this.authorId = (String)idMap.get(source.authorId);
         if (source.parentId != null) {
            this.parentId = (String)idMap.get(source.parentId);
         }
      }

      RenderContext2 sourceSheets = context.source.getSheets();
      RenderContext2 targetSheets = context.destination.getSheets();
      CommentAuthor sourceAuthor = sourceSheets.getCommentAuthors().findAuthorByProviderId(source.authorName);
      // The source author is matched in the destination by name and added there if absent. A
      // source author that cannot be found falls back to the destination's default author.
      if (sourceAuthor != null) {
         CommentAuthor targetAuthor = targetSheets.getCommentAuthors().findAuthorById(sourceAuthor.getName());
         if (targetAuthor != null) {
            this.authorName = targetAuthor.providerId;
         } else {
            int index = targetSheets.getCommentAuthors().addAuthor(sourceAuthor.getName(), sourceAuthor.getProviderName(), sourceAuthor.getProviderType());
            this.authorName = targetSheets.getCommentAuthors().getAuthorAt(index).providerId;
         }
      } else {
         this.authorName = targetSheets.getCommentAuthors().getDefaultAuthor().providerId;
      }

      this.text = source.text;
   }
}
