/*
 * Keeps the data validations of one worksheet in a list and passes sheet-level edits on to each of
 * them. Each DataValidation2 is built with this collection as its owner and reaches the sheet and
 * workbook through getSheet. When an area is removed, every validation drops that area and any
 * validation left with no ranges is deleted. Row and column inserts, moves and copies are
 * forwarded to each validation's ranges, and copies either grow an existing validation or add new
 * single-area validations. checkValid is the pass that enforces that a between or not-between rule
 * (operator 0 or 7) has a second formula.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;

import java.util.Iterator;

public class DataValidationCollection extends ItemList6 {
    private Worksheet2 sheet;
    private int cachedIndex = -1;

    Worksheet2 getSheet() {
        return this.sheet;
    }

    DataValidationCollection(Worksheet2 sheet) {
        this.sheet = sheet;
    }

    /**
     * Appends without checking for duplicates and returns the new item's index, which is the count
     * minus one after the add.
     */
    int addValidation(DataValidation2 validation) {
        ListUtils.add(this.items, validation);
        return this.getCount() - 1;
    }

    public int createValidation() {
        DataValidation2 validation = new DataValidation2(this);
        ListUtils.add(this.items, validation);
        return this.getCount() - 1;
    }

    /**
     * Before appending, every area the incoming validation covers is cut out of the existing
     * validations, so those cells keep only the new rule; removeRange also deletes any existing
     * validation that is left empty.
     */
    int addValidationReplacing(DataValidation2 validation) {
        for (int i = 0; i < validation.ranges.size(); ++i) {
            this.removeRange(validation.ranges.get(i));
        }

        ListUtils.add(this.items, validation);
        return this.getCount() - 1;
    }

    public DataValidation2 getValidation(int index) {
        return (DataValidation2) this.items.get(index);
    }

    /**
     * After a removal, i is stepped back so the item that slid into slot i is still checked. For
     * example, removing index 2 of 5 moves the old index 3 into slot 2, and that slot is visited
     * next.
     */
    public void removeRange(CellArea area) {
        for (int i = 0; i < this.getCount(); ++i) {
            DataValidation2 validation = this.getValidation(i);
            validation.adjustRange(area);
            if (validation.ranges.size() < 1) {
                this.removeAt(i--);
            }
        }

    }

    /**
     * Each source validation becomes a new one through copyFrom, which remaps its formulas with
     * the CopyContext; cachedIndex is copied unchanged.
     */
    void copyValidations(DataValidationCollection source, CopyContext context) {
        Iterator iterator = source.iterator();

        while (iterator.hasNext()) {
            DataValidation2 original = (DataValidation2) iterator.next();
            DataValidation2 copy = new DataValidation2(this);
            copy.copyFrom(original, context);
            this.addValidation(copy);
        }

        this.cachedIndex = source.cachedIndex;
    }

    /**
     * For each source validation, finds its areas that meet rows sourceRow to sourceRow+rowCount-1
     * and moves them by targetRow-sourceRow. For example, sourceRow 4, rowCount 3 and targetRow 10
     * search rows 4 to 6 and shift by 6. In the same collection the moved area is added to that
     * validation's own ranges; otherwise each area becomes a new validation through copyFromRange.
     */
    void copyRowRange(DataValidationCollection source, int sourceRow, int targetRow, int rowCount, CopyContext context) {
        FillWriter found = new FillWriter(4);
        boolean sameCollection = source == this;

        for (int i = 0; i < source.getCount(); ++i) {
            DataValidation2 validation = source.getValidation(i);
            FillWriter ranges = validation.ranges;
            // found is cleared for each validation so areas from an earlier validation are not
            // offset or added again.
            found.clear(-1);
            if (ranges.findInRows(sourceRow, sourceRow + rowCount - 1, found) >= 0) {
                int rowOffset = targetRow - sourceRow;
                Iterator iterator = found.iterator();

                while (iterator.hasNext()) {
                    CellArea area = (CellArea) iterator.next();
                    area.offset(rowOffset, 0);
                    if (sameCollection) {
                        ranges.add(area);
                    } else {
                        DataValidation2 copy = new DataValidation2(this);
                        copy.copyFromRange(validation, area, this.sheet, context);
                        ListUtils.add(this.items, copy);
                    }
                }
            }
        }

    }

    /**
     * Works like copyRowRange but matches against a whole area and shifts by the corner
     * difference. For example, a source at row 1, column 1 and a target at row 4, column 3 give an
     * offset of 3 rows and 2 columns. Passing skip as true makes the call do nothing.
     */
    void copyRangeOffset(DataValidationCollection source, CellArea sourceArea, CellArea targetArea, CopyContext context, boolean skip) {
        if (!skip) {
            FillWriter found = new FillWriter(4);
            boolean sameCollection = source == this;
            int rowOffset = targetArea.startRow - sourceArea.startRow;
            int columnOffset = targetArea.startColumn - sourceArea.startColumn;

            for (int i = 0; i < source.getCount(); ++i) {
                DataValidation2 validation = source.getValidation(i);
                FillWriter ranges = validation.ranges;
                found.clear(-1);
                if (ranges.findInArea(sourceArea, found) >= 0) {
                    Iterator iterator = found.iterator();

                    while (iterator.hasNext()) {
                        CellArea area = (CellArea) iterator.next();
                        area.offset(rowOffset, columnOffset);
                        if (sameCollection) {
                            ranges.add(area);
                        } else {
                            DataValidation2 copy = new DataValidation2(this);
                            copy.copyFromRange(validation, area, this.sheet, context);
                            ListUtils.add(this.items, copy);
                        }
                    }
                }
            }

        }
    }

    /**
     * When the reader is seekable, the shared header is first given the validation's first
     * top-left cell and the validation itself, so relative references resolve against that cell. A
     * processed chunk replaces the stored bytes with reader.getBytes(). If the reader reports
     * streaming after a formula1 chunk, the loop ends at once, which leaves that validation's
     * formula2 and all later validations untouched.
     */
    void rebindFormulas(RecordReader2 reader) {
        FormulaTokenBase header = reader.getHeader();
        boolean seekable = reader.isSeekable();
        Iterator iterator = this.iterator();

        while (true) {
            while (iterator.hasNext()) {
                DataValidation2 validation = (DataValidation2) iterator.next();
                if (seekable) {
                    validation.fillFirstRange(header);
                    header.value = validation;
                }

                if (validation.formula1 != null) {
                    if (reader.processChunk(validation.formula1, 0, -1)) {
                        validation.formula1 = reader.getBytes();
                    }

                    if (reader.isStreaming()) {
                        break;
                    }
                }

                if (validation.formula2 != null && reader.processChunk(validation.formula2, 0, -1)) {
                    validation.formula2 = reader.getBytes();
                }
            }

            return;
        }
    }

    /**
     * count and rows are passed on unchanged; each validation picks its own row and column limits
     * from whether the workbook uses the large grid.
     */
    void applyToRange(int count, CellArea area, boolean rows) {
        if (this.getCount() >= 1) {
            Iterator iterator = this.iterator();

            while (iterator.hasNext()) {
                DataValidation2 validation = (DataValidation2) iterator.next();
                validation.applyRangeSetting(count, area, rows);
            }

        }
    }

    void applyToCells(CellArea area, boolean rows) {
        if (this.getCount() >= 1) {
            Iterator iterator = this.iterator();

            while (iterator.hasNext()) {
                DataValidation2 validation = (DataValidation2) iterator.next();
                validation.applyRangeSettingGrid(area, rows);
            }

        }
    }

    int getCachedIndex() {
        return this.cachedIndex;
    }

    void setCachedIndex(int cachedIndex) {
        this.cachedIndex = cachedIndex;
    }

    /**
     * A cachedIndex other than -1 answers true at once. Otherwise the sheet's view name is parsed
     * as a cell reference, and the result is true only if some type-3 validation has listRangeSet
     * on and a range that contains that cell.
     */
    boolean hasListRangeSelected() {
        if (this.cachedIndex != -1) {
            return true;
        } else if (this.getCount() == 0) {
            return false;
        } else {
            String cellName = this.sheet.getViewName();
            int row = 0;
            int column = 0;
            int[] rowHolder = new int[]{0};
            int[] columnHolder = new int[]{0};
            CellNames.parseCellName(cellName, rowHolder, columnHolder);
            row = rowHolder[0];
            column = columnHolder[0];
            Iterator iterator = this.iterator();

            DataValidation2 validation;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    validation = (DataValidation2) iterator.next();
                } while (validation.getType() != 3);
            } while (!validation.isListRangeSet() || validation.ranges.indexOfCell(row, column) <= -1);

            return true;
        }
    }

    /**
     * Reads a 32-bit index at byte offset 10, so data needs at least 14 bytes. Unless the index is
     * -1, that entry is removed from the sheet's rows and cachedIndex is reset.
     */
    void removeEntry(byte[] data) {
        int index = ByteConverter2.toInt32(data, 10);
        if (index != -1) {
            this.sheet.getRows().remove(index);
            this.cachedIndex = -1;
        }

    }

    /**
     * Walks backward so removeAt never shifts an item that has not been visited yet. A validation
     * without formula1 and with a non-zero type is reset to type 0. Types 1, 2, 4, 5 and 6 with
     * operator 0 or 7 must have formula2, or a FormatException2 is thrown that names the sheet and
     * the first range's top-left cell. Ignored validations are skipped.
     */
    void checkValid() {
        for (int i = this.getCount() - 1; i >= 0; --i) {
            DataValidation2 validation = this.getValidation(i);
            if (validation.ranges.size() == 0) {
                this.removeAt(i);
            } else {
                if (!validation.ignored) {
                    if (validation.formula1 == null && validation.getType() != 0) {
                        validation.setType(0);
                    } else {
                        switch (validation.getType()) {
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                                if ((validation.getOperator() == 0 || validation.getOperator() == 7) && validation.formula2 == null) {
                                    CellArea first = validation.ranges.get(0);
                                    throw new FormatException2(2, "You must enter data as validation criteria if the operator is between or notbetween." + this.sheet.getName() + "!" + CellNames.getCellName(first.startRow, first.startColumn));
                                }
                        }
                    }
                }
            }
        }

    }
    @Override
    public Object get(int i) {
        return getValidation(i);
    }
}
