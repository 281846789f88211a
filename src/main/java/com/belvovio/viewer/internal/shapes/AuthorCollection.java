/*
 * Holds a workbook's comment authors as an ordered list and finds them by id or provider id with
 * linear scans that return the first match. getDefaultAuthor picks the first entry as the default
 * and caches it in defaultAuthor. If the list is empty at that point, it first adds a built-in
 * author. ThreadedComment uses this collection to resolve and add authors.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.collections.ListUtils;

public class AuthorCollection extends ItemList6 {
   CommentAuthor defaultAuthor;

   CommentAuthor getDefaultAuthor() {
      if (this.getCachedDefaultAuthor() == null) {
         if (this.getCount() == 0) {
            // An empty collection gets one built-in author here, so index 0 below always exists.
            this.addAuthor("Aspose.Cells", "S::author@mail.example::00000000-0000-0000-0000-000000000000", "AD");
         }

         // The first entry becomes the default, whether it is the built-in author or one added
         // earlier; once cached it is not picked again.
         this.defaultAuthor = this.getAuthorAt(0);
      }

      return this.defaultAuthor;
   }

   public CommentAuthor getCachedDefaultAuthor() {
      return this.defaultAuthor;
   }

   public CommentAuthor getAuthorAt(int index) {
      // The cast relies on items holding only CommentAuthor objects, which addAuthor and
      // addAuthorEntry keep true.
      return (CommentAuthor)this.items.get(index);
   }

   public CommentAuthor findAuthorById(String id) {
      // Compares with StringUtils.areEqual and returns the first match; returns null when none
      // matches, including on an empty list.
      for(int i = 0; i < this.getCount(); ++i) {
         if (StringUtils.areEqual(this.getAuthorAt(i).id, id)) {
            return this.getAuthorAt(i);
         }
      }

      return null;
   }

   CommentAuthor findAuthorByProviderId(String providerId) {
      // Same scan as findAuthorById, but on providerId, which is the value ThreadedComment stores
      // as its authorName.
      for(int i = 0; i < this.getCount(); ++i) {
         if (StringUtils.areEqual(this.getAuthorAt(i).providerId, providerId)) {
            return this.getAuthorAt(i);
         }
      }

      return null;
   }

   public int addAuthor(String id, String providerName, String providerType) {
      CommentAuthor author = new CommentAuthor(id, providerName, providerType);
      ListUtils.add(this.items, author);
      // Returns the new author's position, which ThreadedComment.copyFrom passes straight to
      // getAuthorAt.
      return this.items.size() - 1;
   }

   void addAuthorEntry(CommentAuthor author) {
      ListUtils.add(this.items, author);
   }

   @Override
   public Object get(int index) {
      return this.getAuthorAt(index);
   }
}
