/*
 * Holds a formula cell that covers a rectangular range, either an array formula or a data table,
 * with its formula bytes in data and its range in cellRef. Copy, clone, move, insert and delete
 * methods keep that range in step with edits to the sheet. During calculation, layoutSelf reads
 * the formula and sizes its result; when the size matches the range, it assigns the value directly
 * for one cell or through renderNode otherwise. renderNode stores the result in the engine under a
 * key made from the evaluator's cell index and the anchor, then spreads it over every cell of the
 * range through TileVisitor. buildRegion joins neighbouring ranges with identical formula bytes
 * into one shared engine reference. The low two bits of flags hold a state: layoutSelf sets 2, and
 * resolveNode sets 1 while evaluating and 0 once it has a result.
 */
package com.belvovio.viewer.internal.shapes;

class TileCell extends CellRangeFilter {
   private byte[] data;
   /**
    * The low two bits are the calculation state read by getState and written by setState; the
    * other bits are left alone by setState and carried over whole by copyFlagsFrom, copyTo and
    * cloneValue.
    */
   private byte flags = 0;

   TileCell(int col, int row, CellArea area, byte[] data) {
      super(col, row, area);
      this.data = data;
   }

   byte[] getData() {
      return this.data;
   }

   void setData(byte[] data) {
      this.data = data;
   }

   void copyFlagsFrom(TileCell other) {
      this.flags = other.flags;
   }

   int getState() {
      // A stored 3 is reported as 0, so getState returns only 0, 1 or 2.
      int state = this.flags & 255 & 3;
      return state < 3 ? state : 0;
   }

   void setState(int state) {
      // The low two bits are cleared first so a new state replaces the old one; the state is then
      // ORed in without masking, so only values 0 to 3 stay inside those two bits, and the callers
      // here pass 0, 1 or 2.
      this.flags &= 252;
      this.flags = (byte)(this.flags & 255 | state);
   }

   @Override
   boolean isRangeBased() {
      return true;
   }

   @Override
   boolean isTableFormula() {
      // Table and array formula exclude each other: isDataTable decides which one this range is,
      // and needsArrayResult follows the array case whatever flag is passed.
      return this.isDataTable();
   }

   @Override
   boolean isArrayFormula() {
      return !this.isDataTable();
   }

   @Override
   boolean needsArrayResult(boolean flag) {
      return !this.isDataTable();
   }

   @Override
   boolean isShared(boolean flag) {
      return false;
   }

   @Override
   ArrayValue copyTo(int col, int row, RenderContext2 source, RenderContext2 target, CopyContext context) {
      boolean tracked = false;
      // Tracker fields are filled only for an array formula copied through a non-internal context
      // whose API is tracking, and the flagged mark is cleared again right after the formula bytes
      // have been transformed.
      if (this.isArrayFormula() && context != null && !context.isInternal() && context.api() != null && context.api().isTracking()) {
         tracked = true;
         FormulaTokenBase tracker = context.api().getTracker();
         tracker.row = this.col;
         tracker.column = this.row;
         tracker.value = this;
         tracker.flagged = true;
      }

      // The new range keeps its offset from the anchor: with the anchor at (2,3) over columns 2..4
      // and rows 3..5, copying to (10,20) gives columns 10..12 and rows 20..22.
      TileCell copy = new TileCell(col, row, CellArea.of(col + this.cellRef.startColumn - this.col, row + this.cellRef.startRow - this.row, col + this.cellRef.endColumn - this.col, row + this.cellRef.endRow - this.row), RecordRemapper.transform(this.data, -1, context));
      if (tracked) {
         context.api().getTracker().flagged = false;
      }

      copy.copyAttributesFrom(this);
      copy.setState((byte)0);
      copy.extraBytes = RecordRemapper.transform(this.extraBytes, -1, context);
      // The copy ends with the same flag byte as the source, state bits included.
      copy.flags = this.flags;
      return copy;
   }

   @Override
   ArrayValue cloneValue() {
      // The formula bytes go into a new array, so the clone never shares its byte array with this
      // cell.
      byte[] copiedData = new byte[this.data.length];
      System.arraycopy(this.data, 0, copiedData, 0, this.data.length);
      TileCell copy = new TileCell(this.col, this.row, CellArea.copy(this.cellRef), copiedData);
      copy.copyStateFrom(this);
      copy.flags = this.flags;
      return copy;
   }

