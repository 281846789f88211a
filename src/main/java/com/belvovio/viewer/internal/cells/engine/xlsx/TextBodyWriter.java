package com.belvovio.viewer.internal.cells.engine.xlsx;

import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.cells.engine.xlsx.packaging.ArchiveException;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.Drawable;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.StringUtils;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.collections.ListUtils;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.collections.PairIterator;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.collections.PairUtils;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.collections.UniqueKeyMap;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.io.OutputStream2;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.io.PathSeparators;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.lang.io.TextStreamReader;
import com.belvovio.viewer.internal.cells.engine.xlsx.system.text.search.KeywordIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Declares dispose from Drawable as abstract, so cleanup is left to subclasses together with the
 * format-specific part readers.
 */
abstract class TextBodyWriter implements Drawable {
    /**
     * Created lazily in linkSheets, and only when ctx.sorted is set; otherwise it stays null.
     */
    ThemeCollector themeCollector = null;
    Workbook2 workbook;
    /**
     * Load context shared with every part reader. It carries the flags, the relation map, the
     * sheet documents, processedParts and the corrupted marker that the stages read and update.
     */
    KeyProvider ctx;
    /**
     * Taken from the workbook's connection container at construction. The reading methods use it
     * directly, so read() needs it to be non-null.
     */
    ZipArchive archive = null;
    /**
     * Folder of the workbook part, with forward slashes, set by readRootRelations.
     * readDocumentParts and resolveRelation resolve relative targets against it, so it must be set
     * before they run.
     */
    String basePath = null;
    // Relationship types, looked up by position in the switches below.
    private static final KeywordIndex relationshipTypes = new KeywordIndex(
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet",
        "http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet",
        "http://schemas.microsoft.com/office/2006/relationships/xlIntlMacrosheet",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/table",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/comments",
        "http://schemas.microsoft.com/office/2017/10/relationships/threadedComment",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/image",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml",
        "http://schemas.microsoft.com/office/2007/relationships/ui/extensibility",
        "http://schemas.microsoft.com/office/2006/relationships/ui/extensibility",
        "http://schemas.microsoft.com/office/2006/relationships/ui/userCustomization",
        "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument",
        "http://schemas.microsoft.com/office/2007/relationships/customDataProps",
        "http://schemas.microsoft.com/office/2006/relationships/attachedToolbars",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/powerPivotData",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata"
    );

    @Override
    public abstract void dispose();

    /**
     * Builds the KeyProvider from the workbook and the load options; no part is read until read()
     * is called.
     */
    TextBodyWriter(Workbook2 workbook, LoadOptions2 options) {
        this.workbook = workbook;
        this.ctx = new KeyProvider(workbook, options);
        this.archive = workbook.connections != null && workbook.connections.container != null ? workbook.connections.container.archive : null;
    }

    /**
     * Runs the stages in a fixed order, with one try block per group of stages. A corrupt part
     * stops the rest of its own group, but the later groups and finish() still run. Exceptions
     * other than FormatException2 and ArchiveException propagate to the caller.
     */
    void read() throws Exception {
        // Opens a resource scope that is closed by the resources.end call at the early return or
        // at the end of the method.
        workbook.resources.begin(-1, 1);
        try {
            // This block runs unless flags equals exactly 0x800000 and forceAll is off; that same
            // flags value is the case in which the method returns right after the document
            // properties.
            if (ctx.forceAll || ctx.flags != 0x800000) {
                // Content types come first. Root relations then set ctx.workbookPart and basePath,
                // and workbook relations fill the relation map that the later steps look up.
                readContentTypes();
                readRootRelations();
                readParts();
                readWorkbookRelations();
                readSharedStrings();
                readNumberFormats();
                readFonts();
                readCellStyles();
                if ((ctx.flags & 0x2000000) != 0) {
                    readVbaProject();
                }
            }
        } catch (FormatException2 x) {
            // A FormatException2, such as the unsupported-format error from readContentTypes, is
            // reported and the load goes on in corrupted mode instead of failing.
            workbook.getSettings().getRenderer().report(ErrorResult.fromException(x));
            ctx.corrupted = true;
        }
        // When the package structure could not be read, the sheet list is rebuilt from the
        // xl/worksheets entries so that sheets can still be loaded.
        if (ctx.corrupted) {
            fillSheetList();
        }
        try {
            if ((ctx.flags & 0x100000) != 0) {
                readCustomXmlParts();
                readConnections();
            }
            if ((ctx.flags & 0x800000) != 0) {
                readCoreProperties();
                readAppProperties();
                readCustomProperties();
                // With flags exactly 0x800000, only the property parts are wanted, so the scope is
                // closed and the method returns before the theme, the styles or any sheet is read.
                if (ctx.flags == 0x800000) {
                    workbook.resources.end(-1, true);
                    return;
                }
            }
            if (ctx.forceAll || (ctx.flags & 0x4000000) != 0) {
                // readTheme catches its own FormatException2, so a bad theme is reported without
                // marking the file corrupted.
                readTheme(archive, ctx);
                readStyles();
            }
            // Workbook parts are also read when a pending view carries dirty state, even if flag
            // bit 2 is clear. The view is then applied to the sheet list those parts produced.
            if (ctx.forceAll || (ctx.flags & 2) != 0 || ctx.pendingView != null && ctx.pendingView.dirty != null) {
                readWorkbookParts();
                if (ctx.pendingView != null) {
                    ctx.pendingView.apply(workbook.getSheets().sheetList);
                }
            }
        } catch (ArchiveException x) {
            // Archive failures are reported with a fixed code and message instead of the
            // exception's own text.
            ErrorResult t = new ErrorResult(6, "File is corrupted");
            workbook.getSettings().getRenderer().report(t);
            ctx.corrupted = true;
        } catch (FormatException2 x) {
            workbook.getSettings().getRenderer().report(ErrorResult.fromException(x));
            ctx.corrupted = true;
        }
        try {
            if ((ctx.flags & 0x200000) != 0) {
                readXmlMaps();
                readExtensions();
            }
            if (ctx.forceAll || (ctx.flags & 0x180fffff) != 0) {
                // Media and customData entries are registered before linkSheets reads the sheets.
                readMediaParts();
                linkSheets();
            }
            // Runs whatever the flags and whatever errors were caught above, attaching the
            // connection data gathered so far to the workbook.
            workbook.connections.attach(workbook);
            if (ctx.pendingView != null) {
                // The view name from the pending view becomes the active view once the connections
                // are attached.
                workbook.connections.activeView = ctx.pendingView.viewName;
            }
            // Sheet views and page setup are read after all sheets exist.
            readSheetViews();
            readPageSetup();
            // The two linking passes come last in this group, after the lists, drawing objects,
            // pivot caches and custom lists have been read.
            if ((ctx.flags & 0x2000) != 0) {
                readSheetLists();
                readDrawingObjects();
                readPivotCaches();
                linkControls();
                readCustomLists();
                linkContexts();
            }
            // The index table is stored only when ctx.name is set; finishIndexTable later consumes
            // it and clears it.
            if ((ctx.flags & 0x20000000) != 0) {
                recordIndexTable();
            }
        } catch (ArchiveException x) {
            ErrorResult t = new ErrorResult(6, "File is corrupted");
            workbook.getSettings().getRenderer().report(t);
            ctx.corrupted = true;
        } catch (FormatException2 x) {
            workbook.getSettings().getRenderer().report(ErrorResult.fromException(x));
            ctx.corrupted = true;
        }
        // finish runs even after errors were caught above. This way defined names are still read
        // and at least one sheet exists.
        finish();
        workbook.resources.end(-1, true);
    }

