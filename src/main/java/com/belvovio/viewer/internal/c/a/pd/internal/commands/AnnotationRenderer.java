/*
 * Turns PDF content data, either page contents or annotation appearance streams, into lists of
 * command objects and executes those lists against a PdfPageRenderer. Annotations that have no
 * appearance stream get a command list built from their dictionary entries instead. parseContents
 * opens the contents as one byte stream. parseStream then reads operands and one operator at a
 * time, repairs a few malformed operand forms in handleOperator, and turns each operator into
 * commands through processOperator or, in path mode, processOperatorAlt. Lists are executed either
 * by renderCommands, which rewrites some pattern fills, may run an image-cache pass and tracks
 * graphics-state depth, or by processCommands and runCommandList. Instance settings such as
 * visibility, flags, caching and path mode are read by both stages, and two counters name the
 * graphics states and images added to a renderer's resources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.pdf.AnnotationFlags;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.exceptions.ArchiveException;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.AppearanceCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.caching.CommandPreprocessor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping.ClipOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.color.SetColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeColorN;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetStrokeRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ScriptOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DrawingInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.entries.FormEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.entries.ResourceEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ReadFailureException;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.FormOperator;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ConcatMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ExtGStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.LineWidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.gstate.RestoreStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.gstate.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.BeginMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.EndMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.modes.ModeGuard;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageLeaf;
import com.belvovio.viewer.internal.c.a.pd.internal.painting3.DefaultFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.EndPathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.FillOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.pathpaint.PathPaintOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.ClosePathOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.LineToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.MoveToOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.paths.RectangleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.LayerSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.OperatorBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.state.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parses page and annotation contents and renders them.
 */
public abstract class AnnotationRenderer implements AnnotationHost {
    /**
     * Logger for failures that are caught and not rethrown: per-annotation errors in
     * drawAnnotations, drawing errors in drawAnnotationsWithFallback before the rethrow decision,
     * and runtime failures of the pattern rewrite.
     */
    private static final Logger LOG = Diagnostics.createLogger(AnnotationRenderer.class.getName());

    /**
     * The positions in this list are used as switch labels in two places. Indexes 0 to 6 are the
     * lowercase annotation subtypes that drawAnnotation dispatches on, and indexes 7 to 11 are the
     * content operators that handleOperator repairs. Inserting or reordering an entry shifts both
     * switches, so their case numbers must change together with this list. A subtype not listed
     * here, such as circle, reaches the default case and gets no shape commands.
     */
    private static final NameIndex NAMES
            = new NameIndex(
                    "line",
                    "polyline",
                    "polygon",
                    "square",
                    "highlight",
                    "strikeout",
                    "underline",
                    "rg",
                    "BMC",
                    "Tf",
                    "G",
                    "g"
            );

    private String name = StringHelper.EMPTY;
    /**
     * Copied onto each renderer this class creates through setRendering, in the overloads that
     * build their own renderer; renderers passed in by the caller keep their own setting.
     */
    private boolean visible = false;
    /**
     * When true, parseContents first looks up the contents object in the document's
     * parsed-contents cache and returns a hit as is. It also stores each freshly parsed list
     * there, together with the byte length computed while opening the stream.
     */
    private boolean cacheEnabled = false;
    /**
     * Passed as the second argument to each setOperands and setImageData call made during parsing,
     * so it affects how each parsed command takes its operands.
     */
    private boolean ignoreNoView;

    /**
     * Suffix for the GSAnnot graphics-state names that createExtGState adds to a renderer's
     * ExtGState resources. It is incremented for each created state and never reset, so one
     * instance produces GSAnnot0, GSAnnot1 and so on.
     */
    private int annotationStateCounter = 0;
    /**
     * Returned by isRendering. Besides the setter, only parseContents changes it, setting it to
     * true when parsing stops on an ArchiveException.
     */
    private boolean rendering = false;
    /**
     * Supplies command objects to getCommand. parseStream gives it the token reader before each
     * parse, and in position-only mode it collects the reader offset at the start of each
     * operator's operands.
     */
    private CommandRegistry registry = new CommandRegistry();
    private boolean strictMode;
    /**
     * Copied onto renderers this class creates, applied as the effect of PageRenderer content
     * writers in renderCommands, and used to set the shared RenderSettings mode when a PageLeaf is
     * rendered to a new renderer. A null value is allowed there and skips the mode change.
     */
    private AnnotationFlags flags;
    /**
     * Makes parseStream use the reduced handling in processOperatorAlt instead of processOperator;
     * it has no effect when only positions are collected.
     */
    private boolean pathMode;
    /**
     * When non-null, renderToPainter with a renderer array passes it to the PageRenderer content
     * writer as the output path. It is package-private, so same-package code can also set it
     * directly.
     */
    String tag = null;
    /**
     * Numbering for the Im names under which renderWithPatterns registers replacement images. It
     * is raised before each attempt, so the first candidate is Im1, and any name already in the
     * XObject dictionary is passed over.
     */
    private int imageCounter = 0;

    /**
     * Gets command registry to execute annotation contents.
     *
     * @return Returns command registry to execute annotation contents.
     */
    public CommandRegistry getRegistry() {
        return registry;
    }

    /**
     * Package-private replacement of the registry. getCommand and parseStream read the field on
     * each call, so a new registry takes effect at the next command lookup and the next parse.
     */
    void setRegistry(CommandRegistry value) {
        registry = value;
    }

    /**
     * Determines whether the items should be rendered.
     *
     * @return Returns true if it is rendering; otherwise false.
     */
    @Override
    public boolean isRendering() {
        return rendering;
    }

    public void setRendering(boolean value) {
        rendering = value;
    }

    /**
     * Gets a value indicating whether the item is visible on the page.
     *
     * @return Returns true if visible; otherwise false.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether the item is visible on the page.
     *
     * @param value The value to set.
     */
    @Override
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets a value indicating whether to process loaded pdf file in strict
     * mode.
     *
     * @return Returns true if strict mode is enabled; otherwise false.
     */
    @Override
    public boolean isStrictMode() {
        return strictMode;
    }

    /**
     * Sets a value indicating whether to process loaded pdf file in strict
     * mode.
     *
     * @param value The value to set.
     */
    @Override
    public void setStrictMode(boolean value) {
        strictMode = value;
    }

    /**
     * Gets the flags for annotation.
     *
     * @return Returns the flags for annotation.
     */
    @Override
    public AnnotationFlags getFlags() {
        return flags;
    }

    /**
     * Sets the flags for annotation.
     *
     * @param value The value to set.
     */
    @Override
    public void setFlags(AnnotationFlags value) {
        flags = value;
    }

    /**
     * Gets a value indicating whether caching of parsed contents is enabled.
     *
     * @return Returns true if caching is enabled; otherwise false.
     */
    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Sets a value indicating whether caching of parsed contents is enabled.
     *
     * @param value The value to set.
     */
    @Override
    public void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    /**
     * Gets a value indicating whether to ignore "NoView" flag.
     *
     * @return Returns true if ignore "NoView" flags; otherwise false.
     */
    @Override
    public boolean isIgnoreNoView() {
        return ignoreNoView;
    }

    /**
     * Sets a value indicating whether to ignore "NoView" flag.
     *
     * @param value The value to set.
     */
    @Override
    public void setIgnoreNoView(boolean value) {
        ignoreNoView = value;
    }

    public boolean isPathMode() {
        return pathMode;
    }

    public void setPathMode(boolean value) {
        this.pathMode = value;
    }

    /**
     * Gets the pdf command object using of specified operator name.
     *
     * @param operatorName Name of operator.
     * @return Returns pdf command object of specified operator name.
     */
    @Override
    public CommandBase getCommand(String operatorName) {
        // Looks up the operator in this instance's registry, whereas isKnownOperator asks the
        // static CommandRegistry.containsCommand. processOperator calls this only after that
        // static check passes; processOperatorAlt calls it without the check.
        return getRegistry().getCommand(operatorName);
    }

    /**
     * Gets the name of annotation command.
     *
     * @return Returns the name of annotation command.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Renders the contents to a new pdf page renderer asynchronously.
     *
     * @param options The script options.
     * @param page The contents to render.
     * @param resources The pdf page resources.
     * @param layout The layout settings.
     * @param drawing The drawing info.
     * @return The asynchronous rendering operation.
     */
    @Override
    public AsyncResult renderAsync(ScriptOptions options, PdfObject page, PdfResources resources, LayoutSettings layout,
            DrawingInfo drawing) {
        // Parsing happens before the renderer is created, and the new renderer then gets this
        // instance's visibility and flags. The runner's process step sends the list to
        // processCommands, so this path does not get the pattern rewrite, strict mode or depth
        // tracking that renderCommands adds.
        final GenericList<CommandBase> commands = parseContents(page, resources);
        PdfPageRenderer renderer = PdfObjectFactory.createRenderer(options, resources, layout, drawing);
        renderer.setRendering(visible);
        renderer.setFlags(getFlags());

        return new AsyncRunner() {
            @Override
            public void process(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
                processCommands(renderer, commands);
            }

            @Override
            public void processItem(PdfPageRenderer renderer, ContentItem command) {
            }

            @Override
            public AsyncResult start2(
                    PdfPageRenderer renderer,
                    ContentItem command,
                    ScheduledAction postExecute,
                    Painter contentWriter) {
                return null;
            }
        }.start2(renderer, commands, new ScheduledAction() {
            @Override
            public void post(AsyncResult task) {
                onTaskCompleted(task);
            }
        }, renderer.getContentWriter());
    }

    /**
     * Renders the contents to a new pdf page renderer.
     *
     * @param options The script options.
     * @param page The contents to render.
     * @param resources The pdf page resources.
     * @param layout The layout settings.
     * @param drawing The drawing info.
     * @return The content writer of the renderer.
     */
    @Override
    public Painter renderToPainter(ScriptOptions options, PdfObject page, PdfResources resources, LayoutSettings layout,
            DrawingInfo drawing) {
        // Synchronous counterpart of the overload above. It does the same parse and renderer
        // setup, then runs the full renderCommands pipeline, and returns the new renderer's
        // content writer because the renderer itself is not returned.
        final GenericList<CommandBase> commands = parseContents(page, resources);
        PdfPageRenderer renderer = PdfObjectFactory.createRenderer(options, resources, layout, drawing);
        renderer.setRendering(visible);
        renderer.setFlags(getFlags());
        this.renderCommands(renderer, commands);

        return renderer.getContentWriter();
    }

    /**
     * Renders the contents to pdf page asynchronously.
     *
     * @param options The script options.
     * @param page The contents to render.
     * @param resources The pdf page resources.
     * @param renderer The pdf page renderer.
     * @return The asynchronous rendering operation.
     */
    @Override
    public AsyncResult renderAsync(ScriptOptions options, PdfObject page, PdfResources resources, PdfPageRenderer renderer) {
        // Uses the caller's renderer without copying visibility or flags onto it, unlike the
        // overload that creates its own renderer.
        final GenericList<CommandBase> commands = parseContents(page, resources);
        return new AsyncRunner() {
            @Override
            public void process(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
                processCommands(renderer, commands);
            }

            @Override
            public void processItem(PdfPageRenderer renderer, ContentItem command) {

            }

            @Override
            public AsyncResult start2(
                    PdfPageRenderer renderer,
                    ContentItem command,
                    ScheduledAction postExecute,
                    Painter contentWriter) {
                return null;
            }
        }.start2(renderer, commands, new ScheduledAction() {
            @Override
            public void post(AsyncResult task) {
                onTaskCompleted(task);
            }
        }, renderer.getContentWriter());
    }

    /**
     * Renders the contents to pdf page.
     *
     * @param options The script options.
     * @param page The contents to render.
     * @param resources The pdf page resources.
     * @param renderer The pdf page renderer.
     * @return The content writer of the renderer.
     */
    @Override
    public Painter renderToPainter(ScriptOptions options, PdfObject page, PdfResources resources, PdfPageRenderer renderer) {
        // Parses without Save/Restore wrapping and renders into the caller's renderer. The
        // resources argument goes only to parseContents and is not pushed onto the renderer.
        renderCommands(renderer, parseContents(page, resources));

        return renderer.getContentWriter();
    }