   void updateBounds(Worksheet2 sheet, boolean flag, CellArea source, int startColumn, int startRow) {
      // The range is moved to start at (startColumn, startRow) while keeping the size of source:
      // columns 2..4 and rows 3..5 moved to (10,20) become 10..12 and 20..22. The formula bytes
      // are then passed, with those column and row deltas, to ByteCodec.writeBlock.
      this.cellRef.startColumn = startColumn;
      this.cellRef.startRow = startRow;
      this.cellRef.endColumn = startColumn + source.endColumn - source.startColumn;
      this.cellRef.endRow = startRow + source.endRow - source.startRow;
      ByteCodec.writeBlock(sheet.workbook, startColumn, startColumn - source.startColumn, source.startColumn, startRow, startRow - source.startRow, source.startRow, this.data, -1, -1);
   }

   @Override
   void shiftColumns(int start, int count, int rangeStart, int rangeEnd) {
      // The anchor moves only when it lies at or after start and, if rangeStart is not negative,
      // its row lies between rangeStart and rangeEnd; a negative rangeStart means there is no row
      // limit.
      if (this.col >= start && (rangeStart < 0 || this.row >= rangeStart && this.row <= rangeEnd)) {
         this.col += count;
      }

      // The range is left alone if a row limit applies and the range's rows stick out of it, or if
      // the range ends before start.
      if (rangeStart > -1 && (this.cellRef.startRow < rangeStart || this.cellRef.endRow > rangeEnd) || this.cellRef.endColumn < start) {
         return;
      }

      // Only a start at or after start moves, but the end always moves, so a range that straddles
      // start grows by count: columns 2..6 with start 4 and count 3 become 2..9, and the end is
      // then capped at 1048575.
      if (this.cellRef.startColumn >= start) {
         this.cellRef.startColumn += count;
      }

      this.cellRef.endColumn += count;
      if (this.cellRef.endColumn > 1048575) {
         this.cellRef.endColumn = 1048575;
      }

   }

   @Override
   void shiftRows(int start, int count, int rangeStart, int rangeEnd) {
      // Mirrors shiftColumns with rows and columns swapped; the range end is capped at 16383, and
      // count is narrowed to short before it is added to the anchor row.
      if (this.row >= start && (rangeStart < 0 || this.col >= rangeStart && this.col <= rangeEnd)) {
         this.row += (short)count;
      }

      if (rangeStart > -1 && (this.cellRef.startColumn < rangeStart || this.cellRef.endColumn > rangeEnd) || this.cellRef.endRow < start) {
         return;
      }

      if (this.cellRef.startRow >= start) {
         this.cellRef.startRow += count;
      }

      this.cellRef.endRow += count;
      if (this.cellRef.endRow > 16383) {
         this.cellRef.endRow = 16383;
      }

   }

   @Override
   boolean removeRange(CellArea area, boolean columns) {
      // The base class is consulted first; when it reports true, this method also reports true
      // without touching the range.
      if (super.removeRange(area, columns)) {
         return true;
      } else if (columns) {
         // Only a range that overlaps the removed rows and ends at or after the first removed
         // column changes; a true result means every column of the range is removed.
         if (this.cellRef.endColumn >= area.startColumn && this.cellRef.endRow >= area.startRow && this.cellRef.startRow <= area.endRow) {
            int removedColumns = area.getColumnCount();
            // With columns 4..5 removed (a count of 2): a range at 7..9 slides to 5..7, 4..8
            // becomes 4..6, 2..8 becomes 2..6, 2..4 is cut to 2..3, and 4..5 is removed entirely.
            if (this.cellRef.startColumn > area.endColumn) {
               this.cellRef.startColumn -= removedColumns;
               this.cellRef.endColumn -= removedColumns;
            } else if (this.cellRef.startColumn >= area.startColumn) {
               if (this.cellRef.endColumn <= area.endColumn) {
                  return true;
               }

               this.cellRef.startColumn = area.startColumn;
               this.cellRef.endColumn -= removedColumns;
            } else if (this.cellRef.endColumn > area.endColumn) {
               this.cellRef.endColumn -= removedColumns;
            } else {
               this.cellRef.endColumn = area.startColumn - 1;
            }

            return false;
         } else {
            return false;
         }
      } else if (this.cellRef.endRow >= area.startRow && this.cellRef.endColumn >= area.startColumn && this.cellRef.startColumn <= area.endColumn) {
         int removedRows = area.getRowCount();
         if (this.cellRef.startRow > area.endRow) {
            this.cellRef.startRow -= removedRows;
            this.cellRef.endRow -= removedRows;
         } else if (this.cellRef.startRow >= area.startRow) {
            if (this.cellRef.endRow <= area.endRow) {
               return true;
            }

            this.cellRef.startRow = area.startRow;
            this.cellRef.endRow -= removedRows;
         } else if (this.cellRef.endRow > area.endRow) {
            this.cellRef.endRow -= removedRows;
         } else {
            this.cellRef.endRow = area.startRow - 1;
         }

         return false;
      } else {
         return false;
      }
   }