    /**
     * Copies the file name, path, entries, lookup, indices and sorted flag from ctx into an
     * IndexTable on the workbook connections. finishIndexTable later writes or loads that table,
     * depending on sorted.
     */
    private void recordIndexTable() {
        String fileName = ctx.name;
        String rootPath = ctx.path;
        // Without a file name no table is stored.
        if (fileName == null) {
            return;
        }
        IndexTable info = new IndexTable();
        info.name = fileName;
        info.path = rootPath;
        info.entries = ctx.entries;
        info.lookup = ctx.getLookup();
        info.indices = ctx.indices;
        workbook.connections.indexTable = info;
        info.sorted = ctx.sorted;
    }

    /**
     * Reads the persons part if one is named, then every data-store part listed in ctx.partNames
     * into one map. The task-pane reader receives that same map, and ctx.partMap points at it so
     * that later readers see its entries.
     */
    private void readParts() throws Exception {
        if (ctx.personsPart != null) {
            readPersons();
        }
        HashMap<Object, Object> parts = new HashMap<Object, Object>();
        ctx.partMap = parts;
        if (ctx.partNames != null) {
            for (String name : ctx.partNames) {
                // A fresh reader is created for each part, and all of them write into the same
                // parts map.
                DataStoreReader reader = new DataStoreReader(workbook.getSheets());
                reader.read(archive, name, parts);
            }
        }
        if (ctx.taskPanePart != null) {
            TaskPaneReader reader = new TaskPaneReader(workbook.getSheets(), parts);
            reader.read(archive, ctx.taskPanePart);
        }
    }

