/*
 * Holds a spreadsheet workbook's state (sheet collection, settings, calculation state, lazily
 * built link data) and drives recalculation, format conversion and saving. Recalculation walks
 * each sheet's row store of formula cells. Any entry whose index lookup no longer points back at
 * it is removed, and the rest are evaluated through a parse context or a formula evaluator. Saving
 * resolves the target format and switches the compatibility mode, converting stored formula data
 * when the mode changes. It then hands the output to a save strategy that writes directly, through
 * a memory buffer or through a temporary file. accept feeds the workbook's records to a reader in
 * a fixed order and checks the cancellation hook between stages, and dispose releases everything
 * once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.model.system.runtime.ByteConverter2;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.ColorInfo;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.Disposer;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.Drawable;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.StringUtils;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.io.ByteStream;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.io.FileStreams;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.cells.engine.model.system.runtime.io.TempFileStream;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.util.ProductInfo;
import com.belvovio.viewer.internal.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents a Microsoft Excel workbook.
 */
public class Workbook2 implements Drawable {
    /**
     * Supplies calcState, the style table and the password used below; reset replaces it with a
     * fresh instance and dispose disposes it and sets it to null.
     */
    FormatContext2 settings = null;
    OpcDocument connections = null;
    final ResourceTracker resources;
    private IndexTitleElement sheets;
    private String fileName = "";
    private static final ByteRecord defaultKey = new ByteRecord();
    private Point2 styleCache;
    ThemeColorScheme calcChain = null;
    /**
     * Copied verbatim by copyFromOptions; nothing else in this class reads it.
     */
    boolean dirty = false;
    /**
     * Starts at 6, the same value the no-argument constructor passes; setFileFormat overwrites it
     * for every format except the values it lists.
     */
    int fileFormat = 6;
    /**
     * A value of 1 makes isBiff8 true, which selects the larger row and column limits and the
     * BinaryRecordReader2 formula reader.
     */
    private int compatMode = 1;
    /**
     * Stays non-null until dispose because setTabColorValue maps null to NullContext.INSTANCE;
     * accept polls it between stages.
     */
    Interruptible cancellation = NullContext.INSTANCE;
    /**
     * Built on first use by getDataSourcesSafe and copied from a source workbook only when that
     * source already has one.
     */
    BufferWriter dataSources;
    /**
     * Created lazily by getExternalRefs or getDataSourcesSafe; either path links the sheets'
     * storage at most once, when it creates this object.
     */
    SlideRef externalRefs;
    PendingState pending;
    private String tag;
    /**
     * Created lazily by getProperties2; accept reads the field directly, so its records are
     * skipped until something has created it.
     */
    ConnectionCollection properties;
    /**
     * A non-null value forces saveTo to buffer in memory, and a non-empty one lets
     * removeSignatures act.
     */
    SignatureCollection encryptor;
    boolean readOnly;
    SignatureInfo signatureInfo;
    LookupTables2 metadata;
    /**
     * Makes dispose run its release steps only once.
     */
    private boolean disposed = false;

    public FormatContext2 getSettings() {
        return this.settings;
    }

    /**
     * Initializes a new instance of the "Workbook2" class.
     */
    public Workbook2() {
        this(6);
    }

    /**
     * Initializes a new instance of the "Workbook2" class.
     * @param format The file format.
     */
    public Workbook2(int format) {
        // Reports one new instance before any state is set up.
        MetricsReporter.reportCount(1L);

        // Runs before settings exists, which is fine because setCompatFormat only assigns
        // fileFormat and compatMode.
        this.setCompatFormat(format);
        settings = new FormatContext2(this);
        // Built with false here, whereas loadFromStream builds it with true before loading.
        sheets = new IndexTitleElement(this, false);
        calcChain = new ThemeColorScheme(true);

        this.resources = new ResourceTracker(this);
    }

    /**
     * Unlike the format constructor, this one creates no settings or calc chain and sets no format
     * itself; the sheet collection is made in loadFromStream and filled by the loader.
     */
    public Workbook2(InputStream stream, LoadOptions2 options) throws Exception {
        this.resources = new ResourceTracker(this);
        this.loadFromStream(StreamUtils.wrapInputStream(stream), options, true);
    }

    /**
     * Empties the old sheet collection before dropping it. Connections and the file name are
     * cleared, while the file format, compat mode and calc chain are kept.
     */
    void reset() {
        fileName = "";
        sheets.clear();
        sheets = null;
        settings = new FormatContext2(this);
        sheets = new IndexTitleElement(this, false);
        connections = null;
    }

    void refresh() {
        // Passing false leaves skipCalc true in the parse context; the cell indexes are cleared
        // afterwards, and only when a recalculation is required.
        calculate(false);
        clearCellCaches();
    }

    void clearCellCaches() {
        // Row-store indexes are cleared only when the calc state reports a recalc is required.
        if (!settings.calcState.isRecalcRequired())
            return;

        for (final Worksheet2 sheet : sheets) {
            sheet.getCells().rowStore.clearIndex();
        }
    }

