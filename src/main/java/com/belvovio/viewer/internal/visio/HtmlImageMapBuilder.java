/*
 * Builds HTML documents as node trees in an ImageRecord: a raster page whose img carries a
 * client-side image map of hyperlink areas, a list of page links, and a frame page that hosts
 * both, plus helpers that write the doctype or text to a file or stream. For the map,
 * writeShapeAreas walks the page's top-level shapes, and writeHyperlinkAreas emits one AREA per
 * hyperlink, recursing into the child shapes of any shape that has none. Area coordinates come
 * from computeShapeBounds, which accumulates into the static left, top, right, bottom and
 * offsetApplied fields; writeHyperlinkAreas resets them before every call. Because these fields
 * are static, every caller in the process shares them. Links that jump to another page target the
 * iframe named frmDrawing, which buildFramesPage creates and the link list also targets.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.Defaults;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.TextElement2;
import com.belvovio.viewer.internal.pdf.objects3.UnitConverter;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.IntFormatter;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.NumberFormatter;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.globalization.CultureSettings;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.io.ByteSource;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.io.FileFactory;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.io.FileStream;
import com.belvovio.viewer.internal.lib.core.visio.runtime.system.io.TextWriter;

/**
 * Builds fragments and pages of an HTML image map (hyperlink regions over a page raster).
 */
class HtmlImageMapBuilder {
    /** Left edge of the accumulated shape hull, in inches. */
    static double left = 0.0D;
    /** Top edge of the accumulated shape hull, in inches. */
    static double top = 0.0D;
    /** Right edge of the accumulated shape hull, in inches. */
    static double right = 0.0D;
    /** Bottom edge of the accumulated shape hull, in inches. */
    static double bottom = 0.0D;
    /** Whether the bounds were computed relative to the enclosing parent. */
    static boolean offsetApplied;
    static RectangleF2 sharedRect = new RectangleF2();

    /**
     * Returns a tree of html > head (title, charset meta) and html > div#RasterDiv > img, with
     * pageTitle used as both the title text and the image src. The map is added only when page is
     * non-null and reports an image map; the img then refers to it by the fixed name visImageMap.
     */
    public static ImageRecord buildImagePage(String pageTitle, Page2 page, boolean fromMasterShape, int dpi) throws Exception {
        ImageRecord root = new ImageRecord();
        ElementNode html = appendElement(root, null, "html");
        ElementNode head = appendElement(root, html, "head");
        appendElement(root, head, "title").setText(pageTitle);
        ElementNode meta = appendElement(root, head, "meta");
        addAttribute(root, meta, "http-equiv", "Content-Type");
        addAttribute(root, meta, "content", "text/html; charset=UTF-8");
        ElementNode div = appendElement(root, html, "div");
        addAttribute(root, div, "id", "RasterDiv");
        ElementNode img = appendElement(root, div, "img");
        addAttribute(root, img, "id", "ConvertedImage");
        addAttribute(root, img, "src", pageTitle);
        addAttribute(root, img, "alt", "");
        // Any positive dpi other than 96 stretches the image to the container width; e.g. 300 adds
        // width:100%, while 96, 0 or a negative value leave the style off.
        if (dpi != 96 && dpi > 0) {
            addAttribute(root, img, "style", "width:100%;");
        }

        if (page != null && page.hasImageMap()) {
            addAttribute(root, img, "USEMAP", "#visImageMap");
            ElementNode map = appendElement(root, html, "MAP");
            addAttribute(root, map, "name", "visImageMap");
            writeShapeAreas(root, map, page, fromMasterShape);
        }

        return root;
    }

