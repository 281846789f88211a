/*
 * Turns a tree of rendered page nodes into PDF pages by acting as a visitor. Page start and end
 * events create a page, or reuse a form's source page, and flush its collected content. Canvas,
 * path and segment events write path operators through a PathDrawingVisitor, glyph runs become
 * paragraphs written by an EvaluationTextWriter, and form-field nodes become widget annotations.
 * As a pipeline worker, run pulls pages from an input tray, visits each, then appends the
 * collected outline entries and completes the output pipe. Shared state across visits includes the
 * current page operations, a stack of canvas-matrix stacks used to place links and widgets, paired
 * stacks that open and close blend layers, font caches, and a horizontal offset carried between
 * text runs.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.common.DeferredDisposer;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.converter.BasicAllocator;
import com.belvovio.viewer.internal.pdf.converter.StampDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.DecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FileFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.Glyph;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.drawing.TextPaint;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.AttributeSet;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.pdf.FormFieldAnnotation;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphMapping;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.RenderRules;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.DeviceColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Image2Reader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagesources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyNotFoundException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Stack2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.FormOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.PageOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.PathOperatorWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.ResourceRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipelineWorker;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.threading2.ThreadInterruptedException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ExceptionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.LogHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ScriptRuntime;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.EndTextOperator;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.ShowTextOperator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Single-threaded pipeline worker and render visitor. Subclasses can change widget creation and
 * placement through the protected hooks createTextField, createChoiceWidget, createCheckBox,
 * createTextAppearance, attachWidgetToPage, onFormFieldAdded and onCheckboxAdded.
 */
class ApsToPdfConverter extends RenderVisitor implements PipelineWorker<Page2>, Disposable {
    private static final Logger LOGGER = LogHelper.createLogger(ApsToPdfConverter.class.getName());
    protected PdfPage document;
    protected Document2 pdfDocument;
    /**
     * Writes path figures and segments into the page operations that are current. convertPage
     * replaces it for each page, and it is swapped while a blend layer is open.
     */
    private PathDrawingVisitor transform;

    /**
     * Collects paragraphs into contents for the current page. visitPageEnd merges those contents
     * into the page.
     */
    protected EvaluationTextWriter contentWriter;
    protected ResourceRegistry resourceRegistry = new ResourceRegistry();
    /**
     * Created lazily by addOutlineEntry. While it is null, addOutlineItems does nothing.
     */
    private BasicAllocator outline = null;
    /**
     * Outer stack of inner stacks. The top inner stack holds the transforms of the open canvases
     * and is read by buildCanvasMatrix. pushCanvasState pushes a fresh inner stack so a blend
     * layer starts from identity, and applyBlendGroup pops it.
     */
    private Stack2<Stack2<Matrix2>> canvasStack = new Stack2<Stack2<Matrix2>>();

    private ItemCollection contents;
    protected boolean flipY = false;
    private boolean flipX;
    /**
     * Per-instance cache of parsed font programs keyed by buildFontKey. It is used only when there
     * is no form context.
     */
    private Dictionary3<String, TrueTypeFont> fontCache = new Dictionary3<String, TrueTypeFont>();

    /**
     * Per-thread cache of Font2 objects used when a form context exists. It is accessed under
     * FONT_CACHE_LOCK.
     */
    static ThreadLocal<Dictionary3<String, Font2>> threadFontCache = new ThreadLocal<Dictionary3<String, Font2>>();

    /**
     * Extra horizontal shift that bold text adds, accumulated by applyFontStyle. visitGlyphs
     * resets it when a run starts at x equal to positive zero.
     */
    private double xOffset = 0.0;

    /**
     * Font batch opened in convertPage and ended, then cleared, in visitPageEnd.
     */
    private DeferredDisposer pageContent;
    /**
     * When non-null, page content goes into the form's source page instead of a new page, and
     * widgets may be placed on its target page.
     */
    private ResourceMerger formContext;

    /**
     * Set after a page has been set up, so that a further page start before the matching end
     * returns early. visitPageEnd clears it.
     */
    private boolean skipping;
    /**
     * Nesting count of pages. visitPageEnd finishes the page only when this count drops back to
     * zero.
     */
    protected int depth;
    private boolean inCanvas;

    boolean dirty = false;
    boolean useStrippedText = false;
    private static final Object FONT_CACHE_LOCK = new Object();

    /**
     * Number of run calls that were granted a slot by acquireRunSlot.
     */
    private volatile int activeRuns = 0;
    private Object runLock = new Object();

    private InputTray<Page2> inputTray;
    private Pipe<Page2> outputPipe;

    public PageOperations currentPage;
    /**
     * Enclosing page operations saved by pushCanvasState. It is kept in step with resourcesStack
     * and canvasStack, and all three are popped together by applyBlendGroup.
     */
    private Stack2<PageOperations> pageStack = new Stack2<PageOperations>();
    private Stack2<PathDrawingVisitor> resourcesStack = new Stack2<PathDrawingVisitor>();
    private PdfColor linkColor = PdfColor.getDefault();
    private LogHelper.Stopwatch timer;
    /**
     * Form fonts keyed by font name, so that each name is added to the default form resources only
     * once.
     */
    private Dictionary3<String, Font2> fontsByName = new Dictionary3<String, Font2>();
    /**
     * Radio widgets keyed first by page number and then by group name, so buttons with the same
     * group on one page share a widget.
     */
    private final Dictionary3<Integer, Dictionary3<String, RadioButtonWidget>> radioGroups = new Dictionary3<Integer, Dictionary3<String, RadioButtonWidget>>();
    /**
     * The index order matters: 0 is left through 5 right for horizontal alignment, and 6 top, 7
     * bottom, 8 middle for vertical alignment. The switch cases in the form visitors use these
     * indices.
     */
    private static final StringSwitchMap alignments = new StringSwitchMap("left",
            "center", "justify", "justifyall", "radix", "right", "top", "bottom", "middle");

    /**
     * Lazily gives the current thread its own cache on first access.
     */
    static Dictionary3<String, Font2> getThreadFontCache() {
        if (threadFontCache.get() == null) {
            threadFontCache.set(new Dictionary3<String, Font2>());
        }
        return threadFontCache.get();
    }