    /**
     * Start the calculation of the specified object's formulas.
     *
     * @param initCache Flag to recalculate all formula cells.
     */
    public void calculate(boolean initCache) {
        // Returns without building a context when calculation is disabled in the settings.
        if (!settings.calcState.isCalcEnabled())
            return;

        ParseContext2 pc = new ParseContext2(this, 1, false);
        // skipCalc is the inverse of the flag, so calculate(true) evaluates every formula cell and
        // calculate(false) does not force it.
        pc.skipCalc = !initCache;
        recalcCells(pc);
        pc.dispose();
    }

    /**
     * Sets the context to mode 1, then visits sheets from last to first and, within each sheet,
     * row-store slots from highWater-1 down to 0. The dirty flag is cleared only after every sheet
     * has been visited.
     */
    void recalcCells(ParseContext2 pc) {
        pc.mode = 1;
        CellValue tempKey = new CellValue();

        for (int i = sheets.getCount() - 1; i > -1; i--) {
            CellGrid cells = sheets.getSheet(i).getCells();
            pc.setSheet(cells.sheetRef);

            CellRowStore rowStore = cells.rowStore;
            // Sheets whose row store holds no cells are skipped before the cell array is touched.
            if (rowStore.count < 1)
                continue;

            ArrayValue[] values = rowStore.cells;
            ShapeSource2 index = cells.getContext().shapeSource;

            for (int j = rowStore.highWater - 1; j > -1; j--) {
                ArrayValue writer = values[j];
                // Null slots and inactive cells are left alone rather than removed.
                if (writer == null || !writer.isActive())
                    continue;

                // The lookup key takes the cell's kind. The shape source is probed at the cell's
                // column with mode 4, and the entry counts as live only when it maps back to this
                // very cell and the cell is still active.
                tempKey.shortValue = writer.kind;
                CellValue result = index.setItem(writer.column, tempKey, 4);
                if (result == null || result.value != writer || !writer.isActive())
                    rowStore.removeCell(j);
                else
                    pc = writer.recalculate(pc);
            }
        }
        settings.calcState.setDirty(false);
    }

    private void loadFromStream(OutputStream2 stream, LoadOptions2 options, boolean preserveFlags) throws Exception {
        sheets = new IndexTitleElement(this, true);
        WorkbookLoader loader = new WorkbookLoader(this);
        loader.load(null, stream, options);
    }

    public void saveTo(OutputStream stream, ExportContext options) throws Exception {
        // A non-empty output folder routes the save through a temporary file. For example, folder
        // "out" becomes "out/" followed by a fixed prefix, a suffix and ".xls"; a trailing "/" or
        // "\" is kept as is.
        String root = options.getOutputFolder();
        if ((root != null) && (root.length() > 0)) {
            // Write through a temporary file in the output folder.
            switch (root.charAt(root.length() - 1)) {
                case '/':
                case '\\':
                    break;
                default:
                    root += '/';
                    break;
            }
            ColorInfo uuid = ColorInfo.current();
            // The suffix comes from StringBuilderUtils.suffixFor applied to the current ColorInfo
            // value.
            root = root + "Aspose.Cells" + StringBuilderUtils.suffixFor(uuid);
            root += ".xls";
            TempFileStream tempStream = FileStreams.open(root);
            this.writeTo(tempStream, options);
            // Rewinds after writing so the copy loop reads the file from its start.
            tempStream.seek(0);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte blocks until read returns zero or less; the temp file is then
            // closed and deleted.
            while ((read = tempStream.read(buffer, 0, buffer.length)) > 0)
                stream.write(buffer, 0, read);
            tempStream.close();
            FileStreams.delete(root);
        } else {
            // Only save formats 6 to 9 can write straight to the caller's stream, and only when no
            // password, no protection flags and no encryptor are present; every other case stays
            // buffered.
            boolean useBuffer = true;
            switch (options.getSaveFormat()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    // Protected or encrypted output goes through an in-memory stream.
                    if ((this.getSettings().getPassword() != null) && !"".equals(this.getSettings().getPassword()))
                        break;
                    // Only the low 16 bits of the protection flags are tested, so any set bit
                    // among them keeps the buffered path.
                    if ((this.getProperties().protection != null) && (this.getProperties().protection.getFlags() & 65535) != 0)
                        break;
                    if (this.encryptor != null)
                        break;
                    useBuffer = false;
                    this.writeTo(StreamUtils.wrapOutputStream(stream), options);
                    break;
                default:
                    break;
            }
            if (useBuffer) {
                ByteStream memoryStream = new ByteStream();
                this.writeTo(memoryStream, options);
                // Runs after the workbook has been written into the buffer and before the buffer
                // is copied to the caller's stream.
                memoryStream.writeHeader(0, 0);
                memoryStream.writeTo(stream);
            }
        }
    }

