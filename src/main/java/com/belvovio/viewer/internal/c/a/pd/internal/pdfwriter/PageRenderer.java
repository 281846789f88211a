/*
 * Renders page trees through visitor callbacks into a PageWriter, whose output is collected in an
 * OpcPackage, and also runs as a single-slot pipeline worker. run pulls pages from the input tray
 * and visits each one. It then optionally hands the page on to the output pipe. When the loop ends
 * it flushes the writer, saves the package to the output stream and completes the pipe. Mask and
 * graphictext groups change how later nodes are written. A mask leaves a canvas open until the
 * next drawn node ends, and graphictext paths are deferred to the end of the enclosing canvas.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.metafile.FillNodeCache;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PageKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Worker;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PageEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ApsPage renderer implementation.
 */
public class PageRenderer extends RenderVisitor implements Worker<Page2> 
{
    /**
     * Scratch cache passed to every image's resolve call.
     */
    private final FillNodeCache scratchBuffer = new FillNodeCache();
    private final OpcPackage resources;
    private final PageWriter pageWriter;
    private String name;
    private FieldAppearanceBuilder formFieldConverter;
    private boolean collectOutput = false;
    /**
     * Holds nodes that must close one extra content node when they end; a node is added only right
     * after a mask group has ended.
     */
    private final ObjectList<ApsNode> nodeStack = new ObjectList<ApsNode>();
    /**
     * One list per open canvas, holding paths from graphictext groups that are drawn when that
     * canvas ends.
     */
    private ObjectList<List<Path2>> groupItems = new ObjectList<List<Path2>>();
    /**
     * Set when a mask group ends and consumed by the next canvas, path or glyphs node that calls
     * pushPendingNode.
     */
    private boolean maskPending;
    private Stream outputStream;
    /**
     * Count of started runs; it is only ever incremented, so with a limit of 1 a renderer runs at
     * most once.
     */
    private volatile int runState = 0;
    private final Object runLock = new Object();
    private InputTray<Page2> inputTray;
    private Pipe<Page2> outputPipe;

    /**
     * Constructors without a stream leave outputStream null, so run rejects the instance; content
     * can still be written with renderNode and flushOutput and read through getResourceManager.
     */
    public PageRenderer(TextFormat textFormat, PrintSettings printSettings) 
    {
        this(textFormat, printSettings, false);
    }

    public PageRenderer(TextFormat textFormat, PrintSettings printSettings, boolean compact) 
    {
        // The package is created here and filled by the writer, and run saves it to the output
        // stream at the end.
        resources = new OpcPackage();
        pageWriter = new PageWriter(resources, compact);
        pageWriter.setTextFormat(textFormat);
        pageWriter.setPrintSettings(printSettings);
        formFieldConverter = new FieldAppearanceBuilder(printSettings);
    }

    public PageRenderer(Stream outputStream, TextFormat textFormat, PrintSettings printSettings)    {
        this(outputStream, textFormat, printSettings, false);
    }

    public PageRenderer(Stream outputStream, TextFormat textFormat, PrintSettings printSettings, boolean collectOutput)    {
        this(outputStream, textFormat, printSettings, collectOutput, false);
    }

    /**
     * collectOutput decides whether each rendered page is passed on to the output pipe or only
     * logged.
     */
    public PageRenderer(Stream outputStream, TextFormat textFormat, PrintSettings printSettings, boolean collectOutput, boolean compact)
    {
        this(textFormat, printSettings, compact);
        this.outputStream = outputStream;
        this.collectOutput = collectOutput;
    }

    public InputTray<Page2> getInputTray()    {
        return inputTray;
    }

    public void  setInputTray(InputTray<Page2> value) 
    {
        inputTray = value;
    }

    public Pipe<Page2> getOutputPipe()    {
        return outputPipe;
    }

    public void  setOutputPipe(Pipe<Page2> value) 
    {
        outputPipe = value;
    }

    /**
     * A limit of one makes tryStart admit a single run.
     */
    public int getMaxConcurrency() /* override */ 
    {
        return 1;
    }

    public void setSequence(long sequence)     {
    }

