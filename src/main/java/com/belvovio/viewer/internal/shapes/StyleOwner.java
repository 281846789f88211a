/*
 * Gathers one worksheet's rendering state: shared column style codes, header and footer text with
 * their fonts, and position-sorted layers of merged areas, drawings, formats, lookups, links and
 * named ranges. The constructor registers the sheet's default column style in the render context's
 * shared columnStyles list and reads the sheet's marked bounds. initialize then fills the
 * per-sheet maps and layers, and takes rangeIterator over the property runs that ranges holds,
 * which processRules builds. advance needs initialize first because it reads rangeIterator. Each
 * advance steps the shared cursor and splits runs as the layers move it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.base.system.io.PathSeparators;
import com.belvovio.viewer.internal.shapes.base.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.base.system.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class StyleOwner {
    int maxRow;
    int maxColumn;
    PageState baseStyle;
    TileParams symbolName;
    Worksheet2 sheet;
    CellGrid sheetModel;
    String sanitizedName;
    int index;
    /**
     * Maps a column index to the row-store item for that column; stays null when the row store is
     * empty, which assignColumnNames checks.
     */
    HashMap columnInfos;
    /**
     * Maps a column index to a column style code, filled only for columns that do not match the
     * sheet default held in symbolName.
     */
    HashMap valueNames;
    String visibility;
    boolean hasHiddenColumn;
    boolean hasFooter;
    /**
     * Header and footer arrays have three slots, one per section prefix, and stay null until some
     * section parses to at least one token.
     */
    ArrayList[] footerLabels;
    ArrayList[] footerValues;
    ArrayList[] headerLabels;
    ArrayList[] headerValues;
    ArrayList valueEntries;
    ArrayList rowEntries;
    RenderContext7 renderContext;
    /**
     * Marked bounds from RangeParser.getBounds; a start row of -1 means no rows are marked, which
     * ends processRules early.
     */
    int markedRowStart;
    int markedRowEnd;
    int markedColumnStart;
    int markedColumnEnd;
    private RangeList2 ranges;
    /**
     * Cursor index before the latest advance step, passed to layers.apply.
     */
    int previousIndex;
    private Iterator rangeIterator;
    /**
     * Run that advance is splitting; its start index is moved forward in place as the cursor
     * consumes it.
     */
    private PropertyRun currentRange;
    GroupList2 layers;
    DrawState cursor;
    private EntryList2 footerLayer;

    StyleOwner(RenderContext7 renderContext, Worksheet2 sheet) {
        this.maxRow = 1048575;
        this.maxColumn = 1023;
        this.ranges = new RangeList2();
        this.renderContext = renderContext;
        this.sheet = sheet;
        index = sheet.getIndex();
        // The sanitized name is also written back to the sheet below, so the sheet itself carries
        // the replaced characters.
        sanitizedName = sanitizeName(sheet.getName());
        sheetModel = sheet.getCells();
        valueNames = new HashMap();
        baseStyle = renderContext.pageStates.getDefault(sheetModel);
        // The default column style is built first, then added to the shared list and given a code
        // from the list's size after the add, so each sheet's default gets its own co code.
        symbolName = new TileParams(sheetModel, renderContext.columnStyles.size() + 1);
        ListUtils.add(renderContext.columnStyles, symbolName);
        symbolName.setCode("co" + renderContext.columnStyles.size());
        visibility = "false";
        sheet.setNameQuiet(sanitizedName);
        // Bounds come back in the order row start, row end, column start, column end.
        int[] bounds = RangeParser.getBounds(sheet);
        markedRowStart = bounds[0];
        markedRowEnd = bounds[1];
        markedColumnStart = bounds[2];
        markedColumnEnd = bounds[3];
        layers = new GroupList2();
        // The cursor starts at index -1, the value advance reports as finished.
        cursor = new DrawState(-1);
    }

    /**
     * Steps the cursor once and returns false when it reaches index -1. A run is pulled from
     * rangeIterator only when none is held. Its span is copied onto the cursor, and then the
     * layers may move the cursor. If the cursor still starts at the run, the run is attached. A
     * run spanning 5 to 9 with the cursor ending at 6 is trimmed to start at 7 and kept for the
     * next call; a cursor ending at 9 or later drops it.
     */
    boolean advance() {
        previousIndex = cursor.index;
        cursor.moveNext(renderContext);
        if (currentRange == null && rangeIterator.hasNext()) {
            currentRange = (PropertyRun) rangeIterator.next();
        }
        if (currentRange != null) {
            cursor.index = currentRange.index;
            cursor.lastIndex = currentRange.lastIndex;
        }
        if (layers.size() > 0) {
            layers.apply(previousIndex, cursor);
        }
        if (cursor.index != -1 && currentRange != null && currentRange.index == cursor.index) {
            cursor.run = currentRange;
            if (cursor.lastIndex >= currentRange.lastIndex) {
                currentRange = null;
            } else {
                currentRange.index = cursor.lastIndex + 1;
            }
        }
        return cursor.index != -1;
    }

    /**
     * Replaces each listed punctuation character with an underscore and keeps the length. Letters,
     * digits, spaces and underscores pass through, so "Q1-Sales.2" becomes "Q1_Sales_2".
     */
    private String sanitizeName(String name) {
        char[] cs = name.toCharArray();
        for (int i = 0; i < cs.length; ++i) {
            switch (cs[i]) {
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case '\'':
                case '(':
                case ')':
                case '*':
                case '+':
                case ',':
                case '-':
                case '.':
                case '/':
                case ':':
                case ';':
                case '<':
                case '=':
                case '>':
                case '?':
                case '@':
                case '[':
                case '\\':
                case ']':
                case '^':
                case '`':
                case '{':
                case '|':
                case '}':
                case '~':
                    cs[i] = '_';
            }
        }
        return new String(cs);
    }

    /**
     * Falls back to the sheet default code when the column has no entry; assignColumnNames leaves
     * out exactly the columns matching that default.
     */
    String nameOf(int index) {
        Object value = valueNames.get(index);
        if (value != null) {
            return (String) value;
        }
        return symbolName.getCode();
    }

    /**
     * Column info must be collected before names are assigned, because assignColumnNames reads
     * columnInfos and also visits the columns that ensureColumn added. Each collector appends at
     * most one layer, so layer order follows these calls. rangeIterator is taken last, over
     * whatever runs ranges holds at that point.
     */
    void initialize(RenderContext7 renderContext) throws Exception {
        this.collectColumnInfo(renderContext);
        this.assignColumnNames(this.sheetModel.getColumns());
        this.assignColumnNames(this.sheetModel.getCustomColumns());
        this.collectRowSlots();
        this.collectValueSlots();
        this.collectBorders();
        this.collectCellFormats();
        this.collectHeaderFooter();
        this.collectDrawings();
        this.collectConditions();
        this.collectDataRefs();
        this.rangeIterator = ranges.iterator();
    }

    private void collectDataRefs() throws Exception {
        if (sheet.hyperlinks == null || sheet.hyperlinks.getCount() == 0) {
            return;
        }
        EntryList2 entries = new EntryList2();
        for (FormField link : (Iterable<FormField>) sheet.hyperlinks) {
            // Only links owned by a worksheet are kept, and only when they have a range and their
            // object has type 6 or 4.
            if (!(link.owner instanceof Worksheet2)) continue;
            SheetObject obj = sheet.getWorkbookSettings().getObjects().getObject(link.getIndex8());
            CellRange2 range = link.getFormFieldItem();
            if (obj == null || range == null || obj.getType() != 6 && obj.getType() != 4) continue;
            StyleEntry2 style = new StyleEntry2();
            style.font = range.getFont();
            style.name = obj.name;
            // Type 6 takes its label from the text item and uses a normalized form of it as the
            // name. Type 4 uses its description as the label and its own name, replaced by the
            // first nested property's text when that has a value.
            if (obj.getType() == 6) {
                style.label = ((TextItem)obj).getText();
                style.name = PathSeparators.normalize(style.label);
            } else if (obj.getType() == 4) {
                CommonProperties props = (CommonProperties)obj;
                style.label = props.getDescription3();
                style.name = props.name;
                if (props.nestedProperties != null && props.nestedProperties.getCount() != 0 && props.nestedProperties.getAt(0).value != null) {
                    style.name = StringBuilderUtils.toText(props.nestedProperties.getAt(0).value);
                }
            }
            // Entries are appended in link order, not inserted by position like the other layers.
            entries.add(new ShapeEntry(style));
        }
        if (entries.size() > 0) {
            layers.add(entries);
        }
    }

    private void collectConditions() {
        if (sheetModel.lookups == null || sheetModel.lookups.getCount() <= 0) return;
        EntryList2 entries = new EntryList2();
        // The layer is added before it is filled; entries go in sorted by row and column.
        layers.add(entries);
        for (ContextLookup lookup : (Iterable<ContextLookup>) sheetModel.lookups) {
            ShapeEntry entry = new ShapeEntry(lookup);
            entries.insertSorted(lookup.getRow(), lookup.getColumn(), entry);
        }
    }

    void collectColumnInfo(RenderContext7 renderContext) {
        if (sheet.getRowStore() == null || sheet.getRowStore().getCount() <= 0) return;
        int count = sheet.getRowStore().getCount();
        columnInfos = new HashMap();
        for (int i = 0; i < count; ++i) {
            PageBreak2 item = sheet.getRowStore().getAt(i);
            if (item == null) continue;
            // Each column named by the row store is made to exist among the custom columns, so
            // assignColumnNames visits it. A later item for the same column replaces the earlier
            // one in the map.
            sheetModel.getCustomColumns().ensureColumn(item.getColumn());
            columnInfos.put(item.getColumn(), item);
        }
    }

    /**
     * Turns the raster's terms into property runs, then marks page-break positions and the marked
     * row bounds on those runs.
     */
    void processRules(RowFilter filter) {
        PageState prev;
        PropertyRun prevRun;
        int idx;
        RasterBase raster = filter.raster;
        IndexCursor indexCursor = raster.createCursor(-1, -1, false);
        RowStyleInfo scratch = new RowStyleInfo();
        prev = null;
        prevRun = null;
        while ((idx = indexCursor.nextIndex()) >= 0) {
            PageState current;
            AbstractTermArray term = raster.getAt(idx);
            RowStyleInfo info = term.getItem(scratch, 15);
            boolean flagged = info.isFlagged();
            short code = info.styleIndex;
            int index = 0;
            PropertyRun run;
            // The previous term's page state is reused when it matches, which skips a shared
            // lookup across stretches of equal style; the third key part is always 0 here.
            if (prev == null || !prev.matches(flagged, code, index)) {
                current = renderContext.pageStates.get(flagged, code, index);
                prev = current;
            } else {
                current = prev;
            }
            run = PropertyRun.create(this, filter, term, current);
            // Terms that yield no run are skipped without resetting prevRun, so the next run can
            // still merge into it.
            if (run == null) continue;
            // A mergeable run is not stored; instead the previous run grows by one index, so a run
            // covering 4 to 6 becomes 4 to 7.
            if (prevRun != null && prevRun.canMerge(this, run)) {
                ++prevRun.lastIndex;
                continue;
            }
            this.ranges.add(run);
            prevRun = run;
        }
        if (sheet.getColumnStore() != null && sheet.getColumnStore().getCount() > 0) {
            int count = sheet.getColumnStore().getCount();
            for (int i = 0; i < count; ++i) {
                PageBreak pageBreak = sheet.getColumnStore().getAt(i);
                if (pageBreak == null) continue;
                // insertIndex yields the run at the break position. Its key keeps the enabled flag
                // and style index but takes 2 as the third part, starting from the sheet's base
                // style when the run has no key. keyChanged records the swap.
                PropertyRun propertyRun = ranges.insertIndex(pageBreak.getPosition());
                PageState style = baseStyle;
                if (propertyRun.key != null) {
                    style = propertyRun.key;
                }
                propertyRun.key = renderContext.pageStates.get(style.isEnabled(), style.getIndex(), 2);
                propertyRun.keyChanged = true;
            }
        }
        if (markedRowStart == -1) return;
        // A single marked row gets type 1; two different rows get types 1 and 2, so rows 3 to 8
        // mark run 3 with 1 and run 8 with 2.
        int[] rows = markedRowStart != markedRowEnd ? new int[]{markedRowStart, markedRowEnd} : new int[]{markedRowStart};
        for (int i = 1; i <= rows.length; ++i) {
            PropertyRun propertyRun = ranges.insertIndex(rows[i - 1]);
            propertyRun.type = (byte)i;
        }
    }

    void assignColumnNames(ColumnCollection columns) {
        Iterator iterator = columns.iterator();
        while (iterator.hasNext()) {
            ColumnInfo column = (ColumnInfo)iterator.next();
            // hasHiddenColumn becomes true once any column has a style and is never cleared here.
            if (!hasHiddenColumn && column.hasStyle()) {
                hasHiddenColumn = true;
            }
            int flag = 0;
            if (columnInfos != null) {
                PageBreak2 breakHolder = columnInfos.containsKey(column.getIndex()) ? (PageBreak2)columnInfos.get(column.getIndex()) : null;
                // Flag 2 marks a column that has a row-store item; the flag is passed to every
                // style match below.
                flag = breakHolder != null ? 2 : 0;
            }
            double width = sheetModel.getColumnWidth(column.getIndex());
            // Columns matching the sheet default get no entry and resolve through nameOf's
            // fallback.
            if (symbolName.matches(column, width, flag)) continue;
            boolean found = false;
            // Column styles are shared across sheets through the render context, so the first
            // match anywhere in the list is reused. Only when nothing matches is a new style added
            // and coded from the list size.
            for (int i = 0; i < renderContext.columnStyles.size(); ++i) {
                TileParams tile = (TileParams)renderContext.columnStyles.get(i);
                if (!tile.matches(column, width, flag)) continue;
                valueNames.put(column.getIndex(), tile.getCode());
                found = true;
                break;
            }
            if (found) continue;
            TileParams tile = new TileParams(column, width, flag);
            ListUtils.add(renderContext.columnStyles, tile);
            tile.setCode("co" + renderContext.columnStyles.size());
            valueNames.put(column.getIndex(), tile.getCode());
        }
    }

    private void collectCellFormats() {
        HyperlinkCollection hyperlinks = sheet.getConditionalFormats();
        if (hyperlinks.getCount() == 0) {
            return;
        }
        EntryList2 entries = new EntryList2();
        renderContext.styleSource.getStyles();
        for (int i = 0; i < hyperlinks.getCount(); ++i) {
            Hyperlink link = hyperlinks.getAt(i);
            ShapeEntry entry = new ShapeEntry(link);
            // Entries are inserted by the row and column each one takes from its format, keeping
            // the layer in position order.
            entries.insertSorted(entry.row, entry.column, entry);
        }
        if (entries.size() > 0) {
            layers.add(entries);
        }
    }

    private void collectBorders() {
        ArrayList list = sheetModel.getMergedAreas();
        EntryList2 entries = new EntryList2();
        RenderContext2 styles = renderContext.styleSource.getStyles();
        for (int i = 0; i < list.size(); ++i) {
            CellArea area = (CellArea)list.get(i);
            int styleIndex = 15;
            // A style index of -1 is replaced by 15, for both corners.
            styleIndex = sheetModel.getStyleIndex(area.startColumn, area.startRow);
            if (styleIndex == -1) {
                styleIndex = 15;
            }
            int endIndex = styleIndex;
            // The bottom-right corner is read only for areas spanning more than one cell; a single
            // cell reuses its own index.
            if (area.startColumn != area.endColumn || area.startRow != area.endRow) {
                endIndex = sheetModel.getStyleIndex(area.endColumn, area.endRow);
                if (endIndex == -1) {
                    endIndex = 15;
                }
            }
            int chosen;
            // Equal corner styles are used as they are. Otherwise the corner with borders wins; if
            // neither has borders, the top-left style is kept. If both have borders, a new style
            // is registered: corners 20 and 31 give a copy of 20 carrying borders 2 and 8 from 31.
            if (styleIndex == endIndex) {
                chosen = endIndex;
            } else {
                CellStyle first = renderContext.styleSource.getStyles().getStyle(styleIndex);
                CellStyle last = renderContext.styleSource.getStyles().getStyle(endIndex);
                if (first.hasBorders()) {
                    if (last.hasBorders()) {
                        // Combine the first cell's style with the last cell's borders 2 and 8
                        CellStyle combined = new CellStyle(styles);
                        combined.copy(first, null);
                        combined.getBorders().getBorder(2).copyFrom(last.getBorders().getBorder(2));
                        combined.getBorders().getBorder(8).copyFrom(last.getBorders().getBorder(8));
                        chosen = styles.addStyle(combined);
                    } else {
                        chosen = styleIndex;
                    }
                } else if (last.hasBorders()) {
                    chosen = endIndex;
                } else {
                    chosen = styleIndex;
                }
            }
            StyleRange styleRange = new StyleRange(area);
            styleRange.styleIndex = chosen;
            // Each merged area becomes a style range at the chosen index, kept in sorted order.
            entries.addSorted(new ShapeEntry(styleRange));
        }
        if (entries.size() > 0) {
            layers.add(entries);
        }
    }

    private void collectDrawings() {
        if (sheet.peekRows() == null || sheet.getRows().getCount() == 0) {
            return;
        }
        EntryList2 entries = new EntryList2();
        for (int i = 0; i < sheet.getRows().getCount(); ++i) {
            Shape2 shape = sheet.getRows().getAt(i);
            BoundsInfo bounds = new BoundsInfo(shape);
            ShapeEntry entry = new ShapeEntry(bounds);
            // Shapes are placed by the row and column their bounds report; the same layer is also
            // kept in footerLayer.
            entries.insertSorted(bounds.row, bounds.column, entry);
        }
        if (entries.size() != 0) {
            layers.add(entries);
            footerLayer = entries;
        }
    }

    void collectHeaderFooter() {
        SheetSettings2 settings = sheet.getCellStorage();
        // Slots 0, 1 and 2 pair with the prefixes &L, &C and &R. Odd-page headers fill
        // headerLabels, and odd-page footers fill headerValues.
        this.addHeaderText(settings.getOddHeaderText(0), 0, "&L");
        this.addHeaderText(settings.getOddHeaderText(1), 1, "&C");
        this.addHeaderText(settings.getOddHeaderText(2), 2, "&R");
        this.addHeaderValue(settings.getOddFooterText(0), 0, "&L");
        this.addHeaderValue(settings.getOddFooterText(1), 1, "&C");
        this.addHeaderValue(settings.getOddFooterText(2), 2, "&R");
        if (headerLabels != null || headerValues != null) {
            ArrayList targets = renderContext.headerFonts;
            // Before any section font is merged, the shared font list gets a first entry at index
            // 1 built from the workbook default style, so new fonts are numbered from 2.
            if (targets.size() == 0) {
                FontInfo3 header = new FontInfo3(sheet.workbook, null, false);
                header.init(sheet.workbook.getDefaultStyle(), null);
                header.setIndex(1);
                ListUtils.add(targets, header);
            }
            if (headerLabels != null) {
                this.mergeStyleLists(targets, headerLabels);
            }
            if (headerValues != null) {
                this.mergeStyleLists(targets, headerValues);
            }
        }
        // First-page header and footer sections are read only when getPrintAllPages is true. They
        // go into footerLabels and footerValues with the same font setup.
        hasFooter = settings.getPrintAllPages();
        if (hasFooter) {
            this.addFooterText(settings.getFirstHeaderText(0), 0, "&L");
            this.addFooterText(settings.getFirstHeaderText(1), 1, "&C");
            this.addFooterText(settings.getFirstHeaderText(2), 2, "&R");
            this.addFooterValue(settings.getFirstFooterText(0), 0, "&L");
            this.addFooterValue(settings.getFirstFooterText(1), 1, "&C");
            this.addFooterValue(settings.getFirstFooterText(2), 2, "&R");
            if (footerLabels != null || footerValues != null) {
                ArrayList targets = renderContext.headerFonts;
                if (targets.size() == 0) {
                    FontInfo3 header = new FontInfo3(sheet.workbook, null, false);
                    header.init(sheet.workbook.getDefaultStyle(), null);
                    header.setIndex(1);
                    ListUtils.add(targets, header);
                }
                if (footerLabels != null) {
                    this.mergeStyleLists(targets, footerLabels);
                }
                if (footerValues != null) {
                    this.mergeStyleLists(targets, footerValues);
                }
            }
        }
    }

    /**
     * Gives each token style a 1-based index into the shared font list. A style equal to font t
     * reuses index t + 1; a new one is added and numbered by the new size, so with two fonts
     * listed it gets 3. Null section slots and tokens without a style are skipped.
     */
    private void mergeStyleLists(ArrayList target, ArrayList[] sources) {
        for (int s = 0; s < sources.length; ++s) {
            ArrayList group = sources[s];
            if (group == null) continue;
            for (int g = 0; g < group.size(); ++g) {
                TextToken token = (TextToken)group.get(g);
                if (token.getStyle() == null) continue;
                boolean found = false;
                for (int t = 0; t < target.size(); ++t) {
                    if (!((FontInfo3)target.get(t)).matches(token.getStyle())) continue;
                    token.getStyle().setIndex(t + 1);
                    found = true;
                    break;
                }
                if (found) continue;
                ListUtils.add(target, token.getStyle());
                token.getStyle().setIndex(target.size());
            }
        }
    }

    /**
     * Null or empty text leaves the slot untouched. A leading section prefix is cut as two
     * characters, so "&LPage" parses as "Page". The array is created only when a section yields
     * tokens.
     */
    private void addHeaderText(String text, int index, String prefix) {
        if (!StringUtils.isNullOrEmpty(text)) {
            if (text.startsWith(prefix)) {
                text = text.substring(2);
            }
            ArrayList list = TextToken.parse(sheet.getParseSettings(), text);
            if (list != null && list.size() != 0) {
                if (headerLabels == null) {
                    headerLabels = new ArrayList[3];
                }
                headerLabels[index] = list;
            }
        }
    }

    /**
     * Same steps as addHeaderText, storing into headerValues.
     */
    private void addHeaderValue(String text, int index, String prefix) {
        if (!StringUtils.isNullOrEmpty(text)) {
            if (text.startsWith(prefix)) {
                text = text.substring(2);
            }
            ArrayList list = TextToken.parse(sheet.getParseSettings(), text);
            if (list != null && list.size() != 0) {
                if (headerValues == null) {
                    headerValues = new ArrayList[3];
                }
                headerValues[index] = list;
            }
        }
    }

    /**
     * Same steps as addHeaderText, storing into footerLabels.
     */
    private void addFooterText(String text, int index, String prefix) {
        if (!StringUtils.isNullOrEmpty(text)) {
            if (text.startsWith(prefix)) {
                text = text.substring(2);
            }
            ArrayList list = TextToken.parse(sheet.getParseSettings(), text);
            if (list != null && list.size() != 0) {
                if (footerLabels == null) {
                    footerLabels = new ArrayList[3];
                }
                footerLabels[index] = list;
            }
        }
    }

    /**
     * Same steps as addHeaderText, storing into footerValues.
     */
    private void addFooterValue(String text, int index, String prefix) {
        if (!StringUtils.isNullOrEmpty(text)) {
            if (text.startsWith(prefix)) {
                text = text.substring(2);
            }
            ArrayList list = TextToken.parse(sheet.getParseSettings(), text);
            if (list != null && list.size() != 0) {
                if (footerValues == null) {
                    footerValues = new ArrayList[3];
                }
                footerValues[index] = list;
            }
        }
    }

    /**
     * Keeps the list ordered by start column. Scanning from the end, the entry goes after the last
     * one whose start column is not larger, so equal columns keep insertion order. Inserting
     * column 4 into columns 2, 5 gives 2, 4, 5; with no smaller entry, it goes first.
     */
    private void insertSorted(ArrayList list, FontInfo2 entry) {
        for (int i = list.size() - 1; i >= 0; --i) {
            FontInfo2 other = (FontInfo2)list.get(i);
            if (entry.font.startColumn < other.font.startColumn) continue;
            list.add(i + 1, entry);
            return;
        }
        list.add(0, entry);
    }

    private void collectValueSlots() {
        if (sheet.getCellRanges().getCount() == 0) {
            return;
        }
        // The shared cell range count grows by every range group, including groups whose ranges
        // are null.
        renderContext.cellRangeCount += sheet.getCellRanges().getCount();
        EntryList2 entries = new EntryList2();
        valueEntries = new ArrayList();
        for (int i = 0; i < sheet.getCellRanges().getCount(); ++i) {
            CellRangeHolder values = sheet.getCellRanges().getAt(i).ranges;
            if (values == null) continue;
            for (int i1 = 0; i1 < values.size(); ++i1) {
                CellArea area = values.getAt(i1);
                // All areas of range group i share one label built from the sheet index and i,
                // such as val2_0 for group 0 of sheet 2.
                String label = "val" + index + "_" + i;
                // Areas for which coversUpTo(65535) holds go to valueEntries, sorted by start
                // column; the rest become type 2 entries in the layer.
                if (area.coversUpTo(65535)) {
                    FontInfo2 entry = new FontInfo2();
                    entry.font = area;
                    entry.name = label;
                    this.insertSorted(valueEntries, entry);
                    continue;
                }
                entries.addSorted(new ShapeEntry(area, 2, label));
            }
        }
        if (entries.size() > 0) {
            layers.add(entries);
        }
    }

    private void collectRowSlots() {
        if (sheet.getRangeGroups().getCount() == 0) {
            return;
        }
        EntryList2 entries = new EntryList2();
        rowEntries = new ArrayList();
        for (int i = 0; i < sheet.getRangeGroups().getCount(); ++i) {
            // Inactive groups are skipped, but labels still use the full group index.
            if (!sheet.getRangeGroups().getAt(i).isActive()) continue;
            CellRangeHolder holder = sheet.getRangeGroups().getAt(i).ranges;
            if (holder == null) continue;
            for (int i1 = 0; i1 < holder.size(); ++i1) {
                CellArea area = holder.getAt(i1);
                String label = "_" + index + "_" + i;
                // Same split as in collectValueSlots, into rowEntries and type 3 layer entries,
                // with labels such as _2_0.
                if (area.coversUpTo(65535)) {
                    FontInfo2 entry = new FontInfo2();
                    entry.font = area;
                    entry.name = label;
                    this.insertSorted(rowEntries, entry);
                    continue;
                }
                entries.addSorted(new ShapeEntry(area, 3, label));
            }
        }
        if (entries.size() > 0) {
            layers.add(entries);
        }
    }

    /**
     * Returns the name of the first row entry whose rows contain the given row, inclusive at both
     * ends. Returns null when none does or when no row groups were collected.
     */
    String findRowName(int row) {
        if (rowEntries == null) {
            return null;
        }
        for (int i1 = 0; i1 < rowEntries.size(); ++i1) {
            FontInfo2 entry = (FontInfo2)rowEntries.get(i1);
            if (entry.font.startRow > row || row > entry.font.endRow) continue;
            return entry.name;
        }
        return null;
    }
}