    void writeWithFormat(OutputStream2 writeTo, int format) throws Exception {
        // Treats 0 and 255 as no format given and takes the default save format for the current
        // file format instead.
        if ((format == 0) || (format == 255))
            format = FileExtensions.defaultSaveFormat(null, this.getFileFormat());
        this.writeTo(writeTo, FileExtensions.optionsFor(format));
    }

    void writeTo(OutputStream2 writeTo, final ExportContext options) throws Exception {
        if (options != null) {
            if (options instanceof DisplayOptions) {
                // A display-options save with no format, while compat mode is 0, is given format 6
                // before anything else reads it.
                if ((options.getSaveFormat() == 0) && (this.getCompatMode() == 0))
                    options.setSaveFormat(6);
                // When labels are shown, each sheet whose cell storage is not loaded gets its zoom
                // from a page renderer; all sheets share one measurer.
                if (((DisplayOptions) options).getShowLabels()) {
                    StreamWriter2 measurer = new StreamWriter2();

                    for (Worksheet2 ws : this.getProperties()) {
                        if (!ws.getCellStorage().isLoaded()) {
                            PageRenderer5 dr = new PageRenderer5(ws, measurer);
                            ws.getCellStorage().setZoom(dr.getZoom());
                        }
                    }
                }
            }
            else if (options instanceof ImageSaveOptions)
                ((ImageSaveOptions) options).syncSaveFormat();
        }

        // Records the workbook's format before setFileFormat below may change it, so the options
        // keep the format that was in place before saving.
        options.format = this.getFileFormat();

        // With finalizing enabled, finish is called on every formula of every sheet before
        // anything is written.
        if (options.isFinalizeCells())
            for (int i1 = 0; i1 < this.getProperties().getCount(); i1++) {
                final Worksheet2 ws = this.getProperties().getSheet(i1);
                for (int j = 0; j < ws.getFormulas().getCount(); j++)
                    ws.getFormulas().get(j).finish();
            }
        // Renumbers each sheet's index to its current position so the save strategy sees indexes
        // 0..count-1.
        for (int i2 = 0; i2 < sheets.getCount(); i2++) {
            Worksheet2 ws = sheets.getSheet(i2);
            ws.index = i2;
        }
        // The requested save format is resolved against the current one. Passing true to
        // setFileFormat converts stored formula data if the compat mode changes.
        int saveFormat = FileExtensions.resolveFormat(options.getSaveFormat(), fileFormat);
        boolean showBottom = options instanceof ShapeFlags ? ((ShapeFlags) options).isShowBottom() : false;
        this.setFileFormat(saveFormat, showBottom, true);
        try {
            // The strategy is released in the inner finally even when savePages throws; reset runs
            // only after a save that completed.
            SaveHandler s = SaveStrategy.create(this, saveFormat, options);
            try {
                s.savePages(writeTo);
            }
            finally {
                if (s != null)
                    s.release();
            }
            if (options.shouldReset())
                this.reset();
        } catch (Exception e) {
            throw e;
        } finally {
            // Output size is reported only when the runtime status is nonzero; the options' owner
            // is cleared on every exit path.
            if (RuntimeChecker.status() != 0)
                MetricsReporter.reportMegabytes((double) writeTo.size());
            options.owner = null;
        }
    }

    /**
     * Gets worksheet collection.
     */
    public IndexTitleElement getProperties() {
        return sheets;
    }

    /**
     * Creates a new range over the worksheets.
     * @return The created range.
     */
    public RangeBuilder createRange() {
        RangeBuilder range = new RangeBuilder(sheets);
        range.setActive(this.sheets, 15);
        return range;
    }

    /**
     * Creates a new context object for this workbook.
     * @return The created Context.
     */
    public ColorHolder createContext() {
        return new ColorHolder(this);
    }

    /**
     * Copies workbook from specified object.
     *
     * @param source               The source object.
     * @param options              Options for copying operation.
     * @throws Exception 
     */
    public void copyFromOptions(Workbook2 source, CopyContext options) throws Exception {
        Workbook2 src = source;
        // The target's sheets are reset before copying. Connections, external references and data
        // sources are copied only when the source has them, and the lazy getters on this side may
        // link storage first.
        this.sheets.reset();
        this.fileFormat = src.fileFormat;
        this.compatMode = src.compatMode;
        this.calcChain.copyFrom(src.calcChain);
        this.sheets.copyFrom(src.sheets, options);
        this.dirty = src.dirty;
        this.settings.copyFrom(src.settings, options);
        if (src.connections != null) {
            this.connections = new OpcDocument();
            this.connections.copyFrom(src.connections);
        }
        this.getProperties2().copyFrom(src.getProperties2());
        this.tag = src.tag;
        if (src.externalRefs != null)
            this.getExternalRefs().copyFrom(src.externalRefs);
        if (src.dataSources != null)
            this.getDataSourcesSafe().copyFrom(src.dataSources);
    }