    /**
     * Sets the static bound fields for one shape, in inches, with y measured down from the page
     * top. A child shape either adds its lower-left offset and climbs to its parent (adjustForFlip
     * false) or is placed directly inside its parent (true). A top-level shape with text items
     * instead records per-line and whole-shape rectangles in its area bounds. The caller must zero
     * the fields and offsetApplied first, since most branches add to them.
     */
    private static void computeShapeBounds(Shape shape, Page2 page, boolean adjustForFlip) throws Exception {
        if (shape.getParentShape() != null) {
            // In the innermost call, left and top get the shape's own corner, and right and bottom
            // become left + width and top + height; once offsetApplied is set, each ancestor adds
            // only its own corner to all four. Trace: child pin (1,2) with size 0.5×1 gives 0.75,
            // 1.5, 1.25, 2.5. A top-level parent with pin (4,5) on an 11-inch page then adds 3 to
            // x and 11 − 5 = 6 to y, giving 3.75, 7.5, 4.25, 8.5.
            if (!adjustForFlip) {
                left += shape.getXForm().getPinX().getValue() - (shape.getXForm().getWidth().getValue() / 2.0D);
                top += shape.getXForm().getPinY().getValue() - (shape.getXForm().getHeight().getValue() / 2.0D);
                right += offsetApplied ? shape.getXForm().getPinX().getValue() - (shape.getXForm().getWidth().getValue() / 2.0D)
                        : left + shape.getXForm().getWidth().getValue();
                bottom += offsetApplied ? shape.getXForm().getPinY().getValue() - (shape.getXForm().getHeight().getValue() / 2.0D)
                        : top + shape.getXForm().getHeight().getValue();
                offsetApplied = true;
                computeShapeBounds(shape.getParentShape(), page, adjustForFlip);
            } else {
                // Flipped case: y is measured from the parent's top edge, both corners are clamped
                // at zero, and there is no recursion. E.g. parent height 3, child pinY 2 and
                // height 1 give top = 3 − 0.5 − 2 = 0.5 and bottom 1.5.
                left = shape.getXForm().getPinX().getValue() - (shape.getXForm().getWidth().getValue() / 2.0D);
                left = left > 0.0D ? left : 0.0D;
                top = shape.getParentShape().getXForm().getHeight().getValue() - shape.getXForm().getHeight().getValue()
                        / 2.0D - shape.getXForm().getPinY().getValue();
                top = top > 0.0D ? top : 0.0D;
                right = left + shape.getXForm().getWidth().getValue();
                bottom = top + shape.getXForm().getHeight().getValue();
            }
            return;
        }

        if (!offsetApplied) {
            if (shape.hasText() && shape.getText().getTextItems().getCount() > 0) {
                ShapeConverter shapeConverter = new ShapeConverter(shape, shape.getPage(), false);
                Matrix2 textTransform = shapeConverter.getTextTransform();
                // Without a text body the method returns with the fields still at their reset
                // values, and no area bounds are set.
                if (shapeConverter.getTextBody() == null)
                    return;
                FieldTextBuilder fieldTextBuilder = new FieldTextBuilder(shapeConverter, 96.0F, 1.0D, null, null);
                fieldTextBuilder.buildParagraphs(shapeConverter.getTextBody());
                // One slot per laid-out text line plus a final slot for the whole shape; a
                // non-null array makes writeHyperlinkAreas emit polygons instead of a single rect.
                shape.setAreaBounds(new RectangleF2[fieldTextBuilder.textLayout.getLines().getCount() + 1]);
                // Per-line rectangles are filled only when the text block alignment value is 3 or
                // an explicit text width is zero or negative; otherwise the line slots stay null
                // and are skipped when coordinates are written.
                if ((shape.getTextBlock() != null && shape.getTextBlock().getAlignment().getValue() == 3)
                        || (!shape.getTextXForm().getTextWidth().isDefault() && shape.getTextXForm().getTextWidth().getValue() <= 0.0D)) {
                    for (int i = 0; i < fieldTextBuilder.textLayout.getLines().getCount(); i++) {
                        TextElement2 line = fieldTextBuilder.textLayout.getLines().get(i);
                        RectangleF2 lineBounds = line.getBounds();
                        // line bounds are in inches; scale to points before transforming
                        RectangleF2 scaledBounds = new RectangleF2(lineBounds.getLocation().getX() * 72.0F, lineBounds.getLocation().getY() * 72.0F, lineBounds.getWidth() * 72.0F, lineBounds.getHeight() * 72.0F);
                        // The line's own transform is applied first, then the shape's text
                        // transform, giving page-space points.
                        RectangleF2 pageBounds = textTransform.transformRect(line.getTransform().transformRect(scaledBounds));
                        left = pageBounds.getLeft() / 72.0F;
                        // Page points are divided by 72 to get inches, and y is flipped against
                        // the page height, so the rectangle's bottom in points becomes its top
                        // here.
                        top = page.getPageSheet().getPageProps().getPageHeight().getValue() - (pageBounds.getBottom() / 72.0F);
                        right = pageBounds.getRight() / 72.0F;
                        bottom = page.getPageSheet().getPageProps().getPageHeight().getValue() - (pageBounds.getTop() / 72.0F);
                        RectangleF2 rect = new RectangleF2((float) left, (float) top, (float) (right - left),
                                (float) (bottom - top));
                        shape.getAreaBounds()[i] = rect;
                    }
                }
                // Shape bounds are treated as points too. E.g. an 11-inch page with bounds left
                // 72, top 144, right 216, bottom 288 gives left 1, top 11 − 4 = 7, right 3, bottom
                // 11 − 2 = 9, stored as rect (1, 7, 2, 2); these values also stay in the static
                // fields.
                RectangleF2 bounds = shape.getBounds();
                left = bounds.getLeft() / 72.0F;
                top = page.getPageSheet().getPageProps().getPageHeight().getValue() - (bounds.getBottom() / 72.0F);
                right = bounds.getRight() / 72.0F;
                bottom = page.getPageSheet().getPageProps().getPageHeight().getValue() - (bounds.getTop() / 72.0F);
                RectangleF2 rect = new RectangleF2((float) left, (float) top, (float) (right - left),
                        (float) (bottom - top));
                shape.getAreaBounds()[fieldTextBuilder.textLayout.getLines().getCount()] = rect;
                // When both fill type and line type are 0, the whole-shape slot is replaced by an
                // empty rectangle if any other shape on the page intersects this one and the last
                // line rectangle exists with nonzero width, so only the line rectangles are
                // written. The ID check keeps the shape from matching itself.
                if (shapeConverter.getFill().getFillType() == 0 && shapeConverter.getLine().getLineType() == 0) {
                    for (Shape childShape : (Iterable<Shape>) shape.getPage().getShapes()) {
                        if (shape.getBounds().intersectsWith(childShape.getBounds()) && childShape.getID() != shape.getID()
                                && shape.getAreaBounds().length > 1
                                && shape.getAreaBounds()[shape.getAreaBounds().length - 2] != null
                                && shape.getAreaBounds()[shape.getAreaBounds().length - 2].getWidth() != 0.0F) {
                            shape.getAreaBounds()[shape.getAreaBounds().length - 1] = new RectangleF2();
                        }
                    }
                }
            } else {
                // A top-level shape without text reaches this point with the fields at zero, so
                // these lines give the shape's box directly. E.g. pin (4,5), size 2×3 and page
                // height 11 give left 3, top 11 − 5 − 1.5 = 4.5, right 5, bottom 7.5.
                left += shape.getXForm().getPinX().getValue() - (shape.getXForm().getWidth().getValue() / 2.0D);
                top += page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue()
                        - (shape.getXForm().getHeight().getValue() / 2.0D);
                right += left + shape.getXForm().getWidth().getValue();
                bottom += top + shape.getXForm().getHeight().getValue();
            }
        } else {
            // Reached as the outermost ancestor of a child shape: adds this shape's left edge to
            // both x values and page height minus pinY to both y values.
            left += shape.getXForm().getPinX().getValue() - (shape.getXForm().getWidth().getValue() / 2.0D);
            top += page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue();
            right += shape.getXForm().getPinX().getValue() - (shape.getXForm().getWidth().getValue() / 2.0D);
            bottom += page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue();
        }
    }

