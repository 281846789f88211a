/*
 * Keeps the ordered list of threaded comments for one Comment2; each ThreadedComment reaches that
 * Comment2 through owner for its cell and workbook. createComment makes an empty comment bound to
 * this collection, while addComment appends an existing one. Both return the new item's index,
 * which can be passed to getCommentAt.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.collections.ListUtils;

public class ThreadedCommentCollection extends ItemList6 {
   Comment2 owner;
   static String threadedNotice = "[Threaded comment]\n\nYour version of Excel allows you to read this threaded comment; however, any edits to it will get removed if the file is opened in a newer version of Excel.Learn more: https://go.microsoft.com/fwlink/?linkid=870924\n";

   ThreadedCommentCollection(Comment2 owner) {
      super();
      this.owner = owner;
   }

   public ThreadedComment getCommentAt(int index) {
      // The cast relies on items holding only ThreadedComment objects, which both add methods keep
      // true.
      return (ThreadedComment)this.items.get(index);
   }

   int addComment(ThreadedComment comment) {
      ListUtils.add(this.items, comment);
      return this.items.size() - 1;
   }

   int createComment() {
      ThreadedComment comment = new ThreadedComment(this);
      ListUtils.add(this.items, comment);
      return this.items.size() - 1;
   }

   @Override
   public Object get(int index) {
      return this.getCommentAt(index);
   }
}