    /**
     * Drops the current thread's cache entirely, so the next access starts with an empty one.
     */
    static void clearThreadFontCache() {
        threadFontCache.remove();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void markDirty(boolean dirty) {
        this.dirty = true;
    }

    public void setFlipY(boolean value) {
        this.flipY = value;
    }

    public boolean isFlipX() {
        return this.flipX;
    }

    public void setFlipX(boolean value) {
        this.flipX = value;
    }

    public void setLinkColor(PdfColor linkColor) {
        this.linkColor = linkColor;
    }

    private boolean hasFormContext() {
        return this.formContext != null;
    }

    private boolean isSkipping() {
        return this.skipping;
    }

    private void setSkipping(boolean value) {
        this.skipping = value;
    }

    boolean isInCanvas() {
        return this.inCanvas;
    }

    void setInCanvas(boolean value) {
        this.inCanvas = value;
    }

    /**
     * Creates a decoder, writes its output with default exporter settings into an in-memory
     * stream, and loads that stream as the target document.
     */
    public ApsToPdfConverter() {
        ScriptRuntime decoder = DecoderFactory.createDecoderWith(7, "Example Vendor", "Example Vendor", "Example Vendor");
        decoder.getOptions().setMode(1);
        MemoryStream2 stream = new MemoryStream2();
        decoder.writeTo(stream, new DefaultExporterSettings());
        this.pdfDocument = new LoadedDocument(stream);
    }

    /**
     * Draws into existing page operations. Only the path visitor and the content collection are
     * set here; document stays null until convertPage runs.
     */
    public ApsToPdfConverter(PageOperations pageOps) {
        this.currentPage = pageOps;
        this.transform = new PathDrawingVisitor(pageOps.getOperators().getPathWriter());
        this.contents = new ItemCollection();
    }

    public ApsToPdfConverter(Document2 document) {
        this.pdfDocument = document;
    }

    /**
     * Shares references with the parent: the stacks, caches, registry, writer and contents are the
     * same objects, so changes made through either converter are seen by both. The parent's
     * document must be non-null because currentPage is read from it.
     */
    protected ApsToPdfConverter(ApsToPdfConverter parent) {
        this.setSkipping(parent.isSkipping());
        this.document = parent.document;
        this.currentPage = parent.document.getRenderContext().getPageOperations();
        this.pdfDocument = parent.pdfDocument;
        this.transform = parent.transform;
        this.contentWriter = parent.contentWriter;
        this.resourceRegistry = parent.resourceRegistry;
        this.outline = parent.outline;
        this.canvasStack = parent.canvasStack;
        this.contents = parent.contents;
        this.flipY = parent.flipY;
        this.flipX = parent.flipX;
        this.fontCache = parent.fontCache;
        this.xOffset = parent.xOffset;
        this.pageContent = parent.pageContent;
        this.formContext = parent.formContext;
        this.skipping = parent.isSkipping();
        this.depth = parent.depth;
        this.markDirty(parent.isDirty());
        this.useStrippedText = parent.useStrippedText;
    }

    @Override
    public final InputTray<Page2> getInputTray() {
        return this.inputTray;
    }

    @Override
    public final void setInputTray(InputTray<Page2> value) {
        this.inputTray = value;
    }

    @Override
    public final Pipe<Page2> getOutputPipe() {
        return this.outputPipe;
    }

    @Override
    public final void setOutputPipe(Pipe<Page2> value) {
        this.outputPipe = value;
    }

    @Override
    public final int getThreadCount() {
        return 1;
    }

    @Override
    public final void setDeadline(long value) {
    }

    @Override
    public final void run() {
        if (this.inputTray == null) {
            throw new ArgumentException3("Input tray not specified.");
        }
        if (this.outputPipe == null) {
            throw new ArgumentException3("Output pipe not specified.");
        }

        // A run refused a slot returns without completing the pipe or adding outline items.
        if (!acquireRunSlot()) {
            Diagnostics.logInfo("terminated", this);
            return;
        }

        try {
            Diagnostics.logInfo("started", this);
            for (Map.Entry entry = this.inputTray.nextEntry();
                 ((Integer) entry.getKey()).intValue() != -1 && entry.getValue() != null;
                 entry = this.inputTray.nextEntry()) {
                ((Page2) entry.getValue()).accept(this);
                Diagnostics.logInfo(StringHelper.format("converted page {0}",
                                new Object[]{entry.getKey()}),
                        this);
            }
        } catch (RuntimeException ex) {
            this.outputPipe.reportError(ex);
            return;
        } finally {
            // Outline entries are added before complete, so they belong to the document before
            // consumers are told that the pipe is finished.
            addOutlineItems();
            this.outputPipe.complete();
            Diagnostics.logInfo("terminated", this);
        }
    }

    /**
     * Checks the counter once without the lock for a quick refusal, then checks it again under
     * runLock before incrementing, so that two threads cannot both pass on the same stale value.
     */
    private boolean acquireRunSlot() {
        if (this.activeRuns > this.getThreadCount()) {
            return false;
        }

        // Retry when the wait for the lock is interrupted.
        while (true) {
            try {
                synchronized (this.runLock) {
                    if (this.activeRuns > this.getThreadCount()) {
                        return false;
                    }
                    this.activeRuns++;
                }
                return true;
            } catch (ThreadInterruptedException2 tie) {
            }
        }
    }

    /**
     * Double dispatch: the node calls back the visit method that matches its type.
     */
    public void visitNode(ApsNode apsNode) {
        apsNode.accept(this);
    }

    /**
     * Walks deferred-entry children recursively and adds one to depth for each nested Page2. Each
     * of those pages later gets its own visitPageEnd, which brings depth back down. For example, a
     * page holding one nested page leaves depth at 2, and only the second end finishes the page.
     */
    private void convertChildren(DeferredEntry deferredEntry) {
        for (int i = 0; i < deferredEntry.getChildCount(); i++) {

            DeferredEntry entry = TypeHelper.tryCast(deferredEntry.getChild(i), DeferredEntry.class);

            if (entry != null) {

                if (TypeHelper.isInstance(entry, Page2.class)) {
                    this.depth++;
                }
                convertChildren(entry);
            }
        }
    }

    /**
     * Returns at once while a page is already being built. Otherwise it picks the target page,
     * opens a font batch, builds a path visitor and a writer for that page, and then sets
     * skipping.
     */
    private void convertPage(Page2 page) {
        if (isSkipping()) {
            return;
        }
        this.depth++;
        convertChildren((DeferredEntry) page);

        if (hasFormContext()) {
            this.document = formContext.getSourcePage();
            this.pdfDocument = this.document.document;
            if (!formContext.isMerged()) {
                formContext.setMergeFlag(false);
            }
        } else {
            // Without a form context, every top-level page becomes a new page in the document,
            // sized from the node's width and height.
            this.document = this.pdfDocument.getMetadata().createPage();
            this.document.setPageSize(page.getWidth(), page.getHeight());
        }
        this.pageContent = FontAccess.getBatch(this.document.getRenderContext().getFontSource());
        this.pageContent.beginBatch();
        // The page height is passed so that the path visitor can map node coordinates into page
        // space.
        this.transform = new PathDrawingVisitor(this.document.getRenderContext().getPageOperations().getOperators().getPathWriter(), (float) this.document.getPageRect().getHeight());

        // A form page starts with empty contents because visitPageEnd puts the page's previous
        // operators back itself. A normal page starts from its existing contents.
        this.contents = hasFormContext() ? new ItemCollection() : new ItemCollection(this.document.getContents());
        this.contentWriter = new EvaluationTextWriter(this.document, this.contents);
        this.contentWriter.getContext().getPage().prepareLayout();
        // Set only after the page is fully prepared, so that nested page starts seen from now on
        // are ignored.
        setSkipping(true);
        this.currentPage = this.document.getRenderContext().getPageOperations();
    }

    /**
     * Converts each collected bookmark into a document outline item, in the order the bookmarks
     * were added.
     */
    public void addOutlineItems() {

        if (this.outline == null) {
            return;
        }

        for (int i = 0; i < this.outline.size(); i++) {
            this.pdfDocument.getOutline().add(this.outline.get_Item(i).createStamp(this.pdfDocument));
        }

    }

    @Override
    public void visitPageStart(Page2 page) {
        // This timer is read in the finally block of visitPageEnd, so every end needs a preceding
        // start.
        timer = new LogHelper.Stopwatch();

        convertPage(page);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        try {
            // An inner page ending only lowers the count. The finally block still logs the elapsed
            // time.
            if (--this.depth != 0) {
                return;
            }

            if (hasFormContext()) {
                FormOperations pageOps = TypeHelper.tryCast(this.document.getRenderContext().getPageOperations(), FormOperations.class);
                if (pageOps != null) {
                    this.contentWriter.getContext().getPage().completeLayout();
                    // Snapshot of the page's operators before new contents are added and
                    // committed, so they can be put back afterwards.
                    ObjectList savedList = new ObjectList<>();
                    Iterator iterator = this.document.getContents().getOperators().iterator();
                    while (iterator.hasNext()) {
                        savedList.add((PenDocumentRef) iterator.next());
                    }
                    this.document.getContents().addContents(this.contents);
                    this.resourceRegistry.setOperations(pageOps);
                    this.resourceRegistry.setContext(this.document.getRenderContext());
                    this.resourceRegistry.flush();
                    this.document.commitContents();
                    pageOps.setLevel(-1);

                    // The saved operators go back in after the first operator of the committed
                    // contents.
                    this.document.getContents().insertRange(1, savedList);
                    if (!formContext.isMerged()) {
                        // The first time a form is filled, every resulting operator is copied into
                        // the target contents, and the merge flag prevents a second copy.
                        for (int i = 0; i < this.document.getContents().getOperators().size(); i++) {
                            this.formContext.getTargetContents().add((PenDocumentRef) this.document.getContents().getOperators().get_Item(i));
                        }
                        this.formContext.setMergeFlag(true);
                    }
                }
            } else {
                this.contentWriter.getContext().getPage().completeLayout();
                this.document.getContents().addContents(this.contents);
                this.resourceRegistry.setOperations(TypeHelper.tryCast(this.document.getRenderContext().getPageOperations(), FormOperations.class));
                this.resourceRegistry.setContext(this.document.getRenderContext());
                this.resourceRegistry.flush();
            }

            // The null check and the reset let a later end skip the batch that was already closed.
            if (this.pageContent != null) {
                this.pageContent.endBatch();
                this.pageContent = null;
            }

            // Clearing this lets the next top-level page start be processed.
            setSkipping(false);
        } finally {
            timer.logElapsed("ApsToPdfConverter.visitPageStart()->End() ms: ");
        }
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // Writes the canvas state, opens a blend layer if the attributes ask for one, and then
        // records the canvas transform. Because the layer is opened first, the transform lands on
        // the layer's fresh inner stack.
        PdfGraphicsHelper.applyCanvasState(canvas, this.currentPage, this.transform, hasFormContext());
        hasTransform(canvas);
        // The first canvas seen gets an inner stack so that peek has something to push onto.
        if (canvasStack.size() == 0) {
            canvasStack.push(new Stack2<Matrix2>());
        }
        canvasStack.peek().push(canvas.getTransform());
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // The link rectangle is placed before the pop, so buildCanvasMatrix still includes this
        // canvas's transform.
        if (canvas.getHyperlinkTarget() != null) {
            this.drawBorder(canvas.getHyperlinkTarget(), canvas.getHyperlinkTarget().getBounds().copy());
        }
        if (canvasStack.peek().size() > 0) {
            canvasStack.peek().pop();
        }

        // Closes any blend layer opened in visitCanvasStart, so the restore below is written to
        // the enclosing page operations that were put back.
        applyCanvasGroup(canvas);
        if (RenderRules.needsStateRestore(canvas) || this.hasFormContext()) {
            this.currentPage.getOperators().restoreState();
        }
    }

    /**
     * Reports blend settings through one-element arrays. It returns true if mix-blend-mode is
     * present or isolation equals "isolate". For example, only isolation=isolate gives an empty
     * name, isolated true and a result of true.
     */
    private boolean readBlendMode(AttributeSet attrs, String[] outBlendName, boolean[] outIsolated) {
        outBlendName[0] = StringHelper.EMPTY;
        outIsolated[0] = false;
        boolean found = false;
        if (attrs.contains("mix-blend-mode")) {
            outBlendName[0] = attrs.get("mix-blend-mode");
            found = true;
        }
        if (attrs.contains("isolation") && "isolate".equals(attrs.get("isolation"))) {
            outIsolated[0] = true;
            found = true;
        }
        return found;
    }

    /**
     * Opens a blend layer whenever the canvas carries blend attributes. applyCanvasGroup closes it
     * on the same condition.
     */
    private void hasTransform(Canvas2 canvas) {
        String blendName = null;
        boolean isolated = false;
        boolean[] isolatedRef = {isolated};
        String[] blendNameRef = {blendName};
        boolean hasBlend = readBlendMode(canvas.getAttributes(), blendNameRef, isolatedRef);
        blendName = blendNameRef[0];
        isolated = isolatedRef[0];
        if (hasBlend) {
            pushCanvasState();
        }
    }

    /**
     * An isolated blend opens a layer that applyPathStyle closes. A non-isolated blend only passes
     * the blend name to PdfGraphicsHelper.addFontResource for the current page.
     */
    private void applyPathBlend(Path2 path) {
        String blendName = null;
        boolean isolated = false;
        boolean[] isolatedRef = {isolated};
        String[] blendNameRef = {blendName};
        boolean hasBlend = readBlendMode(path.getAttributes(), blendNameRef, isolatedRef);
        blendName = blendNameRef[0];
        isolated = isolatedRef[0];

        if (hasBlend) {
            if (isolated) {
                pushCanvasState();
            } else {
                PdfGraphicsHelper.addFontResource(blendName, this.currentPage);
            }
        }
    }

    /**
     * Closes the layer only for isolated blends, which matches the case where applyPathBlend
     * opened one. The group bounds are the path's visual bounds.
     */
    private void applyPathStyle(Path2 path) {
        String blendName = null;
        boolean isolated = false;
        boolean[] isolatedRef = {isolated};
        String[] blendNameRef = {blendName};
        boolean hasBlend = readBlendMode(path.getAttributes(), blendNameRef, isolatedRef);
        blendName = blendNameRef[0];
        isolated = isolatedRef[0];

        if (hasBlend) {
            if (isolated) {
                applyBlendGroup(PdfGraphicsHelper.getVisualBounds(path).getItem1().copy(), blendName, isolated);
            }
        }
    }

    /**
     * Closes the canvas layer using the full page rectangle at the origin as the group's bounding
     * box. For example, a 612 by 792 page gives the box (0, 0, 612, 792).
     */
    private void applyCanvasGroup(Canvas2 canvas) {
        String blendName = null;
        boolean isolated = false;
        boolean[] isolatedRef = {isolated};
        String[] blendNameRef = {blendName};
        boolean hasBlend = readBlendMode(canvas.getAttributes(), blendNameRef, isolatedRef);
        blendName = blendNameRef[0];
        isolated = isolatedRef[0];
        if (hasBlend) {
            Rectangle2 bbox = new Rectangle2();
            bbox.setX(0.0F);
            bbox.setY(0.0F);
            bbox.setWidth((float) this.document.getPageRect().getWidth());
            bbox.setHeight((float) this.document.getPageRect().getHeight());
            applyBlendGroup(bbox.copy(), blendName, isolated);
        }
    }

    /**
     * Pushes the canvas/path state.
     */
    private void pushCanvasState() {
        // The new layer is an empty content stream in the same object store, with its own resource
        // context.
        PageOperations newLayer = PdfObjectFactory.createPageState(
                PdfObjectFactory.createStreamObject(this.currentPage.getStore(), 0,
                        new byte[0], false),
                new ResourceContext((EngineObjectStore) TypeHelper
                        .tryCast(this.currentPage.getStore(), EngineObjectStore.class)));

        // Needs document to be set, because the page height drives the layer's y mapping.
        PathDrawingVisitor layerVisitor = new PathDrawingVisitor(TypeHelper.tryCast(newLayer, PathOperatorWriter.class), (float) this.document.getPageRect().getHeight());

        // Both stacks are pushed together here and popped together in applyBlendGroup.
        this.pageStack.push(this.currentPage);
        this.resourcesStack.push(this.transform);

        this.currentPage = newLayer;
        this.transform = layerVisitor;

        // A fresh inner stack means transforms inside the layer start from identity in
        // buildCanvasMatrix.
        this.canvasStack.push(new Stack2<Matrix2>());
    }

    /**
     * Must follow a pushCanvasState. It draws the layer, which is currentPage, into the enclosing
     * page as an XObject with the given bounds, blend name and isolation. It then restores the
     * saved page operations, path visitor and inner matrix stack.
     */
    private void applyBlendGroup(Rectangle2 bbox, String blendName, boolean isolated) {
        PdfDictionary resourceDictPdf = this.document.getResources().getColorSpace().getResourceDict();
        PdfGraphicsHelper.drawBitmapXObject(this.currentPage, this.pageStack.peek(), bbox.copy(),
                blendName, isolated, resourceDictPdf);
        this.currentPage = this.pageStack.pop();
        this.transform = this.resourcesStack.pop();
        this.canvasStack.pop();
    }

    /**
     * Combines every non-null transform on the top inner stack into one matrix, starting from
     * identity. It expects canvasStack to hold at least one inner stack, which visitCanvasStart or
     * pushCanvasState creates.
     */
    private Matrix2 buildCanvasMatrix() {
        Matrix2 matrix = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        Iterator iterator = canvasStack.peek().iterator();
        while (iterator.hasNext()) {
            Matrix2 itn = (Matrix2) iterator.next();
            if (itn != null) {
                matrix.multiply(itn, 1);
            }
        }
        return matrix;
    }

    /**
     * Concatenates the family, the style and the source key, skipping family or style when null or
     * empty. For example, "Arial", "Bold" and key "k1" give "ArialBoldk1".
     */
    private String buildFontKey(DrRectangle rect) {
        StringBuilder sb = new StringBuilder();
        if (rect.getFontInfo().getFamilyName() != null && !StringHelper.equals(rect.getFontInfo().getFamilyName(), StringHelper.EMPTY)) {
            sb.append(rect.getFontInfo().getFamilyName());
        }
        if (rect.getFontInfo().getStyleName() != null && !StringHelper.equals(rect.getFontInfo().getStyleName(), StringHelper.EMPTY)) {
            sb.append(rect.getFontInfo().getStyleName());
        }
        sb.append(rect.getFontInfo().getSource().getKey());
        return sb.toString();
    }

    /**
     * Decides whether glyphs must be drawn as outlines instead of text. The brush checks come
     * before the splittable check, so a non-solid fill or stroke forces a split even for
     * unsplittable nodes. Any other reason applies only to splittable nodes.
     */
    private boolean needsSplit(GlyphsNode glyphsNode) {
        if (glyphsNode.getFill() != null && glyphsNode.getFill().getBrushType() != 0) {
            return true;
        }
        if (glyphsNode.getStroke() != null && glyphsNode.getStroke().getBrush() != null && glyphsNode.getStroke().getBrush().getBrushType() != 0) {
            return true;
        }
        if (!glyphsNode.isSplittable()) {
            return false;
        }
        if (StringHelper.equals(glyphsNode.getText(), StringHelper.EMPTY)) {
            return true;
        }
        if (glyphsNode.isSideways()) {
            return true;
        }
        if (glyphsNode.getClip() != null) {
            return true;
        }
        // Only glyphs with an explicit transform can stay as text.
        if (glyphsNode.getTransform() == null) {
            return true;
        }
        // Any negative component splits. For example, a flipped matrix with m22 equal to -1 is
        // drawn as outlines.
        if (glyphsNode.getTransform() != null && (glyphsNode.getTransform().getM11() < 0.0F || glyphsNode.getTransform().getM12() < 0.0F
                || glyphsNode.getTransform().getM21() < 0.0F || glyphsNode.getTransform().getM22() < 0.0F
                || glyphsNode.getTransform().getDx() < 0.0F || glyphsNode.getTransform().getDy() < 0.0F)) {
            return true;
        }
        if (glyphsNode.getOrigin().getX() < 0.0F || glyphsNode.getOrigin().getY() < 0.0F) {
            return true;
        }
        // Every character must have a glyph in the embedded font.
        for (int i = 0; i < glyphsNode.getText().length(); i++) {
            try {
                Glyph glyph = (Glyph) glyphsNode.getFont().getFontInfo().getFontFile().getGlyphs().get(glyphsNode.getText().charAt(i));
            } catch (KeyNotFoundException2 ex) {
                return true;
            }
        }
        // Advances that are missing or negative cannot be expressed as character spacing, so the
        // glyphs are drawn as outlines.
        if (glyphsNode.getIndices() != null) {
            float[][] advances = {null};
            measureGlyphs(glyphsNode, advances);
            if (advances[0] == null) {
                return true;
            }
            for (int adv = 0; adv < advances[0].length; adv++) {
                if (advances[0][adv] < 0.0F) {
                    return true;
                }
            }
        }
        // Walks up the ancestors. A canvas that is not a direct child of a page splits the text
        // whenever it has a transform with any non-zero component. An identity matrix counts,
        // because its m11 is 1.
        ApsNode pathNode = glyphsNode.getParent();
        while (pathNode != null) {
            Canvas2 pathCanvas = TypeHelper.tryCast(pathNode, Canvas2.class);
            if (pathCanvas != null && !TypeHelper.isInstance(pathCanvas.getParent(), Page2.class)
                    && pathCanvas.getTransform() != null && (pathCanvas.getTransform().getM11() != 0.0F
                    || pathCanvas.getTransform().getM12() != 0.0F || pathCanvas.getTransform().getM21() != 0.0F
                    || pathCanvas.getTransform().getM22() != 0.0F || pathCanvas.getTransform().getDx() != 0.0F
                    || pathCanvas.getTransform().getDy() != 0.0F)) {
                return true;
            }

            pathNode = pathNode.getParent();
        }

        return false;
    }

    /**
     * Draws the glyphs as a path and then adds an invisible text copy. The toPath flag is true
     * when the requested style has bit 1 or bit 2 set but the font's own style lacks that bit.
     */
    private void splitGlyphs(GlyphsNode gNode) {
        Path2 splitPath = gNode.toPath((gNode.getFont().getStyle() & 2) == 2 && (gNode.getFont().getFontInfo().getStyle() & 2) != 2
                || (gNode.getFont().getStyle() & 1) == 1 && (gNode.getFont().getFontInfo().getStyle() & 1) != 1);
        splitPath.setClip(gNode.getClip() == null ? null : gNode.getClip().getGeometry());
        // A non-identity transform is applied directly to the geometry and then cleared. It is
        // also composed into any TextPaint brush, so the fill or stroke pattern stays aligned with
        // the transformed outline.
        if (gNode.getTransform() != null && !gNode.getTransform().isIdentity()) {
            splitPath.setTransform(gNode.getTransform());
            if (splitPath.getGeometry() != null) {
                Matrix2 matrix = splitPath.getGeometry().getTransform();
                if (matrix == null) {
                    matrix = new Matrix2();
                }
                splitPath.getGeometry().setTransform(matrix);
                matrix.multiply(gNode.getTransform(), 1);
                splitPath.getGeometry().applyTransform(splitPath.getGeometry().getTransform());
                splitPath.getGeometry().setTransform((Matrix2) null);
            }
            if (TypeHelper.isInstance(gNode.getFill(), TextPaint.class)) {
                TextPaint text = (TextPaint) gNode.getFill();
                Matrix2 matrix = text.getTransform();
                if (matrix == null) {
                    matrix = new Matrix2();
                }
                text.setTransform(matrix);
                matrix.multiply(gNode.getTransform(), 1);
            }
            if (gNode.getStroke() != null && TypeHelper.isInstance(gNode.getStroke().getBrush(), TextPaint.class)) {
                TextPaint text = (TextPaint) gNode.getStroke().getBrush();
                Matrix2 matrix = text.getTransform();
                if (matrix == null) {
                    matrix = new Matrix2();
                }
                text.setTransform(matrix);
                matrix.multiply(gNode.getTransform(), 1);
            }
        }
        splitPath.setHyperlinkTarget(gNode.getHyperlinkTarget());

        splitPath.setId(gNode.getId());
        // The outline path goes through the normal path visitors, so links and blend handling
        // apply to it as well.
        splitPath.accept(this);
        // Transparent copy of the glyphs keeps the text selectable over the drawn outlines.
        GlyphsNode tmp = new GlyphsNode(gNode.getFont(),
                new SolidBrush2(DrColor.EMPTY), null, gNode.getOrigin().copy(), gNode.getText(), gNode.getLayout().copy(), gNode.getDirection());
        tmp.setOpacity(gNode.getOpacity());
        tmp.setClip(gNode.getClip() == null ? null : gNode.getClip().getGeometry());
        tmp.setHyperlinkTarget(gNode.getHyperlinkTarget());
        tmp.setId(gNode.getId());
        // Always gives a non-null transform, because needsSplit splits any node that has none.
        tmp.setTransform(gNode.getTransform() == null
                ? new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F) : gNode.getTransform().copy());
        tmp.accept(this);
    }