    /**
     * Emits one AREA per hyperlink of the shape into parent, with polygon or rect coordinates. A
     * shape with no hyperlinks is not mapped itself; its child shapes are visited instead, so
     * children of a linked shape are never visited.
     */
    public static void writeHyperlinkAreas(ImageRecord ctx, ElementNode parent, Page2 page, Shape shape, boolean adjustForFlip) throws Exception {
        if (shape.getHyperlinks().getCount() > 0) {
            for (Hyperlink hyperlink : (Iterable<Hyperlink>) shape.getHyperlinks()) {
                ElementNode area = appendElement(ctx, parent, "AREA");
                String href = hyperlink.getAddress().getValue();
                // A non-empty query string is appended after '?'; e.g. address a.htm and query x=1
                // give a.htm?x=1.
                if (hyperlink.getQueryString().getValue() != null && hyperlink.getQueryString().getValue().length() > 0) {
                    href = hyperlink.getAddress().getValue() + "?" + hyperlink.getQueryString().getValue();
                }
                addAttribute(ctx, area, "ALT", href);
                addAttribute(ctx, area, "origTitle", href);
                addAttribute(ctx, area, "TITLE", hyperlink.getDescription().getValue());
                String targetHref = "";
                // An empty address with a sub-address links within the document: '%20' becomes a
                // space, the text before the first '/' is the page name and the text after it is
                // the shape id. E.g. 'Page%202/Sheet.5' looks up page 'Page 2'. When the page is
                // found, href becomes img_<page index>.htm and loads into frmDrawing; when it is
                // not, href stays empty and no target is set.
                if (href.length() == 0 && hyperlink.getSubAddress().getValue() != null) {
                    targetHref = MessageFormatter.replace(hyperlink.getSubAddress().getValue(), "%20", " ");
                    String shapeId = "";
                    int slash = targetHref.indexOf("/");
                    if (slash != -1) {
                        shapeId = targetHref.substring(slash + 1);
                        targetHref = targetHref.substring(0, 0 + slash);
                    }

                    if (page.getDocument() != null) {
                        Page2 targetPage = page.getDocument().getPages().getPageByName(targetHref);
                        if (targetPage != null) {
                            targetPage.getShapes().getShape(shapeId);
                            href = "img_" + targetPage.getIndex() + ".htm";
                            addAttribute(ctx, area, "target", "frmDrawing");
                        }
                    }
                } else if (hyperlink.getTargetMode().getValue() == 2) {
                    // Target mode 2 opens the link in a new window; any other mode replaces the
                    // whole frame set via _top.
                    addAttribute(ctx, area, "target", "_blank");
                } else {
                    addAttribute(ctx, area, "target", "_top");
                }
                addAttribute(ctx, area, "HREF", href);
                String lowerX = "";
                String lowerY = "";
                String upperX = "";
                String upperY = "";
                // The bound fields are zeroed and offsetApplied is cleared before every hyperlink,
                // because computeShapeBounds adds to them.
                left = 0.0D;
                top = 0.0D;
                right = 0.0D;
                bottom = 0.0D;
                offsetApplied = false;
                if (shape.getXForm().getWidth().getValue() > 0.0D && shape.getXForm().getHeight().getValue() > 0.0D) {
                    computeShapeBounds(shape, page, adjustForFlip);
                    // Each inch value is converted with the default unit settings and formatted
                    // with invariant culture settings, so the decimal separator does not follow
                    // the locale.
                    lowerX = NumberFormatter.format(UnitConverter.convert(left, Defaults.getInstance()), CultureSettings.getInvariant());
                    lowerY = NumberFormatter.format(UnitConverter.convert(top, Defaults.getInstance()), CultureSettings.getInvariant());
                    upperX = NumberFormatter.format(UnitConverter.convert(right, Defaults.getInstance()), CultureSettings.getInvariant());
                    upperY = NumberFormatter.format(UnitConverter.convert(bottom, Defaults.getInstance()), CultureSettings.getInvariant());
                } else if (shape.getMasterShape() != null
                        && shape.getMasterShape().getXForm().getWidth().getValue() > 0.0D
                        && shape.getMasterShape().getXForm().getHeight().getValue() > 0.0D) {
                    // A shape with no positive size of its own falls back to its master's width
                    // and height, centred on its own pin. With neither, all four strings stay
                    // empty and COORDS becomes ',,,'.
                    lowerX = NumberFormatter
                            .format(UnitConverter.convert(shape.getXForm().getPinX().getValue() - (shape.getMasterShape()
                                    .getXForm().getWidth().getValue() / 2.0D), Defaults.getInstance()), CultureSettings.getInvariant());
                    lowerY = NumberFormatter
                            .format(UnitConverter.convert(page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue()
                                    - (shape.getMasterShape().getXForm().getHeight().getValue() / 2.0D), Defaults.getInstance()),
                                    CultureSettings.getInvariant());
                    upperX = NumberFormatter
                            .format(UnitConverter.convert(shape.getXForm().getPinX().getValue() + (shape.getMasterShape()
                                    .getXForm().getWidth().getValue() / 2.0D), Defaults.getInstance()), CultureSettings.getInvariant());
                    upperY = NumberFormatter
                            .format(UnitConverter.convert(page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue()
                                    + (shape.getMasterShape().getXForm().getHeight().getValue() / 2.0D), Defaults.getInstance()),
                                    CultureSettings.getInvariant());
                }

                // Rect coordinates are ordered left, top, right, bottom.
                String coords = lowerX + "," + lowerY + "," + upperX + "," + upperY;
                // Area bounds, once set by computeShapeBounds, stay on the shape, so every
                // hyperlink of that shape uses them. Each non-null rectangle with nonzero width
                // adds the corners (left,bottom), (right,bottom), (right,top), (left,top), with
                // each value followed by a comma, so the list ends with a trailing comma. E.g.
                // rect (1, 7, 2, 2) adds the converted points (1,9), (3,9), (3,7), (1,7).
                if (shape.getAreaBounds() != null) {
                    coords = "";
                    RectangleF2[] areaBounds = shape.getAreaBounds();
                    int count = areaBounds.length;
                    for (int index = 0; index < count; index++) {
                        RectangleF2 rect = areaBounds[index];
                        if (rect != null && rect.getWidth() != 0.0F) {
                            coords += NumberFormatter.format(UnitConverter.convert(rect.getLeft(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getBottom(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getRight(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getBottom(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getRight(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getTop(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getLeft(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ","
                                    + NumberFormatter.format(UnitConverter.convert(rect.getTop(), Defaults.getInstance()), CultureSettings.getInvariant())
                                    + ",";
                        }
                    }

                    addAttribute(ctx, area, "shape", "polygon");
                } else {
                    addAttribute(ctx, area, "shape", "rect");
                }

                addAttribute(ctx, area, "COORDS", coords);
            }
        } else {
            for (Shape s : (Iterable<Shape>) shape.getShapes()) {
                writeHyperlinkAreas(ctx, parent, page, s, adjustForFlip);
            }
        }
    }

    /**
     * Visits only the page's top-level shapes; writeHyperlinkAreas descends further where a shape
     * has no hyperlinks.
     */
    public static void writeShapeAreas(ImageRecord ctx, ElementNode parent, Page2 page, boolean adjustForFlip)
            throws Exception {
        for (Shape shape : (Iterable<Shape>) page.getShapes())
            writeHyperlinkAreas(ctx, parent, page, shape, adjustForFlip);
    }

    /**
     * Builds a page with a centred h3 heading and a ul holding one link per entry of links, each
     * opening in frmDrawing. Titles are used only when that array is non-empty, and it then needs
     * at least as many entries as links, or indexing past its end throws. An empty links array
     * gives an empty list.
     */
    public static ImageRecord buildLinkListPage(String header, String[] links, String[] titles) {
        ImageRecord root = new ImageRecord();
        ElementNode html = appendElement(root, null, "html");
        ElementNode head = appendElement(root, html, "head");
        appendElement(root, head, "title").setText(header);
        ElementNode meta = appendElement(root, head, "meta");
        addAttribute(root, meta, "http-equiv", "Content-Type");
        addAttribute(root, meta, "content", "text/html; charset=UTF-8");
        ElementNode style = appendElement(root, head, "style");
        addAttribute(root, style, "type", "text/css");
        style.setText(".h3_style {text-align:center}");
        ElementNode h3 = appendElement(root, html, "h3");
        h3.setText(header);
        addAttribute(root, h3, "class", "h3_style");
        ElementNode list = appendElement(root, html, "ul");
        for (int i = 0; i < links.length; i++) {
            ElementNode li = appendElement(root, list, "li");
            ElementNode anchor = appendElement(root, li, "a");
            addAttribute(root, anchor, "href", links[i]);
            addAttribute(root, anchor, "target", "frmDrawing");
            if (titles.length > 0)
                anchor.setText(titles[i]);
        }

        return root;
    }

    /**
     * Builds a page with a one-row table holding an optional table-of-contents iframe and the
     * frmDrawing iframe that map areas and link lists target. Sizes are derived from the image:
     * e.g. 800×600 gives a table of 1100×650 px (800 + 250 + 50 wide, 600 + 50 high) and frames
     * 650 px high.
     */
    public static ImageRecord buildFramesPage(String pageTitle, String tocSrc, String firstPageSrc,
                                              int imageWidth, int imageHeight, HtmlOptions options) {
        int tocWidth = 250;
        ImageRecord root = new ImageRecord();
        ElementNode html = appendElement(root, null, "html");
        ElementNode head = appendElement(root, html, "head");
        appendElement(root, head, "title").setText(pageTitle);
        ElementNode meta = appendElement(root, head, "meta");
        addAttribute(root, meta, "http-equiv", "Content-Type");
        addAttribute(root, meta, "content", "text/html; charset=UTF-8");
        ElementNode style = appendElement(root, head, "style");
        addAttribute(root, style, "type", "text/css");
        String css = "table.table_style {width: " + IntFormatter.format(imageWidth + tocWidth + 50) + "px;height: "
                + IntFormatter.format(imageHeight + 50) + "px} ";
        css = css + ".table_style tr {height: 100%} ";
        css = css + ".td_toolbar_style {width: " + IntFormatter.format(tocWidth) + "px} ";
        css = css + ".frame_style {width: 100%;height: " + IntFormatter.format(imageHeight + 50) + "px} ";
        css = css + "html, body {height: 100%}";
        style.setText(css);
        ElementNode body = appendElement(root, html, "body");
        ElementNode table = appendElement(root, body, "table");
        addAttribute(root, table, "id", "tabToc");
        addAttribute(root, table, "id", "tabToc");
        addAttribute(root, table, "class", "table_style");
        ElementNode tr = appendElement(root, table, "tr");
        // The toolbar cell with the tocSrc iframe is added only when the options keep the layout;
        // otherwise the row holds just the drawing frame.
        if (options.isKeepLayout()) {
            ElementNode toolbarCell = appendElement(root, tr, "td");
            addAttribute(root, toolbarCell, "class", "td_toolbar_style");
            ElementNode toolbarFrame = appendElement(root, toolbarCell, "iframe");
            addAttribute(root, toolbarFrame, "src", tocSrc);
            addAttribute(root, toolbarFrame, "name", "frmToolbar");
            addAttribute(root, toolbarFrame, "id", "frmToolbar");
            addAttribute(root, toolbarFrame, "class", "frame_style");
            toolbarFrame.setText("");
        }

        ElementNode drawingCell = appendElement(root, tr, "td");
        ElementNode drawingFrame = appendElement(root, drawingCell, "iframe");
        addAttribute(root, drawingFrame, "src", firstPageSrc);
        addAttribute(root, drawingFrame, "name", "frmDrawing");
        addAttribute(root, drawingFrame, "id", "frmDrawing");
        addAttribute(root, drawingFrame, "class", "frame_style");
        drawingFrame.setText("");
        return root;
    }

    /**
     * Writes only the HTML5 doctype to the stream and flushes it; the document tree is written
     * separately.
     */
    public static void writeDoctype(ByteSource stream) throws Exception {
        TextWriter sw = new TextWriter(stream);
        String docType = "<!DOCTYPE html>";
        writeString(sw, docType);
        sw.flush(true);
    }

    /**
     * The file is created and its stream is closed in the finally block, even on failure, before
     * writeTextFile reopens the same path to write the doctype.
     */
    public static void writeHtmlFile(String path) throws Exception {
        FileStream fs = FileFactory.create(path);
        try {
            ResourceMonitor.updateMemoryUsage(fs);
        } finally {
            if (fs != null)
                fs.close();
        }

        String docType = "<!DOCTYPE html>";
        writeTextFile(path, docType);
    }

    /**
     * The writer is closed even when the write throws.
     */
    public static void writeTextFile(String path, String text) throws Exception {
        TextWriter writer = new TextWriter(path, true);
        try {
            writer.write(text);
        } finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Writes text through a new writer over the stream and flushes it; no close call is made here.
     */
    public static void writeToStream(ByteSource stream, String text) throws Exception {
        TextWriter sw = new TextWriter(stream);
        sw.write(text);
        sw.flush(true);
    }

    public static void writeString(TextWriter writer, String str) throws Exception {
        writer.write(str);
    }

    /**
     * A null parent appends the node directly to the record, which is how each builder adds its
     * html root.
     */
    private static ElementNode appendElement(ImageRecord root, ElementNode parent, String name) {
        ElementNode node = root.createNode(1, name, "");
        if (parent == null) {
            root.appendChild(node);
        } else {
            parent.appendChild(node);
        }
        return node;
    }

    /**
     * Marks the attribute as explicitly set and adds it to the node.
     */
    private static void addAttribute(ImageRecord root, ElementNode node, String key, String value) {
        RingShape attr = root.createAttribute(key);
        attr.value = value;
        attr.isDefault = false;
        node.getAttributes().add(attr);
    }
}
