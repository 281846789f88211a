/*
 * Serialises a tree of drawing nodes into one SVG document string. renderToString and
 * renderToCallbackScaled each create a fresh writer and call renderDocument, which can first flip
 * the tree with YAxisFlipper, then renders each top-level StyledGroup. renderGroup dispatches
 * every child to a specialised renderer (paths, shapes, polylines, text, nested groups, images).
 * While these run, clip paths, masks, gradients, patterns and font faces are collected in
 * defsBuffer and styleBuffer, and they are emitted in a defs block ahead of the page content.
 * Element ids come from counters, some of them static and so shared by every writer in the
 * process; bodyCounter and clipCounter carry over between documents unless they are reset or
 * locked.
 */
package com.belvovio.viewer.internal.svg3;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.core.runtime.system.lib.threading.ManagedThread;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.svgmarkup.StyleWriter;
import com.belvovio.viewer.internal.c.a.t.b.xml.XmlElement2;
import com.belvovio.viewer.internal.codec2.ImageInfo;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform;
import com.belvovio.viewer.internal.c.a.t.b.codec2.PageGeometry;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing.support.BrushFactory;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.drawing.support.ResourceHolder;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;
import com.belvovio.viewer.internal.font.table2.FontSource2;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.GradientBrush;
import com.belvovio.viewer.internal.paint4.GradientStop;
import com.belvovio.viewer.internal.paint4.LinearGradientBrush;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.paint4.TextureBrush;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.BoundsVisitor;
import com.belvovio.viewer.internal.shapes4.Container2;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.GlyphIndexMap;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the per-document state shared by the render methods: output buffers, id counters, the
 * pending mask id and the list of fonts already embedded. Each public entry point builds a new
 * instance, so instance state lasts for one document and only the static counters span documents.
 */
public class SvgWriter {

    /**
     * Number-format provider passed to every float-to-string call below, so that coordinates are
     * written independently of the thread's culture.
     */
    private static CultureData numberFormat = new CultureData("");
    /**
     * When non-null, image and font bytes are handed to this encoder and referenced by the name it
     * returns; when null they are inlined as base64 data URIs.
     */
    private Encoder2 externalResources = null;
    /**
     * Chooses between a viewBox with preserveAspectRatio on the root svg element and plain width
     * and height attributes.
     */
    private boolean useViewBox = false;
    /**
     * When true, every group rendered at indent level 0 gets a points-to-pixels scale added to its
     * transform.
     */
    private boolean scaleRoot = true;
    /**
     * Pre-incremented for each external image, so the first one is named svg_img1.png.
     */
    private int imageCounter = 0;
    /**
     * Pre-incremented for each externally encoded font, so names run svg_font1, svg_font2 and so
     * on.
     */
    private int fontCounter = 0;
    /**
     * Static, so body ids keep increasing across documents and writers until resetBodyCounter sets
     * it back to 0.
     */
    private static int bodyCounter = 0;
    /**
     * Pre-incremented once for each mask container found in a group.
     */
    private int maskCounter = 0;
    /**
     * Mask id that the renderGroup loop hands to the next nested StyledGroup; that call clears it
     * after writing the mask attribute.
     */
    private String currentMaskId;
    private List<FontRequest> writtenFonts = new LinkedList<>();
    /**
     * Once set through lockClipCounter, renderDocument stops resetting clipCounter, so clip ids
     * keep increasing across documents. No code here clears the flag again.
     */
    private static boolean clipCounterLocked;
    /**
     * Static source of the numeric part of clip path ids (cp_N), incremented before each clipPath
     * is written.
     */
    private static int clipCounter = 0;
    /**
     * Set when any group writes a hyperlink, which adds a cursor style rule to the stylesheet.
     */
    private boolean hasLinks = false;
    /**
     * Collects every definition (clip paths, masks, gradients, patterns, and the style block) and
     * is emitted inside defs. Its current length also serves as the id of each new gradient or
     * pattern.
     */
    private StringBuilder defsBuffer = new StringBuilder();
    private StringBuilder styleBuffer = new StringBuilder();

    /**
     * Affects every SvgWriter in the process because the flag is static.
     */
    public static void lockClipCounter() {
        clipCounterLocked = true;
    }

    /**
     * Renders only the first entry of the array. A non-empty viewBox switches the root element to
     * viewBox mode and is also used as the viewBox rectangle; flipY runs YAxisFlipper over the
     * tree before output.
     */
    public static String renderToString(PointNode[] record, boolean flipY, FloatRectangle viewBox, boolean scaleRoot, boolean doctype) {
        SvgWriter svgWriter = new SvgWriter();
        svgWriter.scaleRoot = scaleRoot;
        if (!viewBox.isEmpty()) {
            svgWriter.useViewBox = true;
        }
        // Entries after index 0 are ignored.
        return svgWriter.renderDocument(record[0], flipY, viewBox.copy(), doctype);
    }

    /**
     * Same as renderToCallbackScaled with an empty crop area, so in viewBox mode the root's
     * rounded size is used.
     */
    public static void renderToCallback(PointNode[] record, StyleFlags options) {
        renderToCallbackScaled(record, options, FloatRectangle.Empty.copy());
    }

    /**
     * Renders pages[0] and passes the finished document to the encoder from options as bytes under
     * the kind "svg"; image and font resources also go to that encoder instead of being inlined.
     */
    public static void renderToCallbackScaled(PointNode[] pages, StyleFlags options,
                                              FloatRectangle cropArea) {
        // The encoder is used both for the final document and for every external resource, so a
        // missing one is rejected before any rendering starts.
        if (options.getEncoder() == null) {
            throw new ArgumentException2("callback can't be null");
        }
        SvgWriter svgWriter = new SvgWriter();
        svgWriter.externalResources = options.getEncoder();
        // The style flags are reused as switches: italic selects viewBox mode, underline selects
        // root scaling, and bold (passed below) selects the y-axis flip.
        svgWriter.useViewBox = options.getItalic();
        svgWriter.scaleRoot = options.getUnderline();
        String content = svgWriter.renderDocument(pages[0], options.getBold(), cropArea.copy(), false);
        // The document string is turned into bytes by the default provider before it is handed to
        // the encoder.
        options.getEncoder().encodeLegacy(CryptoProvider.getDefault().getBytes(content), "svg");
    }

    /**
     * Resets the static counter so the next document's root id is body_1 again.
     */
    public static void resetBodyCounter() {
        SvgWriter.bodyCounter = 0;
    }