    @Override
    public void visitGlyphs(GlyphsNode gNode) {
        // Empty text is dropped only when it cannot be split. needsSplit sends empty splittable
        // text down the outline path.
        if (StringHelper.equals(gNode.getText(), StringHelper.EMPTY) && !gNode.isSplittable()) {
            return;
        }
        if (needsSplit(gNode)) {
            splitGlyphs(gNode);

            return;
        }
        // Comparing raw bits matches only positive zero. A run starting at the left edge drops the
        // bold shift carried from earlier runs.
        if (Float.floatToRawIntBits(gNode.getOrigin().getX()) == 0) {
            this.xOffset = 0.0;
        }
        DrRectangle apsFont = gNode.getFont();
        int[] glyphIds = null;
        String text = removeSoftHyphens(gNode.getText());
        int[][] glyphIdsRef = {glyphIds};
        // Glyph IDs are used only when indices exist and every character metric resolves.
        // Otherwise they are null and the font maps the characters itself.
        boolean collected = gNode.getIndices() == null || !collectGlyphIds(gNode, glyphIdsRef);
        glyphIds = glyphIdsRef[0];
        if (collected) {
            glyphIds = null;
        }
        Font2 font = this.createFontForText(apsFont);

        float[] advances = null;
        if (gNode.getIndices() != null) {
            float[][] advancesRef = {advances};
            measureGlyphs(gNode, advancesRef);
            advances = advancesRef[0];
            // The advances are dropped when their count differs from the node text length. For
            // example, text "ab" with three advances gives null.
            if (gNode.getText().length() != advances.length) {
                advances = null;
            }
        }

        ShapeData[] subItems;
        // Direction 1 keeps the whole text as one run. Otherwise the text is cut into alternating
        // runs of separators and non-separators.
        if (apsFont.getTextDirection() == 1) {
            subItems = new ShapeData[]{new ShapeData(text, glyphIds, advances)};
        } else {
            subItems = splitIntoRuns(text, glyphIds, advances);
        }
        PointF2 currPos = gNode.getOrigin().copy();

        // Each run starts where the previous one ended, because drawGlyphRun returns the offset
        // advanced by the paragraph width.
        for (ShapeData item : subItems) {
            drawGlyphRun(item.copy(), apsFont, font, gNode, currPos.copy()).copyTo(currPos);
        }
        this.resourceRegistry.setOperations(TypeHelper.tryCast(this.document.getRenderContext().getPageOperations(),
                FormOperations.class));
        // The writer's page takes over the resource state of the current page operations after the
        // text has been written.
        this.contentWriter.getContext().getPage().setResourceState(this.currentPage.getResourceState());
    }