    public void copyFrom(Workbook2 source) throws Exception {
        // Copies with a default copy context built from both workbooks.
        copyFromOptions(source, new CopyContext(0, source, this));
    }

    public RangeBuilder getRowRange(int index) {
        return this.getProperties().getRangeRoot().rangeAt(index);
    }

    /**
     * Sets the specified color in a colors table.
     *
     * @param color new color.
     * @param index Index in the table: [0...55].
     */
    public void setColor(ArgbColor color, int index) {
        // Accepts palette positions 0 to 55 and stores them at style-table slots 8 to 63, so index
        // 0 writes slot 8 and index 55 writes slot 63.
        if (index < 0 || index > 55)
            throw new IllegalArgumentException("Index is out of range.");

        settings.getStyleTable().setColor(index + 8, color);
    }

    /**
     * Verifies whether the predefined color palette contains the specified color.
     *
     * @param color The color.
     * @return True if the predefined color palette contains the color.
     */
    public boolean containsStyle(ArgbColor color) {
        return this.getSettings().getStyleTable().containsColor(color);
    }

    /**
     * Recalculates formulas in the workbook.
     *
     * @param optional Contains optional parameters.
     */
    public void calculateWithProgress(final ContextPolicies optional) {
        // noCellsDirty starts as the calc-enabled flag and acts as a still-searching flag. The
        // first active cell found in any sheet sets hasFormulas and stops the search, so with
        // calculation disabled hasFormulas stays false.
        Polygon2 state = settings.calcState;
        boolean noCellsDirty = state.isCalcEnabled(),
                hasFormulas = false,
                isClean = true,
                minimalRecalc = state.isRecalcRequired();
        for (final Worksheet2 ws : sheets) {
            CellRowStore rowStore = ws.getCells().rowStore;
            // When a recalc is required the row-store index is ensured first, even for sheets that
            // turn out to have no cells.
            if (minimalRecalc)
                rowStore.ensureIndex();

            if (rowStore.count < 1)
                continue;

            ArrayValue[] values = rowStore.cells;
            if (noCellsDirty) {
                for (int j = rowStore.highWater - 1; j > -1; j--) {
                    if (values[j] == null || !values[j].isActive())
                        continue;
                    noCellsDirty = false;
                    hasFormulas = true;
                    break;
                }
            }

            // In minimal mode a sheet makes the workbook unclean only if flushChanges reports
            // changes. Otherwise each non-empty sheet's state is reset to 0 and the workbook is
            // marked unclean.
            if (minimalRecalc) {
                if (rowStore.flushChanges() && isClean)
                    isClean = false;
            }
            else {
                rowStore.setState((byte) 0);
                isClean = false;
            }
        }

        // Everything calculated?
        if (isClean)
            return;

        // The sheet collection is told a recalc is starting before the evaluator is built.
        this.sheets.beginRecalc();

        FormulaEvaluator processor = new FormulaEvaluator(this, 1, optional);
        FormatException2 recalcError = null;
        try {
            for (final Worksheet2 sheet : sheets) {
                // Flag 16 is set on every sheet context for the whole evaluation and removed in
                // the finally block below.
                sheet.getCells().getContext().setFlags(16);
            }

            // The evaluator's cached plan is passed through accept only when an active formula
            // cell was found.
            if (hasFormulas)
                accept(processor.getCachedPlan());

            CellValue tempKey = new CellValue();
            for (final Worksheet2 sheet1 : sheets) {
                CellRowStore rowStore = sheet1.getCells().rowStore;
                if (rowStore.count < 1)
                    continue;

                ShapeSource2 index = sheet1.getCells().getContext().shapeSource;

                processor.setSheet(sheet1);

                PointCollection set = sheet1.getNameScopes();
                if (set != null) {
                    for (final StyleOptions scope : set) {
                        // Exclusive bounds are narrowed by one, and the scope is processed only
                        // when more than 8 positions separate them. For example, start 10
                        // exclusive and end 20 exclusive give 11 and 19, a gap of 8, so that scope
                        // is skipped.
                        int i = scope.isStartExclusive() ? scope.getStart() + 1 : scope.getStart();
                        int end = scope.isEndExclusive() ? scope.getEnd() - 1 : scope.getEnd();
                        if (end - i > 8)
                            for (final DefinedName2 name : scope.getNames()) {
                                if (name.formula == null)
                                    continue;
                                // Each formula-bearing name is looked up at positions i through
                                // end-1. Only hits of type 5 are treated as cells, and cells of
                                // kind 2 are not evaluated.
                                tempKey.shortValue = (short) name.getAbsoluteIndex();
                                for (int j = i; j < end; j++) {
                                    CellValue found = index.setItem(j, tempKey, 4);
                                    if (found == null || found.type != 5)
                                        continue;
                                    ArrayValue cell = (ArrayValue) found.value;
                                    if (cell.getKind() != 2)
                                        processor.evaluate(cell);
                                }
                            }
                    }
                }

                int maxIdx = rowStore.highWater;

                // The second pass evaluates kind-0 cells in index order; a cell whose lookup no
                // longer maps back to it is removed instead.
                for (int i = 0; i < maxIdx; i++) {
                    ArrayValue actual = rowStore.getCell(i);
                    if (actual == null || actual.getKind() != 0)
                        continue;
                    tempKey.shortValue = actual.kind;
                    CellValue found = index.setItem(actual.column, tempKey, 4);
                    if (found == null || found.value != actual) {
                        rowStore.removeCell(i);
                        continue;
                    }
                    processor.evaluate(actual);
                }
                // Tells the exporter which sheet finished, then finish runs once after all sheets.
                processor.exporter.setSheetIndex(sheet1.getIndex());
            }

            processor.exporter.finish(processor);
        } catch (FormatException2 e) {
            // A code-17 exception whose message matches StringUtils.isMatch is swallowed, and any
            // other FormatException2 is rethrown after cleanup. Other exception types propagate
            // directly but still pass through the finally block.
            if (e.getCode() != 17 || !StringUtils.isMatch(e.getMessage()))
                recalcError = e;
        } finally {
            for (final Worksheet2 sheet3 : sheets) {
                sheet3.getCells().getContext().clearFlags();
            }

            processor.dispose();
        }

        if (recalcError != null) {
            throw recalcError;
        }

        // The pending flag is cleared only when evaluation completed without a kept error.
        state.setRecalcPending(false);
    }

