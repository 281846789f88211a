/*
 * Holds the fill and six border line formats of a table cell. They are created in onInitialize and
 * returned by getters that first call ensureInitialized. The top, left, right and bottom borders
 * each carry a listener that calls onBorderChanged, which merges a visible border into border
 * formats of cells around this one in the owning cell's worksheet; the two diagonal borders get no
 * listener. detachBorderHandlers and attachBorderHandlers remove and re-add those four listeners.
 * Effective data is built on demand through effectiveDataFactory and cached in a field.
 */
package com.belvovio.viewer.internal.shapes3;

public class CellFormat2 extends FormatNode implements LookupSubtableList {
   /**
    * Factory passed to EffectsState.getOrCreate. invoke casts its untyped arguments and hands them
    * to EffectsState.create, and getDelegateId supplies the id string that identifies this
    * delegate.
    */
   static final com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction<CellFormat2, EffectsState, EffectsState> effectiveDataFactory = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.CellFormatEffectiveData.CreateEmpty(Aspose.Slides.CellFormat,Aspose.Slides.CellFormatEffectiveData)";
        }

        public EffectsState create(CellFormat2 format, EffectsState data) {
            return EffectsState.create(format, data);
        }

        @Override
        public Object invoke(Object format, Object data) {
            return create((CellFormat2) format, (EffectsState) data);
        }
    };
   private FillFormat3 fill;
   private LineFormat4 topBorder;
   private LineFormat4 leftBorder;
   private LineFormat4 rightBorder;
   private LineFormat4 bottomBorder;
   private LineFormat4 diagonalDownBorder;
   private LineFormat4 diagonalUpBorder;
   private TableCell cell;
   private EffectsState effectiveData;

   CellFormat2(Copyable owner) {
      super(owner);
      // The owner must be a TableCell; any other Copyable makes this cast throw
      // ClassCastException.
      this.cell = (TableCell) owner;
   }

   @Override
   void onInitialize() {
      // Every format is created with this object as its parent. The fields stay null until this
      // method runs, which is why each getter calls ensureInitialized first.
      this.fill = new FillFormat3(this);
      this.topBorder = new LineFormat4(this);
      this.leftBorder = new LineFormat4(this);
      this.rightBorder = new LineFormat4(this);
      this.bottomBorder = new LineFormat4(this);
      this.diagonalDownBorder = new LineFormat4(this);
      this.diagonalUpBorder = new LineFormat4(this);
      // Each border's handler receives that border as its argument, and onBorderChanged tells the
      // four borders apart by reference.
      this.topBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.leftBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.rightBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.bottomBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
   }

   @Override
   Object createValue() {
      // Reads the fields directly, without ensureInitialized, so it passes null formats if it is
      // called before onInitialize has run.
      return new StyleSet2(this.copy(), this.fill, this.topBorder, this.leftBorder, this.rightBorder, this.bottomBorder, this.diagonalDownBorder, this.diagonalUpBorder);
   }

   @Override
   public final ChartAxis getFill() {
      this.ensureInitialized();
      return this.fill;
   }

   @Override
   public final ILineFormat getTopBorder() {
      this.ensureInitialized();
      return this.topBorder;
   }

   @Override
   public final ILineFormat getLeftBorder() {
      this.ensureInitialized();
      return this.leftBorder;
   }

   @Override
   public final ILineFormat getRightBorder() {
      this.ensureInitialized();
      return this.rightBorder;
   }

   @Override
   public final ILineFormat getBottomBorder() {
      this.ensureInitialized();
      return this.bottomBorder;
   }

   @Override
   public final ILineFormat getDiagonalDownBorder() {
      this.ensureInitialized();
      return this.diagonalDownBorder;
   }

   @Override
   public final ILineFormat getDiagonalUpBorder() {
      this.ensureInitialized();
      return this.diagonalUpBorder;
   }

   @Override
   public final FontSourceAlt getEffectiveData() {
      // Unlike the fill and border getters, this does not call ensureInitialized.
      return this.getOrCreateEffectiveData();
   }

   // Propagates a visible border to the adjoining border of the neighbouring cells.
   final void onBorderChanged(LineFormat4 changedBorder) {
      // Cells that are merged copies never propagate a border change.
      if (!this.cell.isMergedCopy()) {
         // An opacity of 0 or -1 stops propagation. Because of this, the -1 written to other
         // cells' borders below keeps those borders from being propagated in turn when they report
         // a change through this method.
         if (changedBorder.getFillFormat().getOpacity() != 0 && changedBorder.getFillFormat().getOpacity() != -1) {
            TableCell neighbor;
            int i;
            // The four branches compare against distinct objects by reference, so at most one of
            // them runs, and a return inside a branch ends the whole method.
            if (changedBorder == this.topBorder) {
               // A cell in column 0 has no cell at column - 1 to update, so the method returns.
               if (this.cell.getColumnIndex() < 1) {
                  return;
               }

               for (i = 0; i < this.cell.getRowSpan(); ++i) {
                  // For each row of the span after the first, the cell in this column of that row
                  // gets its top border marked with opacity -1.
                  if (i > 0) {
                     this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex(), this.cell.getRow().getRowIndex() + i).getBorderSet().getTopBorder().getFillFormat().setOpacity((byte) -1);
                  }

                  neighbor = this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() - 1, this.cell.getRow().getRowIndex() + i);
                  if (neighbor != null) {
                     // When the neighbour's master cell starts in the same row, the master's right
                     // border takes the merge; otherwise the neighbour's own border does. For
                     // example, a neighbour in row 5 whose master starts in row 4 has the change
                     // merged into its own border.
                     if (neighbor.getMasterCell().getRow().getRowIndex() == this.cell.getRow().getRowIndex() + i) {
                        ((LineFormat4) neighbor.getMasterCell().getBorderSet().getRightBorder()).mergeFormat(changedBorder);
                     } else {
                        ((LineFormat4) neighbor.getBorderSet().getRightBorder()).mergeFormat(changedBorder);
                     }
                  }
               }
            }

            if (changedBorder == this.leftBorder) {
               // A cell in row 0 has no row above, so the method returns. Otherwise, for each
               // column of the span, the cell above takes a bottom-border merge, and columns after
               // the first get their left border marked -1.
               if (this.cell.getRowIndex() < 1) {
                  return;
               }

               for (i = 0; i < this.cell.getColSpan(); ++i) {
                  if (i > 0) {
                     this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() + i, this.cell.getRow().getRowIndex()).getBorderSet().getLeftBorder().getFillFormat().setOpacity((byte) -1);
                  }

                  neighbor = this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() + i, this.cell.getRow().getRowIndex() - 1);
                  if (neighbor != null) {
                     // This is the same master test as above, done by column: a neighbour whose
                     // master cell starts in the same column has the merge applied to the master's
                     // bottom border.
                     if (neighbor.getMasterCell().getColumnData().getColumnIndex() == this.cell.getColumnData().getColumnIndex() + i) {
                        ((LineFormat4) neighbor.getMasterCell().getBorderSet().getBottomBorder()).mergeFormat(changedBorder);
                     } else {
                        ((LineFormat4) neighbor.getBorderSet().getBottomBorder()).mergeFormat(changedBorder);
                     }
                  }
               }
            }

            if (changedBorder == this.rightBorder) {
               // A cell in the last column returns, because no column lies to its right.
               if (this.cell.getColumnIndex() >= this.cell.getWorksheet().getColumns().size() - 1) {
                  return;
               }

               for (i = 0; i < this.cell.getRowSpan(); ++i) {
                  // With a column span above 1, the right border of the last spanned column in
                  // each row is marked -1. For example, a cell at column 2 spanning 3 columns
                  // marks column 4.
                  if (this.cell.getColSpan() > 1) {
                     this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() + this.cell.getColSpan() - 1, this.cell.getRow().getRowIndex() + i).getBorderSet().getRightBorder().getFillFormat().setOpacity((byte) -1);
                  }

                  // The neighbour sits just past the span, at column index + colSpan, and it is
                  // read only while that index is below the column count.
                  if (this.cell.getColumnData().getColumnIndex() + this.cell.getColSpan() < this.cell.getWorksheet().getColumns().size()) {
                     neighbor = this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() + this.cell.getColSpan(), this.cell.getRow().getRowIndex() + i);
                     if (neighbor != null) {
                        ((LineFormat4) neighbor.getBorderSet().getTopBorder()).mergeFormat(changedBorder);
                     }
                  }
               }
            }

            if (changedBorder == this.bottomBorder) {
               // A cell in the last row returns. Otherwise, for each spanned column, a row span
               // above 1 marks the bottom border in the span's last row with -1, and the cell in
               // the row just below the span, when that row exists, has the changed border merged
               // into it.
               if (this.cell.getRowIndex() >= this.cell.getWorksheet().getRows().size() - 1) {
                  return;
               }

               for (i = 0; i < this.cell.getColSpan(); ++i) {
                  if (this.cell.getRowSpan() > 1) {
                     this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() + i, this.cell.getRow().getRowIndex() + this.cell.getRowSpan() - 1).getBorderSet().getBottomBorder().getFillFormat().setOpacity((byte) -1);
                  }

                  if (this.cell.getRow().getRowIndex() + this.cell.getRowSpan() < this.cell.getWorksheet().getRows().size()) {
                     neighbor = this.cell.getWorksheet().getCell(this.cell.getColumnData().getColumnIndex() + i, this.cell.getRow().getRowIndex() + this.cell.getRowSpan());
                     if (neighbor != null) {
                        ((LineFormat4) neighbor.getBorderSet().getLeftBorder()).mergeFormat(changedBorder);
                     }
                  }
               }
            }

         }
      }
   }

   // Handlers are matched by delegate id, so fresh instances remove the registered ones.
   final void detachBorderHandlers() {
      // Initializes first, so the border fields are not null when the listeners are removed.
      this.ensureInitialized();
      this.topBorder.lineFormatListeners.removeListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.leftBorder.lineFormatListeners.removeListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.rightBorder.lineFormatListeners.removeListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.bottomBorder.lineFormatListeners.removeListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
   }

   /**
    * Adds the same four handlers that onInitialize registers; after detachBorderHandlers, this
    * restores propagation of border changes.
    */
   final void attachBorderHandlers() {
      this.ensureInitialized();
      this.topBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.leftBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.rightBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
      this.bottomBorder.lineFormatListeners.addListener(new AbstractChartPainter() {
         @Override
         public String getDelegateId() {
            return "Aspose.Slides.CellFormat.BorderChanged(Aspose.Slides.LineFormat)";
         }

         @Override
         public void onBorderChanged(LineFormat4 border) {
            CellFormat2.this.onBorderChanged(border);
         }
      });
   }

   final EffectsState getOrCreateEffectiveData() {
      // The one-element array is an in-out parameter. It passes the cached value in and receives
      // whatever getOrCreate stores, which is then written back to the field.
      EffectsState[] cached = new EffectsState[]{this.effectiveData};
      EffectsState result = EffectsState.getOrCreate(EffectsState.class, cached, this, effectiveDataFactory);
      this.effectiveData = cached[0];
      // After caching, release is called on the stored data with EffectsState.class. Callers
      // receive the value that getOrCreate returned, not the field.
      if (this.effectiveData != null) {
         this.effectiveData.release(EffectsState.class);
      }

      return result;
   }
}