    /**
     * Reads the part named by the root path that readRootRelations stored, and makes its text the
     * workbook tag. If reading it as XML fails, the entry is read again as raw UTF-8 text.
     */
    private void readConnections() throws Exception {
        String xlPath = workbook.connections.rootPath;
        // No root path was recorded, so there is nothing to read.
        if (StringUtils.isEmpty(xlPath)) {
            return;
        }
        XmlReader conPartReader = XmlReaderFactory.openPackageEntry(archive, xlPath, true);
        if (conPartReader == null) {
            return;
        }
        try {
            conPartReader.advance();
            // Text is taken only when the first advance yields a non-zero event type; otherwise
            // the tag is not set.
            if (conPartReader.getEventType() != 0) {
                workbook.setTag(conPartReader.getText());
            }
            conPartReader.close();
        } catch (Exception x) {
            conPartReader.close();
            ZipEntry2 conEntry = archive.getEntry(xlPath);
            OutputStream2 stream = archive.openEntryStream(conEntry);
            try {
                TextStreamReader streamReader = new TextStreamReader(stream, Encoding2.forUtf8());
                workbook.setTag(streamReader.readAll());
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
    }

    private void readXmlMaps() throws Exception {
        // When the entry cannot be opened the factory returns null and the step is skipped.
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, "xl/xmlMaps.xml", true);
        if (reader != null) {
            new XmlMapsReader(ctx, false).read(reader);
            reader.close();
        }
    }

    abstract void readExtensions() throws Exception;

    abstract void readNumberFormats() throws Exception;

    abstract void readCellStyles() throws Exception;

    abstract void readSharedStrings() throws Exception;

    abstract void readStyles() throws Exception;

    abstract void readFonts() throws Exception;

    abstract void readDefinedNames() throws Exception;

    abstract void readWorkbookParts() throws Exception;

    abstract void readPivotCaches() throws Exception;

    abstract void readCustomLists() throws Exception;

    /**
     * For each sheet document, reads its relationship part and sets the sheet type from the
     * workbook relationship that points to it. Type 1 sheets also have their related objects read.
     * It then reads sheet contents, either only the indices named in the load limits or every
     * sheet. Cancellation ends the method between sheets.
     */
    private void linkSheets() throws Exception {
        if (themeCollector == null && ctx.sorted) {
            themeCollector = new ThemeCollector(ctx);
        }
        HashMap<String, ExternalLink> relations = ctx.getRelations();
        for (ObjectNode info : ctx.documents) {
            if (workbook.cancellation.isCancelled()) {
                return;
            }
            readDocumentParts(info);
            if (info.relId != null && relations != null) {
                ExternalLink rel = relations.get(info.relId);
                if (rel != null)
                    switch (relationshipTypes.indexOf(rel.target)) {
                        case 0:
                        case 1:
                            info.sheet.setType(2);
                            break;
                        case 2:
                        case 3:
                            info.sheet.setType(1);
                            break;
                        case 4:
                        case 5:
                            info.sheet.setType(6);
                            break;
                        case 6:
                            info.sheet.setType(3);
                            break;
                        case 7:
                            info.sheet.setType(4);
                            break;
                        default:
                            // Example: an unrecognised type with the path 'worksheets/sheet2.xml'
                            // still becomes type 1. A path naming neither folder leaves the type
                            // as it was.
                            if (rel.path.indexOf("worksheets/") != -1) {
                                info.sheet.setType(1);
                                break;
                            }
                            if (rel.path.indexOf("chartsheets/") != -1) {
                                info.sheet.setType(2);
                            }
                            break;
                    }
            }
            // Only type 1 sheets have their related objects read. This happens for every sheet
            // before any sheet's content is read in the loops below.
            if (info.sheet.getType() == 1) {
                readSheetObjects(info);
            }
        }
        if (ctx.loadOptions != null) {
            // When the load limits name sheet indices, only those sheets are read, in the order
            // given. Indices at or past the document count are skipped: [0, 5] with three
            // documents reads only sheet 0. A repeated index reads that sheet again. Errors here
            // are not caught per sheet, so they end the whole stage in read().
            int[] sheetList = ctx.loadOptions.getLimits().getIndices();
            if (sheetList != null) {
                int numSheets = ctx.documents.size();
                for (int sh2 : sheetList) {
                    if (sh2 < numSheets) {
                        readSheet(ctx.documents.get(sh2));
                    }
                }
                // Returns so that the full loop below does not read the sheets a second time.
                return;
            }
        }
        for (ObjectNode info : ctx.documents) {
            try {
                readSheet(info);
                if (workbook.cancellation.isCancelled()) {
                    return;
                }
            } catch (FormatException2 x) {
                workbook.getSettings().getRenderer().report(ErrorResult.fromException(x));
                if (x.getCode() == 18) {
                    ctx.corrupted = true;
                }
            }
        }
    }

    /**
     * Reads one sheet. Chart sheets go to readChartSheet; any other sheet goes to readWorksheet
     * and then to the optional region callback. Cells, formulas and drawing-related parts follow
     * under their flags, then drawing images, the sheet image, print content, extra references and
     * the defaults.
     */
    private void readSheet(ObjectNode info) throws Exception {
        if (workbook.cancellation.isCancelled()) {
            return;
        }
        if (info.sheet.getType() == 2) {
            readChartSheet(info);
        } else {
            this.readWorksheet(info);
            if (ctx.loadOptions != null && ctx.loadOptions.getCallback() != null) {
                info.sheet.getRenderedRegions(ctx.loadOptions.getCallback());
            }
        }
        if ((ctx.flags & 0x2000) != 0) {
            // Cells are read before formulas, and both need flag 0x2000.
            this.readCells(info);
        }
        if ((ctx.flags & 0x2000) != 0) {
            readFormulas(info);
        }
        if (workbook.cancellation.isCancelled()) {
            return;
        }
        // The drawing part is resolved, normalised and marked processed. A ScaledIndexMapper
        // becomes the cell-grid filter for the legacy drawing, the drawing, or both. The grid is
        // finished and its layout flushed only when a mapper was installed.
        if ((ctx.flags & 0x18000300) != 0) {
            ScaledIndexMapper transaction = null;
            String drawingPart = info.resolve(info.sheetRef);
            if (drawingPart != null) {
                drawingPart = NumberParser.normalizePath(drawingPart);
            }
            if (drawingPart != null) {
                int index = new DrawingResolver(archive, drawingPart).resolveIndex();
                int rows = info.sheet.peekRows() != null ? 1 : 0;
                // Inserts, at position 0, the drawing's resolved index minus the current attribute
                // count, minus one more when the sheet has no rows. Example: index 5 with 3
                // attributes and no rows gives 5 - 3 - 1 = 1; with rows it gives 2.
                workbook.getSheets().getSheetSettings().getPartList().insert(0, index - workbook.getSheets().getSheetSettings().getPartList().getAttributes().size() - (rows != 0 ? 0 : 1));
                ctx.processedParts.put(drawingPart, "");
            }
            // The legacy drawing installs the mapper first. It is then read through
            // readSheetRelations with no file name, which makes that method resolve the legacy
            // drawing reference itself.
            if (info.resolve(info.legacyDrawingRef) != null) {
                CellGrid snapshot = info.sheet.getCells();
                transaction = new ScaledIndexMapper(snapshot, 0x3fff);
                snapshot.filter = transaction;
                snapshot.getLayout().setOrigin(0);
                SpanProvider spans = snapshot.getLayout().spans;
                readSheetRelations(info, null, false);
            }
            if (workbook.cancellation.isCancelled()) {
                return;
            }
            if (drawingPart != null) {
                // Reuses the mapper set up for the legacy drawing when there is one, so the grid
                // filter is replaced at most once per sheet.
                if (transaction == null) {
                    CellGrid snapshot = info.sheet.getCells();
                    transaction = new ScaledIndexMapper(snapshot, 0x3fff);
                    snapshot.filter = transaction;
                    snapshot.getLayout().setOrigin(0);
                    SpanProvider spans = snapshot.getLayout().spans;
                }
                this.readDrawingRelations(info, drawingPart);
            }
            // finish and flush run only when a mapper was installed, closing what the setup above
            // opened.
            if (transaction != null) {
                CellGrid snapshot = info.sheet.getCells();
                snapshot.finish();
                snapshot.getLayout().flush();
            }
        }
        // These three readers run for every sheet whatever the flags. Each one returns without
        // effect when its reference is missing.
        readDrawingLinks(info);
        readImage(info);
        readPrintOptions(info);
        if (info.extraRefs != null) {
            this.readExtraRefs(info);
        }
        NumberUtil.applyDefaults(info.sheet, true);
    }

    /**
     * Each key/value pair maps a page option name to a relationship reference. The entry behind
     * the resolved reference is decoded as Unicode text and stored under that key. References that
     * do not resolve are skipped.
     */
    private void readExtraRefs(ObjectNode info) throws Exception {
        PairIterator iter = PairUtils.pairs(info.extraRefs);
        while (iter.hasNext()) {
            String key = (String)iter.key();
            String path = info.resolve((String)iter.value());
            if (path == null) continue;
            byte[] data = ArchiveEntries.readEntryBytes(archive, path, true);
            String value = Encoding2.forUnicode().decode(data);
            info.sheet.getPageOptions().setProperty(key, value);
        }
    }

    /**
     * Sorts the sheet's relationships with RelationshipReader.BY_ORDER, so the readers run in that
     * order and not in map order. Each relationship is then routed by its position in
     * relationshipTypes, and it is skipped when the flag bit for its reader is clear.
     */
    private void readSheetObjects(ObjectNode info) throws Exception {
        if (info.sheetObjects == null || info.sheetObjects.size() == 0) {
            return;
        }
        ArrayList<ExternalLink> sheetLinks = new ArrayList<ExternalLink>();
        // The values come from the map readDocumentParts stored, so their order is unspecified
        // until the sort.
        for (Object value : info.sheetObjects.values()) {
            ListUtils.add(sheetLinks, (ExternalLink)value);
        }
        Collections.sort(sheetLinks, RelationshipReader.BY_ORDER);
        for (ExternalLink data : sheetLinks) {
            // Positions 8 to 18 of relationshipTypes select the reader. A relationship at any
            // other position is passed over.
            switch (relationshipTypes.indexOf(data.target)) {
                case 8:
                case 9:
                    // continue skips only this relationship when its flag bit is off; the
                    // remaining relationships are still processed.
                    if ((ctx.flags & 0x4000) == 0) continue;
                    this.readDrawing(info, data);
                    break;
                case 10:
                case 11:
                    if ((ctx.flags & 0x4000) == 0) continue;
                    this.readShapes(info, data, info.sheet);
                    break;
                case 12:
                case 13: {
                    if ((ctx.flags & 0x4000) == 0) continue;
                    this.readCharts(info, data);
                    break;
                }
                case 14:
                case 15:
                    if ((ctx.flags & 0x2000) == 0) continue;
                    readPivotTables(info, data);
                    break;
                case 16:
                case 17:
                    if ((ctx.flags & 0x18000300) == 0) continue;
                    this.readSlicers(info, data);
                    break;
                case 18:
                    if ((ctx.flags & 0x18000300) == 0) continue;
                    this.readThreadedComments(info, data);
            }
        }
    }

    /**
     * Reads the persons part named by ctx.personsPart after normalising its path. A missing entry
     * is skipped.
     */
    void readPersons() throws Exception {
        PersonParser parser;
        String path = NumberParser.normalizePath(ctx.personsPart);
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, path, true);
        if (reader != null) {
            parser = new PersonParser(workbook.getSheets());
            parser.parse(reader);
        }
    }