    /**
     * Returns the current selected range.
     */
    public RangeBuilder getActiveRange() {
        return sheets.activeRange();
    }

    /**
     * Sets the current selected range.
     * @param value The current selected range.
     */
    public void setActiveRange(RangeBuilder value) {
        sheets.setActive(value);
    }

    /**
     * Returns the recalc-on-load flag of the workbook settings.
     */
    public boolean isRecalcOnLoad() {
        return this.getSettings().recalcOnLoad;
    }

    /**
     * Refreshes the links of this workbook.
     */
    public void refreshLinks() {
        LinkUpdater processor = new LinkUpdater(this);
        processor.refresh();
    }

    /**
     * Checks if the workbook contains any shapes.
     *
     * @return True if the workbook contains at least one shape.
     */
    public boolean hasShapes() {
        // A chart sheet or any sheet of type 3 makes the result true.
        if (sheets.getChartSheet() != null)
            return true;

        for (final Worksheet2 sheet : sheets) {
            if (sheet.getType() == 3)
                return true;
        }

        if ((getProperties().getStorage() != null) && (!sheets.hasSheets() || sheets.isAllHidden()))
            return false;

        return false;
    }

    /**
     * Runs the link check on this workbook.
     *
     * @return True if the check succeeds.
     * @throws Exception
     */
    public boolean canSave() throws Exception {
        LinkUpdater scanner = new LinkUpdater(this);
        return scanner.check();
    }

    /**
     * Returns the full file name of the loaded file at this object.
     * @return the the full file name,
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Sets the full file name of the loaded file at this object.
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    ThemeColorScheme getCalcChain() {
        return this.calcChain;
    }

    String getFolderPath() {
        // Returns null for a null or empty name, and also when trimSeparators leaves the length
        // unchanged. Otherwise it returns the leading part whose length is the number of
        // characters removed; a 20-character name trimmed to 12 yields its first 8 characters.
        if (this.fileName == null || "".equals(this.fileName))
            return null;

        String name = PathUtils2.trimSeparators(this.fileName);
        if (name.length() == this.fileName.length())
            return null;

        return this.fileName.substring(0, 0 + (this.fileName.length() - name.length()));
    }

    /**
     * Gets theme for the workbook
     */
    public Theme getTheme() {
        return this.getProperties().getTheme();
    }

    /**
     * Gets the print settings of the worksheet collection.
     */
    public PrintSettings getPrintSettings() {
        return this.getProperties().getPrintSettings();
    }

    /**
     * Gets the file format.
     */
    public int getFileFormat() {
        return this.fileFormat;
    }

    void setFileFormat(int value, boolean showBottom, boolean convert) throws Exception {
        // The listed values leave both the format and the compat mode untouched. Any other value
        // is stored, and the compat mode is recomputed; stored data is converted only when convert
        // is true and the mode actually changes.
        switch (value) {
            case 13:
            case 26:
            case 27:
            case 51:
            case 54:
            case 258:
            case 259:
            case 261:
            case 262:
            case 322:
            case 514:
                break;
            default:
                this.fileFormat = value;
                int mode = FileExtensions.resolveCompatMode(value, this.compatMode, showBottom);
                if (convert && (mode != this.compatMode))
                    this.convertFormat(this.compatMode, mode);
                this.compatMode = mode;
                break;
        }
    }

