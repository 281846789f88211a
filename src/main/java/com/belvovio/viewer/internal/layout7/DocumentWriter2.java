/*
 * Prepares a loaded document for writing in a chosen save format by walking its node tree once,
 * normalizing attributes, recording state on the shared PageContext and reporting features the
 * target format cannot hold. save() must run first: it creates the long-lived helpers, derives the
 * format flags from the save format, and then visits the document and, if present, its parent
 * container. Each document and section gets a fresh set of per-part helpers in initWriters, which
 * flushWriters drains when that part ends. The storyTracker follows nesting through comments,
 * footnotes, shapes and field starts, and several checks depend on its level. finishSave() is a
 * separate later call that flushes what the walk left pending.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DefaultFactory;
import com.belvovio.viewer.internal.layout7.internal.IntlData;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.NodeCollection;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.RelationSet;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.ValueConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Visitor whose overridden begin/visit/end callbacks return 0 to continue; a few return 1 or pass
 * a helper's result through after removing or taking over a node.
 */
final class DocumentWriter2 extends NodeVisitor3 {
    /**
     * Non-null only while the main document is walked; save() clears it before the parent
     * container is visited, so paragraph and document finish calls are made for the main document
     * alone.
     */
    private TempStore tempStream;
    private PageContext saveContext;
    private LayoutWriter contentWriter;
    private ShapeConverter2 textWriter;
    private SdtWriter sdtWriter;
    private CompatibilitySettingsWriter settingsWriter;
    /**
     * Bit set looked up from formatCodes by save format; hasFlag tests bits of it, and it stays
     * fixed for the whole save.
     */
    private int formatFlags;
    private Writer2 shapeWriter;
    private MarkupNormalizer drawingWriter;
    private TableWriter tableWriter;
    private FieldStackTracker objectWriter;
    private BlockWriter blockWriter;
    private FormatCompatibilityFixer frameWriter;
    /**
     * Created in initWriters only when useSignatureWriter() holds, otherwise null; flushWriters
     * passes it on under the same test.
     */
    private NodeCollection<String> relationIds;
    private NestedStateTracker storyTracker;
    /**
     * One paginator per document part, added in initWriters only under the text-format, flag 1 and
     * tracked-change conditions; endTable feeds completed tables to the matching entry and
     * finishSave flushes every entry.
     */
    private HashMap<DocumentModel, ContentPaginator> commentWriters;
    private FontSizeCalculator annotationWriter;
    private MathShapeConverter positionTracker;
    /**
     * endTable asks this tracker for a completed table and then processes it together with
     * tableStack.
     */
    private OffsetAdjuster tableTracker = new OffsetAdjuster();
    private NodeStack<FieldBegin> tableStack = new NodeStack<>();
    private EquationFieldWriter hyperlinkWriter;
    private NodeMover footnoteWriter;
    private IndexSet identifierRegistry;
    /**
     * Open structured document tags, innermost on top; visitSdt pushes, endSdt pops, and
     * pushCurrentSdt reads the top.
     */
    private NodeStack<StructuredDocumentTag> sdtStack = new NodeStack<>();
    private DocumentCache dataBindingContext;
    /**
     * Makes the attachRange step in visitCell happen at most once per writer; save() also sets it
     * after applying protection under flag 128.
     */
    private boolean compatibilityFlagSet;
    private static String unknownFormatLabel = IntlData.getInstance().decode(new byte[]{});
    private static int[] fieldIndexes = {};
    private static HashMap<Integer, Integer> formatCodes;

    static {
        // save format -> format flags
        formatCodes = new HashMap<>();
        // Several save formats share one flag set: codes 40 to 48 and 100 to 105 all map to 1257,
        // which has bits 1, 8, 32, 64, 128 and 1024 set, so hasFlag(128), hasFlag(8) and
        // hasFlag(1) hold for them, while 20 to 27 map to 2080 and pass none of those three.
        ArchiveUtil.put(formatCodes, 10, 2369);
        ArchiveUtil.put(formatCodes, 11, 2369);
        ArchiveUtil.put(formatCodes, 20, 2080);
        ArchiveUtil.put(formatCodes, 22, 2080);
        ArchiveUtil.put(formatCodes, 21, 2080);
        ArchiveUtil.put(formatCodes, 23, 2080);
        ArchiveUtil.put(formatCodes, 24, 2080);
        ArchiveUtil.put(formatCodes, 25, 2080);
        ArchiveUtil.put(formatCodes, 26, 2080);
        ArchiveUtil.put(formatCodes, 27, 2080);
        ArchiveUtil.put(formatCodes, 30, 449);
        ArchiveUtil.put(formatCodes, 31, 2272);
        ArchiveUtil.put(formatCodes, 40, 1257);
        ArchiveUtil.put(formatCodes, 41, 1257);
        ArchiveUtil.put(formatCodes, 46, 1257);
        ArchiveUtil.put(formatCodes, 42, 1257);
        ArchiveUtil.put(formatCodes, 44, 1257);
        ArchiveUtil.put(formatCodes, 45, 1257);
        ArchiveUtil.put(formatCodes, 47, 1257);
        ArchiveUtil.put(formatCodes, 48, 1257);
        ArchiveUtil.put(formatCodes, 100, 1257);
        ArchiveUtil.put(formatCodes, 101, 1257);
        ArchiveUtil.put(formatCodes, 102, 1257);
        ArchiveUtil.put(formatCodes, 103, 1257);
        ArchiveUtil.put(formatCodes, 104, 1257);
        ArchiveUtil.put(formatCodes, 105, 1257);
        ArchiveUtil.put(formatCodes, 50, 137);
        ArchiveUtil.put(formatCodes, 51, 137);
        ArchiveUtil.put(formatCodes, 52, 137);
        ArchiveUtil.put(formatCodes, 53, 137);
        ArchiveUtil.put(formatCodes, 54, 137);
        // Codes 60 and 61 map to 235, the only value in this table with bit 2 set, so
        // useSignatureWriter's flag test is true only for these two formats.
        ArchiveUtil.put(formatCodes, 60, 235);
        ArchiveUtil.put(formatCodes, 61, 235);
        ArchiveUtil.put(formatCodes, 70, 201);
        ArchiveUtil.put(formatCodes, 71, 201);
        ArchiveUtil.put(formatCodes, 72, 201);
        ArchiveUtil.put(formatCodes, 73, 201);
        ArchiveUtil.put(formatCodes, 80, 169);
    }

