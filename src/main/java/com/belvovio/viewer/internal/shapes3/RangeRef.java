/*
 * Holds a rectangular cell range of a worksheet as start and end column and row numbers. The
 * bounds are parsed from a colon-separated reference, either given directly or taken from a table,
 * and format turns them back into such a reference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents sheet's cells range.
 */
class RangeRef {
  /**
   * Gets a document.
   */
  private final Worksheet document;

  final Worksheet getDocument() {
    return this.document;
  }

  /**
   * Gets the start column.
   */
  private int startCol;

  final int getStartCol() {
    return this.startCol;
  }

  final void setStartCol(int value) {
    this.startCol = value;
  }

  /**
   * Gets the end column.
   */
  private int endCol;

  final int getEndCol() {
    return this.endCol;
  }

  final void setEndCol(int value) {
    this.endCol = value;
  }

  /**
   * Gets the start row.
   */
  private int startRow;

  final int getStartRow() {
    return this.startRow;
  }

  final void setStartRow(int value) {
    this.startRow = value;
  }

  /**
   * Gets the end row.
   */
  private int endRow;

  final int getEndRow() {
    return this.endRow;
  }

  final void setEndRow(int value) {
    this.endRow = value;
  }

  /**
   * Each range owns its own ExportSettings instance, created with the range and never replaced.
   */
  private final ExportSettings cache = new ExportSettings();

  final ExportSettings getCache() {
    return this.cache;
  }

  /**
   * Gets the reference to table object for which range must be processed.
   */
  SpreadsheetRoot reference;

  /**
   * Looks up the start and end corner cells in the worksheet's sheet data and joins their names
   * with a colon, so the text comes from the cells' own names.
   */
  final String format() {
    String start = (document.getSheetData().getCell(startRow, startCol).getName());
    String end = (document.getSheetData().getCell(endRow, endCol).getName());
    return StringUtil.concat(start, ":", end);
  }

  /**
   * Leaves all four bounds at 0 and reference null.
   */
  RangeRef(Worksheet document) {
    this.document = document;
  }

  RangeRef(Worksheet document, String ref) {
    this.document = document;
    // A null or empty ref leaves all bounds at 0; otherwise ref must hold two addresses around a
    // colon, the first parsed into startCol and startRow and the second into endCol and endRow.
    if (!StringUtil.isEmpty(ref)) {
      String[] cellRefs = StringUtil.split(ref, ':');

      // One-element arrays act as out-parameters for parseCellAddress; they are seeded with the
      // current field values and copied back after the call.
      int[] intByReference = {startCol};
      int[] intByReference2 = {startRow};
      Workbook.parseCellAddress(cellRefs[0], intByReference, intByReference2);
      startCol = intByReference[0];
      startRow = intByReference2[0];

      int[] intByReference3 = {endCol};
      int[] intByReference4 = {endRow};
      Workbook.parseCellAddress(cellRefs[1], intByReference3, intByReference4);
      endCol = intByReference3[0];
      endRow = intByReference4[0];
    }
  }

  RangeRef(Worksheet document, SpreadsheetRoot table) {
    this.document = document;
    this.reference = table;
    // The bounds come from the table's own ref; when the root has no table, the range keeps bounds
    // of 0 but still holds the reference.
    if (this.reference.getTable() != null) {
      String[] cellRefs = StringUtil.split(this.reference.getTable().getRef(), ':');

      int[] intByReference = {startCol};
      int[] intByReference2 = {startRow};
      Workbook.parseCellAddress(cellRefs[0], intByReference, intByReference2);
      startCol = intByReference[0];
      startRow = intByReference2[0];

      int[] intByReference3 = {endCol};
      int[] intByReference4 = {endRow};
      Workbook.parseCellAddress(cellRefs[1], intByReference3, intByReference4);
      endCol = intByReference3[0];
      endRow = intByReference4[0];
    }
  }
}
