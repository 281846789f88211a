/*
 * Holds the in-memory model of a word-processing document: it loads content from a stream, saves
 * it through format writers, and builds a cached page layout on demand for page counts, bounds and
 * rendering. The stream constructors go through loadDocument, which can retry a failed
 * explicit-format load with automatic detection; mode 1 instead loads a built-in blank resource
 * and resets its properties. Every save path funnels through saveInternal into saveContext, which
 * refreshes built-in timestamps, prepares formatState and hands off to a writer. Several members
 * are shared across calls: changeLog collects load and save format codes, formatState feeds both
 * layout building and rendering, many helper objects are created lazily and cleared on clone, and
 * two counters gate the layout-pass checks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.FileStream;
import com.belvovio.viewer.internal.crypto.internal.FileSystem;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.GlyphMapper;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.crypto.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.RenderResult;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StreamFactory;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TimeUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents the model of a Microsoft Word document.
 */
public class Document2 extends DocumentModel<Node2> implements DocumentContract {
    private ListState2 listState;
    private ChangeTracker sourceInfo;
    /**
     * Collects codes describing what happened to this document: a load-format code in
     * loadInternal, a save-format code in saveInternal, and code 27 from remove for each changed
     * column.
     */
    private CodeSet changeLog;
    private DocumentProperties2 builtInProperties = new DocumentProperties2();
    private StyleHolder5 pageRenderer;
    private BlockContainer settings;
    private Theme theme;
    private NodeList2 fontTable2 = new NodeList2();
    private ItemList5 listTable2 = new ItemList5();
    private NamedItemList3 docVariables = new NamedItemList3();
    private Cell documentInfo;
    private byte[] rawHeader;
    private ByteBuffer2 rawBody;
    private byte[] rawStyles;
    private byte[] rawBinary;
    private ArrayList<HeaderItem> headers;
    private ArrayList<FileInfoRecord> footers;
    private int revisionCount;
    private VbaProject vbaProject;
    private String sourcePath;
    private String sourceFileName;
    private int loadFormat;
    private String templatePath;
    private Placeholder placeholder;
    private FormatState2 formatState = new FormatState2();
    private SectionProperties2 sectionProperties = new SectionProperties2();
    private PageItem pageItem;
    private OfficeShape officeShape;
    private PageLayout pageLayout;
    private Map<ShapeBase2, WrapState> shapeWrapStates;
    private Shading3<Object> shadingValues;
    private PropertyAccessor2 propertyAccessor;
    private ParseContext parseContext;
    private RevisionCollection revisionCollection;
    private HashMap<FieldBeginNode, StyleEntry> styleEntries;
    /**
     * Source for nextId, which returns the current value and then increments it, so the first call
     * yields 256000000 and the second 256000001.
     */
    private int idCounter2 = 256000000;
    private RenderSettings4 renderSettings;
    private CompositeRecord compositeRecord;
    private boolean initialized;
    /**
     * Balanced counters: applyLayoutHint increments them and applyStyleHint decrements them.
     * isInLayoutPass and isLayoutIdle require them to be zero.
     */
    private int layoutPassCount;
    private int layoutIdleCount;
    private NamedRef namedRef;
    /**
     * FixedDecimal.EMPTY marks the value as not yet taken. getTimeValue replaces it with the
     * current time on first use and returns that cached value afterwards.
     */
    private FixedDecimal timeValue = FixedDecimal.EMPTY;
    private FontSourceManager fontSourceManager;
    private FontSubstitutionManager fontSubstitution;
    private int flags = 0;
    private ColumnCollection2 columnCollection = new ColumnCollection2();
    private NodeRetentionFilter nodeFilter;
    private ProgressTracker progressTracker;
    private Portion portion;

    /**
     * Mode 1 fills the document from the built-in blank resource and completes column settings.
     * Any other mode only creates changeLog, leaving an empty shell that the stream constructors
     * then load into.
     */
    Document2(int mode) throws Exception {
        changeLog = new CodeSet();
        switch (mode) {
            case 1:
                initializeDefaults((LoadOptions2) null);
                fillMissingColumnDefaults();
                break;
        }
    }

    /**
     * When flag is false, loading happens without reporting ticks to UsageTracker;
     * updateStylesFromTemplate uses this for template documents.
     */
    Document2(Document3 stream, LoadOptions2 loadOptions, boolean flag) throws Exception {
        this(0);
        if (stream == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        }
        loadDocument(stream, loadOptions);
        if (flag) {
            UsageTracker usageTracker = UsageTracker.getInstance();
            // progressTracker is assigned inside loadInternal, so this read depends on the
            // preceding load having reached that step.
            long ticks = progressTracker.getSegmentCount();
            UsageTracker tracker = usageTracker;

            tracker.addTicks(ticks, true);
        }
    }

    /**
     * Initializes a new document.
     */
    public Document2() throws Exception {
        // Mode 1 loads the blank resource through loadDocument, which sets progressTracker before
        // the ticks are reported here.
        this(1);
        UsageTracker usageTracker = UsageTracker.getInstance();
        long ticks = progressTracker.getSegmentCount();
        UsageTracker tracker = usageTracker;

        tracker.addTicks(ticks, true);
    }

    /**
     * Same as the package-private constructor with flag true: it rejects a null stream, loads,
     * then always reports the tick count.
     */
    private Document2(Document3 stream, LoadOptions2 loadOptions) throws Exception {
        this(0);
        if (stream == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        }
        loadDocument(stream, loadOptions);
        UsageTracker usageTracker = UsageTracker.getInstance();
        long ticks = progressTracker.getSegmentCount();
        UsageTracker tracker = usageTracker;

        usageTracker.addTicks(ticks, true);
    }