    /**
     * Builds every helper in a fixed order before the walk because later constructors take earlier
     * ones: ShapeConverter2 receives contentWriter, and both need formatFlags. Unknown save
     * formats throw from mapFormatCode before any visiting starts. The guard and handle are
     * disposed in finally blocks, so they are released even when a visit or validation throws.
     */
    final void save(PageContext context) throws Exception {
        Document2 document = context.sourceDocument;
        ScopedHandle handle = new ScopedHandle(document);
        try {
            ScopeGuard guard = new ScopeGuard(document);
            try {
                this.saveContext = context;
                this.settingsWriter = new CompatibilitySettingsWriter(this.saveContext.settingsSource, this.getWarningSink(), document.getListState());
                // Throws IllegalArgumentException for a save format absent from formatCodes, which
                // stops the save before any node is changed.
                this.formatFlags = mapFormatCode(this.saveContext.settingsSource.getSaveFormat());
                this.contentWriter = NodeHelper.createContentWriter(context, this.formatFlags, this);
                this.textWriter = new ShapeConverter2(context, this.formatFlags, this.contentWriter, NodeHelper.createFactory(), this);
                this.frameWriter = new FormatCompatibilityFixer(document.getFormatSettings(), this.saveContext, this.getWarningSink());
                this.sdtWriter = new SdtWriter(this.saveContext);
                this.annotationWriter = new FontSizeCalculator();
                this.positionTracker = NodeHelper.createPositionTracker(this.saveContext.sourceDocument, this.saveContext.settingsSource);
                this.commentWriters = new HashMap<>();
                this.hyperlinkWriter = new EquationFieldWriter(this, context);
                this.footnoteWriter = new NodeMover(this, context);
                this.identifierRegistry = document.getOptions().identifiers;
                this.dataBindingContext = new DocumentCache();
                this.tempStream = new TempStore(document, this.saveContext.settingsSource, 1024);
                QualifiedName compatibilityMode;
                // When the compatibilityMode setting carries the namespace value "15" and the
                // layout score is 0, a list state is created if missing and filled with at least
                // one entry before the walk.
                if ((compatibilityMode = document.getRenderOptions().getSettings().getSetting("compatibilityMode")) != null && "15".equals(compatibilityMode.getNamespaceUri()) && context.computeLayoutScore() == 0) {
                    if (document.getListState() == null) {
                        document.setListState(new ListState());
                    }

                    document.getListState().ensureAtLeastOne();
                }

                // Walks the main document; beginAt and endAt bracket this pass and each section
                // gets its own init and flush.
                document.accept(this);
                this.tempStream = null;
                if (document.getParent() != null) {
                    // The parent container is walked with the same visitor after tempStream is
                    // cleared, so its sections also get fresh helpers but no temp-store finish
                    // calls.
                    document.getParent().accept(this);
                }

                this.syncGlossary(document);
                // Bit 128 is set for most formats, e.g. format 30 maps to 449 = 256 + 128 + 64 +
                // 1, while 20 maps to 2080 and skips this block.
                if (this.hasFlag(128)) {
                    DocumentProtection.apply(document);
                    this.compatibilityFlagSet = true;
                }

                this.textWriter.runLayout();
                // shapeWriter here is the instance made by the last initWriters call, that is, the
                // one for the last part walked.
                context.shapeKeys = this.shapeWriter.collectKeys();
                // Runs after the walk and layout so every allocated command still at status 0 is
                // rewritten before validation.
                this.fixInvalidCommands(document);
                this.validateMacroFormat();
                document.getOptions().copyFlagsFrom(document.getStyleSheet());
                if (this.saveContext.settingsSource.isOverwrite()) {
                    OverwriteHandler.beforeSave(document);
                }
            } finally {
                guard.dispose();
            }
        } finally {
            handle.dispose();
        }
    }

    /**
     * Only formats 20, 22 and 24 are rejected for a document with macros; 21, 23 and every other
     * code pass, and a document without macros always passes.
     */
    private void validateMacroFormat() {
        if (!this.saveContext.sourceDocument.hasMacros()) {
            return;
        }
        switch (this.saveContext.settingsSource.getSaveFormat()) {
            case 20:
            case 22:
            case 24:
                throw new IllegalStateException("This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using the Document.RemoveMacros method.");
            default:
        }
    }

    /**
     * Must follow save(), since it uses commentWriters, positionTracker, hyperlinkWriter,
     * footnoteWriter and blockWriter as set up there. Paginators are flushed before the inserted
     * hyperlink and footnote nodes are removed, and blockWriter, the one from the last part, is
     * flushed last. The handle is disposed even if a flush throws.
     */
    final void finishSave() throws Exception {
        ScopedHandle handle = new ScopedHandle(this.saveContext.sourceDocument);
        try {
            if (this.saveContext.settingsSource.isOverwrite()) {
                OverwriteHandler.afterSave(this.saveContext.sourceDocument);
            }

            for (Map.Entry<DocumentModel, ContentPaginator> entry : this.commentWriters.entrySet()) {
                entry.getValue().flushPendingNodes();
            }

            this.positionTracker.flushMappings();
            this.hyperlinkWriter.removeInserted();
            this.footnoteWriter.removeAll();
            this.blockWriter.flush();
        } finally {
            handle.dispose();
        }
    }

    @Override
    public final int beginAt(Document2 document) throws Exception {
        // Identifiers are cleared for non-markup output so the registry fills only with values
        // that visitCell, visitRun and the shape visits add during this walk.
        if (!this.saveContext.settingsSource.isMarkup()) {
            this.saveContext.sourceDocument.getOptions().identifiers.reset();
        }

        if (document.getOptions().rememberSaveOptions) {
            document.attach(this.saveContext.settingsSource);
        }

        // Must come before initWriters so that reportUnsupportedSettings sees the options already
        // reset for the compatibility level.
        resetNewerSettings(document);
        this.initWriters(document);
        this.settingsWriter.writeSettings(document.getRenderOptions());
        this.sdtWriter.bind(document);
        // A signed document is still written, but the signatures are not exported and a warning
        // says so.
        if (document.getDigitalSignatures().getCount() > 0) {
            this.addWarning(1, 17, "Document is digitally signed, export of digital signatures is not supported by Aspose.Words.");
        }

        CodeMapper.process(document);
        // Needs saveContext.sourceDocument to be set, which save() does before the walk.
        this.applySecurityFlags();
        document.getBuiltInProperties().refresh();
        document.layout();
        document.getPageList().finish();
        // Placeholder names are cleared only for a bound layout cache; an unbound one is left
        // untouched.
        if (!document.getLayoutCache().isUnbound()) {
            document.getLayoutCache().clearNames();
        }

        this.annotationWriter.processDocument(document);
        return 0;
    }