   PathSink resolveNode(FormulaEvaluator evaluator, Expression expression) {
      // State 1 marks the cell as under evaluation, and inArrayEvaluation is raised only around
      // evaluateResult.
      this.setState((byte)1);
      evaluator.inArrayEvaluation = true;
      PathSink result = evaluator.evaluateResult(this, expression);
      evaluator.inArrayEvaluation = false;
      // A null result returns at once and leaves the state at 1.
      if (result == null) {
         return null;
      } else {
         result.setClosed(true);
         this.setState((byte)0);
         // When the evaluator's current area is a single cell, the closed result is returned
         // unchanged; otherwise any references, ranges or arrays it holds are first resolved
         // through the evaluator.
         if (evaluator.state.isSingleCell()) {
            return result;
         } else {
            if (result.hasReferences() || result.hasRanges() || result.hasArrays()) {
               result = result.resolve(evaluator);
            }

            return result;
         }
      }
   }

   void renderNode(FormulaEvaluator evaluator, PathSink result, boolean spill) {
      // The node goes into the engine under a key built from the evaluator's cell index and the
      // anchor cell, so TileVisitor can remove it once every cell has taken its value.
      long key = Cell2.makeKey(evaluator.cellIndex, this.col, this.row);
      ResultNode node = new ResultNode(this.cellRef, result);
      evaluator.engine.put(key, node);
      if (spill) {
         // The engine depth is set to baseDepth while the range is visited, and savedDepth is put
         // back in the finally block whether or not the visit succeeds.
         int savedDepth = evaluator.engine.depth;
         evaluator.engine.depth = evaluator.engine.baseDepth;
         int mark = evaluator.engine.savedMark;

         try {
            // Each cell of cellRef goes to TileVisitor. After a full visit the node is marked
            // completed and its key removed. An exception instead rolls the engine back to the
            // mark saved above and is not rethrown.
            evaluator.workbook.visitRange(this.cellRef, evaluator.currentCol, evaluator.currentRow, new TileVisitor(evaluator, key, node), false, false);
            node.shading.setCompleted(true);
            evaluator.engine.remove(key);
         } catch (Exception ex) {
            evaluator.engine.restore(evaluator.engine.depth, mark);
         } finally {
            node.release();
            evaluator.engine.depth = savedDepth;
         }

         // The anchor takes its own slice at its offset inside the range: an anchor at (5,7) in a
         // range starting at (3,7) reads column offset 2, row offset 0. Calc mode 2 skips this
         // step after a spill.
         if (this.getCalcMode() != 2) {
            this.assignResult(CellRangeFactory.slice(result, this.col - this.cellRef.startColumn, this.row - this.cellRef.startRow), evaluator);
         }
      } else {
         this.assignResult(CellRangeFactory.slice(result, this.col - this.cellRef.startColumn, this.row - this.cellRef.startRow), evaluator);
      }

   }

