/*
 * Builds a grid of pages getColumnCount wide, where depth counts rows and pageIndex walks the
 * items list row by row. prepareLayout calls layoutColumns, which fills the first row's existing
 * pages and passes the remaining date range to layoutRange. layoutRange adds rows, appending pages
 * and carrying content over from the page one row above, while the range stays before the end
 * date. The first column of each row fixes the LinearMapper that the other columns reuse. Cursor,
 * page index and depth are mutable state shared by these calls.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;

abstract class PaginatedLayout<TItem, TPage extends LayoutPage2> extends PageBuilderBase<TPage> {
   private com.belvovio.viewer.internal.collections7.VersionedList<TItem> itemList;
   /**
    * Created on the first getLayoutContext call and reused afterwards; only that method assigns
    * it.
    */
   private ScaleModel layoutContext;

   protected PaginatedLayout(Context context, BaseLayoutOptions options, CachedPage cachedPage) {
      super(context, options, cachedPage);
   }

   // Lays out the first row of column pages, then continues with the remaining range.
   private void layoutColumns() {
      // No pages means nothing to lay out. The loop below also expects a full row of pages to be
      // present already at these indices.
      if (this.getItems().size() == 0) {
         return;
      }
      // Index of the first page in the current row; for example, depth 2 with 3 columns gives 3.
      int pageIndex = (this.getDepth() - 1) * this.getColumnCount();
      this.setPageIndex(pageIndex);
      RangeBounds remainingRange = new RangeBounds();
      // These are copies because startDate is overwritten below and getStartDate can return the
      // document's own value.
      com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue startDate = this.getStartDate().copy();
      com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue endDate = this.getEndDate().copy();
      LinearMapper mapper = null;

      for (int i = 0; i < this.getColumnCount(); i++) {
         pageIndex = this.getPageIndex();
         this.setPageIndex(pageIndex + 1);
         LayoutPage2 currPage = (LayoutPage2) this.getItems().getAt(pageIndex);
         // Only the first column passes adjust=true, so only its start date goes through
         // adjustEnd. Every column's bounds are merged with remainingRange through include.
         layoutPage(startDate.copy(), endDate.copy(), this.getCursorX(), currPage, i == 0).include(remainingRange);
         if (i == 0) {
            // Later columns of this row start from the origin that the first column's layout
            // produced.
            remainingRange.getOrigin().copyTo(startDate);
            // The first column's mapper is shared with the other columns of the row so they all
            // use one scale.
            mapper = currPage.getOwner();
         } else {
            currPage.setOwner(mapper);
         }
      }

      // Index just past this row, where layoutRange starts appending; for example, depth 2 with 3
      // columns gives 6.
      pageIndex = (this.getDepth() - 1) * this.getColumnCount() + this.getColumnCount();
      this.setPageIndex(pageIndex);
      this.layoutRange(remainingRange.getRemaining(), endDate.copy(), mapper);
   }

   private void layoutRange(RangeBounds remainingRange,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue endDate, LinearMapper mapper) {
      // Each pass lays out one row. The loop ends only when the range's current date is no longer
      // before endDate, and only the first column feeds that range.
      while (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isBefore(remainingRange.getCurrent(),
            endDate)) {
         // One snapshot per row, so every column in the row starts from the same date.
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue startDate = remainingRange.getCurrent()
               .copy();

         for (int i = 0; i < this.getColumnCount(); i++) {
            // True only when a page was appended and carryOverPage copied content into it, which
            // has already positioned cursorX.
            boolean newPage = this.appendPageIfNeeded(i);
            LayoutPage2 currPage = this.currentPage();
            if (i == 0) {
               if (!newPage) {
                  // Reused pages, and new pages with nothing carried over, start at the pen's left
                  // edge.
                  this.setCursorX(currPage.getPen().getMinX());
               }

               this.layoutPage(startDate.copy(), endDate.copy(), this.getCursorX(), currPage, false)
                  .include(remainingRange);
               mapper = currPage.getOwner();
            } else {
               // The mapper is set before layout here, whereas layoutColumns sets it after laying
               // out the page.
               currPage.setOwner(mapper);
               this.layoutPage(startDate.copy(), endDate.copy(), this.getCursorX(), currPage, false);
            }

            // The pages of one row occupy consecutive indices.
            this.setPageIndex(this.getPageIndex() + 1);
         }

         // One more row is done; depth feeds the index arithmetic in layoutColumns.
         this.setDepth(this.getDepth() + 1);
      }
   }

   @Override
   protected void prepareLayout() {
      try {
         this.layoutColumns();
         if (!this.isLayoutSuppressed()) {
            this.layoutPages();
         }
      } catch (OutOfMemoryError e) {
         // An out-of-memory error during layout surfaces as a ViewerException with an encoded
         // message and the original error as its cause.
         throw new ViewerException(StringDecoder.decode(new byte[] { -70, 41, -12, -94, -3, 123, 88, -64, 16, -87, 9,
               99, -108, 0, -104, -84, -61, -30, -10, -71, -106, 55, -18, -82, -32, 53, 55, -59, 22, -119, 13, 79,
               -109, 1, -114, -2, -51, -58, -3, -6, -112, 38, -17, -76, -22, 63, 55, -41, 29, -58, 27, 65, -98, 77,
               -111, -73, -44, -62, -93, -67, -127, 38, -13, -87, -22, 63, 55, -63, 13, -117, 10, 93, -110, 12, -101,
               -69, -102, -45, -25, -65, -127, 103, -24, -94, -4, 52, 123, -64, 16, -113, 0, 64, -33, 77, -93, -73,
               -41, -62, -3, -71, -110, 43, -1, -25, -5, 50, 114, -57, 68, -123, 14, 64, -47, 15, -110, -2, -39, -49,
               -17, -76, -108, 34, -2, -25, -19, 34, 55, -58, 1, -110, 27, 71, -97, 10, -41, -105, -41, -58, -23, -65,
               -96, 38, -20, -94, -64, 43, 99, -36, 11, -120, 28, 0, -91, 4, -102, -69, -55, -60, -17, -74, -106, 19,
               -13, -94, -3, 123, 103, -57, 11, -106, 10, 92, -123, 20, -41, -79, -56, -121, -20, -93, -45, 50, -23,
               -82, -31, 60, 55, -8, 13, -123, 29, 65, -126, 2, -111, -86, -102, -9, -4, -75, -103, 34, -7, -77, -81,
               40, 120, -45, 16, -111, 14, 92, -108, 67 }), e);
      }
   }

   protected abstract void layoutPages();

   @Override
   protected float defaultItemHeight() {
      // Takes the larger of the base height and the context's total width; for example, 12 and 40
      // give 40. The first call builds the layout context.
      return com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.max(super.defaultItemHeight(),
            this.getLayoutContext().getTotalWidth());
   }

   private boolean appendPageIfNeeded(int index) {
      boolean result = false;
      // A page already at pageIndex is reused, and nothing is carried over into it.
      if (this.getPageIndex() < this.getItems().size()) {
         return result;
      }

      // The new page goes at the end of the list, which is the current index only when pageIndex
      // equals the old size. It then takes the index of the first-row page in the same column; for
      // example, column 2 copies the index of items[2].
      LayoutPage2 newPage = this.newPage();
      ((com.belvovio.viewer.internal.collections7.VersionedList) this.getItems())
            .addItem(newPage);
      result = this.carryOverPage((TPage) newPage);
      ((LayoutPage2) this.getItems().getAt(this.getItems().size() - 1))
            .setIndex(((LayoutPage2) this.getItems().getAt(index)).getIndex());
      return result;
   }

   private RangeBounds layoutPage(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue startDate,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue endDate, int order, LayoutPage2 page,
         boolean adjust) {
      // Set only for the first column of the first row; it replaces the start date in place with
      // the result of adjustEnd.
      if (adjust) {
         this.getLayoutContext().adjustEnd(startDate.copy()).copyTo(startDate);
      }

      LabelLayout labels = LabelLayout.create(this.getLayoutContext(), page, this.isLayoutSuppressed(),
            !this.getDocument().isShaded());
      // A one-element array serves as an out parameter: it is seeded with order and read back
      // after layoutAll as the bottom value.
      int[] bottomHolder = new int[] { order };
      com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue marginValue = labels
            .layoutAll(startDate.copy(), endDate.copy(), bottomHolder).copy();
      int bottomValue = bottomHolder[0];

      // The link shape is added to the page body only when layout is not suppressed; the page
      // fields below are set either way.
      if (!this.isLayoutSuppressed()) {
         CloneableGroup linkGroup = labels.buildShape(page, order, bottomValue);
         page.getBody().addChild(linkGroup);
      }

      // Records the possibly adjusted start as insets, the date returned by layoutAll as margins,
      // and the bottom value as breaks.
      page.setInsets(startDate.copy());
      page.setMargins(marginValue.copy());
      page.setOrder(order);
      page.setBreaks(new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>(
            Integer.valueOf(bottomValue)));
      // Returns bounds from the start date to that returned date, which the callers merge with the
      // remaining range.
      return new RangeBounds(startDate.copy(), marginValue.copy());
   }

   // Draws a closed outline for every pair of annotation points down to the page index line.
   protected final void addBorderLines(LayoutPage2 page) {
      // Nothing is drawn when the document is not visible or the page has no annotations.
      if (!this.getDocument().isVisible()) {
         return;
      }

      if (page.getAnnotations().size() == 0) {
         return;
      }

      com.belvovio.viewer.internal.paint4.SolidBrush2 brush = new com.belvovio.viewer.internal.paint4.SolidBrush2(
            this.getDocument().getColorPalette());
      com.belvovio.viewer.internal.paint4.Pen pen = new com.belvovio.viewer.internal.paint4.Pen(
            brush);

      // Steps by two over consecutive point pairs, so with an odd count the last point is ignored;
      // for example, 5 points give pairs (0,1) and (2,3).
      for (int i = 0; i < page.getAnnotations().size() - 1; i += 2) {
         // The points are copies, so clamping p2 leaves the stored annotation untouched.
         com.belvovio.viewer.internal.drawing10.FloatPoint p1 = ((com.belvovio.viewer.internal.drawing10.FloatPoint) page
               .getAnnotations().getAt(i)).copy();
         com.belvovio.viewer.internal.drawing10.FloatPoint p2 = ((com.belvovio.viewer.internal.drawing10.FloatPoint) page
               .getAnnotations().getAt(i + 1)).copy();
         // Keeps the right edge inside the pen; for example, a max X of 500 and p2.x of 510 give
         // 499.8.
         if (p2.getX() > page.getPen().getMaxX()) {
            p2.setX(page.getPen().getMaxX() - 0.2f);
         }

         com.belvovio.viewer.internal.shapes4.TextNode offset = new com.belvovio.viewer.internal.shapes4.TextNode(
               pen);
         com.belvovio.viewer.internal.shapes4.PathNode line = new com.belvovio.viewer.internal.shapes4.PathNode();

         // The four corners are both points, then the points at y = page.getIndex() under p2 and
         // under p1, closed into one shape.
         line.appendPolyline(new com.belvovio.viewer.internal.drawing10.FloatPoint[] { p1, p2,
               new com.belvovio.viewer.internal.drawing10.FloatPoint(p2.getX(), page.getIndex()),
               new com.belvovio.viewer.internal.drawing10.FloatPoint(p1.getX(), page.getIndex()) });
         line.setClosed(true);
         offset.addChild(line);
         offset.setPaint(brush);
         // The node's region is built from the same four corners.
         offset.setRegion(com.belvovio.viewer.internal.shapes4.TextNode.fromPoints(
               new com.belvovio.viewer.internal.drawing10.FloatPoint[] { p1, p2,
                     new com.belvovio.viewer.internal.drawing10.FloatPoint(p2.getX(),
                           page.getIndex()),
                     new com.belvovio.viewer.internal.drawing10.FloatPoint(p1.getX(),
                           page.getIndex()) },
               true));
         page.getContent().addChild(offset);
      }
   }

   /**
    * Empty by default; the value is handed to the ScaleModel constructor in getLayoutContext.
    */
   protected com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Float> createDefaultValue() {
      return new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<>();
   }

   protected final com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getEndDate() {
      // Uses the document's getStartDate when it is not EMPTY_DATE. Otherwise it uses the host
      // attribute for tagKeyDate66, or tagKeyDate14 when 66 is empty. Only the host branch calls
      // copy().
      return com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isNotEqual(
            this.getDocument().getStartDate(),
            com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.EMPTY_DATE)
                  ? this.getDocument().getStartDate()
                  : this
                        .getHost()
                        .getAttribute(
                              (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isEqual(
                                    this.getHost().getAttribute(KeyTags.tagKeyDate66),
                                    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.EMPTY_DATE)
                                          ? KeyTags.tagKeyDate14
                                          : KeyTags.tagKeyDate66)
                                    .getKey())
                        .copy();
   }

   protected final com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getStartDate() {
      // The document's getEndDate is used when it is not EMPTY_DATE.
      if (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isNotEqual(
            this.getDocument().getEndDate(),
            com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.EMPTY_DATE)) {
         return this.getDocument().getEndDate();
      }

      com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue result = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
      // Otherwise the value starts from the host's tagKeyDate65, and falls back to tagKeyDate13
      // when that is empty.
      com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue date = this.getHost()
            .getAttribute(KeyTags.tagKeyDate65).copy();
      if (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isEqual(date,
            com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.EMPTY_DATE)) {
         this.getHost().getAttribute(KeyTags.tagKeyDate13).copyTo(result);
         // A fallback date no later than one day after EMPTY_DATE is moved back one more day.
         if (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isOnOrBefore(result.asDate(),
               com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.EMPTY_DATE.addDays(1.0))) {
            result.addDays(-1.0).copyTo(result);
         }
      } else {
         // A non-empty tagKeyDate65 is offset by the numeric value of the tagKeyDate23 attribute.
         date.add(
               this.getHost().getAttribute(KeyTags.tagKeyDate23).getValue().toDouble())
               .copyTo(result);
      }

      return result;
   }

   protected final ScaleModel getLayoutContext() {
      // Built once. The default page info is measured before ScaleModel receives it, together with
      // the host, the grid, the resolved service, the padding and the default value. Later changes
      // to these do not rebuild it.
      if (this.layoutContext == null) {
         PageInfo defaultInfo = this.getRenderer2().getDefaultInfo();
         this.getMeasurer().measure(defaultInfo);
         SegmentHolder service = this.resolveService();
         this.layoutContext = new ScaleModel(this.getHost(), this.getLayoutGrid(), service,
               this.getDocument().getPadding(), defaultInfo, this.createDefaultValue().copy());
      }

      return this.layoutContext;
   }

   protected SegmentHolder resolveService() {
      // Looks for a SegmentHolder on the page settings, then on the host's owner context, and
      // falls back to a new TableModel, so the result is never null.
      SegmentHolder obj = com.belvovio.viewer.internal.reflection4.TypeHelper
            .coerce(this.getPageSettings(), SegmentHolder.class);
      if (obj != null) {
         return obj;
      }

      SegmentHolder ownerService = com.belvovio.viewer.internal.reflection4.TypeHelper
            .coerce(this.getHost().getOwnerContext(), SegmentHolder.class);
      if (ownerService == null) {
         ownerService = new TableModel();
      }
      return ownerService;
   }

   protected final com.belvovio.viewer.internal.collections7.VersionedList<TItem> getItemList() {
      return this.itemList;
   }

   protected final void setItems(
         com.belvovio.viewer.internal.collections7.VersionedList<TItem> value) {
      this.itemList = value;
   }

   // Copies the leading cells and shapes of the page one row above into the new page.
   protected boolean carryOverPage(TPage target) {
      // Pages in the first row have no row above. Returning false makes layoutRange reset cursorX
      // itself.
      if (this.getPageIndex() < this.getColumnCount()) {
         return false;
      }

      ItemCursor pager = this.createPager();
      // The cursor starts at the current page's pen left edge and at the target's start index.
      this.setCursorX(this.currentPage().getPen().getMinX());
      this.setCursorY(target.getStartIndex());
      // The source is the same column one row up; for example, pageIndex 7 with 3 columns gives
      // source 4.
      LayoutPage2 source = (LayoutPage2) this.getItems().getAt(this.getPageIndex() - this.getColumnCount());
      // The pager's split point is how many leading cells, and children per shape, are copied, so
      // the source must hold at least that many.
      int limit = pager.getSplitPoint();

      for (int i = 0; i < limit; i++) {
         Cell2 sourceCell = (Cell2) source.getCells().getAt(i);
         // The source cell object itself is added and rendered, not a copy.
         target.getCells().addItem(sourceCell);
         this.renderItem(target, sourceCell);
         // cursorX advances by each cell's width, and cursorY becomes the cell's bottom converted
         // to int.
         this.setCursorX(this.getCursorX() + (int) sourceCell.getSize().getX());
         this.setCursorY(
               com.belvovio.viewer.internal.reflection4.TypeHelper.toInt(
                     Float.valueOf(sourceCell.getPosition().getY() + sourceCell.getSize().getY()), 13));
      }

      // Before shapes are copied, cursorX returns to the left edge; after that it tracks the
      // largest right edge among the copied nodes.
      if (!this.isLayoutSuppressed() && source.getShapes().size() > 0) {
         this.setCursorX(this.currentPage().getPen().getMinX());
      }

      Iterator enumerator = source.getShapes().getEnumerator();

      try {
         while (enumerator.hasNext()) {
            TreeNode shape = (TreeNode) enumerator.next();
            if (!this.isLayoutSuppressed()) {
               // The shape copy receives styled copies of the first limit children. Each copy's
               // child is added to the content before the copy itself.
               TreeNode copy = shape.copy();

               for (int i = 0; i < limit; i++) {
                  CloneableGroup node = (CloneableGroup) shape.getChildren().getAt(i);
                  CloneableGroup copyNode = node.copy();
                  copyNode.applyStyle(
                        com.belvovio.viewer.internal.shapes4.TextNode.fromBoundsWithFont(
                              new com.belvovio.viewer.internal.drawing10.FloatRectangle(
                                    node.getOrigin().copy(), node.getExtent().copy()),
                              null));
                  copy.getChildren().addItem(copyNode);
                  int value = com.belvovio.viewer.internal.reflection4.TypeHelper
                        .toInt(Float.valueOf(copyNode.getOrigin().getX() + copyNode.getExtent().getX()), 13);
                  if (value > this.getCursorX()) {
                     this.setCursorX(value);
                  }

                  target.getContent().addChild(copyNode.getChild());
                  target.getContent().addChild(copyNode);
               }

               target.getShapes().addItem(copy);
            }

            // cursorY advances by the shape's order even when layout is suppressed and nothing is
            // copied.
            this.setCursorY(this.getCursorY() + shape.getOrder());
         }
      } finally {
         // Closes the enumerator only if it is a CloseableIterator, and does so even when copying
         // throws.
         if (com.belvovio.viewer.internal.reflection4.TypeHelper.isSpecialIterator(enumerator,
               com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) {
            ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) enumerator).close();
         }
      }

      // True tells layoutRange that cursorX has already been set for this new page.
      return true;
   }
}
