/*
 * Loads a spreadsheet from the document stream, prepares its sheets for viewing, splits them into
 * pages, and either describes or exports those pages. loadContent probes the stream and builds
 * format-specific load settings, giving text formats encoding and separator detection, and turns
 * library load errors into viewer exceptions. applyOptions writes the view options into the
 * sheets. On its first call it also drops empty sheets and keeps an untouched copy of the
 * workbook; on later calls it restores from that copy only when a tracked option changed. The page
 * list that applyOptions builds through a range provider chosen from the options feeds countPages,
 * getViewInfo and renderPages.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.CharsetDetector;
import com.belvovio.viewer.common.IntArrayUtils;
import com.belvovio.viewer.domain.documents.spreadsheet.EntryProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.ImageWriter2;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.domain.documents.spreadsheet.export.EmptyRowTrimmingExporter;
import com.belvovio.viewer.domain.documents.spreadsheet.export.RangeAreaExporter;
import com.belvovio.viewer.domain.documents.spreadsheet.export.RowHidingExporter;
import com.belvovio.viewer.domain.documents.spreadsheet.ranges.AddressRangeProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.ranges.MergedRangeProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.ranges.RowChunkRangeProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.ranges.SplitRangeProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.ranges.WorksheetRangeProvider;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.internal.shapes.SpreadsheetException;
import com.belvovio.viewer.internal.shapes.DeleteBlankOptions;
import com.belvovio.viewer.internal.shapes.SheetColumn;
import com.belvovio.viewer.internal.shapes.SpreadsheetProbe;
import com.belvovio.viewer.internal.shapes.TextEncoding;
import com.belvovio.viewer.internal.shapes.SpreadsheetFileInfo;
import com.belvovio.viewer.internal.shapes.WorkbookLoadSettings;
import com.belvovio.viewer.internal.shapes.SheetImageOptions;
import com.belvovio.viewer.internal.shapes.WorkbookPdfOptions;
import com.belvovio.viewer.internal.shapes.PageSetup;
import com.belvovio.viewer.internal.shapes.SheetRow;
import com.belvovio.viewer.internal.shapes.CellRegion;
import com.belvovio.viewer.internal.shapes.TextLoadSettings;
import com.belvovio.viewer.internal.shapes.SpreadsheetWorkbook;
import com.belvovio.viewer.internal.shapes.WorksheetBase;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.InternalLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.SpreadsheetOptions;
import com.belvovio.viewer.options.TextOverflowMode;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.IterableExtensions;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds two workbooks. The instance from AbstractDocument is changed in place by the sheet
 * settings. The copy in the workbook field is used to rebuild the instance when tracked options
 * change.
 */
public class SpreadsheetDocument extends AbstractDocument<SpreadsheetWorkbook> {

    /**
     * Baseline copy taken on the first applyOptions call, before any view settings are applied. If
     * copying fails, it refers to the instance itself.
     */
    private SpreadsheetWorkbook workbook;
    private SpreadsheetOptions spreadsheetOptions;
    /**
     * Pages built by the last applyOptions call. Read through getPageList, which replaces null
     * with an empty list.
     */
    private List<WorksheetImage> pageList;
    private boolean renderHiddenPages;
    private boolean renderComments;
    private String defaultFontName;
    private boolean renderToSinglePage;
    /**
     * True until the first applyOptions call has finished. It selects the one-time preparation
     * path.
     */
    private boolean firstApply = true;
    /**
     * Snapshot of the options last applied to the instance. captureViewState writes these fields
     * and hasViewOptionsChanged compares them.
     */
    private boolean lastRenderHiddenPages;
    private boolean lastRenderHiddenRows;
    private boolean lastRenderHiddenColumns;
    private boolean lastSkipEmptyRows;
    private boolean lastSkipEmptyColumns;
    private boolean lastRenderComments;
    private boolean lastRenderHeadings;
    private boolean lastRenderGridLines;
    private boolean lastRenderToSinglePage;
    private TextOverflowMode lastTextOverflowMode;

    public SpreadsheetDocument() {
        super(NullLogger.INSTANCE);
    }

    public SpreadsheetDocument(ILogger logger) {
        super(logger);
    }