   CellReference buildRegion(FormulaEvaluator evaluator) {
      // region starts as this cell's own range and is replaced by a copy before its first change,
      // so cellRef itself is never widened here.
      CellArea region = this.cellRef;
      LongArrayList keys = null;
      // probe carries the range's first row, so each findTerm call looks up the cell in that row
      // at the given column.
      CellValue probe = new CellValue();
      probe.shortValue = (short)region.startRow;
      CellReference existing = null;

      CellValue found;
      ArrayValue value;
      FormulaTokenReader reader;
      Anchor anchor;
      ArrayValue host;
      // Grow the region over adjacent cells that carry the same formula data
      while(region.startColumn > 0) {
         found = evaluator.workbook.getCells().rows.findTerm(region.startColumn - 1, probe, 4);
         // A left neighbour joins only if it is a type 5 cell whose extra bytes start with token
         // 1, whose anchor leads to an array-formula host, and whose host spans the same rows and
         // has identical formula bytes.
         if (found == null || found.type != 5) {
            break;
         }

         value = (ArrayValue)found.value;
         reader = evaluator.createFormatter();
         reader.readBytes(value.extraBytes, 0, -1);
         if (reader.peekCurrentByte() != 1) {
            break;
         }

         anchor = reader.popValue();
         host = value.findHost(evaluator.workbook, anchor.getColumn(), anchor.getRow());
         if (host == null || !host.isArrayFormula()) {
            break;
         }

         TileCell neighbour = (TileCell)host;
         if (neighbour.cellRef.startRow != this.cellRef.startRow || neighbour.cellRef.endRow != this.cellRef.endRow || !com.belvovio.viewer.internal.shapes.common.util.ByteArrays.areEqual(this.data, neighbour.getData())) {
            break;
         }

         long key = Cell2.makeKey(evaluator.cellIndex, neighbour.col, neighbour.row);
         if (keys == null) {
            keys = new LongArrayList(4);
            region = CellArea.copy(region);
         }

         keys.add(key);
         BufferState cached = evaluator.engine.get(key);
         // When the neighbour already has an engine entry, that entry is kept as existing and its
         // stored columns are adopted; otherwise the region just extends to the neighbour's start
         // column.
         if (cached != null) {
            existing = (CellReference)cached;
            region.startColumn = cached.source.startColumn;
            if (cached.source.endColumn > region.endColumn) {
               region.endColumn = cached.source.endColumn;
            }
         } else {
            region.startColumn = neighbour.cellRef.startColumn;
         }
      }

      while(region.endColumn < evaluator.engine.maxIndex()) {
         // To the right, the cell just past the region must itself be an array formula, with no
         // anchor lookup; cached entries widen the region in the same way as on the left.
         found = evaluator.workbook.getCells().rows.findTerm(region.endColumn + 1, probe, 4);
         if (found == null || found.type != 5) {
            break;
         }

         value = (ArrayValue)found.value;
         if (!value.isArrayFormula()) {
            break;
         }

         TileCell neighbour = (TileCell)found.value;
         if (neighbour.cellRef.startRow != this.cellRef.startRow || neighbour.cellRef.endRow != this.cellRef.endRow || !com.belvovio.viewer.internal.shapes.common.util.ByteArrays.areEqual(this.data, neighbour.getData())) {
            break;
         }

         long key = Cell2.makeKey(evaluator.cellIndex, neighbour.col, neighbour.row);
         if (keys == null) {
            keys = new LongArrayList(4);
            region = CellArea.copy(region);
         }

         keys.add(key);
         BufferState cached = evaluator.engine.get(key);
         if (cached != null) {
            existing = (CellReference)cached;
            if (cached.source.startColumn < region.startColumn) {
               region.startColumn = cached.source.startColumn;
            }

            region.endColumn = cached.source.endColumn;
         } else {
            region.endColumn = neighbour.cellRef.endColumn;
         }
      }

      // Vertical growth is tried only when no horizontal neighbour joined. It walks the anchor's
      // column line and requires neighbours with the same column span and formula bytes.
      if (keys == null) {
         AbstractTermArray line = evaluator.workbook.getCells().rows.getLine(this.col);
         if (line != null) {
            while(region.startRow > 0) {
               int index = line.indexOf(region.startRow - 1);
               if (index < 0 || line.readInt(index) != 5) {
                  break;
               }

               value = (ArrayValue)line.valueAt(index);
               reader = evaluator.createFormatter();
               reader.readBytes(value.extraBytes, 0, -1);
               if (reader.peekCurrentByte() != 1) {
                  break;
               }

               anchor = reader.popValue();
               host = value.findHost(evaluator.workbook, anchor.getColumn(), anchor.getRow());
               if (host == null || !host.isArrayFormula()) {
                  break;
               }

               TileCell neighbour = (TileCell)host;
               if (neighbour.cellRef.startColumn != this.cellRef.startColumn || neighbour.cellRef.endColumn != this.cellRef.endColumn || !com.belvovio.viewer.internal.shapes.common.util.ByteArrays.areEqual(this.data, neighbour.getData())) {
                  break;
               }

               long key = Cell2.makeKey(evaluator.cellIndex, neighbour.col, neighbour.row);
               if (keys == null) {
                  keys = new LongArrayList(4);
                  region = CellArea.copy(region);
               }

               keys.add(key);
               BufferState cached = evaluator.engine.get(key);
               if (cached != null) {
                  existing = (CellReference)cached;
                  region.startRow = cached.source.startRow;
                  if (cached.source.endRow > region.endRow) {
                     region.endRow = cached.source.endRow;
                  }
               } else {
                  region.startRow = neighbour.cellRef.startRow;
               }
            }

            while(region.endRow < evaluator.engine.maxIndex()) {
               int index = line.indexOf(region.endRow + 1);
               if (index < 0 || line.readInt(index) != 5) {
                  break;
               }

               host = (ArrayValue)line.valueAt(index);
               if (!host.isArrayFormula()) {
                  break;
               }

               TileCell neighbour = (TileCell)host;
               if (neighbour.cellRef.startColumn != this.cellRef.startColumn || neighbour.cellRef.endColumn != this.cellRef.endColumn || !com.belvovio.viewer.internal.shapes.common.util.ByteArrays.areEqual(this.data, neighbour.getData())) {
                  break;
               }

               long key = Cell2.makeKey(evaluator.cellIndex, neighbour.col, neighbour.row);
               if (keys == null) {
                  keys = new LongArrayList(4);
                  region = CellArea.copy(region);
               }

               keys.add(key);
               BufferState cached = evaluator.engine.get(key);
               if (cached != null) {
                  existing = (CellReference)cached;
                  if (cached.source.startRow < region.startRow) {
                     region.startRow = cached.source.startRow;
                  }

                  region.endRow = cached.source.endRow;
               } else {
                  region.endRow = neighbour.cellRef.endRow;
               }
            }
         }
      }

      // The final region becomes the evaluator's state before the reference is built.
      evaluator.state = region;
      evaluator.updateState();
      CellReference reference;
      Expression expression;
      // existing is set only after keys has been created, so keys is non-null here; this cell's
      // key and every collected key are pointed at one new reference built on the existing entry.
      if (existing != null) {
         reference = new CellReference(evaluator, region, existing);
         evaluator.engine.replace(Cell2.makeKey(evaluator.cellIndex, this.col, this.row), reference);

         for(int i = keys.getSize() - 1; i > -1; --i) {
            evaluator.engine.replace(keys.get(i), reference);
         }
      } else {
         // With no cached neighbour, the formula bytes are resolved afresh, falling back to #N/A
         // when they yield nothing, and the reference is stored under this cell's key and every
         // neighbour key.
         expression = ValueResolver2.resolveBytes(evaluator, this.data, 0, -1, false);
         if (expression == null) {
            expression = ErrorCodes.NA;
         }

         reference = new CellReference(evaluator, region, expression);
         reference.col = evaluator.currentCol;
         reference.row = evaluator.currentRow;
         evaluator.engine.put(Cell2.makeKey(evaluator.cellIndex, this.col, this.row), reference);
         if (keys != null) {
            for(int i = keys.getSize() - 1; i > -1; --i) {
               evaluator.engine.put(keys.get(i), reference);
            }
         }
      }

      return reference;
   }

