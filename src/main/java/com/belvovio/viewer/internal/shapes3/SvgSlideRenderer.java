/*
 * Builds an SVG document for one slide from drawing calls: shapes, images, text runs and link or
 * event groups become SVG nodes appended to whatever container is on top of a group stack, while
 * shared definitions such as gradients, arrow markers, patterns and image data are registered in
 * an SvgResourceSet and referenced by id. Text runs are buffered in a pending layout state, merged
 * with neighbouring runs where possible, split into tspans and collected in a run list until
 * endTextBlock wraps them into one text element. The first visible output after a reset goes
 * through flushBackground, which opens the groups of registered entries and then a group carrying
 * the background transform. drawImage or drawPath ends any open text, moves the children of the
 * bottom group under a scaling group and serializes the root. That last step empties the group
 * stack, so resetClipState has to run before the next slide is drawn.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.ValueHolder;
import com.belvovio.viewer.internal.c.a.s.c.clipping.ClipPathElement;
import com.belvovio.viewer.internal.shapes3.engine.dom.SvgNode;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.shapes3.engine.drawing.Size;
import com.belvovio.viewer.internal.shapes3.engine.drawing.SizeF;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.shapes3.engine.io.MemoryStream;
import com.belvovio.viewer.internal.shapes3.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.shapes3.engine.media.FallbackImageHandler;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ImagePartBase;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.shapes3.engine.paths.PathTransform;
import com.belvovio.viewer.internal.shapes3.engine.primitives.RectangleClip;
import com.belvovio.viewer.internal.shapes3.engine.serialization.SvgSerializer;
import com.belvovio.viewer.internal.shapes3.engine.shapes.PathElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.DefsElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.GroupElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.LinkElement;
import com.belvovio.viewer.internal.shapes3.engine.structure.SvgRootElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.UseElement;
import com.belvovio.viewer.internal.shapes3.engine.text.Encoding;
import com.belvovio.viewer.internal.shapes3.engine.text.TextBuilder;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.TSpan;
import com.belvovio.viewer.internal.shapes3.engine.textnodes.TextElement;
import com.belvovio.viewer.internal.shapes3.engine.textnodes.TextPositioning;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.svg.values.SvgColor;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.values.SvgLengthList;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;
import com.belvovio.viewer.internal.shapes3.engine.utils.FontNames;
import com.belvovio.viewer.internal.shapes3.engine.utils.ImageHelper;
import com.belvovio.viewer.internal.shapes3.engine.utils.MatrixFormatter;
import com.belvovio.viewer.internal.shapes3.engine.utils.PathDataWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shapes3.platform.system.ArrayUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.platform.system.FloatConverter;
import com.belvovio.viewer.internal.shapes3.platform.system.Guid;
import com.belvovio.viewer.internal.shapes3.platform.system.Int32Util;
import com.belvovio.viewer.internal.shapes3.platform.system.MathUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.shapes3.platform.system.Predicate;
import com.belvovio.viewer.internal.shapes3.platform.system.StringExtensions;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.shapes3.platform.system.xml.XmlStreamWriter;
import com.belvovio.viewer.internal.shapes3.platform.system.xml.XmlWriterBase;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.runtime.collections.GenericList;
import com.belvovio.viewer.internal.shapes3.runtime.collections.KeyValuePair;
import com.belvovio.viewer.internal.shapes3.runtime.collections.Stack;

import java.util.Iterator;

/// Renders a slide into an SVG document.
final class SvgSlideRenderer extends PathShape2
{
    /**
     * Shared registry of definitions: ids for arrows, gradients, patterns, gradient triangles and
     * images come from it, and defs(this) returns everything collected once the document is
     * written.
     */
    private SvgResourceSet resources;
    private ImageRenderOptions options;
    /**
     * Slide units per output unit; the initial 576 is replaced by the constructor argument in
     * init. Output width, height, view box and the final scaling transform are all divided by it.
     */
    private float scale = 576f;
    /**
     * Set in init to scale divided by the geometric mean of the two resolutions, e.g. scale 576 at
     * 96 by 96 dpi gives 6, so a border of width 1 becomes a stroke of width 6. Stroke widths,
     * arrow offsets and dash lengths are multiplied by it.
     */
    private float scaleFactor;
    /**
     * Set by flushBackground on the first visible output and cleared by resetClipState; isFinished
     * reports it.
     */
    private boolean finished;
    int markerCount;
    /**
     * True while the groups of the registered entries still have to be opened. flushPendingEntries
     * opens them and clears it, resetClipState sets it again, and removeEntriesFrom pops entry
     * groups only when it is false, i.e. only when they were actually opened.
     */
    private boolean maskNeeded;
    /**
     * Maps each clip rectangle already emitted to its clip-path id so identical rectangles share
     * one clipPath. init seeds the empty rectangle with the NoClip marker, which applyClip treats
     * as no clip at all.
     */
    private Dictionary2<RectangleF2, String> clipIds = new Dictionary2 <RectangleF2, String>();
    private String currentClipId;

    /**
     * Transform string built from the matrix passed to initPaths; drawBackground wraps following
     * content in a group with this transform unless it is empty.
     */
    private SvgTransform backgroundShape;

    /// A text element is open.
    private boolean textOpen;
    /**
     * Set by drawTextRun when the font name carries style words, so that run gets a text element
     * of its own; while set, appendText draws the run at once and applySpanGeometry gives spans an
     * explicit text length. endTextBlock clears it.
     */
    private boolean pendingFlush;

    /**
     * True while the background group opened by drawBackground is on top of the group stack.
     * popGroupIfOpen pops it, and drawBackground opens no second one while it is set.
     */
    private boolean groupOpen;
    /**
     * When non-negative, createSvgRoot gives the root the id Slide followed by this number; the -1
     * set in init leaves the root without an id.
     */
    int slideIndex;

    /**
     * Link passed to beginSlide whose anchor sits on slideGroups. While it is non-null, appendText
     * flushes buffered text at once and applySpanStyle writes every span fill explicitly; onStart
     * clears it.
     */
    private HyperlinkTarget slideStart;
    /**
     * Link whose anchor beginGroup pushed onto the group stack; onFinish pops that anchor, and
     * both beginGroup and onFinish return early while the current hyperlink equals it.
     */
    private HyperlinkTarget slideEnd;
    /**
     * Counter behind the tp_ ids, formatted in hexadecimal; shared by text-as-path shadows and
     * nextTextId so the two never hand out the same id.
     */
    private int textSpanCounter;
    /**
     * Numbers the sp_ names from which resolveFillPattern obtains gradient clip ids; it advances
     * once for each gradient that is not found in spanIds.
     */
    private int spanCounter;
    /**
     * Gradient key to clip id for gradients already split into triangles. A repeated gradient
     * reuses the id, so its shape is added to the existing clipPath and no new triangles are
     * drawn.
     */
    private Dictionary2<String, String> spanIds = new Dictionary2 <String, String>();
    /**
     * clipPath elements created for gradient clip ids, keyed by id, so later shapes with the same
     * gradient append their geometry to the same clipPath instead of creating another.
     */
    private Dictionary2<String, SvgNode> clipPaths = new Dictionary2 <String, SvgNode>();

    /**
     * Link anchors opened by beginSlide. While one is present, addShapeElement appends elements to
     * it instead of to the run list; endTextBlock clears the stack.
     */
    private Stack <LinkElement> slideGroups = new Stack <LinkElement>();
    /**
     * Stack of open SVG containers. Its bottom element is the root group whose children
     * buildTransformGroup outputs, addToCurrentGroup appends to the top, and pushGroup makes a new
     * child the top.
     */
    private Stack <SvgNode> groupStack = new Stack <SvgNode>();
    /**
     * Spans and other nodes collected for the text element that is open; flushTextRuns wraps them
     * into one text element and endTextBlock empties the list.
     */
    private GenericList <SvgNode> shapeList = new GenericList <SvgNode>();
    /**
     * Names queued by addPendingName. The first one becomes the id of the next unnamed span,
     * whitespace spans derive an id from it, and drawTextLines removes it once its run has been
     * drawn.
     */
    private GenericList <NameHolder> pendingNames = new GenericList <NameHolder>();

    /**
     * Position of the first run on the current line; flushTextRuns writes it as the x and y of the
     * text element and endTextBlock resets it to empty.
     */
    private Nullable<FloatPoint> lastTextPosition = new Nullable<FloatPoint>();
    /**
     * Style of the open text element, set by beginText. Spans only get attributes where their own
     * style differs from it, and it is null between text blocks.
     */
    private TextRunProperties currentText;
    /**
     * Run that has been laid out but not yet turned into spans, kept so that the next run on the
     * same line can be merged into it. Every path that needs output in drawing order draws it and
     * clears it first.
     */
    private PageLayoutState pendingText;
    /**
     * End point of the last span drawn. isSpanAligned compares the next run with it to detect a
     * forward jump on the same line; beginText resets it to empty so the first span is not treated
     * as a jump.
     */
    private FloatPoint textCursor = FloatPoint.EMPTY.clone();
    /**
     * Result of the last font lookup in isCustomFont, valid for the name stored in lastFontName;
     * repeated runs in the same font skip the resolver.
     */
    private int lastFontClass;
    private String lastFontName;

    /**
     * When set, drawTextLines skips the scan for control characters and double spaces and does not
     * split lines at runs of whitespace; trailing spaces of each part are still separated into
     * their own span.
     */
    private boolean preserveSpaces = false;
    boolean forceRaster;
    /**
     * When set, the root and the output group each get a direction attribute.
     */
    boolean flipped;

    /**
     * When set, createSvgRoot writes no width or height, leaving only the view box to size the
     * image.
     */
    private boolean oneStepMode = false;

    /**
     * Dash and gap lengths, in line widths, for each dash style code. applyStyleToShape multiplies
     * them by the stroke width and, for line cap 0, shortens dashes and lengthens gaps by one
     * width.
     */
    private static final Dictionary2<Byte, float[]> dashPatterns;

    /**
     * Shapes registered through addEntry with their group attributes, in drawing order;
     * flushPendingEntries opens groups for them and removeEntriesFrom trims the list from a given
     * shape to the end.
     */
    private final GenericList <KeyValuePair <Shape5, ThemeNamesHolder>> slideEntries = new GenericList <KeyValuePair <Shape5, ThemeNamesHolder>>();

    /**
     * Names of event handler attributes. Entry attributes store an index into this list, and
     * nameAt resolves the index when groups are written, e.g. index 3 becomes onclick.
     */
    private static final StringIndex eventNames = new StringIndex(new String[] {
            "onfocusin",
            "onfocusout",
            "onactivate",
            "onclick",
            "onmousedown",
            "onmouseup",
            "onmouseover",
            "onmousemove",
            "onmouseout",
            "onload",
            "onunload",
            "onabort",
            "onerror",
            "onresize",
            "onscroll",
            "onzoom",
            "onbegin",
            "onend",
            "onrepeat" });

    /**
     * Style words recognised in font names by parseFontStyle, mapped to the italic code the text
     * element uses; regular and normal map to 0.
     */
    private static final Dictionary2<String, Integer> fontStyles;
    /**
     * Weight words mapped to numeric CSS weights. parseFontStyle never applies them to the first
     * word of a name, so a family whose name begins with one of these words keeps it.
     */
    private static final Dictionary2<String, Integer> fontWeights;
    /**
     * Stretch words recognised in font names; matches set the stretch code, anything else keeps
     * the default 4 from parseFontStyle.
     */
    private static final Dictionary2<String, Integer> fontStretches;

    static
    {
        // Keys are lower case because parseFontStyle lowercases each word of a font name before
        // looking it up.
        fontStyles = new Dictionary2 <String, Integer>();
        fontStyles.addItem("regular", 0);
        fontStyles.addItem("normal", 0);
        fontStyles.addItem("italic", 1);
        fontStyles.addItem("oblique", 2);

        fontWeights = new Dictionary2 <String, Integer>();
        fontWeights.addItem("thin", 100);
        fontWeights.addItem("extralight", 200);
        fontWeights.addItem("semilight", 200);
        fontWeights.addItem("light", 300);
        fontWeights.addItem("book", 300);
        fontWeights.addItem("regular", 400);
        fontWeights.addItem("normal", 400);
        fontWeights.addItem("medium", 500);
        fontWeights.addItem("semibold", 600);
        fontWeights.addItem("demibold", 600);
        fontWeights.addItem("demi", 600);
        fontWeights.addItem("bold", 700);
        fontWeights.addItem("black", 800);
        fontWeights.addItem("extra bold", 800);
        fontWeights.addItem("heavy", 800);
        fontWeights.addItem("extra black", 900);
        fontWeights.addItem("ultra bold", 900);

        fontStretches = new Dictionary2 <String, Integer>();
        fontStretches.addItem("cond", 2);
        fontStretches.addItem("condensed", 2);

        // Keys are dash style codes of a border; styles not listed here produce a solid line
        // because the lookup in applyStyleToShape then leaves the pattern null.
        dashPatterns = new Dictionary2 <Byte, float[]>();
        dashPatterns.addItem((byte)8, new float[] { 1, 1 });
        dashPatterns.addItem((byte)7, new float[] { 3, 1 });
        dashPatterns.addItem((byte)9, new float[] { 3, 1, 1, 1 });
        dashPatterns.addItem((byte)10, new float[] { 3, 1, 1, 1, 1, 1 });
        dashPatterns.addItem((byte)1, new float[] { 1, 3 });
        dashPatterns.addItem((byte)2, new float[] { 4, 3 });
        dashPatterns.addItem((byte)4, new float[] { 4, 3, 1, 3 });
        dashPatterns.addItem((byte)3, new float[] { 8, 3 });
        dashPatterns.addItem((byte)5, new float[] { 8, 3, 1, 3 });
        dashPatterns.addItem((byte)6, new float[] { 8, 3, 1, 3, 1, 3 });
    }

    /// Creates a new SVG slide renderer.
    ///
    /// @param options        Rendering options (created if null).
    /// @param resources      Shared resource set (created if null).
    public SvgSlideRenderer(int width, int height, float dpiX, float dpiY, float scale, ImageRenderOptions options, SvgResourceSet resources)
    {
        // The base class receives size and resolution; init then sets up options, resources, scale
        // factor, the root group and the clip table.
        super(width, height, dpiX, dpiY);
        this.init(dpiX, dpiY, scale, options, resources);
    }

    private void init(float dpiX, float dpiY, float scale, ImageRenderOptions options, SvgResourceSet resources)
    {
        // initPaths runs first so the background transform exists before anything is drawn; the
        // identity matrix it receives normally yields the plain background.
        this.initPaths(new Matrix2());
        // Missing options or resources are created with defaults, so every later call can
        // dereference both without checks.
        if (options == null)
        {
            options = new ImageRenderOptions();
        }

        if (resources == null)
        {
            resources = new SvgResourceSet(new SourceIdCache());
        }

        this.resources = resources;
        this.options = options;
        this.pendingFlush = false;
        this.textOpen = false;
        this.groupOpen = false;
        this.groupStack = new Stack <SvgNode>();
        // The root group pushed here is the bottom of the stack that buildTransformGroup later
        // empties and whose children it outputs.
        this.groupStack.push(new GroupElement());
        this.scale = scale;
        this.scaleFactor = (float)(this.scale / MathUtil.sqrt((double)dpiX * dpiY));
        this.currentClipId = "NoClip";
        // The empty rectangle is registered under NoClip, so addClipRect with an empty rectangle
        // finds it and applyClip then leaves elements unclipped.
        this.clipIds.addItem(new RectangleF2(), this.currentClipId);
        this.slideIndex = -1;
    }

    //region Stream output

    /// Writes the complete slide as an SVG image to the given stream.
    public final void drawImage(Stream stream, boolean emitImageLinks)
    {
        // Ending the text block first turns the buffered runs into a text element inside the group
        // tree, which has to happen before the root is assembled. The document is written as UTF-8
        // with indentation and an SVG doctype; defs go in only when the resource set produced at
        // least one definition.
        this.endTextBlock();
        SvgRootElement svgRoot = this.createSvgRoot();
        DefsElement defs = this.resources.defs(this);
        if (defs.hasChildren())
        {
            svgRoot.appendChild(defs);
        }

        // buildTransformGroup empties the group stack, so no further drawing is possible until
        // resetClipState pushes a new root.
        svgRoot.appendChild(this.buildTransformGroup(emitImageLinks));
        XmlStreamWriter xmlWriter = new XmlStreamWriter(stream, Encoding.getUtf8());
        xmlWriter.setIndentation(1);
        this.writeDoctype(xmlWriter);
        SvgSerializer.write(svgRoot, xmlWriter);
        xmlWriter.flush();
        xmlWriter.close();
    }

    /// Writes the SVG slide image into an open writer.
    public final void drawPath(TextWriter writer, boolean emitImageLinks)
    {
        // Same assembly as drawImage but into an already open writer and without a doctype; after
        // serialization the resource set is told that the document is complete.
        this.endTextBlock();
        XmlStreamWriter xmlWriter = new XmlStreamWriter(writer);
        xmlWriter.setIndentation(1);
        SvgRootElement svgRoot = this.createSvgRoot();
        DefsElement defs = this.resources.defs(this);
        if (defs.hasChildren())
        {
            svgRoot.appendChild(defs);
        }

        svgRoot.appendChild(this.buildTransformGroup(emitImageLinks));
        SvgSerializer.write(svgRoot, xmlWriter);
        xmlWriter.close();
        this.resources.finishDocument();
    }

    /// Resets the group stack for a new slide.
    public final void resetClipState()
    {
        // Replaces whatever buildTransformGroup left with a fresh root group and sets maskNeeded
        // so entry groups are opened again by the next visible output; finished is cleared for the
        // new slide.
        this.groupStack.clear();
        this.groupStack.push(new GroupElement());
        this.groupOpen = false;
        this.finished = false;
        this.maskNeeded = true;
    }

    //endregion

    //region Document assembly

    final SvgRootElement createSvgRoot()
    {
        // Width and height are pixel size divided by scale, while the view box spans pixel size
        // times measured size over scale, rounded. Example: pixel width 960, measured width 576
        // and scale 576 give a width of 960/576 and a view box width of toPixels(960) = 960.
        SvgRootElement svg = new SvgRootElement();
        if (!this.isOneStepMode())
        {
            svg.setWidth(new SvgLength(this.getPixelWidth() / this.scale, 8));
            svg.setHeight(new SvgLength(this.getPixelHeight() / this.scale, 8));
        }

        svg.setCssClass("slides-canvas");
        if (this.flipped)
        {
            svg.setDirection(0);
        }

        svg.setViewBox(new SvgViewBox(
                0,
                0,
                toPixels(this.getPixelWidth() * this.getMeasuredWidth() / this.scale),
                toPixels(this.getPixelHeight() * this.getMeasuredHeight() / this.scale)));

        // Slides are given ids only when slideIndex has been set to 0 or more.
        if (this.slideIndex > -1)
        {
            svg.setId(StringExtensions.concat("Slide", Int32Util.toString(this.slideIndex)));
        }

        return svg;
    }

    final void writeDoctype(XmlWriterBase writer)
    {
        // Enables pretty printing and declares the public SVG 1.1 doctype before the root element
        // is written.
        writer.setPrettyPrint(true);
        writer.writeDocType("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd", null);
    }

    final GroupElement buildTransformGroup(boolean emitImageLinks)
    {
        // Creates the content group that maps slide units to the output size, then moves the
        // root's children into it. Example: measured width 576 with scale 576 gives a horizontal
        // scale of 1.
        GroupElement group = new GroupElement();
        group.setShapeRendering(3);
        if (this.flipped)
        {
            group.setDirection(1);
        }

        // Scale from slide units to the output size
        group.setTransform(StringExtensions.format("scale({0}, {1})",
                ValueConverter.format(this.getMeasuredWidth() / this.scale),
                ValueConverter.format(this.getMeasuredHeight() / this.scale)));

        // Move the children of the bottom-most group to the output group
        SvgNode top = this.groupStack.pop();
        // Popping down to the last element reaches the root group pushed by init or
        // resetClipState; open link, entry and background groups are its descendants and come
        // along with their contents, while the stack ends up empty.
        while (this.groupStack.size() > 0)
        {
            top = this.groupStack.pop();
        }

        // Only the root's children go into the output group; the root element itself is discarded.
        for (int i = 0; i < top.getChildren().getCount(); i++)
        {
            group.appendChild(top.getChildren().get(i));
        }

        return group;
    }

    private void flushBackground()
    {
        // Called before every kind of visible output: marks the slide as drawn, opens the groups
        // of pending entries and then the background group, so those groups wrap the element about
        // to be added.
        this.finished = true;
        this.flushPendingEntries();
        this.drawBackground();
    }

    private void drawBackground()
    {
        // Opens the background transform group at most once until popGroupIfOpen closes it; with
        // an empty transform no group is needed and nothing happens.
        if (this.groupOpen || this.backgroundShape.isEmpty())
        {
            return;
        }

        GroupElement group = new GroupElement();
        group.setTransform(this.backgroundShape.getTransform());
        this.pushGroup(group);
        this.groupOpen = true;
    }

    @Override
    protected Matrix2 computeTransform()
    {
        return super.computeTransform();
    }

    @Override
    protected void initPaths(Matrix2 matrix)
    {
        super.initPaths(matrix);
        // Captures the matrix as a transform string for the background group; init passes an
        // identity matrix.
        this.backgroundShape = new SvgTransform(MatrixFormatter.toMatrixString(matrix), 4);
    }

    //endregion

    //region Path handling

    @Override
    protected void resetPosition()
    {
        // Closing the background group first keeps later content out of the old transform. A
        // matrix that is not flagged as identity but holds identity values is then replaced by a
        // new Matrix2 before the base class resets its position.
        this.popGroupIfOpen();

        if (!this.fillPath.isIdentity()
                && this.fillPath.getM11() == 1
                && this.fillPath.getM12() == 0
                && this.fillPath.getM21() == 0
                && this.fillPath.getM22() == 1
                && this.fillPath.getOffsetX() == 0
                && this.fillPath.getOffsetY() == 0)
        {
            this.fillPath = new Matrix2();
        }

        super.resetPosition();
    }

    private void popGroupIfOpen()
    {
        // Text is ended before popping so the text element being built lands in the group in which
        // it was started, not in the parent.
        if (this.groupOpen)
        {
            this.endTextBlock();
            this.groupStack.pop();
        }

        this.groupOpen = false;
    }

    //endregion

    //region Shape rendering

    @Override
    public void drawStyledShape(GraphicsPath path, LineFormat2 border, DrawState fillStyle)
    {
        // Nothing is emitted unless the border is visible or the fill type is non-zero. Image
        // fills accepted by canEmbedImageFill become image references; every other shape becomes a
        // path for its body and, when the path writer reports marker geometry, a second path that
        // carries the arrow markers.
        boolean hasBorder = border != null && border.isVisible();
        boolean hasFill = fillStyle != null && fillStyle.getFillType() != 0;
        if (!hasBorder && !hasFill)
        {
            return;
        }

        // An embedded picture is referenced directly when it has no crop rectangle or when image
        // effects are disabled; otherwise drawMaskedImage renders the fill into a bitmap first.
        if (TypeUtil.isInstance(fillStyle, ShapeFill.class) && this.canEmbedImageFill(path, border, (ShapeFill)fillStyle))
        {
            ShapeFill shapeFill = (ShapeFill)fillStyle;
            boolean isEmbeddedImage = this.isEmbeddedImage(shapeFill.getPicture());
            if (isEmbeddedImage && (shapeFill.getCropRect().isEmpty() || !this.options.isRenderImageEffects()))
            {
                this.drawEmbeddedImage(shapeFill);
                return;
            }

            this.drawMaskedImage(shapeFill, isEmbeddedImage);
            return;
        }

        String clipId = null;
        // The image branch above returns before this point; the image methods call flushBackground
        // themselves.
        this.flushBackground();
        GraphicsPath strokePath = null;
        // A compound border is converted into its outline with the border's pen and drawn
        // afterwards as a filled shape, so the shape itself gets no stroke. The clone keeps the
        // original path unchanged for the body.
        if (hasBorder && border.getCompoundType() != 0)
        {
            // The border is drawn as a separate filled path
            hasBorder = false;
            strokePath = (GraphicsPath)path.deepClone();
            Pen pen = border.createPen();
            strokePath.stroke(pen);
            pen.dispose();
        }

        // Compute SVG path string
        TextBuilder pathData = new TextBuilder();
        TextBuilder markerData = new TextBuilder();
        float leftOffset = 0f;
        float rightOffset = 0f;
        if (hasBorder && border.getStartArrow() != 0)
        {
            float[] size = new float[] { 0f };
            this.resources.arrowId(this, border, true, size);
            // The resource set registers the arrow marker and reports its size in line widths;
            // multiplied by the scaled line width this gives how far the path end is pulled back,
            // e.g. size 3, border width 1 and scaleFactor 6 give 18.
            leftOffset = size[0] * (float)(border.getWidth() * this.scaleFactor);
        }

        if (hasBorder && border.getEndArrow() != 0)
        {
            float[] size = new float[] { 0f };
            this.resources.arrowId(this, border, false, size);
            rightOffset = size[0] * (float)(border.getWidth() * this.scaleFactor);
        }

        // When a compound border was the only visible part, both flags are false here and only the
        // stroked outline at the end is drawn.
        if (hasBorder || hasFill)
        {
            // The writer fills pathData with the body and markerData with arrow geometry, using
            // the start and end offsets computed above and the scaled line width; a null border
            // counts as width 0.
            PathDataWriter.writePath(
                    path,
                    pathData,
                    markerData,
                    leftOffset,
                    rightOffset,
                    (border != null) ? (float)(border.getWidth() * this.scaleFactor) : 0f,
                    true);

            // Create path element
            if (pathData.length() > 0)
            {
                String stringData = pathData.toString();

                // Gradient types that SVG can't express are resolved separately
                if (TypeUtil.isInstance(fillStyle, GradientFill.class) && !this.options.isNativeGradients())
                {
                    // Without native gradients, gradient types 2 to 5, and type 6 without a custom
                    // path, are drawn by resolveFillPattern as clipped triangles. fillStyle
                    // becomes null, so the path itself gets fill none; with a clip id it is placed
                    // in that clipPath, and after a bitmap fallback it goes into the group as
                    // usual.
                    GradientFill gradientFill = (GradientFill)fillStyle;
                    if ((gradientFill.getGradientType() == 6 && gradientFill.getCustomPath() == null)
                            || gradientFill.getGradientType() == 2
                            || gradientFill.getGradientType() == 3
                            || gradientFill.getGradientType() == 4
                            || gradientFill.getGradientType() == 5)
                    {
                        String[] idHolder = new String[] { clipId };
                        resolveFillPattern(gradientFill, idHolder);
                        clipId = idHolder[0];
                        fillStyle = null;
                    }
                }

                // Clip, stroke and fill are set before the geometry. skipMarkers is true here so
                // arrowheads appear only on the marker path below.
                PathElement fillPath = new PathElement();
                applyClip(fillPath);
                applyStyleToShape(fillPath, hasBorder ? border : null, true, fillStyle, path);
                fillPath.setPathData(stringData);
                boolean noClipRef = StringExtensions.isNullOrEmpty(clipId);
                // With a clip id the path becomes geometry of the clipPath that cuts the gradient
                // triangles. The first shape for an id creates that clipPath in the current group
                // and records it in clipPaths; later shapes with the same gradient extend it.
                if (!noClipRef)
                {
                    SvgNode fillElement;
                    if (!this.clipPaths.containsKey(clipId))
                    {
                        fillElement = new PathElement();
                        fillElement.tagName = "clipPath";
                        fillElement.setId(clipId);
                        this.clipPaths.addItem(clipId, fillElement);
                        this.addToCurrentGroup(fillElement);
                    }
                    else
                    {
                        fillElement = this.clipPaths.get_Item(clipId);
                    }

                    fillElement.appendChild(fillPath);
                }
                else
                {
                    this.addToCurrentGroup(fillPath);
                }
            }

            // Create marker element
            if (markerData.length() > 0)
            {
                // The marker path repeats the gradient check. If the body already resolved the
                // gradient, fillStyle is null by now, the check is skipped and the marker path
                // joins the same clip id.
                String stringData = markerData.toString();

                // Gradient types that SVG can't express are resolved separately
                if (TypeUtil.isInstance(fillStyle, GradientFill.class) && !this.options.isNativeGradients())
                {
                    GradientFill gradientFill = (GradientFill)fillStyle;
                    if ((gradientFill != null && gradientFill.getGradientType() == 6 && gradientFill.getCustomPath() == null)
                            || (gradientFill != null && gradientFill.getGradientType() == 2)
                            || (gradientFill != null && gradientFill.getGradientType() == 3)
                            || (gradientFill != null && gradientFill.getGradientType() == 4)
                            || (gradientFill != null && gradientFill.getGradientType() == 5))
                    {
                        String[] idHolder = new String[] { clipId };
                        resolveFillPattern(gradientFill, idHolder);
                        clipId = idHolder[0];
                        fillStyle = null;
                    }
                }

                PathElement markerPath = new PathElement();
                applyClip(markerPath);
                // skipMarkers is false here, so this path receives the start and end marker
                // references from applyStyleToShape.
                applyStyleToShape(markerPath, hasBorder ? border : null, false, fillStyle, path);
                markerPath.setPathData(stringData);
                boolean noClipRef = StringExtensions.isNullOrEmpty(clipId);
                if (!noClipRef)
                {
                    SvgNode markerElement;
                    if (!this.clipPaths.containsKey(clipId))
                    {
                        markerElement = new PathElement();
                        markerElement.tagName = "clipPath";
                        markerElement.setId(clipId);
                        this.clipPaths.addItem(clipId, markerElement);
                        this.addToCurrentGroup(markerElement);
                    }
                    else
                    {
                        markerElement = this.clipPaths.get_Item(clipId);
                    }

                    markerElement.appendChild(markerPath);
                }
                else
                {
                    this.addToCurrentGroup(markerPath);
                }
            }
        }

        // If needed, render the border path separately
        if (strokePath != null)
        {
            // The outline built from the compound border is filled with the border's fill format
            // and drawn with no border of its own, after the body so it is on top.
            this.drawStyledShape(strokePath, null, border.fillFormat);
        }
    }

    /// Draws a shape with embedded image fill.
    private void drawEmbeddedImage(ShapeFill shapeFill)
    {
        // The destination is the fill's scale rectangle and the source is the whole image. The
        // fallback bytes are preferred when present; otherwise the cached picture's data is used.
        RectangleF2 imageBounds = shapeFill.getScale().clone();
        FallbackImageHandler fallbackHandler = shapeFill.getFallbackImage();
        byte[] imageData;
        if (fallbackHandler != null && fallbackHandler.hasData())
        {
            imageData = fallbackHandler.getData();
        }
        else
        {
            imageData = ((CachedImage)shapeFill.getPicture().getImage()).getDataBytes();
        }

        MemoryStream streamIn = new MemoryStream(imageData);
        try
        {
            ImagePartBase imageHolder = null;
            IntRect sizeHolder = new IntRect();
            ImagePartBase[] imageOut = new ImagePartBase[] { imageHolder };
            IntRect[] sizeOut = new IntRect[] { sizeHolder };
            // loadStateDefault parses the bytes and returns the image part, which supplies the
            // content type, and the pixel bounds through one-element arrays; the bounds are copied
            // back into sizeHolder.
            CachedImage.loadStateDefault(streamIn, imageOut, sizeOut);
            ImagePartBase structure = imageOut[0];
            sizeOut[0].copyTo(sizeHolder);
            ValueHolder data = new ValueHolder<>(imageData);
            this.drawImageData(
                    shapeFill.getName(),
                    structure.getContentType(),
                    Size.toSizeF(sizeHolder.getSize()).clone(),
                    (byte[])data.getValue(),
                    imageBounds.clone(),
                    RectangleF2.fromRect(sizeHolder).clone());
        }
        finally
        {
            // The stream is disposed even when parsing or drawing throws.
            if (streamIn != null)
            {
                streamIn.dispose();
            }
        }
    }

    /// Draws a shape with image fill using a texture
    private void drawMaskedImage(ShapeFill shapeFill, boolean preferEmbedded)
    {
        // bounds is the area the texture is rendered for, positionBounds the destination; the
        // destination's X and Y are rounded while its width and height keep their values.
        RectangleF2 bounds = shapeFill.getBounds().clone();
        FallbackImageHandler fallbackHandler = shapeFill.getFallbackImage();
        RectangleF2 positionBounds = shapeFill.getScale().clone();
        positionBounds.setX(TypeUtil.castToInt(MathUtil.roundMidpoint(positionBounds.getX(), (short)1), 14));
        positionBounds.setY(TypeUtil.castToInt(MathUtil.roundMidpoint(positionBounds.getY(), (short)1), 14));
        // Without image effects, an embedded picture with fallback data is placed from its
        // embedded bytes, using the rounded position as destination and the fill bounds as source
        // rectangle.
        if (preferEmbedded && !this.options.isRenderImageEffects() && fallbackHandler != null && fallbackHandler.hasData())
        {
            byte[] embeddedData = shapeFill.getEmbeddedData();
            MemoryStream imageStream = new MemoryStream(embeddedData);
            try
            {
                ImagePartBase imageHolder = null;
                IntRect sizeHolder = new IntRect();
                ImagePartBase[] imageOut = new ImagePartBase[] { imageHolder };
                IntRect[] sizeOut = new IntRect[] { sizeHolder };
                CachedImage.loadStateDefault(imageStream, imageOut, sizeOut);
                ImagePartBase structure = imageOut[0];
                sizeOut[0].copyTo(sizeHolder);
                ValueHolder imageBytes = new ValueHolder<>(embeddedData);
                this.drawImageData(
                        shapeFill.getName(),
                        structure.getContentType(),
                        Size.toSizeF(sizeHolder.getSize()).clone(),
                        (byte[])imageBytes.getValue(),
                        positionBounds.clone(),
                        bounds.clone());
            }
            finally
            {
                if (imageStream != null)
                {
                    imageStream.dispose();
                }
            }
        }
        else
        {
            RectangleF2 coordinates = new RectangleF2(0, 0, bounds.getWidth(), bounds.getHeight());
            // Otherwise the fill is rasterized: a rectangle of the bounds' size at the origin is
            // scaled by the fill, the texture brush is built for it, and the adjusted rectangle is
            // written back into the fill.
            shapeFill.applyScale(coordinates.clone());
            RectangleF2[] boundsHolder = new RectangleF2[] { coordinates };
            TextureBrush brush = BrushFactory.createImageDrawing(shapeFill, this, boundsHolder);
            boundsHolder[0].copyTo(coordinates);
            shapeFill.copyBoundsTo(coordinates.clone());

            // Rescale the image if needed
            float ratio = 1f;
            Size imageSize = this.imageSizeOf(bounds.clone()).clone();
            // When needsScaling asks for it, computeFitSize returns a new bitmap size and a ratio;
            // the brush is scaled by that ratio so its content matches the new size, and the same
            // ratio sizes the second bitmap below.
            if (this.needsScaling(shapeFill, imageSize.clone(), brush, coordinates.clone()))
            {
                float[] ratioOut = new float[] { 1f };
                this.computeFitSize(imageSize.clone(), brush, ratioOut).copyTo(imageSize);
                ratio = ratioOut[0];
                brush.scaleTransform(ratio, ratio);
            }

            // Render the texture brush to a bitmap
            PixelFormats textureImage = shapeFill.getTextureImage();
            int pixelFormat = textureImage.getPixelFormat();
            // Textures that ImageHelper flags are rendered with a fixed pixel format instead of
            // their own.
            if (ImageHelper.requiresArgb(textureImage))
            {
                pixelFormat = 2498570;
            }

            RasterBitmap maskBitmap = new RasterBitmap(
                    imageSize.getWidth(),
                    imageSize.getHeight(),
                    pixelFormat);
            byte[] pngData;
            try
            {
                maskBitmap.prepare();
                Graphics2 drawGraphics = Graphics2.fromImage(maskBitmap);
                try
                {
                    drawGraphics.setTextAntialias(3);
                    drawGraphics.setStrokeCap(2);
                    GraphicsPath clipPath = new GraphicsPath();
                    // The fill rectangle starts at the bounds origin and has the bitmap's size, so
                    // the brush is painted over the region the brush transform maps into the
                    // bitmap.
                    clipPath.addRectangle(new RectangleF2(bounds.getX(), bounds.getY(), imageSize.getWidth(), imageSize.getHeight()));

                    // Adjust the translation to the brush scale
                    float scaleX = 1 / brush.getTransform().getElements()[0];
                    // With a scaled brush, the translation is corrected by twice the inverse
                    // scale: a brush scale of 0.5 gives a factor of 2, so bounds X of 10 shifts
                    // the brush by 40. An unscaled brush is not moved.
                    float scaleY = 1 / brush.getTransform().getElements()[3];
                    if (scaleX != 1 || scaleY != 1)
                    {
                        brush.translateTransform(bounds.getX() * scaleX * 2, bounds.getY() * scaleY * 2);
                    }

                    drawGraphics.fillWithBrush(brush, clipPath);
                }
                finally
                {
                    if (drawGraphics != null)
                    {
                        drawGraphics.dispose();
                    }
                }

                // Draw the rendered bitmap into another one that will
                // be rendered as an image
                int x = TypeUtil.castToInt(MathUtil.round(bounds.getX()), 14);
                // The first bitmap is drawn into a second one of the bounds size times the ratio,
                // using the full rectangle of the second bitmap and a rectangle at the rounded
                // bounds origin; e.g. bounds of 200 by 100 with ratio 0.5 give a bitmap of 100 by
                // 50.
                int y = TypeUtil.castToInt(MathUtil.round(bounds.getY()), 14);
                RasterBitmap imageBitmap = new RasterBitmap(
                        TypeUtil.castToInt(Float.valueOf(bounds.getWidth() * ratio), 13),
                        TypeUtil.castToInt(Float.valueOf(bounds.getHeight() * ratio), 13));
                try
                {
                    imageBitmap.prepare();
                    IntRect rect = new IntRect(
                            x,
                            y,
                            TypeUtil.castToInt(Float.valueOf(bounds.getWidth() * ratio), 13),
                            TypeUtil.castToInt(Float.valueOf(bounds.getHeight() * ratio), 13));
                    Graphics2 imageGraphics = Graphics2.fromImage(imageBitmap);
                    try
                    {
                        imageGraphics.setTextAntialias(3);
                        imageGraphics.setStrokeCap(2);
                        imageGraphics.drawImage(
                                maskBitmap,
                                new IntRect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()),
                                rect.clone(),
                                2);
                    }
                    finally
                    {
                        if (imageGraphics != null)
                        {
                            imageGraphics.dispose();
                        }
                    }

                    // Keep JPEG textures as JPEG, everything else as PNG
                    if (Guid.areEqual(brush.getImage().getRawFormat().getGuid(), ImageFormat2.getJpeg().getGuid()))
                    {
                        // A JPEG texture is re-encoded as JPEG at the configured quality, anything
                        // else as PNG. pngData holds either encoding; the content type is read
                        // back from the bytes when the image element is created.
                        MemoryStream imageOutput = new MemoryStream();
                        try
                        {
                            PageArray pageArray = new PageArray();
                            pageArray.getItems()[0] = new Frame(
                                    DimensionId.dimension5,
                                    this.options.getJpegQuality());
                            imageBitmap.save(imageOutput, SvgResourceSet.defaultSaveOptions, pageArray);
                            pngData = imageOutput.toArray();
                        }
                        finally
                        {
                            if (imageOutput != null)
                            {
                                imageOutput.dispose();
                            }
                        }
                    }
                    else
                    {
                        pngData = ImageHelper.toPngBytes(imageBitmap);
                    }
                }
                finally
                {
                    if (imageBitmap != null)
                    {
                        imageBitmap.dispose();
                    }
                }
            }
            finally
            {
                if (maskBitmap != null)
                {
                    maskBitmap.dispose();
                }
            }

            // Create image element
            MemoryStream streamIn = new MemoryStream(pngData);
            // The encoded bytes are parsed again to obtain the content type and pixel size; the
            // whole bitmap is the source and the rounded position bounds the destination.
            try
            {
                ImagePartBase imageHolder = null;
                IntRect sizeHolder = new IntRect();
                ImagePartBase[] imageOut = new ImagePartBase[] { imageHolder };
                IntRect[] sizeOut = new IntRect[] { sizeHolder };
                CachedImage.loadStateDefault(streamIn, imageOut, sizeOut);
                ImagePartBase structure = imageOut[0];
                sizeOut[0].copyTo(sizeHolder);
                ValueHolder data = new ValueHolder<>(pngData);
                this.drawImageData(
                        shapeFill.getName(),
                        structure.getContentType(),
                        Size.toSizeF(sizeHolder.getSize()).clone(),
                        (byte[])data.getValue(),
                        positionBounds.clone(),
                        RectangleF2.fromRect(sizeHolder).clone());
            }
            finally
            {
                if (streamIn != null)
                {
                    streamIn.dispose();
                }
            }
        }
    }

    @Override
    public void drawRectangle(IntRect bounds, LineFormat2 line, DrawState fill)
    {
        // Integer rectangles share the float path; both overloads end in drawRegion.
        this.drawRegion(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), line, fill);
    }

    @Override
    public void drawBounds(RectangleF2 bounds, LineFormat2 line, DrawState fill)
    {
        this.drawRegion(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), line, fill);
    }

    /**
     * Emits a rect element instead of a path. For image fills the rectangle is taken from the
     * fill's scale bounds rather than from the arguments; gradients that need triangles are
     * handled as in drawStyledShape, with the rect added to the gradient's clipPath.
     */
    private void drawRegion(float left, float top, float width, float height, LineFormat2 border, DrawState fillStyle)
    {
        boolean hasBorder = border != null && border.isVisible();
        boolean hasFill = fillStyle != null && fillStyle.getFillType() != 0;
        if (!hasBorder && !hasFill)
        {
            return;
        }

        // Called only after the visibility check, so invisible rectangles neither mark the slide
        // as drawn nor open the background group.
        this.flushBackground();
        String clipId = null;

        // Gradient types that SVG can't express are resolved separately
        if (fillStyle != null && TypeUtil.isInstance(fillStyle, GradientFill.class) && !this.options.isNativeGradients())
        {
            GradientFill gradientFill = (GradientFill)fillStyle;
            if ((gradientFill.getGradientType() == 6 && gradientFill.getCustomPath() == null)
                    || gradientFill.getGradientType() == 2
                    || gradientFill.getGradientType() == 3
                    || gradientFill.getGradientType() == 4
                    || gradientFill.getGradientType() == 5)
            {
                String[] idHolder = new String[] { clipId };
                resolveFillPattern(gradientFill, idHolder);
                clipId = idHolder[0];
                fillStyle = null;
            }
        }

        RectangleClip rect = new RectangleClip();
        if (TypeUtil.isInstance(fillStyle, ShapeFill.class))
        {
            // For image fills, use the fill bounds instead of the given ones
            RectangleF2 scaleBounds = TypeUtil.asType(fillStyle, ShapeFill.class).getScale().clone();
            rect.setX(SvgLength.fromValue(scaleBounds.getX()));
            rect.setY(SvgLength.fromValue(scaleBounds.getY()));
            rect.setWidth(SvgLength.fromValue(scaleBounds.getWidth()));
            rect.setHeight(SvgLength.fromValue(scaleBounds.getHeight()));
        }
        else
        {
            rect.setX(SvgLength.fromValue(left));
            rect.setY(SvgLength.fromValue(top));
            rect.setWidth(SvgLength.fromValue(width));
            rect.setHeight(SvgLength.fromValue(height));
        }

        // Markers are skipped, and no path is passed, so an image fill looks up its pattern
        // without shape geometry.
        this.applyStyleToShape(rect, border, true, fillStyle, null);
        boolean noClipRef = StringExtensions.isNullOrEmpty(clipId);
        if (!noClipRef)
        {
            SvgNode fillElement;
            if (!this.clipPaths.containsKey(clipId))
            {
                fillElement = new PathElement();
                fillElement.tagName = "clipPath";
                fillElement.setId(clipId);
                this.clipPaths.addItem(clipId, fillElement);
                this.addToCurrentGroup(fillElement);
            }
            else
            {
                fillElement = this.clipPaths.get_Item(clipId);
            }

            fillElement.appendChild(rect);
        }
        else
        {
            this.addToCurrentGroup(rect);
        }
    }

    /**
     * Splits a gradient into triangles, each painted with a triangle gradient from the resource
     * set and clipped by the gradient's clip id; the caller adds the shape geometry to that
     * clipPath. idHolder returns the clip id, or null when the gradient was drawn as a bitmap
     * instead. Resolved gradients are cached in spanIds by their key.
     */
    private void resolveFillPattern(GradientFill fillStyle, String[] idHolder)
    {
        // Check if the gradient was already resolved
        String spanId = this.gradientKey(fillStyle);
        // A gradient with the same key reuses the earlier clip id and returns without drawing; the
        // caller then adds only its shape to the existing clipPath.
        if (this.spanIds.containsKey(spanId))
        {
            idHolder[0] = this.spanIds.get_Item(spanId);
            return;
        }

        String slideId = StringExtensions.concat("sp_", Int32Util.toString(this.spanCounter++));
        RectangleF2 boundsRect = fillStyle.getTransform().scaledTo(fillStyle.getScale().clone()).clone();
        PointF2 nonScaled = PointF2.subtract(fillStyle.getFocus().position, PointF2.scale(fillStyle.getFocus().extent, 2)).normalize();
        // A texture, or shade mode 2 with the normalized focus offset's y outside 0 to 1, cannot
        // be split into triangles; a bitmap of the gradient is placed at the bounds instead and no
        // clip id is returned, so the shape is drawn normally without fill.
        if (fillStyle.getTexture() != null || (fillStyle.getShadeMode() == 2 && (nonScaled.y < 0 || nonScaled.y > 1)))
        {
            // Fall back to a bitmap of the gradient
            this.drawFallbackPattern(fillStyle, spanId, boundsRect.clone());
            idHolder[0] = null;
            return;
        }

        FloatPoint[] corners;
        FloatPoint center;
        switch (fillStyle.getGradientType())
        {
            case 2:
                // Each case lists the three corners other than the center corner, in order around
                // the rectangle; consecutive pairs form two triangles with the center that cover
                // the rectangle. For type 2 the center is the top-left corner and the triangles
                // are right-bottom, right-top, center and left-bottom, right-bottom, center.
                corners = new FloatPoint[] {
                        new FloatPoint(boundsRect.getRight(), boundsRect.getTop()),
                        new FloatPoint(boundsRect.getRight(), boundsRect.getBottom()),
                        new FloatPoint(boundsRect.getLeft(), boundsRect.getBottom()) };
                center = new FloatPoint(boundsRect.getLeft(), boundsRect.getTop());
                break;
            case 3:
                corners = new FloatPoint[] {
                        new FloatPoint(boundsRect.getRight(), boundsRect.getBottom()),
                        new FloatPoint(boundsRect.getLeft(), boundsRect.getBottom()),
                        new FloatPoint(boundsRect.getLeft(), boundsRect.getTop()) };
                center = new FloatPoint(boundsRect.getRight(), boundsRect.getTop());
                break;
            case 4:
                corners = new FloatPoint[] {
                        new FloatPoint(boundsRect.getLeft(), boundsRect.getTop()),
                        new FloatPoint(boundsRect.getRight(), boundsRect.getTop()),
                        new FloatPoint(boundsRect.getRight(), boundsRect.getBottom()) };
                center = new FloatPoint(boundsRect.getLeft(), boundsRect.getBottom());
                break;
            case 5:
                corners = new FloatPoint[] {
                        new FloatPoint(boundsRect.getLeft(), boundsRect.getBottom()),
                        new FloatPoint(boundsRect.getLeft(), boundsRect.getTop()),
                        new FloatPoint(boundsRect.getRight(), boundsRect.getTop()) };
                center = new FloatPoint(boundsRect.getRight(), boundsRect.getBottom());
                break;
            default:
                // Custom fill
                if (fillStyle.getCustomPath() != null)
                {
                    corners = fillStyle.getCustomPath().getPoints();
                }
                else
                {
                    corners = new FloatPoint[] {
                            new FloatPoint(boundsRect.getLeft(), boundsRect.getTop()),
                            new FloatPoint(boundsRect.getRight(), boundsRect.getTop()),
                            new FloatPoint(boundsRect.getRight(), boundsRect.getBottom()),
                            new FloatPoint(boundsRect.getLeft(), boundsRect.getBottom()),
                            new FloatPoint(boundsRect.getLeft(), boundsRect.getTop()) };
                }

                center = new FloatPoint(
                        (boundsRect.getLeft() + boundsRect.getRight()) / 2,
                        (boundsRect.getTop() + boundsRect.getBottom()) / 2);
                break;
        }

        // Create a series of triangles that connect each pair of
        // neighbouring corners to the gradient center
        idHolder[0] = this.resources.newId(slideId);
        // newId turns the sp_ name into the clip id; each triangle refers to it as its clip path,
        // so the triangles are cut to the shapes that are later added to that clipPath.
        String gradientRef = toUrlRef(idHolder[0]);
        for (int i = 1; i < corners.length; i++)
        {
            FloatPoint coorA = corners[i].clone();
            FloatPoint coorB = corners[i - 1].clone();

            // Skip degenerate triangles
            if (MathUtil.abs(coorA.getX() - coorB.getX()) + MathUtil.abs(coorA.getY() - coorB.getY()) < 1)
            {
                // A pair of points whose x and y distances sum to less than 1 would give a
                // degenerate triangle; e.g. (10, 10) and (10.4, 10.5) sum to 0.9 and are skipped.
                // The two tests below drop triangles in which either corner touches the center.
                continue;
            }

            if (MathUtil.abs(coorA.getX() - center.getX()) + MathUtil.abs(coorA.getY() - center.getY()) < 1)
            {
                continue;
            }

            if (MathUtil.abs(coorB.getX() - center.getX()) + MathUtil.abs(coorB.getY() - center.getY()) < 1)
            {
                continue;
            }

            // Each triangle gets its own gradient definition, computed from its two corners, the
            // center and the gradient bounds.
            String idC = this.resources.triangleId(fillStyle, coorA.clone(), coorB.clone(), center.clone(), boundsRect.clone());
            // Coordinates are rounded with toPixels. The stroke uses the same paint at width 0.5,
            // so each triangle also covers a thin band along its edges, including those shared
            // with its neighbours.
            String triangleData = StringExtensions.format(
                    "M{0},{1} L{2},{3} L{4},{5} z",
                    Integer.valueOf(toPixels(center.getX())),
                    Integer.valueOf(toPixels(center.getY())),
                    Integer.valueOf(toPixels(coorB.getX())),
                    Integer.valueOf(toPixels(coorB.getY())),
                    Integer.valueOf(toPixels(coorA.getX())),
                    Integer.valueOf(toPixels(coorA.getY())));

            // Draw the triangle
            PathElement pathB = new PathElement();
            pathB.setPathData(triangleData);
            pathB.setFill(toUrlRef(idC));
            pathB.setStroke(toUrlRef(idC));
            pathB.setStrokeWidth(SvgLength.fromValue(0.5f));
            pathB.setClipPath(gradientRef);
            this.addToCurrentGroup(pathB);
        }

        // The id is cached only after the triangles exist; the bitmap fallback returns before this
        // point, so it is never recorded here.
        this.spanIds.addItem(spanId, idHolder[0]);
    }

    /**
     * Reuses an image already registered under the gradient key; otherwise the gradient is drawn
     * into a bitmap of the rounded bounds size at 96 dpi, translated so that the bounds' top-left
     * corner lands at the bitmap origin.
     */
    private void drawFallbackPattern(GradientFill fillStyle, String imageName, RectangleF2 bounds)
    {
        String imgPath = this.resources.lookupId(imageName);
        if (!StringExtensions.isNullOrEmpty(imgPath))
        {
            this.drawImageAt(imgPath, bounds.clone());
            return;
        }

        // Render the gradient to a bitmap and add it to the document
        TransformablePaint gradientBrush = BrushFactory.createFill(fillStyle);
        RasterBitmap drawingBitmap = new RasterBitmap(
                TypeUtil.castToInt(Double.valueOf(MathUtil.round(bounds.getWidth())), 14),
                TypeUtil.castToInt(Double.valueOf(MathUtil.round(bounds.getHeight())), 14));
        try
        {
            drawingBitmap.setResolution(96, 96);
            Graphics2 graphics = Graphics2.fromImage(drawingBitmap);
            try
            {
                graphics.translate(-bounds.getLeft(), -bounds.getTop());
                graphics.drawImageAt(gradientBrush, bounds.clone());
            }
            finally
            {
                if (graphics != null)
                {
                    graphics.dispose();
                }
            }

            // Check if any gradient color is translucent
            boolean hasAlpha = false;
            // Any colour stop with alpha below 255 keeps the bitmap as PNG so transparency is
            // preserved; fully opaque gradients are encoded as JPEG at the configured quality.
            Iterator presetColors = fillStyle.getColorStops().getValues().getEnumerator();
            try
            {
                while (presetColors.hasNext())
                {
                    if ((((ArgbColor)presetColors.next()).getA() & 255) < 255)
                    {
                        hasAlpha = true;
                        break;
                    }
                }
            }
            finally
            {
                if (TypeUtil.isOfType(presetColors, Disposable.class))
                {
                    ((Disposable)presetColors).dispose();
                }
            }

            String presetHref = "image/png";
            MemoryStream imageOutput = new MemoryStream();
            byte[] pngData;
            try
            {
                if (hasAlpha)
                {
                    drawingBitmap.save(imageOutput, ImageFormat2.getPng());
                }
                else
                {
                    PageArray pageArray = new PageArray();
                    pageArray.getItems()[0] = new Frame(
                            DimensionId.dimension5,
                            this.options.getJpegQuality());
                    drawingBitmap.save(imageOutput, SvgResourceSet.defaultSaveOptions, pageArray);
                    presetHref = "image/jpeg";
                }

                pngData = imageOutput.toArray();
            }
            finally
            {
                if (imageOutput != null)
                {
                    imageOutput.dispose();
                }
            }

            if (pngData != null)
            {
                // The gradient key is passed as the image name, the same name lookupId is asked
                // for above; the whole bitmap is the source and the bounds are the destination.
                this.drawImageByName(imageName, presetHref, pngData, bounds.getSize().clone(), bounds.clone(), new RectangleF2(FloatPoint.EMPTY.clone(), bounds.getSize().clone()));
            }
        }
        finally
        {
            if (drawingBitmap != null)
            {
                drawingBitmap.dispose();
            }
        }
    }

    //endregion

    //region Bitmap rendering

    /// Draws the given bitmap to the output.
    @Override
    public void drawTextureAt(PixelFormats image, int x, int y)
    {
        // The image's own pixel size is used as the destination size.
        this.drawTexture(image, (float)x, (float)y, (float)image.getWidth(), (float)image.getHeight());
    }

    @Override
    public void drawTextureRect(PixelFormats image, int x, int y, int width, int height)
    {
        this.drawTexture(image, (float)x, (float)y, (float)width, (float)height);
    }

    @Override
    public void drawTexture(PixelFormats image, float left, float top, float width, float height)
    {
        // The image is encoded as PNG and registered under a fresh GUID, so each call adds a
        // separate image definition. Images or destinations with zero width or height produce
        // nothing, though the background has already been flushed by then.
        MemoryStream imageOutput = new MemoryStream();
        try
        {
            image.save(imageOutput, ImageFormat2.getPng());
            this.flushBackground();

            // Nothing to show
            if (image.getWidth() <= 0
                    || image.getHeight() <= 0
                    || width <= 0
                    || height <= 0)
            {
                return;
            }

            SizeF sizeRect = new SizeF(image.getWidth(), image.getHeight());
            RectangleF2 imgBounds = new RectangleF2(left, top, width, height);
            RectangleF2 sourceRect = new RectangleF2(0, 0, image.getWidth(), image.getHeight());
            byte[] pngData = imageOutput.toArray();
            this.drawImageByName(Guid.newGuid().toString(), "image/png", pngData, sizeRect.clone(), imgBounds.clone(), sourceRect.clone());
        }
        finally
        {
            if (imageOutput != null)
            {
                imageOutput.dispose();
            }
        }
    }

    /// Adds the given image to the output.
    @Override
    public void drawImageResource(ImageSource imageStruct, RectangleF2 src, RectangleF2 bounds, ContextBounds imageEffects)
    {
        // The image source is cast to CachedImage; the effect bounds are not used by this
        // renderer.
        this.drawImageObject((CachedImage)imageStruct, src.clone(), bounds.clone());
    }

    /**
     * EMF data goes through drawImageFitted with the picture frame reported by readInfo; other
     * types use their pixel bounds as canvas size. The comparer's text serves as the image name,
     * so equal images are registered under the same name.
     */
    private void drawImageObject(CachedImage structure, RectangleF2 src, RectangleF2 bounds)
    {
        if ("image/x-emf".equals(structure.getContentType()))
        {
            int[] scale = new int[] { 2 };
            RectangleF2 imageRect = structure.readInfo().withOutput(scale).clone();
            this.drawImageFitted(structure.getComparer().toString(), structure.getContentType(), imageRect.clone(), structure.getBinaryData(), src.clone(), bounds.clone());
        }
        else
        {
            this.drawImageData(structure.getComparer().toString(), structure.getContentType(), Size.toSizeF(structure.getBounds().getSize()).clone(), structure.getBinaryData(), src.clone(), bounds.clone());
        }
    }

    /**
     * Clips the source rectangle to the picture frame and moves the destination by the same
     * proportion. Example: source 0,0,100,100, frame 10,0,90,100 and destination 0,0,200,200 give
     * source 10,0,90,100 and destination 20,0,180,200; the source is then made relative to the
     * frame, becoming 0,0,90,100.
     */
    private void drawImageFitted(String filename, String presetHref, RectangleF2 imageRect, byte[] pngData, RectangleF2 boundsRect, RectangleF2 sourceRect)
    {
        SizeF originalScale = imageRect.getSize().clone();
        RectangleF2 originalSource = sourceRect.clone();

        // Crop the source rectangle to the image and move the destination accordingly
        sourceRect.intersect(imageRect.clone());
        RectangleF2 scaledBounds = new RectangleF2(
                boundsRect.getX() + (sourceRect.getX() - originalSource.getX()) / originalSource.getWidth() * boundsRect.getWidth(),
                boundsRect.getY() + (sourceRect.getY() - originalSource.getY()) / originalSource.getHeight() * boundsRect.getHeight(),
                sourceRect.getWidth() / originalSource.getWidth() * boundsRect.getWidth(),
                sourceRect.getHeight() / originalSource.getHeight() * boundsRect.getHeight());

        // Make the source rectangle relative to the image
        sourceRect.setX(sourceRect.getX() - imageRect.getX());
        sourceRect.setY(sourceRect.getY() - imageRect.getY());
        this.drawImageData(filename, presetHref, originalScale.clone(), pngData, scaledBounds.clone(), sourceRect.clone());
    }

    /**
     * flushBackground runs before the emptiness check, so even an image that produces no output
     * marks the slide as drawn.
     */
    private void drawImageData(String filename, String presetHref, SizeF canvasSize, byte[] pngData, RectangleF2 boundsRect, RectangleF2 scale)
    {
        this.flushBackground();

        // Nothing to show
        if (scale.getWidth() <= 0
                || scale.getHeight() <= 0
                || boundsRect.getWidth() <= 0
                || boundsRect.getHeight() <= 0)
        {
            return;
        }

        this.drawImageByName(filename, presetHref, pngData, canvasSize.clone(), boundsRect.clone(), scale.clone());
    }

    private void drawImageByName(String filename, String presetHref, byte[] pngData, SizeF canvasSize, RectangleF2 boundsRect, RectangleF2 scale)
    {
        // The resource set stores the bytes with their content type, canvas size and source
        // rectangle and returns the id of the image definition; the document itself only receives
        // a use element that points at it.
        String finalName = this.resources.imageUrl(filename, presetHref, pngData, this, canvasSize.clone(), scale.clone());
        this.drawImageAt(finalName, boundsRect.clone());
    }

    private void drawImageAt(String finalName, RectangleF2 boundsRect)
    {
        // Position and size are rounded to whole units and the element references the shared
        // definition by #id, so one stored image can appear many times.
        UseElement imageClip = new UseElement();
        imageClip.setX(SvgLength.fromValue(toPixels(boundsRect.getX())));
        imageClip.setY(SvgLength.fromValue(toPixels(boundsRect.getY())));
        imageClip.setWidth(SvgLength.fromValue(toPixels(boundsRect.getWidth())));
        imageClip.setHeight(SvgLength.fromValue(toPixels(boundsRect.getHeight())));
        imageClip.setPreserveAspectRatio(new SvgAspectRatio(0));
        imageClip.setReference(StringExtensions.format("#{0}", finalName));
        this.addToCurrentGroup(imageClip);
    }

    //endregion

    //region Text rendering

    @Override
    public void drawText(String textRun, RectangleF2 rect, TextRunProperties style)
    {
        // Null text is ignored. Runs whose render mode is not 1 are written as text elements; mode
        // 1 goes to drawTextGlyphs.
        if (textRun == null)
        {
            return;
        }

        if (style.getRenderMode() != 1)
        {
            this.drawTextRun(textRun, rect.clone(), style, null);
            return;
        }

        this.drawTextGlyphs(textRun, rect.clone(), style);
    }

    @Override
    void drawTextRun(String textRun, RectangleF2 rect, TextRunProperties style, FontSpec2 format)
    {
        // Fonts that are not drawn as paths become tspans of a text element. A font name that
        // carries style words first closes the open element and sets pendingFlush, so this run
        // gets a text element of its own that appendText closes again.
        if (!this.isCustomFont(style))
        {
            if (this.needsFontStyle(style))
            {
                // Flush existing text so that attribute changes only apply to future text
                this.endTextBlock();
                this.pendingFlush = true;
            }

            // Start a new text element
            if (!this.textOpen)
            {
                this.beginText(style);
            }

            this.appendText(textRun, rect.clone(), style);
        }
        else
        {
            // Path text is emitted straight into the group, so a buffered run is drawn first to
            // keep the output in drawing order.
            if (pendingText != null)
            {
                this.drawTextLines(pendingText);
                pendingText = null;
            }

            this.drawTextAsPath(textRun, rect.getLocation().clone(), style);
        }

        // Each font name used is recorded once in the resource set, whichever way its text was
        // drawn.
        if (!this.resources.fontNames.containsItem(style.getFontName()))
        {
            this.resources.fontNames.addItem(style.getFontName());
        }
    }

    /// Starts a new text element with the specified style.
    private void beginText(TextRunProperties style)
    {
        // Opens the entry and background groups before the text element starts and resets the
        // cursor, so the first span is not treated as a jump on the same line.
        this.flushBackground();
        this.textOpen = true;
        this.currentText = style;
        FloatPoint.EMPTY.copyTo(this.textCursor);
    }

    /// Adds a text run to the open text element, buffering it where possible.
    private void appendText(String textRun, RectangleF2 rect, TextRunProperties style)
    {
        // Lays out the run and decides whether to draw it now or buffer it: a pending flush draws
        // and closes at once, an immediate-flush style draws the run together with any buffer, and
        // otherwise the run is merged into the buffer or replaces it after the buffer has been
        // drawn.
        Paragraph2 paraFormat = null;
        if (style.paragraphRef != null)
        {
            paraFormat = style.paragraphRef.getParagraph();
        }

        String language = StringExtensions.EMPTY;
        if (paraFormat != null)
        {
            // The language comes from the first run of the paragraph, not from this run; it feeds
            // the zh-CN check in needsTextBreakFor.
            language = paraFormat.getRuns().get(0).getFormat().getLanguage().getName();
        }

        PageLayoutState containerState = new PageLayoutState(
                textRun,
                rect.clone(),
                style,
                language);

        boolean animate = Nullable.areEqual(
                style.getFlushImmediately(),
                new Nullable<Boolean>(true));
        boolean nothingBuffered = this.pendingText == null;
        boolean canBeMerged = this.pendingText != null
                && this.pendingText.canMerge(containerState);

        // Runs merge only when the new run starts no more than 0.05 past the buffered run's right
        // edge: with the buffer ending at 100, a run at 100.03 merges and one at 100.1 does not.
        if (canBeMerged && (rect.getLeft() - this.pendingText.getBounds().getRight() > 0.05))
        {
            canBeMerged = false;
        }

        // Distributed alignment places each run separately, so such runs are never merged.
        if (canBeMerged && paraFormat != null && paraFormat.getProperties().getAlignmentInfo().isDistributed())
        {
            canBeMerged = false;
        }

        // Record the text position for the first run
        if (Nullable.areEqual(
                style.getStartsNewLine(),
                new Nullable<Boolean>(true))
                || Nullable.areEqual(this.lastTextPosition, null))
        {
            // Recorded for the first run after a line start or after endTextBlock reset it;
            // flushTextRuns uses it as the position of the whole text element.
            this.lastTextPosition = new Nullable<FloatPoint>(new FloatPoint(containerState.getPosition().getX(), containerState.getPosition().getY()));
        }

        // With a pending flush the run is drawn and the text element closed immediately, which
        // also clears pendingFlush.
        if (this.pendingFlush)
        {
            this.drawTextLines(containerState);
            this.endTextBlock();
        }
        else if (animate)
        {
            if (nothingBuffered)
            {
                // With an immediate flush and nothing buffered the run is drawn directly.
                this.drawTextLines(containerState);
            }
            else
            {
                if (canBeMerged)
                {
                    // Can be appended to the existing buffer
                    this.pendingText.append(textRun, rect.getWidth());
                    // A mergeable run is added to the buffer, whose combined text and width are
                    // drawn as one span sequence; otherwise the buffer and the run are drawn
                    // separately, buffer first.
                    this.drawTextLines(this.pendingText);
                }
                else
                {
                    // Flush the buffer and draw separately
                    this.drawTextLines(this.pendingText);
                    this.drawTextLines(containerState);
                }

                this.pendingText = null;
            }

            if (!this.isSpanAligned(containerState))
            {
                // A run that did not need explicit coordinates is followed by closing the text
                // element, so the next run starts a new one.
                this.endTextBlock();
            }
        }
        else
        {
            if (nothingBuffered)
            {
                // Ordinary runs are only buffered here; they are drawn when a later run cannot
                // merge or when a block, slide or text element ends.
                this.pendingText = containerState;
            }
            else
            {
                if (canBeMerged)
                {
                    // Can be appended to the existing buffer
                    this.pendingText.append(textRun, rect.getWidth());
                }
                else
                {
                    // Flush the buffer and store separately
                    this.drawTextLines(this.pendingText);
                    this.pendingText = containerState;
                }
            }

            // Text inside a link is not buffered
            if (slideStart != null)
            {
                // Inside a link the buffer is drawn at once so its spans land in the open anchor
                // rather than being held past the end of the link.
                this.drawTextLines(this.pendingText);
                this.pendingText = null;
            }
        }
    }

    /// Draws a single line of text.
    private void drawTextLines(PageLayoutState containerState)
    {
        // Splits the line into spans of printable text and spans of whitespace. Control characters
        // or two spaces in a row make the line erratic, which gives printable spans preserved
        // spacing.
        String textLine = containerState.getText();
        boolean erratic = false;
        if (!this.preserveSpaces)
        {
            for (int k = 0; k < textLine.length(); k++)
            {
                // Control characters or multiple contiguous spaces require preserved spacing
                if (textLine.charAt(k) < ' ' || (textLine.charAt(k) == ' ' && k > 0 && textLine.charAt(k - 1) == ' '))
                {
                    // Example: "Hi  there" contains two spaces in a row and is flagged at index 3.
                    erratic = true;
                    break;
                }
            }
        }

        char prev;
        int i = 0;
        // Example "Hi  there": the first part stops at the second space (j = 3), the trailing
        // space is trimmed to give "Hi", the whitespace pass takes "  " up to index 4, and the
        // next round produces "there". A single inner space, as in "a b", stays within one span.
        while (i < textLine.length())
        {
            // Extract the printable part from the next span
            int j = i;
            if (this.preserveSpaces)
            {
                j = textLine.length();
            }
            else
            {
                prev = 'a';
                // Stops at a control character or at the second of two spaces; prev starts as a
                // letter so a leading space does not stop the scan.
                while (j < textLine.length() && textLine.charAt(j) >= ' ' && !(prev <= ' ' && textLine.charAt(j) <= ' '))
                {
                    prev = textLine.charAt(j++);
                }
            }

            // Remove any space from the end of the part of the string
            while (i < j && textLine.charAt(j - 1) == ' ')
            {
                j--;
            }

            // Create the inner span
            if (i < j)
            {
                String strPrint = StringExtensions.substring(textLine, i, j - i);
                float printableWidth = this.measureSpan(strPrint, containerState);
                // In text mode the alternate colour replaces the run's colour for printable spans.
                ArgbColor fill = (this.isTextMode()
                        ? containerState.getAlternateColor()
                        : containerState.getColor()).clone();
                TSpan swText = new TSpan();
                // Spans that need explicit coordinates get x, y and possibly a text length; the
                // others only get the attributes in which they differ from the text element.
                if (this.isSpanAligned(containerState))
                {
                    this.applySpanGeometry(
                            swText,
                            containerState.getPosition().getX(),
                            containerState.getPosition().getY(),
                            printableWidth,
                            containerState,
                            fill.clone(),
                            currentText.getFillColor().clone());
                }
                else
                {
                    this.applySpanStyle(
                            swText,
                            containerState,
                            fill.clone(),
                            currentText.getFillColor().clone());
                }

                // The cursor moves to the end of the span, using the absolute width so negative
                // measurements still move it forward.
                this.textCursor = new FloatPoint(
                        containerState.getPosition().getX() + MathUtil.abs(printableWidth),
                        containerState.getPosition().getY());

                // Add the text content of the span
                swText.appendChild(new RawText(strPrint));
                if (erratic || StringExtensions.endsWith(strPrint, " "))
                {
                    swText.setPreserveSpace(true);
                }

                // Special handling for text effects
                if (this.hasTextEffects(containerState))
                {
                    // Effect copies such as shadows and emboss layers are added to the run list
                    // before the span itself.
                    this.drawDecoratedText(
                            strPrint,
                            printableWidth,
                            fill.clone(),
                            containerState,
                            swText);
                }

                // The layout state advances by the measured width so the next part starts where
                // this one ends.
                containerState.advance(printableWidth);
                this.addShapeElement(swText);
                i = j;
            }

            // Skip any whitespace after the printable part of the string
            j = i;
            while (j < textLine.length() && textLine.charAt(j) <= ' ')
            {
                j++;
            }

            if (i < j)
            {
                String strPrint = StringExtensions.substring(textLine, i, j - i);
                float printableWidth = this.measureSpan(strPrint, containerState);
                TSpan swText = new TSpan();
                swText.setPreserveSpace(true);
                if (pendingNames.size() > 0)
                {
                    // Whitespace spans take the pending name with a _space suffix, which keeps
                    // them apart from the printable span carrying the same name.
                    swText.setId(StringExtensions.concat(pendingNames.get_Item(0).getName(), "_space"));
                }

                if (this.isSpanAligned(containerState))
                {
                    this.applySpanGeometry(
                            swText,
                            containerState.getPosition().getX(),
                            containerState.getPosition().getY(),
                            printableWidth,
                            containerState,
                            currentText.getFillColor().clone(),
                            currentText.getFillColor().clone());
                }
                else
                {
                    this.applySpanStyle(
                            swText,
                            containerState,
                            containerState.getColor().clone(),
                            currentText.getFillColor().clone());
                }

                this.textCursor = new FloatPoint(
                        containerState.getPosition().getX() + MathUtil.abs(printableWidth),
                        containerState.getPosition().getY());

                // Add the text content of the span
                swText.appendChild(new RawText(strPrint));
                this.addShapeElement(swText);
                i = j;
                containerState.advance(printableWidth);
            }
        }

        // Remove the name used by this text run
        if (pendingNames.size() > 0)
        {
            // The name is consumed once per run, no matter how many spans the run was split into.
            pendingNames.removeAt(0);
        }
    }

    /// Draws glow, border, shadow, emboss and outline effects for the text span.
    private void drawDecoratedText(String text, float textWidth, ArgbColor fillColor, PageLayoutState containerState, TSpan swText)
    {
        // Builds the text outline once, then emits glow and border through their renderers and
        // adds offset copies of the span for emboss or shadows; an outline turns into the span's
        // stroke.
        if (!this.hasTextEffects(containerState))
        {
            return;
        }

        GraphicsPath shapeKey = TextLayoutHelper2.layoutText(
                text,
                this,
                containerState.getProperties(),
                containerState.getPosition().clone(),
                stringFormat,
                textWidth);
        TextRunProperties style = containerState.getProperties();

        // Draw glow effect.
        if (containerState.hasGlow())
        {
            if (style.glowEffect != null)
            {
                new GlowEffectRenderer(style.glowEffect).renderGlow(this, shapeKey, style);
            }

            if (style.lightingEffect != null)
            {
                new LightingEffectRenderer(style.lightingEffect).drawGlowLayer(
                        this,
                        shapeKey,
                        style.getFill(),
                        null);
            }
        }

        // Draw the border
        if (containerState.hasBorder())
        {
            BorderRenderer borderRenderer = new BorderRenderer(style.borderEffect);
            // While the border renderer runs, groupOpen reads false, so a drawBackground reached
            // through its drawing calls can open another background group; the saved value is
            // restored afterwards.
            boolean restore = this.groupOpen;
            this.groupOpen = false;
            borderRenderer.render(
                    this,
                    shapeKey,
                    style,
                    containerState.getPosition().clone());
            this.groupOpen = restore;
        }

        // Assign the span ID if it's not set
        if (StringExtensions.isNullOrEmpty(swText.getId()))
        {
            // Effect copies derive their ids from this one with a suffix, so the span needs an id
            // first.
            swText.setId(this.nextTextId());
        }

        // Offset direction used by the emboss and shadow effects
        FloatPoint outline = this.getEffectOffset().clone();
        float xOffset = 0f;
        float yOffset = 0f;

        // Account for the outline width
        if (containerState.hasOutline())
        {
            // The outline widens the glyphs, so the copies are pushed half an outline width
            // further in the offset direction: width 2 with direction (1, -1) gives offsets of 1
            // and -1.
            if (outline.getX() > 0f)
            {
                xOffset = (float)(containerState.getProperties().getOutline().getWidth() / 2.0);
            }
            else if (outline.getX() < 0f)
            {
                xOffset = -(float)(containerState.getProperties().getOutline().getWidth() / 2.0);
            }

            if (outline.getY() > 0f)
            {
                yOffset = (float)(containerState.getProperties().getOutline().getWidth() / 2.0);
            }
            else if (outline.getY() < 0f)
            {
                yOffset = -(float)(containerState.getProperties().getOutline().getWidth() / 2.0);
            }
        }

        if (!containerState.hasEffectShadow() && !containerState.hasSimpleShadow())
        {
            // Embossed effect: a light and a dark copy behind the text
            float embossX = containerState.getPosition().getX() - outline.getX() * containerState.getFontSize() / 60f + xOffset;
            // Without shadows, the text is embossed: a light copy moved against the effect
            // direction and a dark copy moved along it, each by direction times font size over 60;
            // with font size 30 and direction (1, 1) the copies sit 0.5 before and after the text.
            float embossY = containerState.getPosition().getY() - outline.getY() * containerState.getFontSize() / 60f + yOffset;
            float darkX = containerState.getPosition().getX() + outline.getX() * containerState.getFontSize() / 60f - xOffset;
            float darkY = containerState.getPosition().getY() + outline.getY() * containerState.getFontSize() / 60f - yOffset;
            ArgbColor baseColor = containerState.getEmbossColor().clone();
            // The dark copy keeps 60 percent of each channel and half the alpha, the light one
            // moves each channel 40 percent towards white: channel 200 becomes 120 and 222, and
            // alpha 255 becomes 127.
            ArgbColor darkColor = ArgbColor.fromArgb((baseColor.getA() & 255) / 2,
                    TypeUtil.castToInt((baseColor.getR() & 255) * 0.6 + 0.5, 14),
                    TypeUtil.castToInt((baseColor.getG() & 255) * 0.6 + 0.5, 14),
                    TypeUtil.castToInt((baseColor.getB() & 255) * 0.6 + 0.5, 14)).clone();
            this.addShapeElement(this.addSpan(swText, "embosseLight", embossX, embossY,
                    ArgbColor.fromArgb((baseColor.getA() & 255) / 2,
                            255 - TypeUtil.castToInt(Double.valueOf((255 - (baseColor.getR() & 255)) * 0.6 + 0.5), 14),
                            255 - TypeUtil.castToInt(Double.valueOf((255 - (baseColor.getG() & 255)) * 0.6 + 0.5), 14),
                            255 - TypeUtil.castToInt(Double.valueOf((255 - (baseColor.getB() & 255)) * 0.6 + 0.5), 14)).clone().clone()));
            this.addShapeElement(this.addSpan(swText, "embosseDark", darkX, darkY, darkColor.clone()));
        }
        else
        {
            FloatPoint fill = new FloatPoint(xOffset, yOffset);

            // Draw shadow effects
            if (containerState.hasEffectShadow())
            {
                ScaledTransform shadowEffect = TypeUtil.asType(style.innerShadowEffect, ScaledTransform.class);
                // Inner and outer shadows are handled the same way; drawEffectLayers returns at
                // once for whichever of them is absent.
                this.drawEffectLayers(shadowEffect, containerState, shapeKey, swText, fill.clone(), fillColor.clone());

                shadowEffect = TypeUtil.asType(style.outerShadowEffect, ScaledTransform.class);
                this.drawEffectLayers(shadowEffect, containerState, shapeKey, swText, fill.clone(), fillColor.clone());
            }

            // Draw the simple shadow
            if (containerState.hasSimpleShadow())
            {
                this.drawShadowLayer(containerState, outline.clone(), swText, fill.clone());
            }
        }

        // Draw the outline as the span stroke
        if (containerState.hasOutline())
        {
            // The outline is written as the stroke of the original span, with stroke opacity only
            // for translucent colours.
            swText.setStroke(new SvgColor(containerState.getProperties().getOutline().getColor().clone()).toString());
            swText.setStrokeWidth(SvgLength.fromValue((float)containerState.getProperties().getOutline().getWidth()));
            if ((containerState.getProperties().getOutline().getColor().getA() & 255) < 255)
            {
                swText.setStrokeOpacity(toOpacity(containerState.getProperties().getOutline().getColor().clone()));
            }
        }
    }

    /**
     * Small, unscaled shadows, or shadows with zero distance and direction, become an offset copy
     * of the span; everything else goes through the shadow renderer on the text outline.
     */
    private void drawEffectLayers(ScaledTransform shadow, PageLayoutState containerState, GraphicsPath shapeKey, TSpan swText, FloatPoint adjustOffset, ArgbColor fillColor)
    {
        TextRunProperties style = containerState.getProperties();
        if (style == null || shadow == null)
        {
            return;
        }

        ShadowEffectRenderer shadowRenderer = new ShadowEffectRenderer(shadow);

        // Simple shadows are drawn as an offset copy of the span
        if (!shadow.isCustom()
                && !(shadow.getBlurRadius() > 3)
                && shadow.getScaleX() == 100
                && shadow.getScaleY() == 100
                || shadow.getDistance() == 0
                && shadow.getDirection() == 0)
        {
            // The shadow offset is obtained by transforming the span position with the shadow's
            // transform for the glyph extent and text angle.
            PathTransform coordinateTransform = shadowRenderer.buildTransform(
                    style,
                    new RectangleF2(0, 0, style.glyphExtent.x, style.glyphExtent.y),
                    style.getAngle(),
                    false);
            FloatPoint[] coor = new FloatPoint[] { containerState.getPosition() };
            coordinateTransform.transformPoints(coor);
            float xOffset = coor[0].getX() + adjustOffset.getX();
            float yOffset = coor[0].getY() + adjustOffset.getY();
            ArgbColor brushColor = TextLayoutHelper2.mixColorChannel(shadow.getColor().clone(), fillColor.getA()).clone();

            // A blur radius of exactly 3 still counts as simple but reduces the copy's opacity to
            // 80 percent.
            if (shadow.getBlurRadius() >= 3)
            {
                this.withAlphaPercent(brushColor.clone(), 80).copyTo(brushColor);
            }

            TSpan shadowSwText = this.addSpan(swText, "shadow", xOffset, yOffset, brushColor.clone());

            // Synthetic bold text also needs the stroke
            if (style.isBold() && style.getFont().isSyntheticBold())
            {
                // Synthetic bold text is drawn with a stroke, so its shadow copy needs the same
                // stroke to match the thicker glyphs.
                shadowSwText.setStroke(new SvgColor(brushColor.clone()).toString());
                if ((brushColor.getA() & 255) < 255)
                {
                    shadowSwText.setStrokeOpacity(toOpacity(brushColor.clone()));
                }
            }

            this.addShapeElement(shadowSwText);
            return;
        }

        // Reached only when the shadow cannot be expressed as an offset copy.
        shadowRenderer.render(this, shapeKey, style);
    }

    /// Draws a shadow copy of the text span.
    private void drawShadowLayer(PageLayoutState containerState, FloatPoint size, TSpan swText, FloatPoint adjustOffset)
    {
        // The copy is moved against the effect offset scaled by font size over 60, plus the
        // outline adjustment, and painted with the text style's shadow colour; e.g. offset (1, 1)
        // at font size 60 moves it by -1 on both axes.
        TSpan shadowSwText = this.addSpan(swText, "shadow",
                containerState.getPosition().getX()
                        - (size.getX() * containerState.getFontSize() / 60f)
                        + adjustOffset.getX(),
                containerState.getPosition().getY()
                        - (size.getY() * containerState.getFontSize() / 60f)
                        + adjustOffset.getY(),
                currentText.getShadowColor().clone().clone());
        this.addShapeElement(shadowSwText);
    }

    private boolean isTextCursorAtStart()
    {
        // Passing null makes isSpanAligned return false, so this method never reports true and
        // flushTextRuns writes the recorded position on every text element.
        return this.isSpanAligned((PageLayoutState)null);
    }

    /// Indicates whether the span needs explicit coordinates.
    private boolean isSpanAligned(PageLayoutState containerState)
    {
        // A span needs explicit coordinates when its text element starts a new line or flushes
        // immediately, when it needs its own text length, when it jumps more than 0.4 forward on
        // the cursor's line, or when it has effects that are drawn as copies.
        if (containerState != null)
        {
            if (Nullable.areEqual(
                    this.currentText.getStartsNewLine(),
                    new Nullable<Boolean>(true))
                    || Nullable.areEqual(
                    this.currentText.getFlushImmediately(),
                    new Nullable<Boolean>(true)))
            {
                return true;
            }

            if (this.needsTextBreakFor(containerState))
            {
                return true;
            }

            // The cursor moved forward on the same line
            if (!this.textCursor.isEmpty()
                    && containerState.getBounds().getY() == this.textCursor.getY()
                    && (containerState.getPosition().getX() - this.textCursor.getX() > 0.4))
            {
                return true;
            }

            if (this.hasTextEffects(containerState))
            {
                return true;
            }
        }

        return false;
    }

    /// Indicates whether the span needs its own text length.
    private boolean needsTextBreakFor(PageLayoutState containerState)
    {
        // A text length is needed when one is overridden, when character spacing above 0.005 is
        // used with a font that is not available, or for zh-CN text either by paragraph language
        // or by language style.
        if (containerState != null)
        {
            if (this.currentText.getTextLengthOverride() != null)
            {
                return true;
            }

            if (MathUtil.abs(containerState.getProperties().getCharacterSpacing()) > 0.005
                    && !containerState.getProperties().hasFont(containerState.getProperties().getOriginalFontName()))
            {
                return true;
            }

            TextStyle3 textStyleOverride = containerState.getProperties().languageStyle;
            if ("zh-CN".equals(containerState.getLanguage()) || textStyleOverride != null && "zh-CN".equals(textStyleOverride.getName()))
            {
                return true;
            }
        }

        return false;
    }

    /// Indicates whether the text has effects such as
    /// shadow, emboss, border, glow or outline.
    private boolean hasTextEffects(PageLayoutState containerState)
    {
        // Text mode suppresses all effects; otherwise any shadow, border, glow or outline counts.
        return !this.isTextMode()
                && (containerState.hasEffectShadow()
                || containerState.hasSimpleShadow()
                || containerState.hasBorder()
                || containerState.hasGlow()
                || containerState.hasOutline());
    }

    /// Adds a text span which inherits data from the base span.
    private TSpan addSpan(TSpan baseSpan, String postfix, float x, float y, ArgbColor brush)
    {
        // The copy keeps everything from the base span, including its text, and only id, position
        // and fill are replaced; the id becomes base id, underscore, postfix.
        TSpan swText = (TSpan)baseSpan.deepCopy();
        swText.setId(StringExtensions.concat(baseSpan.getId(), "_", postfix));
        swText.setX(new SvgLengthList(SvgLength.fromValue(x)));
        swText.setY(new SvgLengthList(SvgLength.fromValue(y)));
        this.applyFillColor(swText, brush.clone());
        return swText;
    }

    /**
     * With an overridden text length the layout bounds give the width directly, so the span
     * matches the length that the text element forces.
     */
    private float measureSpan(String textRun, PageLayoutState containerState)
    {
        // With an overridden text length, use the current width
        if (containerState.getProperties().getTextLengthOverride() != null)
        {
            return containerState.getBounds().getWidth();
        }

        return this.measureText(textRun, containerState.getProperties()).clone().getWidth();
    }

    /// Draws the text as paths.
    private void drawTextAsPath(String textRun, FloatPoint offsetAdjust, TextRunProperties style)
    {
        // Draws the run as a filled outline instead of text, for fonts that are not to be
        // referenced by name. Any shadow is emitted first as a use element pointing at the text
        // path, so the shadow lies underneath.
        this.flushBackground();
        FontSpec2 font = style.getFont();
        float ascent = this.measureFont(font, this.graphics);

        // The baseline is moved up by the escapement share of the em height and down by 30 percent
        // of the ascent when escapement is set, then up by the ascent: em height 20, escapement 30
        // and ascent 16 give y minus 6 plus 4.8 minus 16.
        FloatPoint finalPos = new FloatPoint(
                offsetAdjust.getX(),
                offsetAdjust.getY() - (style.getEmHeight() * style.getEscapement() / 100f)
                        + (style.getEscapement() != 0 ? ascent * 0.3f : 0f) - ascent);

        // convert to pixels
        float pixelSize = style.getFontSize() * 96f / 72f;

        // Extract the text path
        GraphicsPath textPath = new GraphicsPath();
        // The outline uses the point size converted to pixels, e.g. 12 points give 16 pixels.
        textPath.appendText(
                textRun,
                font.getFont().getFamily(),
                font.getFont().getStyle(),
                pixelSize,
                finalPos.clone(),
                stringFormat);

        String shadowClip = null;
        if (!this.isTextMode() && style.hasShadow())
        {
            // The shadow id comes from the shared counter, so it cannot repeat an id handed out by
            // nextTextId.
            shadowClip = StringExtensions.concat("tp_", Int32Util.format(this.textSpanCounter++, "x"));
            FloatPoint distance = this.getEffectOffset().clone();
            distance.setX(distance.getX() * style.getEmHeight());
            distance.setY(distance.getY() * style.getEmHeight());

            // Shadow is added first, otherwise it will be on top of the text
            if (style.hasShadow())
            {
                // The shadow is moved by the effect offset times the em height, divided by 15.
                UseElement shadow = new UseElement();
                shadow.setReference(StringExtensions.format("#{0}", shadowClip));
                this.applyFillColor(shadow, style.getShadowColor().clone());
                shadow.setTransform(StringExtensions.format(
                        "translate({0}, {1})",
                        ValueConverter.format(distance.getX() / 15f),
                        ValueConverter.format(distance.getY() / 15f)));
                this.addToCurrentGroup(shadow);
            }
        }

        ArgbColor fillColor = (this.isTextMode() ? style.getAlternateColor() : style.getFillColor()).clone();

        TextBuilder pathData = new TextBuilder();
        PathDataWriter.writePath(textPath, pathData, null);

        // With a shadow the path carries the id the use element refers to and sits in a group with
        // the fill, so the use element can apply its own shadow colour.
        if (shadowClip != null)
        {
            PathElement pathB = new PathElement();
            pathB.setId(shadowClip);
            pathB.setPathData(pathData.toString());
            GroupElement group = new GroupElement();
            this.applyFillColor(group, fillColor.clone());
            group.appendChild(pathB);
            this.addToCurrentGroup(group);
        }
        else
        {
            PathElement pathB = new PathElement();
            pathB.setPathData(pathData.toString());
            this.applyFillColor(pathB, fillColor.clone());
            this.addToCurrentGroup(pathB);
        }
    }

    //endregion

    //region Character rendering

    /// Returns true if the resource set maps a font with the given name.
    public final boolean hasFontFamily(String fontFamily)
    {
        // Matches display names of the mapped fonts exactly through StringExtensions.equals; the
        // anonymous predicate adapts matches to the generic invoke signature.
        return ArrayUtil.findIndex(this.resources.getFontMappings(), new Predicate()
        {
            public boolean matches(FontMapping fontName)
            {
                return StringExtensions.equals(fontName.getDisplayName(), fontFamily);
            }

            @Override
            public boolean invoke(Object item)
            {
                return matches((FontMapping)item);
            }
        }) != -1;
    }

    //endregion

    //region Flushing

    /// Writes the collected text runs as one text element.
    private void flushTextRuns(GenericList <SvgNode> runs)
    {
        // Wraps the collected spans into one text element carrying the block's font and colour,
        // serializes it to a string and adds it to the current group as raw text. An empty run
        // list produces nothing.
        if (runs.size() == 0)
        {
            return;
        }

        TextElement swText = new TextElement();
        String fontName;
        int italic;
        int weight;
        int stretch;
        // A mapped font is written under its sanitized name with plain bold and italic flags and
        // the default stretch.
        if (this.hasFontFamily(this.currentText.getFontName()))
        {
            fontName = FontNames.sanitize(this.currentText.getFontName());
            italic = this.currentText.isItalic() ? 1 : 0;
            weight = this.currentText.isBold()
                    ? 700
                    : 400;
            stretch = 4;
        }
        else
        {
            // Generate the font style based on the font family name
            String defaultFamily = this.currentText.getFont().getFallbackFont().getFontFamily().getName();
            int[] italicOut = new int[] { 0 };
            int[] weightOut = new int[] { 0 };
            int[] stretchOut = new int[] { 0 };
            // Other names are split into family, style, weight and stretch, e.g. "Sample Semibold
            // Italic" gives family Sample, weight 600 and italic 1.
            fontName = parseFontStyle(
                    this.currentText.getFontName(),
                    italicOut,
                    weightOut,
                    stretchOut);
            italic = italicOut[0];
            weight = weightOut[0];
            stretch = stretchOut[0];

            // Add the fallback family if it differs from the font name
            if (!StringExtensions.equals(fontName, defaultFamily))
            {
                // Light weights put the fallback family first, so it is tried before the remaining
                // family name; otherwise the fallback is appended as the last choice.
                if (weight < 400 && !this.currentText.isBold())
                {
                    fontName = StringExtensions.concat(defaultFamily, ", ", fontName);
                }
                else
                {
                    fontName = StringExtensions.append(fontName, StringExtensions.concat(", ", defaultFamily));
                }
            }

            // Add the original name if it differs from the font name
            String originalName = this.currentText.getOriginalFontName();
            // The original font name is put in front when the resolver classifies it as 2.
            if (!StringExtensions.isNullOrEmpty(originalName)
                    && !StringExtensions.equals(originalName, this.currentText.getFontName())
                    && this.options.getFontResolver().substitutionFor(originalName) == 2)
            {
                fontName = StringExtensions.concat(originalName, ", ", fontName);
            }

            if (StringExtensions.isNullOrEmpty(fontName))
            {
                throw new InvalidOperationException("Failed to sanitize font name");
            }

            // Bold on top of the parsed weight: synthetic bold is emulated with a stroke, except
            // for zh-CN styles, which get weight 700.
            if (this.currentText.isBold())
            {
                FontSpec2 font = this.currentText.getFont();
                if (font.isSyntheticBold())
                {
                    TextStyle3 textStyleOverride = this.currentText.languageStyle;
                    if (textStyleOverride != null && "zh-CN".equals(textStyleOverride.getName()))
                    {
                        weight = 700;
                    }
                    else
                    {
                        // Emulate bold with a thin stroke
                        swText.setStroke(new SvgColor(this.currentText.getAlternateColor().clone()).toString());
                        if ((this.currentText.getAlternateColor().getA() & 255) < 255)
                        {
                            swText.setStrokeOpacity(toOpacity(this.currentText.getAlternateColor().clone()));
                        }

                        // The stroke width is 2 percent of the font size rounded to two decimals,
                        // e.g. 0.48 for size 24, and the weight drops to 400 so the stroke
                        // provides the boldness.
                        swText.setStrokeWidth(new SvgLength((float)MathUtil.roundTo(font.getSize() * 0.02f, 2), 9));
                        weight = 400;
                    }
                }
                else if (weight >= 400 && weight < 600)
                {
                    // Weights from 400 to 599 become 700 and others rise by 100: a parsed 300
                    // becomes 400 and a parsed 600 becomes 700.
                    weight = 700;
                }
                else
                {
                    weight += 100;
                }
            }

            if (this.currentText.isItalic())
            {
                italic = 1;
            }
        }

        swText.setFontFamily(fontName);
        swText.setFontStyle(italic);
        swText.setFontWeight(weight);
        swText.setFontStretch(stretch);
        if (this.currentText.isUnderline())
        {
            swText.setTextDecoration(1);
        }

        swText.setFontSize(new SvgLength(this.currentText.getFontSize(), 9));
        this.applyFillColor(swText, this.currentText.getFillColor().clone());

        // isTextCursorAtStart never reports true, so the element always carries the position
        // recorded for the first run.
        if (!this.isTextCursorAtStart())
        {
            swText.setX(new SvgLengthList(SvgLength.fromValue(this.lastTextPosition.getValue().getX())));
            swText.setY(new SvgLengthList(SvgLength.fromValue(this.lastTextPosition.getValue().getY())));
        }

        Iterator iterator = runs.iterator();
        try
        {
            while (iterator.hasNext())
            {
                swText.appendChild((SvgNode)iterator.next());
            }
        }
        finally
        {
            if (TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // The element is serialized to a string and inserted as raw text, so the spans' order and
        // attributes are fixed at this point.
        this.addToCurrentGroup(new RawText(SvgSerializer.serialize(swText, 0), true));
    }

    private static String parseFontStyle(String styleName, int[] italicOut, int[] weightOut, int[] stretchOut)
    {
        // Lowercases each space-separated word and looks it up in the style, weight and stretch
        // tables; words that match none are kept as the family name. Weights are never taken from
        // the first word, so "Bold" alone stays a family name. Empty names throw.
        if (StringExtensions.isNullOrEmpty(styleName))
        {
            throw new ArgumentNullException("value");
        }

        italicOut[0] = 0;
        weightOut[0] = 400;
        stretchOut[0] = 4;

        // Strip the style words from the name
        TextBuilder swTmp = new TextBuilder(styleName.length());
        String[] items = StringExtensions.split(styleName, ' ');
        for (int i = 0; i < items.length; i++)
        {
            String item = items[i];
            String key = StringExtensions.toLower(item);
            if (fontStyles.containsKey(key))
            {
                italicOut[0] = fontStyles.get_Item(key).intValue();
            }
            else if (i > 0 && fontWeights.containsKey(key))
            {
                // The first word is never taken as a weight
                weightOut[0] = fontWeights.get_Item(key).intValue();
            }
            else if (fontStretches.containsKey(key))
            {
                stretchOut[0] = fontStretches.get_Item(key).intValue();
            }
            else
            {
                swTmp.append(item).append(' ');
            }
        }

        return StringExtensions.trim(swTmp.toString());
    }

    /// Indicates whether the text of the given style is drawn as paths.
    private boolean isCustomFont(TextRunProperties style)
    {
        // Decides whether text is drawn as paths. The resolver's class for the font name is
        // cached; class 2 always yields paths, and class 0 does so when unknown fonts are
        // configured to be drawn as paths.
        String fontName = style.getFontName();
        if (StringHelper.isNullOrWhiteSpace(fontName) && this.options.getFontMode() == 2 && this.options.getFontResolver().substitutionFor(fontName) != 1)
        {
            return true;
        }

        int fontClass;

        // Remember the last lookup
        if (StringExtensions.equals(this.lastFontName, fontName))
        {
            fontClass = this.lastFontClass;
        }
        else
        {
            fontClass = this.options.getFontResolver().substitutionFor(fontName);
            this.lastFontName = fontName;
            this.lastFontClass = fontClass;
        }

        return (fontClass == 2)
                || (fontClass == 0
                && this.options.isUnknownFontsAsPaths());
    }

    /// Indicates whether the font name carries style information.
    private boolean needsFontStyle(TextRunProperties style)
    {
        // True when the font name contains any style, weight or stretch word, e.g. "Sample Light"
        // yields weight 300 and true, while "Sample" yields the defaults and false.
        int[] italicS = new int[] { 0 };
        int[] weight = new int[] { 0 };
        int[] stretch = new int[] { 0 };
        parseFontStyle(style.getFontName(), italicS, weight, stretch);
        int italicServ = italicS[0];
        int weightServ = weight[0];
        int stretchServ = stretch[0];

        if (weightServ != 400
                || italicServ != 0
                || stretchServ != 4)
        {
            return true;
        }

        return false;
    }

    //endregion

    //region Group handling

    /// Marks the beginning of a new text block.
    @Override
    public void onBlockStart()
    {
        // A new block first draws any buffered run, then drops names that were queued but not
        // consumed.
        if (this.pendingText != null)
        {
            this.drawTextLines(this.pendingText);
            this.pendingText = null;
        }

        this.pendingNames.clear();
    }

    /// Marks the end of the text block.
    private void endTextBlock()
    {
        // Draws the buffered run, wraps the collected spans into a text element and resets all
        // per-element state; without an open element nothing happens.
        if (!this.textOpen)
        {
            return;
        }

        if (this.pendingText != null)
        {
            this.drawTextLines(this.pendingText);
            pendingText = null;
        }

        this.textOpen = false;
        this.pendingFlush = false;
        this.flushTextRuns(this.shapeList);
        this.slideGroups.clear();
        this.shapeList.clear();
        this.pendingNames.clear();
        this.currentText = null;
        this.lastTextPosition = new Nullable<FloatPoint>();
    }

    @Override
    public void beginSlide(HyperlinkTarget link)
    {
        // The buffered run is drawn before the link starts so it does not end up inside the
        // anchor.
        if (this.pendingText != null)
        {
            this.drawTextLines(this.pendingText);
            this.pendingText = null;
        }

        super.beginSlide(link);

        LinkElement anchor = null;
        if (hasSlideName(link))
        {
            // URL actions link to their address; slide targets link to the root id of the target
            // slide, numbered from the slide index plus 1.
            anchor = new LinkElement();
            anchor.setHref(link.getUrl());
        }
        else if (link.getTargetSlide() != null)
        {
            anchor = new LinkElement();
            anchor.setHref(StringExtensions.format(
                    "#Slide{0}",
                    Integer.valueOf(((Slide3)link.getTargetSlide()).getSlideIndex() + 1)));
        }

        if (anchor != null)
        {
            this.slideStart = link;
            // The anchor is added like a span and becomes the top of slideGroups, so following
            // spans are placed inside it.
            this.addShapeElement(anchor);
            this.slideGroups.push(anchor);
        }
    }

    @Override
    public void onStart()
    {
        // Closes the link opened by beginSlide; later spans go to the run list again.
        super.onStart();

        // Remove the link group
        if (this.slideStart != null)
        {
            if (this.slideGroups.size() != 0)
            {
                this.slideGroups.pop();
            }

            this.slideStart = null;
        }
    }

    @Override
    public void beginGroup(HyperlinkTarget link)
    {
        // A link equal to the one already open is not opened a second time; onFinish makes the
        // matching check so that the nesting stays balanced.
        if (this.getHyperlinkHolder().getHyperlink() != null && SlideHyperlink.areEqual((SlideHyperlink)this.getHyperlinkHolder().getHyperlink(), (SlideHyperlink)slideEnd))
        {
            return;
        }

        super.beginGroup(link);

        LinkElement anchor = null;
        if (hasSlideName(link))
        {
            anchor = new LinkElement();
            anchor.setHref(link.getUrl());
        }
        else if (link.getTargetSlide() != null)
        {
            anchor = new LinkElement();
            anchor.setHref(StringExtensions.format(
                    "#Slide{0}",
                    Integer.valueOf(((Slide3)link.getTargetSlide()).getSlideIndex() + 1)));
        }

        if (anchor != null)
        {
            this.slideEnd = link;
            // The anchor is pushed onto the group stack, so all following output is nested inside
            // it until onFinish pops it.
            this.pushGroup(anchor);
        }
    }

    @Override
    public void onFinish()
    {
        // The same comparison as in beginGroup keeps an inner end from closing an outer anchor of
        // the same link.
        if (this.getHyperlinkHolder().getHyperlink() != null
                && SlideHyperlink.areEqual((SlideHyperlink)this.getHyperlinkHolder().getHyperlink(), (SlideHyperlink)this.slideEnd))
        {
            return;
        }

        super.onFinish();

        // Remove the link group
        if (this.slideEnd != null)
        {
            this.slideEnd = null;
            this.groupStack.pop();
        }
    }

    /// Opens the groups of the registered entries.
    private void flushPendingEntries()
    {
        // Opens a group for each registered entry that has event attributes, in registration
        // order, once per reset; the groups stay open and are closed by removeEntriesFrom.
        if (!this.maskNeeded)
        {
            return;
        }

        this.maskNeeded = false;
        Iterator iterator = this.slideEntries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ThemeNamesHolder names = (ThemeNamesHolder)((KeyValuePair)iterator.next()).getValue();
                if (names.hasAttributes())
                {
                    // Add a new group with the given attributes
                    GroupElement group = new GroupElement();
                    this.pushGroup(group);
                    Iterator attributes = names.getAttributes().getEnumerator();
                    try
                    {
                        while (attributes.hasNext())
                        {
                            KeyValuePair attribute = (KeyValuePair)attributes.next();
                            int eventIndex = (Integer)attribute.getKey();
                            // Attribute keys are indexes into eventNames, so the group gets real
                            // event attribute names with the stored script values.
                            group.attributes.set(eventNames.nameAt(eventIndex), (String)attribute.getValue());
                        }
                    }
                    finally
                    {
                        if (TypeUtil.isOfType(attributes, Disposable.class))
                        {
                            ((Disposable)attributes).dispose();
                        }
                    }
                }
            }
        }
        finally
        {
            if (TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// Adds a new shape with the given group attributes.
    final void addEntry(Shape5 shape, ThemeNamesHolder names)
    {
        // Shapes with event attributes, and tables, get a group of their own opened right away:
        // the background group is closed and pending entries opened first, so the new group nests
        // inside them. Every shape is recorded, with or without attributes.
        if (names.hasAttributes() || TypeUtil.isInstance(shape, Table2.class))
        {
            this.popGroupIfOpen();
            this.flushPendingEntries();

            // Add a new group header
            GroupElement group = new GroupElement();
            this.pushGroup(group);
            if (!StringExtensions.isNullOrEmpty(names.getId()))
            {
                group.setId(names.getId());
            }

            Iterator iterator = names.getAttributes().getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair pairs = (KeyValuePair)iterator.next();
                    int eventIndex = (Integer)pairs.getKey();
                    group.attributes.set(eventNames.nameAt(eventIndex), (String)pairs.getValue());
                }
            }
            finally
            {
                if (TypeUtil.isOfType(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }

            if (TypeUtil.isInstance(shape, Table2.class))
            {
                // Tables additionally mark their group with group kind 2.
                group.setGroupKind(2);
            }
        }

        // Add the shape to the list
        this.slideEntries.addItem(new KeyValuePair <>(shape, names));
    }

    /// Removes the entries added from the given shape on.
    final void removeEntriesFrom(Shape5 shape)
    {
        // Search for the last entry of the shape
        int j = this.slideEntries.size() - 1;
        // Finds the last entry of the shape by reference and removes it together with every entry
        // after it. Groups are popped only for entries that opened one and only once entry groups
        // are open, i.e. when maskNeeded is false.
        while (j >= 0 && (this.slideEntries.get_Item(j).getKey() != shape))
        {
            j--;
        }

        if (j >= 0)
        {
            while (this.slideEntries.size() > j)
            {
                if (!this.maskNeeded && (this.slideEntries.get_Item(j).getValue().hasAttributes() || TypeUtil.isInstance(this.slideEntries.get_Item(j).getKey(), Table2.class)))
                {
                    // Any background group above the entry group is closed first so the pop
                    // removes the entry group itself.
                    this.popGroupIfOpen();
                    this.groupStack.pop();
                }

                this.slideEntries.removeAt(j);
            }
        }
    }

    final void addPendingName(NameHolder name)
    {
        // Names are consumed in order, one per drawn run.
        this.pendingNames.addItem(name);
    }

    @Override
    RectangleF2 getSurface()
    {
        // The SVG renderer has no drawing surface, so an empty rectangle is returned.
        return new RectangleF2();
    }

    /// Adds a clip rectangle to the output document.
    ///
    /// @param clipRect Clip rectangle.
    @Override
    void addClipRect(RectangleF2 clipRect)
    {
        // Reuse the clip path of an identical rectangle
        int j;
        // Looks up the rectangle in clipIds; a known rectangle just becomes current again. A new
        // one gets a ClipRect_ id with a GUID and a defs element holding its clipPath in the
        // current group, with coordinates rounded by toPixels.
        String[] idHolder = new String[] { this.currentClipId };
        j = (this.clipIds.tryGetValue(clipRect.clone(), idHolder) ? 0 : 1);
        this.currentClipId = idHolder[0];

        // If the clip rectangle is not in the list, add a new one
        if (j != 0)
        {
            this.currentClipId = StringExtensions.concatAll(new Object[] { "ClipRect_", Guid.newGuid() });
            DefsElement defs = new DefsElement();
            ClipPathElement clipPath = new ClipPathElement();
            clipPath.setId(currentClipId);

            RectangleClip clipRect2 = new RectangleClip();
            clipRect2.setX(SvgLength.fromValue(toPixels(clipRect.getX())));
            clipRect2.setY(SvgLength.fromValue(toPixels(clipRect.getY())));
            clipRect2.setWidth(SvgLength.fromValue(toPixels(clipRect.getWidth())));
            clipRect2.setHeight(SvgLength.fromValue(toPixels(clipRect.getHeight())));
            clipPath.appendChild(clipRect2);
            defs.appendChild(clipPath);
            this.addToCurrentGroup(defs);
            this.clipIds.addItem(clipRect.clone(), this.currentClipId);
        }
    }

    /// Applies the current clip rectangle to the given element.
    ///
    /// @param element Element to modify.
    final void applyClip(SvgNode element)
    {
        // Elements get a clip-path reference only when a real clip rectangle is current.
        if (!"NoClip".equals(this.currentClipId))
        {
            element.setClipPath(StringExtensions.format("url(#{0})", this.currentClipId));
        }
    }

    //endregion

    //region Styles

    /// Formats the shape using the specified fill color.
    private void applyFillColor(SvgNode element, ArgbColor fillColor)
    {
        // Opacity is written only for colours with alpha below 255, so opaque fills carry just the
        // colour.
        element.setFill(new SvgColor(fillColor.clone()).toString());
        if ((fillColor.getA() & 255) < 255)
        {
            element.setFillOpacity(toOpacity(fillColor.clone()));
        }
    }

    /// Formats the given element based on the specified line properties and fill style.
    private void applyStyleToShape(SvgNode element, LineFormat2 border, boolean skipMarkers, DrawState fillStyle, GraphicsPath path)
    {
        // Apply the stroke style
        if (border != null && border.isVisible())
        {
            // A width that is effectively zero is drawn as a hairline of 0.5.
            float weight = (float)border.getWidth() * this.scaleFactor;
            if (MathUtil.abs(weight) <= Float.MIN_VALUE)
            {
                weight = 0.5f;
            }

            float[][] patternHolder = new float[][] { null };
            dashPatterns.tryGetValue(border.getDashStyle(), patternHolder);
            float[] pattern = patternHolder[0];
            if (0 == border.getLineCap())
            {
                if (pattern != null && pattern.length > 0)
                {
                    // Dashes and gaps are adjusted by one line width, alternately shorter and longer
                    SvgLengthList patternList = new SvgLengthList();
                    patternList.addItem(SvgLength.fromValue((pattern[0] - 1) * weight));
                    // With line cap 0 the first dash is shortened by one width and the entries
                    // after it are alternately lengthened and shortened: pattern {3, 1, 1, 1} at
                    // weight 2 gives 4, 4, 0, 4.
                    for (int j = 1, factor = 1; j < pattern.length; j++, factor = -factor)
                    {
                        patternList.addItem(SvgLength.fromValue((pattern[j] + factor) * weight));
                    }

                    element.setStrokeDashArray(patternList);
                }

                element.setStrokeLineCap(1);
            }
            else if (pattern != null && pattern.length > 0)
            {
                // Use the patterns as specified
                SvgLengthList patternList = new SvgLengthList();
                // Other line caps use the pattern scaled by the line width unchanged, e.g. {3, 1}
                // at weight 2 gives 6, 2.
                for (int j = 0; j < pattern.length; j++)
                {
                    patternList.addItem(SvgLength.fromValue(pattern[j] * weight));
                }

                element.setStrokeDashArray(patternList);
            }

            // Apply defined arrow styles.
            float markerOffset = 0f;
            // Markers are skipped for body paths and rectangles; marker paths get start and end
            // references from the resource set.
            if (!skipMarkers && border.getStartArrow() != 0)
            {
                float[] startOffset = new float[] { 0f };
                String startArrowId = this.resources.arrowId(this, border, true, startOffset);
                markerOffset = startOffset[0];
                element.setMarkerStart(toUrlRef(startArrowId));
            }

            if (!skipMarkers && border.getEndArrow() != 0)
            {
                // The end lookup receives the start marker's size as its initial value.
                float[] endOffset = new float[] { markerOffset };
                String endArrowId = this.resources.arrowId(this, border, false, endOffset);
                element.setMarkerEnd(toUrlRef(endArrowId));
            }

            element.setStrokeWidth(SvgLength.fromValue(weight));

            // Apply the stroke paint
            this.applyStrokeColor(element, border.fillFormat);
        }

        // Apply the fill style
        this.applyFillPaint(element, fillStyle, path);
    }

    /// Sets explicit coordinates on the span, then its style.
    private void applySpanGeometry(TextPositioning swText, float x, float y, float textLength, PageLayoutState containerState, ArgbColor fillColor, ArgbColor strokeColor)
    {
        // Explicit coordinates are always written; a text length is added for new lines, pending
        // flushes and spans that need their own length, so the span is stretched to the measured
        // width.
        swText.setX(new SvgLengthList(SvgLength.fromValue(x)));
        swText.setY(new SvgLengthList(SvgLength.fromValue(y)));

        if (Nullable.equalsValue(
                containerState.getProperties().getStartsNewLine(),
                new Nullable<Boolean>(true))
                || this.pendingFlush
                || this.needsTextBreakFor(containerState))
        {
            swText.setTextLength(SvgLength.fromValue(textLength));
        }

        this.applySpanStyle(swText, containerState, fillColor.clone(), strokeColor.clone());
    }

    /// Sets the attributes in which the span differs from the text element.
    private void applySpanStyle(TextPositioning swText, PageLayoutState containerState, ArgbColor fillColor, ArgbColor strokeColor)
    {
        // Only attributes that differ from the text element are written, keeping the spans small.
        if (this.currentText.isBold() != containerState.isBold())
        {
            swText.setFontWeight(containerState.isBold()
                    ? 700
                    : 400);
        }

        if (this.currentText.isItalic() != containerState.isItalic())
        {
            swText.setFontStyle(containerState.isItalic() ? 1 : 0);
        }

        String currentName = this.currentText.getFontName();
        String layoutName = containerState.getFontName();

        if (!StringExtensions.equals(currentName, layoutName))
        {
            // A different font is written under its sanitized name when mapped, otherwise as
            // given, and its parsed style words can only raise the weight and italic code already
            // set on the span.
            String fontName = (this.hasFontFamily(layoutName)) ? FontNames.sanitize(layoutName) : layoutName;
            swText.setFontFamily(fontName);

            // Generate the font style based on the font family name
            int[] styleOut = new int[] { 0 };
            int[] weightOut = new int[] { 0 };
            int[] stretchOut = new int[] { 0 };
            parseFontStyle(containerState.getFontName(), styleOut, weightOut, stretchOut);
            int style = styleOut[0];
            int weight = weightOut[0];
            int stretch = stretchOut[0];

            if (weight > swText.getFontWeight())
            {
                swText.setFontWeight(weight);
            }

            if (style > swText.getFontStyle())
            {
                swText.setFontStyle(style);
            }

            swText.setFontStretch(stretch);
        }

        if (this.currentText.isUnderline() != containerState.isUnderline())
        {
            swText.setTextDecoration(containerState.isUnderline() ? 1 : 0);
        }

        if (MathUtil.abs(this.currentText.getFontSize() - containerState.getFontSize()) > 0.001)
        {
            swText.setFontSize(new SvgLength(containerState.getFontSize(), 9));
        }

        // Check if the fill is a paint other than a solid color
        if (containerState.getProperties().getFill().getFillType() > 1)
        {
            // Non-solid fills need a paint reference, which applyFillPaint resolves without shape
            // geometry.
            this.applyFillPaint(swText, containerState.getProperties().getFill(), null);
        }
        else
        {
            // Assign the color only if it differs from the text element
            if (((fillColor.toArgb() & 0xFFFFFF) != (strokeColor.toArgb() & 0xFFFFFF))
                    || slideStart != null)
            {
                // The colour is compared without alpha; inside a link every span gets its fill
                // written explicitly, even when it matches the text element.
                swText.setFill(new SvgColor(fillColor.clone()).toString());
            }

            if ((fillColor.getA() & 255) != (strokeColor.getA() & 255))
            {
                swText.setFillOpacity(toOpacity(fillColor.clone()));
            }
        }

        if (containerState.getProperties().getTextLengthOverride() != null)
        {
            // Overridden text lengths stretch both spacing and glyphs to the given length.
            swText.attributes.add("lengthAdjust", "spacingAndGlyphs");
        }
    }

    /// Formats the given element using the fill style specified.
    private void applyFillPaint(SvgNode element, DrawState fillStyle, GraphicsPath path)
    {
        // A missing fill or fill type 0 yields fill none. Types 2 and 3 refer to gradient and
        // pattern definitions, type 4 to an image pattern and any other type to the solid colour.
        if (fillStyle == null || fillStyle.getFillType() == 0)
        {
            element.setFill("none");
            return;
        }

        switch (fillStyle.getFillType())
        {
            case 2:
                element.setFill(toUrlRef(this.resources.patternIdFor((GradientFill)fillStyle)));
                break;
            case 3:
                element.setFill(toUrlRef(this.resources.patternId(this, (PatternFill2)fillStyle)));
                break;
            case 4:
            {
                ShapeFill imageFill = (ShapeFill)fillStyle;
                String imageId;
                if (imageFill.getFillMode() != 1 && (imageFill.getTileInfo() == null || imageFill.getTileInfo().getOwner() == null))
                {
                    // Image fills outside fill mode 1 that have no tile owner use a pattern
                    // independent of the shape; the rest pass the path to the resource set.
                    imageId = this.resources.imageId(this, imageFill);
                }
                else
                {
                    imageId = this.resources.imageIdWithPath(this, imageFill, path);
                }

                element.setFill(toUrlRef(imageId));
                break;
            }
            default:
                // Solid color
                this.applyFillColor(element, fillStyle.getColor().clone());
                break;
        }
    }

    /// Formats the given element using the fill style specified as a stroke.
    private void applyStrokeColor(SvgNode element, DrawState style)
    {
        // Mirrors applyFillPaint for strokes, without an image case: any other type falls back to
        // the solid colour.
        if (style == null || style.getFillType() == 0)
        {
            element.setStroke("none");
            return;
        }

        switch (style.getFillType())
        {
            case 2:
                element.setStroke(toUrlRef(this.resources.patternIdFor((GradientFill)style)));
                break;
            case 3:
                element.setStroke(toUrlRef(this.resources.patternId(this, (PatternFill2)style)));
                break;
            default:
            {
                // Solid color
                ArgbColor strokeColor = style.getColor().clone();
                element.setStroke(new SvgColor(strokeColor.clone()).toString());
                if ((strokeColor.getA() & 255) < 255)
                {
                    element.setStrokeOpacity(toOpacity(strokeColor.clone()));
                }

                break;
            }
        }
    }

    //endregion

    //region Shape manipulation

    /// Adds the given element to the open link group or to the text runs.
    ///
    /// @param element SVG element ready for use.
    private void addShapeElement(SvgNode element)
    {
        // Elements go into the open link anchor when there is one. Otherwise spans take the first
        // pending name when they have no id, and spans with coordinates are kept ordered by x on
        // their line.
        if (this.slideGroups.size() > 0)
        {
            this.slideGroups.peek().appendChild(element);
            return;
        }

        // Assign the pending name to an unnamed span
        TSpan swText = TypeUtil.asType(element, TSpan.class);
        if (swText != null
                && StringExtensions.isNullOrEmpty(swText.getId())
                && this.pendingNames.size() > 0)
        {
            swText.setId(this.pendingNames.get_Item(0).getName());
        }

        // Keep spans on the same line ordered by their x coordinate
        if (swText != null
                && this.shapeList.size() > 0)
        {
            // The span is inserted before the first span on the same y with a larger x, else
            // appended: with spans at x 10 and 30 on y 5, a new span at x 20 on y 5 goes between
            // them.
            for (int i = 0; i < this.shapeList.size(); i++)
            {
                TSpan otherText = TypeUtil.asType(this.shapeList.get_Item(i), TSpan.class);
                if (otherText != null
                        && otherText.getXList().size() > 0
                        && swText.getXList().size() > 0
                        && otherText.getYList().size() > 0
                        && swText.getYList().size() > 0
                        && otherText.getXList().get_Item(0).getValue() > swText.getXList().get_Item(0).getValue()
                        && otherText.getYList().get_Item(0).getValue() == swText.getYList().get_Item(0).getValue())
                {
                    this.shapeList.insertItem(i, swText);
                    return;
                }

                if (i == this.shapeList.size() - 1)
                {
                    this.shapeList.addItem(element);
                    return;
                }
            }

            return;
        }

        this.shapeList.addItem(element);
    }

    private void addToCurrentGroup(SvgNode element)
    {
        // Appends to the innermost open container; the stack must not be empty, which holds
        // between resetClipState and buildTransformGroup.
        this.groupStack.peek().appendChild(element);
    }

    /**
     * The element is appended to its parent before it becomes current, so it remains in the tree
     * after it is popped.
     */
    private void pushGroup(SvgNode element)
    {
        // Add the element to the current group
        this.addToCurrentGroup(element);

        // Make it the current group
        groupStack.push(element);
    }

    private boolean isTextMode()
    {
        return this.options.isTextMode();
    }

    //endregion

    //region Links

    private static boolean hasSlideName(HyperlinkTarget link)
    {
        // Only action types 1, 10 and 11 with a non-empty URL are treated as address links;
        // everything else is not.
        switch (link.getActionType())
        {
            case 1:
            case 10:
            case 11:
                return (!StringExtensions.isNullOrEmpty(link.getUrl()));
            default:
                return false;
        }
    }

    private String nextTextId()
    {
        // Ids are tp_ followed by the counter in hexadecimal, e.g. tp_1a for 26.
        return StringExtensions.concat("tp_", Int32Util.format(this.textSpanCounter++, "x"));
    }

    /// Indicates whether anything was drawn on the current slide.
    public final boolean isFinished()
    {
        // Becomes true on the first call to flushBackground after resetClipState.
        return this.finished;
    }

    //endregion

    //region Converters

    /// Converts a color to an opacity value.
    ///
    /// @param color A color value.
    /// @return The opacity of the given color.
    static float toOpacity(ArgbColor color)
    {
        // Alpha as a percentage plus 0.5 is converted to an integer and divided by 100: alpha 128
        // gives 50.7, converted to 50, so opacity 0.5.
        return TypeUtil.castToInt((color.getA() & 255) / 255.0 * 100.0 + 0.5, 14) / 100f;
    }

    /// Rounds the given value to an integer.
    static int toPixels(float value)
    {
        // Adds 0.5 before converting to an integer, e.g. 2.4 gives 2 and 2.6 gives 3.
        return TypeUtil.castToInt(value + 0.5, 14);
    }

    /// Converts the given element ID to a URL reference.
    ///
    /// @param id Element ID.
    /// @return The URL reference.
    private static String toUrlRef(String id)
    {
        // Example: id abc gives url(#abc).
        return StringExtensions.concatAll("url(#", id, Character.valueOf(')'));
    }

    //endregion

    //region Helper fields and properties

    final float getScale()
    {
        return this.scale;
    }

    final float getScaleFactor()
    {
        return this.scaleFactor;
    }

    public final ImageRenderOptions getOptions()
    {
        return this.options;
    }

    public final Matrix2 getViewportState()
    {
        // Returns the fill path matrix, which resetPosition may replace.
        return this.fillPath;
    }

    final boolean isOneStepMode()
    {
        return this.oneStepMode;
    }

    final void setOneStepMode(boolean value)
    {
        this.oneStepMode = value;
    }

    /**
     * Builds a string key from the gradient's bounds hash, type, shade mode and both colours, then
     * every colour stop's position and colour name, with no separators; resolveFillPattern caches
     * results under it and drawFallbackPattern uses it as the image name.
     */
    private String gradientKey(GradientFill fillStyle)
    {
        // Compute the key from the properties of the gradient
        String spanId = StringExtensions.concat(
                Int32Util.toString(fillStyle.getScale().hashCode()),
                Int32Util.toString(fillStyle.getGradientType()),
                Int32Util.toString(fillStyle.getShadeMode()),
                Int32Util.toString(fillStyle.getColor().toArgb()),
                Int32Util.toString(fillStyle.getBackColor().toArgb()));

        // Add the full color list to the key to prevent collisions
        Iterator iterator = fillStyle.getColorStops().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair pairs = (KeyValuePair)iterator.next();
                // Each stop adds its position and colour name, so gradients with equal main
                // colours but different stops get different keys.
                spanId = StringExtensions.append(spanId, StringExtensions.concat(
                        FloatConverter.formatFloat((Float)pairs.getKey()),
                        ((ArgbColor)pairs.getValue()).getName()));
            }
        }
        finally
        {
            if (TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return spanId;
    }

    //endregion
}
