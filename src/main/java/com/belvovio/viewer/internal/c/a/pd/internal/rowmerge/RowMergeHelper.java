/*
 * Collapses consecutive layout sections when a section's first table continues the last table of
 * the section above. mergeLayouts walks the layouts in order and passes over those that
 * canJoinSection accepts. For each other section it calls canAbsorbPrevious, which tests the two
 * tables and merges them on success. A section whose single table was absorbed is folded into the
 * section above by moveRowContents, and each visited section then gets its header spacing and
 * table margins recomputed against its page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rowmerge;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.RowOrder;

public class RowMergeHelper extends BaseProcessor
{
   public RowMergeHelper(EmptyOptions options)
   {
   }

   protected static void initialize(RowMergeHelper ins)
   {
   }

   public RowMergeHelper()
   {
      initialize(this);
   }

   /**
    * Appends lastSection's lower and upper index items to targetSection's index in their existing
    * order, then removes lastSection's page from doc.pages and lastSection from the layout list,
    * so the caller's list shrinks by one.
    */
   public static void moveRowContents(StyleSheet doc, Layout2 targetSection, Layout2 lastSection)
   {
      {
         int i = 0;
         ObjectList lowerItems = lastSection.index.getLowerItems();
         while (i < lowerItems.size)
         {
            Object item = lowerItems.get(i);
            ++i;
            targetSection.index.getLowerItems().add(item);
         }

      }

      {
         int j = 0;
         ObjectList upperItems = lastSection.index.getUpperItems();
         while (j < upperItems.size)
         {
            Object item = upperItems.get(j);
            ++j;
            targetSection.index.getUpperItems().add(item);
         }

      }

      doc.pages.remove(lastSection.getPage());
      doc.getLayouts().remove(lastSection);
   }

   /**
    * Returns true when lastSection holds no tables, or when the section above exists and holds
    * none; true makes mergeLayouts pass the section by.
    */
   public static boolean canJoinSection(Layout2 sectionAbove, Layout2 lastSection)
   {
      if (lastSection.tables.size != 0)
         if (sectionAbove != null)
            return sectionAbove.tables.size == 0;
         else
            return false;

      return true;
   }

   public static void mergeLayouts(StyleSheet doc)
   {
      // sectionAbove only advances on sections that reach the else branch, so sections passed over
      // never become the merge target.
      Layout2 sectionAbove = null;
      Layout2 lastSection = null;
      int i = 0;
      while (i < doc.getLayouts().size)
      {
         lastSection = (Layout2)doc.getLayouts().get(i);
         if (canJoinSection(sectionAbove, lastSection))
            ++i;
         else
         {
            if (i != 0 && canAbsorbPrevious(sectionAbove, lastSection))
            {
               sectionAbove.getPage().addPageBreak = false;
               // Stepping i back makes i index sectionAbove again, so the page fetched next and
               // the following ++i match the shortened list. Example: with layouts [A, B] where B
               // holds one table, folding leaves [A], i goes from 1 to 0, page 0 is adjusted, and
               // i becomes 1, which ends the loop.
               if (lastSection.tables.size == 1)
               {
                  // the last section is folded into the one above and removed from the list
                  moveRowContents(doc, sectionAbove, lastSection);
                  lastSection = sectionAbove;
                  --i;
               }

            }

            RowMergeHelper.adjustFirstCellOffset(doc.pages.get(i), lastSection);
            {
               int j = 0;
               ObjectList sectionTables = lastSection.tables;
               while (j < sectionTables.size)
               {
                  TableBlock table = (TableBlock)sectionTables.get(j);
                  ++j;
                  // Makes each table's margin relative to its page: a table at left 120 on a page
                  // with left offset 72 gets marginLeft 48.
                  table.marginLeft = table.left - lastSection.getPage().getLeftOffset();
               }

            }

            sectionAbove = lastSection;
            ++i;
         }

      }

   }

   /**
    * Not a pure check: on success the first table is merged into the table above. A trailing
    * section mark is skipped; with no table before it, false is returned.
    */
   public static boolean canAbsorbPrevious(Layout2 sectionAbove, Layout2 lastSection)
   {
      TableBlock aboveTable = sectionAbove.getLastTable();
      if (aboveTable.isSectionMark())
      {
         if (sectionAbove.tables.size < 2)
            return false;
         aboveTable = sectionAbove.tables.get(sectionAbove.tables.size - 2);
      }

      TableBlock table1 = lastSection.getFirstTable();
      if (canMergeContainers(aboveTable, table1))
      {
         table1.mergeTo(aboveTable);
         return true;
      }
      else
         return false;

   }

   /**
    * True when the previous table's bottom (its borderBottom value if it breaks before) exceeds
    * DEFAULT_MARGIN plus twice the first row's absolute height plus 1; a first row 10 high gives
    * DEFAULT_MARGIN + 21.
    */
   public static boolean isBelowRow(TableBlock previous, TableBlock table)
   {
      return SectionInfo.DEFAULT_MARGIN + table.getFirstRow().getAbsoluteHeight() * 2.0 + 1.0 < (previous.isBreakBefore() ? previous.borderBottom.value : previous.bottom);
   }

   public static boolean isEmptyContainer(TableBlock table)
   {
      if (table != null)
         return table.rows.size == 0;
      else
         return true;
   }

   public static boolean canMergeContainers(TableBlock previous, TableBlock table)
   {
      if (!isEmptyContainer(previous) && !isEmptyContainer(table))
      {
         if (isBelowRow(previous, table))
            return false;

         if (TextLine.compareRows(previous.getLastRow(), table.getFirstRow()) == RowOrder.True)
            return true;

         if (TextLine.areAligned(previous.getLastRow(), table.getFirstRow()))
            return true;

         return false;
      }
      else
         return false;

   }

   /**
    * Only a visible header block is touched; its first paragraph's spacingBefore becomes the room
    * below it on the page, so height 800, top 100 and bottom margin 50 give 650.
    */
   public static void adjustFirstCellOffset(Page2 sectionAbove, Layout2 lastSection)
   {
      if (lastSection.getHeaderBlock() != null && lastSection.getHeaderBlock().visible)
      {
         Paragraph firstPar = lastSection.getHeaderBlock().getBody().elements.get(0);
         if (firstPar != null)
            firstPar.spacingBefore = sectionAbove.height - firstPar.top - sectionAbove.getBottomMargin();

      }

   }

}