    @Override
    public final int endAt(Document2 document) throws Exception {
        this.flushWriters(document);
        if (document.getRenderOptions().isCompatMode() && this.saveContext.hasWarnings()) {
            // Example: compatibility mode, at least one warning, layout score 0 and compatibility
            // level 14 gives the compliance warning; level 13 or a non-zero score gives none.
            if (this.saveContext.computeLayoutScore() == 0 && document.getRenderOptions().getCompatibilityLevel() >= 14) {
                this.addWarning(268435456, 17, "The OoxmlSaveOptions.Compliance property should be set to OoxmlCompliance.Iso29500_2008_Transitional or higher to remove the Compatibility Mode ribbon.");
            }
        }

        if (this.tempStream != null) {
            this.tempStream.finishDocument();
        }

        return 0;
    }

    @Override
    public final int visitSection(BlockContainer section) throws Exception {
        // Clears names before the section's helpers are built, mirroring what beginAt does for the
        // document.
        section.getLayoutCache().clearNames();
        this.initWriters(section);
        return 0;
    }

    @Override
    public final int endSection(BlockContainer section) throws Exception {
        this.flushWriters(section);
        return 0;
    }

    /**
     * Replaces every per-part helper, so any state held by the previous part's helpers must
     * already have been flushed in flushWriters. textWriter is long-lived and is only re-pointed
     * at the new model and shapeWriter here. ContextSetup and the unsupported-settings report run
     * last, after the helpers exist.
     */
    private void initWriters(DocumentModel model) throws Exception {
        this.shapeWriter = new Writer2(this.getWarningSink(), this.saveContext);
        this.drawingWriter = new MarkupNormalizer(model, this.saveContext, this.getWarningSink());
        this.tableWriter = new TableWriter(this.getWarningSink(), this.saveContext.settingsSource.getSaveFormat());
        this.objectWriter = new FieldStackTracker(model);
        this.blockWriter = new BlockWriter(this.formatFlags, this.saveContext);
        this.textWriter.prepare(model, this.shapeWriter);
        // Null when useSignatureWriter() is false; flushWriters uses the same test before passing
        // it on, except that ClassNameCollector may also receive it when the model has attached
        // parts.
        this.relationIds = this.useSignatureWriter() ? new RelationSet() : null;
        this.storyTracker = new NestedStateTracker();
        // Only text-like load formats (10, 11, 20 to 24, 30, 31), a format with flag 1 and a part
        // with tracked changes get a paginator; e.g. loading format 30 and saving as 40 (flags
        // 1257) qualifies if any CellAttributeApplier page item has changes.
        if (isTextFormat(this.saveContext.sourceDocument.getLoadFormatCode()) && this.hasFlag(1) && hasTrackedChanges(model)) {
            this.commentWriters.put(model, new ContentPaginator());
        }

        if (model.getCommentList().getCount() > 0 && this.saveContext.isSinglePage()) {
            this.reportUnsupportedFeature(1, "Contact information for authors of comments and revisions is not supported in the {0} file format.");
        }

        ContextSetup.attach(model, this.saveContext, this.getWarningSink());
        this.reportUnsupportedSettings(model);
    }

    /**
     * Leaves settings alone outside compatibility mode. Level 13 clears all five options, level 14
     * clears only splitView and sheetName, and level 15 or above clears nothing.
     */
    private static void resetNewerSettings(Document2 document) {
        if (!document.getRenderOptions().isCompatMode()) {
            return;
        }
        int compatibilityLevel = document.getRenderOptions().getCompatibilityLevel();
        DocumentOptions options = document.getOptions();
        if (compatibilityLevel < 14) {
            options.showZeros = false;
            options.selectedIndex = 0;
            options.tabColor = null;
        }

        if (compatibilityLevel < 15) {
            options.splitView = false;
            options.sheetName = null;
        }

    }

    /**
     * Warns only; no option is changed here. Single-page output is checked for five view options,
     * formats 31 and 30 for gridlines and image compression with different message wording, and
     * legacy formats for hidden gridlines and frozen panes.
     */
    private void reportUnsupportedSettings(DocumentModel model) {
        DocumentOptions options = model.getOptions();
        int saveFormat = this.saveContext.settingsSource.getSaveFormat();
        if (this.saveContext.isSinglePage()) {
            if (options.showZeros) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }

            if (options.selectedIndex > 0) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }

            if (options.splitView) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }

            if (StringUtils.isNotEmpty(options.sheetName)) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }

            if (StringUtils.isNotEmpty(options.tabColor)) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }
        }

        if (saveFormat == 31) {
            if (options.showGridlines) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }

            if (options.compressImages) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }
        } else if (saveFormat == 30) {
            if (options.showGridlines) {
                this.reportSettingNotAllowed(IntlData.getInstance().decode(new byte[]{}));
            }

            if (options.compressImages) {
                this.reportSettingNotAllowed(IntlData.getInstance().decode(new byte[]{}));
            }
        }

        if (this.saveContext.isLegacyFormat()) {
            if (options.hideGridlines) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }

            if (options.frozenPanes) {
                this.reportSettingNotSupported(IntlData.getInstance().decode(new byte[]{}));
            }
        }

    }

    /**
     * Drains this part's helpers in a fixed order: relation ids and style sheet first, then table,
     * drawing, shape, frame and text helpers. Separators are added last so they use any footnote
     * or endnote seen during the walk.
     */
    private void flushWriters(DocumentModel model) throws Exception {
        if (this.useSignatureWriter() || model.getAttachedParts() != null) {
            new ClassNameCollector().attach(model, this.relationIds);
        }

        if (this.useSignatureWriter()) {
            model.getStyleSheet().attach(this.relationIds);
        }

        FontTableState fontTable = model.getOptions().fontTable;
        // When no font file is present its state is reset rather than left from earlier use.
        if (!fontTable.hasFontFile()) {
            fontTable.getFontFile().getState().reset();
        }

        this.tableWriter.flush();
        this.drawingWriter.normalize();
        this.shapeWriter.flush();
        this.frameWriter.normalizeAll();
        this.textWriter.finish(model);
        // Types 0 and 1 are added for footnotes and 3 and 4 for endnotes; each is added only if
        // the model does not already have one.
        if (this.saveContext.hasFootnotes) {
            ensureSeparator(model, 0);
            ensureSeparator(model, 1);
        }

        if (this.saveContext.hasEndnotes) {
            ensureSeparator(model, 3);
            ensureSeparator(model, 4);
        }
    }

    private static boolean isTextFormat(int format) {
        switch (format) {
            case 10:
            case 11:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 30:
            case 31:
                return true;
            default:
                return false;
        }
    }

    /**
     * Stops at the first CellAttributeApplier page item with changes; an empty page list gives
     * false.
     */
    private static boolean hasTrackedChanges(DocumentModel model) {
        for (PageItem item : model.getPageList()) {
            if (item instanceof CellAttributeApplier && item.hasChanges()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a bit mask from scratch: read-only recommended gives 2, enforced adds 4, and
     * protection types 1 or 3 add 8. Example: recommended, enforced and type 1 give 2 | 4 | 8 =
     * 14, while neither flag and type 2 give 0. Any protection type other than -1 to 3 throws
     * before the properties are updated.
     */
    private void applySecurityFlags() {
        int security = 0;
        if (this.saveContext.sourceDocument.getOptions().styleSheet.isReadOnlyRecommended()) {
            security = 2;
        }

        if (this.saveContext.sourceDocument.getOptions().styleSheet.isReadOnlyEnforced()) {
            security |= 4;
        }

        switch (this.saveContext.sourceDocument.getProtectionType()) {
            case -1:
            case 0:
            case 2:
                break;
            case 1:
            case 3:
                security |= 8;
                break;
            default:
                throw new IllegalStateException(IntlData.getInstance().decode(new byte[]{}));
        }

        this.saveContext.sourceDocument.getBuiltInProperties().setSecurity(security);
    }

    @Override
    public final int visitColumnNode(ColumnNode2 columns) throws Exception {
        columns.resetState();
        this.settingsWriter.fixPageBorders(columns);
        this.annotationWriter.readDefaultFontSize(columns);
        if (columns.getColumns().getEndnoteNumbering() > 0 && this.saveContext.isSinglePage()) {
            this.reportUnsupportedFeature(65536, "Setting footnote columns is not supported by the {0} file format.");
        }

        stripIgnoredFields(columns);
        // Every listed border key is clamped; keys with no BorderInfo come back null and are
        // skipped inside clampLineWidth.
        for (int key : SectionSettings2.BORDER_KEYS) {
            clampLineWidth((BorderInfo) columns.getColumns().get(key));
        }

        return 0;
    }

    /**
     * Removes a key when its value equals the section default, so only values that differ from the
     * defaults stay stored.
     */
    private static void stripIgnoredFields(ColumnNode2 attributes) {
        for (int key : fieldIndexes) {
            if (ArchiveUtil.valuesEqual(attributes.getColumns().getValue(key), SectionSettings2.getDefaultValue(key))) {
                attributes.getColumns().remove(key);
            }
        }
    }

    @Override
    public final int visitCell(Paragraph2 cell) throws Exception {
        if (!this.compatibilityFlagSet && this.hasFlag(8) && cell.hasListNumbering()) {
            Paragraph3 levelOverride;
            if ((levelOverride = cell.getListLevelOverride(false)).isContextualSpacing() && levelOverride.getSpacingBefore() != 0) {
                this.saveContext.sourceDocument.attachRange();
                this.compatibilityFlagSet = true;
            }
        }

        // ORs in the paragraph's attribute 830, so once any paragraph sets the flag it stays true
        // for the rest of the save.
        this.saveContext.setHasFlaggedParagraphs(this.saveContext.hasFlaggedParagraphs() | cell.getParagraphProperties().getBooleanAttribute(830));
        this.dedupeListIds(cell);
        removeMarkerAt(cell.getAttributes(), 1460);
        if (cell.hasListNumbering2() || cell.hasListLevel()) {
            this.frameWriter.processElement(cell);
        }

        this.annotationWriter.adjustFontSizes(cell);
        // Collapsed state is cleared for paragraphs that have an ancestor of type 18.
        boolean insideAncestor = cell.getAncestorByType(18) != null;
        if (insideAncestor) {
            cell.getAttributes().clearCollapsed();
        }

        if (!this.saveContext.needsRelayout && cell.getAttributes().getBooleanAttribute(1585)) {
            this.saveContext.needsRelayout = true;
        }

        resetSectionFlags(cell);
        for (int key : TabStopCollection.BORDER_KEYS) {
            clampLineWidth((BorderInfo) cell.getAttributes().get(key));
        }

        // Paragraph merging is done only when no comment, footnote, shape or field story is open,
        // i.e. the tracker reports nothing active.
        if (!this.storyTracker.isAnyActive()) {
            unwrapNode(cell);
        }

        normalizeColumns(cell);
        if (cell.getAttributes().isCollapsedByDefault() && this.saveContext.isSinglePage()) {
            this.reportUnsupportedFeature(65536, "'Collapsed as default' property is not supported by the {0} file format.");
        }

        // Adds three identifier values of the paragraph to the shared registry that beginAt
        // cleared for non-markup output.
        this.identifierRegistry.add(cell.getAttributes().get(1580));
        this.identifierRegistry.add(cell.getParagraphProperties().get(40));
        this.identifierRegistry.add(cell.getParagraphProperties().get(30));
        if (this.tempStream != null) {
            this.tempStream.finishParagraph();
        }

        return 0;
    }

    /**
     * Keeps list ids unique within the current story level: the first paragraph using id 7 at that
     * level records it, and a later paragraph with 7 there is reset to 0. Id 0 is never recorded.
     */
    private void dedupeListIds(Paragraph2 cell) {
        if (cell.getListLevel() == 0) {
            return;
        }
        NodeArrayList ids;
        if ((ids = (NodeArrayList) this.saveContext.storyIds[this.storyTracker.currentLevel()]).contains(cell.getListLevel())) {
            cell.setListLevel(0);
            return;
        }
        ids.add(cell.getListLevel());
    }

    /**
     * Same rule as dedupeListIds but across the whole save through saveContext.levels, not per
     * story level; level 0 is left alone.
     */
    private void dedupeIdentifiers(Comment2 comment) {
        if (comment.getLevel() == 0) {
            return;
        }
        if (this.saveContext.levels.contains(comment.getLevel())) {
            comment.setLevel(0);
            return;
        }
        this.saveContext.levels.add(comment.getLevel());
    }

    /**
     * Only positive start and end indents are cleared; zero or negative values stay as they are.
     */
    private static void resetSectionFlags(Paragraph2 cell) {
        TabStopCollection attributes;
        if ((attributes = cell.getAttributes()).getStartIndent() > 0) {
            attributes.clearStartIndent(0);
        }

        if (attributes.getEndIndent() > 0) {
            attributes.clearEndIndent(0);
        }

    }

    /**
     * The line style keeps only its low five bits, so it stays in 0 to 31 (e.g. 37 becomes 5), and
     * the width is capped at 31.0; a null border is skipped.
     */
    private static void clampLineWidth(BorderInfo border) {
        if (border != null) {
            border.setLineStyle((int) border.getLineStyle() & 0x1f);
            if (border.getLineWidth() > 31.0) {
                border.setLineWidth(31.0);
            }
        }
    }

    /**
     * Each tab stop's raw value is narrowed to the short range, e.g. 70000 becomes 4464; a
     * paragraph without run properties or without tabs is left unchanged.
     */
    private static void normalizeColumns(Paragraph2 cell) {
        if (cell.getRunProperties() == null) {
            return;
        }
        NodeNumbering tabs;
        if ((tabs = cell.getAttributes().getTabs()) != null) {
            for (int i = 0; i < tabs.getCount(); i++) {
                tabs.getTabStop(i).setRawValue((short) tabs.getTabStop(i).getRawValue());
            }
        }
    }

    @Override
    public final int beginFieldBegin(StartNode text) {
        // Paired with endFieldBegin so the tracker's level returns to its prior value when the
        // node closes.
        this.storyTracker.beginState(text.getTypeCode());
        return 0;
    }

    @Override
    public final int endFieldBegin(StartNode text) {
        this.storyTracker.endState(text.getTypeCode());
        return 0;
    }

    @Override
    public final int visitShapeNode(ShapeNode4 node) {
        this.storyTracker.beginState(node.getTypeCode());
        return 0;
    }

    @Override
    public final int endShapeNode(ShapeNode4 node) {
        this.storyTracker.endState(node.getTypeCode());
        return 0;
    }

    /**
     * A comment outside the main story is removed with a warning and 1 is returned. For a kept one
     * the story level is pushed before the list-state updates, and the matching endComment pops
     * it.
     */
    @Override
    public final int visitComment(Comment2 comment) {
        if (this.removeIfNotInMainStory(comment)) {
            return 1;
        }
        this.drawingWriter.registerComment(comment);
        this.storyTracker.beginState(comment.getTypeCode());
        // At compatibility level 17 or above a default source status is replaced with the fixed
        // form of the comment's status.
        if (DefaultFactory.matches(comment.getSourceStatus(), DefaultFactory.DEFAULT_VALUE) && this.saveContext.sourceDocument.getRenderOptions().getCompatibilityLevel() >= 17) {
            comment.setSourceStatus(comment.getStatus().toFixed());
        }

        if (comment.isResolved() || comment.getIndex() != -1) {
            ListState.enableNumbering(this.saveContext.sourceDocument);
        }

        if (comment.getLevel() != 0) {
            ListState.saveLsTable(this.saveContext.sourceDocument, 16);
        }

        if (!DefaultFactory.matches(comment.getSourceStatus(), DefaultFactory.DEFAULT_VALUE) || comment.isDone()) {
            ListState.saveLsTable(this.saveContext.sourceDocument, 17);
        }

        this.dedupeIdentifiers(comment);
        return 0;
    }

    @Override
    public final int endComment(Comment2 comment) {
        this.storyTracker.endState(comment.getTypeCode());
        return 0;
    }

    @Override
    public final int visitBookmarkStart(BookmarkStart bookmark) {
        if (this.removeIfNotInMainStory(bookmark)) {
            return 1;
        }
        return this.drawingWriter.registerEditableRangeStart(bookmark);
    }

    @Override
    public final int visitParagraphNode(ParagraphNode node) {
        if (this.removeIfNotInMainStory(node)) {
            return 1;
        }
        return this.drawingWriter.registerCommentRangeStart(node);
    }

    @Override
    public final int visitFootnote(Footnote footnote) {
        if (this.storyTracker.currentLevel() != 1) {
            throw new IllegalStateException(IntlData.getInstance().decode(new byte[]{}));
        }
        if (footnote.getFootnoteType() == 0) {
            this.saveContext.hasFootnotes = true;
        } else {
            this.saveContext.hasEndnotes = true;
        }

        footnote.layout();
        this.storyTracker.beginState(footnote.getTypeCode());
        return 0;
    }

    @Override
    public final int endFootnote(Footnote footnote) {
        this.storyTracker.endState(footnote.getTypeCode());
        return 0;
    }

    @Override
    public final int visitCellNode(CellNode node) {
        // Removes the 3170 marker attribute before the block helper writes the node.
        removeMarkerAt(node.getCellAttributes(), 3170);
        return this.blockWriter.writeWorksheet(node);
    }

    @Override
    public final int visitParagraphFragment(Paragraph4 fragment) {
        fragment.validateListReference();
        return this.blockWriter.writeParagraph(fragment);
    }

    @Override
    public final int endParagraph(Paragraph4 fragment) {
        return this.blockWriter.writeParagraphEnd(fragment);
    }

    @Override
    public final int visitTable(FieldBegin table) throws Exception {
        this.normalizeTableBorders(table);
        table.normalize();
        return this.blockWriter.writeTable(table);
    }

    /**
     * Returns early when the first row has neither title nor description, or when the output is
     * neither single-page nor format 60 or 61. For paged output without embedded content a list
     * state is ensured instead of a warning; otherwise each non-empty title or description gives
     * its own warning.
     */
    private void normalizeTableBorders(FieldBegin table) {
        if (table.getRowStart() == null) {
            return;
        }
        CellStyle rowProps;
        if (!StringUtils.isNotEmpty((rowProps = table.getRowStart().getTableProps()).getTitle()) && !StringUtils.isNotEmpty(rowProps.getDescription())
                || !this.saveContext.isSinglePage() && this.saveContext.settingsSource.getSaveFormat() != 60 && this.saveContext.settingsSource.getSaveFormat() != 61) {
            return;
        }
        if (this.saveContext.isPagedFormat() && !this.hasEmbeddedContent()) {
            Document2 document;
            if ((document = this.saveContext.sourceDocument).getListState() == null) {
                document.setListState(new ListState());
            }

            document.getListState().ensureAtLeastOne();
            return;
        }
        if (StringUtils.isNotEmpty(rowProps.getTitle())) {
            this.reportUnsupportedFeature(1, "Table title is not supported by the {0} file format.");
        }

        if (StringUtils.isNotEmpty(rowProps.getDescription())) {
            this.reportUnsupportedFeature(1, "Table description is not supported by the {0} file format.");
        }
    }

    @Override
    public final int endTable(FieldBegin table) throws Exception {
        FieldBegin completed;
        if ((completed = this.tableTracker.complete(table)) != null) {
            NodeStackHelper.process(completed, this.tableStack, false);
            ContentPaginator paginator;
            if ((paginator = ArchiveUtil.lookup(this.commentWriters, completed.getDocument())) != null) {
                paginator.addTable(completed);
            }

            if (this.saveContext.isLegacyFormat() && this.saveContext.settingsSource.getSaveFormat() != 30) {
                ensureTableTerminator(completed);
            }

            this.blockWriter.endTable(completed);
        }

        return 0;
    }

    @Override
    public final int beginShape(ShapeNode5 shape) throws Exception {
        if (shape.getFillKind() == 0) {
            this.pushCurrentSdt();
            if (this.saveContext.isPagedFormat() && shape.getPropertiesMap().getWarnings() != null) {
                ListState.enableBulleted(this.saveContext.sourceDocument);
            }
        }

        int result;
        if ((result = this.textWriter.convertShape(shape, this.storyTracker)) == 0) {
            this.storyTracker.beginState(shape.getShapeTypeCode());
        }

        // Records the shape's string value in the identifier registry whatever the conversion
        // result was.
        this.identifierRegistry.add(shape.getPropertiesMap().getStringValue());
        return result;
    }

    @Override
    public final int endShape(ShapeNode5 shape) {
        int result = this.textWriter.handleEmptyShape(shape);
        this.storyTracker.endState(shape.getShapeTypeCode());
        return result;
    }

    @Override
    public final int visitGroupShape(GroupShape2 shape) throws Exception {
        this.identifierRegistry.add(shape.getPropertiesMap().getStringValue());
        return this.textWriter.convertOther(shape, this.storyTracker);
    }

    @Override
    public final int endGroupShape(GroupShape2 shape) {
        return this.textWriter.handleOtherNode(shape);
    }

    @Override
    public final int visitTextElement(Paragraph textElement) throws Exception {
        int result;
        if ((result = this.positionTracker.tryConvert(textElement, this)) != 1) {
            return this.objectWriter.enterNode(textElement);
        }

        return result;
    }

    @Override
    public final int endTextElement(Paragraph textElement) throws Exception {
        this.positionTracker.convertOrSkip(textElement, this);
        return this.objectWriter.exitNode(textElement);
    }

    /**
     * Runs with attribute 885 go to the hyperlink helper; otherwise a run with empty text is
     * removed. Merging and identifier registration follow in both cases.
     */
    @Override
    public final int visitRun(Run run) throws Exception {
        this.normalizeRun(run);
        if (run.getProperties().getBooleanAttribute(885)) {
            this.hyperlinkWriter.convertByFormat(run);
        } else if ("".equals(run.getText())) {
            run.remove();
        }

        RunMerger.merge(run);
        this.identifierRegistry.add(run.getProperties().getStringValue());
        this.identifierRegistry.add(run.getProperties().getTextValue());
        return 0;
    }

    @Override
    public final int endFieldBeginNode(FieldBeginNode node) throws Exception {
        // Field type 88 records the innermost open tag before the field begin is written.
        if (node.getFieldType() == 88) {
            this.pushCurrentSdt();
        }

        this.tableWriter.writeFieldBegin(node);
        return 0;
    }

    @Override
    public final int visitToggleNode(ToggleNode node) throws Exception {
        this.tableWriter.writeToggle(node);
        // Field type 49 also passes the node's content to the footnote helper.
        if (node.getFieldType() == 49) {
            this.footnoteWriter.processElement(node.getContent());
        }

        return 0;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparatorNode separator) {
        OleEmbeddedObject bookmark;
        // A separator with a bookmark records its storage in pendingMarks, keyed by
        // StorageKeys.keyOf.
        if ((bookmark = separator.getBookmark()) != null) {
            this.saveContext.pendingMarks.put(StorageKeys.keyOf(bookmark), bookmark.getStorage());
        }

        this.tableWriter.writeFieldSeparator(separator);
        return 0;
    }

    @Override
    public final int visitFormField(FormField field) {
        this.pushCurrentSdt();
        this.tableWriter.writeFormField(field);
        return 0;
    }

    /**
     * Returns false for this visitor.
     */
    @Override
    final boolean shouldVisit() {
        return false;
    }

    @Override
    public final int visitNamedNode(NamedNode node) {
        if (isEmptyTable(node)) {
            return 0;
        }
        this.pushCurrentSdt();
        return this.shapeWriter.write(node, this.storyTracker.currentLevel());
    }

    @Override
    public final int visitSmartArtNode(SmartArtNode node) {
        if (isEmptyTable(node)) {
            return 0;
        }
        return this.shapeWriter.write(node, this.storyTracker.currentLevel());
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) {
        return this.drawingWriter.registerSlot(fieldStart);
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) {
        return this.drawingWriter.registerSlot(fieldEnd);
    }

    @Override
    public final int visitElement(ElementNode2 element) {
        if (!StringUtils.isNotEmpty(element.getUri())) {
            element.setUri(IntlData.getInstance().decode(new byte[]{}));
        }

        this.registerHyperlink(element);
        this.registerUri(element.getUri(), false, true);
        this.registerUris(element.getAttributes(), false, true);
        return 0;
    }

    @Override
    public final int visitSdt(StructuredDocumentTag sdt) throws Exception {
        this.sdtWriter.collectBindings(sdt, this.dataBindingContext);
        this.pushCurrentSdt();
        this.sdtStack.push(sdt);
        if (this.saveContext.isPagedFormat() && sdt.getAppearance()) {
            if (!this.hasEmbeddedContent()) {
                ListState.enableNumbering(this.saveContext.sourceDocument);
            }

            RenderOptions options = this.saveContext.sourceDocument.getRenderOptions();
            // Type 11 tags that are unlocked, outside compatibility mode and below level 15 set
            // the compatibility level to 5.
            if (sdt.getSdtTypeCode() == 11 && !sdt.getProperties().isLocked() && !options.isCompatMode() && options.getCompatibilityLevel() < 15) {
                options.setCompatLevel(5);
            }

            if (!sdt.getProperties().isLocked() && StringUtils.isNotEmpty(sdt.getProperties().getTitle())) {
                ListState.saveLsTable(this.saveContext.sourceDocument, 17);
            }
        }

        if (this.saveContext.isSinglePage()) {
            if (sdt.getSdtTypeCode() == 16) {
                this.reportUnsupportedFeature(1, "Entity Picker element of Structured Document Tag is not supported by the {0} file format.");
            }

            if (sdt.getTabIndex() != 0) {
                this.reportUnsupportedFeature(1, "Web Extensions are not supported by the {0} file format.");
            }

            if (sdt.getAppearanceElement() != 0) {
                this.reportUnsupportedFeature(65536, "Appearance element of Structured Document Tag is not supported by the {0} file format.");
            }
        }

        if (sdt.getPlaceholderText() == null) {
            sdt.attachBuildingBlock(false);
            if (this.saveContext.settingsSource.bindData && sdt.getProperties().canBind(this.dataBindingContext)) {
                if (sdt.getProperties().bindTo(this.dataBindingContext)) {
                    // After a successful bind, a type 11 tag with a binding gets its value from
                    // the bound data when the layout score is non-zero.
                    if (sdt.getProperties() != null && sdt.getProperties().getBinding() != null && this.saveContext.computeLayoutScore() != 0 && sdt.getSdtTypeCode() == 11) {
                        sdt.getProperties().setValue(ValueConverter.convert(sdt.getProperties().getBinding().getData()));
                    }
                } else {
                    this.addWarning(1, 17, "Data binding failed for StructuredDocumentTag.");
                }
            }

            if (!sdt.getProperties().isLocked() && StringUtils.isNotEmpty(sdt.getProperties().getTitle())) {
                ListState.saveLsTable(this.saveContext.sourceDocument, 17);
            }

            if (this.saveContext.settingsSource.linkDataBindings) {
                NodeHelper.bindPlaceholder(sdt);
            }

            if (this.saveContext.isPagedFormat()) {
                finalizeSdtBlock(sdt);
            }
        }

        return 0;
    }

    /**
     * Applies only when the tag's parent block is a table. If every cell in the last row has run
     * kind 2, or the row has no cells, the tag gets a new empty content paragraph.
     */
    private static void finalizeSdtBlock(StructuredDocumentTag sdt) {
        FieldBegin table;
        if ((table = ArchiveUtil.safeCast(sdt.getParentBlock(), FieldBegin.class)) == null) {
            return;
        }
        Iterator cells = table.getLastRow().getCells().iterator();
        while (cells.hasNext()) {
            if (((CellNode) cells.next()).getRunProps().getKind() != 2) {
                return;
            }
        }

        sdt.setContentParagraph(new Paragraph2(sdt.getDocument()));
    }

    @Override
    public final int endSdt(StructuredDocumentTag sdt) {
        this.sdtStack.pop();
        return 0;
    }

    @Override
    public final int visitSdtStart(SdtStartMarker marker) throws Exception {
        // Calls visitSdt and endSdt together so the push and pop on sdtStack stay balanced for a
        // start marker.
        this.visitSdt(marker.getSdt());
        this.endSdt(marker.getSdt());
        return 0;
    }

    @Override
    public final int visitSdtEnd(SdtEndMarker marker) {
        return 0;
    }

    private void registerHyperlink(ElementNode2 hyperlink) {
        // Example: URI "u" and name "n" give the key "un".
        String key = hyperlink.getUri() + hyperlink.getName();
        this.saveContext.fonts.put(key, hyperlink);
    }

    /**
     * Ignores empty URIs. A new URI gets the next index, one more than the current count, so the
     * first gets 1 and a repeated URI keeps its first index. forceUpdate also maps the URI to
     * itself in keys.
     */
    private void registerUri(String uri, boolean forceUpdate, boolean useValueAsKey) {
        if (!StringUtils.isNotEmpty(uri)) {
            return;
        }
        if (!this.saveContext.names.containsKey(uri)) {
            int index = this.saveContext.names.getCount() + 1;
            this.saveContext.names.add(uri, index);
            this.saveContext.flagsByIndex.putEntry(index, useValueAsKey);
        }

        if (forceUpdate) {
            this.saveContext.keys.put(uri, uri);
        }
    }

    private void registerUris(NamedItemList2 values, boolean forceUpdate, boolean useValueAsKey) {
        Iterator iterator = values.iterator();

        while (iterator.hasNext()) {
            XmlAttribute2 attribute = (XmlAttribute2) iterator.next();
            this.registerUri(attribute.getUri(), false, true);
        }

    }

    /**
     * Level 1 counts as the main story. Any other level removes the node and warns with its type
     * name, and the true result lets callers return 1.
     */
    private boolean removeIfNotInMainStory(Node2 node) {
        if (this.storyTracker.currentLevel() != 1) {
            node.remove();
            this.addWarning(1, 17, StringUtil.format("{0} is not in the main text story and shall be removed.", Node2.getNodeTypeName(node.getNodeType())));
            return true;
        }
        return false;
    }

    /**
     * Each command with status 0 becomes status 101 with the fixed six-byte data, and a warning is
     * added per command; a null command list is skipped.
     */
    private void fixInvalidCommands(Document2 document) {
        if (document.getCommands() == null) {
            return;
        }
        for (AllocatedCommand command : document.getCommands()) {
            if (command.status == 0) {
                this.addWarning(1, 0, "Invalid allocated command changed to ApplyStyle Normal.");
                command.status = 101;
                command.data = new byte[]{1, 0, 0, 0, 0, 0};
            }
        }

    }

    /**
     * Requires every bit of flag, e.g. with formatFlags 137 = 128 + 8 + 1 both hasFlag(8) and
     * hasFlag(9) are true, while hasFlag(2) is false.
     */
    private boolean hasFlag(int flag) {
        return (this.formatFlags & flag) == flag;
    }

    /**
     * Only a bound layout cache is synced: the parent's names are registered first, when the
     * parent has a bound cache, so placeholders it uses are not counted as unused, and a warning
     * is added when any are removed.
     */
    private void syncGlossary(Document2 document) {
        PlaceholderManager placeholders;
        if (!(placeholders = document.getLayoutCache()).isUnbound()) {
            BlockContainer glossary;
            if ((glossary = document.getParent()) != null && !glossary.getLayoutCache().isUnbound()) {
                placeholders.registerName(glossary.getLayoutCache().getNames());
            }

            if (placeholders.removeUnusedPlaceholders()) {
                this.addWarning(1, 17, "One or more unused StructuredDocumentTag placeholder blocks were removed from Document Glossary.");
            }
        }
    }

    /**
     * Needs attribute 1440, numbering 0 and a following sibling of type 8. Children are appended
     * after the next paragraph's content, and runs take that paragraph's drawing-node properties
     * when present or its paragraph properties otherwise. The source paragraph is then removed.
     */
    private static void unwrapNode(Paragraph2 cell) {
        TabStopCollection attributes;
        Paragraph2 next;
        if ((attributes = cell.getAttributes()).hasAttribute(1440) && attributes.getNumbering() == 0 && (next = (Paragraph2) cell.getNextSiblingOfType(8)) != null) {
            // move all children into the following paragraph
            while (cell.hasChildNodes()) {
                Node2 child;
                if ((child = cell.getFirstChild()) != null && child.getNodeType() == 21) {
                    ((Run) child).applyProperties(next.getDrawingNode() != null ? next.getDrawingNode().getProperties() : next.getParagraphProperties());
                }

                next.addLast(child);
            }

            cell.remove();
        }

    }

    /**
     * Removes the attribute only when it is present and its raw code is 65535.
     */
    private static void removeMarkerAt(Disposable paragraph, int index) {
        AttributeValue marker;
        if ((marker = (AttributeValue) paragraph.get(index)) != null && marker.getRawCode() == 65535) {
            paragraph.remove(index);
        }

    }

    /**
     * Does nothing when the document has no log sink, so warnings are dropped rather than failing
     * the save.
     */
    private void addWarning(int sourceDocument, int result, String description) {
        if (this.getWarningSink() != null) {
            this.getWarningSink().warning(new WarningInfo(sourceDocument, result, description));
        }

    }

    /**
     * The {0} in the text is filled with the save format's name; paged output replaces it with a
     * label chosen by layout score 0, 1 or 2.
     */
    private void reportUnsupportedFeature(int level, String notSupportedWarningText) {
        String formatName = SaveFormatName.toString(this.saveContext.settingsSource.getSaveFormat());
        if (this.saveContext.isPagedFormat()) {
            switch (this.saveContext.computeLayoutScore()) {
                case 0:
                    formatName = unknownFormatLabel;
                    break;
                case 1:
                    formatName = IntlData.getInstance().decode(new byte[]{});
                    break;
                case 2:
                    formatName = IntlData.getInstance().decode(new byte[]{});
                    break;
                default:
                    IntlData.getInstance().decode(new byte[]{});
                    break;
            }
        }

        // Every feature warning is sent with result code 17 and the caller's level, e.g. 1 or
        // 65536.
        this.addWarning(level, 17, StringUtil.format(notSupportedWarningText, formatName));
    }

    private void reportSettingNotSupported(String settingName) {
        this.reportUnsupportedFeature(1, "The '" + settingName + "' document setting is not supported by the {0} file format.");
    }

    private void reportSettingNotAllowed(String settingName) {
        this.reportUnsupportedFeature(1, "Aspose.Words does not support the '" + settingName + "' document setting for the {0} file format.");
    }

    /**
     * Records the innermost open structured document tag in blocks; with no open tag nothing is
     * added.
     */
    private void pushCurrentSdt() {
        if (this.sdtStack.size() > 0) {
            this.saveContext.blocks.add(this.sdtStack.peek());
        }

    }

    /**
     * Only when the first row's table level is 2 and the next non-composite node exists and is not
     * of type 8 is an empty paragraph with default attributes inserted before that node.
     */
    private static void ensureTableTerminator(FieldBegin table) {
        Paragraph4 firstRow;
        if ((firstRow = table.getRowStart()) == null) {
            return;
        }

        Node2 next;
        if (firstRow.getTableProps().getLevel() == 2 && (next = table.getNextNonComposite()) != null && next.getNodeType() != 8) {
            Paragraph2 paragraph = new Paragraph2(table.getDocument());
            table.getParentNode().insertBefore(paragraph, next, true);
            paragraph.getParagraphProperties().attach(KeyHelper.DEFAULT_ATTRIBUTES);
        }

    }

    private void normalizeRun(Run run) {
        BorderInfo border;
        // Only save format 20 disables an enabled border on runs that carry attribute 360.
        if (this.saveContext.settingsSource.getSaveFormat() == 20 && run.getProperties().hasAttribute(360) && (border = run.getProperties().getBorder()).isEnabled()) {
            border.setEnabled(false);
        }

    }

    /**
     * Both maps come from the position tracker and are filled as text elements are converted
     * during the walk.
     */
    final Map<Paragraph, ShapeNode5> getNodeToShape() {
        return this.positionTracker.getNodeToShape();
    }

    final Map<ShapeBaseNode, Paragraph> getShapeToNode() {
        return this.positionTracker.getShapeToNode();
    }

    private ShapeVisitor getWarningSink() {
        return this.saveContext.sourceDocument.getLogSink();
    }

    private boolean hasEmbeddedContent() {
        ExportOptions2 options;
        // True only when the save options are an ExportOptions2 with flag S set; any other options
        // type gives false.
        if ((options = ArchiveUtil.safeCast(this.saveContext.settingsSource, ExportOptions2.class)) != null && options.isFlagSSet()) {
            return true;
        }
        return false;
    }

    /**
     * True when flag 2 is set (formats 60 and 61), or when the context has warnings and the
     * document options are locked.
     */
    private boolean useSignatureWriter() {
        if (!this.hasFlag(2) && (!this.saveContext.hasWarnings() || !this.saveContext.sourceDocument.getOptions().locked)) {
            return false;
        }
        return true;
    }

    /**
     * Types 1 and 4 get character code 4 and types 0 and 3 get 3. The separator paragraph has 0
     * space after and line spacing 240, and an existing placeholder of that type is kept.
     */
    private static void ensureSeparator(DocumentModel model, int headerFooterType) {
        if (model.getNumbering().getByType(headerFooterType) != null) {
            return;
        }
        ListPlaceholder placeholder = new ListPlaceholder(model, headerFooterType);
        int charCode = headerFooterType != 1 && headerFooterType != 4 ? 3 : 4;
        Paragraph2 paragraph;
        (paragraph = (Paragraph2) placeholder.attachTo(new Paragraph2(model))).getAttributes().setSpaceAfter(0);
        paragraph.getAttributes().setLineSpacing(240);
        paragraph.add(new CharNode(model, (char) charCode, new AttributeMap()));
        model.getNumbering().set(headerFooterType, placeholder);
    }

    private static boolean isEmptyTable(Node2 node) {
        FieldBegin table;
        if ((table = ArchiveUtil.safeCast(node.getParentNode(), FieldBegin.class)) != null && table.getRows().getCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Example: code 40 returns 1257, while code 12 is absent and throws IllegalArgumentException.
     */
    private static int mapFormatCode(int code) {
        com.belvovio.viewer.internal.layout7.refs.Cursor value = new com.belvovio.viewer.internal.layout7.refs.Cursor(0);
        boolean missing = !ArchiveUtil.tryGetValue(formatCodes, code, value);
        int flags = value.getValue();
        if (missing) {
            throw new IllegalArgumentException(new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ")
                    .append(IntlData.getInstance().decode(new byte[]{})).toString());
        }
        return flags;
    }
}