    @Override
    public AsyncResult renderAsync(ScriptOptions options, PageLeaf page, PdfPageRenderer renderer) {
        // The page-content run starts first, and its result is handed to drawFormAnnotations as
        // the pending task. If that run has not finished by the time a referenced annotation is
        // reached, it is completed there and a resource level is popped.
        final GenericList<CommandBase> commands = parseContents(page.getPage().getContents(), page);

        return drawFormAnnotations(page, renderer, new AsyncRunner() {
            @Override
            public void process(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
                processCommands(renderer, commands);
            }

            @Override
            public void processItem(PdfPageRenderer renderer, ContentItem command) {

            }

            @Override
            public AsyncResult start2(
                    PdfPageRenderer renderer,
                    ContentItem command,
                    ScheduledAction postExecute,
                    Painter contentWriter) {
                return null;
            }
        }.start2(renderer, commands, new ScheduledAction() {
            @Override
            public void post(AsyncResult task) {
                onTaskCompleted(task);
            }
        }, renderer.getContentWriter()));
    }

    @Override
    public Painter renderToPainter(ScriptOptions options, PageLeaf page, PdfPageRenderer renderer) {
        // surroundWithGs is true, so the page commands are wrapped in Save and Restore and the
        // page's graphics-state changes are undone before the annotations are drawn over it.
        final GenericList<CommandBase> commands = parseContents(page.getPage().getContents(), page, true, false);

        // endPage runs only when the page and its annotations render without throwing, while the
        // finally block releases the end-inline-image cache on every exit.
        try {
            renderCommands(renderer, commands);
            drawAnnotationsWithFallback(page, renderer);
            renderer.getContentWriter().endPage();
        } finally {
            CacheManager.getCurrent().getEndInlineImageCache().release();
        }

        return renderer.getContentWriter();
    }

    @Override
    public Painter renderToPainter(ScriptOptions scriptOptions, PageLeaf page, LayoutSettings layout) {
        // Delegates with a throwaway one-element array, so this caller cannot reach the renderer
        // created there; use the array overload to keep it.
        return renderToPainter(scriptOptions, page, layout, new PdfPageRenderer[] {null});
    }

    @Override
    public Painter renderToPainter(ScriptOptions scriptOptions, PageLeaf page, LayoutSettings layout, PdfPageRenderer[] pdfPageRenderer) {
        final GenericList<CommandBase> commands = parseContents(page.getPage().getContents(), page, true, false);
        // The array is an out parameter. Its first slot is overwritten with the new renderer, so
        // the caller can reach the renderer even if rendering throws after it was stored.
        pdfPageRenderer[0] = PdfObjectFactory.createRenderer(scriptOptions, page, layout);
        pdfPageRenderer[0].setRendering(visible);
        pdfPageRenderer[0].setFlags(getFlags());
        // The flags are applied as the effect here before resources and tag are set;
        // renderCommands applies them again for each list it renders.
        if (TypeHelper.isInstanceOf(pdfPageRenderer[0].getContentWriter(), PageRenderer.class)) {
            TypeHelper.cast(pdfPageRenderer[0].getContentWriter(), PageRenderer.class).setEffect(getFlags());
        }
        // This push is matched by the pop in the finally block below, which runs whether or not
        // rendering throws.
        pdfPageRenderer[0].pushResources(page.getPage().getResources());

        // The mode and, when it is non-empty, the mode name are written to the shared
        // RenderSettings instance and are not reset afterwards, so they stay in effect for later
        // rendering. An empty name leaves the previous name in place.
        if (getFlags() != null) {
            RenderSettings.getInstance().setMode(getFlags().getRenderMode());
            if (!StringHelper.isNullOrEmpty(getFlags().getRenderModeName())) {
                RenderSettings.getInstance().setModeName(getFlags().getRenderModeName());
            }
        }

        // When a tag is set, the content writer is cast directly to PageRenderer and given the tag
        // as its output path.
        if (getTag() != null) {
            ((PageRenderer) pdfPageRenderer[0].getContentWriter()).setOutputPath(getTag());
        }

        try {
            // Page commands run before the annotations, so each annotation appearance is painted
            // over the page content.
            this.renderCommands(pdfPageRenderer[0], commands);
            this.drawAnnotationsWithFallback(page, pdfPageRenderer[0]);
        } finally {
            pdfPageRenderer[0].popResources();
            CacheManager.getCurrent().getEndInlineImageCache().release();
        }

        return pdfPageRenderer[0].getContentWriter();
    }

    /**
     * Gets the tag
     *
     * @return The tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the tag.
     *
     * @param value The tag to set.
     */
    public void setTag(String value) {
        tag = value;
    }

    /**
     * Builds the registry's cm command with the matrix 1 0 0 1 x y, which is a pure translation.
     * For example, x = 100 and y = 650 move later content 100 to the right and 650 up.
     * drawFormAnnotations places one of these before an appearance and one with negated offsets
     * after it.
     */
    private CommandBase createCm(double x, double y) {
        CommandBase command = getCommand("cm");
        GenericList operands = new GenericList<>();
        operands.addItem(PdfObjectFactory.createInteger(1));
        operands.addItem(PdfObjectFactory.createInteger(0));
        operands.addItem(PdfObjectFactory.createInteger(0));
        operands.addItem(PdfObjectFactory.createInteger(1));
        operands.addItem(PdfObjectFactory.createReal(x));
        operands.addItem(PdfObjectFactory.createReal(y));
        command.setOperands(operands);
        return command;
    }

    /**
     * Resolves the normal appearance of an annotation that has an AP entry; callers check for AP
     * first because the entry is read with get. With an AS name, N is read as a state dictionary,
     * and the entry named by AS is taken if it is a reference, else an Off entry that is a
     * reference. Example: AS Yes with N holding Yes and Off references gives the Yes reference,
     * while AS Maybe gives the Off one. Without AS, N is returned only when it is itself a
     * reference; every other case gives null.
     */
    public static PdfReference findAppearance(PdfDictionary2 annot) {
        PdfReference af = null;
        PdfObject ap = annot.get("AP");
        PdfObject apObj = ap.isReference() ? ap.asReference().resolve() : ap;
        if (!apObj.isDictionary()) {
            return af;
        }

        PdfDictionary2 apDict = apObj.asDictionary();
        PdfObject stateRef = annot.getOrDefault("AS");
        if (stateRef != null && stateRef.isName()) {
            PdfName2 state = stateRef.asName();
            PdfObject n = apDict.getOrDefault("N");
            // A reference N is accepted here too and read through asDictionary as the state
            // dictionary.
            if (n != null && (n.isDictionary() || n.isReference())) {
                PdfDictionary2 states = n.asDictionary();
                PdfObject valueObj = states.getOrDefault(state.getName());
                if (valueObj != null && valueObj.isReference()) {
                    af = valueObj.asReference();
                } else if ((states.containsKey("Off")) && (states.get("Off").isReference())) {
                    af = states.get("Off").asReference();
                }
            }
        } else if (apDict.containsKey("N") && apDict.get("N").isReference()) {
            af = apDict.get("N").asReference();
        }

        return af;
    }

    /**
     * Draws the appearance of each annotation held as a reference, one asynchronous run per
     * annotation, chained through pending. Before each referenced annotation, an unfinished
     * earlier run is completed and a resource level is popped. Then the appearance's Resources, or
     * the page resources, are pushed for the new run. The result is the last run started, or the
     * incoming pending when no appearance was drawn.
     */
    private AsyncResult drawFormAnnotations(PageLeaf page, PdfPageRenderer renderer, AsyncResult pending) {
        if (page.getPage().getAnnotations() != null && page.getPage().getAnnotations().size() != 0) {
            for (PdfObject fieldRef : page.getPage().getAnnotations()) {
                if (fieldRef instanceof PdfReference) {
                    PdfReference field = (PdfReference) fieldRef;
                    if (pending != null && !pending.isDone()) {
                        if (pending.getTask() != null) {
                            pending.getTask().complete();
                        }
                        renderer.popResources();
                    }

                    PdfReference appearance = field.asDictionary().containsKey("AP") ? findAppearance(field.asDictionary()) : null;
                    if (appearance == null) {
                        continue;
                    }

                    GenericList<CommandBase> commands = parseContents(appearance.getStream(), page);
                    if (field.asDictionary().containsKey("Rect")) {
                        PdfArray arr = field.asDictionary().get("Rect").asArray();
                        double x1 = arr.get(0).asNumber().doubleValue();
                        double y1 = arr.get(1).asNumber().doubleValue();
                        double x2 = arr.get(2).asNumber().doubleValue();
                        double y2 = arr.get(3).asNumber().doubleValue();

                        // The smaller corner values are kept. Example: Rect [200 700 100 650]
                        // gives x1 = 100 and y1 = 650, so the appearance is drawn from that
                        // lower-left corner. The trailing cm with -100 and -650 cancels the shift
                        // for what follows, provided the appearance leaves the transformation as
                        // it found it.
                        if (x1 > x2) {
                            x1 = x2;
                        }
                        if (y1 > y2) {
                            y1 = y2;
                        }

                        GenericList<CommandBase> shifted = new GenericList<CommandBase>();
                        shifted.addItem(createCm(x1, y1));
                        for (int i = 0; i < commands.size(); i++) {
                            shifted.addItem(commands.get_Item(i));
                        }
                        shifted.addItem(createCm(-x1, -y1));
                        commands = shifted;
                    }

                    // An appearance with its own Resources uses them, and otherwise the page
                    // resources are pushed, so each appearance that reaches this point adds one
                    // resource level.
                    PdfObject apResources = appearance.asDictionary().getOrDefault("Resources");
                    if (apResources != null) {
                        renderer.pushResources(PdfObjectFactory.createResources(apResources.asDictionary()));
                    } else {
                        renderer.pushResources(page.getPage().getResources());
                    }
                    pending = new AsyncRunner() {
                        @Override
                        public void process(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
                            processCommands(renderer, commands);
                        }

                        @Override
                        public void processItem(PdfPageRenderer renderer, ContentItem command) {

                        }

                        @Override
                        public AsyncResult start2(
                                PdfPageRenderer renderer,
                                ContentItem command,
                                ScheduledAction postExecute,
                                Painter contentWriter) {
                            return null;
                        }
                    }.start2(renderer, commands, new ScheduledAction() {
                        @Override
                        public void post(AsyncResult task) {
                            onTaskCompleted(task);
                        }
                    }, renderer.getContentWriter());
                }
            }
            return pending;
        }

        return pending;
    }

    /**
     * Reads four numbers and passes the smaller x and y followed by the larger, so reversed
     * corners such as [100 50 10 5] give the same rectangle as [10 5 100 50].
     */
    private Rectangle2 toRectangle(PdfArray array) {
        float x1 = array.get(0).asNumber().floatValue();
        float y1 = array.get(1).asNumber().floatValue();
        float x2 = array.get(2).asNumber().floatValue();
        float y2 = array.get(3).asNumber().floatValue();

        return Rectangle2.create(
                Math.min(x1, x2),
                Math.min(y1, y2),
                Math.max(x1, x2),
                Math.max(y1, y2));
    }

    /**
     * Passes the four corners of rect through the matrix calls below. It returns the axis-aligned
     * rectangle spanning the smallest and largest resulting x and y, so under a rotating or
     * skewing matrix the result encloses all four mapped corners.
     */
    private Rectangle2 transformRect(Matrix2 af, Rectangle2 rect) {
        new PointF2();
        new PointF2();
        new PointF2();
        new PointF2();

        PointF2 A1 = new PointF2(rect.getLeft(), rect.getTop());
        PointF2 B1 = new PointF2(rect.getLeft(), rect.getBottom());
        PointF2 C1 = new PointF2(rect.getRight(), rect.getBottom());
        PointF2 D1 = new PointF2(rect.getRight(), rect.getTop());

        af.getRow(A1.getPoint()).set(A1);
        af.getRow(B1.getPoint()).set(B1);
        af.getRow(C1.getPoint()).set(C1);
        af.getRow(D1.getPoint()).set(D1);

        return Rectangle2.create(
                MathHelper.min(MathHelper.min(A1.getX(), B1.getX()), MathHelper.min(C1.getX(), D1.getX())),
                MathHelper.min(MathHelper.min(A1.getY(), B1.getY()), MathHelper.min(C1.getY(), D1.getY())),
                MathHelper.max(MathHelper.max(A1.getX(), B1.getX()), MathHelper.max(C1.getX(), D1.getX())),
                MathHelper.max(MathHelper.max(A1.getY(), B1.getY()), MathHelper.max(C1.getY(), D1.getY())));
    }