    /**
     * Resolves the target against the sheet's folder in info.paths[2] and reads the threaded
     * comments into the sheet. info.paths must already be set, which readDocumentParts does.
     * Nothing happens when the resolved path is empty or the entry is absent.
     */
    void readThreadedComments(ObjectNode info, ExternalLink data) throws Exception {
        String[] paths = NumberParser.resolveRelative(info.paths[2], data.path, false);
        String path = paths[0];
        if (!StringUtils.isEmpty(path)) {
            XmlReader reader = XmlReaderFactory.openPackageEntry(archive, path, true);
            if (reader == null) {
                return;
            }
            ThreadedCommentReader parser = new ThreadedCommentReader(info.sheet);
            parser.readThreadedComments(reader);
            reader.close();
        }
    }

    abstract void readPivotTables(ObjectNode info, ExternalLink data) throws Exception;

    abstract void readDrawing(ObjectNode info, ExternalLink data) throws Exception;

    abstract void readCharts(ObjectNode info, ExternalLink data) throws Exception;

    abstract void readShapes(ObjectNode info, ExternalLink data, Object sheet) throws Exception;

    abstract void readWorksheet(ObjectNode info) throws Exception;

    abstract void readCells(ObjectNode info) throws Exception;

    abstract void readFormulas(ObjectNode info) throws Exception;

    abstract void readChartSheet(ObjectNode info) throws Exception;

    abstract void readSlicers(ObjectNode info, ExternalLink data) throws Exception;

    abstract void readSheetLists() throws Exception;

    /**
     * Consumes the table stored by recordIndexTable. Sorted tables are written with
     * SortedIndexWriter and others are loaded through LoadContext. The slot is then cleared, so
     * the table is handled once and a table must be present when this is called.
     */
    static void finishIndexTable(Workbook2 workbook) throws Exception {
        IndexTable info = workbook.connections.indexTable;
        ZipArchive archive = workbook.connections.container.archive;
        if (info.sorted) {
            SortedIndexWriter.write(workbook, archive, info);
        } else {
            LoadContext.load(workbook, archive, info);
        }
        workbook.connections.indexTable = null;
    }

    abstract void readSheetViews() throws Exception;

    /**
     * Pairs each sheet's print-settings items with every control state whose name equals the
     * item's source. The item is added to that state's pending changes and its state field is set.
     * An item matching several states is added to each of them and keeps the last match as its
     * state.
     */
    private void linkControls() {
        Worksheet2 sheetCtx2;
        SheetCollection sheets = workbook.getSheets();
        int ssCount = sheets.getControlStates().getCount();
        Iterator<Worksheet2> it = sheets.iterator();
        while (it.hasNext()) {
            sheetCtx2 = it.next();
            int count = sheetCtx2.getPrintSettings().getCount();
            for (int i = 0; i < count; ++i) {
                FormControl oc = sheetCtx2.getPrintSettings().itemAt(i);
                for (int j = 0; j < ssCount; ++j) {
                    ControlState ss = sheets.getControlStates().controlStateAt(j);
                    // equals is called on the item's source, so the source must not be null.
                    if (!oc.getSource().equals(ss.getName())) continue;
                    ss.getPendingChanges().add(oc);
                    oc.state = ss;
                }
            }
        }
    }

    /**
     * Same pairing as linkControls, between each sheet's page breaks and the workbook's document
     * contexts, matched on key. A page break matching several contexts is added to each and keeps
     * the last match.
     */
    private void linkContexts() {
        Worksheet2 sheetCtx2;
        SheetCollection sheets = workbook.getSheets();
        int count = sheets.getDocumentContexts().getCount();
        Iterator<Worksheet2> it = sheets.iterator();
        while (it.hasNext()) {
            sheetCtx2 = it.next();
            int pbCount = sheetCtx2.getPageBreaks().getCount();
            for (int i = 0; i < pbCount; ++i) {
                PageBreak pb = sheetCtx2.getPageBreaks().pageBreakAt(i);
                for (int j = 0; j < count; ++j) {
                    DocumentContext2 c = sheets.getDocumentContexts().documentContextAt(j);
                    if (!pb.getKey().equals(c.sourceKey)) continue;
                    c.getStyles().add(pb);
                    pb.documentContext = c;
                }
            }
        }
    }

