/*
 * Holds the entries for one column of a workbook and turns them into display text and back. Each
 * entry is a Bounds whose first point indexes an item in the column chosen by getIndex(), and the
 * formatting methods and findOrAddIndex all read workbook.columns with that same index.
 * findOrAddIndex maps a typed name to an entry and appends a new entry the first time an item is
 * named. getFormattedValue renders an entry as Value or Table[Value]. A null item value shows as
 * the blank text loaded from the workbook's pivot settings.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ArrayFiller;
import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;

import java.util.ArrayList;

class CellData3 {
   int getIndex() {
      return this.index;
   }

   void setIndex(int value) {
      this.index = value;
   }

   String value;
   private String label;
   byte[] data;
   String text;
   int order = -1;
   CellFormat3 formatting;
   ObjectList entries;
   BaseImage workbook;
   /**
    * The constructor overwrites this literal with the blank text from the workbook's settings.
    */
   private String blankText = "(blank)";
   private int index;

   /**
    * Copies into an existing object. The byte array and formatting are duplicated, and each Bounds
    * is copied and appended after any entries this object already holds. Workbook, text and
    * blankText keep this object's own values.
    */
   void copyFrom(CellData3 cell) {
      setIndex(cell.getIndex());
      this.value = cell.value;
      this.label = cell.label;
      if (cell.data != null) {
         this.data = (byte[])ArrayFiller.copy(cell.data);
      }

      if (cell.entries != null) {
         int count = cell.entries.getCount();

         for(int i = 0; i < count; ++i) {
            Bounds entry = new Bounds();
            entry.copyFrom(cell.entries.getEntry(i));
            this.entries.add(entry);
         }
      }

      this.order = cell.order;
      // When the source has no formatting, this object keeps its own formatting instead of being
      // set to null.
      if (cell.formatting != null) {
         this.formatting = new CellFormat3((CellFormat3)null);
         this.formatting.copyFrom(cell.formatting);
      }
   }

   /**
    * Resolves the entry's first point to an item of this column. Mode 1 adds the column name as a
    * prefix, so a column Region with item North gives Region[North]. Either part is wrapped in
    * single quotes when NameQuoting asks for it.
    */
   String getFormattedValue(int index, int mode) {
      TableColumn column = (TableColumn)this.workbook.columns.get(this.getIndex());
      Bounds entry = (Bounds)this.entries.getEntry(index);
      // The mask reads the point index as unsigned 16 bits, so a stored -1 would select item
      // 65535.
      CopyState cell = (CopyState)column.items.get(entry.ensurePoints().getPoint(0).index & '\uffff');
      String cellValue;
      if (cell.value == null) {
         cellValue = this.blankText;
      } else {
         cellValue = StringBuilderUtils.toText(cell.value);
      }

      if (NameQuoting.needsQuotes(cellValue)) {
         cellValue = '\'' + cellValue + '\'';
      }

      if (mode == 1) {
         String tableName = column.name;
         if (NameQuoting.needsQuotes(tableName)) {
            tableName = '\'' + tableName + '\'';
         }

         return tableName + "[" + cellValue + "]";
      } else {
         return cellValue;
      }
   }

   /**
    * Writes the same text as getFormattedValue straight into builder, but quoting follows
    * QuotingRules instead of NameQuoting, so the two results can differ.
    */
   void appendFormattedValue(StringBuilder builder, int index, boolean includeBrackets) {
      TableColumn column = (TableColumn)this.workbook.columns.get(this.getIndex());
      Bounds entry = (Bounds)this.entries.getEntry(index);
      CopyState cell = (CopyState)column.items.get(entry.ensurePoints().getPoint(0).index & '\uffff');
      if (includeBrackets) {
         String tableName = column.name;
         if (QuotingRules.needsQuotes(tableName)) {
            builder.append('\'');
            builder.append(tableName);
            builder.append('\'');
         } else {
            builder.append(tableName);
         }

         builder.append('[');
      }

      String cellValue;
      if (cell.value == null) {
         cellValue = this.blankText;
      } else {
         cellValue = StringBuilderUtils.toText(cell.value);
      }

      if (QuotingRules.needsQuotes(cellValue)) {
         builder.append('\'');
         builder.append(cellValue);
         builder.append('\'');
      } else {
         builder.append(cellValue);
      }

      if (includeBrackets) {
         builder.append(']');
      }

   }

   /**
    * Matching ignores case. "Region[North]" becomes "REGION[NORTH]", the text between the last '['
    * and the closing bracket leaves "NORTH", and a leading quote removes the first and last
    * characters. The input must not be empty, since charAt throws on an empty string. Returns -1
    * when the column is missing or no item matches.
    */
   int findOrAddIndex(String value) {
      value = value.toUpperCase();
      int startIndex;
      if (value.charAt(value.length() - 1) == ']') {
         startIndex = value.lastIndexOf(91);
         if (startIndex != -1) {
            // The end index works out to length-1, which drops the final ']'.
            value = value.substring(startIndex + 1, startIndex + 1 + (value.length() - 2 - startIndex));
         }
      }

      if (value.charAt(0) == '\'') {
         value = value.substring(1, 1 + (value.length() - 2));
      }

      BaseImage workbook = this.workbook;
      ObjectList entries = this.entries;
      int index = -1;
      TableColumn column = (TableColumn)workbook.columns.get(this.getIndex());
      if (column != null) {
         ArrayList itemList = column.items;

         for(int i = 0; i < itemList.size(); ++i) {
            // A null item is compared against the blank text, so typing the blank label selects
            // the item whose value is null.
            String cellValue = ((CopyState)itemList.get(i)).value != null ? StringBuilderUtils.toText(((CopyState)itemList.get(i)).value).toUpperCase() : this.blankText.toUpperCase();
            if (cellValue.equals(value)) {
               // Reuses the first entry that has any point on item i.
               for(int entryIndex = 0; entryIndex < entries.getCount(); ++entryIndex) {
                  Bounds entry = (Bounds)entries.getEntry(entryIndex);

                  for(int pointIndex = 0; pointIndex < entry.ensurePoints().getCount(); ++pointIndex) {
                     if ((entry.ensurePoints().getPoint(pointIndex).index & '\uffff') == i) {
                        index = entryIndex;
                        break;
                     }
                  }

                  if (index != -1) {
                     break;
                  }
               }

               // The first reference to an item appends a one-point entry and returns its
               // position, so a second call with the same name finds that entry and adds nothing.
               if (index == -1) {
                  index = entries.getCount();
                  entries.add(new Bounds(this.getIndex(), i));
               }

               startIndex = index;
               return startIndex;
            }
         }
      }

      return index;
   }

   void setLabel(String value) {
      this.label = value;
   }

   String getLabel() {
      return this.label;
   }

   CellData3(BaseImage workbook) {
      this.workbook = workbook;
      this.formatting = new CellFormat3((CellFormat3)null);
      this.entries = new ObjectList();
      SheetHeader entry = new SheetHeader();
      this.formatting.headers.add((SheetHeader)entry);
      // getIndex() is still 0 during construction, so the header id is always 1024 here, whatever
      // index is set later.
      entry.id = 1024 | this.getIndex();
      entry.setType(1);
      this.blankText = this.getCultureName();
   }

   private String getCultureName() {
      // workbook.owner.context must already be set, because this chain is read during
      // construction.
      return this.workbook.owner.context.getSettings().getGlobalization().getPivotSettings().getBlankText();
   }
}