    public void run() /* override */ 
    {
        // The stream, input tray and output pipe must all be set before run, and each missing one
        // throws IllegalArgumentException before any state changes.
        if (outputStream == null)
        {
            throw new IllegalArgumentException("Output stream is undefined.");
        }

        if (inputTray == null)
        {
            throw new IllegalArgumentException("Input tray not specified.");
        }

        if (outputPipe == null)
        {
            throw new IllegalArgumentException("Output pipe not specified.");
        }

        // A second or concurrent call logs and returns without touching the pipe or the package.
        if (!tryStart())
        {
            Trace.log("terminated", this);
            return;
        }

        try
        {
            Trace.log("started", this);
            Map.Entry<Integer, Page2> entry = null;
            do
            {
                // A key of -1, a null page or a stopped pipe ends the loop, and the finally block
                // still saves what was rendered.
                entry = inputTray.nextEntry();
                if (entry.getKey() == -1 || entry.getValue() == null || outputPipe.isStopped())
                {
                    return;
                }

                entry.getValue().accept(this);
                if (collectOutput)
                {
                    outputPipe.supply(new PageKey(entry.getKey()), entry.getValue());
                }
                else
                {
                    Trace.log("Aps page with key " + entry.getKey() + " is rendered", this);
                }
            }
            while (!outputPipe.isFinished());
        }
        catch (java.lang.Exception e)
        {
            // Errors go to the pipe instead of being rethrown, and the finally block still writes
            // the output.
            outputPipe.reportError(e);
        }
        finally
        {
            // Pending writer content is flushed before the package is saved, and the pipe is
            // completed only after the stream holds the result.
            pageWriter.flush();
            resources.save(outputStream);
            outputPipe.complete();
            Trace.log("terminated", this);
        }
    }

    private boolean tryStart() 
    {
        // The unlocked check is repeated under the lock so that two threads cannot both pass the
        // limit.
        if (this.runState >= this.getMaxConcurrency())
        {
            return false;
        }

        synchronized (this.runLock)
        {
            if (this.runState >= this.getMaxConcurrency())
            {
                return false;
            }

            this.runState++;
            return true;
        }
    }

    public void renderNode(ApsNode node) 
    {
        node.accept(this);
    }

    public void flushOutput() 
    {
        pageWriter.flush();
    }

    @Override
    public void visitPageStart(Page2 page) 
    {
        pageWriter.beginPage(page.getWidth(), page.getHeight());
        pageWriter.setPageContext(page.getContext().getResources());
    }

