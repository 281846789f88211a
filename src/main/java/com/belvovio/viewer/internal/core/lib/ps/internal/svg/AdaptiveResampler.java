/*
 * Turns a Page2 into an SVG document, returned as markup or saved through a BasicAllocator. The
 * static toSvg entry points each create a fresh instance and call render, which walks the page's
 * top-level ElementGroups. renderElement and renderPath recurse through groups, paths, polylines,
 * curve segments, text and images. Gradients, patterns, masks and clip paths collect in the
 * instance's defs string, and fonts collect in a StyleResourceManager. Because defs and styles
 * only fill up while the body is rendered, render writes them after building the body and then
 * puts them ahead of it in the output.
 */
package com.belvovio.viewer.internal.core.lib.ps.internal.svg;

import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.core.lib.ps.internal.drawing.SolidBrush;
import com.belvovio.viewer.internal.core.lib.ps.internal.imaging.Bounds;
import com.belvovio.viewer.internal.core.lib.ps.internal.imaging.PairOperandsB;
import com.belvovio.viewer.internal.core.lib.ps.internal.imaging.ParseException2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.Comparison;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.CurvePoints;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.CurveSegment;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.ElementGroup;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.Image2;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.ItemCollection3;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.Polyline;
import com.belvovio.viewer.internal.core.lib.ps.internal.model.Text2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.lib.ps.internal.system.ThreadStatic;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.core.lib.ps.internal.graphics.Size2;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.core.lib.ps.internal.runtime.FunctionNameTable;
import com.belvovio.viewer.internal.core.lib.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.core.lib.ps.internal.markup.CellType;
import com.belvovio.viewer.internal.core.lib.ps.internal.markup.MarkupBuilder;
import com.belvovio.viewer.internal.core.lib.ps.internal.markup.StyleResourceManager;
import com.belvovio.viewer.internal.core.lib.ps.internal.fonts.ArchiveException;
import com.belvovio.viewer.internal.core.lib.ps.internal.conversion.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.lib.ps.internal.mathematics.Countable;
import com.belvovio.viewer.internal.core.lib.ps.internal.formats.ImageFormat;
import com.belvovio.viewer.internal.core.lib.ps.internal.filesystem.PathUtils;
import com.belvovio.viewer.internal.core.lib.ps.platform.threading.ThreadContext;
import com.belvovio.viewer.internal.core.lib.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.core.lib.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.lib.ps.platform.collections.generic.EntryIterable;

/**
 * Instances hold state for one render (defs, clipPathId, imageIndex, allocator, viewBox), and
 * render clears defs and clipPathId when it finishes.
 */
public class AdaptiveResampler {
    /**
     * When null, every image is inlined as base64 and fonts are never saved, because each save
     * path checks this field first.
     */
    private BasicAllocator allocator = null;
    /**
     * Set only by the callback overload of toSvg; when true, render writes a viewBox instead of
     * fixed width and height attributes.
     */
    private boolean viewBox = false;
    /**
     * Counter for saved image names; it is pre-incremented before use, so the first image or
     * pattern is named svg_img1.png.
     */
    private int imageIndex = 0;