    /**
     * Draws the appearance streams of the annotations of the page.
     *
     * @param page - An instance of PageLeaf
     * @param renderer - PdfPageRenderer
     */
    public void drawAnnotations(PageLeaf page, PdfPageRenderer renderer) {
        // Sends stream appearances to runCommandList instead of renderCommands. Unlike
        // drawAnnotation, it applies no Rect placement, flag check or clip, and it pushes
        // resources only when the appearance has its own. The pop at the top of each iteration
        // removes the level left by the previous annotation, and on the first pass the level the
        // caller left on top. A failure in one annotation is logged and reported, and the loop
        // moves on.
        if (page.getPage().getAnnotations() != null && page.getPage().getAnnotations().size() != 0) {
            for (PdfObject annot : page.getPage().getAnnotations()) {
                try {
                    PdfDictionary2 dict = annot.asDictionary();
                    renderer.popResources();
                    PdfDictionary2 dict2 = dict.asDictionary();
                    if (dict.containsKey("AP")) {
                        PdfReference appearance = findAppearance(dict2);
                        // only stream appearances (direct or referenced) are drawn
                        if (appearance != null && (appearance.isStream()
                                || appearance.isReference() && appearance.asReference().resolve().isStream())) {
                            GenericList<CommandBase> commands = parseContents(appearance.getStream(), page);
                            PdfObject resources = appearance.asDictionary().getOrDefault("Resources");
                            if (resources != null) {
                                renderer.pushResources(PdfObjectFactory.createResources(resources.asDictionary()));
                            }

                            runCommandList(renderer, commands);
                        }
                    }
                } catch (RuntimeException exp) {
                    // a malformed annotation is skipped and reported
                    LOG.log(Level.INFO, "Exception occur", exp);
                    ByteStreamHelper.report(exp);
                }
            }
            return;
        }
    }

