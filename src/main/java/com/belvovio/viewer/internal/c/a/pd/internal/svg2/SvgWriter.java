/*
 * Turns a page tree of canvases, groups, paths, glyph runs, images and bookmarks into one SVG
 * document string. The static exporters and renderPage set up a writer and call renderDocument.
 * renderDocument can first run SvgRenderVisitor to flip Y coordinates, then writes the svg root
 * and recurses through renderCanvas into renderShape, renderText, renderImage and the smaller
 * helpers. Those helpers return element markup and also append shared definitions (clip paths,
 * masks, gradients, patterns) to defs and CSS rules (font faces, blend classes) to styles. Because
 * of this, the whole walk must finish before renderDocument writes the single defs block ahead of
 * the page content. Images and fonts go either to the ResourceCallback, whose returned name
 * becomes the reference, or inline as base64 data URIs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg2;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.BlendModes;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.MaskRecord;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.svg3.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.web.UrlEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class SvgWriter {
    /**
     * Culture built from an empty name and passed to the FloatHelper.formatFloat calls below.
     */
    private static CultureInfo2 empty = new CultureInfo2("");
    /**
     * When null, image and font bytes are inlined as base64 data URIs; otherwise they are handed
     * to the callback and its returned name is written as the reference.
     */
    private ResourceCallback callback = null;
    /**
     * True makes renderDocument write preserveAspectRatio plus a viewBox on the root; false writes
     * explicit width and height from the page size.
     */
    private boolean viewBoxMode = false;
    /**
     * Read by renderCanvas: when true, the top-level canvas gets the 1.3333 scale. This is
     * separate from the flipY parameter of renderDocument, which decides whether SvgRenderVisitor
     * runs.
     */
    private boolean flipY = true;
    /**
     * Bounds copied in by the multi-page constructor; renderPage passes a copy of them to
     * renderDocument for the viewBox.
     */
    private Rectangle2 pageBounds = Rectangle2.of(Rectangle3.EMPTY).copy();
    /**
     * Passed by renderPage as renderDocument's flipY argument, so it controls whether the page is
     * run through SvgRenderVisitor.
     */
    private boolean flipPages = false;
    /**
     * Only the multi-page constructor sets pages and baseName; renderPage and indexAnnotations
     * need pages, and hrefFor builds other-page file names from baseName.
     */
    private final List<Page2> pages;
    private final String baseName;
    /**
     * Page currently rendered by renderPage; renderCanvas uses it to pick the bookmarks to emit,
     * and hrefFor uses it to choose between a same-document fragment and another file.
     */
    private int pageIndex = 0;
    /**
     * Pre-incremented before each saved image, so the callback receives svg_img1.png, svg_img2.png
     * and so on across renderImage and writePattern.
     */
    private int imageCounter = 0;
    private int fontCounter = 0;
    @ThreadStatic
    private static int svgCounter = 0;
    /**
     * Pre-incremented before each mask definition; it is never reset, so mask numbers keep growing
     * across documents rendered by the same writer.
     */
    private int maskCounter = 0;
    private List<DrRectangle> usedFonts = new LinkedList<DrRectangle>();
    /**
     * Page index to the bookmarks found directly on that page, filled once by indexAnnotations.
     */
    private Dictionary3<Integer, List<Bookmark>> annotationsByPage = new Dictionary3<Integer, List<Bookmark>>();
    /**
     * Bookmark name to page index, used by hrefFor to resolve named destinations.
     */
    private Dictionary3<String, Integer> annotationPageIndex = new Dictionary3<String, Integer>();

    /**
     * Leaves pages and baseName null, so renderPage and hrefFor's cross-page branch need the other
     * constructor; the static exporters render a single page and use this one.
     */
    public SvgWriter() {
        this.pages = null;
        this.baseName = null;
    }

    /**
     * Bookmarks are indexed once here so renderPage and hrefFor can look them up for any page. A
     * non-empty bounds rectangle switches the writer to viewBox output.
     */
    public SvgWriter(List<Page2> pages, String baseName, boolean flipPages, Rectangle2 bounds, boolean flipY) {
        super();
        this.baseName = baseName;
        this.pages = pages;
        this.flipY = flipY;
        bounds.copyTo(this.pageBounds);
        if (!pageBounds.isEmpty()) {
            viewBoxMode = true;
        }
        this.flipPages = flipPages;
        indexAnnotations();
    }

    /**
     * Scans only the direct elements of each page, so a bookmark nested inside a canvas is not
     * indexed. Example: bookmarks A and B on page 0 and C on page 2 give annotationsByPage
     * {0:[A,B], 2:[C]} and annotationPageIndex {A:0, B:0, C:2}.
     */
    private void indexAnnotations() {
        for (int i = 0; i < pages.size(); i++) {
            Page2 page = pages.get(i);

            for (int j = 0; j < page.getElementCount(); j++) {
                Bookmark bookmark = TypeHelper.tryCast(page.getElement(j), Bookmark.class);
                if (bookmark != null) {
                    // A one-element array serves as the out parameter for tryGetValue; the list is
                    // created and stored the first time a page yields a bookmark.
                    List[] resultAnnots = { null };
                    boolean missing = !annotationsByPage.tryGetValue(i, resultAnnots);
                    List annots = resultAnnots[0];
                    if (missing) {
                        annots = new ArrayList<Bookmark>();
                        annotationsByPage.addItem(i, annots);
                    }

                    annots.add(bookmark);
                    annotationPageIndex.addItem(bookmark.getName(), i);
                }
            }
        }
    }

    /**
     * Throws when callback is null. With the default constructor viewBoxMode stays false, so the
     * root carries width and height. The finished text is passed to the callback as UTF-8 bytes
     * with the extension svg.
     */
    public static void exportPage(Page2 page, boolean flipY, ResourceCallback callback) {
        if (callback == null) {
            throw new ArgumentException3("callback can't be null");
        }
        SvgWriter writer = new SvgWriter();
        writer.callback = callback;
        String res = writer.renderDocument(page, flipY, Rectangle2.EMPTY.copy());
        callback.saveBytes(Encoding2.utf8().getBytes(res), "svg");
    }

    public static String exportToString(Page2[] pages, boolean flipY) {
        return exportToString(pages, flipY, Rectangle2.EMPTY.copy());
    }

    public static String exportToString(Page2[] pages, boolean flipY, Rectangle2 bounds) {
        return exportToStringWithIds(pages, flipY, bounds, true);
    }

    /**
     * Only pages[0] is rendered, so an empty array fails on the index. attachIds becomes the flipY
     * field (the top-level 1.3333 scale), while the flipY argument decides whether the Y-flip
     * visitor runs. A non-empty bounds rectangle switches to viewBox output.
     */
    public static String exportToStringWithIds(Page2[] pages, boolean flipY, Rectangle2 bounds, boolean attachIds) {
        SvgWriter svgExport = new SvgWriter();
        svgExport.flipY = attachIds;
        if (!bounds.isEmpty()) {
            svgExport.viewBoxMode = true;
        }
        return svgExport.renderDocument(pages[0], flipY, bounds.copy());
    }

    public static void exportWithCallback(Page2[] pages, StyleFlags options) {
        exportWithCallback(pages, options, Rectangle2.EMPTY.copy());
    }

    public static void exportWithCallback(Page2[] pages, StyleFlags options, Rectangle2 bounds) {
        exportWithCallbackOptions(pages, options, bounds, false);
    }

    /**
     * Maps the options onto the writer: getParent is the callback and must not be null, isVisible
     * sets viewBoxMode, isLocked sets the flipY field, and isEnabled decides the visitor flip.
     * With viewBoxMode on and empty bounds, the viewBox falls back to the page size. asText
     * selects saveText over UTF-8 bytes.
     */
    public static void exportWithCallbackOptions(Page2[] pages, StyleFlags options, Rectangle2 bounds, boolean asText) {
        if (options.getParent() == null) {
            throw new ArgumentException3("callback can't be null");
        }
        SvgWriter svgExport = new SvgWriter();
        svgExport.callback = options.getParent();
        svgExport.viewBoxMode = options.isVisible();
        svgExport.flipY = options.isLocked();
        String res = svgExport.renderDocument(pages[0], options.isEnabled(), bounds.copy());
        if (asText) {
            options.getParent().saveText(res, "svg");
        } else {
            options.getParent().saveBytes(Encoding2.utf8().getBytes(res), "svg");
        }

    }

    /**
     * Restarts the body_N root ids.
     */
    public static void resetCounter() {
        svgCounter = 0;
    }

    /**
     * Stores the index first because renderCanvas and hrefFor read pageIndex while the page
     * renders; the index is zero-based and needs the multi-page constructor.
     */
    public String renderPage(int pageIndex) {
        this.pageIndex = pageIndex;
        return renderDocument(pages.get(this.pageIndex), flipPages, pageBounds.copy());
    }

    /**
     * Renders the content first, because that fills defs and styles, and only then assembles
     * prolog, root, defs and content. The finally block clears defs and clipCounter so clip ids
     * restart at 1 for each document.
     */
    private String renderDocument(Page2 page, boolean flipY, Rectangle2 bounds) {
        CultureInfo2 curCulture = null;

        try {
            // The caller's culture is saved and the invariant culture is set, so numbers formatted
            // during the walk do not depend on the caller's locale; it is restored in finally.
            curCulture = ManagedThread.current().getCulture();
            ManagedThread.current().setCulture(CultureInfo2.getInvariantCulture());
            // The visitor changes matrices and positions on the page nodes in place, so the page
            // tree stays flipped after this call returns.
            if (flipY) {
                page.accept(new SvgRenderVisitor());
            }

            float pageWidth = page.getWidth();
            float pageHeight = page.getHeight();
            TextBuilder content = new TextBuilder();
            content.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            content.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            content.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Pre-increment: the first document of a thread gets id body_1.
            content.append(++svgCounter).append("\"");
            // Example: bounds (10, 20, 100, 50) give viewBox="10 20 100 50"; empty bounds on a 595
            // by 842 page give viewBox="0 0 595 842".
            if (viewBoxMode) {
                if (!bounds.isEmpty()) {
                    content.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"", bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
                } else {
                    content.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", new Object[] { pageWidth, pageHeight });
                }
            } else {
                content.appendFormat(" width=\"{0}\"", new Object[] { pageWidth });
                content.appendFormat(" height=\"{0}\"", new Object[] { pageHeight });
            }

            content.append(">\n");
            int indentlevel = 0;
            String pageContent = "";

            // Only top-level Canvas2 elements are rendered here; this page's bookmarks are emitted
            // by the level-0 call of renderCanvas.
            for (int i = 0; i < page.getElementCount(); i++) {
                if (page.getElement(i) instanceof Canvas2) {
                    Canvas2 pageCanvas = (Canvas2)page.getElement(i);
                    pageContent += renderCanvas(page, pageCanvas, indentlevel);
                }
            }

            // hasLinks is set during the walk by renderCanvas and renderShape whenever they write
            // a link.
            if (hasLinks) {
                styles.append("a { cursor: pointer; }\n");
            }

            // styles is not cleared in the finally block, so rules written for earlier documents
            // on this writer stay in it. This matches usedFonts and emittedStyles, which skip
            // rules that are already present.
            if (styles.length() != 0) {
                defs.append("<style type=\"text/css\"><![CDATA[\n");
                defs.append(styles);
                defs.append("]]></style>\n");
            }

            if (defs.length() != 0) {
                content.append("\n<defs>\n");
                content.append(defs);
                content.append("</defs>\n");
            }

            content.append(pageContent);
            content.append("\n</svg>");
            return content.toString();
        } finally {
            defs.setLength(0);
            clipCounter = 0;
            // curCulture stays null if reading the current culture failed, and then there is
            // nothing to restore.
            if (curCulture != null) {
                ManagedThread.current().setCulture(curCulture);
            }

        }
    }

    private static String indent(int level) {
        String newLevel = "    ";
        return newLevel;
    }

    /**
     * Creates a bitmap the size of area and draws the source shifted by minus area's origin, so
     * the area's top-left lands at (0, 0). Example: area (10, 20, 30, 40) gives a 30 by 40 bitmap
     * holding source pixels x 10 to 40 and y 20 to 60. The caller owns and disposes the result.
     */
    public static BitmapImage2 translatedCopy(BitmapImage2 b, Rectangle2 area) {
        BitmapImage2 r = new BitmapImage2(ValueConverter.toInt(area.getWidth()), ValueConverter.toInt(area.getHeight()));
        Graphics2.createGraphics(r).drawImage(b, -area.getLeft(), -area.getTop());
        return r;
    }

    /**
     * Applied to names returned by the callback before they go into xlink:href: each & becomes
     * %26, < and > add nothing, and every other character is copied.
     */
    static String escapeUrl(String input) {
        StringBuilder result = new StringBuilder();

        for (char c : input.toCharArray()) {
            switch(c) {
            case '&':
                result.append("%26");
                break;
            case '<':
                result.append("");
                break;
            case '>':
                result.append("");
                break;
            default:
                result.append(c);
            }
        }

        return result.toString();
    }

    /**
     * Produces PNG bytes by one of three routes: crop when a non-zero clip rectangle exists, reuse
     * the original bytes for a PNG source, or re-encode the bitmap otherwise. The bytes are then
     * referenced through the callback or inlined as a data URI. Width and height come from the
     * image's draw size, not the pixel size.
     */
    private String renderImage(Image2 image, int level) {
        ImageReader2 imageReader = image.getReader();
        byte[] imageBytes;
        BitmapImage2 bmp;
        if (ImageFormat2.wmf().equals(imageReader.getFormat()) || ImageFormat2.emf().equals(imageReader.getFormat())) {
            // vector images are rasterized first
            bmp = new BitmapImage2(imageReader, imageReader.getWidth(), imageReader.getHeight());
        } else {
            // Non-metafile readers are cast straight to BitmapImage2, so any other reader type
            // fails with a ClassCastException here.
            bmp = (BitmapImage2)imageReader;
        }
        StringBuilder xml = new StringBuilder();
        xml.append(StringHelper.format("\n{0}<image ", new Object[] { indent(level) }));
        float drawWidth = image.getSize().getX();
        float drawHeight = image.getSize().getY();
        xml.append(StringHelper.format("", new Object[] { FloatHelper.formatFloat(image.getLocation().getX(), empty), FloatHelper.formatFloat(image.getLocation().getY(), empty) }));
        if (image.getClipRect() != null && !image.getClipRect().isZero()) {
            RectTransform area = image.getClipRect();
            Ref2 whichFrame = new Ref2<>(2);
            // getFrameBounds fills whichFrame as an out value; the frame bounds are then mapped
            // through the clip transform, and the result is the rectangle cropped out by
            // translatedCopy.
            Rectangle2 frameBounds = imageReader.getFrameBounds(whichFrame).copy();
            ((Integer) whichFrame.value).intValue();
            area.transformRectF(frameBounds.copy()).copyTo(frameBounds);
            BitmapImage2 temp = translatedCopy(bmp, frameBounds.copy());

            // The temporary bitmap and stream are disposed in finally blocks even if PNG encoding
            // throws.
            try {
                MemoryStream2 stream = new MemoryStream2();

                try {
                    temp.save(stream, ImageFormat2.png());
                    imageBytes = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }
            } finally {
                if (temp != null) {
                    temp.dispose();
                }

            }
        } else if (ImageFormat2.png().equals(imageReader.getFormat())) {
            imageBytes = image.getBytes();
        } else {
            MemoryStream2 stream = new MemoryStream2();

            try {
                bmp.save(stream, ImageFormat2.png());
                imageBytes = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        }

        if (callback != null) {
            // The callback receives the bytes, the value 1 and a generated name; its return value
            // becomes the href after escapeUrl.
            String href = callback.saveImage(imageBytes, 1, "svg_img" + ++imageCounter + ".png");
            xml.append(" xlink:href=").append("\"").append(escapeUrl(href)).append("\"");
        } else {
            // All three routes above produce PNG data, so the data URI always declares image/png.
            xml.append(" xlink:href=\"data:image/");
            xml.append("png");
            xml.append(";base64,");
            xml.append(StringHelper.concat(new String[] { ValueConverter.toBase64(imageBytes), "\"" }));
        }

        xml.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", new Object[] { FloatHelper.formatFloat(drawWidth, empty), FloatHelper.formatFloat(drawHeight, empty) }));
        xml.append("/>");
        return xml.toString();
    }

    /**
     * Pre-incremented before each clipPath definition so the value doubles as its id; renderCanvas
     * and applyClip reference the current value when they write clip-path.
     */
    private int clipCounter = 0;
    /**
     * Set once any link anchor or linked group is written; renderDocument then adds a
     * pointer-cursor rule for anchors.
     */
    private boolean hasLinks = false;
    /**
     * Markup for the document's <defs> block, appended throughout the walk and cleared after each
     * document.
     */
    private StringBuilder defs = new StringBuilder();
    /**
     * CSS text that renderDocument wraps in a CDATA style element inside defs.
     */
    private StringBuilder styles = new StringBuilder();

    /**
     * Class names that already have a CSS rule, so each blend-mode or isolation rule is written
     * once per writer.
     */
    private HashSet<String> emittedStyles = new HashSet<String>();

    /**
     * Writes one canvas as a <g>: an optional clip definition in defs, a transform, a clip or link
     * attribute, then each child dispatched by type. Group children get their own <g> carrying
     * clip, blend and isolation classes and mask references, and mask groups are rendered into
     * defs instead of the content. After the children, graphictext paths and, at level 0, the
     * page's bookmarks are written before the group is closed.
     */
    private String renderCanvas(Page2 page, Canvas2 canvas, int level) {
        if (canvas.getPath() != null && canvas.getPath().getSegmentCount() != 0) {
            ++clipCounter;
            defs.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", new Object[] { indent(level + 1), clipCounter }));
            defs.append(renderShape(canvas.getPath(), false, level + 2, true));
            defs.append(StringHelper.format("{0}</clipPath>\n", new Object[] { indent(level + 1) }));
        }

        com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter writer = new com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter();
        writer.newLine().indent(level).openGroup();
        // At level 0 with the flipY field set, a missing matrix is created and the canvas's own
        // matrix is scaled in place; for example 72 units become about 96. Rendering the same tree
        // again scales it again.
        if (level == 0 && flipY) {
            canvas.setMatrix(canvas.getMatrix() != null ? canvas.getMatrix() : new Matrix2());
            // points to pixels
            canvas.getMatrix().scale(1.3333F, 1.3333F, 1);
            writer.writeTransform(canvas.getMatrix());
        } else if (canvas.getMatrix() != null) {
            writer.writeTransform(canvas.getMatrix());
        }

        boolean hasClipping = false;
        // The one-element array carries applyClip's answer back: true means the clip-path goes on
        // each child group's <g> instead of on this one.
        if (canvas.getPath() != null && canvas.getPath().getSegmentCount() != 0) {
            boolean[] forwardVal = new boolean[] { false };
            applyClip(canvas, writer, forwardVal);
            hasClipping = forwardVal[0];
        }

        // A layout tag of 0 with a non-empty value makes the whole canvas group a link to the
        // URL-encoded value.
        if (canvas.getLayout() != null && canvas.getLayout().getTag() == 0 && !StringHelper.isNullOrEmpty(canvas.getLayout().getValue())) {
            hasLinks = true;
            writer.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[] { UrlEncoder.encode(canvas.getLayout().getValue()) }));
        }

        writer.closeOpenTag();
        // Empty until a mask group is seen; after that, each later group in this canvas gets a
        // mask attribute pointing at the latest mask.
        String mask = StringHelper.EMPTY;
        // Paths found in graphictext groups are collected and written after all other children, so
        // they paint on top.
        List<Path2> objectTextPaths = new LinkedList<>();

        for(int i = 0; i < canvas.getElementCount(); ++i) {
            Group group = canvas.getChild(i) instanceof Group ? (Group)canvas.getChild(i) : null;
            if (group != null) {
                boolean isMask = false;
                // A group counts as a mask when its Type attribute equals mask in any letter case,
                // or when its record type is MaskRecord.Mask.
                if (group.getAttributes().containsKey("Type") && "mask".equals(group.getAttributes().get("Type").toLowerCase())
                        || group.getType() == MaskRecord.Mask) {
                    isMask = true;
                    // Starting a second mask first closes the element left open for the previous
                    // one.
                    if (!StringHelper.isNullOrEmpty(mask)) {
                        writer.newLine().indent(level).closeTag();
                    }

                    mask = StringHelper.format("", new Object[] { ++maskCounter });
                    defs.append(StringHelper.format("<mask id=\"{0}\">\n", new Object[] { mask }));

                    // Every child of a mask group is cast to Canvas2 and rendered into defs as
                    // mask content, not into the page.
                    for(int j = 0; j < group.getElementCount(); ++j) {
                        defs.append(renderCanvas(page, (Canvas2)group.getChild(j), level + 1));
                    }

                    defs.append("\n</mask>\n");
                }

                // The Type attribute is compared after StringHelper.normalize, unlike the
                // lower-casing used for the mask test above.
                if (group.getAttributes().containsKey("Type") && StringHelper.normalize(group.getAttributes().get("Type")).equals("graphictext")) {
                    for(int j = 0; j < group.getElementCount(); ++j) {
                        if (group.getChild(j) instanceof Path2) {
                            objectTextPaths.add((Path2)group.getChild(j));
                        }
                    }
                }

                String classList = StringHelper.EMPTY;
                // A non-zero numeric blend mode takes precedence over the mix-blend-mode
                // attribute. The class name comes from the enum constant's name or the attribute
                // value, and its CSS rule is written once; its selector is escaped with escapeCss,
                // and its value is mapped through toCssBlendMode.
                if (group.getAttributes().containsKey("mix-blend-mode") || group.getBlendMode() != 0) {
                    String blendModeClass;
                    if (group.getBlendMode() != 0) {
                        blendModeClass = StringHelper.normalize(EnumHelper.nameOf(BlendModes.BlendMode.class, group.getBlendMode()));
                    } else {
                        blendModeClass = StringHelper.normalize(group.getAttributes().get("mix-blend-mode"));
                    }

                    if (!emittedStyles.contains(blendModeClass)) {
                        emittedStyles.add(blendModeClass);
                        String css = StringHelper.concat(new String[] { ".", escapeCss(blendModeClass), "{ ", 
                                StringHelper.format("mix-blend-mode:{0}", new Object[] { escapeCss(com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter.toCssBlendMode(blendModeClass)) }), 
                                "; }\n" });
                        styles.append(css);
                    }

                    // classList is still empty here, so it becomes just the blend class; the
                    // isolation step then adds a leading space, giving for example "X isolated".
                    classList = StringHelper.concat(classList, blendModeClass);
                }

                if (group.getAttributes().containsKey("isolation") || group.isIsolated()) {
                    String isolation = "isolated";
                    if (!emittedStyles.contains(isolation)) {
                        emittedStyles.add(isolation);
                        String css = StringHelper.concat(new String[] { ".", isolation, "{ ", 
                                StringHelper.format("isolation:{0}", new Object[] { com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter.toCssBlendMode(isolation) }), 
                                "; }\n" });
                        styles.append(css);
                    }

                    classList = StringHelper.concat(classList, StringHelper.concat(new String[] { " ", isolation }));
                }

                writer.newLine().indent(level).openGroup();
                // The clip is written on each child group when applyClip reported child groups,
                // using clipCounter as it stands at this point.
                if (hasClipping) {
                    writer.write(StringHelper.format(" clip-path=\"url(#{0})\" ", new Object[] { TypeHelper.identity(clipCounter) }));
                }

                if (!StringHelper.areEqual(classList, StringHelper.EMPTY)) {
                    writer.write(StringHelper.format(" class=\"{0}\"", new Object[] { escapeAttribute(classList) }));
                }

                if (!StringHelper.isNullOrEmpty(mask)) {
                    writer.write(StringHelper.format(" mask=\"url(#{0})\" ", new Object[] { mask }));
                }

                writer.closeOpenTag();
                // A mask group still gets its <g> opened above, but its content already went to
                // defs, so the loop and the type dispatch below are skipped for it.
                if (isMask) {
                    continue;
                }

                for(int j = 0; j < group.getElementCount(); ++j) {
                    writer.write(renderCanvas(page, (Canvas2)group.getChild(j), level + 1));
                }
            }

            // Only the first matching type is rendered: Bezier segment, path, polyline, glyph run,
            // nested canvas, then image.
            BezierSegment bseg = TypeHelper.tryCast(canvas.getChild(i), BezierSegment.class);
            if (bseg != null) {
                writer.write(renderPathElement(i, bseg, level + 1));
            } else {
                Path2 path = TypeHelper.tryCast(canvas.getChild(i), Path2.class);
                if (path != null) {
                    writer.write(renderShape(path, true, level + 1, false));
                } else {
                    PolyLineSegment2 polyline = TypeHelper.tryCast(canvas.getChild(i), PolyLineSegment2.class);
                    if (polyline != null) {
                        writer.write(renderPolyline(page, polyline, level + 1));
                    } else {
                        GlyphsNode nodetext = TypeHelper.tryCast(canvas.getChild(i), GlyphsNode.class);
                        if (nodetext != null) {
                            writer.write(renderText(page, nodetext, level + 1));
                        } else {
                            Canvas2 pageCanvas = TypeHelper.tryCast(canvas.getChild(i), Canvas2.class);
                            if (pageCanvas != null) {
                                writer.write(renderCanvas(page, pageCanvas, level + 1));
                            } else {
                                Image2 image = TypeHelper.tryCast(canvas.getChild(i), Image2.class);
                                if (image != null) {
                                    writer.write(renderImage(image, level + 1));
                                }

                                // Closes the <g> opened for a group; this is reached only when the
                                // child matched none of the types tested above.
                                if (group != null) {
                                    writer.newLine().indent(level).closeTag();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Closes the element still open for the last mask of this canvas.
        if (!StringHelper.isNullOrEmpty(mask)) {
            writer.newLine().indent(level).closeTag();
        }

        for (Path2 objPath : objectTextPaths) {
            writer.write(renderShape(objPath, true, level + 1, false));
        }

        // Bookmarks are emitted only by the top-level canvas and only for pageIndex; writers made
        // by the static exporters have no index, so nothing is written for them.
        if (level == 0 && annotationsByPage.size() > 0) {
            List[] annots = new List[] { null };
            boolean found = annotationsByPage.tryGetValue(pageIndex, annots);
            Iterable bookmarks = annots[0];
            if (found) {
                for (Bookmark bookmark : (Iterable<Bookmark>) bookmarks) {
                    writer.write(renderAnnotation(bookmark, level + 1));
                }
            }
        }

        writer.newLine().indent(level).closeTag();
        // The returned markup is appended either to the parent's content or, for mask children, to
        // defs.
        return writer.getContent();
    }

    /**
     * Renders a Bezier segment that sits directly under a canvas as its own <path> with a fixed
     * black one-unit stroke.
     */
    private static String renderPathElement(int index, BezierSegment seg, int level) {
        TextBuilder b = new TextBuilder(StringHelper.format("\n{0}<path d=\"", new Object[] { indent(level) }));
        b.append(StringHelper.concat(new String[] { pathData(index, seg), "\"" }));
        b.append(" stroke=\"black\" stroke-width=\"1\"");
        b.append(" />\n");
        return b.toString();
    }

    /**
     * Writes the canvas-level clip-path only when no direct child is a Group; otherwise it reports
     * true through clip[0].
     */
    private void applyClip(Canvas2 canvas, com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter writer, boolean[] clip) {
        clip[0] = false;

        for(int i = 0; i < canvas.getElementCount(); ++i) {
            if (TypeHelper.isInstance(canvas.getChild(i), Group.class)) {
                clip[0] = true;
            }
        }

        // with child groups the clip is applied on each group instead
        if (!clip[0]) {
            writer.write(StringHelper.format(" clip-path=\"url(#{0})\" ", new Object[] { TypeHelper.identity(clipCounter) }));
        }

    }

    private static float identityFloat(Page2 page, float identity) {
        return identity;
    }

    /**
     * Delegates to the svg3 writer's cubicTo; the last argument is true for every segment except
     * the first of its sequence.
     */
    private static String pathData(int index, BezierSegment seg) {
        com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter pathBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter();
        pathBuilder.cubicTo(seg.getPoints().getStart().getPoint(), seg.getPoints().getControl1().getPoint(), seg.getPoints().getControl2().getPoint(), seg.getPoints().getEnd().getPoint(), index != 0);
        return pathBuilder.getContent();
    }

    /**
     * Non-named destinations become their URL-encoded value. Named ones resolve through
     * annotationPageIndex: on the current page the result is # plus the encoded name; otherwise it
     * is baseName's stem, "-", the one-based page number, baseName's extension, "#" and the
     * encoded name. For baseName out.svg and a bookmark on index 2, the number part is 3.
     */
    private String hrefFor(Destination2 destination) {
        if (!destination.isNamed()) {
            return UrlEncoder.encode(destination.getValue());
        } else {
            int pageIdx = annotationPageIndex.get_Item(destination.getValue()).intValue();
            return pageIdx == pageIndex ? StringHelper.concat(new Object[] { TypeHelper.identity('#'), UrlEncoder.encode(destination.getValue()) }) : StringHelper.concat(new Object[] { PathUtils2.getNameWithoutExtension(baseName), TypeHelper.identity('-'), IntParser.intToString(pageIdx + 1), PathUtils2.getExtension(baseName), TypeHelper.identity('#'), UrlEncoder.encode(destination.getValue()) });
        }
    }

    /**
     * Builds a <path> with an optional enclosing link, a transform, an optional nested clip, path
     * data from figures or bare segments and, when outputFillStroke is set, stroke, fill and
     * opacity attributes. minimal is true only for clip-path geometry, which adds an evenodd
     * clip-rule.
     */
    private String renderShape(Path2 path, boolean outputFillStroke, int level, boolean minimal) {
        TextBuilder shape = new TextBuilder("");
        boolean need2Link = path.getLink() != null && path.getLink().getTag() == 0 && !StringHelper.isNullOrEmpty(path.getLink().getValue());
        if (need2Link) {
            hasLinks = true;
            shape.append(StringHelper.format("\n{0}<a xlink:href=\"{1}\" target=\"_parent\" >", new Object[] { indent(level), hrefFor(path.getLink()) }));
        }

        shape.append(StringHelper.format("\n{0}<path id=\"{1}\" ", new Object[] { indent(level), escapeAttribute(path.getId()) }));
        if (minimal) {
            shape.append(" clip-rule=\"evenodd\"");
        }

        // A missing matrix is replaced by a new one on the path itself, so the transform attribute
        // is always written; an identity matrix comes out as matrix(1 0 0 1 0 0).
        path.setMatrix(path.getMatrix() != null ? path.getMatrix() : new Matrix2());
        if (path.getMatrix() != null) {
            shape.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[] { FloatHelper.formatFloat(path.getMatrix().getA(), empty), FloatHelper.formatFloat(path.getMatrix().getB(), empty), FloatHelper.formatFloat(path.getMatrix().getC(), empty), FloatHelper.formatFloat(path.getMatrix().getD(), empty), FloatHelper.formatFloat(path.getMatrix().getE(), empty), FloatHelper.formatFloat(path.getMatrix().getF(), empty) }));
        }

        // The counter is raised before the recursive call, so a clip nested inside this clip gets
        // the next higher id, and both definitions land in defs.
        if (path.getClipPath() != null && path.getClipPath().getSegmentCount() != 0) {
            ++clipCounter;
            shape.append(StringHelper.format(" clip-path=\"url(#{0})\" ", new Object[] { clipCounter }));
            defs.append(StringHelper.format("{0}<clipPath  id=\"{1}\">\n", new Object[] { indent(level + 1), clipCounter }));
            defs.append(renderShape(path.getClipPath(), false, level + 2, true));
            defs.append(StringHelper.format("{0}</clipPath>\n", new Object[] { indent(level + 1) }));
        }

        shape.append("");

        // Inside a figure, segments are numbered from 0 per figure, so each figure restarts its
        // sequence in pathData and pathPoints; bare segments use their index within the path.
        for(int i = 0; i < path.getSegmentCount(); ++i) {
            PathFigure2 pathFig = TypeHelper.tryCast(path.getSegment(i), PathFigure2.class);
            if (pathFig != null) {
                for(int j = 0; j < pathFig.getSegmentCount(); ++j) {
                    if (pathFig.getSegment(j) instanceof BezierSegment) {
                        shape.append(pathData(j, (BezierSegment)pathFig.getSegment(j)));
                    }

                    if (pathFig.getSegment(j) instanceof PolyLineSegment2) {
                        shape.append(pathPoints(j, (PolyLineSegment2)pathFig.getSegment(j)));
                    }
                }

                if (pathFig.isClosed()) {
                    shape.append("");
                }
            } else {
                if (path.getSegment(i) instanceof BezierSegment) {
                    shape.append(pathData(i, (BezierSegment)path.getSegment(i)));
                }

                if (path.getSegment(i) instanceof PolyLineSegment2) {
                    shape.append(pathPoints(i, (PolyLineSegment2)path.getSegment(i)));
                }
            }
        }

        shape.append("\"");
        if (outputFillStroke) {
            float fillOpacity = 1.0F;
            float strokeOpacity = 1.0F;
            // Solid strokes are written as # followed by three hex bytes. Any alpha other than 1
            // becomes a fraction of 255; for example alpha 128 gives about 0.502, and alpha 255
            // gives 1.0, which later writes no opacity attribute.
            if (path.getStroke() != null) {
                if (path.getStroke().getBrush() != null) {
                    SolidBrush2 colorBrush = TypeHelper.tryCast(path.getStroke().getBrush(), SolidBrush2.class);
                    if (colorBrush != null && colorBrush.getColor() != null) {
                        shape.append(StringHelper.concat(new String[] { " stroke=\"#", ValueFormatter.formatIntHex2Upper(colorBrush.getColor().getR()), ValueFormatter.formatIntHex2Upper(colorBrush.getColor().getG()), ValueFormatter.formatIntHex2Upper(colorBrush.getColor().getB()), "\"" }));
                        if (colorBrush.getColor().getA() != 1) {
                            strokeOpacity = colorBrush.getColor().getA() / 255.0F;
                        }
                    } else if (TypeHelper.isInstance(path.getStroke().getBrush(), LinearGradientBrush2.class)) {
                        // Gradient and pattern brushes are written into defs, and the shape only
                        // receives the url(#id) reference.
                        writeLinearGradient(TypeHelper.tryCast(path.getStroke().getBrush(), LinearGradientBrush2.class), shape, " stroke=\"url(#{0})\"");
                    } else if (TypeHelper.isInstance(path.getStroke().getBrush(), ShapePath.class) || TypeHelper.isInstance(path.getStroke().getBrush(), RenderedContent.class)) {
                        writePattern(path, path.getStroke().getBrush(), shape, " stroke=\"url(#{0})\"");
                    }
                }

                shape.append(StringHelper.format(" stroke-width=\"{0}\"", new Object[] { path.getStroke().getWidth() }));
                // Cap code 1 becomes square and 2 becomes round; other codes write nothing,
                // leaving the SVG default. Join codes 0 to 3 map to miter, bevel, round and
                // miter-clip.
                switch(path.getStroke().getCap()) {
                case 1:
                    shape.append(" stroke-linecap=\"square\"");
                    break;
                case 2:
                    shape.append(" stroke-linecap=\"round\"");
                    break;
                default:
                    break;
                }

                switch(path.getStroke().getJoin()) {
                case 0:
                    shape.append(" stroke-linejoin=\"miter\"");
                    break;
                case 1:
                    shape.append(" stroke-linejoin=\"bevel\"");
                    break;
                case 2:
                    shape.append(" stroke-linejoin=\"round\"");
                    break;
                case 3:
                    shape.append(" stroke-linejoin=\"miter-clip\"");
                    break;
                default:
                    break;
                }

                // The dash values are comma-separated in array order, so a {3, 2} array gives two
                // values joined by one comma; an empty array writes no attribute.
                if (ArrayUtil.wrap(path.getStroke().getDashArray()).length() > 0) {
                    shape.append(" stroke-dasharray=\"");

                    for(int j = 0; j < ArrayUtil.wrap(path.getStroke().getDashArray()).length(); ++j) {
                        if (j > 0) {
                            shape.append(",");
                        }

                        shape.append(ValueConverter.formatFloat(path.getStroke().getDashArray()[j]));
                    }

                    shape.append("\"");
                }
            } else {
                shape.append(" stroke=\"none\"");
            }

            if (path.getFill() != null) {
                // The fill rule is written only for solid fills: 0 becomes evenodd and 1 becomes
                // nonzero.
                if (path.getFill() instanceof SolidBrush2) {
                    shape.append(StringHelper.format(" fill=\"#{0}{1}{2}\"", new Object[] { ValueFormatter.formatIntHex2Upper(((SolidBrush2)path.getFill()).getColor().getR()), ValueFormatter.formatIntHex2Upper(((SolidBrush2)path.getFill()).getColor().getG()), ValueFormatter.formatIntHex2Upper(((SolidBrush2)path.getFill()).getColor().getB()) }));
                    if (((SolidBrush2)path.getFill()).getColor().getA() != 1) {
                        fillOpacity = ((SolidBrush2)path.getFill()).getColor().getA() / 255.0F;
                    }

                    switch(path.getFillRule()) {
                    case 0:
                        shape.append(" fill-rule=\"evenodd\"");
                        break;
                    case 1:
                        shape.append(" fill-rule=\"nonzero\"");
                        break;
                    default:
                        break;
                    }
                } else if (path.getFill() instanceof LinearGradientBrush2) {
                    writeLinearGradient(TypeHelper.tryCast(path.getFill(), LinearGradientBrush2.class), shape, " fill=\"url(#{0})\"");
                } else if (path.getFill() instanceof ShapePath || path.getFill() instanceof RenderedContent) {
                    writePattern(path, path.getFill(), shape, " fill=\"url(#{0})\"");
                }
            } else {
                shape.append(" fill=\"none\"");
            }

            // Equal stroke and fill opacities other than 1 collapse into one opacity attribute;
            // for example both at 0.5 give opacity="0.5", while stroke 1 and fill 0.5 give only
            // fill-opacity. Without a stroke, strokeOpacity stays 1.
            if (FloatHelper.areEqual(strokeOpacity, fillOpacity) && !FloatHelper.areEqual(fillOpacity, 1.0F)) {
                shape.append(StringHelper.format(" opacity=\"{0}\"", new Object[] { fillOpacity }));
            } else {
                if (!FloatHelper.areEqual(strokeOpacity, 1.0F)) {
                    shape.append(StringHelper.format(" stroke-opacity=\"{0}\"", new Object[] { FloatHelper.formatFloat(strokeOpacity, empty) }));
                }

                if (!FloatHelper.areEqual(fillOpacity, 1.0F)) {
                    shape.append(StringHelper.format(" fill-opacity=\"{0}\"", new Object[] { FloatHelper.formatFloat(fillOpacity, empty) }));
                }
            }
        }

        shape.append(" />");
        if (need2Link) {
            shape.append(StringHelper.format("", new Object[] { indent(level) }));
        }

        return shape.toString();
    }

    /**
     * The id is the current defs length plus one. Each call appends to defs, so a later gradient
     * or pattern sees a larger length and gets a different id.
     */
    private void writeLinearGradient(LinearGradientBrush2 linearGradientBrush, TextBuilder result, String pattern) {
        String gradientId = IntParser.intToString(defs.length() + 1);
        StringBuilder patternBuilder = new StringBuilder();
        patternBuilder.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
        if (linearGradientBrush.getTransform() != null) {
            patternBuilder.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[] { FloatHelper.formatFloat(linearGradientBrush.getTransform().getA(), empty), FloatHelper.formatFloat(linearGradientBrush.getTransform().getB(), empty), FloatHelper.formatFloat(linearGradientBrush.getTransform().getC(), empty), FloatHelper.formatFloat(linearGradientBrush.getTransform().getD(), empty), FloatHelper.formatFloat(linearGradientBrush.getTransform().getE(), empty), FloatHelper.formatFloat(linearGradientBrush.getTransform().getF(), empty) }));
        }

        // If either endpoint is zero, the gradient is positioned from the brush rectangle instead
        // of the two points.
        if (linearGradientBrush.getStartPoint().isZero() || linearGradientBrush.getEndPoint().isZero()) {
            patternBuilder.append(StringHelper.format("", new Object[] { gradientId, FloatHelper.formatFloat(linearGradientBrush.getRectangle().getLeft(), empty), FloatHelper.formatFloat(linearGradientBrush.getRectangle().getTop(), empty), FloatHelper.formatFloat(linearGradientBrush.getRectangle().getWidth(), empty), FloatHelper.formatFloat(linearGradientBrush.getRectangle().getHeight(), empty) }));
        } else {
            patternBuilder.append(StringHelper.format("", new Object[] { gradientId, FloatHelper.formatFloat(linearGradientBrush.getStartPoint().getX(), empty), FloatHelper.formatFloat(linearGradientBrush.getStartPoint().getY(), empty), FloatHelper.formatFloat(linearGradientBrush.getEndPoint().getX(), empty), FloatHelper.formatFloat(linearGradientBrush.getEndPoint().getY(), empty) }));
        }

        // Without stops, two stops are written at 0% and 100% from the start and end colours.
        // Otherwise each offset is scaled to a rounded percent, so 0.333 gives 33%. Only RGB is
        // written; alpha is dropped by toHexColor.
        if (linearGradientBrush.getStops() == null) {
            patternBuilder.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"0%\"/>", new Object[] { toHexColor(linearGradientBrush.getStartColor()) }));
            patternBuilder.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", new Object[] { toHexColor(linearGradientBrush.getEndColor()) }));
        } else {
            for (ColorStop cs : linearGradientBrush.getStops()) {
                patternBuilder.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>", new Object[] { toHexColor(cs.getColor()), Math.round(cs.getOffset() * 100.0F) }));
            }
        }

        patternBuilder.append(StringHelper.format("\n{0}</linearGradient>", new Object[] { indent(1) }));
        defs.append(StringHelper.concat(new Object[] { patternBuilder, "\n" }));
        result.append(StringHelper.format(pattern, new Object[] { gradientId }));
    }

    /**
     * Measures the path's bounds; a ShapePath is rasterized to an image over those bounds, while a
     * RenderedContent is used as is. The image dimensions come from measuring the bytes. A single
     * <image> inside a userSpaceOnUse <pattern> is written to defs, and the shape gets the
     * url(#id) reference.
     */
    private void writePattern(Path2 path, Brush2 pattern, TextBuilder result, String format) {
        ShapePath shapePath = TypeHelper.tryCast(pattern, ShapePath.class);
        Rectangle2 bounds = (new BoundsVisitor()).measure(path);
        RenderedContent content;
        if (shapePath != null) {
            content = rasterize(shapePath, bounds);
        } else {
            content = (RenderedContent)pattern;
        }

        ImageBounds imageSize = TextShaperFactory.measure(content.getBytes());
        Rectangle2 imageBound = new Rectangle2(0.0F, 0.0F, imageSize.getWidth(), imageSize.getHeight());
        Rectangle2 tileSize;
        // Tiling mode 4 on a rasterized ShapePath makes the tile as large as the path's bounds;
        // otherwise the tile equals the image, so for example a 16 by 16 image repeats every 16
        // units.
        if (shapePath != null && content.getTilingMode() == 4) {
            tileSize = bounds;
        } else {
            tileSize = imageBound;
        }

        // Same id scheme as writeLinearGradient: defs length plus one at the time of the call.
        String patternId = String.valueOf(defs.length() + 1);
        StringBuilder patternBuilder = new StringBuilder();
        patternBuilder.append(indent(1)).append("<pattern");
        if (content.getTransform() != null) {
            patternBuilder.append(StringHelper.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[] { FloatHelper.formatFloat(content.getTransform().getA(), empty), FloatHelper.formatFloat(content.getTransform().getB(), empty), FloatHelper.formatFloat(content.getTransform().getC(), empty), FloatHelper.formatFloat(content.getTransform().getD(), empty), FloatHelper.formatFloat(content.getTransform().getE(), empty), FloatHelper.formatFloat(content.getTransform().getF(), empty) }));
        }

        patternBuilder.append(StringHelper.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">", new Object[] { patternId, FloatHelper.formatFloat(tileSize.getWidth(), empty), FloatHelper.formatFloat(tileSize.getHeight(), empty) }));
        patternBuilder.append(StringHelper.format("\n{0}<image ", new Object[] { indent(2) }));
        patternBuilder.append("");
        patternBuilder.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"", new Object[] { FloatHelper.formatFloat(imageBound.getWidth(), empty), FloatHelper.formatFloat(imageBound.getHeight(), empty) }));
        if (callback != null) {
            String name = callback.saveImage(content.getBytes(), 1, "svg_img" + ++imageCounter + ".png");
            patternBuilder.append(" xlink:href=").append("\"").append(escapeUrl(name)).append("\"");
        } else {
            patternBuilder.append(" xlink:href=\"data:image/");
            patternBuilder.append("png");
            patternBuilder.append(";base64,");
            patternBuilder.append(ValueConverter.toBase64(content.getBytes()) + "\"");
        }

        patternBuilder.append("/>");
        patternBuilder.append(StringHelper.format("\n{0}</pattern>", new Object[] { indent(1) })).append("\n");
        defs.append(patternBuilder);
        result.appendFormat(format, new Object[] { patternId });
    }

    /**
     * Each point adds "x,y," including after the last point, so (1,2) and (3,4) give "1,2,3,4," in
     * the form formatFloat produces.
     */
    private static String pointsOf(Page2 page, PolyLineSegment2 polyLineSegment) {
        TextBuilder poly = new TextBuilder("");

        for(int i = 0; i < polyLineSegment.getPoints().size(); ++i) {
            PointF2 point = ((PointF2)polyLineSegment.getPoints().get(i)).toPoint();
            poly.append(StringHelper.format("{0},{1},", new Object[] { FloatHelper.formatFloat(point.getX(), empty), FloatHelper.formatFloat(identityFloat(page, point.getY()), empty) }));
        }

        return poly.toString();
    }

    /**
     * Polylines directly under a canvas get a fixed black one-unit stroke and no fill attribute.
     */
    private static String renderPolyline(Page2 page, PolyLineSegment2 polyLineSegment, int level) {
        return StringHelper.concat(StringHelper.concat(StringHelper.concat(
                StringHelper.format("\n{0}<polyline points=\"{1}", new Object[] { indent(level), pointsOf(page, polyLineSegment) }),
                "\""), " stroke=\"black\" stroke-width=\"1\""), " />\n");
    }

    /**
     * Concatenates # with the formatIntHex2Upper forms of R, G and B; alpha is not included.
     */
    private static String toHexColor(DrColor color) {
        return StringHelper.concat(StringHelper.concat(StringHelper.concat("#", ValueFormatter.formatIntHex2Upper(color.getR())),
                ValueFormatter.formatIntHex2Upper(color.getG())),
                ValueFormatter.formatIntHex2Upper(color.getB()));
    }

    /**
     * Allocates getLength bytes, fills them with one read call and disposes the stream in finally.
     */
    private byte[] readStream(FontSource2 fontSource) {
        byte[] buffer = new byte[fontSource.getLength()];
        Stream fontStream = fontSource.getStream();

        try {
            fontStream.read(buffer, 0, buffer.length);
        } finally {
            if (fontStream != null) {
                fontStream.dispose();
            }
        }

        return buffer;
    }

    /**
     * Paints the tiling brush over a raster sized from the bounds, encodes it and returns content
     * whose transform is the brush's original transform, with the removed offset put back in.
     */
    private static RenderedContent rasterize(ShapePath shapePath, Rectangle2 bounds) {
        Rectangle2 ppathBounds = (new BoundsVisitor()).measure(shapePath.getPath());
        Rectangle2 ppathBounds1 = ppathBounds;
        // ppathBounds1 is the same object as ppathBounds, so whatever setFrom writes is also what
        // the offsets below read.
        ppathBounds1.setFrom(bounds);
        // Sizes are rounded up, so a 10.2 by 5.0 area gives an 11 by 5 raster.
        RasterImage2 rasterPattern = new RasterImage2((int)Math.ceil(ppathBounds1.getWidth()), (int)Math.ceil(ppathBounds1.getHeight()));
        RenderedContent result;

        try {
            PenState brush = (PenState)BrushConverter.toNativeTilingBrush(shapePath);

            try {
                // The brush's own transform is kept for the output, while the brush is drawn with
                // a translation that moves a positive origin to 0. For x 15 and y -3 the drawing
                // translation is (-15, 0), and (15, 0) is inserted at index 0 of the result's
                // transform below.
                Matrix2 transform = GeometryConverter.toInternalMatrix(brush.getMatrix());
                // draw the tile at the raster origin, the offset goes back into the pattern transform
                brush.setMatrix(new com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2(1.0F, 0.0F, 0.0F, 1.0F, ppathBounds.getX() > 0.0F ? -ppathBounds.getX() : 0.0F, ppathBounds.getY() > 0.0F ? -ppathBounds.getY() : 0.0F));
                DrawingSurface surface = new DrawingSurface(rasterPattern);

                try {
                    // The surface is disposed right after drawing, before the raster is encoded.
                    surface.getNative().drawBrushRect(brush, 0.0F, 0.0F, rasterPattern.getWidth(), rasterPattern.getHeight());
                } finally {
                    if (surface != null) {
                        surface.dispose();
                    }

                }

                MemoryStream2 patternRectStream = new MemoryStream2();

                byte[] data;
                try {
                    rasterPattern.saveWithFormat(patternRectStream, 5);
                    data = patternRectStream.toArray();
                } finally {
                    if (patternRectStream != null) {
                        patternRectStream.dispose();
                    }

                }

                RenderedContent res = new RenderedContent(data);
                res.setTransform(transform);
                res.getTransform().insert(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, ppathBounds.getX() > 0.0F ? ppathBounds.getX() : 0.0F, ppathBounds.getY() > 0.0F ? ppathBounds.getY() : 0.0F), 0);
                // The tiling mode is copied so writePattern's mode-4 check can see it.
                res.setTilingMode(shapePath.getTilingMode());
                result = res;
            } finally {
                if (brush != null) {
                    brush.dispose();
                }

            }
        } finally {
            if (rasterPattern != null) {
                rasterPattern.dispose();
            }

        }

        return result;
    }

    private String renderText(Page2 page, GlyphsNode nodetext, int level) {
        boolean hasLink = false;
        if (!usedFonts.contains(nodetext.getFont())) {
            styles.append("@font-face {");
            styles.append(StringHelper.format("font-family:'{0}';\n", new Object[] { escapeCss(nodetext.getFont().getFamily()) }));
            if (callback != null) {
                // Font names passed to the callback are svg_font1, svg_font2 and so on,
                // pre-incremented per embedded font.
                String name = callback.saveFont(this.readStream(nodetext.getFont().getSource().getFontSource()), "svg_font" + ++fontCounter + "");
                styles.append(StringHelper.format("src: url(\"{0}\");\n", new Object[] { name }));
            } else {
                styles.append(StringHelper.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", new Object[] { ValueConverter.toBase64(this.readStream(nodetext.getFont().getSource().getFontSource())) }));
            }

            styles.append("}\n");
            usedFonts.add(nodetext.getFont());
        }

        String nodeText = StringHelper.trimEnd(nodetext.getTextValue(), new char[0]);
        com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter textBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter();
        textBuilder.newLine().indent(level);
        if (nodetext.getAnnotation() != null && nodetext.getAnnotation().getTag() == 7 && !StringHelper.isNullOrEmpty(nodetext.getAnnotation().getValue())) {
            hasLink = true;
            String href = UrlEncoder.encode(nodetext.getAnnotation().getValue());
            // When the link value equals the annotation's index as a string, the href becomes a
            // file name containing the literal token $targetFileName$; for value 3 it reads
            // $targetFileName$_3.svg.
            if (StringHelper.areEqual(nodetext.getAnnotation().getValue(), IntParser.intToString(nodetext.getAnnotation().getIndex()))) {
                href = StringHelper.format("$targetFileName$_{0}.svg", new Object[] { href });
            }

            // Each wrapper raises level so the following lines are indented one step deeper; it is
            // lowered once at the end when any link was written.
            ++level;
            textBuilder.openTag("");
            textBuilder.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[] { href }));
            textBuilder.closeOpenTag().newLine().indent(level);
        }

        if (nodetext.getAnnotation() != null && nodetext.getAnnotation().getTag() == 0 && !StringHelper.isNullOrEmpty(nodetext.getAnnotation().getValue())) {
            hasLink = true;
            ++level;
            textBuilder.openTag("");
            textBuilder.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_blank\" ", new Object[] { UrlEncoder.encode(nodetext.getAnnotation().getValue()) }));
            textBuilder.closeOpenTag().newLine().indent(level);
        }

        textBuilder.openText();
        nodetext.setMatrix(nodetext.getMatrix() != null ? nodetext.getMatrix() : new Matrix2());
        if (nodetext.getMatrix() != null) {
            textBuilder.writeTransform(nodetext.getMatrix());
        }

        // Without runs, x is the single start position; with runs it is the list from spacedText,
        // giving one x per character.
        textBuilder.writeAttribute("", nodetext.getRuns() == null ? FloatHelper.formatFloat(nodetext.getPosition().getX(), empty) : StringHelper.trim(spacedText(nodetext), new char[0])).writeAttribute("", identityFloat(page, nodetext.getPosition().getY()));
        StyleBuilder styleBuilder = textBuilder.startStyle();
        styleBuilder.fill(nodetext.getFillColor());
        styleBuilder.fontFamily(nodetext.getFont().getFamily());
        if (nodetext.getFont().isItalic()) {
            styleBuilder.fontStyle("italic");
        }

        if (nodetext.getFont().isBold()) {
            styleBuilder.fontWeight("bold");
        }

        styleBuilder.endStyle().writeAttribute("font-size", nodetext.getFont().getSize()).closeOpenTag().newLine().writeEscaped(StringHelper.trim(nodeText, new char[0])).newLine().indent(level).closeTag();
        if (hasLink) {
            --level;
            textBuilder.newLine().indent(level).write("");
        }

        return textBuilder.getContent();
    }

    /**
     * Null stays null; &, <, >, double quote and apostrophe become entities, and other characters
     * are copied.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps ASCII letters, digits, hyphen, underscore and any character at or above 0x80; each
     * other character becomes a backslash, its hex code and a space, so "a.b" gives "a\2e b".
     */
    private static String escapeCss(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c >= 0x80) {
                sb.append(c);
            } else {
                sb.append('\\').append(Integer.toHexString(c)).append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Produces one x per character of the trimmed text, starting at the node's x and adding the
     * run advance, or the font glyph advance when the run gives -1. A whitespace run adds the x of
     * its first space and then jumps over the whole run. Example: "ab c" with every advance 5 from
     * x 0 gives " 0 5 10 15", one value per character, which the caller trims.
     */
    private static String spacedText(GlyphsNode node) {
        String res = StringHelper.trim(node.getTextValue(), new char[0]);
        float x = node.getPosition().getX();
        StringBuilder builder = new StringBuilder();
        GlyphAdvances advances = new GlyphAdvances(node.getRuns(), node.getTextValue().length());
        int count = advances.getCount();

        // The loop stops at whichever is shorter, the advance count or the trimmed text.
        for (int i = 0; i < count && i < res.length(); i++) {
            if (Character.isWhitespace(res.charAt(i))) {
                if (!builder.toString().equalsIgnoreCase("")) {
                    builder.append(" " + FloatHelper.formatFloat(x, empty));
                }

                // a run of whitespace only advances the position
                for (; i < res.length() && Character.isWhitespace(res.charAt(i)); i++) {
                    float glyphAdvance = node.getFont().getGlyph(Char.toCodePoint(res.charAt(i))).getAdvance();
                    float advance = advances.getAdvance(i);
                    x += FloatHelper.areEqual(advance, -1.0F) ? glyphAdvance : advance;
                }
            } else if (builder.toString().equalsIgnoreCase("")) {
                builder.append(" " + FloatHelper.formatFloat(x, empty));
            }

            if (i > 0) {
                builder.append(" " + FloatHelper.formatFloat(x, empty));
            }

            // The whitespace loop can run to the end of the text, and then there is no character
            // left whose advance could be added.
            if (i >= res.length()) {
                break;
            }

            float glyphAdvance = node.getFont().getGlyph(Char.toCodePoint(res.charAt(i))).getAdvance();
            float advance = advances.getAdvance(i);
            x += FloatHelper.areEqual(advance, -1.0F) ? glyphAdvance : advance;
        }

        return builder.toString();
    }

    /**
     * Only the first point of a sequence's first segment becomes a moveTo; every other point is a
     * lineTo, so later segments continue from the current point.
     */
    private static String pathPoints(int index, PolyLineSegment2 polyLineSegment) {
        com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter pathBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter();

        for(int i = 0; i < polyLineSegment.getPoints().size(); ++i) {
            PointF2 point = ((PointF2)polyLineSegment.getPoints().get(i)).toPoint();
            if (index == 0 && i == 0) {
                pathBuilder.moveTo(point.toPoint());
            } else {
                pathBuilder.lineTo(point.toPoint());
            }
        }

        return pathBuilder.getContent();
    }

    /**
     * Writes the bookmark as an unstyled one-point path whose id is the bookmark name, which is
     * what hrefFor's "#name" fragments point at.
     */
    private String renderAnnotation(Bookmark bookmark, int level) {
        Path2 proxyPath = new Path2();
        proxyPath.setId(bookmark.getName());
        PathFigure2 figure = new PathFigure2();
        proxyPath.setPath((ApsNode) figure);
        figure.addPolyLine(new PointF2[] { bookmark.getLocation() });
        return renderShape(proxyPath, false, level + 1, false);
    }

    /**
     * Converts y-up page coordinates to SVG's y-down coordinates by changing node matrices and
     * positions in place, using the height of the page being visited.
     */
    public static class SvgRenderVisitor extends RenderVisitor {
        private float pageHeight;

        @Override
        public void visitPageStart(Page2 page) {
            // Later callbacks use this height, so they depend on the page start being visited
            // before its content.
            this.pageHeight = page.getPageHeight();
        }

        @Override
        public void visitGlyphs(GlyphsNode glyphs) {
            if (glyphs.getMatrix() == null) {
                // Without a matrix only the position is mirrored: page height 800 and y 100 give
                // 700. With a matrix, a plain vertical flip is inserted at index 0 and a flip
                // shifted by the page height at index 1.
                glyphs.setPosition(new PointF2(glyphs.getPosition().getX(), this.pageHeight - glyphs.getPosition().getY()));
            } else {
                glyphs.getMatrix().insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
                glyphs.getMatrix().insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }

        }

        @Override
        public void visitImage(Image2 image) {
            // A negative draw height makes the parent canvas's matrix, created if missing, get a
            // vertical flip appended.
            if (image.getSize().getY() < 0.0F) {
                Canvas2 parent = TypeHelper.tryCast(image.getParent(), Canvas2.class);
                if (parent != null) {
                    if (parent.getMatrix() == null) {
                        parent.setMatrix(new Matrix2());
                    }

                    parent.getMatrix().append(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                }
            }

        }

        @Override
        public void visitPathStart(Path2 path) {
            if (path.getMatrix() == null) {
                // A missing matrix becomes the identity, then (1, 0, 0, -1, 0, pageHeight) is
                // inserted at index 1; that matrix maps y 100 to 700 on an 800-high page.
                path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            }

            path.getMatrix().insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
        }

        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            // Applies only to a canvas with a matrix whose only child is an image. A 200 by 100
            // image gives the inserted matrix (0.005, 0, 0, -0.01, 0, 1) at index 0, followed by
            // the page flip at index 1.
            if (canvas.getMatrix() != null && canvas.getElementCount() == 1 && canvas.getChild(0) instanceof Image2) {
                Image2 image = TypeHelper.tryCast(canvas.getChild(0), Image2.class);
                canvas.getMatrix().insert(new Matrix2(1.0F / image.getSize().getX(), 0.0F, 0.0F, -1.0F / image.getSize().getY(), 0.0F, 1.0F), 0);
                canvas.getMatrix().insert(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }

        }
    }
}