    /**
     * Renders the whole document. All groups are rendered into pageContent first, because
     * rendering fills defsBuffer and styleBuffer as a side effect; only after that can the defs
     * block be written ahead of the content. The finally block always clears defsBuffer and
     * restores the thread culture, even when rendering throws.
     */
    private String renderDocument(PointNode root, boolean resize, FloatRectangle area, boolean doctype) {
        CultureData prev = null;

        try {
            // The thread culture is switched to invariant for the whole render, so numbers
            // formatted through appendFormat use a dot as decimal separator; the previous culture
            // is saved so it can be restored afterwards.
            prev = ManagedThread.current().getCulture();
            ManagedThread.current().setCulture(CultureData.getInvariant());
            // The flip changes the node tree in place (positions and transforms), so the caller's
            // tree stays flipped after this call.
            if (resize)
                root.accept(new YAxisFlipper());

            // Root size used for the width and height attributes, or for the viewBox when no crop
            // area was given.
            float maxWidth = root.getRoundedX();
            float maxHeight = root.getRoundedY();
            TextBuilder sb = (new TextBuilder());
            sb.appendString("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            if (doctype)
                sb.appendString("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            sb.appendString(
                    "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Pre-increment of the static counter: the first document after a reset gets id
            // body_1.
            sb.appendInt(++bodyCounter).appendString("\"");
            // With a crop area, for example x 10, y 20, width 300, height 200, the viewBox is "10
            // 20 300 200". Without one the viewBox starts at 0 0 and uses the root's rounded size.
            if (useViewBox)
                if (!area.isEmpty()) {
                    sb.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"", area.getX(),
                            area.getY(), area.getWidth(), area.getHeight());
                } else {
                    sb.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", maxWidth, maxHeight);
                }
            else {
                sb.appendFormat(" width=\"{0}\"", maxWidth);
                sb.appendFormat(" height=\"{0}\"", maxHeight);
            }
            sb.appendString(">\n");
            int pageIndex = 0;
            String pageContent = "";
            // Only StyledGroup children of the root are rendered; others are skipped. Each is
            // passed indent level 0, which is what triggers root scaling inside renderGroup.
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChild(i) instanceof StyledGroup) {
                    StyledGroup record = (StyledGroup) root.getChild(i);
                    pageContent += renderGroup(root, record, pageIndex);
                }
            }
            // The rule is added after all groups have been rendered, because hasLinks is only
            // known once that is done.
            if (hasLinks)
                styleBuffer.append("a { cursor: pointer; }\n");
            // The stylesheet is placed inside defs, so font faces and the link rule only appear
            // when at least one of them was produced.
            if (styleBuffer.length() != 0) {
                defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
                defsBuffer.append(styleBuffer);
                defsBuffer.append("]]></style>\n");
            }
            // The defs element is omitted completely when no definitions were collected.
            if (defsBuffer.length() != 0) {
                sb.appendString("\n<defs>\n");
                sb.appendObject(defsBuffer);
                sb.appendString("</defs>\n");
            }
            sb.appendString(pageContent);
            sb.appendString("\n</svg>");
            return sb.toString();
        } finally {
            // defsBuffer is cleared here, but styleBuffer and writtenFonts are not; each public
            // entry point uses a new instance, so they start empty anyway.
            defsBuffer.setLength(0);
            // Unless locked, clip ids restart at cp_1 in the next document.
            if (!clipCounterLocked)
                clipCounter = 0;
            if (prev != null)
                ManagedThread.current().setCulture(prev);
        }
    }

    private static String indent(int level) {
        return "    ";
    }


    /**
     * Returns a new bitmap the size of newr, with the source drawn shifted by -x and -y. For a
     * rectangle at (10, 20) of size 50×40, the result is 50×40 and its top-left pixel is the
     * source pixel at (10, 20). The size is converted through ValueConverter.toInt32.
     */
    public static RasterBitmap translateImage(RasterBitmap image, FloatRectangle newr) {
        RasterBitmap rasterBitmap = new RasterBitmap(ValueConverter.toInt32(Float.valueOf(newr.getWidth())), ValueConverter.toInt32(Float.valueOf(newr.getHeight())));
        Canvas2.forBitmap(rasterBitmap).drawImage(image, -newr.getX(), -newr.getY());
        return rasterBitmap;
    }


    /**
     * Applied to the resource URIs returned by the external encoder before they are placed into an
     * xlink:href attribute.
     */
    static String escapeXml(String input) {
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("%26");
                    break;
                case '<':
                    sb.append("");
                    break;
                case '>':
                    sb.append("");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Builds an image element from a Figure's encoded bytes. The picture is always embedded as
     * PNG: the original bytes are reused when they are already PNG and no transform applies,
     * otherwise a PNG is re-encoded. The displayed width and height come from the figure's size,
     * not the bitmap's.
     */
    private String renderImage(Figure region, int level) {

        MemoryStream2 memoryStream = new MemoryStream2(region.getData());
        try {
            ImageWriter2 imageWriter = ImageWriter2.open(memoryStream);
            String jpg = null;
            RasterBitmap image2 = null;

            // WMF and EMF input is rasterised into a RasterBitmap at its own width and height;
            // every other format is expected to already be a RasterBitmap.
            if (ImageFormat2.getWmf().equals(imageWriter.getEncoderType()) || ImageFormat2.getEmf().equals(imageWriter.getEncoderType())) {
                image2 = new RasterBitmap(imageWriter, imageWriter.getWidth56(), imageWriter.getHeight50());
            } else {
                image2 = (RasterBitmap) imageWriter;
            }

            try {
                StringBuilder sb = new StringBuilder();
                sb.append(StringHelper.format("\n{0}<image ", new Object[]{SvgWriter.indent(level)}));
                float w = region.getSize().getX();
                float h = region.getSize().getY();

                sb.append(StringHelper.format("",
                        new Object[]{SingleUtils.toStringWithProvider(region.getOrigin().getX(), numberFormat),
                                SingleUtils.toStringWithProvider(region.getOrigin().getY(), numberFormat)}));
                byte[] imgData = null;
                // A non-identity fill transform maps the image bounds, and the image is cropped or
                // offset to the mapped rectangle through translateImage before being re-encoded as
                // PNG.
                if (region.getFill() != null && !region.getFill().isIdentity()) {
                    ImageTransform fillTransform = region.getFill();
                    Holder<Integer> heightHolder = new Holder(Integer.valueOf(2));
                    FloatRectangle sourceRectangle = imageWriter.getSize(heightHolder).copy();
                    int height = heightHolder.value.intValue();
                    FloatRectangle rectangle = fillTransform.transformBounds(sourceRectangle.copy());
                    rectangle.copyTo(sourceRectangle);
                    RasterBitmap fillBitmap = translateImage(image2, sourceRectangle.copy());
                    try {
                        MemoryStream2 memoryStream2 = new MemoryStream2();
                        try {
                            // The temporary bitmap and stream are disposed in nested finally
                            // blocks even if saving fails.
                            fillBitmap.save(memoryStream2, ImageFormat2.getPng());
                            imgData = memoryStream2.toByteArray();
                        } finally {
                            if (memoryStream2 != null)
                                memoryStream2.dispose();
                        }
                    } finally {
                        if (fillBitmap != null)
                            fillBitmap.dispose();
                    }
                } else if (ImageFormat2.getPng().equals(imageWriter.getEncoderType())) {
                    imgData = region.getData();
                } else {
                    // Any other format is re-encoded to PNG, so the data URI or external name
                    // below can always say png.
                    MemoryStream2 memoryStream2 = new MemoryStream2();
                    try {
                        image2.save(memoryStream2, ImageFormat2.getPng());
                        imgData = memoryStream2.toByteArray();
                    } finally {
                        if (memoryStream2 != null)
                            memoryStream2.dispose();
                    }
                }
                // External mode stores the bytes under a numbered name and links to the returned
                // URI; otherwise the PNG is inlined as a base64 data URI.
                if (externalResources != null) {
                    String imgUri = externalResources.encodeRange(imgData, 1, "svg_img" + ++imageCounter + "." + "png");
                    sb.append(" xlink:href=").append("\"").append(escapeXml(imgUri)).append("\"");

                } else {
                    sb.append(" xlink:href=\"data:image/");
                    sb.append("png");
                    sb.append(";base64,");
                    sb.append(StringHelper.concatStrings(new String[]{ValueConverter.toBase64String(imgData), "\""}));
                }
                sb.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"",
                        new Object[]{SingleUtils.toStringWithProvider(w, numberFormat),
                                SingleUtils.toStringWithProvider(h, numberFormat)}));
                sb.append("/>");
                jpg = sb.toString();
                return jpg;
            } finally {
                // The bitmap is disposed before the outer finally disposes the source stream,
                // which is the reverse of the order in which they were created.
                if (image2 != null)
                    image2.dispose();
            }
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();

        }

    }

    /**
     * Renders one StyledGroup as a g element and returns its markup, recursing into nested groups.
     * Clip paths and masks found along the way go into defsBuffer, not into the returned text.
     * indentLevel doubles as the nesting depth: level 0 marks a top-level group.
     */
    private String renderGroup(PointNode root, StyledGroup record, int indentLevel) {

        // A group with a non-empty clip child gets a new clipPath definition, whose shape is
        // rendered without styles and with clip-rule evenodd.
        if (record.getChild() != null && record.getChild().getChildCount() != 0) {
            clipCounter++;

            defsBuffer.append(StringHelper.format("{0}<clipPath  id=\"cp_{1}\">\n", new Object[]{indent(indentLevel + 1), Integer.valueOf(clipCounter)}));
            defsBuffer.append(renderShape(root, record.getChild(), false, indentLevel + 2, true));
            defsBuffer.append(StringHelper.format("{0}</clipPath>\n", new Object[]{indent(indentLevel + 1)}));
        }
        // The markup builder with the same simple name lives in another package; it accumulates
        // this group's element text and is read back through content().
        com.belvovio.viewer.internal.svgmarkup.SvgWriter writer = new com.belvovio.viewer.internal.svgmarkup.SvgWriter();
        writer.newline().indent(indentLevel).startGroup();

        // A mask handed down by the parent's loop produces an extra wrapper g carrying only the
        // mask. The id is cleared before recursing, so the inner call renders the group itself one
        // level deeper without wrapping it again.
        if (!StringHelper.isNullOrEmpty(currentMaskId)) {
            writer.write(StringHelper.format(" mask=\"url(#{0})\" ", new Object[]{currentMaskId})).closeStartTag();
            currentMaskId = StringHelper.EMPTY;
            writer.write(renderGroup(root, record, indentLevel + 1));
            writer.newline().indent(indentLevel).endElement();
            return writer.content();
        }
        // Root scaling applies only to top-level groups, so nested groups inherit it instead of
        // being scaled again. A missing transform is replaced by a new Fill first, so the scale
        // always has a matrix to act on, and the result is stored back on the record.
        if (indentLevel == 0 && scaleRoot) {
            record.setTransform((record.getTransform() != null) ? record.getTransform() : new Fill());
            // points to pixels (96 / 72)
            record.getTransform().scale(1.3333F, 1.3333F, 1);
            writer.transform(record.getTransform());
        } else if (record.getTransform() != null) {
            writer.transform(record.getTransform());
        }
        // The reference uses clipCounter's value at this point, right after the clipPath
        // definition above was written.
        if (record.getChild() != null && record.getChild().getChildCount() != 0)
            writer.write(StringHelper.format(" clip-path=\"url(#cp_{0})\" ", new Object[]{Integer.valueOf(clipCounter)}));
        if (!StringHelper.isNullOrEmpty(currentMaskId)) {
            writer.write(StringHelper.format(" mask=\"url(#{0})\" ", new Object[]{currentMaskId}));
            currentMaskId = StringHelper.EMPTY;
        }
        // A clip of kind 0 with a non-empty link turns the group into a hyperlink; the link is
        // XML-escaped and opens in the parent frame.
        if (record.getClip() != null && record.getClip().getKind() == 0 && !StringHelper.isNullOrEmpty(record.getClip().getLink())) {
            hasLinks = true;
            writer.write(StringHelper.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[]{XmlElement2.escapeXml(record.getClip().getLink())}));
        }
        writer.closeStartTag();
        String maskId = StringHelper.EMPTY;
        List<TextNode> frames = new LinkedList<>();
        // Children are written in order, so later children paint over earlier ones; the
        // graphictext frames collected here are written after the loop and so end up on top of
        // everything else.
        for (int i = 0; i < record.getChildCount(); i++) {
            Container2 graphicContainer = (record.getChild(i) instanceof Container2) ? (Container2) record.getChild(i) : null;
            if (graphicContainer != null) {
                // A container whose Type attribute is "mask" (case-insensitive) becomes a mask
                // definition: each of its children is cast to StyledGroup and rendered into
                // defsBuffer inside the mask element.
                if (graphicContainer != null && graphicContainer.getAttributes().containsKey("Type") && graphicContainer.getAttributes().get("Type").toLowerCase().equals("mask")) {
                    maskId = StringHelper.format("", new Object[]{Integer.valueOf(++maskCounter)});
                    defsBuffer.append(StringHelper.format("<mask id=\"{0}\">\n", new Object[]{maskId}));

                    for (int j = 0; j < graphicContainer.getChildCount(); j++)
                        defsBuffer.append(renderGroup(root, (StyledGroup) graphicContainer.getChild(j), indentLevel + 1));
                    defsBuffer.append("\n</mask>\n");
                }
                // TextNode children of a "graphictext" container are only collected here and
                // rendered after the loop.
                if (graphicContainer.getAttributes().containsKey("Type") && StringHelper.toLowerInvariant(graphicContainer.getAttributes().get("Type")).equals("graphictext")) {
                    for (int j = 0; j < graphicContainer.getChildCount(); j++) {
                        if (graphicContainer.getChild(j) instanceof TextNode)
                            frames.add((TextNode) graphicContainer.getChild(j));
                    }
                }
            }
            // Runs for every child. Once a mask container has been seen, each later StyledGroup
            // child of this group is wrapped with that mask, because the recursive call clears
            // currentMaskId and the next iteration sets it again.
            currentMaskId = maskId;
            // A child is tested against each node type in turn, and every renderer whose type
            // matches appends its markup.
            if (record.getChild(i) instanceof BezierGeometry) {
                // The child index is passed on as the segment position, so only the first child
                // (index 0) is marked as a path start for curveTo.
                writer.write(SvgWriter.renderPath(i, root, (BezierGeometry) record.getChild(i), indentLevel + 1));
            }
            if (record.getChild(i) instanceof TextNode) {
                writer.write(renderShape(root, (TextNode) record.getChild(i), true, indentLevel + 1, false));
            }
            if (record.getChild(i) instanceof Polyline2) {
                writer.write(renderPolyline(root, (Polyline2) record.getChild(i), indentLevel + 1));
            }
            if (record.getChild(i) instanceof TextRun) {
                writer.write(renderText(root, (TextRun) record.getChild(i), indentLevel + 1));
            }
            if (record.getChild(i) instanceof StyledGroup)
                writer.write(renderGroup(root, (StyledGroup) record.getChild(i), indentLevel + 1));
            if (record.getChild(i) instanceof Figure)
                writer.write(renderImage((Figure) record.getChild(i), indentLevel + 1));
        }
        // The mask is cleared so it cannot reach siblings handled by the caller or the frames
        // written below.
        currentMaskId = StringHelper.EMPTY;
        for (TextNode frame : frames) {
            writer.write(renderShape(root, frame, true, indentLevel + 1, false));
        }
        writer.newline().indent(indentLevel).endElement();
        return writer.content();

    }

    /**
     * Wraps one cubic segment in its own path element with a fixed black stroke of width 1 and no
     * fill attribute.
     */
    private static String renderPath(int startNode, PointNode root, BezierGeometry record, int level) {
        TextBuilder sb = (new TextBuilder(
                StringHelper.format("\n{0}<path d=\"", new Object[]{SvgWriter.indent(level)})));
        sb.appendString(StringHelper.concatStrings(new String[]{renderPathData(startNode, root, record), "\""}));
        sb.appendString(" stroke=\"black\" stroke-width=\"1\"");
        sb.appendString(" />\n");
        return sb.toString();
    }

    private static float passThrough(PointNode root, float value) {
        return value;
    }

    /**
     * Emits the path data for one cubic segment; the last argument tells curveTo whether the
     * segment sits after the first position (startNode not 0).
     */
    private static String renderPathData(int startNode, PointNode root, BezierGeometry g) {
        com.belvovio.viewer.internal.svgmarkup.SvgWriter writer = new com.belvovio.viewer.internal.svgmarkup.SvgWriter();
        writer.curveTo(g.getSegment().getStart().copy(), g.getSegment().getControl1().copy(), g
                .getSegment().getControl2().copy(), g.getSegment().getEnd().copy(), (startNode != 0));
        return writer.content();
    }

    /**
     * Renders a TextNode as one path element. Its d attribute joins every segment of every
     * subpath; with printStyles, stroke, fill and opacity attributes follow. clip adds clip-rule
     * evenodd and is used when the shape serves as a clip path. Gradient and pattern fills, and
     * nested clips, add definitions to defsBuffer.
     */
    private String renderShape(PointNode root, TextNode record, boolean printStyles, int indentLevel, boolean clip) {
        TextBuilder sb = (new TextBuilder(""));

        sb.appendString(StringHelper.format("\n{0}<path id=\"{1}\" ",
                new Object[]{SvgWriter.indent(indentLevel), record.getName()}));

        if (clip)
            sb.appendString(" clip-rule=\"evenodd\"");
        // A missing transform is replaced by a new Fill before the check, so a matrix attribute is
        // always written.
        record.setTransform((record.getTransform() != null) ? record.getTransform() : new Fill());
        if (record.getTransform() != null) {
            sb.appendString(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                    new Object[]{SingleUtils.toStringWithProvider(record.getTransform().getA(), numberFormat),
                            SingleUtils.toStringWithProvider(record.getTransform().getB(), numberFormat),
                            SingleUtils.toStringWithProvider(record.getTransform().getC(), numberFormat),
                            SingleUtils.toStringWithProvider(record.getTransform().getD(), numberFormat),
                            SingleUtils.toStringWithProvider(record.getTransform().getE(), numberFormat),
                            SingleUtils.toStringWithProvider(record.getTransform().getF(), numberFormat)}));
        }
        // A shape with its own non-empty clip child gets a fresh clipPath id; the reference
        // attribute is written before the definition, and both use the same incremented value.
        if (record.getChild() != null && record.getChild().getChildCount() != 0) {
            clipCounter++;
            sb.appendFormat(" clip-path=\"url(#cp_{0})\" ", clipCounter);
            defsBuffer.append(StringHelper.format("{0}<clipPath  id=\"cp_{1}\">\n", new Object[]{indent(indentLevel + 1), Integer.valueOf(clipCounter)}));

            defsBuffer.append(renderShape(root, record.getChild(), false, indentLevel + 2, true));
            defsBuffer.append(StringHelper.format("{0}</clipPath>\n", new Object[]{indent(indentLevel + 1)}));
        }
        sb.appendString("");
        // PathNode children are subpaths whose own segments are emitted in order; any other child
        // is emitted directly as a segment.
        for (int i = 0; i < record.getChildCount(); i++) {
            if (record.getChild(i) instanceof PathNode) {
                PathNode p = (PathNode) record.getChild(i);
                PathNode prevPath = null;
                if (i > 0)
                    prevPath = (PathNode) record.getChild(i - 1);
                int ofs = 0;
                if (prevPath != null && prevPath.isClosed())
                    ofs = ++ofs;

                // The segment index j restarts at 0 for each subpath, so the first polyline
                // segment of every subpath begins with a move.
                for (int j = 0; j < p.getChildCount(); j++) {

                    if (p.getChild(j) instanceof BezierGeometry)
                        sb.appendString(SvgWriter.renderPathData(j, root, (BezierGeometry) p.getChild(j)));
                    if (p.getChild(j) instanceof Polyline2)
                        sb.appendString(SvgWriter.renderPolylineSegments(j, root, (Polyline2) p.getChild(j)));
                }
                if (p.isClosed())
                    sb.appendString("");
                continue;
            }
            if (record.getChild(i) instanceof BezierGeometry)
                sb.appendString(SvgWriter.renderPathData(i, root, (BezierGeometry) record.getChild(i)));
            if (record.getChild(i) instanceof Polyline2) {
                sb.appendString(SvgWriter.renderPolylineSegments(i, root, (Polyline2) record.getChild(i)));
            }
        }


        sb.appendString("\"");
        // Clip-path shapes skip styling completely; only their geometry is used.
        if (printStyles) {
            // Stroke and fill opacity default to 1 and are only changed when the matching colour
            // has an alpha other than 1.
            float ma = 1.0F;
            float mb = 1.0F;
            // A stroke is written only when the font has a brush with a colour; that brush is read
            // as a SolidBrush2.
            if (record.getFont() != null && record.getFont().getBrush() != null && ((SolidBrush2) record.getFont().getBrush()).getColor() != null) {

                sb.appendString(StringHelper.concatStrings(new String[]{" stroke=\"#",
                        StringFormatter.formatHex2(((SolidBrush2) record.getFont().getBrush()).getColor().getRed()),
                        StringFormatter.formatHex2(((SolidBrush2) record.getFont().getBrush()).getColor().getGreen()),
                        StringFormatter.formatHex2(((SolidBrush2) record.getFont().getBrush()).getColor().getBlue()), "\""}));

                // Stroke width is formatted with at most four decimals, so 1.25 prints as 1.25 and
                // 2 prints as 2.
                sb.appendString(StringHelper.format(" stroke-width=\"{0}\"",
                        new Object[]{SingleUtils.formatSingle(record.getFont().getWidth(), "0.####", numberFormat)}));

                // Alpha is scaled from 0..255 to 0..1; for example, 128 gives about 0.502 and 255
                // gives 1.0.
                if (((SolidBrush2) record.getFont().getBrush()).getColor().getAlpha() != 1)
                    ma = ((SolidBrush2) record.getFont().getBrush()).getColor().getAlpha() / 255.0F;
                // Cap 1 maps to square and 2 to round; any other value writes no attribute and
                // leaves the SVG default.
                switch (record.getFont().getCap()) {
                    case 1:
                        sb.appendString(" stroke-linecap=\"square\"");
                        break;
                    case 2:
                        sb.appendString(" stroke-linecap=\"round\"");
                        break;
                }
                // Dash lengths are joined with commas, for example 3,2 for a three-on, two-off
                // pattern.
                if (BaseArray.wrap(record.getFont().getDashArray()).getLength() > 0) {
                    sb.appendString(" stroke-dasharray=\"");
                    for (int i = 0; i < BaseArray.wrap(record.getFont().getDashArray()).getLength(); i++) {
                        if (i > 0)
                            sb.appendString(",");
                        sb.appendString(ValueConverter.floatToStr(Float.valueOf(record.getFont().getDashArray()[i])));
                    }
                    sb.appendString("\"");
                }
            } else {
                sb.appendString(" stroke=\"none\"");
            }
            // Fill is chosen by brush type: solid colour, linear gradient, or an image pattern for
            // texture and image brushes; no paint at all gives fill none.
            if (record.getPaint() != null) {
                if (record.getPaint() instanceof SolidBrush2) {

                    sb.appendString(StringHelper.format(" fill=\"#{0}{1}{2}\"",
                            new Object[]{StringFormatter.formatHex2(((SolidBrush2) record.getPaint()).getColor().getRed()),
                                    StringFormatter.formatHex2(((SolidBrush2) record.getPaint()).getColor().getGreen()),
                                    StringFormatter.formatHex2(((SolidBrush2) record.getPaint()).getColor().getBlue())}));

                    if (((SolidBrush2) record.getPaint()).getColor().getAlpha() != 1)
                        mb = ((SolidBrush2) record.getPaint()).getColor().getAlpha() / 255.0F;
                    // Depth 0 writes fill-rule evenodd and 1 writes nonzero; other values leave
                    // SVG's default.
                    switch (record.getDepth()) {
                        case 0:
                            sb.appendString(" fill-rule=\"evenodd\"");
                            break;
                        case 1:
                            sb.appendString(" fill-rule=\"nonzero\"");
                            break;
                    }
                } else if (record.getPaint() instanceof LinearGradientBrush) {
                    LinearGradientBrush gradient = TypeHelper.coerce(record.getPaint(), LinearGradientBrush.class);

                    // The id is defsBuffer's current length plus one; when the buffer holds 40
                    // characters the id is "41". The gradient text is appended right after, so the
                    // buffer grows and the next gradient or pattern in the same document gets a
                    // different id.
                    String id = IntFormatter.toDecimalString(defsBuffer.length() + 1);
                    StringBuilder sb2 = new StringBuilder();

                    sb2.append(SvgWriter.indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
                    // The gradient's own transform is written as a gradient-level matrix, separate
                    // from the shape's matrix.
                    if (gradient.getTransform() != null) {
                        sb2.append(StringHelper.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                new Object[]{SingleUtils.toStringWithProvider(gradient.getTransform().getA(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getTransform().getB(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getTransform().getC(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getTransform().getD(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getTransform().getE(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getTransform().getF(), numberFormat)}));
                    }
                    // If either endpoint is zero, the gradient line is taken from the brush bounds
                    // (x, y to right, top) instead of the endpoints.
                    if (gradient.getStartPoint().isZero() || gradient.getEndPoint().isZero()) {
                        sb2.append(StringHelper.format("", new Object[]{id, SingleUtils.toStringWithProvider(gradient.getBounds().getX(), numberFormat), SingleUtils.toStringWithProvider(gradient.getBounds().getY(), numberFormat), SingleUtils.toStringWithProvider(gradient.getBounds().getRight(), numberFormat), SingleUtils.toStringWithProvider(gradient.getBounds().getTop(), numberFormat)}));

                    } else {
                        sb2.append(StringHelper.format("",
                                new Object[]{id, SingleUtils.toStringWithProvider(gradient.getStartPoint().getX(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getStartPoint().getY(), numberFormat), SingleUtils.toStringWithProvider(gradient.getEndPoint().getX(), numberFormat),
                                        SingleUtils.toStringWithProvider(gradient.getEndPoint().getY(), numberFormat)}));
                    }
                    // Without an explicit stop list, the start and end colours become stops at 0%
                    // and 100%.
                    if (gradient.getStops() == null) {
                        sb2.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"0%\"/>", new Object[]{toHexColor(gradient.getStartColor())}));
                        sb2.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", new Object[]{toHexColor(gradient.getEndColor())}));
                    } else {
                        for (GradientStop stop : gradient.getStops()) {
                            // Offsets are fractions turned into whole percentages; for example,
                            // 0.25 gives 25% and 0.333 gives 33%.
                            sb2.append(StringHelper.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>", new Object[]{toHexColor(stop.getColor()), Integer.valueOf(Math.round(stop.getOffset() * 100.0F))}));
                        }
                    }
                    sb2.append(StringHelper.format("\n{0}</linearGradient>", new Object[]{SvgWriter.indent(1)}));
                    defsBuffer.append(StringHelper.concatObjects(new Object[]{sb2, "\n"}));
                    sb.appendString(StringHelper.format(" fill=\"url(#{0})\"", new Object[]{id}));
                } else if (record.getPaint() instanceof TextureBrush || record.getPaint() instanceof GradientBrush) {

                    // A TextureBrush is first rasterised to an image brush through buildPattern,
                    // clipped to the shape's bounds; an image brush is used as it is.
                    TextureBrush textureBrush = (record.getPaint() instanceof TextureBrush) ? (TextureBrush) record.getPaint() : null;
                    FloatRectangle bounds = (new BoundsVisitor()).computeBounds(record);
                    GradientBrush tb = (textureBrush != null) ? buildPattern(textureBrush, bounds) : (GradientBrush) record.getPaint();
                    // The pattern tile is sized from the encoded image's own width and height.
                    PageGeometry imgInfo = ImageInfo.fromBytes(tb.getData());
                    FloatRectangle imageBounds = new FloatRectangle(0.0F, 0.0F, imgInfo.getWidth(), imgInfo.getHeight());
                    // For a rasterised texture whose opacity value is 4, the image is stretched to
                    // the shape's bounds; in every other case it is drawn at its natural size.
                    FloatRectangle drawBounds = (textureBrush != null && tb.getOpacity() == 4) ? bounds : imageBounds;
                    // Same length-based id scheme as for gradients, so pattern and gradient ids in
                    // one document do not collide.
                    String patternId = String.valueOf(defsBuffer.length() + 1);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(SvgWriter.indent(1)).append("<pattern");
                    if (tb.getTransform() != null) {
                        sb2.append(StringHelper.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                new Object[]{SingleUtils.toStringWithProvider(tb.getTransform().getA(), numberFormat),
                                        SingleUtils.toStringWithProvider(tb.getTransform().getB(), numberFormat),
                                        SingleUtils.toStringWithProvider(tb.getTransform().getC(), numberFormat),
                                        SingleUtils.toStringWithProvider(tb.getTransform().getD(), numberFormat),
                                        SingleUtils.toStringWithProvider(tb.getTransform().getE(), numberFormat),
                                        SingleUtils.toStringWithProvider(tb.getTransform().getF(), numberFormat)}));
                    }
                    // The tile has the image's pixel size in user space, so the pattern repeats at
                    // that size.
                    sb2.append(StringHelper.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">", new Object[]{patternId, SingleUtils.toStringWithProvider(imageBounds.getWidth(), numberFormat), SingleUtils.toStringWithProvider(imageBounds.getHeight(), numberFormat)}));

                    sb2.append(StringHelper.format("\n{0}<image ", new Object[]{SvgWriter.indent(2)}));
                    sb2.append("");
                    sb2.append(StringHelper.format(" width=\"{0}\" height=\"{1}\"",
                            new Object[]{SingleUtils.toStringWithProvider(drawBounds.getWidth(), numberFormat), SingleUtils.toStringWithProvider(drawBounds.getHeight(), numberFormat)}));
                    // The pattern image follows the same rule as images: external name when an
                    // encoder is set, otherwise an inline base64 data URI labelled png.
                    if (externalResources != null) {
                        String imgUri = externalResources.encodeRange(tb.getData(), 1, "svg_img" + ++imageCounter + "." + "png");
                        sb2.append(" xlink:href=").append("\"").append(escapeXml(imgUri)).append("\"");
                    } else {
                        sb2.append(" xlink:href=\"data:image/");
                        sb2.append("png");
                        sb2.append(";base64,");
                        sb2.append(ValueConverter.toBase64String(tb.getData()) + "\"");
                    }
                    sb2.append("/>");
                    sb2.append(StringHelper.format("\n{0}</pattern>", new Object[]{SvgWriter.indent(1)})).append("\n");
                    defsBuffer.append(sb2);
                    sb.appendString(StringHelper.format(" fill=\"url(#{0})\"", new Object[]{patternId}));
                }
            } else {
                sb.appendString(" fill=\"none\"");
            }
            // When stroke and fill share one alpha other than 1, a single opacity attribute is
            // written; for example, both at 0.5 give opacity 0.5. Otherwise each one that differs
            // from 1 gets its own attribute.
            if (SingleUtils.equalsValue(ma, mb) && !SingleUtils.equalsValue(mb, 1.0F)) {
                sb.appendString(StringHelper.format(" opacity=\"{0}\"", new Object[]{Float.valueOf(mb)}));
            } else {
                if (!SingleUtils.equalsValue(ma, 1.0F))
                    sb.appendString(StringHelper.format(" stroke-opacity=\"{0}\"", new Object[]{SingleUtils.toStringWithProvider(ma, numberFormat)}));
                if (!SingleUtils.equalsValue(mb, 1.0F))
                    sb.appendString(StringHelper.format(" fill-opacity=\"{0}\"", new Object[]{SingleUtils.toStringWithProvider(mb, numberFormat)}));
            }
        }
        sb.appendString(" />");

        return sb.toString();
    }

    /**
     * Writes every point as x,y followed by a comma, so (1,2) and (3,4) give "1,2,3,4," with a
     * trailing comma; an empty list gives an empty string.
     */
    private static String renderPolylinePoints(PointNode node, Polyline2 polyLine) {
        TextBuilder sb = (new TextBuilder(""));
        for (int i = 0; i < polyLine.getPoints().size(); i++) {
            FloatPoint pt = ((FloatPoint) polyLine.getPoints().get(i)).copy();
            sb.appendString(StringHelper.format("{0},{1},", new Object[]{SingleUtils.toStringWithProvider(pt.getX(), numberFormat),
                    SingleUtils.toStringWithProvider(passThrough(node, pt.getY()), numberFormat)}));
        }
        return sb.toString();
    }

    /**
     * A standalone polyline element with a fixed black stroke of width 1 and no fill attribute.
     */
    private static String renderPolyline(PointNode root, Polyline2 polyLine, int indentLevel) {
        String result = StringHelper.format("\n{0}<polyline points=\"{1}", new Object[]{SvgWriter.indent(indentLevel), SvgWriter.renderPolylinePoints(root, polyLine)});
        result = StringHelper.concat2(result, "\"");
        result = StringHelper.concat2(result, " stroke=\"black\" stroke-width=\"1\"");
        result = StringHelper.concat2(result, " />\n");

        return result;

    }

    /**
     * Builds #rrggbb from the red, green and blue channels, each formatted by formatHex2; alpha is
     * dropped, and opacity is handled separately by renderShape.
     */
    private static String toHexColor(OperandFlags color) {
        String result = StringHelper.concat2("#", StringFormatter.formatHex2(color.getRed()));
        result = StringHelper.concat2(result, StringFormatter.formatHex2(color.getGreen()));
        result = StringHelper.concat2(result, StringFormatter.formatHex2(color.getBlue()));
        return result;
    }

    /**
     * The buffer size is taken from fontSource.getIndex() and filled by a single read from the
     * opened stream; the stream is disposed even if the read throws.
     */
    private byte[] readBytes(FontSource2 fontSource) {
        byte[] data = new byte[fontSource.getIndex()];
        Stream2 stm = fontSource.openStream();
        try {
            stm.read(data, 0, data.length);
        } finally {
            if (stm != null)
                stm.dispose();
        }
        return data;
    }

    /**
     * Rasterises a texture brush's content over the area it shares with the shape's bounds and
     * returns an image brush that holds the encoded picture. The brush's original matrix is kept,
     * with an offset placed at its first slot, so the picture still lines up with the content's
     * original position.
     */
    private static GradientBrush buildPattern(TextureBrush tb, FloatRectangle bounds) {
        FloatRectangle contentBounds = (new BoundsVisitor()).computeBounds(tb.getContent());

        FloatRectangle visibleArea = contentBounds;
        visibleArea.intersectWith(bounds);

        // The surface size is rounded up, so a visible area of 10.2 by 5.0 gives an 11 by 5
        // surface.
        RasterImage2 imageSurface = new RasterImage2((int) Math.ceil(visibleArea.getWidth()), (int) Math.ceil(visibleArea.getHeight()));
        try {
            com.belvovio.viewer.internal.geometry.transform.GradientBrush brush = (com.belvovio.viewer.internal.geometry.transform.GradientBrush) BrushFactory.createBrush(tb);
            try {
                Fill savedMatrix = MatrixConverter.fromMatrixTransform(brush.getMatrix3());
                // Content that starts at a positive left or top is shifted back to the origin; for
                // content whose bounds begin at (20, 30), the translation is (-20, -30). Negative
                // offsets are left alone.
                brush.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, (contentBounds.getLeft() > 0.0F) ? -contentBounds.getLeft() : 0.0F, (contentBounds.getTop() > 0.0F) ? -contentBounds.getTop() : 0.0F));

                ResourceHolder handler = new ResourceHolder(imageSurface);
                try {
                    // The handler is disposed in a finally block, so the renderer is released
                    // before the surface is saved.
                    handler.getRenderer().draw(brush, 0.0F, 0.0F, imageSurface.getWidth(), imageSurface.getHeight());
                } finally {
                    if (handler != null)
                        handler.dispose();
                }
                MemoryStream2 stream = new MemoryStream2();
                byte[] data;
                try {
                    // The surface is encoded into memory, and these bytes become the image brush's
                    // data.
                    imageSurface.saveAs(stream, 5);
                    data = stream.toByteArray();
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
                GradientBrush tmp = new GradientBrush(data);
                tmp.setTransform(savedMatrix);
                // Slot 0 gets the reverse of the earlier shift, (20, 30) in the example above, so
                // the pattern image is placed back where the content started.
                tmp.getTransform().setTransformAt(new Fill(1.0F, 0.0F, 0.0F, 1.0F, (contentBounds.getLeft() > 0.0F) ? contentBounds.getLeft() : 0.0F, (contentBounds.getTop() > 0.0F) ? contentBounds.getTop() : 0.0F), 0);

                // The opacity value is copied because renderShape uses it to decide whether the
                // image is stretched to the shape's bounds.
                tmp.setOpacity(tb.getOpacity());
                return tmp;
            } finally {
                if (brush != null)
                    brush.dispose();
            }
        } finally {
            if (imageSurface != null)
                imageSurface.dispose();
        }
    }

    private String renderText(PointNode root, TextRun record, int indentLevel) {
        // Each distinct font is embedded only once per document, however many runs use it.
        if (!writtenFonts.contains(record.getFont())) {
            styleBuffer.append("@font-face {");

            styleBuffer.append(StringHelper.format("font-family:'{0}';\n", new Object[]{record.getFont().getFamily()}));
            if (externalResources != null) {
                // The file name given to the encoder has no extension.
                String fontName = externalResources.encode(readBytes(record.getFont().getSourceHolder().getFontSource()), "svg_font" + ++fontCounter + "");
                styleBuffer.append(StringHelper.format("src: url(\"{0}\");\n", new Object[]{fontName}));
            } else {
                styleBuffer.append(StringHelper.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", new Object[]{
                        ValueConverter.toBase64String(readBytes(record.getFont().getSourceHolder().getFontSource()))
                }));
            }
            styleBuffer.append("}\n");

            writtenFonts.add(record.getFont());
        }


        String txt = StringHelper.trimEndChars(record.getText(), new char[0]);
        com.belvovio.viewer.internal.svgmarkup.SvgWriter writer = new com.belvovio.viewer.internal.svgmarkup.SvgWriter();
        writer.newline().indent(indentLevel).startText();
        // As in renderShape, a missing transform is replaced by a new Fill first, so a transform
        // is always written.
        record.setTransform((record.getTransform() != null) ? record.getTransform() : new Fill());
        if (record.getTransform() != null)
            writer.transform(record.getTransform());
        // With glyph data, the per-glyph x list from layoutText replaces the single start x, so
        // each character is placed at its measured advance; y is always the run's own y position.
        writer.attribute("", (record.getGlyphData() == null) ? SingleUtils.toStringWithProvider(record.getPosition().getX(), numberFormat) : StringHelper.trimStartChars(layoutText(record), new char[0])).attributeFloat("", passThrough(root, record.getPosition().getY()));

        StyleWriter settings = writer.startStyle();

        // The fill comes from the run's font kind, and italic and bold are only written when set,
        // leaving the defaults otherwise.
        settings.fill(record.getFontKind());
        settings.fontFamily(record.getFont().getFamily());
        if (record.getFont().isItalic())
            settings.fontStyle("italic");
        if (record.getFont().isBold())
            settings.fontWeight("bold");
        // The text is written in escaped form on its own line between the opening and closing
        // tags.
        settings.close().attributeFloat("font-size", record.getFont().getSize()).closeStartTag()
                .newline().writeEscaped(StringHelper.trimStartChars(txt, new char[0])).newline()
                .indent(indentLevel).endElement();
        return writer.content();

    }

    /**
     * Produces a space-separated list of x positions, one for each character up to the glyph
     * count. Each character advances xPos by its advance from the glyph map, or by the font's
     * glyph width when the map returns -1. For text "ab" starting at x 10 with advances 5 and 6,
     * the result is " 10 15"; the caller trims the leading space.
     */
    private static String layoutText(TextRun record) {
        String text = StringHelper.trimStartChars(record.getText(), new char[0]);
        float xPos = record.getPosition().getX();
        StringBuilder sb = new StringBuilder();
        GlyphIndexMap dict = new GlyphIndexMap(record.getGlyphData(), record
                .getText().length());
        int glyphCount = dict.getGlyphCount();
        // Stops at whichever is shorter, the glyph count or the text length, so extra glyphs or
        // extra characters get no position.
        for (int i = 0; i < glyphCount && i < text.length(); i++) {
            // A run of whitespace is handled as a block: its start position is written, and the
            // inner loop adds the advance of every whitespace character, leaving i on the next
            // non-whitespace character. For "a b" at x 0 with advances 5, 3 and 6, this gives " 0
            // 5 8", one position per character.
            if (Character.isWhitespace(text.charAt(i))) {
                if (!sb.toString().equalsIgnoreCase(""))
                    sb.append(" " + SingleUtils.toStringWithProvider(xPos, numberFormat));
                for (; i < text.length() && Character.isWhitespace(text.charAt(i)); i++) {
                    float defaultAdvance = record.getFont().getGlyph(CharHelper.toStringChar(text.charAt(i))).getWidth();
                    float advance = dict.getAdvance(i);
                    xPos += SingleUtils.equalsValue(advance, -1.0F) ? defaultAdvance : advance;
                }
            } else if (sb.toString().equalsIgnoreCase("")) {
                sb.append(" " + SingleUtils.toStringWithProvider(xPos, numberFormat));
            }
            // From the second character on, the position reached so far is written before that
            // character's advance is added.
            if (i > 0)
                sb.append(" " + SingleUtils.toStringWithProvider(xPos, numberFormat));
            if (i < text.length()) {
                float defaultAdvance = record.getFont().getGlyph(CharHelper.toStringChar(text.charAt(i))).getWidth();
                float advance = dict.getAdvance(i);
                xPos += SingleUtils.equalsValue(advance, -1.0F) ? defaultAdvance : advance;
                continue;
            }
            break;
        }
        return sb.toString();
    }

    /**
     * Turns a polyline into path commands. Only the first point of a segment at index 0 issues a
     * move; every other point, including the first point of later segments, issues a line, so
     * those segments continue the current subpath.
     */
    private static String renderPolylineSegments(int startNode, PointNode root, Polyline2 poly) {
        com.belvovio.viewer.internal.svgmarkup.SvgWriter writer = new com.belvovio.viewer.internal.svgmarkup.SvgWriter();
        for (int i = 0; i < poly.getPoints().size(); i++) {
            FloatPoint pt = ((FloatPoint) poly.getPoints().get(i)).copy();
            if (startNode == 0 && i == 0) {
                writer.moveTo(pt.copy());
            } else {
                writer.lineTo(pt.copy());
            }
        }
        return writer.content();
    }

    // Flips the page content vertically so that it renders top-down.
    public static class YAxisFlipper
            extends NodeVisitor {
        /**
         * Height of the current page, read from the marker node on entry and used as the
         * translation of every flip.
         */
        private float pageHeight;

        /**
         * Must run before the page's nodes are visited, because every flip below uses the height
         * recorded here.
         */
        @Override
        public void visitMarkerEnter(PointNode marker) {
            this.pageHeight = marker.getScale();
        }

        /**
         * Without a transform only the baseline is mirrored; for example, on a page of height 792,
         * y 100 becomes 692. With a transform, slot 0 gets a pure y-mirror and slot 1 gets a
         * mirror plus a translation by the page height.
         */
        @Override
        public void visitRectangle(TextRun record) {
            if (record.getTransform() == null) {
                record.setPosition(new FloatPoint(record.getPosition().getX(), this.pageHeight - record
                        .getPosition().getY()));
            } else {
                record.getTransform().setTransformAt(new Fill(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
                record.getTransform().setTransformAt(new Fill(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }
        }

        /**
         * Images with a negative height get a y-mirror concatenated onto the parent group's
         * transform (created when missing). Nothing happens when the parent is not a StyledGroup.
         */
        @Override
        public void visitRegion(Figure region) {
            if (region.getSize().getY() < 0.0F) {

                StyledGroup record = TypeHelper.coerce(region.getParent(), StyledGroup.class);
                if (record != null) {
                    if (record.getTransform() == null) {
                        record.setTransform(new Fill());
                    }
                    record.getTransform().concatenate(new Fill(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                }
            }
        }

        /**
         * Slot 1 of the shape's transform, created as identity when missing, gets a mirror plus a
         * page-height translation.
         */
        @Override
        public void visitStroke(TextNode record) {
            if (record.getTransform() == null)
                record.setTransform(new Fill(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            record.getTransform().setTransformAt(new Fill(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
        }

        /**
         * Applies only to a transformed group whose single child is an image. Slot 0 normalises
         * the image to a unit square with y flipped (for a 200×100 image: x by 0.005, y by -0.01,
         * y shifted by 1), and slot 1 then flips the result against the page height.
         */
        @Override
        public void visitGroupEnter(StyledGroup record) {
            if (record.getTransform() != null && record.getChildCount() == 1 && record.getChild(0) instanceof Figure) {

                Figure r = TypeHelper.coerce(record.getChild(0), Figure.class);


                record.getTransform().setTransformAt(new Fill(1.0F / r.getSize().getX(), 0.0F, 0.0F, -1.0F / r
                        .getSize().getY(), 0.0F, 1.0F), 0);
                record.getTransform().setTransformAt(new Fill(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }
        }
    }
}