    /**
     * Passes each annotation entry that is not a NullObject and converts to a dictionary to
     * drawAnnotation. A failure is logged and then rethrown as CorruptedFileException, which stops
     * the remaining annotations. When TempFiles reports tracking, the loop continues with the next
     * annotation instead.
     */
    private void drawAnnotationsWithFallback(PageLeaf page, PdfPageRenderer renderer) {
        if (page.getPage().getAnnotations() != null && page.getPage().getAnnotations().size() != 0) {
            for (PdfObject annot : page.getPage().getAnnotations()) {
                if (!TypeHelper.isInstanceOf(annot, NullObject.class)) {
                    PdfDictionary2 dict = annot.asDictionary();
                    if (dict != null) {
                        try {
                            drawAnnotation(page, renderer, dict);
                        } catch (Exception ex) {
                            LOG.log(Level.INFO, "Exception occur", ex);
                            if (!TempFiles.isTracking()) {
                                throw new CorruptedFileException("Something went wrong in drawing annotations", ex);
                            }
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Draws the annotation specified by PdfDictionary.
     *
     * @param page - An instance of PageLeaf.
     * @param renderer - PdfPageRenderer.
     * @param dict - The annotation dictionary.
     */
    public void drawAnnotation(PageLeaf page, PdfPageRenderer renderer, PdfDictionary2 dict) {
        // Pops one resource level before anything else, whether or not this annotation ends up
        // drawn. An annotation with AP is drawn from its appearance stream, one with only a
        // Subtype is drawn from its dictionary entries, and one with neither draws nothing.
        renderer.popResources();
        PdfDictionary2 dict2 = dict.asDictionary();
        String subtype = StringHelper.EMPTY;
        if (dict2.containsKey("Subtype") && dict2.get("Subtype").asName() != null) {
            subtype = dict2.get("Subtype").asName().getName();
        }

        if (dict.containsKey("AP")) {
            // get appearance stream
            PdfReference appearance = findAppearance(dict2);
            // Only a stream appearance is drawn, either direct or through a reference that
            // resolves to a stream; anything else ends the method here.
            if (appearance == null || !appearance.isStream()
                    && (!appearance.isReference() || !appearance.asReference().resolve().isStream())) {
                return;
            }

            // The values 2 and 0x20 of F decide. F = 4 gives 0 for both tests, so the annotation
            // is drawn, while F = 34 has the 2 bit set, so it is skipped.
            if (dict2.containsKey("F")) {
                int f = dict2.getOrDefault("F").asNumber().intValue();
                // Hidden or NoView
                if (((f & 2) != 0 ? 1 : 0) != 0 || ((f & 0x20) != 0 ? 1 : 0) != 0) {
                    return;
                }
            }

            // draw content of appearance stream
            GenericList<CommandBase> commandsRaw = parseContents(appearance.getStream(), page);
            boolean isDrawingWidgetBtn = false;
            boolean isSkipMarkers = false;
            boolean isNoView = false;
            // isNoView is true only when the content writer's layer map has an entry under key 7
            // whose LayerSetting value is false. It is read only by the check-mark branch below.
            if (renderer.getContentWriter().getLayer().containsKey(7)) {
                isNoView = !((LayerSetting) renderer.getContentWriter().getLayer().get(7)).getValue();
            }
            String ft = null;
            if (dict2.containsKey("FT")) {
                PdfName2 ftType = dict2.getOrDefault("FT").asName();
                if (ftType != null) {
                    ft = ftType.getName();
                    if ("Btn".equals(ftType.getName())) {
                        isDrawingWidgetBtn = true;
                    }
                }
            }

            // The reorder request and the widget test apply only when a Subtype was read. A widget
            // with no FT name and no Parent returns here without drawing.
            if ((subtype.length() > 0)) {
                if ((TypeHelper.isInstanceOf(renderer.getContentWriter(), AppearanceCanvas.class)) && ("Highlight".equals(subtype))) {
                    ((AppearanceCanvas) renderer.getContentWriter()).setPendingReorder(true);
                }

                // skip a widget without field type and parent
                if ("Widget".equals(subtype) && ft == null && !dict2.containsKey("Parent")) {
                    return;
                }
            }

            // isSkipMarkers is set only for a Btn widget whose V is the name Yes; together with
            // isNoView it selects the drawn check mark below.
            if (isDrawingWidgetBtn && dict2.containsKey("V")) {
                PdfName2 vName = dict2.getOrDefault("V").asName();
                if ((vName != null) && ("Yes".equals(vName.getName()))) {
                    // Button is turned ON
                    isSkipMarkers = true;
                }
            }

            // Without a Rect, the appearance commands are rendered as parsed, with no placement
            // matrix and no BBox clip.
            if (dict2.containsKey("Rect")) {
                PdfArray matrix = appearance.getStream().containsKey("Matrix")
                        ? appearance.getStream().get("Matrix").asArray() : null;
                // The matrix stays the identity unless the appearance has a Matrix. An array of
                // fewer than five entries supplies only the first four values with zero
                // translation; otherwise entries 0 to 5 are read.
                Matrix2 m = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
                if (matrix != null) {
                    if (matrix.size() < 5) {
                        m = new Matrix2(matrix.get(0).asNumber().floatValue(), matrix.get(1).asNumber().floatValue(),
                                matrix.get(2).asNumber().floatValue(), matrix.get(3).asNumber()
                                .floatValue(), 0.0F, 0.0F);
                    } else {
                        m = new Matrix2(matrix.get(0).asNumber().floatValue(), matrix.get(1).asNumber().floatValue(),
                                matrix.get(2).asNumber().floatValue(), matrix.get(3).asNumber()
                                .floatValue(), matrix.get(4).asNumber().floatValue(),
                                matrix.get(5).asNumber().floatValue());
                    }
                }

                // annotRect starts as the normalized Rect, and bbox falls back to it when the
                // stream has no BBox. bbox2 is that box after the appearance Matrix.
                Rectangle2 annotRect = toRectangle(dict.asDictionary().get("Rect").asArray()).toBounds();
                Rectangle2 bbox = appearance.getStream().containsKey("BBox")
                        ? toRectangle(appearance.getStream().get("BBox").asArray()) : annotRect.toBounds();
                Rectangle2 bbox2 = transformRect(m, bbox.toBounds()).toBounds();
                // Width and height are replaced by scale factors first, so the left and top
                // corrections below multiply by the scale, not by the original size. Example: Rect
                // [100 200 150 220] with BBox [5 0 30 10] gives scales 50/25 = 2 and 20/10 = 2,
                // and the left becomes 100 - 5 × 2 = 90. A bbox2 nearly equal to Rectangle2.ZERO
                // skips this and keeps the Rect size and corner.
                if (!Rectangle2.nearlyEqual(bbox2, Rectangle2.ZERO)) {
                    annotRect.setWidth(annotRect.getWidth() / bbox2.getWidth());
                    annotRect.setHeight(annotRect.getHeight() / bbox2.getHeight());
                    annotRect.setLeft(annotRect.getLeft() - bbox2.getLeft() * annotRect.getWidth());
                    annotRect.setTop(annotRect.getTop() - bbox2.getTop() * annotRect.getHeight());
                }
                // The appearance is scaled by the Rect size over the BBox size, moved to its corner,
                // then combined with the appearance Matrix. The six values are rounded to 13
                // digits before use.
                Matrix2 mw = new Matrix2(annotRect.getWidth(), 0.0F, 0.0F, annotRect.getHeight(), annotRect.getLeft(), annotRect.getTop());
                mw.multiply(m);
                GenericList<CommandBase> preCommands = new GenericList<CommandBase>();
                // Check-mark branch, taken for a Btn widget turned on while isNoView holds. Every
                // command between a begin and an end marker is dropped, each end marker is
                // replaced by a cross built from bbox2 and painted with DefaultFilter, and
                // commands outside markers are kept. Unlike the other branch, this one adds no
                // BBox clip.
                if ((isDrawingWidgetBtn) && (isSkipMarkers) && (isNoView)) {
                    preCommands.addItem(new SaveStateOperator());
                    preCommands.addItem(new ConcatMatrixOperator(
                            TypeHelper.round(Float.valueOf(mw.getA()), 13),
                            TypeHelper.round(Float.valueOf(mw.getB()), 13),
                            TypeHelper.round(Float.valueOf(mw.getC()), 13),
                            TypeHelper.round(Float.valueOf(mw.getD()), 13),
                            TypeHelper.round(Float.valueOf(mw.getE()), 13),
                            TypeHelper.round(Float.valueOf(mw.getF()), 13)));

                    // marked-content sections are replaced by a drawn check mark
                    boolean insideMarker = false;
                    for (int i = 0; i < commandsRaw.size(); i++) {
                        // Each command is cast to Command2 here, so the parsed list must hold only
                        // Command2 instances when this branch runs.
                        Command2 c = (Command2) commandsRaw.get_Item(i);
                        if (c instanceof BeginMarker) {
                            insideMarker = true;
                        } else if (c instanceof EndMarker) {
                            insideMarker = false;

                            // drawing checkbox cross
                            double height = TypeHelper.round(bbox2.getHeight(), 13);
                            // The cross is a twelve-point outline. Padding is 8 percent of the
                            // height, the 1.5 inset keeps the shape off the edges, (left, bottom)
                            // is the centre, and left1 and right lie one half-height either side.
                            // Example for a 20 by 20 bbox2: padding 1.6, centre (10, 10), left1 0
                            // and right 20, so the points run (10, 11.6), (3.1, 18.5), (1.5,
                            // 16.9), (8.4, 10), (1.5, 3.1), (3.1, 1.5), (10, 8.4), (16.9, 1.5),
                            // (18.5, 3.1), (11.6, 10), (18.5, 16.9), (16.9, 18.5).
                            double padding = TypeHelper.round(bbox2.getHeight(), 13) * 0.08;
                            double lineWidth = 1.5;
                            float left = bbox2.getWidth() / 2;
                            float bottom = bbox2.getHeight() / 2;

                            float left1 = left - bottom;
                            float right = left + bottom;
                            preCommands.addItem(new MoveToOperator(
                                    TypeHelper.round(Float.valueOf(left), 13),
                                    TypeHelper.round(Float.valueOf(bottom), 13) + padding));
                            preCommands.addItem(new LineToOperator(
                                    TypeHelper.round(Float.valueOf(left1), 13) + lineWidth + padding,
                                    height - lineWidth));
                            preCommands.addItem(new LineToOperator(TypeHelper.round(Float.valueOf(left1), 13) + lineWidth,
                                    height - lineWidth - padding));
                            preCommands.addItem(new LineToOperator(
                                    TypeHelper.round(Float.valueOf(left), 13) - padding,
                                    TypeHelper.round(Float.valueOf(bottom), 13)));
                            preCommands.addItem(new LineToOperator(TypeHelper.round(Float.valueOf(left1), 13) + lineWidth,
                                    lineWidth + padding));
                            preCommands.addItem(new LineToOperator(TypeHelper.round(Float.valueOf(left1), 13) + lineWidth + padding,
                                    lineWidth));
                            preCommands.addItem(new LineToOperator(
                                    TypeHelper.round(Float.valueOf(left), 13),
                                    TypeHelper.round(Float.valueOf(bottom), 13) - padding));
                            preCommands.addItem(new LineToOperator(
                                    TypeHelper.round(Float.valueOf(right), 13) - padding - lineWidth,
                                    lineWidth));
                            preCommands.addItem(new LineToOperator(TypeHelper.round(Float.valueOf(right), 13) - lineWidth,
                                    lineWidth + padding));
                            preCommands.addItem(new LineToOperator(
                                    TypeHelper.round(Float.valueOf(left), 13) + padding,
                                    TypeHelper.round(Float.valueOf(bottom), 13)));
                            preCommands.addItem(new LineToOperator(TypeHelper.round(Float.valueOf(right), 13) - lineWidth,
                                    height - padding - lineWidth));
                            preCommands.addItem(new LineToOperator(TypeHelper.round(Float.valueOf(right), 13) - lineWidth - padding,
                                    height - lineWidth));
                            preCommands.addItem(new DefaultFilter());
                        } else {
                            if (!insideMarker) {
                                preCommands.addItem((CommandBase) c);
                            }
                        }
                    }

                    // The Restore closes the Save that starts this list, and the rebuilt list then
                    // replaces the parsed one.
                    preCommands.addItem(new RestoreStateOperator());
                    {
                        commandsRaw = preCommands;
                    }
                } else {
                    // The placement matrix is applied, then the BBox, in the appearance's own
                    // space, is set as the clip through a rectangle, clip and end-path. Nothing
                    // outside the BBox is painted and the clip path itself is not drawn. The
                    // parsed commands follow unchanged, and the Restore ends both the clip and the
                    // matrix.
                    preCommands.addItem(new SaveStateOperator());
                    CommandBase matrixCmd = new ConcatMatrixOperator(
                            TypeHelper.round(Float.valueOf(mw.getA()), 13),
                            TypeHelper.round(Float.valueOf(mw.getB()), 13),
                            TypeHelper.round(Float.valueOf(mw.getC()), 13),
                            TypeHelper.round(Float.valueOf(mw.getD()), 13),
                            TypeHelper.round(Float.valueOf(mw.getE()), 13),
                            TypeHelper.round(Float.valueOf(mw.getF()), 13));
                    preCommands.addItem(matrixCmd);
                    preCommands.addItem(new RectangleOperator(
                            TypeHelper.round(Float.valueOf(bbox.getLeft()), 13),
                            TypeHelper.round(Float.valueOf(bbox.getTop()), 13),
                            TypeHelper.round(Float.valueOf(bbox.getWidth()), 13),
                            TypeHelper.round(Float.valueOf(bbox.getHeight()), 13)));
                    preCommands.addItem(new ClipOperator());
                    preCommands.addItem(new EndPathOperator());
                    for (int i = 0; i < commandsRaw.size(); i++) {
                        preCommands.addItem(commandsRaw.get_Item(i));
                    }

                    preCommands.addItem(new RestoreStateOperator());
                    {
                        commandsRaw = preCommands;
                    }
                }
            }

            // The appearance's Resources are pushed after the list is built and are not popped in
            // this method. Without Resources, nothing is pushed and the renderer's current
            // resources are used.
            PdfObject resources = appearance.asDictionary().getOrDefault("Resources");
            if (resources != null) {
                renderer.pushResources(PdfObjectFactory.createResources(resources.asDictionary()));
            }

            renderCommands(renderer, commandsRaw);
        } else if (subtype.length() > 0) {
            // no appearance stream: draw it manually
            double lineWidth = 1.0;
            String lowerSubtype = StringHelper.toLowerCase(subtype);
            if ((TypeHelper.isInstanceOf(renderer.getContentWriter(), AppearanceCanvas.class)) && ("highlight".equals(lowerSubtype))) {
                ((AppearanceCanvas) renderer.getContentWriter()).setPendingReorder(true);
            }

            if (dict2.containsKey("BS")) {
                PdfDictionary2 bs = dict2.getOrDefault("BS").asDictionary();
                if (bs.containsKey("W")) {
                    lineWidth = bs.getOrDefault("W").asNumber().doubleValue();
                }
            }

            double[] primColor = null;
            double[] secColor = null;
            double[][] primColorTemp = { primColor };
            double[][] secColorTemp = { secColor };

            // readColors and applyAnnotationState return extra results through one-element arrays,
            // and the slots are read back right after each call.
            readColors(dict2, primColorTemp, secColorTemp);

            primColor = primColorTemp[0];
            secColor = secColorTemp[0];
            PdfDictionary2[] haState = { null };
            // ha is the name of a graphics state created for a highlight or CA opacity, or null.
            // pdfDictionary is that state's dictionary and is handed to the three markup drawers.
            String ha = applyAnnotationState(renderer, dict2, subtype, haState);
            PdfDictionary2 pdfDictionary = haState[0];

            GenericList<CommandBase> commands = new GenericList<CommandBase>();
            commands.addItem(new SaveStateOperator());
            if (ha != null) {
                commands.addItem(new ExtGStateOperator(ha));
            }

            // For subtypes other than square, circle and polygon, C becomes both the stroke and
            // the fill color. A Highlight without C is given white, and a Link with a zero border
            // width gets no color commands even when it has C.
            if (!"square".equals(lowerSubtype) && !"circle".equals(lowerSubtype) && !"polygon".equals(lowerSubtype)) {
                boolean strokeColor = false;
                if (primColor != null) {
                    strokeColor = true;
                } else if (StringHelper.equalsWith(subtype, "Highlight", (short) 1)) {
                    primColor = new double[] { 1.0, 1.0, 1.0 };
                    strokeColor = true;
                }
                if ((lineWidth == 0.0) && (StringHelper.equalsWith(subtype, "Link", (short) 1))) {
                    strokeColor = false;
                }

                if (strokeColor) {
                    commands.addItem(new SetStrokeRgbColor(primColor[0], primColor[1], primColor[2]));

                    SetNonStrokeRgbColor setNonStrokeRgbColor;
                    // An out-of-range fill color is rethrown when the renderer has flags that are
                    // not marked deleted. With no flags, or deleted flags, the fill falls back to
                    // white.
                    try {
                        setNonStrokeRgbColor = new SetNonStrokeRgbColor(primColor[0], primColor[1], primColor[2]);
                    } catch (ArgumentOutOfRangeException2 ex) {
                        AnnotationFlags annotationFlags = renderer.getFlags();
                        if (annotationFlags != null && !annotationFlags.isDeleted()) {
                            throw ex;
                        }
                        // fall back to white for an invalid color
                        setNonStrokeRgbColor = new SetNonStrokeRgbColor(1.0, 1.0, 1.0);
                    }

                    commands.addItem(setNonStrokeRgbColor);
                }
            } else {
                // Square, circle and polygon take their stroke color from C and their fill color
                // from IC, each only when the entry is present.
                if (primColor != null) {
                    commands.addItem(new SetStrokeRgbColor(primColor[0], primColor[1], primColor[2]));
                }
                if (secColor != null) {
                    commands.addItem(new SetNonStrokeRgbColor(secColor[0], secColor[1], secColor[2]));
                }
            }

            // The switch uses the lowercased subtype, so Line, line and LINE all draw a line. Any
            // subtype not found at indexes 0 to 6, such as Circle or Link, gets only the state and
            // color commands with nothing drawn between them.
            switch (NAMES.indexOf(lowerSubtype)) {
                case 0:
                    drawLine(renderer, dict2, commands, lineWidth);
                    break;
                case 1:
                    drawPolyline(renderer, dict2, commands, false, lineWidth, false);
                    break;
                case 2:
                    // Only a polygon with an IC color is filled; a polyline, or a polygon without
                    // IC, is only stroked.
                    drawPolyline(renderer, dict2, commands, true, lineWidth, secColor != null);
                    break;
                case 3:
                    // The square's border is stroked only when C is present and its interior
                    // filled only when IC is present.
                    drawRectangle(renderer, dict2, commands, lineWidth, primColor != null, secColor != null);
                    break;
                case 4:
                    drawHighlight(renderer, dict2, commands, pdfDictionary);
                    break;
                case 5:
                    drawStrikeout(renderer, dict2, commands, pdfDictionary);
                    break;
                case 6:
                    drawUnderline(renderer, dict2, commands, pdfDictionary);
                    break;
                default:
                    break;
            }

            // Closes the Save added before the colors, so the colors and graphics state set for
            // this annotation do not reach later content.
            commands.addItem(new RestoreStateOperator());
            renderCommands(renderer, commands);
        }
    }

    /**
     * Sets the width, then draws only when L holds exactly four numbers: a move to the first
     * point, a line to the second, any line-ending commands, and a stroke. With a malformed L,
     * only the width command is added.
     */
    private void drawLine(PdfPageRenderer renderer, PdfDictionary2 annotation, GenericList<CommandBase> commands,
            double lineWidth) {
        commands.addItem(new LineWidthOperator(lineWidth));

        // draw line
        if (annotation.containsKey("L")) {
            PdfArray arr = annotation.getOrDefault("L").asArray();
            if (arr.size() == 4) {
                double x1 = arr.get(0).asNumber().doubleValue();
                double y1 = arr.get(1).asNumber().doubleValue();
                double x2 = arr.get(2).asNumber().doubleValue();
                double y2 = arr.get(3).asNumber().doubleValue();

                commands.addItem(new MoveToOperator(x1, y1));
                commands.addItem(new LineToOperator(x2, y2));

                // draw line endings (arrows)
                if (annotation.containsKey("LE")) {
                    PdfArray endings = annotation.getOrDefault("LE").asArray();
                    if (endings.size() == 2) {
                        // Endpoints are rounded to 14 digits before being handed to
                        // PdfFactory.newCA with the LE array, and the commands it returns are
                        // added ahead of the stroke. If either point reports isEmpty, the endings
                        // are skipped.
                        PointF2 P1 = new PointF2(TypeHelper.roundDouble(Double.valueOf(x1), 14), TypeHelper.roundDouble(Double.valueOf(y1), 14));
                        PointF2 P2 = new PointF2(TypeHelper.roundDouble(Double.valueOf(x2), 14), TypeHelper.roundDouble(Double.valueOf(y2), 14));

                        if (!P1.isEmpty() && !P2.isEmpty()) {
                            IGenericList cmds = PdfFactory.newCA(endings, P1.getPoint(), P2.getPoint()).toGenericList();
                            if (cmds.size() > 0) {
                                commands.addRange(cmds);
                            }
                        }
                    }
                }

                commands.addItem(new StrokeOperator());
            }
        }
    }

    /**
     * Vertices are read as x, y pairs. An even count builds a move to the first pair and a line to
     * each later pair, and polygon adds a line back to the first pair. A stroke is appended
     * whether or not a path was built. With fillPolygon, the path is first painted with
     * DefaultFilter and then a rectangle starting at the first vertex is stroked.
     */
    private void drawPolyline(PdfPageRenderer renderer, PdfDictionary2 annotation, GenericList<CommandBase> commands, boolean polygon,
            double lineWidth, boolean fillPolygon) {
        commands.addItem(new LineWidthOperator(lineWidth));

        if (annotation.containsKey("Vertices")) {
            PdfArray arr = annotation.getOrDefault("Vertices").asArray();
            double x1 = 0.0;
            double y1 = 0.0;

            boolean isFirst = true;

            IGenericList coord = new GenericList<>();
            if (arr.size() % 2 == 0) {
                for (int i = 0; i * 2 + 1 < arr.size(); i++) {
                    double x = arr.get(i * 2).asNumber().doubleValue();
                    double y = arr.get(i * 2 + 1).asNumber().doubleValue();

                    coord.addItem(new DictionaryEntry2<>(Double.valueOf(x), Double.valueOf(y)));
                    if (isFirst) {
                        isFirst = false;
                        x1 = x;
                        y1 = y;
                    }

                    if (i == 0) {
                        commands.addItem(new MoveToOperator(x, y));
                    } else {
                        commands.addItem(new LineToOperator(x, y));
                    }
                }

                if (polygon) {
                    commands.addItem(new LineToOperator(x1, y1));
                }
            }

            if (fillPolygon) {
                commands.addItem(new DefaultFilter());

                // The rectangle's width is the x distance from the first to the second vertex, and
                // its height is the y distance from the first to the last vertex. Example:
                // Vertices [10 10 50 10 50 40 10 40] give w = 40 and h = 30, so the rectangle 10,
                // 10, 40, 30 is stroked over the filled polygon.
                DictionaryEntry2 firstPoint = ((DictionaryEntry2) coord.get_Item(0)).copy();
                double w = MathHelper.abs(((Double) ((DictionaryEntry2) coord.get_Item(1)).getKey()).doubleValue()
                        - ((Double) firstPoint.getKey()).doubleValue());

                double h = MathHelper.abs(((Double) ((DictionaryEntry2) coord.get_Item(coord.size() - 1)).getValue()).doubleValue()
                        - ((Double) firstPoint.getValue()).doubleValue());

                commands.addItem(new RectangleOperator(
                        ((Double) firstPoint.getKey()).doubleValue(),
                        ((Double) firstPoint.getValue()).doubleValue(), w, h));
                commands.addItem(new StrokeOperator());
            } else {
                commands.addItem(new StrokeOperator());
            }
        }
    }

    /**
     * Rect is inset by half the line width on each side, so a stroke centred on the edge stays
     * inside Rect. Example: Rect [100 100 200 150] with width 2 gives x1 = 101, y1 = 101 and a
     * size of 200 - 101 - 1 = 98 by 150 - 101 - 1 = 48, so the stroke covers 100 to 200 across.
     * The fill is issued before the stroke, so the border is painted on top of it.
     */
    private void drawRectangle(PdfPageRenderer renderer, PdfDictionary2 annotation, GenericList<CommandBase> commands, double lineWidth,
            boolean lineColor, boolean surfaceColor) {
        commands.addItem(new LineWidthOperator(lineWidth));

        // draw rectangle
        if (annotation.containsKey("Rect")) {
            PdfArray arr = annotation.getOrDefault("Rect").asArray();
            if (arr.size() == 4) {
                // inset by half of the border width
                final double x1 = arr.get(0).asNumber().doubleValue() + lineWidth / TypeHelper.round(2, 9);
                final double y1 = arr.get(1).asNumber().doubleValue() + lineWidth / TypeHelper.round(2, 9);
                final double x2 = arr.get(2).asNumber().doubleValue() - x1 - lineWidth / TypeHelper.round(2, 9);
                final double y2 = arr.get(3).asNumber().doubleValue() - y1 - lineWidth / TypeHelper.round(2, 9);

                if (surfaceColor) {
                    commands.addItem(new RectangleOperator(x1, y1, x2, y2));
                    commands.addItem(new DefaultFilter());
                }

                if (lineColor) {
                    commands.addItem(new RectangleOperator(x1, y1, x2, y2));
                    commands.addItem(new StrokeOperator());
                }
            }
        }
    }

    /**
     * Rect must be present, but QuadPoints are used when they exist. Each group of eight numbers
     * becomes one four-point path painted with DefaultFilter. Rect is used only when QuadPoints is
     * present with a length that is not a multiple of 8, and nothing is drawn without QuadPoints.
     */
    private void drawHighlight(PdfPageRenderer renderer, PdfDictionary2 annotation, GenericList<CommandBase> commands,
            PdfDictionary2 pdfDictionary) {
        if (annotation.containsKey("Rect")) {
            PdfArray arr = annotation.getOrDefault("Rect").asArray();
            PdfObject qpObj = annotation.getOrDefault("QuadPoints");
            if (qpObj != null) {
                PdfArray quadPoints = qpObj.asArray();
                if (quadPoints.size() % 8 == 0) {
                    for (int i = 0; i * 8 + 7 < quadPoints.size(); i++) {
                        double x1 = quadPoints.get(i * 8).asNumber().doubleValue();
                        double y1 = quadPoints.get(i * 8 + 1).asNumber().doubleValue();
                        double x2 = quadPoints.get(i * 8 + 2).asNumber().doubleValue();
                        double y2 = quadPoints.get(i * 8 + 3).asNumber().doubleValue();
                        double x3 = quadPoints.get(i * 8 + 4).asNumber().doubleValue();
                        double y3 = quadPoints.get(i * 8 + 5).asNumber().doubleValue();
                        double x4 = quadPoints.get(i * 8 + 6).asNumber().doubleValue();
                        double y4 = quadPoints.get(i * 8 + 7).asNumber().doubleValue();

                        // swap the last two points when the quadrilateral is given in crossed order
                        if (ByteStringConverter.isClose(x2, x4, 0.01)) {
                            double tmp = x3;
                            double tmp2 = y3;

                            x3 = x4;

                            y3 = y4;

                            x4 = tmp;
                            y4 = tmp2;
                        }

                        // Example: a quad stored as (10,20) (50,20) (10,10) (50,10) has x2 = x4 =
                        // 50, so the last two points are swapped and the path runs (10,20),
                        // (50,20), (50,10), (10,10) around the box instead of crossing itself.
                        commands.addItem(new MoveToOperator(x1, y1));
                        commands.addItem(new LineToOperator(x2, y2));
                        commands.addItem(new LineToOperator(x3, y3));
                        commands.addItem(new LineToOperator(x4, y4));
                        commands.addItem(new DefaultFilter());
                    }
                } else if (arr.size() == 4) {
                    double x1 = arr.get(0).asNumber().doubleValue();
                    double y1 = arr.get(1).asNumber().doubleValue();
                    double w = arr.get(2).asNumber().doubleValue() - x1;
                    double h = arr.get(3).asNumber().doubleValue() - y1;
                    commands.addItem(new RectangleOperator(x1, y1, w, h));
                    commands.addItem(new DefaultFilter());
                }
            }
        }
    }

    /**
     * For each quad, a horizontal line is stroked across its full width, with a line width of one
     * thirteenth of its height, placed height/2 - height/13 above its bottom. Example: a quad from
     * y 10 to 36 gives ySize 26, a width of 2, and the line at 10 + 13 - 2 = 21. The Rect is used
     * with the same formula when QuadPoints is absent or its length is not a multiple of 8.
     */
    private void drawStrikeout(PdfPageRenderer renderer, PdfDictionary2 annotation, GenericList<CommandBase> commands,
            PdfDictionary2 pdfDictionary) {
        if (annotation.containsKey("Rect")) {
            PdfArray arr = annotation.getOrDefault("Rect").asArray();

            PdfArray quadPoints = null;
            if (annotation.containsKey("QuadPoints")) {
                quadPoints = annotation.getOrDefault("QuadPoints").asArray();
            }

            if ((quadPoints != null) && (quadPoints.size() % 8 == 0)) {
                for (int i = 0; i * 8 + 7 < quadPoints.size(); i++) {
                    double x1 = quadPoints.get(i * 8).asNumber().doubleValue();
                    double y1 = quadPoints.get(i * 8 + 1).asNumber().doubleValue();

                    double x2 = quadPoints.get(i * 8 + 2).asNumber().doubleValue();
                    double y2 = quadPoints.get(i * 8 + 3).asNumber().doubleValue();

                    double x3 = quadPoints.get(i * 8 + 4).asNumber().doubleValue();
                    double y3 = quadPoints.get(i * 8 + 5).asNumber().doubleValue();

                    double x4 = quadPoints.get(i * 8 + 6).asNumber().doubleValue();
                    double y4 = quadPoints.get(i * 8 + 7).asNumber().doubleValue();

                    // swap the last two points when the quadrilateral is given in crossed order
                    if (ByteStringConverter.isClose(x2, x4, 0.01)) {
                        double xTmp = x3, yTmp = y3;
                        x3 = x4;
                        y3 = y4;

                        x4 = xTmp;
                        y4 = yTmp;
                    }

                    // The top is the larger of y1 and y4 and the bottom the smaller of y3 and y2,
                    // both read after the swap; x runs from the smaller of x1 and x3 to the larger
                    // of x2 and x4.
                    double y2Max_for_y = MathHelper.max(y1, y4);
                    double y3Min = MathHelper.min(y3, y2);
                    double x1Min = MathHelper.min(x1, x3);
                    double xSize = MathHelper.max(x2, x4) - x1Min;
                    double ySize = y2Max_for_y - y3Min;
                    double correctYMid = ySize / 2.0 - ySize / 13.0;

                    commands.addItem(new LineWidthOperator(ySize / 13.0));

                    commands.addItem(new MoveToOperator(x1Min, y3Min + correctYMid));
                    commands.addItem(new LineToOperator(x1Min + xSize, y3Min + correctYMid));
                    commands.addItem(new StrokeOperator());
                }
            } else if (arr.size() == 4) {
                double x = arr.get(0).asNumber().doubleValue();
                double y = arr.get(1).asNumber().doubleValue();
                double w = arr.get(2).asNumber().doubleValue() - x;
                double h = arr.get(3).asNumber().doubleValue() - y;
                double correct_Y1mid = h / 2.0 - h / 13.0;

                commands.addItem(new LineWidthOperator(h / 13.0));
                commands.addItem(new MoveToOperator(x, y + correct_Y1mid));
                commands.addItem(new LineToOperator(x + w, y + correct_Y1mid));
                commands.addItem(new StrokeOperator());
            }
        }
    }

    private void drawUnderline(PdfPageRenderer renderer, PdfDictionary2 annotation, GenericList<CommandBase> commands,
            PdfDictionary2 pdfDictionary) {
        if (annotation.containsKey("Rect")) {
            PdfArray arr = annotation.getOrDefault("Rect").asArray();
            PdfArray quadPoints = annotation.getOrDefault("QuadPoints").asArray();
            if (quadPoints.size() % 8 == 0) {
                for (int i = 0; i * 8 + 7 < quadPoints.size(); i++) {
                    double x1 = quadPoints.get(i * 8).asNumber().doubleValue();
                    double y1 = quadPoints.get(i * 8 + 1).asNumber().doubleValue();

                    double x2 = quadPoints.get(i * 8 + 2).asNumber().doubleValue();
                    double y2 = quadPoints.get(i * 8 + 3).asNumber().doubleValue();

                    double x3 = quadPoints.get(i * 8 + 4).asNumber().doubleValue();
                    double y3 = quadPoints.get(i * 8 + 5).asNumber().doubleValue();

                    double x4 = quadPoints.get(i * 8 + 6).asNumber().doubleValue();
                    double y4 = quadPoints.get(i * 8 + 7).asNumber().doubleValue();

                    // swap the last two points when the quadrilateral is given in crossed order
                    if (ByteStringConverter.isClose(x2, x4, 0.01)) {
                        double xTmp = x3, yTmp = y3;
                        x3 = x4;
                        y3 = y4;
                        x4 = xTmp;
                        y4 = yTmp;
                    }

                    double y2Max = MathHelper.max(y1, y4);
                    double y2Max_for_y = MathHelper.max(y1, y4);
                    double y3Min = MathHelper.min(y3, y2);
                    double y3Min_for_sy2 = MathHelper.min(y3, y2);
                    double x1Min = MathHelper.min(x1, x3);
                    double x2Max = MathHelper.max(x2, x4);
                    // the line lies at 15% of the height above the bottom
                    double y = y3Min + (y2Max - y3Min) * 0.15;
                    double y_copy2 = y3Min_for_sy2 + (y2Max_for_y - y3Min_for_sy2) * 0.15;

                    commands.addItem(new MoveToOperator(x1Min, y));
                    commands.addItem(new LineToOperator(x2Max, y_copy2));
                    commands.addItem(new StrokeOperator());
                }
            } else if (arr.size() == 4) {
                double x = arr.get(0).asNumber().doubleValue();
                double y = arr.get(1).asNumber().doubleValue();
                double w = arr.get(2).asNumber().doubleValue() - x;
                double h = arr.get(3).asNumber().doubleValue() - y;
                commands.addItem(new RectangleOperator(x, y, w, h));
                commands.addItem(new DefaultFilter());
            }
        }
    }

    /**
     * Creates a graphics state only for a highlight or for an annotation with CA, then fills it
     * in: CA sets both stroke and fill opacity, and a highlight also gets BM Multiply. Example: a
     * Highlight with CA 0.5 gets a new GSAnnot state holding CA 0.5, ca 0.5 and BM Multiply, and
     * that state's name is returned. Other annotations return null and leave pOut[0] null.
     */
    private String applyAnnotationState(PdfPageRenderer renderer, PdfDictionary2 annotation, String subtype, PdfDictionary2[] pOut) {
        String ha = null;
        pOut[0] = null;
        if ("highlight".equals(StringHelper.toLowerCase(subtype)) || (annotation.containsKey("CA"))) {
            ha = createExtGState(renderer, pOut, ha);
        }

        // opacity
        if (annotation.containsKey("CA")) {
            double alpha = annotation.getOrDefault("CA").asNumber().doubleValue();
            pOut[0].put("CA", PdfObjectFactory.createReal(alpha));
            pOut[0].put("ca", PdfObjectFactory.createReal(alpha));
        }

        if ("highlight".equals(StringHelper.toLowerCase(subtype))) {
            pOut[0].put("BM", PdfObjectFactory.createName2("Multiply"));
        }
        return ha;
    }

    /**
     * Adds an empty ExtGState dictionary to the renderer's resources if none exists, then adds a
     * new empty state named GSAnnot plus the next counter value. It returns that name and puts the
     * state's dictionary in pOut[0]. The renderer's resources are changed in place.
     */
    private String createExtGState(PdfPageRenderer renderer, PdfDictionary2[] pOut, String ha) {
        if (!renderer.getResources().containsKey("ExtGState")) {
            renderer.getResources().put("ExtGState",
                    PdfObjectFactory.createDictionary((EngineObjectStore) renderer.getResources()));
        }

        PdfDictionary2 extGStates = renderer.getResources().getOrDefault("ExtGState").asDictionary();
        String stateName = StringHelper.concat(new String[] {"GSAnnot", IntParser.toString(annotationStateCounter++)});
        extGStates.put(stateName,
                PdfObjectFactory.createDictionary((EngineObjectStore) renderer.getResources()));
        pOut[0] = extGStates.getOrDefault(stateName).asDictionary();
        return stateName;
    }

    /**
     * C values above 1 are clamped to 1, with no lower clamp, while IC is copied unchanged. Each
     * slot stays null when its entry is missing. Example: C [1.2 0.5 0] becomes [1 0.5 0].
     */
    private static void readColors(PdfDictionary2 annotation, double[][] primColorOut, double[][] secColorOut) {
        primColorOut[0] = null;
        secColorOut[0] = null;
        if (annotation.containsKey("C")) {
            primColorOut[0] = ByteStringConverter.toDoubleArray(annotation.getOrDefault("C").asArray());
            for (int i = 0; i < primColorOut[0].length; i++) {
                if (primColorOut[0][i] > 1.0) {
                    primColorOut[0][i] = 1.0;
                }
            }
        }
        if (annotation.containsKey("IC")) {
            secColorOut[0] = ByteStringConverter.toDoubleArray(annotation.getOrDefault("IC").asArray());
        }
    }

    /**
     * Parses pdf stream into sequence of operators and operands.
     *
     * @param contents The pdf content data.
     * @param resources The pdf resources.
     * @return Returns parsed sequence of pdf commands. or an empty sequence
     */
    @Override
    public GenericList<CommandBase> parseContents(PdfObject contents, EngineObjectStore resources) {
        // Plain parse: no Save/Restore wrapping, and full command building.
        return parseContents(contents, resources, false, false);
    }

    /**
     * Parses pdf stream into sequence of operators and operands.
     *
     * @param contents The pdf content data.
     * @param resources The pdf resources.
     * @param surroundWithGs Indicates whether parsed commands should be
     * surrounded with Save/Restore command.
     * @param parseAhOnly Indicates whether only the operator positions are
     * collected, without building commands.
     * @return Returns parsed sequence of pdf commands. or an empty sequence
     */
    public GenericList<CommandBase> parseContents(PdfObject contents, EngineObjectStore resources, boolean surroundWithGs, boolean parseAhOnly) {
        new Diagnostics.Stopwatch();
        // The contents object must be a PdfObjectImpl, because its document context supplies the
        // cache even when caching is off.
        CacheManager cache = ((PdfObjectImpl) contents).getDocumentContext().getCacheManager();

        GenericList<CommandBase> cachedCommands = new GenericList<CommandBase>();

        // A cache hit returns the stored list at once. The key is the contents object alone, so a
        // list stored for one combination of surroundWithGs and parseAhOnly is returned for any
        // other combination.
        if (cacheEnabled) {
            Object[] boxedCommands = {cachedCommands};
            cache.getParsedContentsCache().tryGet(contents, boxedCommands);
            GenericList<CommandBase> cached = (GenericList<CommandBase>) boxedCommands[0];
            if (cached != null) {
                return cached;
            }
        }

        GenericList<CommandBase> commands = new GenericList<CommandBase>();
        GenericList<PdfObject> objects_2 = new GenericList<PdfObject>();
        long length = 0;
        long[] temp = { length };
        // The byte length comes back through temp and is used only when storing the list in the
        // cache.
        Stream content = openContentStream(contents, temp);
        length = temp[0];

        // seek with origin 0 is absolute, so reading starts at byte 0 even if the stream was read
        // before.
        content.seek(0L, 0);

        if (surroundWithGs) {
            // surround parsed commands with Save/Restore command
            commands.addItem(new SaveStateOperator());
        }

        // An ArchiveException ends parsing with the commands read so far and sets the rendering
        // flag. The finally block still appends the Restore, so a wrapped list stays balanced.
        // Other exceptions propagate after that Restore is added, and the partial list is then not
        // cached.
        try {
            parseStream(content, parseAhOnly, objects_2, commands);
        } catch (ArchiveException arc) {
            setRendering(true);
        } finally {
            if (surroundWithGs) {
                // surround parsed commands with Save/Restore command
                commands.addItem(new RestoreStateOperator());
            }
        }

        // A list cut short by an ArchiveException is cached the same way as a complete one.
        if (cacheEnabled) {
            cache.getParsedContentsCache().store(contents, commands, length);
        }

        return commands;
    }

    /**
     * Loops until the reader position reaches its length. At each step the operands are read, then
     * one operator; the operands are repaired and, unless only positions are wanted, turned into
     * commands. The loop also ends when a pass leaves the position unchanged while the reader is
     * not at its end, so an operator that consumes nothing cannot loop forever. The reader is
     * disposed on every exit.
     */
    private void parseStream(Stream content, boolean parseAhOnly, GenericList<PdfObject> objects_2, GenericList<CommandBase> commands) {
        TokenReader cs = PdfObjectFactory.createTokenReader(content);
        try {
            registry.setReader(cs);
            long csLength = cs.getLength();
            long cpos = cs.getPosition();
            long off;

            do {
                if (cpos >= csLength) {
                    return;
                }

                if (parseAhOnly) {
                    // In position-only mode, the start offset of each operand run is recorded in
                    // the registry and no commands are built.
                    registry.getPositions().addItem(cs.getPosition());
                }

                // read objects
                readObjects(objects_2, cs, cpos);

                // read operator
                String op = cs.readOperator();

                // process operator
                handleOperator(op, objects_2);
                if (!parseAhOnly) {
                    if (!isPathMode()) {
                        processOperator(op, objects_2, commands, cs);
                    } else {
                        processOperatorAlt(op, objects_2, commands, cs);
                    }
                }

                off = cpos;
                cpos = cs.getPosition();
            } while ((cpos != off) || cs.isAtEnd());
        }
        finally {
            if (cs != null) {
                cs.dispose();
            }
        }
    }


    /**
     * Collects operands until a read succeeds with a null result. A failed read skips ahead and is
     * retried, and objects that report isNullObject are left out, so a PDF null operand never
     * reaches the command.
     */
    private static void readObjects(GenericList<PdfObject> objects_2, TokenReader cs, long cpos) {
        while (true) {
            PdfObject[] objTemp = { null };
            boolean scan = !tryReadObject(cs, cpos, objTemp);
            PdfObject obj = objTemp[0];

            if (scan) {
                continue;
            }
            if (obj == null) {
                return;
            }

            if (!obj.isNullObject()) {
                objects_2.addItem(obj);
            }
        }
    }

    /**
     * Returns true with the object read, which may be null, or false after a failed read has moved
     * the reader forward. Example: for operands starting at 100, a failure at 104 seeks to
     * max(108, 105) = 108, and a failure at 110 seeks to 111. Each failure moves at least one byte
     * past its start, so retries always make progress.
     */
    private static boolean tryReadObject(TokenReader cs, long cpos, PdfObject[] objTemp) {
        long start = cs.getPosition();
        try {
            objTemp[0] = cs.readObject();
            return true;
        } catch (ReadFailureException rfe) {
            // Moves to 8 bytes past the start of this operator's operands, or just past the start
            // of the failed read if that is further. The caller then tries to read again from there.
            cs.seek(Math.max(cpos + 8L, start + 1L), 0);
            objTemp[0] = null;
            return false;
        }
    }

    /**
     * Accepts, in this order, a stream, an array of streams, an engine reference, a name, or raw
     * content. Raw content gives an empty stream of length 0, and any other form throws
     * InvalidOperationException2. The length found is returned through cstemp.
     */
    private Stream openContentStream(PdfObject contents, long[] cstemp) {
        Stream cs;
        Array2 stream = contents.getStream();

        if (stream != null) {
            // it is a stream
            cs = openStreamObject(stream, cstemp);
            return cs;
        }

        // it may be still an array of references
        PdfArray array = contents.asArray();
        if (array != null) {
            cs = openArrayStream(array, cstemp);
            return cs;
        }

        EngineReference reference = contents.asEngineReference();
        if (reference != null) {
            cs = openReferenceStream(reference, cstemp);
            return cs;
        }

        PdfName2 name = contents.asName();
        if (name != null) {
            cs = openNameStream(name, cstemp);
            return cs;
        }

        if (contents.asRawContent() != null) {
            cstemp[0] = 0L;
            cs = new MemoryStream2();
            return cs;
        }

        throw new InvalidOperationException2("Wrong format of page's content.");
    }

    /**
     * The name is rewritten in content-stream form, a slash followed by the name text, and the
     * length is the character count: a name Foo gives "/Foo" and 4.
     */
    private static Stream openNameStream(PdfName2 name, long[] cstemp) {
        String content = StringHelper.concat(new Object[] {Character.valueOf('/'), name.getName()});
        cstemp[0] = content.length();
        Stream cs = new MemoryStream2(Encoding2.getInstance().getBytes(content));
        return cs;
    }

    /**
     * The length comes from getText, while the bytes come from getValue.
     */
    private static Stream openReferenceStream(EngineReference reference, long[] cstemp) {
        Stream cs;
        cstemp[0] = reference.getText().length();
        cs = new MemoryStream2(Encoding2.getInstance().getBytes(reference.getValue()));
        return cs;
    }

    /**
     * Copies the array's streams one after another with a single space byte between parts, so a
     * token at the end of one part and one at the start of the next stay separate. Entries without
     * a stream are skipped and add no separator. The length sums the handle lengths without the
     * separators, so parts of 100, 200 and 50 bytes give 350 while the stream holds 352 bytes.
     */
    private static Stream openArrayStream(PdfArray array, long[] cstemp) {
        Stream cs;
        cstemp[0] = 0L;
        MemoryStream2 stream = new MemoryStream2();

        int sz = 4096;

        byte[] buf = new byte[sz];
        boolean first = true;

        for (PdfObject obj : array) {
            Array2 streamObject = obj.getStream();
            if (streamObject == null) {
                continue;
            }

            StreamHandle handle = streamObject.getStreamHandle();
            try {
                // separate the parts with a space
                if (!first) {
                    stream.writeByte((byte) 32);
                }
                first = false;

                Stream content = handle.getStream();
                content.seek(0L, 0);

                int r;
                while ((r = content.read(buf, 0, sz)) != 0) {
                    stream.write(buf, 0, r);
                }
                cstemp[0] += handle.getLength();
            } finally {
                if (handle != null) {
                    // Each handle is disposed even when copying from it fails.
                    handle.dispose();
                }
            }
        }
        cs = stream;
        return cs;
    }

    /**
     * Returns the handle's stream directly, and the length is the handle's own length.
     */
    private static Stream openStreamObject(Array2 stream, long[] cstemp) {
        Stream cs;
        cstemp[0] = stream.getStreamHandle().getLength();
        cs = stream.getStreamHandle().getStream();
        return cs;
    }

    /**
     * Rewrites operands in place before processing, and runs in position-only mode too. Examples:
     * "[1 0 0] rg" becomes "1 0 0 rg", an empty BMC tag becomes Name, an empty name in front of
     * "/F1 12 Tf" is dropped, and "0.5 0.5 0.5 g" keeps only 0.5.
     */
    private void handleOperator(String op, GenericList<PdfObject> objects_2) {
        switch (NAMES.indexOf(op)) {
            case 7:
                // rg with its three operands given as one array
                if (objects_2.size() == 1) {
                    PdfArray arr = TypeHelper.cast(objects_2.get_Item(0), PdfArray.class);
                    if (arr != null && arr.size() == 3) {
                        objects_2.clear();
                        objects_2.addItem(arr.get(0));
                        objects_2.addItem(arr.get(1));
                        objects_2.addItem(arr.get(2));
                    }
                }
                break;
            case 8:
                // BMC with an empty tag name
                if (objects_2.size() == 1) {
                    PdfName2 tagName = TypeHelper.cast(objects_2.get_Item(0), PdfName2.class);
                    if (tagName != null && tagName.getName().length() == 0) {
                        tagName.setName("Name");
                    }
                }
                break;
            case 9:
                // Tf with an extra empty name in front
                if (objects_2.size() > 2) {
                    PdfName2 pdfName = TypeHelper.cast(objects_2.get_Item(0), PdfName2.class);
                    if (pdfName != null && pdfName.getName().length() == 0) {
                        objects_2.removeAt(0);
                    }
                }
                break;
            case 10:
            case 11:
                if (objects_2.size() == 3) {
                    PdfNumber firstNumber = objects_2.get_Item(0).asNumber();
                    PdfNumber secondNumber = objects_2.get_Item(1).asNumber();
                    PdfNumber thirdNumber = objects_2.get_Item(2).asNumber();

                    // G/g given three equal operands: keep only one
                    if (firstNumber != null && secondNumber != null && thirdNumber != null
                            && ByteStreamHelper.isEqual(firstNumber.getValue(), secondNumber.getValue())
                            && ByteStreamHelper.isEqual(secondNumber.getValue(), thirdNumber.getValue())) {
                        objects_2.removeAt(2);
                        objects_2.removeAt(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A known operator takes the collected operands, and the list is then cleared for the next
     * operator, so setOperands must not keep the list object itself. An unknown, non-empty
     * operator that is not at the end of the stream is split into known operators read left to
     * right, so "Qq" becomes Q and q, with the operands going to the first one. Leftover
     * characters throw ArchiveException, which parseContents catches; unknown text at the very end
     * is dropped.
     */
    private void processOperator(String op, GenericList<PdfObject> objects_2, GenericList<CommandBase> commands, TokenReader cs) {
        if (isKnownOperator(op)) {
            CommandBase command = getCommand(op);
            command.setOperands(objects_2, isIgnoreNoView());

            commands.addItem(command);

            // special case for inline images
            if (StringHelper.equals(op, "ID")) {
                ImageDictionary inlineImage = (ImageDictionary) command;

                skipEol(cs);

                byte[] data;

                // without a known data length, read until a valid "EI" operator
                if ((inlineImage.getLength() == 0) && ((inlineImage.getFilter() != null) || (inlineImage.getBitsPerComponent() != 1))) {
                    GenericList<Object> inlineImageBytes = new GenericList<Object>();
                    while (true) {
                        // isEndOfInlineImage restores the position, so the seek of 2 skips the EI
                        // itself. Reaching the end of the stream before any accepted EI also ends
                        // the data.
                        if (cs.matches("EI") && isEndOfInlineImage(cs)) {
                            cs.seek(2L, 1);
                            break;
                        }
                        inlineImageBytes.addItem(cs.readByte());

                        if (cs.isAtEnd()) {
                            break;
                        }
                    }
                    data = new byte[inlineImageBytes.size()];
                    for (int i = 0; i < inlineImageBytes.size(); i++) {
                        data[i] = (Byte) inlineImageBytes.get(i);
                    }
                } else {
                    long dataLen = inlineImage.getLength();
                    if (dataLen == 0) {
                        // Reached only for an unfiltered 1-bit image without a length: each row is
                        // the bits rounded up to whole bytes. Example: width 10 and height 4 give
                        // (10 + 7) & ~7 = 16 bits, that is 2 bytes per row, and 8 bytes in all.
                        dataLen = (((long) inlineImage.getBitsPerComponent() * inlineImage.getWidth() + 7 & ~7L) >> 3) * inlineImage.getHeight();
                    }
                    // the image data cannot extend past the end of the content stream
                    long remaining = Math.min(Math.max(0L, cs.getLength() - cs.getPosition()), (long) Integer.MAX_VALUE);
                    if (dataLen < 0 || dataLen > remaining) {
                        dataLen = remaining;
                    }
                    data = new byte[(int) dataLen];

                    cs.readBytes(data, 0, data.length);

                    // skip to the "EI" operator
                    while (true) {
                        if (cs.matches("EI")) {
                            cs.seek(2L, 1);
                            break;
                        }
                        cs.readByte();
                        if (cs.isAtEnd()) {
                            break;
                        }
                    }
                }

                // The EI command carrying the image bytes is added right after the ID command, so
                // the list holds the pair in stream order.
                CommandBase inlineImageCommand = getCommand("EI");
                inlineImageCommand.setImageData(data, isIgnoreNoView());
                commands.addItem(inlineImageCommand);
            }

            objects_2.clear();
        } else if (!StringHelper.equals(op, StringHelper.EMPTY)) {
            if (!cs.isAtEnd()) {
                // split operators written together without separator
                String opName = StringHelper.EMPTY;
                for (int j = 0; j < op.length(); j++) {
                    opName = StringHelper.concat(opName, TypeHelper.asString(Character.valueOf(op.charAt(j))));
                    if (isKnownOperator(opName)) {
                        CommandBase command = getCommand(opName);
                        command.setOperands(objects_2, isIgnoreNoView());
                        commands.addItem(command);
                        objects_2.clear();
                        opName = StringHelper.EMPTY;
                    }
                }

                if (!StringHelper.equals(opName, StringHelper.EMPTY)) {
                    throw new ArchiveException("Corrupt content.");
                }
            }
        }
    }

    /**
     * Handles only very restricted set of operators, as usually we need only
     * paths from here.
     *
     * @param op The operator name.
     * @param objects_2 The operands.
     * @param commands The parsed commands.
     * @param cs The token reader.
     */
    private void processOperatorAlt(String op, GenericList<PdfObject> objects_2, GenericList<CommandBase> commands, TokenReader cs) {
        // Keeps only q, Q, cm, operators whose first character is T or D, and the ' and " text
        // operators; everything else, including path construction and painting, is dropped. For
        // BI, the image body is skipped up to EI so its bytes are not read as operators. The
        // operand list is cleared after every operator, kept or not.
        if (!StringHelper.equals(op, StringHelper.EMPTY)) {
            switch (op.charAt(0)) {
                case 'T':
                case 'q':
                case 'Q':
                case 'D':
                case '\'':
                case '"':
                    CommandBase command = getCommand(op);
                    command.setOperands(objects_2, isIgnoreNoView());
                    commands.addItem(command);
                    break;
                case 'c':
                    if ((op.length() == 2) && (op.charAt(1) == 'm')) {
                        command = getCommand(op);
                        command.setOperands(objects_2, isIgnoreNoView());
                        commands.addItem(command);
                    }
                    break;
                case 'B':
                    if ((op.length() == 2) && (op.charAt(1) == 'I')) {
                        // skip to the end of the image content to continue processing
                        while (true) {
                            if (cs.matches("EI")) {
                                cs.seek(2L, 1);
                                break;
                            }
                            cs.readByte();
                            if (cs.isAtEnd()) {
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        objects_2.clear();
    }

    /**
     * Moves past the line end after ID so the image data starts at the next byte. A CR LF pair is
     * skipped as two bytes; otherwise an LF or a space found there is skipped.
     */
    private static void skipEol(TokenReader cs) {
        if (cs.matches("\r\n")) {
            cs.seek(2L, 1);
        } else if (cs.readCharOrMax() == '\n') {
            cs.seek(1L, 1);
        } else if (cs.readCharOrMax() == ' ') {
            cs.seek(1L, 1);
        }
    }

    /**
     * Called with the reader at an "EI" candidate. It first returns false unless the character
     * right after "EI" is whitespace or a delimiter. It then accepts if the byte
     * before "EI" is a hex digit, or if the two bytes before are "~>". Otherwise it accepts only
     * when the five bytes from "EI" are "EI", a space or newline, "Q", and a CR or newline. The
     * finally block puts the reader back at the starting position on every path.
     */
    private boolean isEndOfInlineImage(TokenReader cs) {
        long position = cs.getPosition();
        try {
            cs.seek(position + 2L, 0);
            char next = cs.readCharOrMax();
            if (!Character.isWhitespace(next) && !ByteStringConverter.isDelimiter(next)) {
                return false;
            }

            cs.seek(position - 1L, 0);
            if (ByteStringConverter.isHexDigit(cs.readCharOrMax())) {
                return true;
            }

            cs.seek(position - 2L, 0);
            if (cs.matches("~>")) {
                return true;
            }

            cs.seek(position, 0);
            String cmd = cs.readString(5);
            if (!"EI\nQ\n".equals(cmd) && !"EI Q\r".equals(cmd) && !"EI\nQ\r".equals(cmd) && !"EI Q\n".equals(cmd)) {
                return false;
            }

            return true;
        } finally {
            cs.seek(position, 0);
        }
    }

    private boolean isKnownOperator(String op) {
        return CommandRegistry.containsCommand(op);
    }

    /**
     * Runs each command's processItem in order and completes any task it returns right away, so
     * the list is processed synchronously. processItem must return a non-null result because its
     * task is read unconditionally.
     */
    protected void processCommands(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
        for (int position = 0; position < commands.size(); position++) {
            AsyncResult task = commands.get_Item(position).processItem(renderer);
            if (task.getTask() != null) {
                task.getTask().complete();
            }
        }
    }

    /**
     * Finds fills that use a pattern chosen by collectPatterns. When the drawn shape matches the
     * pattern image's size, the run is replaced by a cm and a Do of that image. The run is a
     * SetColorOperator whose first operand is a name, a SetNonStrokeColorN naming a collected
     * pattern, a move, lines, a close and a fill. A match is tried only where at least ten more
     * commands follow. Any runtime failure stops the rewrite and is logged, leaving the list as
     * edited so far.
     */
    private void renderWithPatterns(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
        try {
            LookupDictionary pattrensForReplacement = new LookupDictionary<>();
            Object[] boxedPatternsForReplacement = { pattrensForReplacement };
            boolean found = collectPatterns(renderer, commands, boxedPatternsForReplacement);
            pattrensForReplacement = (LookupDictionary) boxedPatternsForReplacement[0];
            if (found) {
                for (int i = 0; i < commands.size(); i++) {
                    if (i < commands.size() - 10) {
                        int pre = i;

                        // a pattern selected by name
                        SetColorOperator set = TypeHelper.cast(commands.get_Item(i), SetColorOperator.class);
                        if ((set != null) && (set.getOperandCount() > 0) &&
                                (set.getOperand(0).getObject().asName() != null)) {
                            i++;
                            SetNonStrokeColorN setPattern = TypeHelper.cast(commands.get_Item(i), SetNonStrokeColorN.class);
                            if ((setPattern != null) && (setPattern.getOperandCount() > 0)) {
                                PdfName2 patternName = setPattern.getOperand(0).getObject().asName();
                                if ((patternName != null) && pattrensForReplacement.containsKey(patternName.getName())) {
                                    DebugLog.getInstance().log("  problem pattern __");

                                    i++;

                                    // a closed and filled path follows
                                    if (commands.get_Item(i) instanceof MoveToOperator) {
                                        // maxX and maxY are the largest coordinates among the
                                        // line-to points; the move's own point is not counted.
                                        double maxX = 0.0;
                                        double maxY = 0.0;

                                        while (true) {
                                            i++;

                                            if (!(commands.get_Item(i) instanceof LineToOperator)) {
                                                break;
                                            }
                                            LineToOperator line = (LineToOperator) commands.get_Item(i);

                                            if (maxX < line.getX()) {
                                                maxX = line.getX();
                                            }
                                            if (maxY < line.getY()) {
                                                maxY = line.getY();
                                            }
                                        }

                                        if (commands.get_Item(i) instanceof ClosePathOperator) {
                                            i++;
                                            if (commands.get_Item(i) instanceof FillOperator) {
                                                // Example: pattern Matrix [0.5 0 0 -0.5 0 0] with an
                                                // image 200 wide and 100 high expects maxX near 0.5
                                                // × 200 = 100 and maxY near 100 × 0.5 = 50, within
                                                // 0.5. The inserted cm is then 100 0 0 -50 0 50,
                                                // which maps the image's unit square to x 0 to 100
                                                // and y 50 down to 0.
                                                PdfDictionary2 imageDict = ((PdfReference) pattrensForReplacement.getValue(patternName.getName())).asDictionary();
                                                PdfArray matrix = imageDict.getOrDefault("Matrix").asArray();
                                                double[] tm = new double[6];
                                                for (int mi = 0; mi < 6; mi++) {
                                                    tm[mi] = matrix.get(mi).asNumber().doubleValue();
                                                }

                                                PdfReference imageRef = findFormXObject(imageDict);
                                                PdfDictionary2 form = imageRef.asDictionary();
                                                double width = form.getOrDefault("Width").asNumber().doubleValue();
                                                double height = form.getOrDefault("Height").asNumber().doubleValue();

                                                // replace the pattern fill by drawing its image directly
                                                if (ByteStringConverter.isClose(maxY, height * -tm[3], 0.5) && ByteStringConverter.isClose(maxX, width * tm[0], 0.5)) {
                                                    // The renderer's resources gain an XObject
                                                    // dictionary if they have none, and the image is
                                                    // registered under the first free Im name so the Do
                                                    // inserted below can find it.
                                                    if (!renderer.getResources().containsKey("XObject")) {
                                                        renderer.getResources().put("XObject",
                                                                PdfObjectFactory.createDictionary((EngineObjectStore) renderer.getResources()));
                                                    }
                                                    PdfDictionary2 xobjects = renderer.getResources().getOrDefault("XObject").asDictionary();
                                                    String imName;
                                                    do {
                                                        imageCounter++;
                                                        imName = StringHelper.concat(new Object[] {"Im", Integer.valueOf(imageCounter)});
                                                    } while (xobjects.containsKey(imName));

                                                    xobjects.put(imName, imageRef);

                                                    // The removed range runs from pre through the fill
                                                    // at i. The cm and Do take its place, and i is set
                                                    // to the position after the two inserted commands.
                                                    commands.removeRange(pre, i - pre + 1);
                                                    CommandBase cm = new ConcatMatrixOperator(tm[0] * width, tm[1], tm[2], tm[3] * height, 0.0,
                                                            -tm[3] * form.getOrDefault("Height").asNumber().doubleValue());
                                                    CommandBase doXObject = new DoOperator(imName);

                                                    int j = pre;
                                                    commands.insertItem(j++, cm);
                                                    commands.insertItem(j++, doXObject);
                                                    i = j;

                                                    DebugLog.getInstance().log("     handled");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException exc) {
            LOG.log(Level.INFO, "Exception occur", exc);
        }
    }

    /**
     * Returns the first value of the pattern's XObject resources as a reference, or null when the
     * pattern has no Resources, no XObject entry, or an empty one.
     */
    private PdfReference findFormXObject(PdfDictionary2 pattern) {
        PdfReference af = null;
        if (pattern.containsKey("Resources")) {
            PdfDictionary2 resources = pattern.getOrDefault("Resources").asDictionary();
            if (resources != null && resources.containsKey("XObject")) {
                PdfDictionary2 xObject = resources.getOrDefault("XObject").asDictionary();
                if (xObject != null) {
                    Dictionary.KeyCollection.Enumerator enumerator = xObject.getEntries().iterator();
                    if (enumerator != null && enumerator.hasNext()) {
                        af = ((PdfObject) xObject.getValues().iterator().next()).asReference();
                    }
                }
            }
        }
        return af;
    }

    /**
     * Finds patterns for replacement.
     *
     * @param renderer The pdf page renderer.
     * @param commands The pdf command list.
     * @param boxedPdfPattrensForReplacement Holds the dictionary that receives the found patterns.
     * @return Returns true if any pattern was found; otherwise false.
     */
    private boolean collectPatterns(PdfPageRenderer renderer, GenericList<CommandBase> commands, Object[] boxedPdfPattrensForReplacement) {
        // Collects, keyed by resource name, each pattern held as a reference whose target is a
        // dictionary with XStep and YStep both equal to 10000. Patterns given directly, or with
        // other steps, are not candidates. The result tells whether any was found.
        if (renderer.getResources().getPatterns() != null) {
            for (String patternKey : renderer.getResources().getPatterns().getEntries()) {
                PdfReference pattern = TypeHelper.cast(renderer.getResources().getPatterns().getOrDefault(patternKey), PdfReference.class);

                if (pattern != null) {
                    PdfDictionary2 dictOfPattern = TypeHelper.cast(pattern.getTarget(), PdfDictionary2.class);

                    if ((dictOfPattern != null) && (dictOfPattern.containsKey("XStep")) && (dictOfPattern.containsKey("YStep"))) {
                        double xStep = dictOfPattern.getOrDefault("XStep").asNumber().doubleValue();
                        double yStep = dictOfPattern.getOrDefault("YStep").asNumber().doubleValue();
                        if (ByteStreamHelper.isEqual(xStep, 10000.0) && ByteStreamHelper.isEqual(yStep, 10000.0)) {
                            ((LookupDictionary) boxedPdfPattrensForReplacement[0]).addItem(patternKey, pattern);
                        }
                    }
                }
            }
        }

        return ((LookupDictionary) boxedPdfPattrensForReplacement[0]).size() > 0;
    }

    /**
     * Renders the pdf commands.
     *
     * @param renderer - The pdf page renderer.
     * @param commands - The pdf command list.
     */
    protected void renderCommands(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
        // The steps run in a fixed order. The pattern rewrite edits the list before the
        // image-cache pass and the preprocessor see it, strict mode is switched on only around
        // execution, and each command is counted by the depth tracker before it executes.
        if (TypeHelper.isInstanceOf(renderer.getContentWriter(), PageRenderer.class)) {
            TypeHelper.cast(renderer.getContentWriter(), PageRenderer.class).setEffect(getFlags());
        }

        renderWithPatterns(renderer, commands);
        renderWithImageCache(renderer, commands);

        if (isStrictMode()) {
            ModeGuard.setActive(true);
        }

        CommandPreprocessor.forContext(renderer.getResources().getDocumentContext()).process(commands);
        DepthTracker guard = new DepthTracker(renderer);

        int number = 0;
        try {
            long order = 0;
            int commandsCount = 100;

            // Before each command runs, the content writer receives a deep clone of the following
            // command as a look-ahead; no look-ahead is set before the last command.
            for (CommandBase command : commands) {
                if (number + 1 < commands.size()) {
                    renderer.getContentWriter().setNextCommand((CommandBase) commands.get_Item(number + 1).deepClone());
                }

                // Tracking comes before execution, so a begin command counts even if its execute
                // throws, and the finally block then restores it.
                guard.track(command);     // keeps gs level balanced

                long c1 = 0;

                command.execute(renderer);

                // number counts completed commands, so in the failure log it is the zero-based
                // index of the failing command: a failure in the third command logs command #2.
                number++;
            }
        } catch (RuntimeException ulee) {
            DebugLog.getInstance().log(StringHelper.concat(new String[] { "command #", IntParser.toString(number), " failed" }));
            throw ulee;
        } finally {
            // Whether or not execution failed, strict mode is switched off if it was switched on,
            // the command-parameter cache is released, and each graphics state left open is
            // restored.
            if (isStrictMode()) {
                ModeGuard.setActive(false);
            }

            CacheManager.getCurrent().getCommandParameterCache().release();
            guard.flush();
        }
    }

    /**
     * Runs only when isPdfxCompliant is true and the document's page cache is empty. The
     * renderer's content writer is replaced by a new layout target, the list goes through
     * runCommandList and finishContent, and the target is disposed afterwards.
     */
    private static void renderWithImageCache(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
        if (renderer.isPdfxCompliant() && renderer.getResources().getDocumentContext().getCacheManager().getPageCache().getItems().size() == 0) {
            LayoutState target = LayoutContext.begin();
            try {
                renderer.setContentWriter(target);
                runCommandList(renderer, commands);
                renderer.finishContent();
            }
            finally {
                if (target != null) {
                    target.dispose();
                }
            }
        }
    }

    /**
     * Runs the path, marked-content and XObject commands of the list; nested
     * form XObjects are run recursively.
     *
     * @param renderer The pdf page renderer.
     * @param commands The pdf command list.
     */
    public static void runCommandList(PdfPageRenderer renderer, GenericList<CommandBase> commands) {
        // The renderer's rotation value serves as a nesting counter: each call raises it by one,
        // and the finally block lowers it again on every exit. Starting from 0, a Do met at the
        // 101st nested level ends that level's processing.
        renderer.setRotation(renderer.getRotation() + 1);
        try {
            ObjectList sp = new ObjectList<>();
            GraphicsPath path = null;
            Iterator iterator = commands.iterator();
            while (iterator.hasNext()) {
                CommandBase command = (CommandBase) iterator.next();

                // A paint operator applies to the path most recently built by a form operator and
                // is ignored while there is none. The path is saved on the stack at each begin
                // command and restored at each end; when the pop throws, the path is cleared
                // instead.
                if (TypeHelper.isInstanceOf(command, PathPaintOperator.class)) {
                    if (path == null) {
                        continue;
                    }
                    ((PathPaintOperator) command).applyTo(renderer, path);
                    continue;
                }
                if (TypeHelper.isInstanceOf(command, FormOperator.class)) {
                    path = ((FormOperator) command).buildPath(renderer);
                    continue;
                }
                if (command.isBegin()) {
                    sp.push(path);
                    continue;
                }
                if (command.isEnd()) {
                    try {
                        path = (GraphicsPath) sp.pop();
                        continue;
                    }
                    catch (RuntimeException e1) {
                        path = null;
                        continue;
                    }
                }
                if (TypeHelper.isInstanceOf(command, DoOperator.class)) {
                    // stop descending into nested XObjects beyond 100 levels
                    if (renderer.getRotation() > 100) {
                        return;
                    }
                    PdfName2 name2 = ((DoOperator) command).getXObjectName();

                    // The XObject name is looked up in the collection returned by getXObjects.
                    if ((renderer.getResources().getXObjects()) != null && (renderer.getResources().getXObjects().containsKey(name2))) {
                        Array2 value0 = renderer.getResources().getXObjects().get(name2).getStream();
                        ResourceEntry v = null;
                        CacheManager cache = renderer.getResources().getDocumentContext().getCacheManager();
                        ResourceEntry[] value = { v };
                        // cannotStore is true on a cache miss, and the XObject is then built and
                        // stored. Without a cache it stays false and v stays null, so nothing is
                        // drawn for that name.
                        boolean cannotStore = (cache != null) ? (!cache.getXObjectCache().tryGet(value0, value)) : false;
                        v = value[0];
                        if (cannotStore) {
                            v = PdfObjectFactory.createXObject(value0, renderer.getResources());
                            cache.getXObjectCache().store(value0, v);
                        }

                        FormEntry form = TypeHelper.cast(v, FormEntry.class);
                        if (form != null) {
                            // A form XObject runs with its own resources pushed, and the finally
                            // block pops them even when the nested run fails.
                            renderer.pushResources(form.getResources());
                            try {
                                PdfResources savedResources = form.getResources();
                                runCommandList(renderer, new OperatorBuilder().buildOperators(form, savedResources));
                            }
                            finally {
                                renderer.popResources();
                            }
                        }
                    }
                }
            }

            // Fallback fonts are applied once for each completed level, after its commands; a
            // level that ends early at the depth limit skips this step.
            new FontFallback(renderer).applyFallbackFonts();
        }
        finally {
            renderer.setRotation(renderer.getRotation() - 1);
        }
    }

    /**
     * Occurs when the task is completed.
     *
     * @param task The task.
     */
    protected void onTaskCompleted(AsyncResult task) {
    }

    /**
     * Class to track and flush graphics state.
     */
    private static class DepthTracker {

        private PdfPageRenderer renderer;
        /**
         * Net count of begin commands minus end commands seen by renderCommands. Extra end
         * commands drive it below zero, and flush then restores nothing.
         */
        private int depth = 0;

        public DepthTracker(PdfPageRenderer renderer) {
            this.renderer = renderer;
        }

        /**
         * Example: q, q, Q leaves depth 1, so flush executes one Restore.
         */
        public void track(CommandBase command) {
            if (command.isBegin()) {
                depth++;
                return;
            }

            if (command.isEnd()) {
                depth--;
            }
        }

        /**
         * Restores every graphics state left open.
         */
        public void flush() {
            while (depth > 0) {
                (new RestoreStateOperator()).execute(renderer);
                depth--;
            }
        }
    }
}