    int getCompatMode() {
        return this.compatMode;
    }

    /**
     * Sets both fields without the exclusion list or any data conversion, which is why the
     * constructor can call it before settings exist.
     */
    void setCompatFormat(int value) {
        this.fileFormat = value;
        this.compatMode = FileExtensions.resolveCompatMode(value, this.compatMode, false);
    }

    boolean isBiff8() {
        return (this.compatMode == 1);
    }

    FormulaTokenReader getFormulaReader() {
        return this.isBiff8() ? new BinaryRecordReader2() : new FormulaTokenReader2();
    }

    int getMaxRows() {
        // The limits are 2^20-1 and 2^16-1 rows depending on the compat mode.
        return this.isBiff8() ? 1048575 : 65535;
    }

    int getMaxColumns() {
        // The limits are 2^14-1 and 2^8-1 columns depending on the compat mode.
        return this.isBiff8() ? 16383 : 255;
    }

    private void convertFormat(int currentFormat, int targetFormat) throws Exception {
        // Only the switches 0 to 1 and 1 to 0 do any work; every other pair leaves data unchanged.
        if (currentFormat == 0) {
            if (targetFormat == 1)
                writeFormatted(new FormulaTokenReader2(), false);
        }
        else if ((currentFormat == 1) && (targetFormat == 0))
            writeFormatted(new BinaryRecordReader2(), true);
    }

    private void writeFormatted(FormulaTokenReader tokenHandler, boolean wide) throws Exception {
        // The context's compact flag decides which length layout the name data is rewritten into
        // below.
        ParseContext2 pc = new ParseContext2(this, 0, false, this.getFileFormat(), wide);
        pc.skipCalc = false;

        // Convert each name's formula data between the 2-byte and 4-byte length layouts.
        for (final ExternalLink2 ext : sheets.getDefinedNames2()) {
            if ((ext.getDefinedNames() != null) && (ext.getDefinedNames().size() > 0))
                for (DefinedName definedName : ext.getDefinedNames()) {
                    ContentFlags ref = definedName.content;
                    byte[] objectData = ref.data;
                    // Data of two bytes or fewer is skipped. The stored length must not exceed the
                    // bytes present, or System.arraycopy throws IndexOutOfBoundsException.
                    if ((objectData == null) || (objectData.length <= 2))
                        continue;
                    byte[] converted = null;
                    if ((pc.compact)) {
                        // Compact layout: the 4-byte length L at offset 0 gives an array of L+2.
                        // The first two bytes are kept and the body is moved from offset 4 to
                        // offset 2, so L=10 yields 12 bytes.
                        converted = new byte[ByteConverter2.readInt(objectData, 0) + 2];
                        converted[0] = objectData[0];
                        converted[1] = objectData[1];
                        System.arraycopy(objectData, 4, converted, 2, converted.length - 2);
                    }
                    else {
                        // Wide layout: the unsigned 2-byte length L gives an array of L+4. The
                        // first two bytes are kept, bytes 2 and 3 stay zero and the body moves
                        // from offset 2 to offset 4, so L=10 yields 14 bytes.
                        converted = new byte[(ByteConverter2.readShort(objectData, 0) & 0xffff) + 4];
                        converted[0] = objectData[0];
                        converted[1] = objectData[1];
                        System.arraycopy(objectData, 2, converted, 4, converted.length - 4);
                    }
                    ref.data = converted;
                }
        }

        for (final Worksheet2 s : sheets) {
            // Only in compact mode, names with a nonzero index are rewritten. Each sheet gets one
            // exporter, created and begun on its first such name, with the name set as the current
            // cell before it is written.
            if ((pc.compact)) {
                PointCollection scopes = s.getNameScopes();
                if ((scopes != null) && (scopes.getCount() > 0)) {
                    ParseContext2 exporter = null;
                    for (final StyleOptions scope : scopes) {
                        for (final DefinedName2 name : scope.getNames()) {
                            if (name.getIndex() == 0)
                                continue;
                            if (exporter == null) {
                                exporter = new ParseContext2(this, 0, false, this.getFileFormat(), false);
                                exporter.sheet = s;
                                exporter.begin();
                            }
                            exporter.currentCell = name;
                            name.writeTo(exporter);
                        }
                    }
                }
            }
        }

        // The sheet writer first visits all records through accept. Protected items are rewritten
        // with a full rebuild and array mode only when canSave succeeds.
        SheetWriter ce = new SheetWriter(tokenHandler, pc);
        this.accept(ce);
        if (this.canSave()) {
            pc.flushAll();
            pc.fullRebuild = true;
            tokenHandler.setInArray(true);
            for (final ProtectedItem item : sheets.getProtectedItems()) {
                item.records.accept(ce);
            }
        }
    }