    /**
     * Always throws. The exception type depends on the library error code and, for codes 4 and 20,
     * on the message. For code 8 it depends only on whether a password was given: with one, the
     * password is reported as incorrect; without one, a password is reported as required.
     */
    private static void throwLoadException(boolean passwordSpecified, SpreadsheetException ex) {
        switch (ex.getCode()) {
            case 8:
                if (passwordSpecified) {
                    throw new IncorrectPasswordException();
                } else {
                    throw new PasswordRequiredException();
                }
            case 19:
                throw new BelvoVioViewerException(
                        "This file is encrypted and can't be opened due to missing encryption information.");
            // Both branches of code 4 throw an unsupported-format error. A matching message only
            // selects the more specific text.
            case 4:
                if (StringExtensions.equals(ex.getMessage(),
                        "Unsupport Numbers 3.5 file format since 2014 by Apple Inc.", (short) 3)) {
                    throw new BelvoVioViewerException(
                            "This file format is not supported. Only formats before 3.5 are supported.");
                }
                throw new BelvoVioViewerException("File type is not supported.");
            // Code 20 has no break. When the message does not match, control falls through to
            // default and the generic corrupted-file error is thrown.
            case 20:
                if (StringExtensions.equals(ex.getMessage(),
                        "This Excel file contains (Excel2.1 or earlier file format) records.")) {
                    throw new BelvoVioViewerException(
                            "Excel2.1 or earlier file format is not supported. Only versions from Excel 5.0 are supported.");
                }
            default:
                throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    /**
     * Maps the overflow mode to the text cross value that createCellOptions passes to the
     * renderer. OVERLAY gives 3, HIDE_TEXT gives 4, and every other mode, including
     * AUTO_FIT_COLUMN, gives 1. A null mode throws NullPointerException from the switch.
     */
    public static int getOverflowModeCode(TextOverflowMode overflowMode) {
        switch (overflowMode) {
            case OVERLAY:
                return 3;
            case HIDE_TEXT:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Same mapping as getOverflowModeCode except for the fallback: modes other than OVERLAY and
     * HIDE_TEXT give 0 here instead of 1.
     */
    public static int getOverflowModeFlag(TextOverflowMode overflowMode) {
        switch (overflowMode) {
            case OVERLAY:
                return 3;
            case HIDE_TEXT:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Returns false as soon as all six page margins are above zero, or as soon as any row in the
     * region has a positive height. Only when neither holds is the sheet blank. For example, a
     * zero header margin disables the margin shortcut even when the other five margins are
     * positive.
     */
    public static boolean isSheetBlank(WorksheetBase worksheet, CellRegion uRegion) {
        PageSetup pageSettings = worksheet.getPageSetup();
        boolean hasMargin = pageSettings.getTopMargin() > 0
                && pageSettings.getRightMargin() > 0
                && pageSettings.getBottomMargin() > 0
                && pageSettings.getLeftMargin() > 0
                && pageSettings.getHeaderMargin() > 0
                && pageSettings.getFooterMargin() > 0;
        if (hasMargin) {
            return false;
        }

        // Rows run from the first row up to, but not including, first row plus row count. A region
        // starting at row 4 with 3 rows checks rows 4, 5 and 6. A row count of 0 skips the loop
        // and returns true.
        for (int rowNum = uRegion.getFirstRow(); rowNum < uRegion.getFirstRow() + uRegion.getRowCount(); rowNum++) {
            if (worksheet.getCells().getRows().get(rowNum).getHeight() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Always false when getDisplayRange() is null, whatever the other collections hold.
     */
    public static boolean hasSheetContent(WorksheetBase worksheet) {
        return worksheet.getCells().getDisplayRange() != null
                && (worksheet.getCells().getFirstCellRange() != null
                        || (worksheet.getCells().getDisplayRange().getColumnCount() > 1
                                && worksheet.getCells().getDisplayRange().getRowCount() > 1)
                        || worksheet.getPictures().getCount() > 0
                        || worksheet.getChartObjects().getCount() > 0);
    }

    /**
     * Page numbers are 1-based, so page 1 reads index 0. A number below 1 or above the list size
     * fails with the list's index exception.
     */
    public WorksheetImage getPage(int pageNumber) {
        return getPageList().get(pageNumber - 1);
    }

    /**
     * Keeps the caller's order and any duplicates: pages {3, 1, 3} yield the third, first and
     * third entries.
     */
    private List<WorksheetImage> getPagesByIndexes(int[] pages) {
        List<WorksheetImage> pagesToRender = new ArrayList<>();
        for (int page : pages) {
            pagesToRender.add(getPage(page));
        }
        return pagesToRender;
    }

    /**
     * Chooses one range provider by precedence. One page per sheet wins over print area, and print
     * area wins over page breaks. Otherwise, a columns-per-page value of 0 pages by rows alone,
     * and any other value pages by a grid of rows and columns. Every provider receives the current
     * instance, and applyOptions calls this after the sheet settings, so the ranges reflect
     * deleted rows and columns.
     */
    private List<WorksheetImage> getPages() {
        EntryProvider provider;
        if (this.getSpreadsheetOptions().isOnePagePerSheet()) {
            provider = new WorksheetRangeProvider(getInstance(), isRenderHiddenPages());
        } else {
            if (this.getSpreadsheetOptions().isRenderPrintArea()) {
                provider = new AddressRangeProvider(logger, getInstance(), isRenderHiddenPages());
            } else {
                if (this.getSpreadsheetOptions().isRenderByPageBreaks()) {
                    // Only the page-break provider receives render settings, which
                    // createCellOptions builds from the overflow mode, the output type and the
                    // default font.
                    provider = new MergedRangeProvider(logger, getInstance(), createCellOptions(), isRenderHiddenPages());
                } else if (this.getSpreadsheetOptions().getCountColumnsPerPage() == 0) {
                    provider = new RowChunkRangeProvider(getLogger(), getInstance(),
                            this.getSpreadsheetOptions().getCountRowsPerPage(), isRenderHiddenPages());
                } else {
                    provider = new SplitRangeProvider(getLogger(), getInstance(),
                            this.getSpreadsheetOptions().getCountRowsPerPage(),
                            this.getSpreadsheetOptions().getCountColumnsPerPage(), isRenderHiddenPages());
                }
            }
        }

        List<WorksheetImage> entries = provider.getEntries();
        // In limited mode only the first two pages are kept
        if (FeatureFlags.isPageLimitEnabled()) {
            entries = IterableExtensions.take(entries, 2);
        }
        return entries;
    }

    /**
     * Always gives one page per sheet, whatever the paging options are, and applies the same
     * two-page limit as getPages. It neither reads nor changes pageList.
     */
    public List<WorksheetImage> getAllPages() {
        EntryProvider provider = new WorksheetRangeProvider(getInstance(), isRenderHiddenPages());
        List<WorksheetImage> entries = provider.getEntries();
        if (FeatureFlags.isPageLimitEnabled()) {
            entries = IterableExtensions.take(entries, 2);
        }
        return entries;
    }

    /**
     * Text crossing comes from getOverflowModeCode, so AUTO_FIT_COLUMN and other unlisted modes
     * render with value 1. If both output checks are true, the jpg value 5 is set last and wins
     * over 6.
     */
    private SheetImageOptions createCellOptions() {
        SheetImageOptions renderSettings = new SheetImageOptions();
        renderSettings.setOnePagePerSheet(false);
        renderSettings.setTextCrossType(getOverflowModeCode(getSpreadsheetOptions().getTextOverflowMode()));

        if (isPngOutput()) {
            renderSettings.setImageType(6);
        }
        if (isJpgOutput()) {
            renderSettings.setImageType(5);
        }

        // A non-empty default font replaces the workbook's default font and turns off the workbook
        // font check. A null or empty name leaves both settings as constructed.
        String defaultFont = getDefaultFontName();
        if (!StringExtensions.isNullOrEmpty(defaultFont)) {
            renderSettings.setDefaultFont(defaultFont);
            renderSettings.setCheckWorkbookDefaultFont(false);
        }

        return renderSettings;
    }

    @Override
    protected int countPages() {
        // Printable output reads the pageList field directly and collapses to one page when
        // rendering to a single page. Other output goes through getPageList, which gives 0 pages
        // until applyOptions has built a list.
        if (isPrintable()) {
            return isRenderToSinglePage() ? 1 : pageList.size();
        }

        return getPageList().size();
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Protection check: either fails or leaves an empty workbook
        if (ProtectionCheck.INSTANCE.isCheckEnabled()
                && (((150 << 18 | 14) ^ 5) & TypeHasher.hash(Operators.typeOf(ViewInfo.class).getFullName())) << 2
                        != 4194348) {
            if (ProtectionCheck.INSTANCE.shouldThrow()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
            }
            // Returns before the document stream is opened, so the load options, password and
            // separator detection are not used on this path.
            setInstance(new SpreadsheetWorkbook());
            return;
        }

        // A password counts as given only when it is non-null and non-empty. This flag decides
        // both whether the password reaches the loader and which password exception a code 8 error
        // becomes.
        boolean passwordSpecified = !StringExtensions.isNullOrEmpty(loadOptions.getPassword());
        try {
            // Two streams are opened: one read by the probe, and a fresh one for the actual load.
            // This way the loader does not depend on where the probe left its position.
            try (InputStream memoryStream = getDocumentStream()) {
                SpreadsheetFileInfo fileInfo = SpreadsheetProbe.probe(memoryStream);
                WorkbookLoadSettings loadSettings = createLoadSettings(loadOptions, passwordSpecified, fileInfo);
                try (InputStream loadStream = getDocumentStream()) {
                    setInstance(new SpreadsheetWorkbook(loadStream, loadSettings));
                }

                // Separator detection runs only when the option is set and the file type is CSV or
                // TSV. It loads the stream again with ';' and keeps whichever result has more
                // cells in its first sheet.
                if (viewOptions.getSpreadsheetOptions().isDetectSeparator()
                        && (loadOptions.getFileType() == FileType.CSV
                        || loadOptions.getFileType() == FileType.TSV)) {
                    reloadWithSemicolonSeparator(loadOptions, passwordSpecified, fileInfo);
                }
            }
        } catch (BelvoVioException e) {
            throw e;
        } catch (IOException e) {
            ViewerLogger.warning(e, "e04905a3ab7d");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (SpreadsheetException e) {
            ViewerLogger.error(e, "dffe55394e66 - {}", e.getMessage());
            throwLoadException(passwordSpecified, e);
        } catch (Exception e) {
            ViewerLogger.error(e, "090b050643b9 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    /**
     * The default load uses ',' as the separator. Only reloadWithSemicolonSeparator asks for ';'.
     */
    private WorkbookLoadSettings createLoadSettings(LoadOptions loadOptions, boolean passwordSpecified, SpreadsheetFileInfo fileInfo) {
        return createLoadSettingsWithSeparator(loadOptions, passwordSpecified, fileInfo, ',');
    }

    private WorkbookLoadSettings createLoadSettingsWithSeparator(LoadOptions loadOptions, boolean passwordSpecified,
            SpreadsheetFileInfo fileInfo, char separator) {
        // The settings are built before the rights-management check, so format and encoding
        // detection still run for a file that is then rejected.
        WorkbookLoadSettings loadSettings = buildCellLoadSettings(loadOptions, fileInfo, separator);
        if (fileInfo.isRightsManaged()) {
            throw new BelvoVioViewerException(
                    "This file is protected by the Rights Management service (RMS) and therefore cannot be opened.");
        }
        // The password is passed on only when the probe reports encryption. A password given for
        // an unencrypted file is ignored rather than rejected.
        if (passwordSpecified && fileInfo.isEncrypted()) {
            loadSettings.setPassword(loadOptions.getPassword());
        }
        return loadSettings;
    }

    /**
     * Returns early when the first load produced no sheets. Otherwise it compares only the first
     * sheet's cell counts. With 5 cells from the comma load and 20 from the semicolon load, the
     * reloaded workbook replaces the first one, which is disposed. With 20 and 20, the comma
     * result stays.
     */
    private void reloadWithSemicolonSeparator(LoadOptions loadOptions, boolean passwordSpecified, SpreadsheetFileInfo fileInfo) {
        if ((getInstance().getSheetCollection().getCount() > 0) == false) {
            return;
        }

        int firstSheetCellCount = getInstance().getSheetCollection().get(0).getCells().getCount();
        WorkbookLoadSettings loadSettings = createLoadSettingsWithSeparator(loadOptions, passwordSpecified, fileInfo, ';');
        SpreadsheetWorkbook reloadedWorkbook;

        // Any failure of this second load, including library load errors, is logged and wrapped as
        // a generic viewer error. It does not go through throwLoadException.
        try (InputStream loadStream = getDocumentStream()) {
            reloadedWorkbook = new SpreadsheetWorkbook(loadStream, loadSettings);
        } catch (Exception e) {
            this.logger.error(e, "0c50bac54ffe");
            throw new BelvoVioViewerException(e);
        }

        // Keep the semicolon-separated result only if it yields more cells
        if ((reloadedWorkbook.getSheetCollection().get(0).getCells().getCount() > firstSheetCellCount)) {
            getInstance().dispose();
            setInstance(reloadedWorkbook);
        }
    }

    /**
     * Probe results 1 and 11 win over the declared file type. After that, CSV maps to 1 and TSV to
     * 11, the two values buildCellLoadSettings loads as text. The declared spreadsheet type then
     * picks the format, and any type not listed gives 0.
     */
    private int detectFileFormatType(SpreadsheetFileInfo fileInfo) {
        if (fileInfo.getFileFormatType() == 1) {
            return 1;
        } else if (fileInfo.getFileFormatType() == 11) {
            return 11;
        } else if (getFileType() == FileType.CSV) {
            return 1;
        } else if (getFileType() == FileType.TSV) {
            return 11;
        } else if ((getFileType() == FileType.XLS || getFileType() == FileType.XLSB
                || getFileType() == FileType.XLSX)
                && fileInfo.getFileFormatType() == 255) {
            InternalLogger.warning("Unknown file format type.");

            // An XLS, XLSB or XLSX file that probes as 255 is checked for separators. If its lines
            // look like "a,b,c,d", this returns 1 and the file is loaded as text. If redetection
            // still gives 255, control falls through to the declared-type checks, so an XLSX file
            // gets 6.
            int detectedType = redetectCsvFormat();
            if (detectedType != 255) {
                return detectedType;
            }
        }

        if (getFileType() == FileType.XLSB) {
            return 16;
        }
        if (getFileType() == FileType.XLSX) {
            return 6;
        }
        if (getFileType() == FileType.XLS) {
            return 5;
        }
        if (getFileType() == FileType.ODS) {
            return 14;
        }
        if (getFileType() == FileType.EXCEL_2003_XML) {
            return 15;
        }
        return 0;
    }

    /**
     * Reads at most five lines. Empty lines count toward the five but are not kept. Returns 1 as
     * soon as any kept line splits into more than three fields on ',' or on ';', and 255
     * otherwise. For example, "a,b,c" gives three fields and is not enough, while "a;b;c;d" gives
     * four and is. Only IOException is caught and wrapped.
     */
    private int redetectCsvFormat() {
        List<String> lines = new ArrayList<>();
        try {
            try (InputStream memoryStream = getDocumentStream()) {
                StreamReader reader = new StreamReader(Stream.fromJava(memoryStream));
                for (int i = 0; !reader.getEndOfStream() && i < 5; i++) {
                    String line = reader.readLine();
                    if (!StringExtensions.isNullOrEmpty(line)) {
                        lines.add(line);
                    }
                }
                // A line with more than three comma or semicolon separated fields is taken as CSV
                for (String line : lines) {
                    int colCount = StringExtensions.split(line, new String[] {","}, 0x0).length;
                    int semicolonColCount = StringExtensions.split(line, new String[] {";"}, 0x0).length;

                    if (colCount > 3 || semicolonColCount > 3) {
                        InternalLogger.trace("File format type redetected as CSV.");

                        return 1;
                    }
                }
                return 255;
            }
        } catch (IOException e) {
            ViewerLogger.error(e, "b0e2f597a90e - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Formats 1 and 11 get text load settings. Formula parsing is off, the encoding is detected
     * from a fresh stream, and the separator argument is applied only for format 1, so format 11
     * never receives it.
     */
    private WorkbookLoadSettings buildCellLoadSettings(LoadOptions loadOptions, SpreadsheetFileInfo fileInfo, char separator) {
        int format = detectFileFormatType(fileInfo);

        if (format == 1 || format == 11) {
            TextLoadSettings csvOptions = new TextLoadSettings(format);
            csvOptions.setParsingFormulaOnOpen(false);

            try (InputStream memoryStream = getDocumentStream()) {
                csvOptions.setEncoding(TextEncoding.fromCharset(CharsetDetector.detectCharset(memoryStream, loadOptions, this.logger)));
            } catch (IOException e) {
                ViewerLogger.warning(e, "7d5b4be0aa7c - Can't get cells file encoding.");
                csvOptions.setEncoding(TextEncoding.fromCharset(loadOptions.getCharset()));
            }

            if (format == 1) {
                csvOptions.setSeparator(separator);
            }

            return csvOptions;
        }

        // For non-text formats, a probe load format of 12 or 13 overrides the value that
        // detectFileFormatType returned.
        if (fileInfo.getLoadFormat() == 12) {
            format = 12;
        }
        if (fileInfo.getLoadFormat() == 13) {
            format = 13;
        }

        WorkbookLoadSettings loadSettings = new WorkbookLoadSettings(format);
        // Formulas are not parsed on open for any format. removeUnrenderableSheets calculates them
        // later, on the first applyOptions call.
        loadSettings.setParsingFormulaOnOpen(false);
        return loadSettings;
    }

    @Override
    public void applyOptions(BaseViewOptions baseOptions) {
        applyBaseOptions(baseOptions);

        // On the first call, empty sheets are removed and formulas calculated before the baseline
        // copy is taken. Restores therefore start from a workbook without those sheets, but from
        // before any changes such as row deletion or comment removal.
        if (firstApply) {
            removeUnrenderableSheets();
            copyWorkbookSafely();
            captureViewState(baseOptions);
            applySheetSettings();
            firstApply = false;
        } else if (hasViewOptionsChanged(baseOptions)) {
            restoreWorkbook();
            captureViewState(baseOptions);
            applySheetSettings();
        }

        setPageList(getPages());
    }

    private void applyBaseOptions(BaseViewOptions baseOptions) {
        setSpreadsheetOptions(baseOptions.getSpreadsheetOptions());
        setRenderComments(baseOptions.isRenderComments());
        setRenderHiddenPages(baseOptions.isRenderHiddenPages());
        setDefaultFontName(baseOptions.getDefaultFontName());
        setRenderToSinglePage(baseOptions.isRenderToSinglePage());
    }

    /**
     * If copying throws, the baseline becomes the instance itself. After that, restoreWorkbook
     * does nothing, and later option changes are applied on top of the already modified sheets.
     */
    private void copyWorkbookSafely() {
        try {
            setWorkbook(copyWorkbook(getInstance()));
        } catch (Exception e) {
            this.logger.warning("b7d47d025832 - Failed to create copy of the workbook with error: {}", e.getMessage());
            setWorkbook(getInstance());
        }
    }

    /**
     * Does nothing when the baseline and the instance are the same object. Otherwise the instance
     * becomes a fresh copy, so the baseline itself is never changed and can serve further
     * restores. The page list is emptied before the swap, and applyOptions rebuilds it afterwards.
     */
    private void restoreWorkbook() {
        if (getWorkbook() != getInstance()) {
            setPageList(new ArrayList<>());

            setInstance(copyWorkbook(getWorkbook()));
        }
    }

    /**
     * Defined names are cleared for the whole workbook. Sheets with no cells (last row -1) and no
     * drawing objects are collected first and then removed by name in a second loop, so the sheet
     * collection is not changed while it is being iterated.
     */
    private void removeUnrenderableSheets() {
        getInstance().calculateFormulas();
        getInstance().getDefinedNames().clear();

        List<WorksheetBase> sheetsToRemove = new ArrayList<>();
        for (WorksheetBase worksheet2 : (Iterable<WorksheetBase>) getInstance().getSheetCollection()) {
            if (isUnrenderableSheet(worksheet2)) {
                sheetsToRemove.add(worksheet2);
            }
        }

        for (WorksheetBase worksheet : sheetsToRemove) {
            getInstance().getSheetCollection().removeByName(worksheet.getName());
        }
    }

    private boolean isUnrenderableSheet(WorksheetBase worksheet) {
        return worksheet.getCells().getLastRow() == -1 && worksheet.getDrawingObjects().getCount() == 0;
    }

    /**
     * Stores the ten values that hasViewOptionsChanged compares, taken from the options just
     * applied. It must run before applySheetSettings in both paths of applyOptions so the snapshot
     * matches the instance.
     */
    private void captureViewState(BaseViewOptions baseOptions) {
        lastRenderHiddenPages = baseOptions.isRenderHiddenPages();
        lastRenderHiddenRows = getSpreadsheetOptions().isRenderHiddenRows();
        lastRenderHiddenColumns = getSpreadsheetOptions().isRenderHiddenColumns();
        lastSkipEmptyRows = getSpreadsheetOptions().isSkipEmptyRows();
        lastSkipEmptyColumns = getSpreadsheetOptions().isSkipEmptyColumns();
        lastTextOverflowMode = getSpreadsheetOptions().getTextOverflowMode();
        lastRenderComments = baseOptions.isRenderComments();
        lastRenderHeadings = getSpreadsheetOptions().isRenderHeadings();
        lastRenderGridLines = getSpreadsheetOptions().isRenderGridLines();
        lastRenderToSinglePage = baseOptions.isRenderToSinglePage();
    }

    /**
     * Returns true at the first difference. Options that captureViewState does not store, such as
     * print-area rendering, paging sizes or the default font, never cause a restore.
     */
    private boolean hasViewOptionsChanged(BaseViewOptions baseOptions) {
        if (lastRenderHiddenPages != baseOptions.isRenderHiddenPages()) {
            return true;
        }
        if (lastRenderHiddenRows != getSpreadsheetOptions().isRenderHiddenRows()) {
            return true;
        }
        if (lastRenderHiddenColumns != getSpreadsheetOptions().isRenderHiddenColumns()) {
            return true;
        }
        if (lastSkipEmptyRows != getSpreadsheetOptions().isSkipEmptyRows()) {
            return true;
        }
        if (lastSkipEmptyColumns != getSpreadsheetOptions().isSkipEmptyColumns()) {
            return true;
        }
        if (lastTextOverflowMode != getSpreadsheetOptions().getTextOverflowMode()) {
            return true;
        }
        if (lastRenderComments != baseOptions.isRenderComments()) {
            return true;
        }
        if (lastRenderHeadings != getSpreadsheetOptions().isRenderHeadings()) {
            return true;
        }
        if (lastRenderGridLines != getSpreadsheetOptions().isRenderGridLines()) {
            return true;
        }
        if (lastRenderToSinglePage != baseOptions.isRenderToSinglePage()) {
            return true;
        }

        return false;
    }

    /**
     * Comment removal and the hidden row and column sizing run before the blank rows and columns
     * are deleted. Margin fitting and column auto-fit run after those deletions, so they work on
     * the final rows and columns. The gridline, heading and comment print settings are written
     * last.
     */
    private void applySheetSettings() {
        if (!isRenderComments()) {
            updateSheetLayouts();
        }
        if (getSpreadsheetOptions().isRenderHiddenRows()) {
            hideHiddenRows();
        }
        if (getSpreadsheetOptions().isRenderHiddenColumns()) {
            hideHiddenColumns();
        }

        if (getSpreadsheetOptions().isSkipEmptyRows()) {
            skipEmptyRows();
        }
        if (getSpreadsheetOptions().isSkipEmptyColumns()) {
            skipEmptyColumns();
        }

        if (isRenderHiddenPages()) {
            showHiddenSheets();
        }

        finalizeSheets(getInstance());
        autoFitColumns();
        if (!getSpreadsheetOptions().isRenderPrintArea()) {
            clearSheetPrintRanges();
        }
        applyWorkbookViewSettings();
    }

    /**
     * Sets a null print area on every sheet. It runs only when print-area rendering is off.
     */
    private void clearSheetPrintRanges() {
        for (Object worksheet2 : getInstance().getSheetCollection()) {
            ((WorksheetBase) worksheet2).getPageSetup().setPrintArea(null);
        }
    }

    /**
     * Columns are fitted only when the overflow mode is AUTO_FIT_COLUMN. Entries that are not
     * worksheets are logged and skipped.
     */
    private void autoFitColumns() {
        for (Object cadBlockTableObject : getInstance().getSheetCollection()) {
            if (!(cadBlockTableObject instanceof WorksheetBase)) {
                ViewerLogger.error("53e2a6ab3723 - {} is not instance of CadBlockTableObject", cadBlockTableObject);

                continue;
            }
            WorksheetBase worksheet = (WorksheetBase) cadBlockTableObject;

            if (this.spreadsheetOptions.getTextOverflowMode() == TextOverflowMode.AUTO_FIT_COLUMN) {
                autoFitSheetColumns(worksheet);

            }
        }
    }

    /**
     * Fits columns 0 through the last column index. A last column of 0 or below skips fitting, so
     * a sheet that uses only its first column is left as is. Hidden columns are ignored unless
     * hidden columns are rendered. A failure is logged and does not stop the other sheets.
     */
    private void autoFitSheetColumns(WorksheetBase sheet) {
        int colCount = sheet.getCells().getLastColumn();
        com.belvovio.viewer.internal.c.a.c.AutoFitterOptions printSettings = new com.belvovio.viewer.internal.c.a.c.AutoFitterOptions();
        printSettings.setIgnoreHidden(!spreadsheetOptions.isRenderHiddenColumns());
        if (colCount > 0) {
            try {
                sheet.autoFitColumns(0, colCount, printSettings);
            } catch (Exception e) {
                ViewerLogger.warning(e, "14793fc97953 - {}", e.getMessage());
            }
        }
    }

    /**
     * Every sheet that is not visible gets visibility 0. Visible sheets are left unchanged.
     */
    private void showHiddenSheets() {
        for (WorksheetBase sheet : (Iterable<WorksheetBase>) getInstance().getSheetCollection()) {
            if ((sheet.isVisible()) == false) {
                sheet.setVisibility(0);
            }
        }
    }

    /**
     * Sheets whose getListObjects() collection is not empty are left unchanged. One settings object
     * is shared by all sheets.
     */
    private void skipEmptyColumns() {
        DeleteBlankOptions shouldSkipCheck = new DeleteBlankOptions();
        shouldSkipCheck.setUpdateReference(true);

        for (Object cadBlockTableObject : getInstance().getSheetCollection()) {
            if (!(cadBlockTableObject instanceof WorksheetBase)) {
                ViewerLogger.error("cf8ad86396fe - {} is not instance of CadBlockTableObject", cadBlockTableObject);

                continue;
            }

            WorksheetBase worksheet = (WorksheetBase) cadBlockTableObject;

            if (worksheet.getListObjects().getCount() == 0) {
                worksheet.getCells().deleteBlankColumns(shouldSkipCheck);
            }
        }
    }

    /**
     * Same rule as skipEmptyColumns: sheets with entries in getListObjects() are not touched.
     */
    private void skipEmptyRows() {
        DeleteBlankOptions shouldSkipCheck = new DeleteBlankOptions();
        shouldSkipCheck.setUpdateReference(true);

        for (Object cadBlockTableObject : getInstance().getSheetCollection()) {
            if (!(cadBlockTableObject instanceof WorksheetBase)) {
                ViewerLogger.error("1a34c70790ed - {} is not instance of CadBlockTableObject", cadBlockTableObject);

                continue;
            }

            WorksheetBase worksheet = (WorksheetBase) cadBlockTableObject;

            if (worksheet.getListObjects().getCount() == 0) {
                worksheet.getCells().deleteBlankRows(shouldSkipCheck);
            }
        }
    }

    /**
     * Removes the comments of every sheet. It is called only when comments are not rendered, and
     * the baseline copy keeps them for a later restore.
     */
    private void updateSheetLayouts() {
        for (WorksheetBase worksheet : (Iterable<WorksheetBase>) getInstance().getSheetCollection()) {
            worksheet.removeComments();
        }
    }

    /**
     * Builds an empty workbook and copies the given one into it. Any copy failure is logged and
     * wrapped as a viewer error.
     */
    private SpreadsheetWorkbook copyWorkbook(SpreadsheetWorkbook workbook) {
        SpreadsheetWorkbook copy = new SpreadsheetWorkbook();
        try {
            copy.copy(workbook);
        } catch (Exception e) {
            ViewerLogger.error(e, "2a27f4ef02ae - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }

        return copy;
    }

    /**
     * Called only when hidden rows are to be rendered. Each row flagged hidden gets height -1.0,
     * and other rows keep their height.
     */
    private void hideHiddenRows() {
        for (Object cadBlockTableObject : getInstance().getSheetCollection()) {
            if (!(cadBlockTableObject instanceof WorksheetBase)) {
                ViewerLogger.error(" - {} is not instance of Worksheet", cadBlockTableObject);

                continue;
            }

            WorksheetBase sheet = (WorksheetBase) cadBlockTableObject;

            for (SheetRow row : (Iterable<SheetRow>) sheet.getCells().getRows()) {
                if (row.isHidden()) {
                    int rowHeight = -1;
                    sheet.getCells().setRowHeight(row.getIndex(), -1.0);
                }
            }
        }
    }

    /**
     * Column counterpart of hideHiddenRows. Each column flagged hidden gets width -1.0, and
     * entries that are not columns are logged and skipped.
     */
    private void hideHiddenColumns() {
        for (Object cadBlockTableObject : getInstance().getSheetCollection()) {
            if (!(cadBlockTableObject instanceof WorksheetBase)) {
                ViewerLogger.error(" - {} is not instance of Worksheet", cadBlockTableObject);

                continue;
            }

            WorksheetBase sheet = (WorksheetBase) cadBlockTableObject;

            for (Object cadBlockTableObject1 : sheet.getCells().getColumns()) {
                if (!(cadBlockTableObject1 instanceof SheetColumn)) {
                    ViewerLogger.error(" - {} is not instance of Column", cadBlockTableObject1);

                    continue;
                }

                SheetColumn column = (SheetColumn) cadBlockTableObject1;

                if (column.isHidden()) {
                    int colWidth = -1;
                    sheet.getCells().setColumnWidth(column.getIndex(), -1.0);
                }
            }
        }
    }

    /**
     * Calls fitMarginsToPaper on the page setup of every worksheet in the given workbook. Entries
     * that are not worksheets are logged and skipped.
     */
    private void finalizeSheets(SpreadsheetWorkbook workbook) {
        for (Object cadBlockTableObject : workbook.getSheetCollection()) {
            if (!(cadBlockTableObject instanceof WorksheetBase)) {
                ViewerLogger.error("8e23b661f04c - {} is not instance of Worksheet", cadBlockTableObject);

                continue;
            }

            WorksheetBase worksheet = (WorksheetBase) cadBlockTableObject;
            worksheet.getPageSetup().fitMarginsToPaper();
        }
    }

    @Override
    public ViewInfo getViewInfo() {
        if (isPrintable() && this.renderToSinglePage) {
            List<Page> pages = new ArrayList<>();
            pages.add(CacheableFactory.getInstance().newPage(1, true, 1920, 1080));
            return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
        }
        List<Page> allPages;
        if (getSpreadsheetOptions().isRenderByPageBreaks()) {
            allPages = createPagesFromDimensions(getPageList());
        } else {
            allPages = createPagesWithDimensions(getPageList());
        }

        return CacheableFactory.getInstance().newViewInfo(getFileType(), allPages);
    }

    /**
     * A sheet is measured only on its first page, on its last page, or where the
     * next page's range has a different size. Other pages reuse the last measurement. For example,
     * with sheet A pages 1 to 3 of equal size followed by sheet B page 1, A1 is measured, A2
     * reuses it, A3 is measured as the last page before B, and B1 is measured as a first page.
     */
    private List<Page> createPagesWithDimensions(List<WorksheetImage> pages) {
        List<Page> allPages = new ArrayList<>();

        Dimension pageDimension = new Dimension(0, 0);
        for (int i = 0; i < pages.size(); i++) {
            WorksheetImage socalPage = pages.get(i);

            WorksheetImage nextPage = null;
            if (i + 1 < pages.size()) {
                nextPage = pages.get(i + 1);
            }
            WorksheetImage previousPage = null;
            if (i > 0) {
                previousPage = pages.get(i - 1);
            }

            boolean isFirstPage = previousPage == null
                    || Objects.equals(socalPage.getWorksheet(), previousPage.getWorksheet()) == false;
            // True for the final page overall because it has no next page, so that page is
            // always measured.
            boolean isLastPage = nextPage == null
                    || Objects.equals(socalPage.getWorksheet(), nextPage.getWorksheet()) == false;

            boolean isSizeChangedPage = nextPage != null
                    && (socalPage.getRange().getColumnCount() != nextPage.getRange().getColumnCount()
                            || socalPage.getRange().getRowCount() != nextPage.getRange().getRowCount());

            // Measure only where the page size may change; other pages reuse the last size
            if (isFirstPage || isLastPage || isSizeChangedPage) {
                pageDimension = socalPage.measure(getSpreadsheetOptions(), getDefaultFontName());
            }

            Page page;
            // Only a 0 by 0 result creates a page without a size. Any other result, even one with
            // a single side of 0, passes both sides through FileUtils.toInt.
            if (pageDimension.height == 0 && pageDimension.width == 0) {
                // Page numbers are the entry index plus one, so index 0 becomes page 1.
                page = CacheableFactory.getInstance().newPage(socalPage.getIndex() + 1,
                        socalPage.getWorksheet().getName(),
                        socalPage.getWorksheet().isVisible());
            } else {
                page = CacheableFactory.getInstance().newPage(socalPage.getIndex() + 1,
                        socalPage.getWorksheet().getName(),
                        socalPage.getWorksheet().isVisible(), FileUtils.toInt(pageDimension.getWidth()),
                        FileUtils.toInt(pageDimension.getHeight()));
            }
            allPages.add(page);
        }

        return allPages;
    }

    /**
     * Does no measuring. Each entry's stored dimension is used as is, with the same rule as
     * createPagesWithDimensions: 0 by 0 means a page without a size.
     */
    private List<Page> createPagesFromDimensions(List<WorksheetImage> pages) {
        List<Page> allPages = new ArrayList<>();

        for (WorksheetImage worksheetImage : pages) {
            Dimension dim = worksheetImage.getPageDimension();

            Page page;
            if (dim.height == 0 && dim.width == 0) {
                page = CacheableFactory.getInstance().newPage(worksheetImage.getIndex() + 1,
                        worksheetImage.getWorksheet().getName(),
                        worksheetImage.getWorksheet().isVisible());
            } else {
                page = CacheableFactory.getInstance().newPage(worksheetImage.getIndex() + 1,
                        worksheetImage.getWorksheet().getName(),
                        worksheetImage.getWorksheet().isVisible(), FileUtils.toInt(dim.getWidth()),
                        FileUtils.toInt(dim.getHeight()));
            }
            allPages.add(page);
        }

        return allPages;
    }

    /**
     * Writes the view settings into the sheets again, then resolves each 1-based page number, so
     * an invalid number fails before anything is written. In one-page-per-sheet mode the numbers
     * become sheet indexes by subtracting one. Sorted pages {1, 3} become {0, 2} and use the
     * trimming exporter, while unsorted {3, 1} become {2, 0} and use the row-hiding exporter.
     * Other modes always export the resolved ranges.
     */
    public void renderPages(OutputStream output, int[] pages, WorkbookPdfOptions imageOptions) {
        applyWorkbookViewSettings();

        List<WorksheetImage> pagesToConvert = getPagesByIndexes(pages);

        ImageWriter2 exporter;
        if (IntArrayUtils.isSorted(pages)) {
            if (getSpreadsheetOptions().isOnePagePerSheet()) {
                int[] sheetsToConvert = IntArrayUtils.subtractOneFromEach(pages);
                exporter = new EmptyRowTrimmingExporter(getInstance(), sheetsToConvert);
            } else {
                exporter = new RangeAreaExporter(getInstance(), pagesToConvert);
            }
        } else {
            if (getSpreadsheetOptions().isOnePagePerSheet()) {
                int[] sheetsToConvert = IntArrayUtils.subtractOneFromEach(pages);
                exporter = new RowHidingExporter(getInstance(), sheetsToConvert);
            } else {
                exporter = new RangeAreaExporter(getInstance(), pagesToConvert);
            }
        }
        exporter.write(output, imageOptions);
    }

    private SpreadsheetWorkbook getWorkbook() {
        return workbook;
    }

    private void setWorkbook(SpreadsheetWorkbook workbook) {
        this.workbook = workbook;
    }

    private SpreadsheetOptions getSpreadsheetOptions() {
        return spreadsheetOptions;
    }

    private void setSpreadsheetOptions(SpreadsheetOptions spreadsheetOptions) {
        this.spreadsheetOptions = spreadsheetOptions;
    }

    private boolean isRenderComments() {
        return renderComments;
    }

    private void setRenderComments(boolean renderComments) {
        this.renderComments = renderComments;
    }

    private boolean isRenderHiddenPages() {
        return renderHiddenPages;
    }

    private void setRenderHiddenPages(boolean renderHiddenPages) {
        this.renderHiddenPages = renderHiddenPages;
    }

    private boolean isRenderToSinglePage() {
        return renderToSinglePage;
    }

    private void setRenderToSinglePage(boolean renderToSinglePage) {
        this.renderToSinglePage = renderToSinglePage;
    }

    private String getDefaultFontName() {
        return defaultFontName;
    }

    private void setDefaultFontName(String defaultFontName) {
        this.defaultFontName = defaultFontName;
    }

    /**
     * Writes the current options into every sheet's page setup. Gridlines and headings follow the
     * options, and print comments is 0 when comments are rendered and 1 when they are not. Called
     * by applySheetSettings and again before each export.
     */
    public void applyWorkbookViewSettings() {
        for (WorksheetBase worksheet : (Iterable<WorksheetBase>) getInstance().getSheetCollection()) {
            worksheet.getPageSetup().setPrintGridlines(spreadsheetOptions.isRenderGridLines());
            worksheet.getPageSetup().setPrintHeadings(spreadsheetOptions.isRenderHeadings());
            worksheet.getPageSetup().setPrintComments(renderComments ? 0 : 1);
        }
    }

    @Override
    public void close() {
        // Nothing is disposed when the instance is already null, not even the baseline copy.
        // Otherwise the baseline is disposed first, then the instance, and the instance reference
        // is cleared before the base class closes.
        if (getInstance() != null) {
            if (workbook != null) {
                workbook.dispose();
            }
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }

    /**
     * Stores an empty list on first use, so this method never returns null. The same list object
     * is returned until setPageList replaces it.
     */
    public List<WorksheetImage> getPageList() {
        if (pageList == null) {
            pageList = new ArrayList<>();
        }
        return pageList;
    }

    public void setPageList(List<WorksheetImage> pageList) {
        this.pageList = pageList;
    }
}
