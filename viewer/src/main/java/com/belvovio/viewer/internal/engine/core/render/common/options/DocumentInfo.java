/*
 * Holds descriptive data for a document: page count and page range, title, author, subject,
 * creation date, width, height, dpi and a format value. Format starts as AUTO through its field
 * initialiser, and every other field starts null or 0. The Date is kept by reference, so changing
 * the passed object later also changes what getCreated returns.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.settings.FillMode;

import java.util.Date;

public class DocumentInfo {
   private int pageCount;
   /**
    * First and last page are separate ints. Nothing checks that firstPage is at most lastPage, or
    * that either one fits within pageCount.
    */
   private int firstPage;
   private int lastPage;
   private String title;
   private Date created;
   private String author;
   private String subject;
   /**
    * Width, height and dpi are stored independently; no size is derived from dpi here.
    */
   private int width;
   private int height;
   private int dpi;
   private FillMode format = FillMode.AUTO;

   public int getPageCount() {
      return this.pageCount;
   }

   public void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public int getFirstPage() {
      return this.firstPage;
   }

   public void setFirstPage(int firstPage) {
      this.firstPage = firstPage;
   }

   public int getLastPage() {
      return this.lastPage;
   }

   public void setLastPage(int lastPage) {
      this.lastPage = lastPage;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public Date getCreated() {
      return this.created;
   }

   public void setCreated(Date created) {
      this.created = created;
   }

   public String getAuthor() {
      return this.author;
   }

   public void setAuthor(String author) {
      this.author = author;
   }

   public String getSubject() {
      return this.subject;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public int getDpi() {
      return this.dpi;
   }

   public void setDpi(int dpi) {
      this.dpi = dpi;
   }

   public FillMode getFormat() {
      return this.format;
   }

   public void setFormat(FillMode format) {
      this.format = format;
   }
}