   Object layoutSelf(FormulaEvaluator evaluator, FormulaTokenReader reader) {
      // State 2 is set and the evaluator is pointed at this anchor before the formula bytes are
      // read and resolved.
      this.setState((byte)2);
      evaluator.currentCell = this;
      evaluator.currentCol = this.col;
      evaluator.currentRow = this.row;
      reader.readBytes(this.data, 0, -1);
      Expression expression = ValueResolver2.resolveTokens(evaluator, reader, false);
      if (expression != null && expression != EmptyValue.INSTANCE) {
         int columns = 0;
         int rows = 0;
         evaluator.inArrayEvaluation = true;
         // The expression is first evaluated or measured against a one-cell area to learn its
         // size.
         evaluator.state = CellArea.UNIT;
         PathSink result = null;
         if (evaluator.engine.computeValues) {
            result = this.resolveNode(evaluator, expression);
            if (result == null) {
               // A null evaluation is treated as a 1 by 1 #VALUE! grid.
               columns = rows = 1;
               result = new SingleSampleGrid(ErrorCodes.VALUE, 1, 1);
            } else {
               columns = result.getSegmentCount();
               rows = result.getMinX();
            }
         } else {
            // Without value computation only the size is needed: measure packs columns into the
            // high half of the long and rows into the low half.
            long size = expression.measure(evaluator, 64);
            columns = AbstractValueItem.high(size);
            rows = AbstractValueItem.low(size);
         }

         evaluator.inArrayEvaluation = false;
         // Only a result whose size equals the range is placed here, and then null is returned. On
         // a size mismatch, the result, or its packed size when values are not computed, is
         // returned instead.
         if (this.cellRef.getColumnCount() == columns && this.cellRef.getRowCount() == rows) {
            evaluator.state = this.cellRef;
            if (evaluator.engine.computeValues) {
               if (columns == 1 && rows == 1) {
                  Expression single = result.getPathAt(0, 0);
                  this.assignResult(single, evaluator);
               } else {
                  this.renderNode(evaluator, result, true);
               }
            }

            return null;
         } else {
            return evaluator.engine.computeValues ? result : AbstractValueItem.pack(columns, rows);
         }
      } else if (this.cellRef.isSingleCell()) {
         if (evaluator.engine.computeValues) {
            this.mode = 1;
            this.fill = WorkbookConstants.ZERO_DOUBLE;
         }

         return null;
      } else {
         return evaluator.engine.computeValues ? new SingleSampleGrid(ErrorCodes.VALUE, 1, 1) : AbstractValueItem.pack(1, 1);
      }
   }

