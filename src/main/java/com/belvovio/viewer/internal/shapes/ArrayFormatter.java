/*
 * Writes a two-level list of values into the caller's StringBuilder as brace-enclosed text, ending
 * rows after maxItems and values within a row after maxValues with "...". The code relies on this
 * order: addValue first, then each row started by addPair (followed by addObject, addTriple or
 * setPair for its values) or written whole by removePair or setTriple, and build last. Each value
 * is followed by outerSeparator. The next row start turns that trailing character into
 * innerSeparator, and build turns the final one into the closing brace.
 */
package com.belvovio.viewer.internal.shapes;

class ArrayFormatter implements ValueSink {
   private final ArrayOperand valueWriter;
   private final FormulaStringBuilder formatSettings;
   private final char innerSeparator;
   private final char outerSeparator;
   private final StringBuilder output;
   private final int maxItems;
   private final int maxValues;
   /**
    * repeatText caches one formatted default value with its trailing separator, and sectionText a
    * whole default row ending in innerSeparator. Both live as long as the formatter, so
    * sectionText keeps the columnCount of the call that built it.
    */
   private String repeatText;
   private String sectionText;
   /**
    * itemCount counts rows since addValue and valueCount counts values in the current row; the
    * first call past a limit writes "..." and later calls at that level do nothing.
    */
   private int itemCount = 0;
   private int valueCount = 0;

   public ArrayFormatter(ArrayOperand valueWriter, FormulaStringBuilder formatSettings, StringBuilder output, int maxItems, int maxValues) {
      this.valueWriter = valueWriter;
      this.formatSettings = formatSettings;
      this.output = output;
      if(formatSettings == null) {
         this.innerSeparator = 59;
         this.outerSeparator = 44;
      } else {
         this.innerSeparator = formatSettings.rowSeparator;
         this.outerSeparator = formatSettings.columnSeparator;
      }

      this.maxItems = maxItems;
      this.maxValues = maxValues;
   }

   @Override
   public void addValue(int rowCount) {
      this.itemCount = 0;
      this.output.append('{');
   }

   @Override
   public void addPair(int row, int columnCount) {
      if(this.itemCount <= this.maxItems) {
         // A row that ended normally still ends with outerSeparator, which becomes innerSeparator;
         // a cut row ends with "...", so a separator is appended instead.
         if(this.valueCount > 0) {
            if(this.valueCount > this.maxValues) {
               this.output.append(this.outerSeparator);
            } else {
               this.output.setCharAt(this.output.length() - 1, this.innerSeparator);
            }

            this.valueCount = 0;
         }

         ++this.itemCount;
         if(this.itemCount > this.maxItems) {
            this.output.append("...");
         }
      }
   }

   @Override
   public void addObject(int column, Brush2 value) {
      if(this.valueCount <= this.maxValues) {
         ++this.valueCount;
         if(this.valueCount > this.maxValues) {
            this.output.append("...");
         } else {
            value.appendTo(this.output, this.formatSettings);
            this.output.append(this.outerSeparator);
         }
      }
   }

   @Override
   public void addTriple(int column, int valueRow, int valueColumn) {
      if(this.valueCount <= this.maxValues) {
         ++this.valueCount;
         if(this.valueCount > this.maxValues) {
            this.output.append("...");
         } else {
            this.valueWriter.appendValue(valueRow, valueColumn, this.output, this.formatSettings);
            this.output.append(this.outerSeparator);
         }
      }
   }

   @Override
   public void setPair(int start, int end) {
      if(this.valueCount <= this.maxValues) {
         ++this.valueCount;
         if(this.valueCount > this.maxValues) {
            this.output.append("...");
         } else {
            int offset;
            // The default value's text is formatted once and then appended for each repeated cell.
            if(this.repeatText == null) {
               offset = this.output.length();
               this.valueWriter.getDefaultValue().appendTo(this.output, this.formatSettings);
               this.output.append(this.outerSeparator);
               this.repeatText = this.output.substring(offset, offset + (this.output.length() - offset));
               // The cell at start is written; if more cells remain, the next one is counted
               // before the bulk copy below.
               if(++start >= end) {
                  return;
               }

               ++this.valueCount;
               if(this.valueCount > this.maxValues) {
                  this.output.append("...");
                  return;
               }
            }

            // offset is where the budget runs out: maxValues 5, valueCount 1 and start 0 give
            // offset 4, so cells 0 to 3 are copied, followed by "..." when end is above 4.
            offset = start - this.valueCount + this.maxValues;
            int index;
            if(offset < end) {
               for(index = start; index < offset; ++index) {
                  this.output.append(this.repeatText);
               }

               // Pushing valueCount past the limit turns later value calls in this row into
               // no-ops.
               this.valueCount = this.maxValues + 1;
               this.output.append("...");
            } else {
               this.valueCount += end - start;

               for(index = start; index < end; ++index) {
                  this.output.append(this.repeatText);
               }
            }

         }
      }
   }

   @Override
   public void removePair(int row, int columnCount) {
      if(this.itemCount <= this.maxItems) {
         if(this.valueCount > 0) {
            if(this.valueCount > this.maxValues) {
               this.output.append(this.outerSeparator);
            } else {
               this.output.setCharAt(this.output.length() - 1, this.innerSeparator);
            }

            this.valueCount = 0;
         }

         ++this.itemCount;
         if(this.itemCount > this.maxItems) {
            this.output.append("...");
         } else {
            int offset;
            // A row of default values is formatted once and then reused for repeated rows.
            if(this.sectionText == null) {
               offset = this.output.length();
               // setPair leaves each default cell followed by outerSeparator; replacing the last
               // one lets cached row copies be joined with no extra separator.
               this.setPair(0, columnCount);
               this.output.setCharAt(this.output.length() - 1, this.innerSeparator);
               this.sectionText = this.output.substring(offset, offset + (this.output.length() - offset));
            } else {
               this.output.append(this.sectionText);
            }

         }
      }
   }

   @Override
   public void setTriple(int start, int end, int columnCount) {
      if(start < end && this.itemCount <= this.maxItems) {
         this.removePair(start, columnCount);
         if(this.itemCount > this.maxItems) {
            return;
         }

         ++start;
         if(start >= end) {
            return;
         }

         ++this.itemCount;
         if(this.itemCount > this.maxItems) {
            this.output.append("...");
            return;
         }

         // limit works like setPair's offset: maxItems 3, itemCount 2 and start 1 give limit 2, so
         // one cached row is copied and then "..." when end exceeds 2.
         int limit = start - this.itemCount + this.maxItems;
         int index;
         if(limit < end) {
            for(index = start; index < limit; ++index) {
               this.output.append(this.sectionText);
            }

            this.output.append("...");
         } else {
            for(index = start; index < end; ++index) {
               this.output.append(this.sectionText);
            }
         }
      }

   }

   @Override
   public Object build() {
      // The last character is the final trailing separator and becomes the closing brace; the text
      // stays in the caller's StringBuilder and null is returned.
      this.output.setCharAt(this.output.length() - 1, '}');
      return null;
   }
}