    private void readCoreProperties() throws Exception {
        String name = "docProps/core.xml";
        // Opened with the optional argument false, unlike app.xml and custom.xml; the part is
        // marked processed before parsing.
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, false);
        if (reader != null) {
            ctx.processedParts.put(name, "");
            CorePropertiesReader parser = new CorePropertiesReader(ctx);
            parser.readCoreProperties(reader);
            reader.close();
        }
    }

    private void readAppProperties() throws Exception {
        String name = "docProps/app.xml";
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, true);
        if (reader != null) {
            AppPropsReader parser = new AppPropsReader(ctx);
            ctx.processedParts.put(name, "");
            parser.readProperties(reader);
            reader.close();
        }
    }

    private void readCustomProperties() throws Exception {
        String name = "docProps/custom.xml";
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, true);
        if (reader != null) {
            ctx.processedParts.put(name, "");
            CustomPropsReader parser = new CustomPropsReader(ctx);
            parser.readProperties(reader);
            reader.close();
        }
    }

    /**
     * Finds the workbook's theme relationship and records the theme path. It checks the theme
     * bytes with ThemeValidator, then reads the theme's own relationships and loads the bytes of
     * their image targets. Being static, it reaches the workbook through ctx.workbook and not
     * through instance fields.
     */
    static void readTheme(ZipArchive archive, KeyProvider ctx) throws Exception {
        try {
            ExternalLink path = RelationshipReader.find(ctx.getRelations(), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", true);
            // With no theme relationship, hasTheme is cleared and nothing else is set.
            if (path == null) {
                ctx.workbook.connections.hasTheme = false;
                return;
            }
            // The folder is fixed to xl/theme/, whatever folder the relationship target names;
            // only PathUtils2.getFileName of the target is appended.
            String partUri = "xl/theme/" + PathUtils2.getFileName(path.path);
            ctx.processedParts.put(partUri, "");
            ctx.workbook.connections.themePath = partUri;
            byte[] data = ArchiveEntries.readEntryBytes(archive, partUri, false);
            // hasTheme is set to true only when the bytes exist and pass validation; otherwise it
            // keeps the value it already had.
            if (data != null) {
                ThemeValidator validator = new ThemeValidator(ctx.workbook.getCalcOptions());
                if (validator.isValid(data, true)) {
                    ctx.workbook.connections.hasTheme = true;
                }
            }
            // The rels part is named from the same file name, so it is looked up under
            // xl/theme/_rels/.
            XmlReader reader = XmlReaderFactory.openPackageEntry(archive, "xl/theme/_rels/" + PathUtils2.getFileName(path.path) + ".rels", true);
            if (reader != null) {
                HashMap<String, ExternalLink> relations = RelationshipReader.readMap(reader);
                ctx.workbook.getCalcOptions().relations = relations;
                reader.close();
                if (relations != null) {
                    for (ExternalLink rel : relations.values()) {
                        // Positions 19 and 20 are the two image URIs. Their bytes are loaded into
                        // rel.data and their normalised paths are added to partFileNames.
                        switch (relationshipTypes.indexOf(rel.target)) {
                            case 19:
                            case 20: {
                                rel.data = ArchiveEntries.readEntryBytes(archive, rel.path, true);
                                ListUtils.add(ctx.workbook.connections.partFileNames, PathSeparators.normalize(rel.path));
                            }
                        }
                    }
                }
            }
        } catch (FormatException2 x) {
            // Theme errors are reported but not rethrown, so read() continues and ctx.corrupted
            // keeps its value.
            ctx.workbook.getSettings().getRenderer().report(ErrorResult.fromException(x));
        }
    }

    /**
     * Looks up the vbaProject relationship and attaches a VbaProject when 'xl/' plus the target
     * exists in the archive. It then reads the project's rels part for the signature and agile
     * signature parts, and keeps the whole relation map when it is non-empty. load() is called
     * unless includeHidden is set.
     */
    private void readVbaProject() throws Exception {
        String partPath;
        HashMap<String, ExternalLink> rels;
        ExternalLink path = RelationshipReader.find(ctx.getRelations(), "http://schemas.microsoft.com/office/2006/relationships/vbaProject", true);
        if (path == null) {
            return;
        }
        String name = PathSeparators.normalize(path.path);
        // The target is taken as relative to xl/: 'vbaProject.bin' becomes 'xl/vbaProject.bin'.
        String fileName = "xl/" + name;
        VbaProject vbaProject = null;
        if (archive.checkEntry(fileName, true) != -1) {
            vbaProject = new VbaProject(workbook, null, fileName);
            workbook.getSheets().attach(vbaProject);
        }
        if (vbaProject == null) {
            return;
        }
        // The rels part sits beside the project; in that example it is
        // 'xl/_rels/vbaProject.bin.rels'.
        String relPath = "xl/_rels/" + name + ".rels";
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, relPath, true);
        if (reader != null) {
            rels = RelationshipReader.readMap(reader);
            reader.close();
            ExternalLink rel = RelationshipReader.find(rels, "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature", true);
            if (rel != null) {
                partPath = "xl/" + PathSeparators.normalize(rel.path);
                vbaProject.setData(ArchiveEntries.readEntryBytes(archive, partPath, false));
            }
            if ((rel = RelationshipReader.find(rels, "http://schemas.microsoft.com/office/2014/relationships/vbaProjectSignatureAgile", true)) != null) {
                partPath = "xl/" + PathSeparators.normalize(rel.path);
                vbaProject.digest = ArchiveEntries.readEntryBytes(archive, partPath, false);
            }
            if (rels.size() > 0) {
                vbaProject.properties = rels;
            }
        }
        // ctx.loadOptions must be non-null at this point.
        if (!ctx.loadOptions.includeHidden) {
            vbaProject.load();
        }
    }

    /**
     * Collects customXml targets (positions 21 and 22) from the workbook relations, one per file
     * name. For each, it reads the item bytes and the bytes of the customXmlProps part named in
     * the item's own rels, and passes both to the external refs.
     */
    private void readCustomXmlParts() throws Exception {
        HashMap<String, ExternalLink> rels = ctx.getRelations();
        if (rels == null) {
            return;
        }
        Iterator<ExternalLink> it = rels.values().iterator();
        UniqueKeyMap<String> paths = new UniqueKeyMap<String>();
        while (it.hasNext()) {
            ExternalLink rel = it.next();
            if (rel.target == null) continue;
            switch (relationshipTypes.indexOf(rel.target)) {
                case 21:
                case 22: {
                    String key;
                    String path = rel.path;
                    // Strips one leading '../' or '/': '../customXml/item1.xml' becomes
                    // 'customXml/item1.xml'.
                    if (path.startsWith("../")) {
                        path = path.substring(3);
                    } else if (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    // Keyed by file name, so a second relationship to a file of the same name is
                    // dropped even when its folder differs. The first one met in map order wins.
                    if (paths.containsKey(key = PathUtils2.getFileName(path))) continue;
                    paths.put(key, path);
                }
            }
        }
        for (String path : paths.keys()) {
            byte[] data = ArchiveEntries.readEntryBytes(archive, path, false);
            byte[] data2 = null;
            String fileName = PathUtils2.getFileName(path);
            // Keeps the path minus the length of its file name. 'customXml/item1.xml' with the
            // file name 'item1.xml' gives 'customXml/', so the rels part is
            // 'customXml/_rels/item1.xml.rels'.
            String fileDir = path.substring(0, 0 + (path.length() - fileName.length()));
            String relPath = fileDir + "_rels/" + fileName + ".rels";
            XmlReader reader = XmlReaderFactory.openPackageEntry(archive, relPath, true);
            if (reader != null) {
                ArrayList<ExternalLink> list = RelationshipReader.readList(reader);
                for (ExternalLink rel : list) {
                    // The first relationship with either customXmlProps URI wins, and its path is
                    // joined to the item's folder.
                    if (!rel.target.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps") && !rel.target.equals("http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps")) continue;
                    data2 = ArchiveEntries.readEntryBytes(archive, fileDir + rel.path, false);
                    break;
                }
                reader.close();
            }
            // The item is added when at least one of the two reads returned data; it is skipped
            // only when both are null.
            if (data == null && data2 == null) continue;
            workbook.getExternalRefs().addPackage(data, data2);
        }
    }

    /**
     * Marks the content types part and xl/calcChain.xml as processed up front, then lets
     * CoverMapper check the content types. A failed check throws code 18 when ctx is already
     * marked corrupted and code 4 otherwise, and read() reports either one. A missing content
     * types part returns silently.
     */
    private void readContentTypes() throws Exception {
        String name = "[Content_Types].xml";
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, true);
        if (reader == null) {
            return;
        }
        ctx.processedParts.put(name, "");
        ctx.processedParts.put("xl/calcChain.xml", "");
        CoverMapper mapper = new CoverMapper(ctx);
        if (!mapper.check(reader)) {
            if (ctx.corrupted) {
                throw new FormatException2(18, "This file is corrupted.");
            }
            throw new FormatException2(4, "This file's format is not supported or you don't specify a correct format.");
        }
        reader.close();
    }

    /**
     * Reads _rels/.rels. The two ui/extensibility URIs (positions 23 and 24) set the root type and
     * the path readConnections reads later. Positions 25 and 26 are collected into rootRels. The
     * officeDocument pair (27 and 28) replaces ctx.workbookPart when its path is non-empty, and
     * with several matches the last one in map order wins.
     */
    private void readRootRelations() throws Exception {
        String name = "_rels/.rels";
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, true);
        if (reader == null) {
            // Without root rels, basePath comes from the workbookPart ctx already holds, with
            // backslashes turned into forward slashes.
            basePath = StringUtils.replace(PathUtils2.getParentPath(this.ctx.workbookPart), "\\", "/");
            return;
        }
        ctx.processedParts.put(name, "");
        HashMap<String, ExternalLink> relations = RelationshipReader.readMap(reader);
        reader.close();
        for (ExternalLink rel : relations.values()) {
            switch (relationshipTypes.indexOf(rel.target)) {
                case 23:
                case 24: {
                    workbook.connections.rootType = rel.target;
                    workbook.connections.rootPath = rel.path;
                    break;
                }
                case 25:
                case 26: {
                    ListUtils.add(workbook.connections.rootRels, rel);
                    break;
                }
                case 27:
                case 28: {
                    if (StringUtils.isEmpty(rel.path)) break;
                    this.ctx.workbookPart = rel.path;
                    break;
                }
            }
        }
        basePath = StringUtils.replace(PathUtils2.getParentPath(this.ctx.workbookPart), "\\", "/");
    }

    /**
     * Opens the rels part that NumberParser.partNameOf derives from ctx.workbookPart and loads it
     * into ctx's relation map. If that part is missing, the load is marked corrupted, an error is
     * reported, and the first entry under the same folder is tried instead. With no such entry the
     * map is left unset.
     */
    private void readWorkbookRelations() throws Exception {
        String name = NumberParser.partNameOf(ctx.workbookPart);
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, true);
        if (reader == null) {
            ctx.corrupted = true;
            ErrorResult t = new ErrorResult(6, "File is corrupted");
            workbook.getSettings().getRenderer().report(t);
            // 47 is the character code of '/', so the prefix is everything before the last slash.
            int pos = name.lastIndexOf(47);
            ArrayList<ZipEntry2> entryList = ArchiveEntries.getEntriesWithPrefix(archive, name.substring(0, 0 + pos));
            if (entryList.size() > 0) {
                reader = XmlReaderFactory.openDefaultDocument(archive.openEntryStream(entryList.get(0)));
            }
            if (reader == null) {
                return;
            }
        }
        ctx.processedParts.put(name, "");
        HashMap<String, ExternalLink> rels = RelationshipReader.readMap(reader);
        ctx.readRelations(rels);
        reader.close();
    }

    /**
     * For every pivot view on every sheet, finds its cell group by sheetId, copies the group's
     * columns into the view's fields by position, and applies the fields. Views whose group is
     * missing or has no column list are skipped.
     */
    private void readDrawingObjects() {
        Iterator<Worksheet2> it = workbook.getSheets().iterator();
        while (it.hasNext()) {
            Worksheet2 sheetCtx2 = it.next();
            if (sheetCtx2.drawingObjects == null || sheetCtx2.drawingObjects.getCount() <= 0) continue;
            for (int i = 0; i < sheetCtx2.drawingObjects.getCount(); ++i) {
                PivotView view = sheetCtx2.drawingObjects.drawingAt(i);
                view.table = ctx.workbook.getSheets().getCellGroups().find(view.sheetId);
                if (view.table == null || view.table.columns == null) continue;
                for (int column = 0; column < view.table.columns.size(); ++column) {
                    // Column i goes to field i, so the view needs at least as many fields as the
                    // group has columns.
                    view.getFields().fieldAt(column).column = view.table.columns.get(column);
                }
                this.applyPivotFields(view);
            }
        }
    }

    /**
     * For each active field, retypes the first style of every cell in the view's table whose style
     * id matches the field's sourceId. It then replaces each non-empty label with its entry in the
     * rich-text string table, creating that state the first time it is needed.
     */
    private void applyPivotFields(PivotView source) {
        PivotTableState tableState;
        if (ctx.richTextState != null) {
            ctx.richTextState.prepare();
            ctx.richTextState.finish();
        }
        for (int i = 0; i < source.getFields().getCount(); ++i) {
            PivotField state = source.getFields().fieldAt(i);
            if (!state.isActive() || source.table.cells == null) continue;
            ElementList2 renderer = source.table.cells;
            for (int c = 0; c < renderer.getCount(); ++c) {
                CellData3 entry = renderer.itemAt(c);
                SheetHeader style = entry.formatting.styles.styleAt(0);
                // Only the low 16 bits are compared: a style id of 0x00030007 matches sourceId 7.
                if ((style.getStyleId() & 0xFFFF) != state.sourceId) continue;
                // Kinds 2, 4 and 8 are copied to the style. Any other kind leaves the style
                // unchanged, while the label is still converted.
                switch (state.kind) {
                    case 2: {
                        style.kind = 2;
                        break;
                    }
                    case 4: {
                        style.kind = 4;
                        break;
                    }
                    case 8: {
                        style.kind = 8;
                    }
                }
                String text = entry.getLabel();
                if (StringUtils.isEmpty(text)) continue;
                // The state is created lazily, so views without any non-empty label never create
                // one.
                if (ctx.richTextState == null) {
                    ctx.prepareRichText();
                    ctx.richTextState.finish();
                }
                tableState = ctx.richTextState;
                tableState.currentCellData = entry;
                // currentCellData points at the cell being converted while its label goes through
                // lookupString.
                entry.data = tableState.lookupString(text, true);
            }
        }
    }

    /**
     * Registers every file that NumberParser.getFolderName places in a media or customData folder
     * as a PartInfo, skipping directories and .rels files.
     */
    private void readMediaParts() throws Exception {
        for (ZipEntry2 entry : archive) {
            if (entry.isDirectory()) continue;
            String fileName = entry.getName();
            String extension = NumberParser.getFolderName(fileName);
            if (fileName.endsWith(".rels") || !extension.equals("media") && !extension.equals("customData")) continue;
            TextBodyWriter.loadPartInfo(fileName, extension, archive, workbook);
        }
    }

    abstract void readPageSetup() throws Exception;

    abstract void finishSheets();

    /**
     * Reads defined names and makes sure one sheet exists by adding a block and making it active.
     * Sheets are finished under flag 0x4000. Under flag 0x2000 the rich-text state is bound or the
     * cell groups are cleared. Related parts are collected last.
     */
    protected void finish() throws Exception {
        readDefinedNames();
        if (workbook.getSheets().getCount() == 0) {
            workbook.getSheets().addBlock();
            workbook.getSheets().setActiveIndex(0);
        }
        if ((ctx.flags & 0x4000) != 0) {
            finishSheets();
        }
        if ((ctx.flags & 0x2000) != 0) {
            // The loop stops at the first sheet that has drawing objects, print-settings items or
            // page breaks. The cell groups are cleared only when no sheet has any of them.
            boolean empty = true;
            for (Worksheet2 ctx2 : workbook.getSheets()) {
                if (ctx2.drawingObjects == null || ctx2.drawingObjects.getCount() <= 0) {
                    if (ctx2.printSettings != null && ctx2.printSettings.getCount() > 0) {
                        empty = false;
                        break;
                    }
                    if (ctx2.pageBreaks == null || ctx2.pageBreaks.getCount() <= 0) continue;
                    empty = false;
                    break;
                }
                empty = false;
                break;
            }
            if (!empty) {
                // An existing state is flushed before binding. Otherwise whatever bind returns for
                // null is kept and, when non-null, marked unmodified.
                if (ctx.richTextState != null) {
                    ctx.richTextState.flush();
                    workbook.getSheets().getCellGroups().bind(ctx.richTextState, 1);
                } else {
                    ctx.richTextState = workbook.getSheets().getCellGroups().bind(null, 1);
                    if (ctx.richTextState != null) {
                        ctx.richTextState.modified = false;
                    }
                }
            } else {
                workbook.getSheets().getCellGroups().clear();
            }
        }
        // Collects pivot table, pivot cache and other workbook-level relationships into the
        // document set.
        this.readRelatedParts(workbook.connections.documentSet.documents);
    }

    /**
     * Walks the workbook relations. Pivot tables (positions 14 and 15) and non-external pivot
     * cache definitions (33 and 34) are listed and registered as parts. Positions 29 to 32 are
     * only listed, and sheetMetadata (35) is registered as a relationship on the connections.
     */
    private void readRelatedParts(ArrayList<ExternalLink> list) throws Exception {
        if (ctx.getRelations() == null) {
            return;
        }
        for (ExternalLink rel : ctx.getRelations().values()) {
            String path;
            switch (TextBodyWriter.relationshipTypes.indexOf(rel.target)) {
                case 14:
                case 15: {
                    path = rel.path;
                    // Example: 'pivotTables/pivotTable1.xml' becomes
                    // 'xl/pivotTables/pivotTable1.xml'; a path with any other start is used
                    // unchanged.
                    if (path.startsWith("pivotTables/")) {
                        path = "xl/" + path;
                    }
                    ListUtils.add(list, rel);
                    TextBodyWriter.loadPartInfo(path, null, archive, workbook);
                    break;
                }
                case 29:
                case 30:
                case 31:
                case 32: {
                    ListUtils.add(list, rel);
                    break;
                }
                case 33:
                case 34: {
                    path = rel.path;
                    // External pivot cache targets are neither listed nor loaded.
                    if (rel.isExternal) break;
                    if (path.startsWith("pivotCache/")) {
                        path = "xl/" + path;
                    }
                    ListUtils.add(list, rel);
                    TextBodyWriter.loadPartInfo(path, null, archive, workbook);
                    break;
                }
                case 35: {
                    workbook.connections.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata", rel.path);
                }
            }
        }
    }

    /**
     * Creates a PartInfo for the path. Its name is the category, or the path's folder name when
     * category is null. The relationship list is read when the rels part exists, and the PartInfo
     * is appended to workbook.connections.parts. Nothing is deduplicated, so two calls for one
     * path add two entries.
     */
    private static PartInfo loadPartInfo(String path, String category, ZipArchive archive, Workbook2 workbook) throws Exception {
        PartInfo info = new PartInfo();
        info.path = path;
        info.name = category == null ? NumberParser.getFolderName(path) : category;
        String relations = NumberParser.partNameOf(path);
        if (archive.checkEntry(relations, true) != -1) {
            XmlReader reader = XmlReaderFactory.openPackageEntry(archive, relations, true);
            info.documents = RelationshipReader.readList(reader);
            reader.close();
        }
        ListUtils.add(workbook.connections.parts, info);
        return info;
    }

    /**
     * Uses the workbook relationship of the given kind when one is found, otherwise defaultPath,
     * and resolves it against basePath. basePath must already be set by readRootRelations.
     */
    String[] resolveRelation(int type, String defaultPath, boolean reverse) {
        ExternalLink entry = RelationshipReader.findByKind(ctx.getRelations(), type, reverse);
        return NumberParser.resolveRelative(basePath, entry == null ? defaultPath : entry.path, false);
    }

    /**
     * Loads the bytes behind the sheet's image reference into the sheet and records the normalised
     * path in partFileNames.
     */
    private void readImage(ObjectNode info) throws Exception {
        if (StringUtils.isEmpty(info.imageRef)) {
            return;
        }
        String path = NumberParser.normalizePath(info.resolve(info.imageRef));
        info.sheet.setImageBytes(ArchiveEntries.readEntryBytes(archive, path, false));
        ListUtils.add(workbook.connections.partFileNames, PathSeparators.normalize(path));
    }

    /**
     * Loads the bytes behind the data reference into the sheet's cell storage and marks that part
     * processed. Then, for each print option with a name, it resolves the name, loads its bytes
     * into the option's text info and clears the name, so a second call does not reload them.
     */
    private void readPrintOptions(ObjectNode info) throws Exception {
        if (info.dataRef != null) {
            String path = info.resolve(info.dataRef);
            if (path != null) {
                path = NumberParser.normalizePath(path);
                info.sheet.getCellStorage().setContent(ArchiveEntries.readEntryBytes(archive, path, false));
                ctx.processedParts.put(path, "");
            }
        }
        if (info.sheet.printOptions != null && info.sheet.printOptions.getCount() > 0) {
            for (int i = 0; i < info.sheet.printOptions.getCount(); ++i) {
                RecordState option = info.sheet.printOptions.optionAt(i);
                if (option.name == null) continue;
                String path = info.resolve(option.name);
                if (path == null) continue;
                path = NumberParser.normalizePath(path);
                option.getTextInfo().setContent(ArchiveEntries.readEntryBytes(archive, path, false));
                option.name = null;
            }
        }
    }

    /**
     * Resolves the file against the sheet folder, or '/xl/worksheets' when paths are unset; with
     * no fileName the legacy drawing reference is used. The result holds the part path, its rels
     * path and a third element passed as the base to both readers. The rels are read first because
     * SheetReader takes the mapping, and the part is marked processed even if it cannot be opened.
     */
    void readSheetRelations(ObjectNode info, String fileName, boolean relationType) throws Exception {
        String[] relativePath = NumberParser.resolveRelative(info.paths != null ? info.paths[2] : "/xl/worksheets", fileName == null ? info.resolve(info.legacyDrawingRef) : fileName, true);
        String path = relativePath[0];
        String relPath = relativePath[1];
        HashMap mappings = null;
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, relPath, true);
        if (reader != null) {
            mappings = RelationshipReader.readSheetMap(reader, ctx, workbook, archive, relativePath[2]);
            reader.close();
            ctx.processedParts.put(relPath, "");
        }
        ctx.processedParts.put(path, "");
        reader = XmlReaderFactory.openPackageEntry(archive, path, true);
        if (reader != null) {
            SheetReader parser = new SheetReader(info, null, mappings, archive, relativePath[2], reader);
            parser.read(relationType);
            reader.close();
            // Pixel blocks are stored only when the parser produced some, and peekRows must then
            // be non-null.
            if (parser.getResult().size() > 0) {
                info.sheet.peekRows().setPixelBlocks(parser.getResult());
            }
        }
    }

    /**
     * Reads the drawing's rels from xl/drawings/_rels/ plus the normalised name plus '.rels',
     * leaving the map null when absent, and lets DrawingResolver read the drawings with it.
     */
    private void readDrawingRelations(ObjectNode info, String name) throws Exception {
        String path = "xl/drawings/_rels/" + PathSeparators.normalize(name) + ".rels";
        HashMap<String, ExternalLink> rels = null;
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, path, true);
        if (reader != null) {
            rels = RelationshipReader.readMap(reader);
            reader.close();
        }
        DrawingResolver parser = new DrawingResolver(info, rels, archive, name);
        parser.readDrawings();
    }

    /**
     * Parses the drawing named by drawingRef into image entries. Each entry's alt id is mapped
     * through the drawing's rels to an image path, whose bytes are loaded into cell storage,
     * placed at the current DPI and recorded in partFileNames. The method returns early when the
     * drawing, the image list or a non-empty rels part is missing.
     */
    private void readDrawingLinks(ObjectNode info) throws Exception {
        String url = info.resolve(info.drawingRef);
        if (url != null) {
            String name = NumberParser.normalizePath(url);
            XmlReader reader = XmlReaderFactory.openPackageEntry(archive, name, true);
            if (reader == null) {
                return;
            }
            DrawingParser parser = new DrawingParser();
            ArrayList<FormatOptions> images = parser.parse(reader);
            reader.close();
            String path = "xl/drawings/_rels/" + PathSeparators.normalize(name) + ".rels";
            if (images == null) {
                return;
            }
            // The rels part's existence is checked before it is opened, so a missing one ends the
            // method quietly.
            if (archive.checkEntry(path, true) == -1) {
                return;
            }
            reader = XmlReaderFactory.openPackageEntry(archive, path, true);
            HashMap<String, ExternalLink> rels = RelationshipReader.readMap(reader);
            reader.close();
            if (rels == null || rels.size() == 0) {
                return;
            }
            for (int i = 0; i < images.size(); ++i) {
                FormatOptions img = images.get(i);
                if (img.alt == null) continue;
                // An id absent from the rels part throws code 6 and stops the remaining images. In
                // the full sheet loop of linkSheets this is reported for the sheet without marking
                // the file corrupted.
                if (!rels.containsKey(img.alt)) {
                    throw new FormatException2(6, path + " does not contains relId " + img.alt);
                }
                String imgUrl = rels.get(img.alt).path;
                imgUrl = NumberParser.normalizePath(imgUrl);
                byte[] data = ArchiveEntries.readEntryBytes(archive, imgUrl, false);
                DrawingSettings format = info.sheet.getCellStorage().add(img.title, data);
                img.apply(format, UnitConverter.getDpi());
                ListUtils.add(workbook.connections.partFileNames, PathSeparators.normalize(imgUrl));
            }
        }
    }

    /**
     * Finds the sheet's rels part in one of two ways. With a relId and a relation map, it resolves
     * the relationship target against basePath, which also sets info.paths. Without a relId or a
     * map, it uses an already set paths[1]. The parsed map becomes info.sheetObjects for
     * readSheetObjects.
     */
    private void readDocumentParts(ObjectNode info) throws Exception {
        ExternalLink rel;
        String url = null;
        if (StringUtils.isEmpty(info.relId) || ctx.getRelations() == null) {
            if (info.paths != null && info.paths[1] != null) {
                url = info.paths[1];
            }
        } else {
            rel = ctx.getRelations().get(info.relId);
            // A relId that is not in the map leaves the sheet without paths or related objects.
            if (rel == null) {
                return;
            }
            String path = rel.path;
            String[] paths = NumberParser.resolveRelative(basePath, path, true);
            info.paths = paths;
            url = paths[1];
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        XmlReader reader = XmlReaderFactory.openPackageEntry(archive, url, true);
        if (reader != null) {
            ctx.processedParts.put(url, "");
            info.sheetObjects = RelationshipReader.readMap(reader);
            reader.close();
        }
    }

    // Rebuilds the sheet list from the worksheet entries of the archive.
    private void fillSheetList() {
        // The list is rebuilt only when it is empty or the relation map is missing; a populated
        // list backed by relations is left alone.
        if (ctx.documents.size() > 0 && ctx.getRelations() != null) {
            return;
        }
        // An empty list gets new entries; otherwise existing entries have their paths updated by
        // index.
        boolean emptyList = ctx.documents.size() == 0;
        int count = archive.getEntryCount();
        for (ZipEntry2 ze : archive) {
            // Only entries under xl/worksheets whose names start with 'sheet' are used, and any
            // name containing '_rels' is excluded.
            if (ze.isDirectory() || !ze.getName().startsWith("xl/worksheets/sheet") || ze.getName().indexOf("_rels") != -1) continue;
            int index = NumberParser.parseIndex(ze.getName()) - 1;
            // When parseIndex gives 0 or less, the index is negative. The entry then takes a
            // number counted up from the archive's entry count, one per such entry.
            if (index < 0) {
                index = count++;
            }
            if (emptyList) {
                ctx.addSheetPath(index, ze.getName());
                continue;
            }
            ctx.updateSheetPath(index, ze.getName());
        }
        // Every document still without a sheet gets a new one, so the later stages can rely on
        // info.sheet being set.
        for (ObjectNode info : ctx.documents) {
            if (info.sheet != null) continue;
            info.sheet = workbook.getSheets().createSheet(workbook.getSheets().addBlock());
        }
    }
}