    public Document2(InputStream stream, LoadOptions2 loadOptions) throws Exception {
        // Wraps the caller's InputStream in a Document3 so it can share the stream-based loading
        // path.
        this(Document3.fromInputStream(stream), loadOptions);
    }

    public String getFileName() {
        // Returns the attached template path held by the relations object, the same value
        // updateStylesFromTemplate falls back on when the save options name no template.
        return getRelations().attachedTemplate;
    }

    /**
     * Gets the type of the node.
     *
     * @return Node type.
     */
    @Override
    public int getNodeType() {
        // Type 1 identifies the document node; canContain accepts only children of type 2, which
        // are the column nodes that getFirstColumn and getLastColumn look up.
        return 1;
    }

    public DocumentProperties2 getBuiltInProperties() {
        return builtInProperties;
    }

    public ColumnCollection2 getCustomProperties() {
        return columnCollection;
    }

    /**
     * Gets the page renderer, creating it on first use.
     *
     * @return Page renderer instance.
     */
    public StyleHolder5 getPageRenderer() {
        // Created lazily with this document as owner. cloneNode calls this getter so the source
        // always has an instance to copy.
        if (pageRenderer == null) {
            pageRenderer = new StyleHolder5(this);
        }

        return pageRenderer;
    }

    public OfficeShape getOfficeShape() {
        if (officeShape == null) {
            officeShape = new OfficeShape(this);
        }

        return officeShape;
    }

    public int getLayoutCount() {
        return getRelations().layoutCounter.getCount();
    }

    public PageItem getPageItem() {
        if (pageItem == null) {
            pageItem = new PageItem(this);
        }

        return pageItem;
    }

    /**
     * Gets the first column node of the document.
     *
     * @return The column node.
     */
    public ColumnNode2 getFirstColumn() {
        // Looks up the type-2 child at index 0. updateColumns treats a null result as meaning no
        // column exists yet.
        return (ColumnNode2) getNodeByTypeAndIndex(2, 0, false);
    }

    /**
     * Gets the last column node of the document.
     *
     * @return The column node.
     */
    public ColumnNode2 getLastColumn() {
        // Index -1 selects the last type-2 child, mirroring index 0 in getFirstColumn.
        return (ColumnNode2) getNodeByTypeAndIndex(2, -1, false);
    }

    public RenderOptions3 getPageOptions() {
        return getRelations().pageOptions;
    }

    public RenderOptions getRenderOptions() {
        return getRelations().renderOptions;
    }

    public FieldOptions getFontOptions() {
        return getRelations().fontOptions;
    }

    public CategoryCache getCategoryCache() {
        return getRelations().categoryCache;
    }

