/*
 * Holds the shared state for exporting a workbook to HTML-style output and hands out the output
 * streams for each generated file. The constructor works out the main file name, the files folder
 * and the output directory, picks the sheets to export, locks their cell storage and builds lookup
 * maps: hyperlink target addresses per sheet, filter texts keyed by sheet, row and column, and
 * hyperlinks of link type 2. The create methods then open each file through outputWriter and
 * record its resolved path in resourcePaths, and dispose is needed afterwards to undo the locks
 * taken in initSheets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.Drawable;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.platform.system.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.platform.system.io.PathSeparators;
import com.belvovio.viewer.internal.shapes.platform.util.lookup.KeywordIndex;

import java.util.ArrayList;
import java.util.HashMap;

class HtmlExportContext implements Drawable {
    MhtmlWriter document;
    final HashMap cellNames;
    final HashMap imageNames;
    /**
     * Filter text keyed by "sheetName#startRow#startColumn"; filled by buildFilterTexts.
     */
    final HashMap filterTexts;
    final HashMap styleCache;
    /**
     * Background bits of the sheets, kept only when the options are movable and a background is
     * available; backgroundCopy is a separately allocated copy of the same length. Both are null
     * otherwise.
     */
    final BitVector backgroundImage;
    final BitVector backgroundCopy;
    String docTitle;
    Workbook2 workbook;
    String htmlFileName;
    String filesFolder;
    String outputDir;
    Worksheet2[] sheets;
    /**
     * One value per exported sheet from cellContext.save(), with the reserve() result in
     * savedFlag; dispose passes their bitwise complements back to unlock. Null once released.
     */
    private int[] savedIndexes;
    private int savedFlag;
    private FormatHolder2 pageLayout;
    private TextMeasurer4 fontResolver;
    private ItemIndex styleSheet;
    private CellStyle sheetRanges;
    private HashMap pageNames;
    /**
     * True for save format 17, for more than one exported sheet, or when isShowBorder is set;
     * getResourcePath uses it to shorten relative names.
     */
    boolean multiSheet;
    boolean renderHidden;
    String folderPrefix;
    ExportSettings saveOptions;
    ElementHandler outputWriter;
    /**
     * Maps the bare file name of each created resource, such as "stylesheet.css", to the path from
     * getResourcePath.
     */
    HashMap resourcePaths;
    /**
     * True when outputPath was null or empty; then non-relative resources get outputDir in front.
     */
    boolean hasSourcePath;
    private HashMap rangeAddresses;
    /**
     * Hyperlinks of the exported sheets whose link type is 2, gathered by collectPendingCells.
     */
    private final ArrayList pendingCells;
    /**
     * Matches filter item texts in buildFilterTexts; a lookup result of 0 skips the item.
     */
    private static final KeywordIndex filterDatabase = new KeywordIndex("_FilterDatabase");

    /**
     * createMainPage, createStylesheet, createFileList and createPage copy this result into each
     * entry's singleFile flag.
     */
    boolean isSingleFileFormat() {
        return this.saveOptions.getSaveFormat() == 771;
    }

    /**
     * Joins with a forward slash whatever the platform separator, so "report_files" and
     * "stylesheet.css" give "report_files/stylesheet.css"; with no files folder the name comes
     * back unchanged.
     */
    String resolveFilesPath(String str) {
        if (StringUtils.isNullOrEmpty(this.filesFolder)) {
            return str;
        }
        return this.filesFolder + "/" + str;
    }

    /**
     * Chooses the path recorded for a resource. An explicit path wins. A non-relative name gets
     * outputDir in front only when no outputPath was given. A relative name gets folderPrefix in
     * front when that is set; failing that, multi-sheet exports keep only the file-name part,
     * while single-sheet exports get outputDir in front when no outputPath was given and stay
     * unchanged otherwise.
     */
    String getResourcePath(ResourceEntry resourceEntry) throws Exception {
        if (!StringUtils.isNullOrEmpty(resourceEntry.path)) {
            return resourceEntry.path;
        }
        if (!resourceEntry.relative) {
            if (this.hasSourcePath) {
                return this.outputDir + resourceEntry.name;
            }
            return resourceEntry.name;
        } else if (this.folderPrefix != null) {
            return this.folderPrefix + resourceEntry.name;
        } else {
            if (this.hasSourcePath) {
                if (!this.multiSheet) {
                    return this.outputDir + resourceEntry.name;
                }
                return PathSeparators.getFileName(resourceEntry.name);
            } else if (this.multiSheet) {
                return PathSeparators.getFileName(resourceEntry.name);
            } else {
                return resourceEntry.name;
            }
        }
    }

    /**
     * Field setup order matters: saveOptions and workbook are assigned before initSheets and
     * buildFilterTexts read them, and outputDir is settled before it is handed to PathWriter2.
     * When outputPath is null, the output directory, files folder and prefix come from the save
     * options and the workbook file name instead.
     */
    HtmlExportContext(Workbook2 workbook2, String outputPath, ExportSettings html5ViewSettings) throws Exception {
        this.docTitle = null;
        this.htmlFileName = null;
        this.filesFolder = null;
        this.outputDir = null;
        this.fontResolver = null;
        this.styleSheet = null;
        this.sheetRanges = null;
        this.pageNames = null;
        this.multiSheet = false;
        this.renderHidden = false;
        this.folderPrefix = null;
        this.outputWriter = null;
        this.resourcePaths = null;
        this.rangeAddresses = null;
        this.cellNames = new HashMap();
        this.imageNames = new HashMap();
        this.filterTexts = new HashMap();
        this.styleCache = new HashMap();
        this.pendingCells = new ArrayList();
        this.hasSourcePath = StringUtils.isNullOrEmpty(outputPath);
        // For format 17 a FileCacheLoader is installed as the options' handler with trimming
        // turned off; it is read back as outputWriter at the end, and createMainPage then opens
        // the main page through it.
        if (html5ViewSettings.getSaveFormat() == 17) {
            this.outputWriter = new FileCacheLoader(null, this);
            html5ViewSettings.setHandler(this.outputWriter);
            html5ViewSettings.setTrimmed(false);
        }
        this.pageNames = new HashMap();
        // Built from the sheets before FrameWalker.prepare and applySettings run on them.
        this.rangeAddresses = buildRangeAddresses(workbook2.getSheets());
        this.saveOptions = html5ViewSettings;
        this.workbook = workbook2;
        RenderContext2 sheets2 = workbook2.getSheets();
        // The active index is captured first and, in split mode, put back after prepare, because
        // initSheets then exports only the sheet at that index.
        int activeIndex = sheets2.getActiveIndex();
        FrameWalker.prepare(sheets2);
        if (html5ViewSettings.isSplit()) {
            sheets2.setActiveIndex(activeIndex);
        }
        // The final background fields are assigned on every branch; a copy is made only when the
        // options are movable, a background is available and its cache is non-null.
        if (html5ViewSettings.isMovable()) {
            FontTable background = sheets2.getBackground();
            if (background.isAvailable()) {
                this.backgroundImage = ((CacheKey) background).getCache();
                if (this.backgroundImage != null) {
                    this.backgroundCopy = BitVector.create(this.backgroundImage.length());
                    this.backgroundImage.copyRange(0, this.backgroundCopy, 0, this.backgroundImage.length());
                } else {
                    this.backgroundCopy = null;
                }
            } else {
                this.backgroundImage = null;
                this.backgroundCopy = null;
            }
        } else {
            this.backgroundImage = null;
            this.backgroundCopy = null;
        }
        sheets2.applySettings(html5ViewSettings);
        if (html5ViewSettings.trimmed) {
            html5ViewSettings.setShowHeaders(true);
        }
        this.resourcePaths = new HashMap();
        this.fontResolver = new TextMeasurer4(workbook2, html5ViewSettings.getDefaultFontName());
        this.docTitle = html5ViewSettings.getTitle();
        this.styleSheet = ItemIndex.build(workbook2);
        this.sheetRanges = new CellStyle(sheets2);
        this.sheetRanges.init(sheets2.getSheetStyles(), null);
        // The extension test ignores case but keeps the original spelling: ".htm" or ".html" is
        // reused as is, ".mht" or ".mhtml" is replaced by ".htm", and any other ending keeps
        // getFileName's result with ".htm" appended. The files folder is that base name plus
        // "_files".
        if (outputPath != null) {
            String nameWithoutExtension = PathSeparators.getNameWithoutExtension(outputPath);
            String str = ".htm";
            String extension = PathSeparators.getExtension(outputPath);
            if (".htm".equals(extension.toLowerCase()) || ".html".equals(extension.toLowerCase())) {
                str = extension;
            } else if (".mht".equals(extension.toLowerCase()) || ".mhtml".equals(extension.toLowerCase())) {
                nameWithoutExtension = PathSeparators.getNameWithoutExtension(outputPath);
            } else {
                nameWithoutExtension = PathSeparators.getFileName(outputPath);
            }
            this.htmlFileName = nameWithoutExtension + str;
            this.filesFolder = nameWithoutExtension + "_files";
            String directory = PathSeparators.getDirectory(outputPath);
            // A path without a directory resolves against the JVM's user.dir property.
            if (StringUtils.isNullOrEmpty(directory)) {
                directory = System.getProperty("user.dir");
            }
            this.outputDir = directory + PathSeparators.separatorChar;
        } else {
            // Without an outputPath, a header option longer than one character supplies the
            // directory; a trailing separator is added first so that getDirectory keeps the last
            // folder. Otherwise outputDir is empty when a handler is set, the working directory
            // when isWrapText is set, and empty in the remaining cases.
            String header = this.saveOptions.getHeader();
            if (header != null && header.length() > 1) {
                if (header.charAt(header.length() - 1) != PathSeparators.separatorChar) {
                    header = header + PathSeparators.separatorChar;
                }
                this.outputDir = PathSeparators.getDirectory(header) + PathSeparators.separatorChar;
            } else if (this.saveOptions.getHandler() != null) {
                this.outputDir = "";
            } else if (this.saveOptions.isWrapText()) {
                this.outputDir = PathSeparators.getWorkingDirectory();
            } else if (this.saveOptions.getValueProvider() != null) {
                this.outputDir = "";
            } else {
                this.outputDir = "";
            }
            this.filesFolder = (StringUtils.isNullOrEmpty(this.workbook.getFileName()) ? "_files" : PathSeparators.getNameWithoutExtension(this.workbook.getFileName())) + "_files";
            // The footer serves as the prefix that getResourcePath puts in front of relative
            // resource names.
            this.folderPrefix = this.saveOptions.getFooter();
        }
        initSheets();
        // A handler from the options, including the format-17 loader above, takes priority; only
        // without one does a PathWriter2 rooted at outputDir write the files.
        this.outputWriter = html5ViewSettings.getHandler();
        if (this.outputWriter == null) {
            this.outputWriter = new PathWriter2(this.outputDir, this);
        }
        // Needs the workbook field set, so it runs last.
        buildFilterTexts();
    }

    /**
     * Undoes initSheets: it releases the reserved slot and unlocks each sheet's cells, walking the
     * sheets in reverse as they were locked and using the complements of the saved values.
     * Clearing savedIndexes makes a second call skip the release; workbook and sheets are dropped
     * either way.
     */
    @Override // com.belvovio.viewer.internal.shapes.platform.system.Drawable
    public void dispose() {
        if (this.savedIndexes != null) {
            this.workbook.resources.release(~this.savedFlag, true);
            for (int length = this.savedIndexes.length - 1; length > -1; length--) {
                this.sheets[length].getCells().unlock(~this.savedIndexes[length]);
            }
            this.savedIndexes = null;
        }
        this.workbook = null;
        this.sheets = null;
    }

    HashMap getRangeAddresses() {
        return this.rangeAddresses;
    }

    /**
     * Maps each target sheet name to a map from target cell name to link address, over hyperlinks
     * from every workbook sheet, not only the exported ones. A link is kept only if it resolves
     * and its target sheet exists; for the same target cell the first link seen wins. Addresses
     * without "!" are stored as written; others become "RANGE!" followed by the resolved range's
     * string.
     */
    private HashMap buildRangeAddresses(RenderContext2 renderContext2) {
        String address;
        HashMap hashMap = new HashMap();
        int count = renderContext2.getCount();
        String linkSheetName = null;
        for (int i = 0; i < count; i++) {
            Worksheet2 sheet = renderContext2.getSheet(i);
            int count2 = sheet.getConditionalFormats().getCount();
            ArrayList arrayList = new ArrayList();
            collectCells(sheet, count2, arrayList);
            int size = arrayList.size();
            for (int i2 = 0; i2 < size; i2++) {
                Hyperlink hyperlink = (Hyperlink) arrayList.get(i2);
                CellRange linkRange = null;
                // Single-element arrays receive the resolved sheet name and range from
                // resolveLink; they start as null for each link.
                String[] strArr = {linkSheetName};
                CellRange[] cellRangeArr = {linkRange};
                boolean resolveLink = ExportUtils.resolveLink(renderContext2, hyperlink, strArr, cellRangeArr);
                String str = strArr[0];
                CellRange cellRange = cellRangeArr[0];
                if (resolveLink && renderContext2.getSheetByName(str) != null) {
                    if (hashMap.get(str) == null) {
                        hashMap.put(str, new HashMap());
                    }
                    Cell2 cell = renderContext2.getSheetByName(str).getCells().getCell(cellRange.startColumn, cellRange.startRow);
                    address = "";
                    if (hyperlink.getAddress().indexOf("!") == -1) {
                        address = hyperlink.getAddress();
                    } else {
                        address = "RANGE!" + cellRange.toRangeString();
                    }
                    HashMap hashMap2 = (HashMap) hashMap.get(str);
                    if (hashMap2.get(cell.getName()) == null) {
                        hashMap2.put(cell.getName(), address);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Gathers the first i hyperlinks of the conditional-format collection unfiltered, then those
     * row items whose hyperlink has a non-empty address.
     */
    private static void collectCells(Worksheet2 worksheet2, int i, ArrayList arrayList) {
        for (int i2 = 0; i2 < i; i2++) {
            ListUtils.addItem(arrayList, worksheet2.getConditionalFormats().getHyperlink(i2));
        }
        int count = worksheet2.getRows().getCount();
        for (int i3 = 0; i3 < count; i3++) {
            PointText item = worksheet2.getRows().getItem(i3);
            if (item.getHyperlink() != null && !StringUtils.isNullOrEmpty(item.getHyperlink().getAddress())) {
                ListUtils.addItem(arrayList, item.getHyperlink());
            }
        }
    }

    /**
     * Records texts for filter items whose formula is non-empty, does not start with "=CUBE", and
     * has a source range. Keys join sheet name, start row and start column with "#", so a range
     * starting at row 4, column 2 on Sheet1 gives "Sheet1#4#2"; a later item with the same start
     * overwrites an earlier one.
     */
    private void buildFilterTexts() {
        for (IndexAction indexAction : (Iterable<IndexAction>) this.workbook.getSheets().getFilterItems()) {
            switch (filterDatabase.lookup(indexAction.getText())) {
                case 0:
                    break;
                default:
                    String formula = indexAction.getFormula();
                    if (!StringUtils.isNullOrEmpty(formula) && !formula.startsWith("=CUBE")) {
                        SourceRange sourceRange = indexAction.getSourceRange(false);
                        if (null != sourceRange) {
                            CellRange range = sourceRange.getRange();
                            this.filterTexts.put(sourceRange.getSheet().getName() + "#" + range.startRow + "#" + range.startColumn, indexAction.getText());
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
            }
        }
    }

    ItemIndex getStyleSheet() {
        return this.styleSheet;
    }

    CellStyle getSheetRanges() {
        return this.sheetRanges;
    }

    HashMap getPageNames() {
        return this.pageNames;
    }

    TextMeasurer4 getFontResolver() {
        return this.fontResolver;
    }

    /**
     * In split mode only the active sheet is exported. Otherwise sheets of type 1 or 2 that are
     * visible, or every such sheet when isKeepEmpty is set, are kept in workbook order. The array
     * is trimmed when some are skipped, so 5 sheets with 3 kept give a length-3 array.
     */
    private void initSheets() {
        if (this.saveOptions.isSplit()) {
            Worksheet2 sheet = this.workbook.getSheets().getSheet(this.workbook.getSheets().getActiveIndex());
            this.sheets = new Worksheet2[]{sheet};
        } else {
            Worksheet2[] worksheet2Arr = new Worksheet2[this.workbook.getSheets().getCount()];
            int i = 0;
            for (int i2 = 0; i2 < worksheet2Arr.length; i2++) {
                Worksheet2 sheet2 = this.workbook.getSheets().getSheet(i2);
                if ((sheet2.isVisible() || this.saveOptions.isKeepEmpty()) && (sheet2.getType() == 1 || sheet2.getType() == 2)) {
                    worksheet2Arr[i] = sheet2;
                    i++;
                }
            }
            if (i < worksheet2Arr.length) {
                this.sheets = new Worksheet2[i];
                System.arraycopy(worksheet2Arr, 0, this.sheets, 0, i);
            } else {
                this.sheets = worksheet2Arr;
            }
        }
        this.multiSheet = this.saveOptions.getSaveFormat() == 17 || this.sheets.length > 1 || this.saveOptions.isShowBorder();
        collectPendingCells();
        // Reserves a workbook resource slot and saves each sheet's cell context before locking;
        // dispose relies on these values to release them in reverse.
        this.savedFlag = this.workbook.resources.reserve();
        this.savedIndexes = new int[this.sheets.length];
        this.workbook.resources.lock(-10, 2);
        for (int length = this.sheets.length - 1; length > -1; length--) {
            this.savedIndexes[length] = this.sheets[length].cellContext.save();
            this.sheets[length].getCells().lock(-10);
        }
        // The page layout uses the workbook outline setting and a FitMeasurer built over the whole
        // workbook.
        this.pageLayout = new FormatHolder2();
        this.pageLayout.setOutline(this.workbook.getSettings().getOutline());
        FitMeasurer fitMeasurer = new FitMeasurer(this.workbook, true, true, false);
        this.pageLayout.setFill(fitMeasurer);
    }

    /**
     * Each file creator names the file under the files folder and lets outputWriter begin the
     * entry before its stream is taken. It falls back to UTF-8 when no encoding is configured and
     * records the resolved path under the bare file name.
     */
    ExportEntry createTabStrip(ResourceEntry resourceEntry) throws Exception {
        String fileName = "tabstrip.htm";
        resourceEntry.name = resolveFilesPath(fileName);
        this.outputWriter.beginElement(resourceEntry);
        OutputStream2 outputStream = resourceEntry.getOutputStream();
        Encoding2 style = this.saveOptions.getStyle();
        if (style == null) {
            style = Encoding2.forUtf8();
        }
        ExportEntry exportEntry = new ExportEntry(outputStream, style);
        this.resourcePaths.put(fileName, getResourcePath(resourceEntry));
        return exportEntry;
    }

    /**
     * For format 17 the caller's stream is ignored: a new entry named after htmlFileName is begun
     * on outputWriter and its stream field is wrapped. Otherwise the given stream is wrapped
     * directly.
     */
    ExportEntry createMainPage(OutputStream2 outputStream2) throws Exception {
        Encoding2 style = this.saveOptions.getStyle();
        if (style == null) {
            style = Encoding2.forUtf8();
        }
        if (this.saveOptions.getSaveFormat() == 17) {
            ResourceEntry resourceEntry = new ResourceEntry();
            resourceEntry.name = this.htmlFileName;
            this.outputWriter.beginElement(resourceEntry);
            ExportEntry exportEntry = new ExportEntry(resourceEntry.stream, style);
            exportEntry.singleFile = isSingleFileFormat();
            return exportEntry;
        }
        ExportEntry exportEntry2 = new ExportEntry(outputStream2, style);
        exportEntry2.singleFile = isSingleFileFormat();
        return exportEntry2;
    }

    ExportEntry createStylesheet(ResourceEntry resourceEntry) throws Exception {
        String fileName = "stylesheet.css";
        resourceEntry.name = resolveFilesPath(fileName);
        this.outputWriter.beginElement(resourceEntry);
        OutputStream2 outputStream = resourceEntry.getOutputStream();
        Encoding2 style = this.saveOptions.getStyle();
        if (style == null) {
            style = Encoding2.forUtf8();
        }
        ExportEntry exportEntry = new ExportEntry(outputStream, style);
        exportEntry.singleFile = isSingleFileFormat();
        this.resourcePaths.put(fileName, getResourcePath(resourceEntry));
        return exportEntry;
    }

    ExportEntry createFileList(ResourceEntry resourceEntry) throws Exception {
        String fileName = "filelist.xml";
        resourceEntry.name = resolveFilesPath(fileName);
        this.outputWriter.beginElement(resourceEntry);
        OutputStream2 outputStream = resourceEntry.getOutputStream();
        Encoding2 style = this.saveOptions.getStyle();
        if (style == null) {
            style = Encoding2.forUtf8();
        }
        ExportEntry exportEntry = new ExportEntry(outputStream, style);
        exportEntry.singleFile = isSingleFileFormat();
        this.resourcePaths.put(fileName, getResourcePath(resourceEntry));
        return exportEntry;
    }

    /**
     * Works like the fixed-name creators but for any file name; calling it twice with one name
     * replaces that name's recorded path.
     */
    ExportEntry createPage(String fileName, ResourceEntry resourceEntry) throws Exception {
        resourceEntry.name = resolveFilesPath(fileName);
        this.outputWriter.beginElement(resourceEntry);
        OutputStream2 outputStream = resourceEntry.getOutputStream();
        Encoding2 style = this.saveOptions.getStyle();
        if (style == null) {
            style = Encoding2.forUtf8();
        }
        ExportEntry exportEntry = new ExportEntry(outputStream, style);
        exportEntry.singleFile = isSingleFileFormat();
        this.resourcePaths.put(fileName, getResourcePath(resourceEntry));
        return exportEntry;
    }

    /**
     * With at most one exported sheet, the name comes from the URL resolver, or is empty without
     * one. Otherwise the matching exported sheet's position, counted from 1, goes to
     * formatSheetIndex with width argument 3, so the third exported sheet yields "sheet" +
     * formatSheetIndex(3, 3) + ".htm". An unmatched name yields an empty string.
     */
    String getSheetFileName(String sheetName) {
        if (this.sheets.length <= 1) {
            return (this.saveOptions != null && this.saveOptions.getUrlResolver() != null) ? this.saveOptions.getUrlResolver().resolve(sheetName) : "";
        }
        for (int length = this.sheets.length - 1; length > -1; length--) {
            if (StringUtils.isSameName(this.sheets[length].getName(), sheetName)) {
                return "sheet" + ExportUtils.formatSheetIndex(length + 1, 3) + ".htm";
            }
        }
        return "";
    }

    ArrayList getPendingCells() {
        return this.pendingCells;
    }

    /**
     * Exceptions from getLinkType are swallowed so that one unresolvable link does not stop the
     * scan; such links are simply left out.
     */
    private void collectPendingCells() {
        for (int i = 0; i < this.sheets.length; i++) {
            Worksheet2 worksheet2 = this.sheets[i];
            if (worksheet2.getConditionalFormats().getCount() > 0) {
                for (int i2 = 0; i2 < worksheet2.getConditionalFormats().getCount(); i2++) {
                    Hyperlink hyperlink = worksheet2.getConditionalFormats().getHyperlink(i2);
                    try {
                        if (hyperlink.getLinkType(this.workbook.getSheets()) == 2) {
                            ListUtils.addItem(this.pendingCells, hyperlink);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    FormatHolder2 getPageLayout() {
        return this.pageLayout;
    }
}
