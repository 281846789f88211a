/*
 * Holds the shared state for loading one workbook: the archive, the book, the parse contexts and
 * many lookup maps filled during loading. The constructor creates the maps and the block pool,
 * while getLocalTable, getTableData and getFormatIndex read this state or fill it lazily. archive
 * starts null and must be assigned before getTableData is called.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.c.a.c.platform.system.Casts;
import com.belvovio.viewer.internal.c.a.c.platform.system.io.OutputStream2;
import java.util.ArrayList;
import java.util.HashMap;

class WorkbookContext {
  ZipArchive archive;
  Workbook2 book;
  FontFormatException2 blockPool;
  HashMap styleNames;
  HashMap valueCache;
  HashMap nameCache;
  EntryTable2 entryTable;
  HashMap sheetNames;
  HashMap formulaCache;
  HashMap dataCache;
  HashMap ruleIndexes;
  HashMap pendingRecords;
  ArrayList records;
  LookupTables lookups;
  double startTime;
  HashMap formatIndexes;
  HashMap localNames;
  String defaultName;
  HashMap namedRanges;
  HashMap formulaKeys;
  ParseContext2 parseContext;
  ParseContext2 altParseContext;
  int scale;
  RunList2 localTable;
  String tablePrefix;
  HashMap extraData;
  HashMap tableEntries;
  HashMap pendingNames;
  ArrayList notes;

  void addItem(String item, FormulaCellKey key) {
    // Keys are grouped per item name, and the first key for a name creates its list.
    FormulaCellList list = Casts.cast(this.formulaKeys.get(item), FormulaCellList.class);
    if (list == null) {
      list = new FormulaCellList();
      this.formulaKeys.put(item, list);
    }
    list.items.add(key);
  }

  RunList2 getLocalTable() {
    if (this.localTable == null) {
      // Built once, for the sheet that is active at the first call, and it replaces the default
      // table prefix, e.g. a sheet named Sheet1 gives the prefix Sheet1 followed by a dot.
      int activeIndex = this.book.getSheets().getActiveIndex();
      Worksheet2 active = this.book.getSheets().getSheet(activeIndex);
      this.tablePrefix = active.getName() + ".";
      this.localTable = new RunList2(this, active);
    }
    return this.localTable;
  }

  WorkbookContext(Workbook2 book, LoadOptions2 options) {
    this.archive = null;
    this.defaultName = "Default";
    this.tablePrefix = "local-table.";
    this.book = book;
    this.startTime = UnitConverter.getDpi();
    this.formatIndexes = new HashMap();
    this.valueCache = new HashMap();
    this.nameCache = new HashMap();
    this.entryTable = new EntryTable2();
    this.sheetNames = new HashMap();
    this.formulaCache = new HashMap();
    this.dataCache = new HashMap();
    this.ruleIndexes = new HashMap();
    this.styleNames = new HashMap();
    this.pendingRecords = new HashMap();
    this.records = new ArrayList();
    this.lookups = new LookupTables();
    this.localNames = new HashMap();
    this.namedRanges = new HashMap();
    this.formulaKeys = new HashMap();
    this.extraData = new HashMap();
    // Options that already are a FontFormatException2 become the pool directly; any others, null
    // included, are wrapped as the source of a new pool.
    if (options != null && options instanceof FontFormatException2) {
      this.blockPool = (FontFormatException2) options;
    } else {
      this.blockPool = new FontFormatException2(14);
      this.blockPool.setSource(options);
    }

    this.tableEntries = new HashMap();
    this.pendingNames = new HashMap();
    this.notes = new ArrayList();
  }

  void initParseContext(boolean primary) {
    // The primary and alternate contexts differ only in the fourth argument, 14 versus 6, and each
    // is built on its own call.
    if (primary) {
      this.parseContext = new ParseContext2(this.book, 1, false, 14, false);
      this.parseContext.useDefaults = false;
    } else {
      this.altParseContext = new ParseContext2(this.book, 1, false, 6, false);
      this.altParseContext.useDefaults = false;
    }

  }

  OutputStream2 getTableData(String entryName) throws Exception {
    ZipArchive archive = this.archive;
    ZipEntry2 entry = archive.getEntry(entryName);
    // A missing entry yields null instead of an error.
    if (entry == null) {
      return null;
    } else {
      return archive.openEntryStream(entry);
    }
  }

  int getFormatIndex(String code) {
    // A null code, like a code with no cached index, gets 15.
    if (code == null) {
      return 15;
    } else {
      Object index = this.formatIndexes.get(code);
      if (index == null) {
        return 15;
      } else {
        int formatId = (Integer) index;
        CellStyle style = this.book.getSheets().getStyles().getStyleAt(formatId);
        // An invalid style makes the index be looked up again from the style list, and the new
        // index replaces the cached one for this code.
        if (style.isValid()) {
          return formatId;
        } else {
          formatId = this.book.getSheets().getStyles().indexOfStyle(style);
          this.formatIndexes.put(code, formatId);
          return formatId;
        }
      }
    }
  }
}