   /**
    * Gives each visited cell of the range its matching element of the stored result and counts
    * down the node's remaining cells.
    */
   private class TileVisitor implements Shape3 {
      private final FormulaEvaluator evaluator;
      private final ResultNode result;
      private final int widthCells;
      private final int heightCells;
      private final long regionKey;
      private final CellValue scratch = new CellValue();
      /**
       * Read once at construction: true only when the engine tracks changes and has at least one
       * change listener.
       */
      private final boolean tracking;

      TileVisitor(FormulaEvaluator evaluator, long regionKey, ResultNode result) {
         this.evaluator = evaluator;
         this.regionKey = regionKey;
         this.result = result;
         this.widthCells = result.shading.getSegmentCount();
         this.heightCells = result.shading.getMinX();
         this.tracking = evaluator.engine.trackChanges && evaluator.engine.changeListeners.count != 0;
      }

      @Override
      public boolean visit(AbstractTermArray line, int index) {
         // Only type 5 cells take a value; any other term makes visit return false.
         CellValue term = line.getTermAt(index, this.scratch, 5);
         if (term.type == 5) {
            ArrayValue cell = (ArrayValue)term.value;
            if (this.tracking) {
               this.evaluator.engine.markChanged(this.evaluator.cellIndex, cell);
            }

            Expression value;
            // Offsets beyond a one-wide result reuse its only row or column; other overflow gets #N/A
            int offsetX = line.length() - this.evaluator.currentCol;
            // For a result 1 column wide and 3 rows high, a cell at column offset 2 and row offset
            // 1 gets element (0,1); for a 3 by 3 result, column offset 4 gives #N/A.
            if (offsetX >= this.widthCells) {
               if (this.widthCells != 1) {
                  value = ErrorCodes.NA;
               } else {
                  int offsetY = term.shortValue - this.evaluator.currentRow;
                  if (offsetY >= this.heightCells) {
                     if (this.heightCells != 1) {
                        value = ErrorCodes.NA;
                     } else {
                        value = this.result.shading.getPathAt(0, 0);
                     }
                  } else {
                     value = this.result.shading.getPathAt(0, offsetY);
                  }
               }
            } else {
               int offsetY = term.shortValue - this.evaluator.currentRow;
               if (offsetY >= this.heightCells) {
                  if (this.heightCells != 1) {
                     value = ErrorCodes.NA;
                  } else {
                     value = this.result.shading.getPathAt(offsetX, 0);
                  }
               } else {
                  value = this.result.shading.getPathAt(offsetX, offsetY);
               }
            }

            cell.assignResult(value, this.evaluator);
            // When the last cell has been filled, the region's engine entry is removed.
            this.result.remaining--;
            if (this.result.remaining == 0) {
               this.evaluator.engine.remove(this.regionKey);
            }

            return true;
         } else {
            return false;
         }
      }
   }
}
