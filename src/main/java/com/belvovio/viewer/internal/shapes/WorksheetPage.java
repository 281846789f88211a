/*
 * Lays out one worksheet for paged export: the constructor works out the cell extent, writes
 * picture, drawing and sparkline files through the context's output writer, and builds sorted
 * lists of merged areas, hyperlinks, named chart areas, picture entries and column segments. The
 * extent comes from a preset or single stored range when tryUseCache finds one; otherwise it comes
 * from scanning rows, cells, merged ranges and drawings. Callers then request pages through
 * createPage, and each consume step moves the items that touch the page's column out of the shared
 * lists into the RenderPage. Items lying wholly left of that column are discarded, so pages must
 * be requested in ascending column order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.PayloadReader;
import com.belvovio.viewer.internal.shapes.platform.system.Casts;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.platform.system.io.ByteStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

class WorksheetPage {

    private Worksheet2 worksheet = null;

    private int sheetIndex = 0;
    /**
     * Sorted by CellPositionComparator(1) through insertMergedArea; emptied as pages consume it
     * and set to null when nothing is left.
     */
    private ArrayList mergedAreas;

    /**
     * Conditional-format links sorted by PointComparator; null when there are none or when every
     * link has been consumed.
     */
    private ArrayList sortedDrawings = null;
    ArrayList images;
    /**
     * Named ranges that resolve to this sheet, sorted by CellPositionComparator(0); null when none
     * qualify.
     */
    private ArrayList chartAreas = null;
    /**
     * LayoutElements kept sorted by compareTo through insertEntrySorted; created lazily on the
     * first insert.
     */
    private ArrayList pictureEntries = null;
    private int startRowOffset = 0;
    private int maxRow = 0;
    /**
     * Starts at -1, so buildSegments has no columns to walk until the constructor assigns a real
     * extent.
     */
    private int maxColumn = -1;
    int startColumn = 0;
    int startRow = 0;

    /**
     * Run-length column segments produced by buildSegments, covering columns 0 through maxColumn.
     */
    private ArrayList segments = new ArrayList();

    ChangeMarkElement context = null;

    /**
     * Maps a style index to a marker once isCellStyleMatch has found that style equal to the
     * reference style; misses are not stored.
     */
    private HashMap matchCache;
    private long cacheSize;
    int pageIndex;


    /**
     * The order of steps matters: drawing objects are prepared and pruned before the extent is
     * measured, the extent must be known before buildSegments walks the columns, and pictures are
     * collected before any page is created. The constructor does every build step, so a new
     * instance is ready for createPage at once.
     */
    WorksheetPage(ChangeMarkElement context, Worksheet2 worksheet, ExportSettings exportSettings) throws Exception {
        matchCache = new HashMap();
        sharedState = new IndexTracker();
        this.worksheet = worksheet;
        images = new ArrayList();
        sheetIndex = worksheet.getIndex();
        this.context = context;


        // Takes this sheet's entry from the context's per-name map and removes it, so a later page
        // object for the same sheet name finds nothing there.
        this.carriedCache = (HashMap) context.getRangeAddresses().get(getWorksheet().getName());
        if (carriedCache != null) {

            context.getRangeAddresses().remove(worksheet.getName());
        }

        hasCachedLayout = tryUseCache(exportSettings);

        buildColumnMap();
        prepareVisibleCells(this.worksheet);
        pruneCells(exportSettings);

        if (hasCachedLayout) {
            // A cached area gives the extent directly: its endRow feeds maxColumn, endColumn feeds
            // maxRow, startRow feeds startColumn and startColumn feeds startRow, in that crossing
            // order.
            maxColumn = layoutRange.endRow;
            maxRow = layoutRange.endColumn;
            startColumn = layoutRange.startRow;
            startRow = layoutRange.startColumn;
        } else {
            // The scanned extent is raised only a little by the used range: by at most 1000 rows
            // and 20 columns, in adjustMaxRow and adjustMaxColumn.
            maxRow = computeMaxRow();
            CellRange2 range = this.worksheet.getCells().getUsedRange();
            adjustMaxRow(range);

            maxColumn = computeMaxColumn();
            adjustMaxColumn(range);
            ColumnInfo lastColumn = this.worksheet.getCells().getColumns().getDefaultEntry();
            // A hidden default column entry with an index above 1 caps the extent just before it;
            // for example, index 12 gives maxColumn 11.
            if (lastColumn != null && lastColumn.isHidden() && lastColumn.getIndex() > 1) {
                maxColumn = lastColumn.getIndex() - 1;
            }
            // Stores the computed extent as layoutRange, so getCachedRange returns an area whether
            // or not a cache was used.
            layoutRange = com.belvovio.viewer.internal.shapes.CellArea.of(startRow, startColumn, maxRow, maxColumn);
        }

        // The sheet index, formatted, is the prefix that both collectors put into the generated
        // file names.
        if (this.context.resourceHandler != null || this.context.saveOptions.isShowHeaders()) {
            String prefix = NumberParser.format(this.worksheet.getIndex());
            collectPictures(prefix);
            collectSparklines(prefix);
        }

        markLargeSheet(exportSettings);

        buildMergedAreas();
        sortDrawings();
        collectChartAreas();
        buildSegments();
        addDefaultEntry();
    }

    /**
     * Adds the sheet's filter settings to images when the sheet has an auto filter; consumeImages
     * later hands each image to the page whose column matches its range start.
     */
    private void addDefaultEntry() {

        if (worksheet.hasAutoFilter())
            images.add(worksheet.getFilterSettings());
    }

    /**
     * Returns a list that begins with the whole area, after extended.subtractFrom has been applied
     * to it; the result holds whatever pieces that call leaves.
     */
    private ArrayList splitRange(com.belvovio.viewer.internal.shapes.CellArea area) {

        com.belvovio.viewer.internal.shapes.CellArea extended = extendRange(area);


        ArrayList list = new ArrayList();
        ListUtils.add(list, area);
        extended.subtractFrom(0, list);
        return list;
    }

    /**
     * Counts the hidden row records at the start of the span. The counter begins one before the
     * start and grows by one per hidden record until the first visible record, or the first record
     * past the span. Example: start 5, rows 5 and 6 hidden and row 7 visible gives an end of 6. If
     * the first record is visible, the end is start minus one.
     */
    private com.belvovio.viewer.internal.shapes.CellArea extendRange(com.belvovio.viewer.internal.shapes.CellArea area) {

        int startColumn = area.startColumn;
        int column = area.startColumn - 1;

        RowFilter rows = getWorksheet().getCells().getRows();
        int index = rows.findRowIndex(area.startColumn, area.endColumn);


        int count = rows.getCount();
        for (; index < count; index++) {

            Row row = rows.getRowAt(index);
            if (row.getIndex() > area.endColumn)
                break;
            if (!row.isHidden())
                break;
            if (row.isHidden())
                column++;
        }

        return com.belvovio.viewer.internal.shapes.CellArea.of(startColumn, area.startRow, column, area.endRow);
    }

    /**
     * True only when the first row record found in the area's span is hidden; returns false when
     * findRowIndex reports -1.
     */
    private boolean isStartVisible(com.belvovio.viewer.internal.shapes.CellArea area) {

        RowFilter rows = getWorksheet().getCells().getRows();
        int index = rows.findRowIndex(area.startColumn, area.endColumn);
        if (index == -1)
            return false;
        if (rows.getRowAt(index).isHidden())
            return true;
        return false;
    }

    private void markLargeSheet(ExportSettings settings) {

        // Switches the export settings to grouped mode once the extent passes 2000 columns or
        // 100000 rows.
        if (maxColumn > 2000 || maxRow > 100000) {
            settings.setGrouped(true);
        }
    }

    /**
     * Uses the used range's end (1 when there is no used range), capped by the index of the last
     * column entry. maxColumn is raised only when the gap is at most 20: from 10 to 25 is taken,
     * from 10 to 40 is not.
     */
    private void adjustMaxColumn(CellRange2 range) {

        int column = range == null ? 1 : range.range.endRow;
        ColumnCollection columns = worksheet.getCells().getColumns();
        if (columns.getCount() > 0)
            column = Math.min(column, columns.getEntry(columns.getCount() - 1).getIndex());
        if (column > maxColumn && column - maxColumn <= 20) {
            maxColumn = column;
        }
    }

    /**
     * Same rule as adjustMaxColumn for rows, with a gap limit of 1000 and no column-entry cap.
     */
    private void adjustMaxRow(CellRange2 range) {

        int row = range == null ? 1 : range.range.endColumn;
        if (row > maxRow && row - maxRow <= 1000) {
            maxRow = row;
        }
    }


    boolean isFromCache() {
        return hasCachedLayout;
    }

    com.belvovio.viewer.internal.shapes.CellArea getCachedRange() {
        return layoutRange;
    }

    /**
     * Set by tryUseCache; when true, the extent comes from layoutRange and collectPictures skips
     * shapes inside that area.
     */
    private boolean hasCachedLayout = false;
    private com.belvovio.viewer.internal.shapes.CellArea layoutRange;

    /**
     * The settings' own alignment wins. Otherwise a locked type-1 sheet takes the stored range
     * when there is exactly one.
     */
    private boolean tryUseCache(ExportSettings settings) {

        if (settings.appliesTo(worksheet)) {
            layoutRange = settings.getAlignment();
            return true;
        }

        if (settings.isLocked() && worksheet.getType() == 1) {
            // Exactly one stored range is needed; a null array, an empty array or several ranges
            // all fall through to false.
            CellRange2[] ranges = worksheet.getCellStorage().getRanges(false);
            if (ranges != null && ranges.length == 1) {
                layoutRange = ranges[0].getRange();
                return true;
            }
        }
        return false;
    }



    /**
     * Keys each data-validation entry by CellNames.key of its row and column, with a 1-based
     * ordinal (index + 1) in the CellMatch. The map stays empty when there are no entries.
     */
    private void buildColumnMap() {

        this.columnMap = new HashMap();
        if (worksheet.dataValidations != null && worksheet.dataValidations.getCount() != 0) {

            worksheet.getCells();
            Comment2 comment = null;
            int count = worksheet.getDataValidations().getCount();
            for (int index = 0; index < count; index++) {

                comment = worksheet.getDataValidations().getAt(index);
                columnMap.put(CellNames.key(comment.getRow(), comment.getColumn()), new CellMatch(comment, sheetIndex, index + 1));
            }
            return;
        }
    }

    HashMap columnMap = null;
    HashMap carriedCache;

    /**
     * Walks the column entries. Within the area's startRow..endRow index span, the first visible
     * entry gives false. The first entry past endRow gives true, as does running out of entries,
     * so a span whose existing entries are all hidden yields true.
     */
    private boolean startsAfterGroup(PivotView pivot) {



        com.belvovio.viewer.internal.shapes.CellArea area = pivot.getArea();
        ColumnCollection columns = getWorksheet().getCells().getColumns();

        int count = columns.getCount();
        for (int index = 0; index < count; index++) {

            ColumnInfo column = columns.getEntry(index);
            if (column.getIndex() >= area.startRow) {

                if (column.getIndex() > area.endRow) {
                    return true;
                } else if (!column.isHidden()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Only when the settings' start row is 1: removes each drawing object for which
     * startsAfterGroup holds. The loop runs backwards so that removeAt never shifts an index still
     * to be visited.
     */
    private void pruneCells(ExportSettings settings) {

        if (settings != null) {

            worksheet.getDrawingObjects().getCount();
            Object table = null;
            if (settings.getStartRow() == 1) {
                for (int index = worksheet.getDrawingObjects().getCount() - 1; index >= 0; index--) {

                    if (startsAfterGroup(worksheet.drawingObjects.getAt(index))) {
                        worksheet.drawingObjects.removeAt(index);
                    }
                }
            }
        }
    }

    /**
     * For visible sheets, calls prepare once on every drawing object not yet flagged as rendered;
     * hidden sheets are left alone.
     */
    private void prepareVisibleCells(Worksheet2 sheet) {


        if (sheet.isVisible()) {

            int count = sheet.getDrawingObjects().getCount();
            PivotView pivot = null;
            for (int index = 0; index < count; index++) {

                pivot = sheet.getDrawingObjects().getAt(index);
                if (!pivot.rendered)
                    pivot.prepare();
            }
        }
    }

    Worksheet2 getWorksheet() {
        return worksheet;
    }

    int getMaxColumn() {
        return maxColumn;
    }

    int getMaxRow() {
        return maxRow;
    }


    /**
     * Records a resolved path under the record index first, so context page names hold an entry
     * even when headers mode skips the write. When the bytes are written, that entry is replaced
     * with the writer's resource path.
     */
    private void savePicture(RecordHeader6 picture, int index, ExportSettings settings) throws Exception {

        int type = picture.getLength();
        String extension = ImageFormatHelper.getExtension(type);
        // An unknown format falls back to the .jpg extension with type 5.
        if (extension == null) {
            extension = ".jpg";
            type = 5;
        }


        String fileName = "image" + ResourceHelper.padNumber(index, 3) + extension;
        String path = context.resolveFilesPath(fileName);
        context.getPageNames().put(index, path);

        if (context.saveOptions.isShowHeaders()) {
            return;
        }
        byte[] data = picture.getData();
        // Type 6 data is decoded through PayloadReader; on success the decoded bytes are written
        // as type 66. Any exception, or a null result, keeps the original bytes.
        if (type == 6) {
            try {

                PayloadReader reader = new PayloadReader();
                reader.load(new ByteStream(data));
                byte[] decoded = reader.getData();
                if (decoded != null) {
                    data = decoded;
                    type = 66;
                }
            } catch (Exception ignored) {
            }
        }

        SaveOptions2 entry = new SaveOptions2();
        entry.isStreamed = true;
        entry.fileName = path;
        // The entry's stream is written between begin and end on the output writer; the resource
        // path is read before end is called.
        context.outputWriter.begin(entry);
        entry.stream.write(data, 0, data.length);
        context.getPageNames().put(index, context.getResourcePath(entry));
        context.outputWriter.end(entry);

    }


    /**
     * Rejects grouped, hidden and unpositioned shapes. A shape is dropped for size only when both
     * its width and height are at most zero, checked on the raw size and then on the bounds. In
     * embedded mode, kinds 2 and 6 are also dropped when they have blank text, no anchor and no
     * fill.
     */
    private boolean isRenderable(Shape2 shape) throws Exception {

        if (shape.isInGroup())
            return false;
        if (shape.isHidden())
            return false;
        if (!shape.hasPosition())
            return false;
        // Skipping exporting 0 length shapes
        if (shape.getWidth() <= 0 && shape.getHeight() <= 0)
            return false;
        RectangleF2 bounds = shape.getBounds();
        if (bounds.getWidth() <= 0 && bounds.getHeight() <= 0)
            return false;
        if (context.saveOptions.isEmbedded()) {
            switch (shape.getKind()) {
                case 2:

                    if (StringUtils.isBlank(shape.getText()) && !shape.isAnchored() && !shape.isFilled()) {
                        return false;
                    }
                    break;
                case 6:
                    if (StringUtils.isBlank(shape.getText()) && !shape.isAnchored() && !shape.isFilled()) {
                        return false;
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Appends directly when the element compares greater than or equal to the last entry.
     * Otherwise it binary-searches the earlier entries. Example: inserting 4 into [1,3,5,9] probes
     * 3, then 5, ends with mid 2, and since 5 is not less than 4 it inserts at 2, giving
     * [1,3,4,5,9]. An equal entry found in the search receives the new element just before it.
     */
    private void insertEntrySorted(LayoutElement element, int unused) {

        if (pictureEntries == null) {

            pictureEntries = new ArrayList();
            ListUtils.add(pictureEntries, element);
            return;
        }

        int last = pictureEntries.size() - 1;
        if (last < 0) {

            ListUtils.add(pictureEntries, element);
            return;
        }

        if (element.compareTo((LayoutElement) pictureEntries.get(last)) >= 0) {

            ListUtils.add(pictureEntries, element);
            return;
        }

        last--;
        LayoutElement entry = null;
        int low = 0;
        int mid = 0;
        while (low <= last) {

            mid = (low + last) / 2;
            entry = (LayoutElement) pictureEntries.get(mid);
            int compare = element.compareTo(entry);
            if (compare == 0) {

                pictureEntries.add(mid, element);
                return;
            }

            if (compare > 0) {
                low = mid + 1;
            } else {
                last = mid - 1;
            }
        }

        entry = (LayoutElement) pictureEntries.get(mid);
        if (entry.compareTo(element) < 0)
            mid++;

        pictureEntries.add(mid, element);
    }

    /**
     * Created only when a sheet has more than 4096 shapes; holds up to 65 recently placed elements
     * whose paths are reused for matching shapes.
     */
    ArrayList recentEntries;

    IndexTracker sharedState;

    /**
     * Decides a path for each renderable shape and inserts it as a LayoutElement. The value
     * provider's string result wins when a provider is set. Next comes an OutputContext's sheet
     * name when its range is set with a sheet index outside 1..record count. Then a path reused
     * from recentEntries. Failing all of these, a newly saved file or a picture record shared by
     * index.
     */
    private void collectPictures(String prefix) throws Exception {

        DrawingCollection drawings = worksheet.peekRows();
        if (drawings == null || drawings.getCount() == 0)
            return;

        ExportSettings settings = context.saveOptions;
        ValueProvider provider = context.saveOptions.getValueProvider();
        String path = null;
        OutputContext output = null;
        int index;
        int shapesCount = drawings.getCount();

        if (shapesCount > 4096)
            recentEntries = new ArrayList();

        for (index = 0; index < shapesCount; index++) {

            Shape2 shape = drawings.shapeAt(index);
            // Kind 25 shapes are skipped here, and so are shapes inside a cached layout area.
            if (shape.getKind() == 25)
                continue;
            if (isFromCache() && ResourceHelper.isInArea(shape, layoutRange))
                continue;
            if (!isRenderable(shape)) {
                continue;
            }

            boolean mark = true;
            int cachedIndex = -1;
            path = null;


            if (provider != null) {

                Object result = provider.evaluate(new ValueHolder4(shape));
                if (result != null && result instanceof String)
                    path = (String) result;
            } else if ((output = Casts.cast(shape, OutputContext.class)) != null) {

                if (output.isRangeSpecified() && (output.getSheetIndex() < 1 || output.getSheetIndex() > worksheet.workbook.getSettings().getRecords().getCount())
                        && !StringUtils.isBlank(output.getSheetName())) {

                    path = output.getSheetName();
                } else if (recentEntries != null && recentEntries.size() < 64 && !settings.isShowHeaders()) {

                    for (int j = 0; j < recentEntries.size(); j++) {

                        LayoutElement entry = (LayoutElement) recentEntries.get(j);
                        if (output.matchesElement(entry.getElement())) {

                            mark = false;
                            path = entry.getText();
                            break;
                        }
                    }
                }
            } else if (shapesCount > 1024 && recentEntries != null && recentEntries.size() < 256 && !settings.isShowHeaders()) {


                for (int j = 0; j < recentEntries.size(); j++) {

                    LayoutElement entry = (LayoutElement) recentEntries.get(j);
                    if (shape.matchesElement(entry.getElement())) {
                        mark = false;
                        path = entry.getText();
                        break;
                    }
                }
            }


            if (provider == null && path == null) {

                // A shape linked to a stored picture record gets its index here; otherwise a file
                // named from the type name, sheet prefix and shape index is written.
                cachedIndex = ResourceHelper.findCachedIndex(shape, settings);
                if (cachedIndex == -1) {

                    String name = ResourceHelper.typeName(shape.getKind()) + prefix + "_" + NumberParser.format(index) + ".";
                    path = ResourceHelper.fileName(name + ResourceHelper.extension(settings.getCache()));
                    try {

                        path = saveDrawing(shape, path);
                    } catch (Exception e) {

                        // When saving fails, kinds 8 and 24 fall back to their 1-based sheet index
                        // as a record index. Other kinds keep the file name built before the
                        // attempt.
                        switch (shape.getKind()) {
                            case 8:
                                cachedIndex = ((OutputContext) shape).getSheetIndex() - 1;
                                break;
                            case 24:
                                cachedIndex = ((Item2) shape).getSheetIndex() - 1;
                                break;
                            default:
                                break;
                        }

                    }
                }

                if (cachedIndex != -1) {

                    // Each record is written at most once: later shapes with the same index find
                    // its path already in the page-name map.
                    if (context.getPageNames().get(cachedIndex) == null) {

                        RecordHeader6 picture = RecordHeader6.read(worksheet.workbook.getSettings().getRecords().get(cachedIndex));
                        savePicture(picture, cachedIndex, settings);
                    }

                    path = (String) context.getPageNames().get(cachedIndex);
                }

            }


            if (path != null) {

                LayoutElement element = new LayoutElement(shape, index, path);
                insertEntrySorted(element, index);

                if (mark && !settings.isShowHeaders()) {

                    // The cache grows only while it holds fewer than 65 entries, so its size never
                    // exceeds 65.
                    if (recentEntries != null && recentEntries.size() < 65)
                        recentEntries.add(element);
                }
            }
        }
    }

    /**
     * Treats each entry of mergedCells as a group whose points are rendered one by one. Each point
     * is placed by its row and column through initFromLayout, then inserted into the sorted
     * picture entries.
     */
    private void collectSparklines(String prefix) throws Exception {

        if (worksheet.mergedCells == null || worksheet.mergedCells.getCount() == 0) {
            return;
        }

        for (int index = 0; index < worksheet.mergedCells.getCount(); index++) {

            Series2 group = worksheet.mergedCells.getAt(index);
            for (int j = 0; j < group.getPoints().getCount(); j++) {

                DataRange data = group.getPoints().getAt(j);
                String path = saveSparkline(data, prefix, index, j);

                LayoutElement element = new LayoutElement(j, path);
                element.initFromLayout(data.getRow(), data.getColumn(), getWorksheet().getCells());
                insertEntrySorted(element, j);
            }
        }

    }

    /**
     * In headers mode nothing is written and the resolved file path is returned; otherwise the
     * shape is written between begin and end, and the writer's resource path is returned.
     */
    private String saveDrawing(Shape2 shape, String name) throws Exception {

        ExportSettings settings = context.saveOptions;
        String path = context.resolveFilesPath(name);

        if (!settings.isShowHeaders()) {

            SaveOptions2 entry = new SaveOptions2();
            entry.isStreamed = true;
            entry.fileName = path;

            context.outputWriter.begin(entry);

            shape.writeTo(entry.getOutputStream(), settings.getCache());


            context.outputWriter.end(entry);
            path = context.getResourcePath(entry);
        }

        return path;
    }


    /**
     * Outside headers mode, writes a file named from the prefix, group index and point index, and
     * returns its resource path. In headers mode it renders into memory and returns the string
     * UnitConverter.fromBytes builds from those bytes; the stream is closed in finally.
     */
    private String saveSparkline(DataRange data, String prefix, int index, int j) throws Exception {

        ExportSettings settings = context.saveOptions;
        if (!settings.isShowHeaders()) {

            String name = "Sparkline_" + prefix + "_" + NumberParser.format(index) + "_" + NumberParser.format(j) + ".";
            String fileName = name + ResourceHelper.extension(settings.getCache());
            String path = context.resolveFilesPath(fileName);

            SaveOptions2 entry = new SaveOptions2();
            entry.isStreamed = true;
            entry.fileName = path;
            context.outputWriter.begin(entry);
            data.render(entry.getOutputStream(), settings.getCache());


            context.outputWriter.end(entry);
            path = context.getResourcePath(entry);
            return path;
        } else {

            ByteStream stream = new ByteStream();
            try {

                data.render(stream, settings.getCache());
                return UnitConverter.fromBytes(stream.toByteArray(), 0, (int) stream.length());
            } finally {
                if (stream != null)
                    stream.close();
            }

        }

    }

    /**
     * Starts from the grid's last row and scans row records backwards, stopping at the first
     * record at or below that row. A record flagged by hasContent extends the extent only if it
     * lies fewer than 32 rows beyond it and holds a cell styled like the workbook default. Other
     * records extend it, except the case handled below. Merged ranges and drawings can raise the
     * result, which is capped at 1048575.
     */
    private int computeMaxRow() {

        CellGrid cells = worksheet.getCells();
        int lastRow = cells.getLastRow();
        // One flag per column index up to the last column entry, set for hidden columns; the count
        // of hidden columns is kept alongside.
        boolean[] seen = new boolean[cells.getColumns().getCount() > 0 ? cells.getColumns().getEntry(cells.getColumns().getCount() - 1).getIndex() + 1 : 1];
        int hiddenCount = 0;

        for (ColumnInfo column : (Iterable<ColumnInfo>) cells.getColumns()) {
            if (column.isHidden()) {
                seen[column.getIndex()] = true;
                hiddenCount += 1;
            }
        }

        for (int index = cells.getRows().getCount() - 1; index >= 0; index--) {

            Row row = cells.getRows().getRowAt(index);
            if (row.getIndex() <= lastRow)
                break;

            if (row.hasContent()) {

                if (row.getIndex() < lastRow + 32) {

                    if (hasMatchingColumn(row)) {
                        lastRow = row.getIndex();
                        break;
                    }
                }
            } else if (row.getIndex() > 4096 && context.saveOptions.getStartRow() == 1 && row.getCellCount() < hiddenCount) {

                // a row whose cells all lie in hidden columns does not extend the range
                boolean allHidden = true;
                for (Cell2 cell : (Iterable<Cell2>) row) {
                    int column = cell.getColumn();
                    if (column >= seen.length || !seen[column]) {
                        allHidden = false;
                        break;
                    }


                }

                if (allHidden) {
                    continue;
                }

                // Reached when a row past index 4096, under start row 1 with fewer cells than
                // there are hidden columns, has at least one cell outside the hidden columns.
                lastRow = row.getIndex();
                break;

            } else {

                lastRow = row.getIndex();
                break;
            }
        }

        MergedRangeList mergedRanges = worksheet.getCells().mergedRanges;
        if (mergedRanges != null && mergedRanges.getCount() > 0) {

            com.belvovio.viewer.internal.shapes.CellArea area = mergedRanges.getRange(mergedRanges.getCount() - 1);
            // Only the last merged range is consulted; its endColumn is taken when it is larger
            // and within the grid's column limit.
            if (lastRow < area.endColumn && area.endColumn <= worksheet.getCells().getMaxColumnLimit())
                lastRow = area.endColumn;
        }

        int bottom = 0;
        DrawingCollection drawings = worksheet.peekRows();
        if (drawings != null && drawings.getCount() > 0) {
            for (int index = 0; index < drawings.getCount(); index++) {

                Shape2 shape = drawings.shapeAt(index);
                if (shape.isInGroup())
                    continue;

                switch (shape.getKind()) {
                    case 25:
                        CommentShape comment = (CommentShape) shape;
                        // For comment shapes the bottom is the comment data's row; other shapes
                        // use their bottom row.
                        bottom = comment.getCommentData().getRow();
                        break;
                    default:
                        bottom = shape.getBottomRow();
                        break;
                }

                if (bottom > lastRow) {
                    lastRow = bottom;
                }
            }
        }

        return lastRow > 1048575 ? 1048575 : lastRow;
    }

    /**
     * True when any styled cell in the row matches the workbook default style; the cell's column
     * is passed as the first argument, so columns at or past 5000 never match.
     */
    private boolean hasMatchingColumn(Row row) {

        for (Cell2 cell : (Iterable<Cell2>) row) {
            if (cell.hasStyle() && isCellStyleMatch(cell.getColumn(), cell.getStyleIndex(), worksheet.workbook.getDefaultStyle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each row, only the last cell normally decides. A type 3 cell counts only if it lies
     * beyond the current maximum and matches the context style source; otherwise the scan moves to
     * the previous cell. Any other cell counts at its column, extended for overflowing unwrapped
     * text of type 5. Merged ranges and drawing end columns can raise the result, which is capped
     * at 16383.
     */
    private int computeMaxColumn() throws Exception {

        CellGrid cells = worksheet.getCells();
        int column = 0;
        for (int rowIndex = 0; rowIndex < cells.getRows().getCount(); rowIndex++) {

            Row row = cells.getRows().getRowAt(rowIndex);
            int firstColumn = -1;
            for (int j = row.getCellCount() - 1; j >= 0; j--) {

                Cell2 cell = row.getCellAt(j);
                if (firstColumn == -1)
                    firstColumn = cell.getColumn();
                if (cell.getType() == 3) {

                    if (column < cell.getColumn() && isCellStyleMatch(cell.getColumn(), cell.getStyleId(), context.getStyleSource())) {
                        column = cell.getColumn();
                        break;
                    }
                    continue;
                }

                int cellColumn = cell.getColumn();
                CellStyle style = cell.getCellStyle();
                if (!style.isWrapped() && cell.getType() == 5) {

                    String text = cell.getStringValue();
                    int width = 0;
                    if (cell.hasRichText()) {

                        ArrayList runs = cell.getRichTextRuns();
                        for (int k = 0; k < runs.size(); k++) {

                            TextRun3 run = (TextRun3) runs.get(k);
                            // Each run's measured width is stored back into run.start, and the
                            // runs' widths are summed; multi-line text instead takes its widest
                            // line.
                            run.start = context.getFontResolver().measureRun(run.font, run.text);
                            width += run.start;
                        }
                    } else if (text.indexOf("\n") != -1) {

                        String[] lines = StringUtils.split(text, '\n');
                        for (int k = 0; k < lines.length; k++) {

                            int measured = context.getFontResolver().measure(style, lines[k]);
                            if (measured > width) {
                                width = measured;
                            }
                        }


                    } else {
                        width = context.getFontResolver().measure(style, text);
                    }

                    // text wider than its column spills over into the following columns
                    int offset = getColumnOffset(cellColumn);
                    if (offset != 0 && width > offset) {


                        // Overflow is considered only while the current maximum is below the
                        // cell's column plus 128. The fitted column is capped at that distance:
                        // fitting column 3 to 6 gives 6, and fitting it to 200 gives 131.
                        int limit = 128;
                        if (column < cellColumn + limit) {


                            int extra = width - offset;
                            // Text with format id 1802 spills only half of its excess width.
                            if (style.getFormatId() == 1802) {
                                extra /= 2;
                            }

                            // fit reads this array and writes the fitted column into slot 0; it
                            // starts at the next column with the excess width in slot 2.
                            int[] bounds = {cellColumn + 1, 0, extra};

                            cell.layoutInfo.columnWidths.fit(bounds);
                            int fitted = bounds[0];
                            if (fitted > cellColumn) {
                                if (fitted > cellColumn + limit) {
                                    cellColumn += limit;
                                } else {
                                    cellColumn = fitted;
                                }
                            }
                        }
                    }
                }

                if (column < cellColumn)
                    column = cellColumn;
                break;
            }
        }

        MergedRangeList mergedRanges = cells.mergedRanges;
        if (mergedRanges != null) {

            for (int index = 0; index < mergedRanges.getCount(); index++) {

                com.belvovio.viewer.internal.shapes.CellArea area = mergedRanges.getRange(index);
                // A merged range raises the maximum to its endRow only while the current maximum
                // is within the sheet's max column index and the range's default style matches the
                // workbook default.
                if (column < area.endRow && column <= worksheet.getSheetOptions().getMaxColumnIndex() && isAreaStyleMatch(area))
                    column = area.endRow;
            }
        }

        DrawingCollection drawings = worksheet.peekRows();
        if (drawings != null && drawings.getCount() > 0) {
            for (int index = 0; index < drawings.getCount(); index++) {

                Shape2 shape = drawings.shapeAt(index);

                if (shape instanceof CommentShape)
                    continue;

                RectangleF2 bounds = shape.getBounds();
                // Comment shapes, shapes with zero width or height, and grouped shapes do not
                // widen the extent.
                if (bounds.getWidth() == 0 || bounds.getHeight() == 0)
                    continue;
                if (shape.isInGroup())
                    continue;

                int endColumn = shape.getEndColumn();
                if (endColumn > column) {
                    column = endColumn > 16383 ? 16383 : endColumn;
                }
            }
        }

        return column > 16383 ? 16383 : column;
    }

    /**
     * Looks up the default style index at the area's far corner and compares it with the workbook
     * default through isCellStyleMatch.
     */
    private boolean isAreaStyleMatch(com.belvovio.viewer.internal.shapes.CellArea area) {

        int style = worksheet.getCells().getDefaultStyleIndex(area.endColumn, area.endRow);
        CellStyle cellStyle = worksheet.workbook.getDefaultStyle();
        return isCellStyleMatch(area.endRow, style, cellStyle);
    }

    /**
     * The first argument must be below 5000 and the style index non-negative. The cache is keyed
     * by style index alone, so a hit recorded against one reference style also answers for any
     * later one, while a miss is recomputed on each call.
     */
    boolean isCellStyleMatch(int row, int styleIndex, CellStyle style) {

        if (row >= 5000 || styleIndex < 0)
            return false;

        Object cached = matchCache.get(styleIndex);
        if (cached != null)
            return true;

        CellStyle candidate = worksheet.workbook.getStyleTable().getStyleAt(styleIndex);
        if (candidate == null)
            return false;

        boolean same = ResourceHelper.sameStyle(candidate, style);
        if (same) {
            matchCache.put(styleIndex, WorkbookConstants.TRUE_VALUE);
        }

        return same;
    }

    /**
     * Builds a segment from a column entry, with its width measure in style. Hidden columns get
     * enabled set and a style of 0. Style index 15, combined with a width equal to the grid's
     * default style index, marks the segment hidden.
     */
    private StrokeSettings toSegment(ColumnInfo column) {

        StrokeSettings settings = new StrokeSettings();
        settings.mode = column.getIndex();
        settings.colorIndex = column.getStyleIndex();
        settings.paint = column.getStyle();
        settings.style = getColumnOffset(column.getIndex());

        if (column.isHidden()) {

            settings.enabled = true;
            settings.style = 0;
        }

        if (column.getStyleIndex() == 15 && settings.style == worksheet.getCells().getDefaultStyleIndex()) {
            settings.hidden = true;
        }

        return settings;
    }

    /**
     * Stands in for a column with no entry, using style index 15, the sheet's default paint and
     * the grid's default style index, and is always flagged hidden.
     */
    private StrokeSettings placeholderSegment(int index) {

        StrokeSettings settings = new StrokeSettings();
        settings.mode = index;
        settings.colorIndex = 15;
        settings.paint = worksheet.getDefaults().getDefaultPaint();
        settings.style = worksheet.getCells().getDefaultStyleIndex();
        settings.hidden = true;

        return settings;
    }

    private StrokeSettings segmentAt(int index) {

        int found = worksheet.getCells().getColumns().findIndex(index);
        if (found < 0)
            return placeholderSegment(index);
        return toSegment(worksheet.getCells().getColumns().getEntry(found));
    }

    /**
     * Merges neighbouring columns from 0 to maxColumn inclusive into runs, adding one to scale for
     * each column absorbed. Under start row 1, enabled (hidden) columns are skipped without ending
     * the current run, so the columns on either side of them can share one segment.
     */
    private void buildSegments() {

        StrokeSettings current = null;
        StrokeSettings next = null;

        for (int index = 0; index <= maxColumn; index++) {
            next = segmentAt(index);

            if (next.enabled && context.saveOptions.getStartRow() == 1)
                continue;


            if (current == null || !current.hasSameStyle(next)) {
                if (current != null) {
                    ListUtils.add(segments, current);
                }

                current = next;
                continue;
            }

            current.scale++;
        }

        if (current != null) {
            ListUtils.add(segments, current);
        }
    }

    long getCacheSize() {
        return cacheSize;
    }

    ArrayList getSegments() {
        return segments;
    }

    /**
     * Copies the links in reverse order before sorting. Arrays.sort on objects is stable, so links
     * that PointComparator ranks equal end up in the reverse of their stored order.
     */
    private void sortDrawings() {

        HyperlinkCollection links = worksheet.getConditionalFormats();
        int count = links.getCount();
        if (count == 0) {

            sortedDrawings = null;
            return;
        }

        Hyperlink[] sorted = new Hyperlink[count];
        Hyperlink link = null;
        int filled = 0;
        for (int index = count - 1; index >= 0; index--) {

            link = links.getAt(index);
            sorted[filled++] = link;
        }

        Arrays.sort(sorted, new PointComparator());
        sortedDrawings = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            ListUtils.add(sortedDrawings, sorted[i]);
        }
    }

    /**
     * Resolves each pending link against the workbook names through single-element arrays used as
     * out parameters, and keeps areas whose resolved name matches this sheet. When none match,
     * chartAreas keeps its prior value.
     */
    private void collectChartAreas() {

        ArrayList list = context.getPendingCells();
        int size = list.size();
        if (size == 0) {
            chartAreas = null;
            return;
        }

        String name = null;
        com.belvovio.viewer.internal.shapes.CellArea area = null;
        CellArea[] areas = new CellArea[size];
        int filled = 0;

        Hyperlink link = null;
        for (int index = 0; index < size; index++) {

            name = null;
            area = null;
            String[] names = {name};
            com.belvovio.viewer.internal.shapes.CellArea[] resolvedAreas = {area};
            boolean matched = ResourceHelper.resolveRange(context.workbook.getNames(), link = (Hyperlink) list.get(index), names, resolvedAreas);
            String resolvedName = names[0];
            com.belvovio.viewer.internal.shapes.CellArea resolvedArea = resolvedAreas[0];

            if (matched && StringUtils.sameName(resolvedName, worksheet.getName())) {
                areas[filled] = resolvedArea;
                filled += 1;
            }
        }

        if (filled == 0)
            return;

        Arrays.sort(areas, 0, 0 + filled, new CellPositionComparator(0));
        chartAreas = new ArrayList(filled);
        for (int i = 0; i < filled; i++) {
            ListUtils.add(chartAreas, areas[i]);
        }
    }

    /**
     * Ranges whose first row record is hidden are split, and the pieces are inserted separately;
     * when there are several, the last piece points back to the first through previous. Other
     * ranges are inserted whole.
     */
    private void buildMergedAreas() {

        MergedRangeList mergedRanges = worksheet.getCells().mergedRanges;
        CellPositionComparator comparator = new CellPositionComparator(1);

        int count = mergedRanges.getCount();
        int size = 0;
        ArrayList pieces = null;
        com.belvovio.viewer.internal.shapes.CellArea area = null;

        if (count == 0) {
            mergedAreas = null;
            return;
        }

        MergedArea first = null;
        mergedAreas = new ArrayList();
        for (int index = 0; index < count; index++) {

            area = mergedRanges.getRange(index);
            if (isStartVisible(area)) {

                pieces = splitRange(com.belvovio.viewer.internal.shapes.CellArea.copy(area));
                size = pieces.size();
                first = null;

                for (int j = 0; j < size; j++) {

                    com.belvovio.viewer.internal.shapes.CellArea piece = (com.belvovio.viewer.internal.shapes.CellArea) pieces.get(j);
                    MergedArea entry = new MergedArea(piece);
                    insertMergedArea(entry, comparator);

                    if (j == 0) {
                        first = entry;
                        continue;
                    }

                    if (j == size - 1 && size > 1) {
                        entry.previous = first;
                    }
                }
                continue;
            }

            MergedArea entry = new MergedArea(area);
            insertMergedArea(entry, comparator);
        }
    }

    /**
     * Keeps mergedAreas sorted with a binary search; an entry the comparator ranks equal to an
     * existing one is dropped, and a new entry goes in at the returned insertion point.
     */
    private void insertMergedArea(MergedArea entry, Comparator comparator) {

        int binarySearch = Collections.binarySearch(this.mergedAreas, entry, comparator);
        if (binarySearch > -1)
            return;

        mergedAreas.add(-binarySearch - 1, entry);
    }

    /**
     * Takes every area spanning the page column, keeping page.mergedAreas ordered by startRow.
     * lastStart tracks the endRow of the last appended area. Single-column areas are used up here,
     * wider ones stay for later pages and push page.lastColumn out to their end column. The scan
     * stops at the first area starting right of the column, and areas already passed are removed.
     */
    private void consumeMergedAreas(RenderPage page) {

        int column = page.column;
        int index = column;
        int lastStart = -1;

        MergedArea entry = null;
        com.belvovio.viewer.internal.shapes.CellArea range = null;

        page.mergedAreas = new ArrayList(mergedAreas.size());
        for (int i = 0; i < mergedAreas.size(); i++) {

            entry = (MergedArea) mergedAreas.get(i);
            range = entry.range;

            if (column >= range.startColumn && column <= range.endColumn) {

                if (range.startRow < lastStart) {
                    for (int j = 0; j < page.mergedAreas.size(); j++) {
                        if (range.startRow < ((MergedArea) page.mergedAreas.get(j)).range.startRow) {
                            page.mergedAreas.add(j, entry);
                            break;
                        }
                    }
                } else {

                    page.mergedAreas.add(entry);
                    lastStart = range.endRow;
                }

                if (range.startColumn == range.endColumn)
                    mergedAreas.remove(i--);
                else if (range.endColumn > index)
                    index = range.endColumn;
            } else {

                if (column < range.startColumn)
                    break;

                if (column > range.endColumn)
                    mergedAreas.remove(i--);
            }
        }

        page.lastColumn = index;
        if (mergedAreas.size() == 0)
            mergedAreas = null;
    }

    /**
     * Moves each chart area spanning the page column to the page and drops areas that end left of
     * it; the scan stops at the first area starting right of the column.
     */
    private void consumeChartAreas(RenderPage page) {

        int column = page.column;
        page.charts = new ArrayList(chartAreas.size());
        com.belvovio.viewer.internal.shapes.CellArea area = null;
        for (int i = 0; i < chartAreas.size(); i++) {

            area = (com.belvovio.viewer.internal.shapes.CellArea) chartAreas.get(i);
            if (column >= area.startColumn && column <= area.endColumn) {
                ListUtils.add(page.charts, area);
                chartAreas.remove(i--);
            } else {

                if (column < area.startColumn)
                    break;
                if (column > area.endColumn)
                    chartAreas.remove(i--);
            }
        }

        if (chartAreas.size() == 0)
            chartAreas = null;
    }

    /**
     * Moves at most one image, the first whose range starts at the page column, to the page.
     */
    private void consumeImages(RenderPage page) {

        PageLayout image = null;
        for (int index = 0; index < images.size(); index++) {

            image = (PageLayout) images.get(index);
            if (image.range.startColumn != page.column) {
                continue;
            }

            if (page.images == null)
                page.images = new ArrayList();

            page.images.add(image);
            images.remove(index);
            break;
        }
    }

    /**
     * Links with blank addresses are skipped and left in the list. A spanning link is removed and
     * added to the page unless its range equals that of the link added just before it.
     */
    private void consumeDrawings(RenderPage page) {

        int column = page.column;
        Hyperlink link = null;
        com.belvovio.viewer.internal.shapes.CellArea area = null;
        page.hyperlinks = new ArrayList(sortedDrawings.size());

        for (int i = 0; i < sortedDrawings.size(); i++) {

            link = (Hyperlink) sortedDrawings.get(i);
            if (StringUtils.isBlank(link.address)) {
                continue;
            }

            area = link.getRange();
            if (column >= area.startColumn && column <= area.endColumn) {

                boolean add = true;
                if (page.hyperlinks.size() > 0) {
                    Hyperlink previous = (Hyperlink) page.hyperlinks.get(page.hyperlinks.size() - 1);
                    if (previous.range.equalsArea(link.range)) {
                        add = false;
                    }
                }

                if (add) {
                    ListUtils.add(page.hyperlinks, link);
                }

                sortedDrawings.remove(i--);
            } else {

                if (column < area.startColumn)
                    break;
                if (column > area.endColumn)
                    sortedDrawings.remove(i--);
            }
        }

        if (sortedDrawings.size() == 0)
            sortedDrawings = null;
    }

    /**
     * Needs page.mergedAreas and page.lastColumn, so it runs after consumeMergedAreas. Entries
     * starting at the page column are moved to the page; entries starting further right are moved
     * only when a merged area of this page encloses or overlaps them. Entries left of the column
     * are dropped.
     */
    private void consumePictureEntries(RenderPage page) {

        int column = page.column;
        page.pictures = new ArrayList();

        LayoutElement entry = null;
        for (int i = 0; i < pictureEntries.size(); i++) {

            entry = (LayoutElement) pictureEntries.get(i);
            if (column == entry.getLeft()) {

                pictureEntries.remove(i--);
                ListUtils.add(page.pictures, entry);
                continue;
            }

            if (column < entry.getLeft()) {

                if (page.lastColumn < entry.getLeft() || page.mergedAreas == null)
                    break;
                // pictures lying inside a merged area of this page are rendered with it
                for (int j = 0; j < page.mergedAreas.size(); j++) {

                    CellArea area = ((MergedArea) page.mergedAreas.get(j)).range;
                    // The area must start at or before the picture's left and top edges, and its
                    // end column and end row must each either cover the picture's far edge or fall
                    // within the picture's own span.
                    if (area.startColumn <= entry.getLeft() && (area.endColumn >= entry.getRight() || area.endColumn >= entry.getLeft() && area.endColumn < entry.getRight()) && area.startRow <= entry.getTop() && (area.endRow >= entry.getBottom() || area.endRow < entry.getBottom() && area.endRow >= entry.getTop())) {

                        pictureEntries.remove(i--);
                        ListUtils.add(page.pictures, entry);
                        continue;
                    }
                }

                continue;
            }

            if (column > entry.getLeft())
                pictureEntries.remove(i--);
        }

        if (pictureEntries.size() == 0) {
            pictureEntries = null;
            return;
        }
    }

    /**
     * Runs the consume steps in a fixed order, since picture placement reads the merged areas set
     * just before. Each step is guarded because a list becomes null once it has been emptied.
     */
    RenderPage createPage(Row row, int startColumn, int startRow) {


        RenderPage page = new RenderPage(context, this, row, startColumn, context.saveOptions, startRow);
        if (mergedAreas != null)
            consumeMergedAreas(page);
        if (sortedDrawings != null)
            consumeDrawings(page);
        if (chartAreas != null)
            consumeChartAreas(page);
        if (pictureEntries != null)
            consumePictureEntries(page);
        if (images != null)
            consumeImages(page);

        return page;
    }


    /**
     * Delegates to the row-height measure for the given row and column arguments.
     */
    int measureSpan(int row, int column) {
        return getWorksheet().getCells().getRows().rowHeights.measure(row, column);
    }

    int getRowOffset(int row, int column) {
        return worksheet.getCells().columnWidths.measureSpan(row, column);
    }

    /**
     * Width measure of one column; computeMaxColumn treats a result of 0 as no overflow check, and
     * toSegment stores it as the segment style.
     */
    int getColumnOffset(int column) {
        return worksheet.getCells().columnWidths.measure(column);
    }
}