    @Override
    public void visitPageEnd(Page2 page) 
    {
        pageWriter.endPage();
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) 
    {
        // Pushing before beginCanvas binds a pending mask to this canvas, so popPendingNode in
        // visitCanvasEnd closes the mask canvas right after this one.
        pushPendingNode(canvas);
        pageWriter.getContent().beginCanvas(canvas);
        // Only a top-level canvas with non-empty layout bounds gets a closed rectangle path over
        // those bounds, drawn with a fully transparent zero-width pen as the canvas's first
        // content. Three segments are given and closing the figure supplies the fourth edge; for
        // bounds (10,20,100,50) the corners are (10,20), (110,20), (110,70), (10,70).
        if (canvas.getDepth() == 0 && canvas.getLayout() != null && !canvas.getLayout().getBounds().isEmpty())
        {
            Path2 path = new Path2(new Pen(DrColor.fromArgb(0, 0, 0, 0), 0f));
            PathFigure2 figure = new PathFigure2();
            figure.setClosed(true);
            path.addFigure((ApsNode) figure);
            Rectangle2 bounds = canvas.getLayout().getBounds();
            figure.addSegment(new PolyLineSegment2(new PointF2(bounds.getX(), bounds.getY()), new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY())));
            figure.addSegment(new PolyLineSegment2(new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY()), new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight())));
            figure.addSegment(new PolyLineSegment2(new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()), new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight())));
            visitPathStart(path);
            visitPathEnd(path);
        }

        // The list is pushed after the rectangle, so graphictext groups inside this canvas collect
        // into its own list.
        groupItems.push(new LinkedList<Path2>());
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) 
    {
        // Deferred graphictext paths are drawn here, after the canvas's other children and before
        // the canvas node is closed.
        for (Path2 path : groupItems.peek())
        {
            path.accept(this);

				 }
        groupItems.pop();

        pageWriter.getContent().endNode();
        popPendingNode(canvas);
    }

    private boolean hasVisibleFill(Brush2 brush)
    {
        return brush != null && ((brush.getArgb() != 0) || DrColor.op_Inequality(((SolidBrush2)brush).getColor(), DrColor.EMPTY));
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs)
    {
        // An odd render flag moves the node's position to the end of its text. Each character adds
        // its run advance, or the font's glyph width when there are no runs or the advance is -1.
        // Starting at x 10 with widths 5 and 6 for two characters, x becomes 21. The node itself
        // is changed.
        if (glyphs.getRenderFlags() % 2 == 1)
        {
            GlyphAdvances advances = null;
            if (glyphs.getRuns() != null)
            {
                advances = new GlyphAdvances(glyphs.getRuns(), glyphs.getTextValue().length());
            }

            float x = glyphs.getPosition().getX();
            for (int i = 0; i < glyphs.getTextValue().length(); i++)
            {
                final float advance;
                if (advances != null)
                    advance = advances.getAdvance(i);
                else
                    advance = -1;
                x += FloatHelper.isEqual(advance, -1f) ? glyphs.getFont().getGlyphWidth(glyphs.getTextValue().charAt(i)) : advance;
            }
            glyphs.setPosition(new PointF2(x, glyphs.getPosition().getY()));
        }

        // Text with a non-transparent fill or outline brush, or with underline, is drawn as a path
        // followed by an invisible text copy; other text is written directly.
        if ((glyphs.getFillBrush() != null && glyphs.getFillBrush().getArgb() != 0)
                || (glyphs.getOutline() != null && glyphs.getOutline().getBrush() != null && glyphs.getOutline().getBrush().getArgb() != 0)
                || glyphs.isUnderline())
        {
            Pen outline = glyphs.getOutline();
            try
            {
                // When font flag bit 1 is set the glyphs get a stroke. A missing outline is made
                // from the fill brush with width 0.4 + 0.01 × size (0.52 at size 12), and an
                // existing outline is widened by 0.01 × size.
                if ((glyphs.getFont().getFlags() & 1) == 1)
                {
                    if ((glyphs.getOutline() != null || glyphs.getFillBrush() != null))
                    {
                        if (glyphs.getOutline() == null && glyphs.getFillBrush() != null)
                        {
                            glyphs.setOutline(glyphs.getFillBrush() != null ? new Pen(glyphs.getFillBrush(), 0.4f + 0.01f * glyphs.getFont().getSize()) : null);
                        }
                        else if (glyphs.getOutline() != null)
                        {
                            glyphs.getOutline().setWidth(glyphs.getOutline().getWidth() + 0.01f * glyphs.getFont().getSize());
                        }
                    }
                }

                Path2 path = glyphs.toPath(true);
                path.setFillBrush(glyphs.getPath() == null ? null : glyphs.getPath().getFillBrush());
                // A non-identity glyph matrix is multiplied into the path's matrix, and an
                // identity matrix is created first when the path has none.
                if (glyphs.getMatrix() != null && !glyphs.getMatrix().isIdentity())
                {
                    path.setMatrix(path.getMatrix() != null ? path.getMatrix() : new Matrix2());
                    path.getMatrix().multiply(glyphs.getMatrix(), 1);
                }

                path.accept(this);
                // Empty text has no copy to draw, so the node is closed here.
                if (StringHelper.isNullOrEmpty(glyphs.getTextValue()))
                {
                    popPendingNode(glyphs);
                    return;
                }
            }
            finally
            {
                // The outline reference is restored so that later visits see the node's own pen
                // again.
                glyphs.setOutline(outline);
            }

            // The copy uses a transparent brush and no outline, so its text is written without
            // painting over the path. Flags, annotation, id and a copied matrix keep it matched to
            // the source node.
            GlyphsNode copy = new GlyphsNode(glyphs.getFont(), new SolidBrush2(DrColor.TRANSPARENT), null,
                    glyphs.getPosition(), glyphs.getTextValue(), glyphs.getTextState(), glyphs.getScale());
            copy.setRenderFlags(glyphs.getRenderFlags());
            copy.setFillBrush(glyphs.getPath() == null ? null : glyphs.getPath().getFillBrush());
            copy.setAnnotation(glyphs.getAnnotation());
            copy.setId(glyphs.getId());
            copy.setMatrix(glyphs.getMatrix() == null ? null : glyphs.getMatrix().copy());
            // Pushed so that a pending mask closes right after the copy is written.
            pushPendingNode(glyphs);
            pageWriter.getContent().drawGlyphs(copy, false, true);
            popPendingNode(glyphs);
        }
        else
        {
            // The second argument is the negation of the writer settings' isEnabled flag.
            pageWriter.getContent().drawGlyphs(glyphs, !pageWriter.getSettings().isEnabled());
            popPendingNode(glyphs);
        }
    }

    @Override
    public void visitPathStart(Path2 path) 
    {
        // Pushing before beginPath binds a pending mask to this path, and visitPathEnd closes the
        // mask canvas after endPath.
        pushPendingNode(path);
        pageWriter.getContent().beginPath(path);
    }

    @Override
    public void visitPathEnd(Path2 path) 
    {
        pageWriter.getContent().endPath();
        popPendingNode(path);
    }

    private void pushPendingNode(ApsNode node) 
    {
        // Only the first node after a mask is recorded, and the flag is then cleared.
        if (maskPending)
        {
            nodeStack.push(node);
            maskPending = false;
        }
    }

    private void popPendingNode(ApsNode node) 
    {
        // Nodes are compared by identity, and a node that was never pushed leaves the stack
        // unchanged, so callers can call this for every node.
        if (nodeStack.size() > 0 && nodeStack.peek() == node)
        {
            pageWriter.getContent().endNode();
            nodeStack.pop();
        }
    }

    @Override
    public void visitImage(Image2 image) 
    {
        // Resolution may return a different image, and a null result means nothing is drawn.
        image = image.resolve(this, scratchBuffer, false, pageWriter.getSettings().isCollated());

        if (image != null)
            pageWriter.getContent().drawImage(image);
    }

    @Override
    public void visitBookmark(Bookmark bookmark) 
    {
        pageWriter.addBookmark(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) 
    {
        pageWriter.addOutlineItem(outlineItem);
    }

    @Override
    public void visitFormFieldText(TextFormField field) 
    {
        // Form fields are drawn only when interactive output is enabled. The built appearance node
        // is visited by this renderer, so it gets the same path, glyph and mask handling as page
        // content; the other field visitors follow the same pattern.
        if (!pageWriter.getSettings().getOptions().isInteractive())
        {
            return;
        }

        formFieldConverter.buildTextAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) 
    {
        if (!pageWriter.getSettings().getOptions().isInteractive())
        {
            return;
        }

        formFieldConverter.buildCheckboxAppearance(field).accept(this);
    }

    @Override
    public void visitFormComboBox(FormComboBox field) 
    {
        if (!pageWriter.getSettings().getOptions().isInteractive())
        {
            return;
        }

        formFieldConverter.buildChoiceAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldRadioButton(RadioButtonField field) 
    {
        if (!pageWriter.getSettings().getOptions().isInteractive())
        {
            return;
        }

        formFieldConverter.buildRadioAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldButton(FormFieldButton field) 
    {
        if (!pageWriter.getSettings().getOptions().isInteractive())
        {
            return;
        }

        formFieldConverter.buildButtonAppearance(field).accept(this);
    }

    @Override
    public boolean visitGroup(Group group) 
    {
        // A mask group opens a fresh empty canvas and a group. endVisitGroup closes only the
        // group, so the canvas stays open for popPendingNode to close after the next drawn node.
        // The type is compared case-insensitively.
        if (group.getAttributes().contains("Type") && group.getAttributes().get("Type").toLowerCase().equals("mask"))
        {
            pageWriter.getContent().beginCanvas(new Canvas2());
            pageWriter.getContent().beginGroup(group);
        }

        // Path children of a graphictext group are queued on the innermost canvas's list and the
        // method returns false; other children are not queued. Such a group must sit inside a
        // canvas so that a list exists to peek.
        if (group.getAttributes().contains("Type") && StringHelper.normalizeKey(group.getAttributes().get("Type")).equals("graphictext"))
        {
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (group.getChild(i) instanceof Path2)
                {
                    groupItems.peek().add((Path2)group.getChild(i));
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public void endVisitGroup(Group group) 
    {
        if (group.getAttributes().contains("Type") && group.getAttributes().get("Type").toLowerCase().equals("mask"))
        {
            pageWriter.getContent().endGroup();
            maskPending = true;
        }
    }

    public OpcPackage getResourceManager()    {
        return resources;
    }

    public String getName()    {
        return name;
    }

    public void setName( String value) 
    {
        name = value;
    }

    public List<PageEntry> getPages()    {
        return pageWriter.getPages();
    }

    @Override
    public void dispose() 
    {
        // The renderer disposes the stream it was given, so that stream belongs to the renderer
        // from construction on.
        if (outputStream != null)
        {
            outputStream.dispose();
        }
    }
}