    /**
     * Indicates that document has track changes.
     *
     * @return Indicates that document has track changes.
     */
    public boolean hasRevisions() {
        // Calling getRevisionCollection creates the collection on first use, so this check never
        // sees a null collection.
        if (getRevisionCollection().getCount() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Indicates whether the document has a VBA project.
     *
     * @return True if the document has a VBA project.
     */
    public boolean hasVbaProject() {
        if (vbaProject != null) {
            return true;
        }
        return false;
    }

    final boolean hasContent() {
        // True when at least one of the raw binary, header or footer sources is present; a null
        // array or list counts the same as an empty one.
        if (!hasRawBinary() && !hasHeaders() && !hasFooters())
            return false;
        else
            return true;
    }

    final boolean hasRawBinary() {
        if (rawBinary != null && rawBinary.length > 0)
            return true;
        else
            return false;
    }

    final boolean hasHeaders() {
        if (headers != null && headers.size() > 0)
            return true;
        else
            return false;
    }

    final boolean hasFooters() {
        if (footers != null && footers.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Gets the view scaling factor of the document contents.
     *
     * @return The view scaling factor.
     */
    public double getZoom() {
        int zoom;
        // The zoom is stored as an integer in the relations object and divided by 20.0 on read, so
        // a stored 2000 reads as 100.0.
        return (zoom = getRelations().zoom) / 20.0;
    }

    /**
     * Sets the view scaling factor of the document contents.
     *
     * @param value The view scaling factor; must not be negative.
     */
    public void setZoom(double value) {
        // Negative values throw; zero passes the check. The value is rounded to an int through
        // ArchiveUtil before it is stored.
        if (value < 0.0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

        getRelations().zoom = ArchiveUtil.toRoundedInt(value);
    }

    /**
     * Gets the theme.
     *
     * @return The theme.
     */
    public Theme getTheme() {
        Document2 self = this;
        // When no theme is set, a copy of the default theme is installed through setTheme, so the
        // loader is registered and the shared default instance is never modified.
        if (theme == null)
            self.setTheme(Theme.getDefaultInstance().copy());
        return theme;
    }

    @Override
    final Theme getParagraphs() {
        // Unlike getTheme, this returns the raw field and may return null.
        return theme;
    }

    final void setTheme(Theme value) {
        // A null theme is allowed and simply clears the field; only a non-null theme gets this
        // document set as its loader.
        theme = value;
        if (theme != null)
            theme.setThemeLoader(this);
    }

    /**
     * Gets the font table.
     *
     * @return Font table.
     */
    public NodeList2 getFontTable() {
        return fontTable2;
    }

    /**
     * Gets the list table.
     *
     * @return List table.
     */
    public ItemList5 getListTable() {
        return listTable2;
    }

    final byte[] getRawHeader() {
        return rawHeader;
    }

    final void setRawHeader(byte[] value) {
        rawHeader = value;
    }

    final ByteBuffer2 getRawBody() {
        return rawBody;
    }

    final void setRawBody(ByteBuffer2 value) {
        rawBody = value;
    }

    final byte[] getRawStyles() {
        return rawStyles;
    }

    final void setRawStyles(byte[] value) {
        rawStyles = value;
    }

    final byte[] getRawBinary() {
        return rawBinary;
    }

    final void setRawBinary(byte[] value) {
        rawBinary = value;
    }

    final ArrayList<HeaderItem> getHeaders() {
        return headers;
    }

    final void setHeaders(ArrayList<HeaderItem> list) {
        headers = list;
    }

    final ArrayList<FileInfoRecord> getFooters() {
        return footers;
    }

    final void setFooters(ArrayList<FileInfoRecord> list) {
        footers = list;
    }

    final int getRevisionCount() {
        return revisionCount;
    }

    final void setRevisionCount(int value) {
        revisionCount = value;
    }

    /**
     * Gets the header collection of the document.
     *
     * @return The header collection instance.
     */
    @Override
    public HeaderCollection getHeaderCollection() {
        return super.getHeaderCollection();
    }

    ;

    public BlockContainer getSettings() {

        return settings;
    }

    public void setSettings(BlockContainer value) {

        // The value must not be null, because setParent is called on it to attach the settings to
        // this document.
        settings = value;
        settings.setParent(this);
        settings = settings;
    }

    ;

    final String getTemplatePath() {
        return templatePath;
    }

    final void setTemplatePath(String s) {
        templatePath = s;
    }

    ;

    /**
     * Gets the source path of the document.
     *
     * @return The source path.
     */
    public String getSourcePath() {
        return sourcePath;
    }

    final String getSourceFileName() {
        return sourceFileName;
    }

    /**
     * Gets the format the document was loaded from.
     *
     * @return File load format.
     */
    public int getLoadFormatCode() {
        return loadFormat;
    }

    /**
     * Gets the collection of document variables.
     */
    public NamedItemList3 getDocVariables() {
        return docVariables;
    }

    ;

    public FontSourceManager getFontSources() {
        return fontSourceManager;
    }

    ;

    public void setFontSources(FontSourceManager value) {
        fontSourceManager = value;
    }

    final FontSourceManager getFontSourcesOrDefault() {
        // Falls back to the shared FontSourceManager instance when no per-document sources have
        // been set, for example by loadInternal from the load options.
        return fontSourceManager != null
                ? fontSourceManager
                : FontSourceManager.getInstance();
    }

    @Override
    final FontSubstitutionManager getTextProperties() {
        // Created lazily and bound to this document. cloneNode nulls it so a copy builds its own.
        if (fontSubstitution == null) {
            fontSubstitution = new FontSubstitutionManager(this);
        }
        return fontSubstitution;
    }

    @Override
    final RenderContext3 getTextRuns() {
        // Builds a fresh context on each call. Numbering is wrapped when getDocumentElements has
        // numbering; otherwise a plain GlyphMapper is used.
        return new RenderContext3(this.getTextProperties(),
                this.getDocumentElements().getNumbering() != null
                        ? new NumberingWrapper(this.getDocumentElements().getNumbering())
                        : new GlyphMapper(),
                getWarningCallback()
        );
    }

    ;

    public Cell getDocumentInfo() {
        return documentInfo;
    }

    ;

    final void setDocumentInfo(Cell value) {
        documentInfo = value;
    }

    ;

    final CompositeRecord getCompositeRecord() {
        return compositeRecord;
    }

    final void setCompositeRecord(CompositeRecord value) {

        compositeRecord = value;
    }

    ;

    final int nextId() {

        // Post-increment returns the value before advancing, so each call hands out a distinct id
        // until the int overflows.
        return idCounter2++;
    }

    ;

    @Override
    final Node2 cloneNode(boolean flag, NodeListener listener) {

        // The base class copies the node tree; the owned parts below are then copied separately so
        // the copy shares no mutable state with this document.
        Document2 copy = (Document2) super.cloneNode(flag, listener);

        copy.builtInProperties = (DocumentProperties2) builtInProperties.getOwnerCopy();
        // Goes through the getter, which creates the source renderer if missing. The copy is then
        // re-owned, because a copied renderer would otherwise still point at this document.
        copy.pageRenderer = (StyleHolder5) getPageRenderer().getOwnerCopy();
        copy.pageRenderer.setOwner(copy);

        if (settings != null) {
            copy.setSettings((BlockContainer) settings.cloneNode(true, listener));
        }

        if (theme != null) {
            copy.theme = theme.copy();
        }

        if (listState != null) {
            copy.listState = listState.copy();
        }

        copy.fontTable2 = fontTable2.copy();
        copy.listTable2 = listTable2.copy();

        if (vbaProject != null) {
            copy.vbaProject = vbaProject.copy();
        }

        copy.sectionProperties = sectionProperties.copy();
        copy.formatState = formatState.copy();
        // Per-document caches are cleared rather than copied, so the clone rebuilds them lazily
        // against itself instead of reusing layout, revision or parse data bound to the source.
        copy.pageItem = null;
        copy.officeShape = null;
        copy.pageLayout = null;
        copy.shapeWrapStates = null;
        copy.propertyAccessor = null;
        copy.parseContext = null;
        copy.revisionCollection = null;
        copy.nodeFilter = null;
        copy.fontSubstitution = null;
        copy.styleEntries = null;

        if (namedRef != null) {
            // A new NamedRef is created from the same name and target, so the copy does not share
            // the instance.
            copy.namedRef = new NamedRef(namedRef.getName(), namedRef.getTarget());
        }

        // Structured document tags in the copy have their properties reset after the tree copy.
        copy.resetSdtProperties();

        copy.getRelations().defaults = getRelations().defaults.copy();
        // The Portion is bound to the copy, not to the source.
        copy.portion = new Portion(copy);

        return copy;
    }

    ;

    /**
     * Copies the entire document and returns the copied object.
     *
     * @return A new Document2 object that represents a clone of the original document.
     */
    public Document2 cloneDocument() {
        // Passing true requests a deep copy, which runs through cloneNode above.
        return (Document2) deepClone(true);
    }

    ;

    private void resetSdtProperties() {
        NodeCollection nodes;

        // Type-28 nodes are collected recursively and cast to StructuredDocumentTag; hasCoverPage
        // uses the same lookup.
        for (Object node : nodes = getChildNodes(28, true)) {
            StructuredDocumentTag tag;

            tag = (StructuredDocumentTag) node;
            tag.getProperties().reset();
        }
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.beginAt(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.endAt(this);
    }

    // Saves to the given stream, or to the named file when no stream is given.
    private SaveResult saveInternal(Document3 stream, String fileName, SaveOptions options) throws Exception {
        // Without explicit options, a file name picks options by its name; otherwise defaults are
        // used.
        if (options == null) {
            options = fileName == null ? new DefaultSaveOptions() : SaveOptions.createForFileName(fileName);
        }
        PageContext context = new PageContext(this, stream, fileName, options);
        // The save format code is logged and SavePreparer runs before any output is opened, so
        // these happen even if writing later fails.
        changeLog.add(NodeHelper.toSaveFormatCode(context.saveOptions.getSaveFormat()));
        SavePreparer.prepare(this);
        SaveSession session = null;
        // With memory optimization, a session is started and its handle passed to the context. The
        // session is finished only after a save that returns normally.
        if (options.isMemoryOptimization()) {
            session = new SaveSession();
            session.begin(context);
            context.setHandle(session.getHandle());
        }
        SaveResult result;
        // When the options mark the stream as optional, saving proceeds with whatever stream and
        // name were given, skipping the argument checks below.
        if (!options.isStreamOptional()) {
            if (stream == null && !StringUtils.isNotEmpty(fileName)) {
                throw new IllegalArgumentException("The arguments Stream and fileName cannot be null or empty string.");
            }
            if (stream == null) {
                String directory;
                // A missing target directory is created before the file is opened. A bare file
                // name has no directory part, so nothing is created for it.
                if (StringUtils.isNotEmpty(directory = PathUtil.getDirectoryName(fileName)) && !FileSystem.directoryExists(directory)) {
                    FileSystem.createDirectory(directory);
                }
                // An external writer handles output itself, so no file stream is opened here.
                if (NodeHelper.getExternalWriter(options) != null) {
                    result = saveContext(context);
                } else {
                    // The file stream becomes the context's resource set and is closed in finally
                    // even when saving throws.
                    FileStream fileStream = ArchiveUtil.createFile(fileName);
                    try {
                        context.resourceSet = fileStream;
                        result = saveContext(context);
                    } finally {
                        fileStream.close();
                    }
                }
            } else {
                result = saveContext(context);
            }
        } else {
            result = saveContext(context);
        }
        if (session != null) {
            session.finish();
        }
        return result;
    }

    /**
     * Applies LoadOptions to loading process
     *
     * @param options Options to apply.
     */
    private void applyLoadOptions(LoadOptions2 options) {
        if (options == null) {
            return;
        }

        // The callback flows both ways: one supplied in the options replaces the document's, and
        // otherwise the document's existing callback is copied into the options.
        if (options.getWarningCallback() != null) {
            setWarningCallback(options.getWarningCallback());
        } else if (getWarningCallback() != null) {
            options.setWarningCallback(getWarningCallback());
        }
    }

    public SaveResult saveAsFormat(OutputStream stream, int format) throws Exception {
        // The document is written into a memory buffer first; the buffer is rewound to position 0
        // because writing leaves it at the end, then its bytes are copied to the caller's stream.
        ByteBuffer2 buffer = new ByteBuffer2();
        SaveResult result = saveStreamFormat(buffer, format);
        buffer.setPosition(0L);
        ListUtil.copy(buffer, stream);
        return result;
    }

    final SaveResult saveStreamFormat(Document3 stream, int format) throws Exception {
        return saveStreamOptions(stream, SaveOptions.createForFormat(format));
    }


    public SaveResult saveAs(OutputStream stream, SaveOptions saveOptions) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        SaveResult result = saveStreamOptions(buffer, saveOptions);
        buffer.setPosition(0L);
        ListUtil.copy(buffer, stream);
        return result;
    }

    final SaveResult saveStreamOptions(Document3 stream, SaveOptions options) throws Exception {
        // A null stream is accepted only when the options mark the stream as optional; otherwise
        // it throws before any save work starts.
        if (options.isStreamOptional()) {
            return saveInternal(stream, null, options);
        } else if (stream == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        }
        return saveInternal(stream, null, options);
    }

    /**
     * Ensures the document has a first column node and updates it.
     */
    public void updateColumns() {
        ColumnNode2 column;
        // Page defaults are ensured first; if there is no column, a new one is appended as the
        // last child. Either way, ensureMinimum then runs on it.
        getPageList().ensureDefaults();
        if ((column = getFirstColumn()) == null) {
            column = (ColumnNode2) addLast(new ColumnNode2(this));
        }
        column.ensureMinimum();
    }

    ;

    /**
     * Rejects all revisions in the document.
     */
    public void rejectAllRevisions() throws Exception {
        getRevisionCollection().rejectAll();
    }

    ;

    public void normalizeDocument() throws Exception {
        DocumentNormalizer.normalize(this);
    }

    ;

    /**
     * Processes document via document enumerator.
     */
    public void processDocument() throws Exception {
        // Both scopes are disposed in finally blocks in reverse order of creation, so they are
        // released even when enumeration throws.
        ScopedHandle disposable = new ScopedHandle(this);
        try {
            ScopeGuard guard = new ScopeGuard(this);
            try {
                getEnumerator().processDocument();
            } finally {
                guard.dispose();
            }
        } finally {
            disposable.dispose();
        }
    }

    public void setRenderOptions(ExportOptions exportOptions) throws Exception {
        // Options are applied to the document and then, when present, separately to the settings
        // block.
        ExportOptionsApplier.apply(this, exportOptions);
        if (getSettings() != null) {
            ExportOptionsApplier.apply(getSettings(), exportOptions);
        }
    }

    final NamedRef getNamedRef() {
        return namedRef;
    }

    final String combineWithTemplate(String path) throws Exception {
        // A null template path counts as empty, so the path is combined with nothing before being
        // made absolute.
        String s = templatePath != null ? templatePath : "";
        return PathUtil.getFullPath(PathUtil.combine(s, path));
    }

    @Override
    final boolean canContain(Node2 node) {
        if (node.getNodeType() == 2) {
            return true;
        }
        return false;
    }

    final void loadDocument(Document3 stream, LoadOptions2 options) throws Exception {
        // An empty stream loads the built-in blank document instead of attempting detection.
        if (stream.getLength() <= 0) {
            initializeDefaults(options);
            return;
        }

        if (options == null) {
            options = new LoadOptions2();
        }

        if (options.getWarningCallback() != null) {
            setWarningCallback(options.getWarningCallback());
        }

        // An explicit format gets one attempt. On failure, the options are deep-copied so the
        // caller's object keeps its format; the copy is switched to detection, the stream is
        // rewound to the saved position, and state is reset before the second attempt.
        if (options.getLoadFormat() != 0) {
            long position = stream.getPosition();
            try {
                loadInternal(stream, options);
                return;
            } catch (Exception ex) {
                // Retry with automatic format detection.
                options = options.deepCopy();
                options.setLoadFormat(0);
                stream.setPosition(position);
                resetState();
            }
        }
        loadInternal(stream, options);
    }

    private void loadInternal(Document3 stream, LoadOptions2 options) throws Exception {
        try {
            // A stream left at its end, such as one just written, is rewound to 0 so that loading
            // reads from the start.
            if (stream.getPosition() == stream.getLength()) {
                stream.setPosition(0L);
            }

            applyLoadOptions(options);

            placeholder = options.getPlaceholder();
            setMeasurer(options.getMeasurer());
            setFontSources(options.getFontSources());

            if (StringUtils.isNotEmpty(options.getTemplatePath())) {
                templatePath = options.getTemplatePath();
            }
            DocumentFormatDetector formatDetector;
            DocumentInfo input = null;
            loadFormat = options.getLoadFormat();
            // Format 0 means detect. If the detector returns 255 for a file-backed stream that is
            // not held in memory, the file extension decides whether format 62 is assumed, with
            // the detector's input used as encoding information.
            if (loadFormat == 0) {
                formatDetector = new DocumentFormatDetector();
                input = formatDetector.detect(stream, options.getDetectionHint());
                if (input.getLoadFormat() == 255) {
                    if (!ArchiveUtil.isInMemory(stream)) {
                        FileStream fs;
                        String name = "";
                        if ((fs = ArchiveUtil.tryCast(stream, FileStream.class)) != null)
                            name = PathUtil.getExtension(fs.getName()).toLowerCase();
                        if (!"".equals(name) && !"".equals(name) && !"".equals(name)) {
                            input.setLoadFormat(62);
                            input.setEncodingInfo(formatDetector.getInput());
                        }
                    }
                }
                loadFormat = input.getLoadFormat();
            }

            NodeHelper.checkFormat(loadFormat, options.getWarningCallback(), options.getFormatSettings());

            // Progress starts from the current stream position and is updated after reading, so
            // the tracked segment covers only the bytes this load consumed.
            progressTracker = new ProgressTracker(stream.getPosition());

            EncryptableDocument document = NodeHelper.createReader(stream, options, loadFormat, input, this);

            ScopeGuard guard = new ScopeGuard(this);
            try {
                // Encrypted input is loaded again from its decrypted stream with the same options.
                // Returning here means only that inner load logs a format code and runs the read
                // and cleanup steps.
                if (document.isEncrypted()) {
                    loadInternal(document.getDecryptedStream(), options);
                    return;
                }
                if (!options.isFormatCodeSuppressed()) {
                    changeLog.add(NodeHelper.toLoadFormatCode(loadFormat));
                }

                // Order matters: the content is read first, progress is then recorded, cleanup
                // converts the loaded tree, and font processing runs last on the cleaned tree.
                document.read();
                updateProgress(stream);
                cleanDocument(options);
                if (options.isFontProcessingEnabled()) {
                    TextWriter2.processFontsAfterLoad(this);
                }
            } finally {
                guard.dispose();
            }
            return;
        } catch (Exception e) {
            CanceledException ce;
            // A cancellation that carries a cause rethrows that cause unchanged; every other
            // failure is wrapped by DocumentLoader4.
            if ((ce = ArchiveUtil.tryCast(e, CanceledException.class)) != null && ce.getCause() != null) {
                throw (Exception) ce.getCause();
            }
            throw DocumentLoader4.wrapException(e);
        }
    }

    private void cleanDocument(LoadOptions2 options) throws Exception {
        DocumentCleanupVisitor visitor = new DocumentCleanupVisitor();
        visitor.convertDocument(this, options, loadFormat);
    }

    private void updateProgress(Document3 stream) throws Exception {
        progressTracker.update(stream.getPosition());
    }

    final Placeholder getPlaceholder() {
        return placeholder;
    }

    static Document3 openStream(String path, Measurer measurer) throws Exception {
        return openStream(path, measurer, true);
    }

    /**
     * When flag is true and the path is not a URI, the file is opened directly. Otherwise, a
     * callback, if present, decides: 0 reads from the path, 1 skips with null, and 2 uses the
     * supplied data or returns null when none was given.
     */
    static Document3 openStream(String path, Measurer measurer, boolean flag) throws Exception {
        if (flag && !HyperlinkUtil.isUri(path)) {
            Document3 stream = ArchiveUtil.openFile(path);

            return stream;
        } else if (measurer != null) {
            ResourceData resourceResource = new ResourceData("", path, 2);
            // The callback decides whether the resource is loaded, skipped or supplied as data.
            switch (measurer.measure(resourceResource)) {
                case 0:
                    return StreamFactory.openRead(path);
                case 1:
                    return null;
                case 2:
                    if (!resourceResource.isDataMissing())
                        return new ByteBuffer2(resourceResource.getData());
                    return null;
                default:
                    CharsetInfo.getInstance().getString(new byte[]{});
            }

            return null;
        } else {
            return StreamFactory.openRead(path);
        }
    }

    /**
     * Loads the built-in resource with format 10 as an internal load, passing on only the caller's
     * format settings. The resource stream is closed in finally.
     */
    private void initializeDefaults(LoadOptions2 options) throws Exception {
        hasChildNodes();
        String resourceName = CharsetInfo.getInstance().getString(new byte[]{});
        Document3 stream = StreamFactory.openResource(resourceName, Document2.class);

        LoadOptions2 internalOptions;
        try {
            internalOptions = new LoadOptions2();
            internalOptions.setLoadFormat(10);
            internalOptions.setInternalLoad(true);
            internalOptions.setFormatSettings(options != null ? options.getFormatSettings() : null);
            loadDocument(stream, internalOptions);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        // Built-in properties are then overwritten with blank or fixed values, such as revision
        // number 1, and the modified flags are cleared so a new document does not start out dirty.
        getBuiltInProperties().setAuthor("");
        getBuiltInProperties().setLastSavedBy("");
        getBuiltInProperties().setCreatedTime(FixedDecimal.EMPTY);
        getBuiltInProperties().setTemplate("");
        getBuiltInProperties().setLastSavedTime(FixedDecimal.EMPTY);
        getBuiltInProperties().setApplicationName("Aspose.Words");
        getBuiltInProperties().setRevisionNumber(1);
        getPageList().resetDefaults();
        getRelations().renderOptions.setEnabled(false);
        getStyleSheet().setModified(false);
        getRelations().modified = false;
    }

    private SaveResult saveContext(PageContext context) throws Exception {
        SaveOptions options = context.saveOptions;

        BinaryWriter writer = NodeHelper.getExternalWriter(options);

        if (context.resourceSet == null && options.isStreamOptional()) {
        }

        // The save format is checked against the format settings before any property is touched.
        NodeHelper.checkFormat(context.saveOptions.getSaveFormat(), getWarningCallback(), options.getFormatSettings());

        sourceFileName = context.getFileName();

        // Each timestamp is refreshed only when its option asks for it, using the normalized
        // current time.
        if (options.isUpdateLastSavedTime()) {
            getBuiltInProperties().setLastSavedTime(TimeUtil.normalize(TimeUtil.now()));
        }

        if (options.isUpdateLastPrinted()) {
            getBuiltInProperties().setLastPrinted(TimeUtil.normalize(TimeUtil.now()));
        }

        if (options.isUpdateCreatedTime()) {
            getBuiltInProperties().setCreatedTime(TimeUtil.normalize(TimeUtil.now()));
        }

        // Calling getTheme is enough to install a default theme copy when none exists.
        if (options.isEnsureTheme()) {
            getTheme();
        }

        // formatState is prepared for saving. The separate font pass is skipped under memory
        // optimization, even when the font pass is enabled.
        formatState.prepareForSave(this, options);
        if (!options.isMemoryOptimization() && options.isFontPassEnabled()) {
            runFontPass();
        }

        NodeResolver writerManager;
        writerManager = new GuardedLoader(
                NodeHelper.createWriter(context.saveOptions.getSaveFormat()));

        // An external writer returns straight away, so the image layout export below runs only for
        // the built-in writer path.
        if (writer != null) {
            return NodeHelper.saveWithWriter(writer, context, writerManager);
        }

        SaveResult result;
        result = writerManager.save(context);

        ImageExportOptions iOptions;
        // For image export options, an existing page layout is also written to the layout export
        // stream. No layout is built here just for this purpose.
        if (pageLayout != null) {
            if ((iOptions = ArchiveUtil.tryCast(options, ImageExportOptions.class)) != null) {
                new PageLayoutWriter(pageLayout.getLayoutDocument()).writeDocument(iOptions.getLayoutExportStream());
            }
        }

        return result;
    }

    private void runFontPass() throws Exception {
        CharsetInfo.getInstance().getString(new byte[]{});
        // The scope is disposed in finally so it is released even when font processing fails.
        ScopedHandle context = new ScopedHandle(this);

        try {
            TextWriter2.processFonts(this);
        } finally {
            context.dispose();
        }

        CharsetInfo.getInstance().getString(new byte[]{});
    }

    @Override
    final void applyLayoutHint(int hint) {
        // Hint 0 counts layout passes and hint 1 counts idle holds; applyStyleHint undoes them.
        // For example, calling applyLayoutHint(0) twice and applyStyleHint(0) once leaves the pass
        // count at 1, so isInLayoutPass returns false. Any other hint throws.
        switch (hint) {
            case 0:
                layoutPassCount++;
                break;
            case 1:
                layoutIdleCount++;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    final void applyStyleHint(int hint) {
        switch (hint) {
            case 0:
                layoutPassCount--;
                break;
            case 1:
                layoutIdleCount--;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    final void updateStylesFromTemplate(SaveOptions options) throws Exception {
        // A template named in the options takes precedence over the one attached to the document.
        // An empty path only produces warning 1/17.
        String filePath = StringUtils.isNotEmpty(options.getAttachedTemplate()) ? options.getAttachedTemplate() : getRelations().attachedTemplate;
        if (!(StringUtils.isNotEmpty(filePath))) {
            NodeHelper.warn(getWarningCallback(), 1, 17, "Attached template path is empty, styles were not updated.");
            return;
        }
        Document2 document = null;
        try {
            Measurer measurer = getMeasurer();
            Document3 data = null;
            // Any failure while opening, detecting or loading, including the IllegalStateException
            // thrown when detection does not report isImageFormat, is caught and reported as a
            // warning. The template is loaded with flag false, so no usage ticks are reported.
            data = openStream(filePath, measurer, true);
            try {
                DocumentFormatDetector formatDetector = new DocumentFormatDetector();
                DocumentInfo input;
                if (!(input = formatDetector.detect(data, null)).isImageFormat()) {
                    throw new IllegalStateException();
                }
                document = new Document2(data, null, false);
            } finally {
                if (data != null) {
                    data.close();
                }
            }
        } catch (Exception ex) {
            NodeHelper.warn(getWarningCallback(), 1, 17, "Attached template could not be loaded at {0}.", new Object[]{filePath});
        }
        if (document != null) {
            // The page list is copied from the template only when it loaded successfully.
            this.getPageList().copyFrom(document);
        }
    }

    @Override
    final boolean isInLayoutPass() {
        // Both counters must be back at zero and initialized must be set; isLayoutIdle
        // additionally requires the idle counter to be zero.
        if (layoutPassCount == 0 && initialized) {
            return true;
        }
        return false;
    }

    @Override
    final boolean isLayoutIdle() {
        if (isInLayoutPass() && layoutIdleCount == 0) {
            return true;
        }
        return false;
    }

    final ListState2 getListState() {
        return listState;
    }

    final void setListState(ListState2 value) {
        listState = value;
    }

    private void fillMissingColumnDefaults() {
        ColumnNode2 column;
        // Runs only from the mode-1 constructor, to complete every column's settings after the
        // blank resource has loaded.
        Iterator<ColumnNode2> iterator = getPageItem().iterator();
        while (iterator.hasNext()) {
            (column = iterator.next()).getColumnSettings().fillMissingDefaults();
        }
    }

    final boolean hasCoverPage() {
        NodeCollection nodes;
        // Returns on the first structured document tag that is a building-block gallery with a
        // non-null type and a building block type of "Cover Pages"; a document without such tags
        // returns false.
        for (Object item : nodes = getChildNodes(28, true)) {
            StructuredDocumentTag structuredDocumentTag;
            if ((structuredDocumentTag = (StructuredDocumentTag) item).isBuildingBlockGalleryType() &&
                    structuredDocumentTag.getSdtType() != null) {
                if (("Cover Pages").equals(structuredDocumentTag.getBuildingBlockType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return pageLayout or null if not exists
     */
    final PageLayout getPageLayoutOrBuild(boolean buildIfNotPresent) throws Exception {
        // With buildIfNotPresent false, this returns the cached layout, which may be null; an
        // existing layout is never rebuilt here.
        if (hasPageLayout() == false && buildIfNotPresent) {
            buildPageLayout();
        }

        return pageLayout;
    }

    final void clearPageLayout() {
        pageLayout = null;
    }

    final boolean hasPageLayout() {
        if (pageLayout != null) {
            return true;
        }
        return false;
    }

    final boolean isPageLayoutReady() {
        // A layout that exists but is not yet ready returns false.
        if (hasPageLayout()) {
            if (pageLayout.isReady()) {
                return true;
            }
        }
        return false;
    }

    // Returns the page layout, building it first if it does not exist yet.
    final PageLayout getPageLayout() throws Exception {
        return getPageLayoutOrBuild(true);
    }

    final FormatState2 getFormatState() {
        return formatState;
    }

    final void setFormatState(FormatState2 value) {
        formatState = value;
    }

    final Map<ShapeBase2, WrapState> getShapeWrapStates() {
        // These lazily created maps are owned by this document. cloneNode nulls shapeWrapStates so
        // the copy starts with an empty one.
        if (shapeWrapStates == null) {
            shapeWrapStates = new HashMap<ShapeBase2, WrapState>();
        }

        return shapeWrapStates;
    }

    final Shading3<Object> getShadingValues() {
        if (shadingValues == null) {
            shadingValues = new Shading3<Object>();
        }

        return shadingValues;
    }

    ;

    public int getPageCount() throws Exception {
        Document2 self = this;
        // Builds the full page layout on first call, which can be expensive. Later calls reuse the
        // cached layout until clearPageLayout.
        return self.getPageLayoutOrBuild(true).getPageCount();
    }

    ;

    public RevisionCollection getRevisionCollection() {
        if (revisionCollection == null) {
            revisionCollection = new RevisionCollection(this);
        }

        return revisionCollection;
    }

    public SectionProperties2 getDocumentElements() {
        return sectionProperties;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Builds a new page layout of the document.
     *
     * @throws Exception if the layout cannot be built
     */
    public void buildPageLayout() throws Exception {
        // An existing layout in state 1 blocks a rebuild with an exception.
        if (pageLayout != null) {
            if (pageLayout.getState() == 1) {
                throw new IllegalStateException(CharsetInfo.getInstance().getString(new byte[]{}));
            }
        }

        // Cached style entries and formatState are reset before building. pageLayout is set before
        // build runs, so the new layout replaces the old one even if build throws.
        styleEntries = null;
        formatState.prepareForLayout(this);

        PageLayout layout = new PageLayout(this, formatState);
        pageLayout = layout;
        pageLayout.build();
        pageLayout = layout;
    }

    ;

    @Override
    @Deprecated
    public void remove() {
        ColumnNode2 column;
        // Despite the name, this removes no nodes: each column that reports changes adds code 27
        // to changeLog.
        Iterator<ColumnNode2> iterator = getPageItem().iterator();
        while (iterator.hasNext()) {
            if ((column = iterator.next()).hasChanges()) {
                changeLog.add(27);
            }
        }
    }

    final RenderResult renderPage(int pageIndex, PageRenderer workflow) throws Exception {
        // The layout is built on demand, and the page is rendered with the same formatState used
        // to build it.
        return workflow.renderPage(getPageLayoutOrBuild(true).getPage(pageIndex), formatState);
    }

    final RenderResult renderSpread(PageRange pageRange, long options, int primaryFlags, PageRenderer workflow) throws Exception {
        // A page index past the page count yields null for that side. With 5 pages and a range of
        // 4 and 5, only the first page is passed to the renderer and the second is null.
        LayoutPage previewPage = pageRange.getFirstPageIndex() < getPageCount() ? getPageLayoutOrBuild(true).getPage(pageRange.getFirstPageIndex()) : null;
        LayoutPage nextPage = pageRange.getSecondPageIndex() < getPageCount() ? getPageLayoutOrBuild(true).getPage(pageRange.getSecondPageIndex()) : null;

        return workflow.renderSpread(previewPage, nextPage, options, primaryFlags, formatState);
    }

    public ObjectBounds getPageBounds(int index) throws Exception {
        // The index must lie in 0 to page count minus 1; with 3 pages, an index of 3 throws before
        // any page is fetched.
        validatePageIndex(index, 1);
        LayoutPage page = getPageLayoutOrBuild(true).getPage(index);
        return new ObjectBounds(page);
    }

    private void validatePageIndex(int index, int allowZero) throws Exception {
        // getPageCount builds the layout if needed, so validation alone may trigger a full layout.
        if (index >= 0 && index <= getPageCount() - 1) {
            if (index + 1 > getPageCount()) {
                throw new IllegalArgumentException(
                        new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ")
                                .append(CharsetInfo.getInstance().getString(new byte[]{})).toString()
                );
            }
            return;
        }
        throw new IllegalArgumentException(
                new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ")
                        .append(CharsetInfo.getInstance().getString(new byte[]{})).toString()
        );
    }

    public PropertyAccessor2 getPropertyAccessor() {
        if (propertyAccessor == null) {
            propertyAccessor = new PropertyAccessor2(this);
        }

        return propertyAccessor;
    }

    public ParseContext getParseContext() {
        if (parseContext == null) {
            parseContext = new ParseContext(this);
        }
        return parseContext;
    }

    @Override
    @Deprecated
    public Object getDirectAttribute(int i) {
        return getRelations().attributes.getDirectAttribute(i);
    }

    @Override
    @Deprecated
    public Object getDefaultAttribute(int i) {
        return UsageTrackerLike.getDefaultValue(i);
    }

    @Override
    @Deprecated
    public Object getAttribute(int i) {
        Object obj;

        // A direct attribute from the relations object wins; null falls back to the default value
        // for the same key.
        if ((obj = getDirectAttribute(i)) != null) {
            return obj;
        }

        return getDefaultAttribute(i);
    }

    @Override
    @Deprecated
    public void setAttribute(int i, Object obj) {
        // The value is stored at document level and also pushed to every column, so the columns
        // stay in step with the document.
        getRelations().attributes.setAttribute(i, obj);
        ColumnNode2 column;
        Iterator<ColumnNode2> iterator = getPageItem().iterator();
        while (iterator.hasNext()) {
            column = iterator.next();
            column.setAttribute(i, obj);
        }
    }

    public RenderSettings4 getRenderSettings() {
        if (renderSettings == null) {
            renderSettings = new RenderSettings4(this);
        }

        return renderSettings;
    }

    /**
     * Gets the VBA project.
     *
     * @return The VBA project or null if does not exist.
     */
    public VbaProject getVbaProject() {
        return vbaProject;
    }

    final void setVbaProject(PartSource partSource, byte[] signedContent) throws Exception {
        // A null part source leaves any existing project unchanged rather than clearing it.
        if (partSource != null) {
            vbaProject = new VbaProject(partSource);
            vbaProject.setSignedContent(signedContent);
        }
    }

    final StyleEntry getStyleEntry(FieldBeginNode node) {
        // A null map means no entries. buildPageLayout and clearStyleEntries reset it, and
        // cloneNode nulls it in copies.
        if (styleEntries == null) {
            return null;
        } else {
            StyleEntry entry;
            return entry = ArchiveUtil.getValue(styleEntries, node);
        }
    }

    final void setStyleEntry(FieldBeginNode node, StyleEntry styleEntry) {
        if (styleEntries == null) {
            // The map is created on first write; putting the same node again replaces its earlier
            // entry.
            styleEntries = new HashMap<FieldBeginNode, StyleEntry>();
        }

        styleEntries.put(node, styleEntry);
    }

    final void clearStyleEntries() {
        styleEntries = null;
    }

    final FixedDecimal getTimeValue() {
        if (FixedDecimal.areEqual(timeValue, FixedDecimal.EMPTY)) {
            timeValue = TimeUtil.now();
        }

        return timeValue;
    }

    final ChangeTracker getSourceInfo() {
        return sourceInfo;
    }

    final void setSourceInfo(ChangeTracker value) {
        sourceInfo = value;
    }

    final CodeSet getChangeLog() {
        // Returns the live CodeSet, so codes added by the caller are shared with later load and
        // save logging.
        return changeLog;
    }

}