    /**
     * Passes the workbook's records to the specified reader.
     *
     * @param out     The output.
     */
    void accept(RecordReader2 out) {
        // Records are offered in a fixed order: properties, the format table, images, then per
        // sheet its formulas, rows, merged regions, cell store, cell ranges, range groups and
        // charts. A reader that reports streaming ends the whole traversal, and a cancellation
        // check returns early.
        if ((this.properties != null) && (this.properties.getCount() > 0) && (out.acceptsIndex(14))) {
            ConnectionCollection connections = this.properties;
            for (final ConnectionItem rec : connections) {
                rec.accept(out);
            }
        }

        if (cancellation.checkCancelledAt(100))
            return;

        Format4CharMap skins = sheets.getFormatTable();
        if ((skins.getCount() > 0) && out.acceptsIndex(2)) {
            int count = skins.getCount();
            // On a seekable reader the header points at the current format content. When
            // processChunk reports a change, the content's bytes are replaced with the reader's
            // result.
            boolean keep = out.isSeekable();
            FormulaTokenBase at = out.getHeader();

            for (int i1 = 0; i1 < count; i1++) {
                ContentFlags format = skins.get(i1).content;
                byte[] data = format.data;
                if (data == null)
                    continue;
                if (cancellation.checkCancelledAt(100))
                    return;
                if (keep)
                    at.value = format;
                if (out.processChunk(data, 0, -1))
                    format.data = out.getBytes();
                if (out.isStreaming())
                    return;
            }
        }

        if ((sheets.images != null) && (sheets.images.getCount() > 0) && out.acceptsIndex(12)) {
            for (final BaseImage image : sheets.images) {
                if (cancellation.checkCancelledAt(10))
                    return;
                image.read(out);
                if (out.isStreaming())
                    return;
            }
        }

        for (final Worksheet2 ws : sheets) {
            if (!out.acceptsRecord(ws))
                continue;

            // A type-2 sheet with formulas only hands over its first formula and then skips the
            // rest of its stages.
            if ((ws.getType() == 2) && (ws.getFormulas().getCount() > 0) && out.acceptsIndex(3)) {
                ws.getFormulas().get(0).read(out);

                if (out.isStreaming())
                    return;
                continue;
            }

            if (cancellation.checkCancelledAt(10))
                return;
            if ((ws.rows != null) && (ws.rows.getCount() > 0) && out.acceptsIndex(6)) {
                ws.getRows().read(out);
                if (out.isStreaming())
                    return;
            }

            if (cancellation.checkCancelledAt(10))
                return;

            SeriesCollection2 regions = ws.mergedCells;
            // Merged regions are passed on without any acceptsIndex check.
            if ((regions != null) && (regions.getCount() > 0)) {
                regions.readSeriesData(out);
                if (out.isStreaming())
                    return;
            }

            CellRowStore rowStore = ws.getCells().rowStore;
            if ((rowStore.count > 0) && out.acceptsIndex(1)) {
                rowStore.readRecords(out);
                if (out.isStreaming())
                    return;
            }

            DataValidationCollection cf = ws.getCellRanges();
            if ((cf.getCount() > 0) && out.acceptsIndex(9)) {
                cf.rebindFormulas(out);
                if (out.isStreaming())
                    return;
            }

            RuleSet dv = ws.rangeGroups;
            if ((dv != null) && (dv.getCount() > 0) && out.acceptsIndex(8)) {
                dv.accept(out);
                if (out.isStreaming())
                    return;
            }

            PointCollection charts = ws.charts;
            if ((charts != null) && (charts.getCount() > 0) && out.acceptsIndex(13)) {
                charts.applyReplace(out);
                if (out.isStreaming())
                    return;
            }
        }
    }

    public void setTabColorValue(Interruptible value) {
        // Null becomes the no-op context, InterruptibleFlag values are used as given, and anything
        // else is wrapped in an adapter.
        if (value == null)
            this.cancellation = NullContext.INSTANCE;
        else if (value instanceof InterruptibleFlag)
            this.cancellation = value;
        else
            this.cancellation = new InterruptibleAdapter(value);
    }

    public BufferWriter getDataSourcesSafe() throws Exception {
        // On the first call it creates the buffer and links storage only if external references do
        // not exist yet, creating them at the same time; linkAll always runs then. Later calls
        // return the cached object.
        if (dataSources == null) {
            dataSources = new BufferWriter();
            SheetLinker linker = new SheetLinker(this);
            DocumentStorage storage = this.sheets.getStorage();
            if ((externalRefs == null) && (storage != null)) {
                externalRefs = new SlideRef();
                linker.link(storage);
            }
            linker.linkAll();
        }
        return dataSources;
    }

    public SlideRef getExternalRefs() throws Exception {
        // Linking the storage happens only when the references are first created, so later calls
        // return them without relinking.
        if (externalRefs == null) {
            externalRefs = new SlideRef();
            DocumentStorage storage = sheets.getStorage();
            if (storage != null) {
                SheetLinker linker = new SheetLinker(this);
                linker.link(storage);
            }
        }
        return externalRefs;
    }