    /**
     * Cuts text into alternating runs of separators and non-separators, starting with the type of
     * the first character. Each run's start index is i minus its length. For example, a
     * two-character run emitted at i = 2 starts at 0, so the glyph-ID and width slices stay
     * aligned with the text.
     */
    private static ShapeData[] splitIntoRuns(String text, int[] glyphIds, float[] widths) {
        boolean currentSeparatorType = Char.isSeparatorAt(text, 0);
        ObjectList<ShapeData> items = new ObjectList<ShapeData>();
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!currentSeparatorType && Char.isSeparator(ch)
                    || currentSeparatorType && (Char.isWordChar(ch) || !Char.isCombining(ch))) {
                items.addItem(createGlyphRun(sb.toString(), glyphIds, widths, i - sb.getLength()).copy());
                sb = new TextBuilder();
                currentSeparatorType = !currentSeparatorType;
            }
            sb.append(ch);
        }
        if (sb.getLength() > 0) {
            items.addItem(createGlyphRun(sb.toString(), glyphIds, widths, text.length() - sb.getLength()).copy());
        }
        return (ShapeData[]) items.toArray(new ShapeData[0]);
    }

    /**
     * Copies count entries from glyphIds, starting at start, into dst from index 0, and returns
     * dst.
     */
    private static int[] copyIntRange(int[] dst, int[] glyphIds, int start, int count) {
        ArrayUtil.copy(ArrayUtil.wrap(glyphIds), start, ArrayUtil.wrap(dst), 0, count);
        return dst;
    }

    private static float[] copyFloatRange(float[] dst, float[] src, int start, int count) {
        ArrayUtil.copy(ArrayUtil.wrap(src), start, ArrayUtil.wrap(dst), 0, count);
        return dst;
    }

    /**
     * Slices the parallel glyph-ID and width arrays to the run. A null array stays null.
     */
    private static ShapeData createGlyphRun(String run, int[] glyphIds, float[] widths, int start) {
        int[] ids = glyphIds == null ? null : copyIntRange(new int[run.length()], glyphIds, start, run.length());
        float[] w = widths == null ? null : copyFloatRange(new float[run.length()], widths, start, run.length());
        return new ShapeData(run, ids, w);
    }

    /**
     * The order matters. The font is set before spacing because spacing measures with the state's
     * font. The offset is set before the scale because the scale multiplies the matrix the offset
     * sets. The paragraph is added before the link so the link uses its laid-out rectangle.
     */
    private PointF2 drawGlyphRun(ShapeData run, DrRectangle apsFont, Font2 font, GlyphsNode gNode, PointF2 offset) {
        String runText = run.getText();
        Paragraph text = new Paragraph(runText);

        applyGlyphFont(font, text, runText, apsFont.getFontSize(), run.getGlyphIds());
        if (run.advances != null) {
            applyCharSpacing(runText, text, this.getHorizontalScale(gNode.getTransform()), run.advances);
        }
        applyTextOffset(offset.copy(), text, apsFont.getBaseline(), gNode.getTransform());
        applyTextScale(runText, text, apsFont.getTextDirection(), apsFont.getScale());
        applyFontStyle(text, apsFont.getStyle());
        applyColor(text, gNode.getColor());
        this.contentWriter.addParagraph(text);
        applyLinkTarget(text, gNode.getHyperlinkTarget());
        return new PointF2((float) (offset.getX() + text.getRectangle().getWidth()), offset.getY());
    }

    /**
     * With glyph IDs the text is set glyph by glyph. Otherwise only the font is set and the
     * characters are mapped through it.
     */
    private static void applyGlyphFont(Font2 font, Paragraph text, String run, float fontSize, int[] glyphIds) {
        text.getState().setFontSize(fontSize);
        if (glyphIds != null) {
            text.setTextAt(font, run, glyphIds);
        } else {
            text.getState().setFont(font);
        }
    }

    /**
     * Uses m11 as the scale. Under flipY, an m11 within 0.0001 of zero falls back to m12. For
     * example, the 90-degree matrix (0, 1, -1, 0) gives 1.
     */
    private double getHorizontalScale(Matrix2 matrix) {
        double scale = 1.0;
        if (matrix == null) {
            return scale;
        }
        double result = scale * matrix.getM11();
        if (this.flipY && ByteStringConverter.nearlyEquals(result, 0.0, 0.0001)) {
            result = matrix.getM12();
        }
        return result;
    }

    /**
     * For each character except the last, the spacing after it is (advance minus measured width)
     * times scale, stored under key k + 1. For example, an advance of 10 with a measured width of
     * 6 and scale 1 stores 4 at key 1. Only positive advances make an entry, and k counts only
     * characters that are not placeholders.
     */
    private static void applyCharSpacing(String run, Paragraph text, double scale, float[] fX) {
        Dictionary3<Integer, Double> charSpacing = new Dictionary3<Integer, Double>();
        int k = 0;
        for (int index = 0; index < fX.length - 1; index++) {
            if (run.charAt(index) != '\uffff') {
                double w = text.getState().getFont().measureString(StringHelper.substring(run, k, 1), text.getState().getFontSize());
                if (fX[index] > 0.0F) {
                    charSpacing.set_Item(k + 1, (fX[index] - w) * scale);
                }
                k++;
            } else {
                // Placeholder advances are added to the spacing of the current character.
                if (!charSpacing.containsKey(k)) {
                    charSpacing.set_Item(k, 0.0);
                }
                charSpacing.set_Item(k, charSpacing.get_Item(k) + fX[index] * scale);
            }
        }
        text.getState().setCharacterSpacings(charSpacing);
    }

    /**
     * Moves the origin by the baseline, downwards unless flipY is set. For example, with no
     * matrix, offset (10, 20) and baseline 8 give position (10, 12). With a matrix, the shifted
     * point is transformed, and the text matrix copies it with m21 and m22 negated under flipY.
     */
    private void applyTextOffset(PointF2 offset, Paragraph text, float baseline, Matrix2 matrix) {
        float dY = this.flipY ? baseline : -baseline;
        if (matrix != null) {
            PointF2 pos = matrix.transformPoint(new PointF2(offset.getX(), offset.getY() + dY)).copy();
            text.setPosition(new Point3(pos.getX() + this.xOffset, pos.getY()));
            text.getState().setMatrix(this.flipY ? new PdfMatrix(matrix.getM11(), matrix.getM12(), -matrix.getM21(), -matrix.getM22(),
                    matrix.getDx(), matrix.getDy()) : new PdfMatrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(),
                    matrix.getDx(), matrix.getDy()));
        } else {
            text.setPosition(new Point3(offset.getX(), offset.getY() + dY));
            if (this.flipY) {
                text.getState().setMatrix(new PdfMatrix(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));
            }
        }
    }

    /**
     * Acts only for direction 2 when the run starts with a separator. It then reverses the text
     * and puts a uniform scale in front of the existing text matrix.
     */
    private static void applyTextScale(String run, Paragraph text, int textDirection, float scale) {
        if (textDirection == 2 && Char.isSeparatorAt(run, 0)) {
            text.setText(StringHelper.reverseText(text.getText()));
            text.getState().setMatrix(PdfMatrix.scale(scale, scale).multiply(text.getState().getMatrix()));
            return;
        }
    }

    private static void applyColor(Paragraph text, DrColor color) {
        // Empty or fully transparent colours use PDF text render mode 3, which neither fills nor
        // strokes. The text stays in the content but is not painted, which is what the transparent
        // copy in splitGlyphs relies on.
        if (DrColor.op_Inequality(color, DrColor.EMPTY) && color.getA() != 0) {
            text.getState().setFillColor(PdfColor.fromDeviceColor(color.toNativeColor().toDeviceColor()));
        } else {
            text.getState().setRenderMode(3);
        }
    }

    private void applyLinkTarget(Paragraph text, Destination2 target) {
        if (target != null) {
            // The paragraph's laid-out rectangle becomes the link area. drawBorder maps it through
            // the canvas matrix.
            this.drawBorder(target, Rectangle2.fromRectangle(text.getRectangle().toRectangle()).copy());
        }
    }

    /**
     * The flags combine bitwise: 1 is bold, 2 is italic, 4 is underline and 8 is strikethrough.
     * For example, 5 gives bold with underline.
     */
    private void applyFontStyle(Paragraph text, int textFlags) {
        if ((textFlags & 1) == 1) {
            // Bold widens the text; later runs are shifted by the difference.
            double xPos = text.getRectangle().getRight();
            text.getState().setFontStyle(text.getState().getFontStyle() | 1);
            double xPosAfter = text.getRectangle().getRight();
            this.xOffset += xPosAfter - xPos;
        }
        if ((textFlags & 2) == 2) {
            text.getState().setFontStyle(text.getState().getFontStyle() | 2);
        }
        if ((textFlags & 4) == 4) {
            text.getState().setUnderline(true);
        }
        if ((textFlags & 8) == 8) {
            text.getState().setStrikeThrough(true);
        }
    }

    private static String removeSoftHyphens(String text) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '\uffff') {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * The array length comes from the GlyphAdvances count, which can differ from the text length.
     * Callers compare the two.
     */
    private static void measureGlyphs(GlyphsNode gNode, float[][] outAdvances) {
        GlyphAdvances glyphMetrics = new GlyphAdvances(gNode.getIndices(), gNode.getText().length());
        int count = glyphMetrics.getCount();
        outAdvances[0] = new float[count];
        for (int i = 0; i < count; i++) {
            outAdvances[0][i] = glyphMetrics.getAdvance(i);
        }
    }

    /**
     * Returns false at the first character without a metric. The output array is then only partly
     * filled.
     */
    private static boolean collectGlyphIds(GlyphsNode gNode, int[][] outGlyphIds) {
        GlyphAdvances glyphMetrics = new GlyphAdvances(gNode.getIndices(), gNode.getText().length());
        int count = glyphMetrics.getCount();
        outGlyphIds[0] = new int[count];
        for (int i = 0; i < count; i++) {
            GlyphMapping.CharMetric cm = glyphMetrics.getCharMetric(i);
            if (cm == null) {
                return false;
            }
            outGlyphIds[0][i] = cm.getGlyphIndex();
        }
        return true;
    }

    /**
     * Clears only the calling thread's cache. The caches of other threads are untouched.
     */
    static void clearSharedFontCache() {
        if (getThreadFontCache().size() == 0) {
            return;
        }
        if (getThreadFontCache().size() == 0) {
            return;
        }
        getThreadFontCache().clear();
    }

    /**
     * Without a form context, parsed programs are cached per instance but a new Font2 is wrapped
     * on every call, and an empty key is never cached. With a form context, the per-thread cache
     * returns the same Font2 under a global lock. On a RuntimeException it falls back to one of
     * two system fonts by name, and it returns null if neither is found.
     */
    protected Font2 createFontForText(DrRectangle apsFont) {
        try {
            Font2 fontResult = null;
            String fontKey = this.buildFontKey(apsFont);
            if (this.formContext == null) {
                TrueTypeFont[] fontProgramRef = {null};
                boolean missing = !this.fontCache.tryGetValue(fontKey, fontProgramRef);
                TrueTypeFont fontProgram = fontProgramRef[0];
                if (missing) {
                    fontProgram = loadFontProgram(apsFont, fontKey);

                    if (!StringHelper.equals(fontKey, StringHelper.EMPTY)) {
                        this.fontCache.set_Item(fontKey, fontProgram);
                    }
                }
                return new Font2(fontProgram);
            }

            synchronized (FONT_CACHE_LOCK) {
                Font2[] fontRef = {fontResult};
                if (getThreadFontCache().tryGetValue(fontKey, fontRef)) {
                    return fontRef[0];
                }
                fontResult = new Font2(loadFontProgram(apsFont, fontKey));
                getThreadFontCache().set_Item(fontKey, fontResult);
            }
            return fontResult;
        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            ExceptionHelper.handle(e);

            Font2 systemFont = FontFactory.getSystemFont("Times New Roman");
            if (systemFont == null) {
                systemFont = FontFactory.getSystemFont("BPGArial");
            }
            return systemFont;
        }
    }

    /**
     * Reads the whole font from an in-memory or a file source and disposes the stream. Any other
     * source type leaves bytes null.
     */
    private TrueTypeFont loadFontProgram(DrRectangle apsFont, String fontKey) {
        byte[] bytes = null;
        if (TypeHelper.isInstance(apsFont.getFontInfo().getSource(), ByteArrayFontSource.class)) {
            MemoryStream2 stream = TypeHelper.tryCast(apsFont.getFontInfo().getSource().getStream(), MemoryStream2.class);
            try {
                bytes = stream.toByteArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else if (TypeHelper.isInstance(apsFont.getFontInfo().getSource(), FileFontSource.class)) {
            FileStream2 fs = TypeHelper.tryCast(apsFont.getFontInfo().getSource().getStream(), FileStream2.class);
            try {
                // The length is cast to int and read in one call from the start of the file.
                bytes = new byte[(int) fs.getLength()];
                fs.seek(0L, 0);
                fs.read(bytes, 0, bytes.length);
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }

        // The bytes are always parsed as TrueType.
        return (TrueTypeFont) FontProgram.loadFromSource(new FontProgram2(FontFormat.TTF, new ByteArrayFontStream(bytes)));
    }

    /**
     * Maps the rectangle through the canvas matrix and adds a link with an invisible, zero-width
     * border. An internal target is parsed as a zero-based page index and raised by one, so "3"
     * goes to page 4. A non-numeric internal target gets no action. External targets become URI
     * actions.
     */
    private void drawBorder(Destination2 destination, Rectangle2 rect) {
        Rectangle3 pdrect = toRect(this.buildCanvasMatrix().transformRectangle(rect.copy()).copy()).toRectangle().copy();
        LinkAnnotation linkAnnotation = new LinkAnnotation(this.document,
                new DoubleRect(pdrect.getX(), pdrect.getY(), pdrect.getX() + pdrect.getWidth(),
                        pdrect.getY() + pdrect.getHeight()));
        Border aBorder = new Border(linkAnnotation);
        aBorder.setWidth(0);
        linkAnnotation.setBorder(aBorder);
        if (destination.isInternal()) {
            if (!StringHelper.isNullOrEmpty(destination.getTarget())) {
                int pageIndex = 0;
                int[] pageIndexRef = {0};
                boolean success = IntParser.tryParse(destination.getTarget(), pageIndexRef);
                pageIndex = pageIndexRef[0];
                if (success) {
                    pageIndex++;
                    linkAnnotation.setAction(new GoToAction(pageIndex));
                }
            }
        } else {
            linkAnnotation.setAction(new URIAction(destination.getTarget()));
        }
        linkAnnotation.setColor(PdfColor.fromAwtColor(linkColor.toAwtColor()));
        this.document.getAnnotations().add(linkAnnotation);
    }

    @Override
    public void visitPathStart(Path2 path) {
        // Canvas transforms are combined first and the path's own transform is concatenated after
        // them. Paint and stroke use this combined matrix.
        Matrix2 matrix = this.buildCanvasMatrix();
        if (path.getTransform() != null) {
            matrix.concat(path.getTransform());
        }

        // The state is written before applyPathBlend may switch currentPage to a new layer, so it
        // lands on the enclosing page operations.
        PdfGraphicsHelper.applyPathState(path, this.currentPage, transform, RenderRules.needsStateRestore(path));
        applyPathBlend(path);

        // The fill is written only when the brush is visible. visitPathEnd still chooses fill
        // operators for any non-null fill.
        if (PdfGraphicsHelper.isBrushVisible(path.getFill())) {
            PdfGraphicsHelper.applyPaint(path.getFill(), false, this.currentPage, matrix, path);
        }
        if (path.getStroke() != null) {
            PdfGraphicsHelper.applyStrokeStyle(path.getStroke(), this.currentPage, matrix, path);
        }
    }

    @Override
    public void visitPathEnd(Path2 path) {
        // Picks the painting operator: fill rule 0 selects the even-odd variants, and a closed
        // path uses the closing variants. For example, an open path with fill, stroke and rule 1
        // gets fillStroke.
        PathOperatorWriter writer = this.currentPage.getOperators().getPathWriter();
        if (path.getFill() != null && path.getStroke() != null) {
            if (path.isClosed()) {
                if (path.getFillRule() == 0) {
                    writer.closeFillStrokeEvenOdd();
                } else {
                    writer.closeFillStroke();
                }
            } else if (path.getFillRule() == 0) {
                writer.fillStrokeEvenOdd();
            } else {
                writer.fillStroke();
            }
        } else if (path.getFill() != null) {
            if (path.getFillRule() == 0) {
                writer.fillEvenOdd();
            } else {
                writer.fill();
            }
        } else if (path.getStroke() != null) {
            if (path.isClosed()) {
                writer.closeStroke();
            } else {
                writer.stroke();
            }
        }
        if (path.getHyperlinkTarget() != null) {
            this.drawBorder(path.getHyperlinkTarget(), path.getHyperlinkTarget().getBounds().copy());
        }
        // An isolated layer is closed here, before the state restore. The restore is written
        // to the current page, where the matching save was written.
        applyPathStyle(path);
        if (RenderRules.needsStateRestore(path) || RenderRules.needsStateRestore((Graphical) path)) {
            this.currentPage.getOperators().restoreState();
        }
    }

    @Override
    public void visitPathFigureStart(PathFigure2 figure) {
        transform.visitPathFigureStart(figure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 figure) {
        transform.visitPathFigureEnd(figure);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        transform.visitPolyLineSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        transform.visitBezierSegment(segment);
    }

    /**
     * Formats other than 7 are returned as raw bytes. For format 7, the data is returned unchanged
     * unless its transparent colour is opaque black. In that case it is redrawn onto white and
     * saved as JPEG. The caller owns the returned stream, which is positioned at 0.
     */
    private MemoryStream2 loadImageBytes(Image2 img) {
        if (img.getFormat() != 7) {
            return new MemoryStream2(img.getData());
        }

        RasterImage input = TypeHelper.tryCast(FloatValue.load(new MemoryStream2(img.getData()).toInputStream()),
                RasterImage.class);

        try {
            ((PdfDocument2) this.pdfDocument).onPageObject(input);
            Color2 waterMarkColor = Color2.fromArgb(255, 0, 0, 0);
            // Images with a black transparent color are flattened onto white.
            if (input == null || !input.hasTransparentColor() || input.getTransparentColor()
                    .toArgb() != waterMarkColor.toArgb()) {
                return new MemoryStream2(img.getData());
            }

            JpegOptions2 opts = null;

            FloatValue nJpeg = null;

            try {
                opts = new JpegOptions2();
                // The JPEG source is an empty memory stream, and create sizes the new image to the
                // input's width and height.
                opts.setSource(new StreamSource2(new MemoryStream2().toInputStream(), true));
                nJpeg = FloatValue.create(opts, input.getWidth(), input.getHeight());
            } finally {
                if (opts != null) {
                    opts.close();
                }
            }

            try {
                ((PdfDocument2) this.pdfDocument).onPageObject(nJpeg);

                RecordingGraphics gJpeg = new RecordingGraphics(nJpeg);
                gJpeg.clear(Color2.getWhite());
                gJpeg.drawImageUnscaled(input, 0, 0);
                MemoryStream2 temp = new MemoryStream2();
                boolean saved = false;
                try {
                    nJpeg.save(temp.toOutputStream());
                    temp.seek(0L, 0);
                    saved = true;
                    return temp;
                } finally {
                    // The temporary stream is disposed only when saving failed. On success it is
                    // handed to the caller.
                    if (temp != null && !saved) {
                        temp.dispose();
                    }
                }
            } finally {
                if (nJpeg != null) {
                    nJpeg.dispose();
                }
            }

        } finally {
            if (input != null) {
                input.dispose();
            }
        }
    }

    @Override
    public void visitImage(Image2 image) {

        // Uses the page's resources when a page exists. Otherwise it builds resources from the
        // current store.
        PageResources res = (this.document != null)
                ? this.document.getResources() : PageResources.create(this.currentPage.getStore().getDocumentContext()
                .getRegistry(), this.currentPage.getStore());

        res.getImageXObject().addImage(loadImageBytes(image));
        // Fetches the image at the index equal to the collection size after the add.
        ImageXObject imageXObj = res.getImageXObject().getImage(res.getImageXObject().size());

        double iWidth = image.getSize().getWidth();
        double iHeight = image.getSize().getHeight();

        // PDF images fill the unit square, so the first matrix scales that square to the image
        // size at its position. For example, a 100 by 50 image at (10, 20) gives (100, 0, 0, 50,
        // 10, 20). The second matrix, (1, 0, 0, -1, 0, 1), flips the square vertically. Save and
        // restore keep both matrices local.
        this.currentPage.getOperators().saveState().concatMatrix(image.getSize().getWidth(), 0.0, 0.0,
                image.getSize().getHeight(), image.getPosition().getX(), image.getPosition().getY())
                .concatMatrix(1.0, 0.0, 0.0, -1.0, 0.0, 1.0).beginImage().useXObject(imageXObj.getName()).getOperators().restoreState();
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        this.addOutlineEntry(bookmark.getName(), bookmark.getLocation().copy());
    }

    /**
     * The x and y of the location are truncated to int and stored as width and height. For
     * example, (12.7, 300.2) gives 12 and 300. The page number is the document's page count at the
     * time of the call.
     */
    public void addOutlineEntry(String caption, PointF2 location) {
        if (this.outline == null) {
            this.outline = new BasicAllocator();
        }
        StampDefinition bmI = new StampDefinition();
        bmI.setTitle(caption);
        bmI.setSubject("XYZ");
        bmI.setWidth((int) location.getX());
        bmI.setHeight((int) location.getY());
        bmI.setPageNumber(this.pdfDocument.getMetadata().size());
        this.outline.addItem(bmI);
    }

    @Override
    public void visitOutlineItem(OutlineItem item) {
        this.addOutlineEntry(item.getTitle(), item.getLocation().copy());
    }

    /**
     * Hook for subclasses. By default it creates a plain text widget on the current page.
     */
    protected TextFieldWidget createTextField(TextFormField text, DoubleRect rect) {
        return new TextFieldWidget(this.document, rect);
    }

    @Override
    public void visitFormFieldText(TextFormField text) {
        // Under flipX the bounds are first inflated vertically by 0.75 before the canvas matrix is
        // applied.
        Matrix2 matrix = this.buildCanvasMatrix();
        Rectangle2 rect;

        if (this.isFlipX()) {
            rect = matrix.transformRectangle(Rectangle2.inflate(text.getBounds().copy(), 0.0F, 0.75F).copy()).copy();
        } else {
            rect = matrix.transformRectangle(text.getBounds().copy()).copy();
        }

        DoubleRect fieldRect = toRect(rect.copy());

        // Resets the static default for multiline before the widget is created.
        TextFieldWidget.setDefaultMultiline(false);

        TextFieldWidget field = createTextField(text, fieldRect);
        field.setPartialName(text.getName());
        // An image field is attached with its decoded image and returns early, so value, alignment
        // and appearance are not set for it.
        if (text.getAttributes().contains("imagedata")) {
            byte[] buffer = ValueConverter.decodeBase64(text.getAttributes().get("imagedata"));
            field.setImage(Image2Reader.read(new MemoryStream2(buffer)));

            this.attachWidgetToPage(this.pdfDocument.getForm(), field, this.document.getNumber(), text);
            return;
        }

        if (this.useStrippedText) {
            field.setValue(this.stripEntities(text.getValue()));
        } else {
            field.setValue(text.getValue());
        }

        this.isMultiline(text);
        field.setReadOnly(!text.isEditable());
        // Multiline is set when the node says so or when the height heuristic in isMultiline
        // matches.
        field.setMultiline(text.isMultiline() || this.isMultiline(text));

        field.setBorder(new Border(field));
        // Under flipX the border is 1 wide with style 0 and the default colour. Otherwise it is 0
        // wide.
        field.getBorder().setWidth(this.isFlipX() ? 1 : 0);
        if (this.isFlipX()) {
            field.getBorder().setStyle(0);
            field.getCharacteristics().setBorderColor(DeviceColor.getDefault().toAwtColor());
        }

        this.attachWidgetToPage(this.pdfDocument.getForm(), field, this.document.getNumber(), text);

        Font2 pdFont = this.getFormFont(text.getFont());
        if (!StringHelper.isNullOrEmpty(field.getValue())) {
            double textWidth = 0.0;
            if (pdFont != null) {
                if (pdFont.getCompositeFont() != null) {
                    textWidth = pdFont.getCompositeFont().getMetrics().measureText(field.getValue(), text.getFont().getFontSize());
                } else if (pdFont.getSimpleMetrics() != null) {
                    textWidth = pdFont.getSimpleMetrics().measureText(field.getValue(), text.getFont().getFontSize());
                }
            } else if (this.pdfDocument.getForm().getDefaultResources().getFontResources().contains("Helv")) {
                Font2 font = this.pdfDocument.getForm().getDefaultResources().getFontResources().getFontByName("Helv");
                if (font != null && font.getSimpleMetrics() != null) {
                    textWidth = font.getSimpleMetrics().measureText(field.getValue(), text.getFont().getFontSize());
                }
            }
        }

        if (text.getAttributes().contains("HAllign")) {
            String val = text.getAttributes().get("HAllign");
            // The trimmed value is looked up in alignments. Words not listed leave the widget's
            // default alignment, and "radix" maps to None.
            switch (alignments.indexOf(StringHelper.trim(val))) {
                case 1:
                    // center
                    field.setHorizontalAlignment(TextAlignment.Center);
                    break;
                case 5:
                    // right
                    field.setHorizontalAlignment(TextAlignment.Right);
                    break;
                case 0:
                    // left
                    field.setHorizontalAlignment(TextAlignment.Left);
                    break;
                case 2:
                    // justify
                    field.setHorizontalAlignment(TextAlignment.Justify);
                    break;
                case 3:
                    // justifyall
                    field.setHorizontalAlignment(TextAlignment.FullJustify);
                    break;
                case 4:
                    // radix
                    field.setHorizontalAlignment(TextAlignment.None);
                    break;
                default:
                    break;
            }
        }
        if (text.getAttributes().contains("VAllign")) {
            String val = text.getAttributes().get("VAllign");
            // Only the indices 6, 7 and 8 apply here. Horizontal words leave the default.
            switch (alignments.indexOf(StringHelper.trim(val))) {
                case 6:
                    // top
                    field.setVerticalAlignment(VerticalAlignment.Top);
                    break;
                case 7:
                    // bottom
                    field.setVerticalAlignment(VerticalAlignment.Bottom);
                    break;
                case 8:
                    // middle
                    field.setVerticalAlignment(VerticalAlignment.Center);
                    break;
                default:
                    break;
            }
        }
        // Uses the form font from getFormFont, which can be null if font loading fell back and
        // found no system font.
        field.setDefaultAppearance(createTextAppearance(pdFont, text.getFont().getFontSize(), text.getColor()
                .toNativeColor().toAwtColor()));
    }

    protected TextAppearance createTextAppearance(Font2 pdFont, float fontSize, Color color) {
        return new TextAppearance(pdFont, fontSize, color);
    }

    /**
     * Only "&amp;" is unescaped and tabs are removed. For example, "a&amp;b\t" becomes "a&b". Null
     * passes through.
     */
    private String stripEntities(String text) {
        if (text == null) {
            return text;
        }
        text = StringHelper.replace(text, "&amp;", "&");
        text = StringHelper.replace(text, "\t", "");
        return text;
    }

    /**
     * A field taller than three times its font size is multiline. For example, font 10 with height
     * 31 counts. Otherwise the field is multiline only if its text contains a carriage return.
     */
    private boolean isMultiline(TextFormField text) {
        if (text.getSize().getHeight() > text.getFont().getFontSize() * 3.0F) {
            return true;
        }

        if (StringHelper.isNullOrEmpty(text.getText())) {
            return false;
        }

        return StringHelper.contains(text.getText(), "\r");
    }

    /**
     * The default form resources are created once with a Helv entry for Helvetica. Fonts are
     * cached by name only, so two fonts with the same name but different sources share the first
     * one's entry.
     */
    protected Font2 getFormFont(DrRectangle fontSource) {
        if (this.pdfDocument.getForm().getDefaultResources() == null) {
            this.pdfDocument.getForm().createDefaultResources();
            this.pdfDocument.getForm().getDefaultResources().getFontResources().add("Helv", "Helvetica");
        }
        if (this.fontsByName.containsKey(fontSource.getName())) {
            return this.fontsByName.get_Item(fontSource.getName());
        }
        Font2 pdFont = this.createFontForText(fontSource);
        this.pdfDocument.getForm().getDefaultResources().getFontResources().addFont(pdFont);
        this.fontsByName.set_Item(fontSource.getName(), pdFont);
        return pdFont;
    }

    /**
     * Hook for subclasses. By default it creates a combo-box widget on the current page.
     */
    protected ComboBoxWidget createChoiceWidget(FormComboBox formComboBox, DoubleRect fieldRect, DrRectangle apsFontSource) {
        return new ComboBoxWidget(this.document, fieldRect);
    }

    @Override
    public void visitFormComboBox(FormComboBox formComboBox) {
        // The bounds are inflated by -0.25 horizontally, and vertically by -0.25 or by 1 under
        // flipX, before the canvas matrix is applied.
        ComboBoxWidget field = this.createChoiceWidget(formComboBox, toRect(buildCanvasMatrix().transformRectangle(
                Rectangle2.inflate(formComboBox.getBounds().copy(), -0.25F, this.isFlipX() ? 1.0F : -0.25F)
                        .copy()).copy().copy()), formComboBox.getFont());

        this.onFormFieldAdded(formComboBox, field);

        field.setPartialName(formComboBox.getName());
        this.attachWidgetToPage(this.pdfDocument.getForm(), field, this.document.getNumber(), formComboBox);
        field.setDefaultAppearance(this.createTextAppearance(this.getFormFont(formComboBox.getFont()), formComboBox.getFont()
                .getFontSize(), formComboBox.isEditable() ? DeviceColor.getDefault().toDeviceColor().toAwtColor()
                : DeviceColor.getDisabled().toDeviceColor().toAwtColor()));

        Iterator iterator = formComboBox.getOptions().iterator();
        while (iterator.hasNext()) {
            field.addOption((String) iterator.next());
        }
        // The node's zero-based index is shifted by one. For example, 0 selects 1, and -1 leaves
        // nothing selected.
        if (formComboBox.getSelectedIndex() > -1) {
            field.setSelectedIndex(formComboBox.getSelectedIndex() + 1);
        }

        if (this.isFlipX()) {
            field.setBorder(new Border(field));
            field.getBorder().setWidth(1);

            field.getCharacteristics().setBorderColor(formComboBox.isEditable() ? DeviceColor.getDefault().toAwtColor()
                    : DeviceColor.getDisabled().toAwtColor());
        }

        if (formComboBox.getAttributes().contains("HAllign")) {
            String val = formComboBox.getAttributes().get("HAllign");
            // Only center and right are honoured here. Any other word keeps the default.
            switch (alignments.indexOf(StringHelper.trim(val))) {
                case 1:
                    // center
                    field.setHorizontalAlignment(TextAlignment.Center);
                    break;
                case 5:
                    // right
                    field.setHorizontalAlignment(TextAlignment.Right);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Orders the corners as left, bottom, right, top.
     */
    private static DoubleRect toRect(Rectangle2 rect) {
        return new DoubleRect(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Default placement adds the widget to the form on the given page index. Subclasses may use
     * the node to place it differently.
     */
    protected void attachWidgetToPage(AcroFormFields fields, FormField field, int pageIndex, FormFieldAnnotation fa) {
        fields.addWidgetOnPage(field, pageIndex);
    }

    protected void onFormFieldAdded(FormFieldAnnotation fa, WidgetAnnotation widget) {
    }

    protected CheckBoxField createCheckBox(FormFieldCheckbox fc, DoubleRect rect) {
        return new CheckBoxField(this.document, rect);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox formFieldCheckbox) {
        // The bounds are inflated by -1 on both axes before the canvas matrix is applied.
        CheckBoxField field = this.createCheckBox(formFieldCheckbox, toRect(this.buildCanvasMatrix().transformRectangle(
                Rectangle2.inflate(formFieldCheckbox.getBounds(), -1.0F, -1.0F))));

        field.setPartialName(formFieldCheckbox.getName());

        this.onFormFieldAdded(formFieldCheckbox, field);

        if (formFieldCheckbox.getAttributes().contains("mark")) {
            // An empty mark gives caption index 1 through parseMarkValue.
            field.setCaptionIndex(this.parseMarkValue(formFieldCheckbox.getAttributes().get("mark")));
        }
        // The widget is attached before the checked state is set.
        this.attachWidgetToPage(this.pdfDocument.getForm(), field, this.document.getNumber(), formFieldCheckbox);
        field.setChecked(formFieldCheckbox.isChecked());
    }

    protected void onCheckboxAdded(CheckboxAnnotation field) {
    }

    /**
     * Shares one widget per page and group name. Each radio node adds a button named "Item" plus
     * the option count before the add, so the third button is "Item2". A checked node sets the
     * selected index to the option count after its own button is added.
     */
    @Override
    public void visitFormFieldRadioButton(RadioButtonField radioButtonField) {
        DoubleRect rect = toRect(buildCanvasMatrix().transformRectangle(radioButtonField.getBounds()));
        Dictionary3<String, RadioButtonWidget> groupWidgets;
        RadioButtonWidget radioField;
        // Radio buttons are grouped per page.
        if (this.radioGroups.containsKey(this.document.getNumber())) {
            groupWidgets = radioGroups.get_Item(this.document.getNumber());
            if (groupWidgets.containsKey(radioButtonField.getGroupName())) {
                radioField = groupWidgets.get_Item(radioButtonField.getGroupName());
            } else {
                radioField = this.createRadioButton(rect, radioButtonField);
                groupWidgets.addItem(radioButtonField.getGroupName(), radioField);
            }
            // An existing group widget is pointed at the current page again.
            radioField.setPage(this.document);
        } else {
            radioField = this.createRadioButton(rect, radioButtonField);
            groupWidgets = new Dictionary3<String, RadioButtonWidget>();
            groupWidgets.addItem(radioButtonField.getGroupName(), radioField);
            this.radioGroups.addItem(Integer.valueOf(this.document.getNumber()), groupWidgets);
        }

        if (radioField != null) {
            this.onFormFieldAdded(radioButtonField, radioField);
        }
        PdfPage targetPage = this.document;
        // While a form context is not yet merged, buttons go on the target page.
        if (this.hasFormContext() && !this.formContext.isMerged()) {
            targetPage = this.formContext.getTargetPage();
        }
        CheckboxAnnotation button = new CheckboxAnnotation(targetPage, rect);

        button.setOptionName(StringHelper.concat(new String[]{"Item", IntParser.toString(radioField.getOptions().size())}));
        this.onCheckboxAdded(button);

        radioField.addButton(button);

        if (radioButtonField.isChecked()) {
            if (this.isInCanvas()) {
                radioField.setAllowToggleOff(false);
            }

            radioField.setSelectedIndex(radioField.getOptions().size());
        }

        // The shape and mark attributes are read only when the dirty flag is set.
        if (this.isDirty()) {
            if (radioButtonField.getAttributes().contains("shape")) {
                radioField.setBoxShape(this.parseShape(radioButtonField.getAttributes().get("shape")));
            }
            if (radioButtonField.getAttributes().contains("mark")) {
                String mark = radioButtonField.getAttributes().get("mark");
                radioField.setStyle(this.parseMarkCode(radioField.getStyle(), mark));
            }
        }
    }

    /**
     * For an empty mark, the default style is 1.
     */
    private int parseMarkValue(String mark) {
        return this.parseMarkCode(0, mark, 1);
    }

    private int parseMarkCode(int curStyle, String mark) {
        return this.parseMarkCode(curStyle, mark, 0);
    }

    /**
     * An empty mark gives 2 when the current style is 1, and otherwise the default. Any other mark
     * is looked up by name in BoxStyle, and an unknown name gives 0.
     */
    private int parseMarkCode(int curStyle, String mark, int defaultStyle) {
        if (StringHelper.isNullOrEmpty(mark)) {
            if (curStyle == 1) {
                return 2;
            }
            return defaultStyle;
        }
        try {
            return (int) BoxStyle.getValue(BoxStyle.class, mark);
        } catch (ArgumentException3 ex) {
            return 0;
        }
    }

    /**
     * Only "square", after trimming, gives 1. Any other value, including an empty one, gives 2.
     */
    private int parseShape(String shape) {
        if (StringHelper.isNullOrEmpty(shape)) {
            return 2;
        }
        if ("square".equals(StringHelper.trim(shape))) {
            return 1;
        }
        return 2;
    }

    /**
     * Attaches the new widget to one of three forms: the page's own form when the form context is
     * merged, the target page's form and number when it is not merged, or the document form when
     * there is no form context.
     */
    private RadioButtonWidget createRadioButton(DoubleRect rect, RadioButtonField rb) {
        RadioButtonWidget radioField = new RadioButtonWidget(this.document, rect);
        radioField.getCharacteristics().setBackgroundColor(DeviceColor.getRadioBackground());
        radioField.setPartialName("radio");
        if (this.hasFormContext()) {
            if (this.formContext.isMerged()) {
                this.attachWidgetToPage(this.document.document.getForm(), radioField, this.document.getNumber(), rb);
            } else {
                this.attachWidgetToPage(this.formContext.getTargetPage().document.getForm(), radioField,
                        this.formContext.getTargetPage().getNumber(), rb);
            }
        } else {
            this.attachWidgetToPage(this.pdfDocument.getForm(), radioField, this.document.getNumber(), rb);
        }

        return radioField;
    }

    @Override
    public void visitFormFieldButton(FormFieldButton formFieldButton) {
        Matrix2 matrix = this.buildCanvasMatrix();

        Rectangle2 buttonBBox = new Rectangle2();

        if (formFieldButton.getContent() != null && StringHelper.isNullOrEmpty(formFieldButton.getCaption())) {
            // Runs before the rectangle is computed, so that the visitor can supply a caption from
            // the content when the node has none.
            formFieldButton.getContent().accept(new ButtonCaptionVisitor(this, formFieldButton));
        }
        if (this.isFlipX()) {
            // Under flipX the button is inflated by 2 horizontally and by 1.5 vertically.
            Rectangle2.inflate(formFieldButton.getBounds().copy(), 2.0F, 1.5F).copyTo(buttonBBox);
        } else {
            formFieldButton.getBounds().copyTo(buttonBBox);
        }
        DoubleRect rect = toRect(matrix.transformRectangle(buttonBBox.copy()).copy());

        ButtonWidget field = new ButtonWidget(this.document, rect);
        // A fill colour gives a 1-wide border. The edge colour is parsed from "r,g,b" when it has
        // exactly three parts; without it, the border takes the default or disabled colour
        // depending on editability.
        if (formFieldButton.getAttributes().contains("xfa_fill_color")) {
            field.setBorder(new Border(field));
            field.getBorder().setWidth(1);
            if (formFieldButton.getAttributes().contains("xfa_edge_color")) {
                String[] colorStr = StringHelper.split(formFieldButton.getAttributes().get("xfa_edge_color"), ',');
                if (colorStr.length == 3) {
                    field.getCharacteristics().setBorderColor(DeviceColor.fromRgb(IntParser.parse(colorStr[0]),
                            IntParser.parse(colorStr[1]),
                            IntParser.parse(colorStr[2])).toAwtColor());
                }
            } else {
                field.getCharacteristics().setBorderColor((formFieldButton.isEditable() ? DeviceColor.getDefault()
                        : DeviceColor.getDisabled()).toAwtColor());
            }

            String[] colorStr = StringHelper.split(formFieldButton.getAttributes().get("xfa_fill_color"), ',');
            if (colorStr.length == 3) {
                field.getCharacteristics().setBackgroundColor(DeviceColor.fromRgb(IntParser.parse(colorStr[0]),
                        IntParser.parse(colorStr[1]),
                        IntParser.parse(colorStr[2])).toDeviceColor());
            }
            field.setValue(formFieldButton.getCaption());
            field.updateAppearance();
        }

        // An image button is attached read-only and returns before onFormFieldAdded runs.
        if (formFieldButton.getAttributes().contains("imagedata")) {
            byte[] buffer = ValueConverter.decodeBase64(formFieldButton.getAttributes().get("imagedata"));
            field.setImage(Image2Reader.read(new MemoryStream2(buffer)));
            this.attachWidgetToPage(this.pdfDocument.getForm(), field, this.document.getNumber(), formFieldButton);
            field.setReadOnly(true);
            return;
        }

        this.onFormFieldAdded(formFieldButton, field);

        if (this.isFlipX()) {
            field.setBorder(new Border(field));
            field.getBorder().setWidth(1);
            field.getCharacteristics().setBorderColor(formFieldButton.isEditable() ? DeviceColor.getDefault().toDeviceColor().toAwtColor()
                    : DeviceColor.getDisabled().toDeviceColor().toAwtColor());
        }

        // A caption is used as the value only when the node has no content.
        if (formFieldButton.getContent() == null && !StringHelper.isNullOrEmpty(formFieldButton.getCaption())) {
            field.setValue(formFieldButton.getCaption());
        }

        this.attachWidgetToPage(this.pdfDocument.getForm(), field, this.document.getNumber(), formFieldButton);
        field.updateAppearance();
    }

    /**
     * Push-button widget that always regenerates its own appearance stream.
     */
    public static final class ButtonWidget extends ButtonAppearance {

        @Override
        public String getValue() {
            return super.getValue();
        }

        @Override
        public void setValue(String value) {
            super.setValue(value);
        }

        @Override
        boolean isAppearanceRequired() {
            return true;
        }

        /**
         * Runs between beginRender and endRender, and the finally block ensures the end. It makes
         * sure a "D" appearance exists with a Helv font resource, a bounding box the size of the
         * widget at the origin and an identity matrix. It then replaces that appearance's content
         * with the operators built for "D".
         */
        @Override
        void regenerateAppearance(AnnotationBase annotation) {
            LoadedDocument.beginRender();
            try {
                super.regenerateAppearance(annotation);
                NestedStringDictionary nestedAppearance = annotation.getAppearance();
                AppearanceStream nestedAppearanceStream = nestedAppearance.getItem("D");
                if (nestedAppearanceStream == null) {
                    nestedAppearanceStream = AppearanceStream.createFromObject(this.getAnnotationObject());
                    nestedAppearance.setItem("D", nestedAppearanceStream);
                }
                nestedAppearanceStream.getResources().getFontResources().add("Helv", "Helvetica");

                nestedAppearanceStream.setBBox(new DoubleRect(0.0, 0.0, this.getRect().getWidth(),
                        this.getRect().getHeight()));
                nestedAppearanceStream.setMatrix(new PdfMatrix());

                nestedAppearanceStream.getContents().clear();

                nestedAppearanceStream.getContents().addContents(this.createAppearanceOperators(
                        new AnnotationBase.AppearanceKey("D"), annotation));

            } finally {
                LoadedDocument.endRender();
            }
        }

        @Override
        void writeFieldValues(EngineObjectStore dictionary) {
            // These entries are written after super, so they override its values. In PDF terms, Ff
            // 65536 marks a push button, F 4 sets the Print flag, and H P asks for the push
            // highlight.
            super.writeFieldValues(dictionary);
            this.getDictionary().put("FT", new PdfName("Btn"));
            this.getDictionary().put("Ff", new PdfReal(65536.0));
            this.getDictionary().put("F", new PdfReal(4.0));
            this.getDictionary().put("H", new PdfName("P"));
        }

        /**
         * Scales the red, green and blue values and keeps alpha. For example, (200, 100, 50) times
         * 0.5 gives (100, 50, 25).
         */
        private DeviceColor scaleColor(DeviceColor source, double factor) {
            return DeviceColor.fromArgb(source.getAlpha() & 0xFF,
                    (int) ((source.getRed() & 0xFF) * factor),
                    (int) ((source.getGreen() & 0xFF) * factor),
                    (int) ((source.getBlue() & 0xFF) * factor));
        }

        @Override
        List<PenDocumentRef> createAppearanceOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase annotation) {
            List<PenDocumentRef> operators = new ArrayList<PenDocumentRef>();
            operators.add(new SaveStateOperator());
            if (annotation.getCharacteristics().getBackground() != null && (getCharacteristics()
                    .getBackground().getAlpha() & 0xFF) != 0) {
                operators.add(new RgbColorOperator2(getCharacteristics().getBackground()));
                operators.add(new RectangleOperator(0.0, 0.0, this.getRect().getWidth(),
                        this.getRect().getHeight()));
                operators.add(new FillOperator());
            }
            // The border is drawn in a darker shade of the border color.
            DeviceColor borderColor = DeviceColor.DEFAULT_COLOR.toDeviceColor();

            if ((getCharacteristics().getBorderColor().getAlpha() & 0xFF) != 0) {
                this.scaleColor(DeviceColor.fromAwtColor(getCharacteristics().getBorderColor())
                        .toDeviceColor()
                        .toDeviceColor(), 0.5).copyTo(borderColor);
            }
            if ((borderColor.getAlpha() & 0xFF) != 0) {
                operators.add(new RgbColorOperator3(borderColor.toDeviceColor().toAwtColor()));
                operators.add(new RectangleOperator(0.0, 0.0, this.getRect().getWidth(),
                        this.getRect().getHeight()));
                operators.add(new ClosePathStrokeOperator());
            }

            if (this.getValue() == null) {
                operators.add(new RestoreStateOperator());
                return operators;
            }
            Font2 markerFont = null;
            float markerFontSize = 14.0F;
            // Without an appearance map, no font is found and no caption is drawn. The default
            // form resources are consulted only when the map exists but the state has no font
            // resources.
            if (this.getAppearanceMap() != null) {
                if (this.getAppearanceMap().getItem(appearanceKey.getStateName()).getResources()
                        .getFontResources() != null) {
                    if (this.getAppearanceMap().getItem(appearanceKey.getStateName()).getResources()
                            .getFontResources()
                            .contains("Helv")) {
                        markerFont = this.getAppearanceMap().getItem(appearanceKey.getStateName()).getResources()
                                .getFontResources()
                                .getFontByName("Helv");
                    }
                } else if (this.document.getForm().getDefaultResources().getFontResources() != null && this.document.getForm()
                        .getDefaultResources().getFontResources().contains("Helv")) {
                    markerFont = this.document.getForm().getDefaultResources().getFontResources().getFontByName("Helv");
                }
            }

            if (markerFont != null) {
                // Shrink the font until the caption fits the button width.
                double textWidth = this.getRect().getWidth() - this.getRect().getHeight();
                // If no size fits, the loop ends with the font size at 4.5 while textWidth was
                // measured at 5.
                for (; markerFontSize >= 5.0F; markerFontSize -= 0.5F) {
                    textWidth = markerFont.getSimpleMetrics() != null
                            ? markerFont.getSimpleMetrics().measureText(getValue(), markerFontSize)
                            : markerFont.getCompositeFont().getMetrics().measureText(getValue(), markerFontSize);
                    if (textWidth < this.getRect().getWidth()) {
                        break;
                    }
                }
                // The text is centred vertically. For example, a height of 20 with size 14 gives 1
                // + (1 + 20 - 14) / 2, which is 4.5.
                double yCorrection = 1.0 + (1.0 + this.getRect().getHeight() - markerFontSize) / 2.0;
                double xCorrection = 1.0;
                double borderWidth = getBorder() != null ? getBorder().getWidth() : 0.0;
                // The default is centred unless the dictionary holds a Q entry. For example,
                // centred text 40 wide in a 100-wide button starts at 1 + (100 - 40 - 2) / 2,
                // which is 30.
                TextAlignment alignment = TextAlignment.Center;
                if (getDictionary().containsKey("Q")) {
                    alignment = getHorizontalAlignment();
                }
                switch (alignment) {
                    case Left:
                        xCorrection = borderWidth * 2.0 + 1.0;
                        break;
                    case Center:
                        xCorrection = 1.0 + (this.getRect().getWidth() - textWidth - 2.0) / 2.0;
                        break;
                    case Right:
                        xCorrection = this.getRect().getWidth() - borderWidth - textWidth - 1.0;
                        break;
                    default:
                        break;
                }
                // The "D" state shifts the caption one unit right and one down.
                if ("D".equals(appearanceKey.stateName)) {
                    xCorrection += 1.0;
                    yCorrection -= 1.0;
                }

                operators.add(new BeginTextOperator());
                operators.add(new RgbColorOperator2(DeviceColor.getDefault().toDeviceColor().toAwtColor()));
                operators.add(new SetFontOperator(markerFont.getFontName(), markerFontSize));
                operators.add(new MoveTextOperator(xCorrection, yCorrection));
                operators.add(new ShowTextOperator(getValue()));
                operators.add(new EndTextOperator());
            }
            operators.add(new RestoreStateOperator());
            return operators;
        }

        /**
         * Creates the button on the given page with the given rectangle.
         */
        public ButtonWidget(PdfPage page, DoubleRect rect) {
            super(page, rect);
        }
    }
}