    /**
     * Per-thread counter used to build the root element's id "body_N"; each thread starts at 0.
     */
    @ThreadStatic
    private static final ThreadLocal<Integer> bodyIdCounter = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }

    };

    /**
     * Reads this thread's counter; render uses the value plus one as the body id.
     */
    public static int currentBodyId() {
        return bodyIdCounter.get();
    }

    /**
     * Overwrites this thread's counter; render sets it to the id it used and resets it to 0 in its
     * finally block.
     */
    public static void setBodyId(int value) {
        bodyIdCounter.set(value);
    }

    /**
     * Id of the most recent clipPath written to defs; callers must read it right after
     * appendClipPath, because the next clip overwrites it.
     */
    private int clipPathId = 0;

    /**
     * Accumulates definition markup for the current render; its length also serves as the source
     * of the numeric ids for new definitions.
     */
    private String defs = StringFormatter.EMPTY;

    /**
     * Lookup table for font file extensions: index 0 selects the truetype data-URI type and index
     * 1 selects woff.
     */
    private static final FunctionNameTable fontExtensions = new FunctionNameTable("ttf", "woff");

    /**
     * With an allocator, the UTF-8 bytes of the SVG are saved as an "svg" resource and the value
     * saveResource returns is passed back; without one, the SVG text itself is returned. This
     * overload never sets viewBox, so the output always carries width and height.
     */
    public static String toSvg(Page2 page, boolean rtl, BasicAllocator allocator, boolean embedTexts) {
        AdaptiveResampler svgRenderer = new AdaptiveResampler();

        svgRenderer.allocator = allocator;
        String content = svgRenderer.render(page, rtl, embedTexts);

        if (allocator != null) {
            String fileName = allocator.saveResource(EncodingBase.getUtf8().getBytes(content), "svg");
            return fileName;
        } else {
            return content;
        }
    }

    /**
     * No allocator here, so every image is embedded as a base64 data URI and no font files are
     * saved.
     */
    public static String toSvg(Page2 page, boolean rtl, boolean embedTexts) {
        AdaptiveResampler svgRenderer = new AdaptiveResampler();
        return svgRenderer.render(page, rtl, embedTexts);
    }

    /**
     * Only page[0] is rendered; an empty array throws ArrayIndexOutOfBoundsException, and the name
     * that saveResource returns is discarded.
     */
    public static void toSvg(Page2[] page, AntiDiagonalPaintContext callback, boolean embedTexts) {

        // The check is on the callback's allocator; a null callback itself fails earlier with a
        // NullPointerException on the getAllocator call.
        if (callback.getAllocator() == null)
            throw new ArgumentException("callback can't be null");

        AdaptiveResampler svgRenderer = new AdaptiveResampler();
        svgRenderer.allocator = callback.getAllocator();
        svgRenderer.viewBox = callback.isViewBox();

        // rtl comes from the callback, so the vertical flip in render applies here when the
        // callback asks for it.
        String content = svgRenderer.render(page[0], callback.isRtl(), embedTexts);

        callback.getAllocator().saveResource(EncodingBase.getUtf8().getBytes(content), "svg");
    }

    /**
     * Resets only the thread's body id counter; instance fields are already cleared at the end of
     * each render.
     */
    public static void reset()
    {
        setBodyId(0);
    }

    /**
     * Builds the full SVG string in three steps: the XML prolog and root tag first, then the body
     * (which fills defs and styles as a side effect), then styles, defs and body in that order.
     * The finally block restores the thread culture and clears per-render state even when
     * rendering throws.
     */
    private String render(Page2 page, boolean rtl, boolean embedTexts) {
        CultureInfo2 saveCI = null;
        try {
            saveCI = ThreadContext.currentThread().getCurrentCulture();
            // The invariant culture keeps number formatting in attributes culture-neutral for the
            // whole render, so coordinates are not written with a locale-specific decimal
            // separator.
            ThreadContext.currentThread().setCurrentCulture(CultureInfo2.getInvariantCulture());

            // The visitor changes the page's elements in place, flipping them vertically around
            // the page height before any markup is produced.
            if (rtl) {
                page.accept(new DisposableIterator());
            }

            float pageWidth = page.getWidthPixels();
            float pageHeight = page.getHeightPixels();

            // Pixels per page unit on each axis; for example, a width of 612 with 816 pixels gives
            // a dpix of about 1.333.
            float dpix = page.getWidthPixels() / page.getWidth();
            float dpiy = page.getHeightPixels() / page.getHeight();

            CharBuffer2 result = new CharBuffer2();
            result.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            result.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            // The id uses the counter plus one, so a thread whose counter is 0 writes id="body_1".
            result.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_")
                    .appendInt(currentBodyId() + 1)
                    .append("\"");
            // The counter is advanced here but set back to 0 in finally, so the next render on
            // this thread starts from 0 again.
            setBodyId(currentBodyId() + 1);

            // viewBox mode lets the SVG scale to its container from the top-left corner; otherwise
            // the size is fixed in pixels.
            if (this.viewBox)
                result.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", pageWidth, pageHeight);
            else {

                result.appendFormat(" width=\"{0}\"", pageWidth);
                result.appendFormat(" height=\"{0}\"", pageHeight);
            }
            result.append(">\n");

            MarkupBuilder body = new MarkupBuilder();

            int level = 0;

            StyleResourceManager styleResourceManager = new StyleResourceManager();
            Matrix2D matrix = null;
            boolean firstTime = true;

            // Only direct ElementGroup children of the page are rendered; any other top-level item
            // is skipped.
            int count = (page).getCount();
            for (int i = 0; i < count; i++) {
                if (TypeHelper.isInstanceOf((page).get(i), ElementGroup.class)) {
                    ElementGroup element = (ElementGroup) (page).get(i);
                    // The page scale matrix is built once, from the first group's transform scaled
                    // by dpix and dpiy. A missing transform is first replaced by identity on the
                    // element itself. The same matrix is then passed to every top-level group, and
                    // renderElement gives it priority over each group's own transform.
                    if (firstTime) {
                        if (element.getTransform() == null)
                            element.setTransform(new Matrix2D());
                        matrix = element.getTransform().copy();
                        matrix.scale(dpix, dpiy, 1);
                        firstTime = false;
                    }
                    // Rendering may append to defs and to the style manager, which is why the body
                    // is collected here before the header sections are written.
                    body.append(renderElement(page, element, level, embedTexts, styleResourceManager, matrix));
                }
            }

            // The body is complete only at this point, so the styles and defs read below cover
            // everything the body refers to.
            String content = body.build();


            String styles = styleResourceManager.getStyles();
            if (!StringFormatter.isNullOrEmpty(styles)) {
                result.appendLine("<style>");
                result.append(styles);
                result.appendLine("</style>");
            }

            // add defs
            if (!StringFormatter.isNullOrEmpty(this.defs)) {
                result.append("\n<defs>\n");
                result.append(this.defs);
                result.append("</defs>\n");
            }

            // add page content
            result.append(content);
            result.append("\n</svg>");

            return result.toString();
        } finally {
            // Clearing defs and clipPathId lets the same instance render again without carrying
            // definitions or ids over.
            this.defs = StringFormatter.EMPTY;
            this.clipPathId = 0;
            if (saveCI != null)
                ThreadContext.currentThread().setCurrentCulture(saveCI);
            // The body id counter is always reset, even after an exception, so a failed render
            // does not shift the next id.
            setBodyId(0);
        }
    }

    /**
     * Returns four spaces per level; level 0 or a negative level gives an empty string.
     */
    private static String indent(int level) {
        String indent = StringFormatter.EMPTY;

        for (int i = 0; i < level; i += 1)
            indent = StringFormatter.concat(indent, "    ");

        return indent;
    }

    /**
     * Crops pb to source's rectangle: the canvas takes the rectangle's size, and drawing at the
     * negated origin moves its top-left corner to (0,0). For example, a rectangle at (10,20) of
     * size 100x50 gives a 100x50 canvas with the image drawn at (-10,-20).
     */
    static Bitmap2 drawOnCanvas(Bitmap2 pb, ColorValue source) {
        Bitmap2 canvas = new Bitmap2(DoubleBytes.toInt(Float.valueOf(source.getWidth())), DoubleBytes.toInt(Float.valueOf(source.getHeight())));
        GraphicsContext g2d = GraphicsContext.wrap(canvas);
        g2d.drawImage(pb, -source.getX(), -source.getY());
        return canvas;
    }

    /**
     * Produces one <image> element with PNG data. The image is decoded from the element's bytes,
     * cropped when a matte is present, and either embedded or saved through the allocator. The
     * decoded bitmap is disposed in the finally block.
     */
    private String imageElement(Image2 imageElement, int level) {
        ByteArrayStream input = new ByteArrayStream(imageElement.getData());

        Bitmap2 bm = null;
        ImageBase image = ImageBase.fromStream(input);
        try {
            // EMF and WMF images are rasterized into a bitmap of the image's size; all other
            // formats are used directly as a Bitmap2.
            if (ImageFormat.getEmf().equals(image.getRawFormat()) || ImageFormat.getWmf().equals(image.getRawFormat()))
                bm = new Bitmap2(image, image.getWidth(), image.getHeight());
            else
                bm = (Bitmap2) image;
            CharBuffer2 result = new CharBuffer2(StringFormatter.format("\n{0}<image ", indent(level)));

            float width = imageElement.getSize().getWidth();
            float height = imageElement.getSize().getHeight();
            result.append(StringFormatter.format(" x=\"{0:G}\" y=\"{1:G}\"", imageElement.getPosition().getX(), imageElement.getPosition().getY()));

            byte[] data;
            PairOperandsB matte = imageElement.getMatte();
            // A non-empty matte transforms the image bounds, and drawOnCanvas crops to the result;
            // the crop is always re-encoded as PNG.
            if (matte != null && !matte.isEmpty()) {
                ColorValue rect = image.getBounds(new int[]  {2});
                matte.transform(rect).copyTo(rect);
                Bitmap2 tempBitmap = drawOnCanvas(bm, rect);
                try {
                    ByteArrayStream stream = new ByteArrayStream();
                    tempBitmap.save(stream, ImageFormat.getPng());
                    data = stream.toArray();
                } finally {
                    tempBitmap.dispose();
                }
            } else {
                // use the original bytes if the image is already PNG, otherwise convert it to PNG
                if (ImageFormat.getPng().equals(image.getRawFormat()))
                    data = imageElement.getData();
                else {
                    // Non-PNG sources are re-encoded so the data URI's image/png label matches the
                    // bytes.
                    ByteArrayStream stream = new ByteArrayStream();
                    bm.save(stream, ImageFormat.getPng());
                    data = stream.toArray();
                }
            }
            // saveImage can clear this flag; when it stays true the data is inlined, otherwise the
            // returned source is used as the href.
            boolean[] embed = {true};
            if (allocator != null) {
                // The allocator receives the PNG bytes with a generated name such as svg_img3.png
                // for the third saved image.
                String source = allocator.saveImage(data, 1, StringFormatter.concat(new String[] {"svg_img", IntFormatter.format(++imageIndex), ".png"}), embed);

                // inline image
                if (embed[0]) {
                    result.append(" xlink:href=\"data:image/").append("png").append(";base64,").append(StringFormatter.concat(new String[] {DoubleBytes.toBase64(data), "\""}));
                } else {
                    result.append(" xlink:href=").append("\"").append(source).append("\"");
                }
            } else {
                result.append(" xlink:href=\"data:image/").append("png").append(";base64,").append(StringFormatter.concat(new String[] {DoubleBytes.toBase64(data), "\""}));
            }

            result.append(StringFormatter.format(" width=\"{0:G}\" height=\"{1:G}\"", width, height));
            result.append("/>");

            return result.toString();
        } finally {
            // The bitmap is released on every exit path once it has been assigned, including
            // exceptions raised while encoding.
            if (bm != null)
                bm.dispose();
        }
    }

    /**
     * Because clip is true in the renderPath call below, the clip geometry gets
     * clip-rule="evenodd", no stroke or fill attributes and no wrapping group.
     */
    private void appendClipPath(int level, Page2 page, Path2 clipPath) {
        // The id is the current length of defs plus one, taken before the clipPath is written, like
        // the other defs ids. A caller must read clipPathId right after this call for its url(#n)
        // to point at the clip that was just added.
        this.clipPathId = this.defs.length() + 1;
        this.defs = StringFormatter.concat(this.defs, StringFormatter.format("{0}<clipPath  id=\"{1}\">\n", indent(level + 1), this.clipPathId));
        this.defs = StringFormatter.concat(this.defs, renderPath(page, clipPath, false, level + 2, true, false, null));
        this.defs = StringFormatter.concat(this.defs, StringFormatter.format("{0}</clipPath>\n", indent(level + 1)));
    }

    /**
     * Emits one <g> for the group, carrying a transform and an optional clip-path. Each child type
     * then goes to its own renderer one level deeper. The type checks are separate ifs, not an
     * else chain, so each check runs for every child. Nested groups are called with a null
     * transform, so they use their own.
     */
    private String renderElement(Page2 page, ElementGroup origElement, int level, boolean embedText,
                                 StyleResourceManager styleResourceManager, Matrix2D transform) {

        // The clip must be written to defs before the start tag below, because the tag reads
        // clipPathId and rendering the children could overwrite it.
        if (origElement.getClip() != null)
            this.appendClipPath(level, page, origElement.getClip());

        MarkupBuilder body = new MarkupBuilder();
        body.newLine().indent(level).openGroup();

        // transform matrix has a higher priority
        if (transform != null)
            body.transform(transform);
        else if (origElement.getTransform() != null)
            body.transform(origElement.getTransform());

        // Reads clipPathId immediately after appendClipPath, before any child can add its own
        // clip.
        if (origElement.getClip() != null)
            body.append(StringFormatter.format(" clip-path=\"url(#{0})\" ", this.clipPathId));

        body.closeStartTag();

        int count = origElement.getCount();

        for (int i = 0; i < count; i++) {
            Comparison theElement = origElement.get(i);


            // A curve segment directly inside a group becomes its own stand-alone <path> with a
            // fixed black stroke, whatever the group's styling.
            if (TypeHelper.isInstanceOf(theElement, CurveSegment.class)) {
                body.append(renderPathElement(i, page, (CurveSegment) theElement, level + 1));
            }
            // path
            if (TypeHelper.isInstanceOf(theElement, Path2.class)) {
                Path2 path = (Path2) theElement;
                body.append(renderPath(page, path, true, level + 1, false, embedText, styleResourceManager));
            }

            // polyline
            if (TypeHelper.isInstanceOf(theElement, Polyline.class)) {
                Polyline polyline = (Polyline) theElement;
                body.append(polylineElement(page, polyline, level + 1));
            }

            if (TypeHelper.isInstanceOf(theElement, Text2.class)) {

                Text2 tText = (Text2) theElement;

                if (embedText) {

                    // path text
                    Path2 pathText = Path2.fromText(tText.getText(), tText.getFont(), tText.getLayout(), tText.getFormat());

                    // Each glyph path is moved to the text position; vertically it is shifted by
                    // the font ascent minus its own current offsetY. For example, position
                    // (50,100) with ascent 12 and offsetY 3 translates by (50,109).
                    int k = pathText.getCount();
                    for (int j = 0; j < k; j++) {
                        Comparison comparison = pathText.get(j);

                        if (TypeHelper.isInstanceOf(comparison, Path2.class)) {
                            Path2 charPath = (Path2) comparison;
                            charPath.getTransform().translate(tText.getPosition().getX(),
                                    tText.getPosition().getY() + tText.getFont().getAscent() - charPath.getTransform().getOffsetY(),
                                    1);
                            body.append(renderPath(page, charPath, true, level + 1, false, true, styleResourceManager));
                        }
                    }
                } else {
                    body.append(textElement(page, tText, level + 1, this.allocator, styleResourceManager));
                }
            }

            // group
            if (TypeHelper.isInstanceOf(theElement, ElementGroup.class)) {
                // Passing null here means only the top-level call applies the page scale matrix;
                // nested groups keep their own transforms.
                body.append(renderElement(page, (ElementGroup) origElement.get(i), level + 1, embedText, styleResourceManager, null));
            }

            if (TypeHelper.isInstanceOf(theElement, Image2.class)) {
                String image = imageElement((Image2) theElement, level + 1);
                body.append(image);
            }
        }
        body.newLine().indent(level).closeElement();

        return body.build();
    }

    /**
     * Stand-alone curve segments are drawn with a black 1-unit stroke and no fill attribute; the
     * index i is passed on to pathSegment.
     */
    private static String renderPathElement(int i, Page2 page, CurveSegment element, int level) {
        CharBuffer2 result = new CharBuffer2(StringFormatter.format("\n{0}<path d=\"", indent(level)));
        result.append(StringFormatter.concat(new String[] {pathSegment(i, element), "\""}));
        result.append(" stroke=\"black\" stroke-width=\"1\"");
        result.append(" />\n");
        return result.toString();
    }

    /**
     * Returns y unchanged; it is a single point through which text and polyline y values pass.
     */
    private static float convertY(Page2 origPage, float y) {
        return y;
    }

    /**
     * Writes one cubic curve from start through both control points to end; the flag handed to
     * curveTo is false only when i is 0.
     */
    private static String pathSegment(int i, CurveSegment element) {
        MarkupBuilder body = new MarkupBuilder();
        CurvePoints seg = element.getPoints();
        body.curveTo(seg.getStart(), seg.getControl1(), seg.getControl2(), seg.getEnd(), i != 0);
        return body.build();
    }

    /**
     * Builds the d attribute for a path. A ClosedShape's contours are indexed from 0 within that
     * shape, and "z" is appended when the shape is closed. Loose segments and polylines use their
     * index in the path. Children of any other type add nothing, so an empty path gives d="".
     */
    private static String pathDataOf(Path2 content) {
        CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);

        result.append(" d=\"");
        int count = content.getCount();
        for (int i = 0; i < count; i++) {
            Comparison element = content.get(i);
            if (TypeHelper.isInstanceOf(element, ClosedShape.class)) {
                ClosedShape closedShape = (ClosedShape) element;
                int contourCount = closedShape.getCount();
                // Index j restarts at 0 for every ClosedShape, so each shape's first contour is
                // the one that gets the index-0 treatment in pathSegment and pathPoints.
                for (int j = 0; j < contourCount; j++) {
                    if (TypeHelper.isInstanceOf(closedShape.get(j), CurveSegment.class))
                        result.append(pathSegment(j, (CurveSegment) closedShape.get(j)));
                    if (TypeHelper.isInstanceOf(closedShape.get(j), Polyline.class))
                        result.append(pathPoints(j, (Polyline) closedShape.get(j)));
                }
                if (closedShape.isClosed())
                    result.append("z");
            } else {
                if (TypeHelper.isInstanceOf(element, CurveSegment.class))
                    result.append(pathSegment(i, (CurveSegment) element));
                if (TypeHelper.isInstanceOf(element, Polyline.class))
                    result.append(pathPoints(i, (Polyline) element));
            }
        }
        result.append("\"");
        return result.toString();
    }

    /**
     * True as soon as one direct child is a Path2, ElementGroup, Image2 or Text2; curve segments
     * and polylines alone, or an empty path, give false.
     */
    private static boolean hasNestedElements(Path2 path2) {
        int count = path2.getCount();
        for (int i = 0; i < count; i++) {
            Comparison element = path2.get(i);
            if (element instanceof Path2 || element instanceof ElementGroup || element instanceof Image2 || element instanceof Text2)
                return true;
        }
        return false;
    }

    /**
     * Writes the six matrix values in the order M11, M12, M21, M22, OffsetX, OffsetY, which
     * matches SVG's matrix(a b c d e f); a null matrix yields no attribute.
     */
    private static String transformAttribute(Matrix2D transform) {
        if (transform == null)
            return StringFormatter.EMPTY;

        return StringFormatter.format(" transform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ", transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), transform.getOffsetX(), transform.getOffsetY());
    }

    /**
     * Assumes the caller has already checked that the brush is a SolidBrush. The colour is written
     * as #RRGGBB without alpha, because fillAttribute reports alpha separately through the opacity
     * array.
     */
    private static String solidFill(Path2 path) {
        final CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);
        Color2 rgb = ((SolidBrush) path.getBrush()).getColor();

        result.append(StringFormatter.format(" fill=\"#{0}{1}{2}\"",
                DiagonalPaintContext.toHex(rgb.getRed()),
                DiagonalPaintContext.toHex(rgb.getGreen()),
                DiagonalPaintContext.toHex(rgb.getBlue())));

        // Fill mode 0 maps to evenodd and 1 to nonzero; any other value writes no fill-rule, which
        // leaves SVG's default of nonzero.
        switch (path.getFillMode()) {
            case  0:
                result.append(" fill-rule=\"evenodd\"");
                break;
            case  1:
                result.append(" fill-rule=\"nonzero\"");
                break;
        }
        return result.toString();
    }

    /**
     * Appends a <linearGradient> with two stops (start colour at 0% and end colour at 100%) to
     * defs and returns a fill that refers to it. A brush that is not ShapeData yields an empty
     * string.
     */
    private String linearGradientFill(Path2 path) {
        final CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);

        ShapeData fill = TypeHelper.safeCast(path.getBrush(), ShapeData.class);
        if (fill == null) return StringFormatter.EMPTY;

        // The id is taken before the gradient is appended. Every definition appends non-empty
        // text, so defs only grows within a render and each id taken this way differs from the
        // earlier ones.
        String id = IntFormatter.format(this.defs.length() + 1);

        String val = StringFormatter.concat(new String[] {indent(1), "<linearGradient"});

        if (fill.getTransform() != null)
            val = StringFormatter.concat(val, transformAttribute(fill.getTransform()));

        // use the start and end points when both are set, otherwise the rectangle
        if (!fill.getStartPoint().isEmpty() && !fill.getEndPoint().isEmpty())
            val = StringFormatter.concat(val, StringFormatter.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                    id,
                    fill.getStartPoint().getX(),
                    fill.getStartPoint().getY(),
                    fill.getEndPoint().getX(),
                    fill.getEndPoint().getY()));
        else
            val = StringFormatter.concat(val, StringFormatter.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">",
                    id,
                    fill.getRectangle().getX(),
                    fill.getRectangle().getY(),
                    fill.getRectangle().getRight(),
                    fill.getRectangle().getBottom()));
        // colorHex drops alpha, so gradient stops are always fully opaque here.
        String ccolor = colorHex(fill.getStartColor());
        val = StringFormatter.concat(val, StringFormatter.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>", indent(2), ccolor));

        ccolor = colorHex(fill.getEndColor());
        val = StringFormatter.concat(val, StringFormatter.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>", indent(2), ccolor));

        val = StringFormatter.concat(val, StringFormatter.format("\n{0}</linearGradient>", indent(1)));
        // The gradient goes into defs at indent level 1 regardless of where the referring path is
        // nested.
        this.defs = StringFormatter.concat(this.defs, StringFormatter.concat(new String[] {val, "\n"}));
        result.append(StringFormatter.format(" fill=\"url(#{0})\"", id));
        return result.toString();
    }

    /**
     * Defines a <pattern> whose single tile is the brush image at its natural size in user space,
     * with the image placed at (0,0). The image is inlined or saved like other images, and a
     * fill="url(#id)" reference is returned. A brush that is not BlobData yields an empty string.
     */
    private String patternFill(Path2 path) {
        final CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);
        BlobData blob = TypeHelper.safeCast(path.getBrush(), BlobData.class);
        if (blob == null) return StringFormatter.EMPTY;
        // The tile size comes from the size read out of the image bytes, so the pattern repeats
        // every image width by image height units.
        final Bounds size = ParseException2.readImageSize(blob.getImageData());
        ColorValue rect = new ColorValue(0.0F, 0.0F, size.getWidth(), size.getHeight());

        // The id is taken from the length of defs before the pattern is appended, following the
        // same scheme as the other definitions.
        final String id1 = IntFormatter.format(this.defs.length() + 1);

        final CharBuffer2 pattern = new CharBuffer2();

        pattern.append(indent(1)).append("<pattern");


        // The brush transform becomes patternTransform, which moves, scales or skews the tiling
        // rather than the filled shape.
        if (blob.getTransform() != null) {
            pattern.appendFormat(" patternTransform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ", blob.getTransform().getM11(), blob.getTransform().getM12(), blob
                    .getTransform().getM21(), blob.getTransform().getM22(), blob.getTransform().getOffsetX(), blob.getTransform().getOffsetY());
        }




        // userSpaceOnUse makes x, y, width and height absolute user units instead of fractions of
        // the filled shape's bounding box.
        pattern.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1:G}\" height=\"{2:G}\" patternUnits=\"userSpaceOnUse\">",
                id1,
                rect.getWidth(),
                rect.getHeight());

        pattern.appendFormat("\n{0}<image ", indent(2));
        pattern.append(" x=\"0\" y=\"0\"");
        pattern.append(StringFormatter.format(" width=\"{0:G}\" height=\"{1:G}\"", rect.getWidth(), rect.getHeight()));
        // Same embedding rule as imageElement: inline unless the allocator clears the flag, in
        // which case the returned source is referenced.
        boolean[] embed = {true};
        if (allocator != null) {
            String source = allocator.saveImage(blob.getImageData(), 1, StringFormatter.concat(new String[] {"svg_img", IntFormatter.format(++imageIndex), ".png"}), embed);
            // inline image
            if (embed[0]) {
                pattern.append(" xlink:href=\"data:image/").append("png").append(";base64,").append(StringFormatter.concat(new String[] {DoubleBytes.toBase64(blob.getImageData()), "\""}));
            } else {
                pattern.append(" xlink:href=").append("\"").append(source).append("\"");
            }
        } else {
            pattern.append(" xlink:href=\"data:image/").append("png").append(";base64,").append(StringFormatter.concat(new String[] {DoubleBytes.toBase64(blob.getImageData()), "\""}));
        }
        pattern.append("/>");
        pattern.appendFormat("\n{0}</pattern>", indent(1)).append("\n");
        // The pattern is added to defs before the fill reference is returned, so the reference
        // always points at an existing definition.
        this.defs = StringFormatter.concat(this.defs, pattern.toString());
        result.appendFormat(" fill=\"url(#{0})\"", id1);
        return result.toString();
    }

    private String radialGradientFill(Path2 path) {
        CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);
        ShapeGroupData fill = TypeHelper.safeCast(path.getBrush(), ShapeGroupData.class);

        if (fill == null)
            return StringFormatter.EMPTY;

        PointF2 sp = new PointF2(0.0F, 0.0F);
        PointF2 ep = new PointF2(0.0F, 0.0F);
        PointF2[] p1 = new PointF2[] {sp};
        PointF2[] p2 = new PointF2[] {ep};
        // The bounds of the brush's shape, taken with an identity matrix, are copied into sp and
        // ep as two corner points.
        fill.getPath().getBounds(p1, p2, new Matrix2D());
        p1[0].copyTo(sp);
        p2[0].copyTo(ep);

        String id = IntFormatter.format(this.defs.length() + 1);

        // endRadius is the length of the bounds diagonal; for sp (0,0) and ep (30,40) it is 50.
        float endRadius = MathUtils.hypot(ep.getX() - sp.getX(), ep.getY() - sp.getY());
        // The radius as a percentage of the diagonal: with ep.x 30, centre x 15 and diagonal 50, r
        // = (30 - 15) / 50 * 100 = 30%.
        float r = (float) (ep.getX() - fill.getCenterPoint().getX()) / endRadius * 100.0F;

        float cx = 0.0F, cy = 0.0F;

        // The centre becomes a percentage of ep's coordinate; with ep (30,40) and centre (15,20),
        // cx and cy are both 50%. A coordinate that is not positive leaves the value at 0.
        if (ep.getX() > 0)
            cx = fill.getCenterPoint().getX() / ep.getX();

        if (ep.getY() > 0)
            cy = fill.getCenterPoint().getY() / ep.getY();

        cx *= 100.0f;
        cy *= 100.0f;

        // The focus is scaled the same way as the centre, and a non-positive ep coordinate again
        // leaves it at 0.
        float fx = 0.0f;
        float fy = 0.0f;

        if (ep.getX() > 0)
            fx = fill.getFocusPoint().getX() / ep.getX();

        if (ep.getY() > 0)
            fy = fill.getFocusPoint().getY() / ep.getY();

        fx *= 100.0f;
        fy *= 100.0f;

        String val = StringFormatter.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:G}%\"",
                indent(1),
                cx,
                cy,
                r);

        // fx and fy are written only when non-zero; otherwise SVG puts the focus at the gradient
        // centre.
        if (fx != 0.0f)
            val = StringFormatter.concat(val, StringFormatter.format(" fx=\"{0}%\"", fx));

        if (fy != 0.0f)
            val = StringFormatter.concat(val, StringFormatter.format(" fy=\"{0}%\"", fy));

        val = StringFormatter.concat(val, StringFormatter.format(" gradientUnits=\"objectBoundingBox\""));
        val = StringFormatter.concat(val, StringFormatter.format(" id=\"{0}\"", id));
        val = StringFormatter.concat(val, ">");

        // Each stop takes its offset from items[i] but its colour and opacity from the mirrored
        // entry items[length - 1 - i]. With three stops, the first output stop has items[0]'s
        // position and items[2]'s colour.
        ShapeItem[] items = fill.getStops();
        if (items != null)
            for (int i = 0; i < items.length; i++) {
                ShapeItem sc1 = items[items.length - i - 1];
                ShapeItem sc2 = items[i];
                // The opacity is the alpha fraction: alpha 255 gives 1, alpha 0 stays at 0.
                float opacity = 0;
                if (sc1.getColor().getAlpha() > 0)
                    opacity = (float) sc1.getColor().getAlpha() / 255;
                val = StringFormatter.concat(val, StringFormatter.format("\n{0}<stop offset=\"{1:G}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>",
                        indent(2),
                        sc2.getPosition() * 100.0f,
                        colorHex(sc1.getColor()),
                        opacity));
            }
        val = StringFormatter.concat(val, StringFormatter.format("\n{0}</radialGradient>", indent(1)));
        this.defs = StringFormatter.concat(this.defs, StringFormatter.concat(new String[] {val, "\n"}));

        // The mask id is taken after the gradient has been appended, so it is larger than the
        // gradient id and cannot collide with it.
        String id1 = IntFormatter.format(this.defs.length() + 1);
        String val1 = StringFormatter.format("<mask id=\"{0}\">", id1);
        // The mask uses the brush's own path and transform filled white, so the gradient shows
        // only inside that shape.
        String val2 = StringFormatter.format("{0}\n<path {1} {2} fill=\"white\"/>", val1, transformAttribute(fill.getTransform()), pathDataOf(fill.getPath()));
        val2 = StringFormatter.concat(val2, "\n</mask>");
        this.defs = StringFormatter.concat(this.defs, StringFormatter.concat(new String[] {val2, "\n"}));

        // Both attributes are returned together, so the path is filled with the gradient and
        // clipped to the brush shape by the mask.
        result.append(StringFormatter.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", id1, id));
        return result.toString();
    }

    /**
     * Returns the fill attribute for the brush type and reports the fill opacity through
     * opacity[0]. A null or unrecognised brush gives fill="none". The type checks are tried in a
     * fixed order: solid, linear gradient, pattern, radial gradient.
     */
    private String fillAttribute(Path2 path, float[] opacity) {
        CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);

        // The opacity defaults to 1 so that gradients, patterns and no-fill cases never produce an
        // opacity attribute.
        opacity[0] = 1.0f;

        String none = " fill=\"none\"";

        if (path.getBrush() == null)
            result.append(none);
        else if (TypeHelper.isInstanceOf(path.getBrush(), SolidBrush.class)) {
            // check for alpha
            int alpha = ((SolidBrush) path.getBrush()).getColor().getAlpha();
            // An alpha other than 1 becomes a fraction of 255; for example, 128 gives about 0.502
            // and 255 gives 1.0.
            if (alpha != 1) {
                opacity[0] = alpha / 255.0f;
            }
            result.append(solidFill(path));
        } else if (TypeHelper.isInstanceOf(path.getBrush(), ShapeData.class)) {
            result.append(linearGradientFill(path));
        } else if (TypeHelper.isInstanceOf(path.getBrush(), BlobData.class)) {
            result.append(patternFill(path));
        } else if (TypeHelper.isInstanceOf(path.getBrush(), ShapeGroupData.class)) {
            result.append(radialGradientFill(path));
        } else
            result.append(none);
        return result.toString();
    }

    /**
     * Writes stroke colour, width, cap and dash attributes from the path's pen, and returns the
     * stroke alpha through opacity[0]. The pen must exist and have a brush with a colour;
     * otherwise stroke="none" is written and the opacity stays 1. The pen brush is cast to
     * SolidBrush.
     */
    private static String strokeAttribute(Path2 path, float[] opacity) {
        final CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);
        opacity[0] = 1.0f;

        final MatrixData stroke = path.getPen();
        if (stroke != null && stroke.getBrush() != null && ((SolidBrush) (SolidBrush) stroke.getBrush()).getColor() != null) {
            Color2 rgb = ((SolidBrush) (SolidBrush) stroke.getBrush()).getColor();
            result.append(
                    StringFormatter.concat(new String[] {
                            " stroke=\"#",
                            DiagonalPaintContext.toHex(rgb.getRed()),
                            DiagonalPaintContext.toHex(rgb.getGreen()),
                            DiagonalPaintContext.toHex(rgb.getBlue()),
                            "\""}));

            float lineWidth = stroke.getWidth();
            // When a transformed width is set, it is divided by the scale of all transforms down
            // to this path. For example, a transformed width of 4 under a 2x scale gives
            // stroke-width 2.
            if (stroke.getTransformedWidth() > 0) // compute strokeWidth again
            {
                float sFactor = scaleFactor(collectTransform(path));
                if (sFactor > 0.0) {
                    float maxScale = (float) (Countable.abs(sFactor));
                    lineWidth = stroke.getTransformedWidth() / maxScale;
                }
            }
            result.append(StringFormatter.format(" stroke-width=\"{0}\"", lineWidth));

            // Stroke alpha is converted to a fraction the same way as fill alpha; for example, 64
            // gives about 0.251.
            if (rgb.getAlpha() != 1) {
                opacity[0] = rgb.getAlpha() / 255.0f;
            }

            // Cap 1 is square and cap 2 is round; any other value writes nothing, leaving SVG's
            // butt cap.
            switch (stroke.getLineCap()) {
                case 1:
                    result.append(" stroke-linecap=\"square\"");
                    break;
                case 2:
                    result.append(" stroke-linecap=\"round\"");
                    break;
            }

            // Dash lengths are multiples of the pen's untransformed width; for example, [3,1] with
            // width 2 becomes "6,2".
            float[] dashes = stroke.getDashPattern();

            if (dashes.length > 0) {
                result.append(" stroke-dasharray=\"");
                float sWidth = stroke.getWidth();
                for (int i = 0; i < dashes.length; i++) {
                    if (i > 0)
                        result.append(",");
                    result.append(
                            DoubleBytes.toText(Float.valueOf(dashes[i] * sWidth)));
                }
                result.append("\"");
            }
        } else {
            result.append(" stroke=\"none\"");
        }
        return result.toString();
    }

    /**
     * Multiplies the path's transform and every ancestor ElementGroup transform into one matrix.
     * Matrices are pushed innermost first and popped outermost first, so the outermost group's
     * matrix is applied to the result first. With no transforms at all, the result is the
     * identity.
     */
    private static Matrix2D collectTransform(Path2 path) {
        Stack2 stack = new Stack2();

        if (path.getTransform() != null)
            stack.push(path.getTransform());

        Comparison container = path.getParent();
        // The walk goes through every parent, but only ElementGroup parents with a transform
        // contribute; other container types are passed through.
        while (container != null) {
            ElementGroup element = TypeHelper.safeCast(container, ElementGroup.class);
            if (element != null && element.getTransform() != null)
                stack.push(element.getTransform());
            container = container.getParent();
        }

        Matrix2D result = new Matrix2D();
        while (stack.size() > 0)
            result.multiply((Matrix2D) stack.pop(), 0);

        return result;
    }

    /**
     * Measures scale as the length of the transformed point (1,0), which reads only the x axis;
     * for a uniform 2x scale with no offset this gives 2.
     */
    private static float scaleFactor(Matrix2D m) {
        PointF2 sp = m.transformPoint(new PointF2(1.0F, 0.0F));
        return (float) MathUtils.sqrt(sp.getX() * sp.getX() + sp.getY() * sp.getY());
    }

    /**
     * Equal stroke and fill opacities other than 1 are merged into one opacity attribute.
     * Otherwise each value other than 1 gets its own attribute. For example, 0.5 and 0.5 give
     * opacity="0.5", while 1 and 0.5 give only fill-opacity="0.5".
     */
    private static String opacityAttribute(float strokeOpacity, float fillOpacity) {
        CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);

        if (strokeOpacity == fillOpacity && fillOpacity != 1.0f)
            result.append(StringFormatter.format(" opacity=\"{0:G}\"", fillOpacity));
        else {
            if (strokeOpacity != 1.0f)
                result.append(StringFormatter.format(" stroke-opacity=\"{0:G}\"", strokeOpacity));
            if (fillOpacity != 1.0f)
                result.append(StringFormatter.format(" fill-opacity=\"{0:G}\"", fillOpacity));
        }
        return result.toString();
    }

    /**
     * Writes one <path> and, when the path has nested drawable children, wraps it in a <g> that
     * carries the transform and holds those children after it. With stroke false (the clip-path
     * case) no stroke, fill or opacity attributes are written. A path with its own clip gets a new
     * clipPath in defs.
     */
    private String renderPath(Page2 page, Path2 path2, boolean stroke, int level, boolean clip,
                              boolean embedText, StyleResourceManager styleResManager) {

        // Clip geometry is never wrapped, so a clipPath definition always contains a bare path.
        boolean renderGroup = !clip && hasNestedElements(path2);

        CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);

        // The post-increment indents <g> at the incoming level and the path one level deeper; the
        // closing tag uses level - 1 to line up with <g>.
        if (renderGroup) {
            result.append(StringFormatter.format("\n{0}<g", indent(level++)));

            if (path2.getTransform() != null)
                result.append(transformAttribute(path2.getTransform()));

            result.append(" >");
        }

        result.append(StringFormatter.format("\n{0}<path", indent(level)));

        if (clip)
            result.append(" clip-rule=\"evenodd\"");

        // In group mode the transform is already on <g>, so writing it again here would apply it
        // twice.
        if (!renderGroup) {
            // transform
            if (path2.getTransform() != null)
                result.append(transformAttribute(path2.getTransform()));
        }

        // The clip id must be read right after appendClipPath, before any child rendering below
        // adds another clip.
        if (path2.getClip() != null) {
            appendClipPath(level, page, path2.getClip());
            result.append(StringFormatter.format(" clip-path=\"url(#{0})\" ", this.clipPathId));
        }

        // append path data
        result.append(pathDataOf(path2));

        if (stroke) {

            // Both values are overwritten, because strokeAttribute and fillAttribute set
            // opacity[0] to 1 before any other step.
            float fillOpacity = 0.0f;
            float strokeOpacity = 0.0f;

            // get stroke
            float[] strokeOpacityArray = { strokeOpacity };
            result.append(strokeAttribute(path2, strokeOpacityArray));
            strokeOpacity = strokeOpacityArray[0];

            float[] fillOpacityArray = { fillOpacity };
            // get fill
            result.append(fillAttribute(path2, fillOpacityArray));
            fillOpacity = fillOpacityArray[0];


            // check stroke/fillopacity
            result.append(opacityAttribute(strokeOpacity, fillOpacity));
        }

        // The path is self-closing, so nested children are written as siblings that follow it
        // inside the group.
        result.append(" />");

        // Children are rendered two levels below the group tag and in order; child types not
        // handled here add nothing.
        if (renderGroup) {
            int count = path2.getCount();
            for (int i = 0; i < count; i++) {

                Comparison element = path2.get(i);

                if (TypeHelper.isInstanceOf(element, ElementGroup.class)) {
                    ElementGroup element_ = (ElementGroup) element;
                    // Nested groups are rendered with embedText false, so any text inside them
                    // becomes <text> elements rather than glyph paths.
                    result.append(renderElement(page, element_, level + 1, false, styleResManager, null));
                    continue;
                }
                if (TypeHelper.isInstanceOf(element, Path2.class)) {
                    Path2 path2_ = (Path2) element;
                    // Child paths inherit this call's stroke flag and embedText setting.
                    result.append(renderPath(page, path2_, stroke, level + 1, false, embedText, styleResManager));
                    continue;
                }
                if (TypeHelper.isInstanceOf(element, Image2.class)) {
                    Image2 imageElement = TypeHelper.safeCast(element, Image2.class);
                    String image = imageElement(imageElement, level + 1);
                    result.append(image);
                    continue;
                }

                if (element instanceof Text2) {
                    Text2 tt1 = (Text2) element;
                    result.append(textElement(page, tt1, level + 1, this.allocator, styleResManager));
                }
            }

            // close group tag
            result.append(StringFormatter.format("\n{0}</g>", indent(level - 1)));
        }

        return result.toString();
    }

    /**
     * Writes a <text> element with position, optional transform, decoration and font style. When
     * an allocator is present and the style manager does not yet know the font family, the font is
     * saved once. Depending on the mode saveFont sets, it is registered as a base64 data URI or as
     * a URI.
     */
    private static String textElement(Page2 page, Text2 te, int level, BasicAllocator allocator, StyleResourceManager styleResManager) {


        MarkupBuilder body = new MarkupBuilder();
        body.newLine().indent(level).openText();
        if (te.getTransform() != null)
            body.transform(te.getTransform());

        body.attribute("x", te.getPosition().getX()).attribute("y", convertY(page, te.getPosition().getY()));

        Font2 font = te.getFont();
        int deco = font.getStyle();
        // 8 = strikeout, 4 = underline
        int decoration = deco & 0xc;
        if (decoration != 0) {
            String textDecoration = StringFormatter.EMPTY;

            // Style bits 8 and 4 together give "line-through underline"; for example, a style
            // value of 12 produces both words.
            if ((decoration & 8) != 0)
                textDecoration = "line-through";

            if ((decoration & 4) != 0)
                textDecoration += textDecoration.isEmpty() ? "underline" : " underline";

            body.attribute("text-decoration", textDecoration);
        }

        // The returned style descriptor collects fill and font settings until end() is called in
        // the final chain.
        CellType desc = body.fontStyle();
        desc.setFill(te.getFill());
        desc.setFontFamily(font.getFamilyName());
        String familyName = font.getFamilyName();

        //save font as external resource
        if (allocator != null && !styleResManager.containsFont(familyName)) {
            // The arguments carry the font's file name and source stream to saveFont, which sets
            // the mode, URI and output stream that the branches below read.
            ArchiveException args = new ArchiveException();
            args.setFileName(font.getTrueTypeFont().getFileName());
            args.setStream(font.getTrueTypeFont().getSource().getStream());
            try {
                allocator.saveFont(args);
                // Mode 2 embeds the font stream as a base64 data URI in the styles; mode 1 refers
                // to the font by URI; any other mode registers nothing, so the family is checked
                // again for the next text.
                if (args.getMode() == 2) {
                    String name = PathUtils.getExtension(font.getTrueTypeFont().getFileName());
                    String fontType;
                    // indexOf returns 0 for the first table entry and 1 for the second; no match
                    // falls to the default, which is also truetype.
                    switch (fontExtensions.indexOf(name)) {
                        case 0: fontType = "truetype"; break;
                        case 1: fontType = "woff"; break;
                        default: fontType = "truetype"; break;
                    }
                    String prefix = StringFormatter.concat(new String[] {"data:application/", fontType, ";charset=utf-8;base64,"});

                    String encoded = styleResManager.toBase64(args.getStream());
                    String cache = StringFormatter.concat(prefix, encoded);
                    styleResManager.addFont(font.getFamilyName(), cache);

                } else if (args.getMode() == 1) {

                    // A URI that is blank after trimming throws before any bytes are copied or the
                    // font is registered.
                    if (StringFormatter.isNullOrEmpty(StringFormatter.trim(args.getUri())))
                        throw new ArgumentException("FontFileUri is not valid argument");

                    // When the allocator supplied an output stream, the font bytes are copied into
                    // it; it is disposed afterwards only if isCloseOutputStream asks for that.
                    if (args.getOutputStream() != null) {
                        try {
                            copyStream(args.getStream(), args.getOutputStream());
                        } finally {
                            if (args.isCloseOutputStream())
                                args.getOutputStream().dispose();
                        }
                    }
                    styleResManager.addFont(font.getFamilyName(), args.getUri());
                }
            } finally {

                // The source stream is disposed and cleared whatever the mode, and even when
                // saving or copying throws.
                args.getStream().dispose();
                args.setStream((ImageSource) null);
            }
        }
        // Italic and bold are set after the font is saved but before end(), so they still go into
        // the same style.
        if (font.isItalic())
            desc.setFontStyle("italic");
        if (font.isBold())
            desc.setFontWeight("bold");

        // end() closes the style, and the chain then adds font-size, ends the start tag, writes
        // the text on its own line and closes the element at the original indent.
        desc.end().attribute("font-size", font.getSize()).closeStartTag().newLine().text(te.getText()).newLine().indent(level).closeElement();
        return body.build();
    }

    /**
     * Only the first point of a polyline at index 0 becomes a move-to; every other point,
     * including the first point of a later polyline, is a line-to that continues from the previous
     * point.
     */
    private static String pathPoints(int i, Polyline polyline) {
        MarkupBuilder body = new MarkupBuilder();

        EntryIterable points = polyline.getPoints();
        int size = points.size();
        for (int j = 0; j < size; j++) {
            PointF2 point = (PointF2) points.get_Item(j);
            if (i == 0 && j == 0)
                body.moveTo(point);
            else
                body.lineTo(point);
        }

        return body.build();
    }

    /**
     * Writes each point as "x,y," including a trailing comma; for example, points (1,2) and (3,4)
     * give "1,2,3,4,".
     */
    private static String pointList(Page2 page, Polyline polyline) {
        CharBuffer2 result = new CharBuffer2(StringFormatter.EMPTY);

        EntryIterable points = polyline.getPoints();
        int size = points.size();
        for (int j = 0; j < size; j++) {
            PointF2 point = (PointF2) points.get_Item(j);
            result.append(StringFormatter.format("{0:G},{1:G},", point.getX(), convertY(page, point.getY())));
        }

        return result.toString();
    }

    /**
     * Polylines get a fixed black 1-unit stroke and no fill attribute, whatever the group's
     * styling.
     */
    private static String polylineElement(Page2 page, Polyline polyline, int level) {
        String result = StringFormatter.format("\n{0}<polyline points=\"{1}", indent(level), pointList(page, polyline));
        result = StringFormatter.concat(result, "\"");
        result = StringFormatter.concat(result, " stroke=\"black\" stroke-width=\"1\"");
        result = StringFormatter.concat(result, " />\n");
        return result;
    }

    /**
     * Builds "#" followed by the toHex strings of red, green and blue; alpha is left out.
     */
    private static String colorHex(Color2 color) {
        return StringFormatter.concat(StringFormatter.concat(StringFormatter.concat("#",
                DiagonalPaintContext.toHex(color.getRed())),
                DiagonalPaintContext.toHex(color.getGreen())),
                DiagonalPaintContext.toHex(color.getBlue()));
    }

    /**
     * Copies in 32 KiB chunks until read returns 0 or less, then flushes; neither stream is closed
     * here.
     */
    private static void copyStream(ImageSource input, ImageSource output) {
        byte[] bufferSrc = new byte[32 * 1024];
        int bytesRead;
        while ((bytesRead = input.read(bufferSrc, 0, bufferSrc.length)) > 0)
            output.write(bufferSrc, 0, bytesRead);
        output.flush();
    }

    // Flips page elements vertically around the page height.
    static class DisposableIterator extends ItemCollection3 {
        /**
         * Set by visit(Page2); the other visits read it, so before that visit runs it is 0 and
         * their flips use no vertical shift.
         */
        private float height;

        /**
         * Records the page height that all the flips below use as their axis.
         */
        @Override
        public void visit(Page2 page2) {
            this.height = page2.getHeight();
        }

        @Override
        public void visit(Text2 text2) {
            // Text without a transform is flipped by its position: with height 792 and y 100, the
            // new y is 692.
            Matrix2D matrix2D = text2.getTransform();
            if (matrix2D == null) {
                text2.setPosition(new PointF2(text2.getPosition().getX(), this.height - text2.getPosition().getY()));
            } else {
                // Text with a transform gets a plain vertical flip multiplied in with order flag
                // 0, and a flip shifted by height with order flag 1.
                matrix2D.multiply(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
                matrix2D.multiply(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.height), 1);
            }
        }

        @Override
        public void visit(Image2 image2) {
            // Only images with a negative height are handled; their parent ElementGroup gets a
            // vertical flip, and an image whose parent is not an ElementGroup is left alone.
            if (image2.getSize().getHeight() < 0.0F) {
                ElementGroup flipGroup = TypeHelper.safeCast((Comparison) image2.getParent(), ElementGroup.class);
                if (flipGroup != null) {
                    if (flipGroup.getTransform() == null)
                        flipGroup.setTransform(new Matrix2D());
                    flipGroup.getTransform().multiply(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                }
            }
        }

        @Override
        public void visit(Path2 path2) {
            // A missing transform is first set to identity, so every path ends up with the flip
            // below.
            if (path2.getTransform() == null)
                path2.setTransform(new Matrix2D(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            // Taken alone, this matrix maps (x, y) to (x, height - y); for example, with height
            // 792 the point (0,0) lands at (0,792).
            path2.getTransform().multiply(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.height), 1);
        }

        @Override
        public void visit(ElementGroup imageGroup) {
            // Applies only to a group that has a transform and whose single child is an Image2;
            // all other groups are unchanged.
            Matrix2D matrix2D = imageGroup.getTransform();
            if (matrix2D != null && imageGroup.getCount() == 1 && imageGroup.get(0) instanceof Image2) {
                Image2 image2 = (Image2) imageGroup.get(0);
                Size2 size = image2.getSize();
                // Scales by 1/width and -1/height and shifts y by 1. Under the x * M11 + OffsetX
                // mapping, a 200x100 image sends (0,0) to (0,1) and (200,100) to (1,0). A zero
                // width or height gives infinite scale values.
                matrix2D.multiply(new Matrix2D(1.0F / size.getWidth(), 0.0F, 0.0F, -1.0F / size.getHeight(), 0.0F, 1.0F), 0);
                matrix2D.multiply(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.height), 1);
            }
        }
    }
}