    /**
     * Gets and sets the arbitrary data associated with the object.
     */
    public String getTag() {
        return this.tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * Gets the full file path, including the folder and file name.
     * @return The full file path, including the folder and file name.
     */
    public String getAbsolutePath() {
        return sheets.getPath();
    }

    /**
     * Sets the full file path, including the folder and file name.
     *
     * @param value The full file path, including the folder and file name.
     */
    public void setAbsolutePath(String value) {
        sheets.setPath(value);
    }

    /**
     * Gets the properties of this workbook.
     * @return The properties of this workbook.
     */
    public ConnectionCollection getProperties2() {
        // The assignment inside return creates and caches the collection on first call.
        if (properties == null)
            return properties = new ConnectionCollection(this);
        return properties;
    }

    void loadSheetFromStream(OutputStream2 stream, String sheetName, int startRow, int startColumn) throws Exception {

        Worksheet2 ws = this.getProperties().findSheet(sheetName);
        // An unknown sheet name fails with IllegalArgumentException before any writer is made.
        if (ws == null)
            throw new IllegalArgumentException("There is no sheet named: " + sheetName);

        NamedRangeWriter writer = new NamedRangeWriter(stream, this, ws, startRow, startColumn);
        writer.bind("FromStream");
    }

    void removeSignatures() {
        // Does nothing unless the encryptor holds at least one entry.
        if ((encryptor == null) || (encryptor.size() <= 0))
            return;

        // Signatures are stripped only when recalc-on-load is set and the workbook is not
        // read-only. That removes both storage entries and clears recalc-on-load, so a second call
        // skips this block.
        if (this.isRecalcOnLoad() && !readOnly) {
            if (connections != null)
                connections.removeSignatures(this);

            DocumentStorage storage = this.getProperties().getStorage();
            if (storage != null) {
                storage.getRoot().deleteEntry("_signatures");
                storage.getRoot().deleteEntry("_xmlsignatures");
            }

            signatureInfo = null;
            this.getSettings().recalcOnLoad = false;
        }

        // Whenever the encryptor is non-empty, the calc state is marked unmodified and set to calc
        // mode 2, whether or not signatures were removed.
        Polygon2 state = settings.calcState;
        state.setModified(false);
        state.setCalcMode(2);
    }

    String getDecodedText() {

        // The text is produced only when both checks return 0; otherwise the result is null.
        if (LicenseChecker.check(null) == 0 && RuntimeChecker.status() == 0)
            return decodeString(Workbook2.encodedData);
        else
            return null;
    }

    private static String decodeString(byte[] data) {
        byte[] temp = new byte[data.length];
        // Each byte is unmasked by XOR with 75 before the bytes are read as UTF-8.
        for (int i = 0; i < data.length; i++)
            temp[i] = (byte) ((data[i] & 255) ^ 75);
        String text = StringUtils.replace(Encoding2.forUtf8().decode3(temp), "${P}", ProductInfo.getProductName());
        // The edition must be at least four characters long, or substring throws. A fixed
        // four-digit literal in the text is replaced by those characters only when the text does
        // not already contain them.
        String edition = ProductInfo.getEdition().substring(0, 4);
        if (((text.indexOf(edition)) < 0) && (text.indexOf("2016")) > -1)
            text = StringUtils.replace(text, "2016", edition);
        return text;
    }

    /**
     * Releases all resources used by the workbook.
     */
    @Override
    public void dispose() {
        // The flag makes repeated calls return at once; it is set only after every release step
        // has run.
        if (disposed)
            return;

        // Tracked resources are released first, while the other fields still hold their values.
        resources.dispose();
        this.metadata = null;
        this.properties = null;
        this.dataSources = null;
        this.externalRefs = null;
        this.styleCache = null;
        this.fileName = null;
        this.cancellation = null;
        this.tag = null;
        if (settings != null)
            settings.dispose();
        settings = null;
        if (connections != null)
            connections.dispose();
        connections = null;
        calcChain = null;
        if (sheets != null) {
            sheets.release();
            sheets = null;
        }
        encryptor = null;
        // Resets a static font cache shared beyond this instance.
        FontCache.reset(null);
        disposed = true;
        Disposer.release(this);
    }

    /**
     * Masked bytes read only by getDecodedText through decodeString.
     */
    private static final byte[] encodedData = {
            14, 61,  42,  39,  62,  42,  63,  34,
            36, 37,  107, 4,   37,  39,  50,  101,
            107, 8,  57,  46,  42,  63,  46,  47,
            107, 60, 34,  63,  35,  107, 111, 48,
            27, 54,  101, 8,   36,  59,  50,  57,
            34, 44,  35,  63,  107, 121, 123, 123,
            120, 107, 102, 107, 121, 123, 122, 125,
            107, 10, 56,  59,  36,  56,  46,  107,
            27,  63, 50,  107, 7,   63,  47,  101
    };
}
