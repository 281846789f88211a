/*
 * Converts a tree of page content (groups, curves, polylines, styled shapes, text and images) into
 * one SVG document string. The static entry points toSvg and exportTo each create a fresh
 * exporter, set its sizing flags and call renderPage. renderPage can first mirror the tree with
 * FlipVisitor, then recurses through renderGroup into the per-node renderers. Element markup is
 * returned up the call chain as the body. Clip paths, masks, gradients, patterns and @font-face
 * rules collect in defsBuffer and styleBuffer, which renderPage writes into a defs block ahead of
 * the body. Images and fonts go either to a resource writer, which returns a name to reference, or
 * inline as base64 data URIs.
 */
package com.belvovio.viewer.internal.core.adapter.engine.internal.options;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.threading.ManagedThread;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontSource2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.AffineMatrix;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.PathContent;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.StyledBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.internal.common.ByteBlock;
import com.belvovio.viewer.internal.c.a.n.internal.common.MetafileBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.ColorStop;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.flags.Holder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;
import com.belvovio.viewer.internal.bitmap5.ImageRegion;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.codec.BrushConverter;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontHandle;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterBitmap;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Annotation;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.BoundsVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CharSpacing;
import com.belvovio.viewer.internal.c.a.n.internal.web.LinkEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.svgwriter.SvgElementWriter;
import com.belvovio.viewer.internal.c.a.n.internal.svgwriter.StyleWriter;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

/**
 * Each instance carries state for one export. renderPage clears only defsBuffer and clipCount when
 * it finishes, so styleBuffer, embeddedFonts and the image, font and mask counters carry over if
 * one instance renders twice. The static entry points avoid this by creating a new instance per
 * call.
 */
public class SvgExporter {
    /**
     * A single shared provider, passed to SingleUtils.toStringWithProvider wherever coordinates,
     * sizes and matrix entries are written as text.
     */
    private static CultureInfo2 numberFormat = new CultureInfo2("");

    /**
     * When set, image and font bytes are passed to it and the name it returns is written into the
     * markup. When null, the same bytes are embedded as base64 data URIs.
     */
    private ByteTextConverter resourceWriter = null;
    /**
     * True switches the root element from width/height attributes to a viewBox with
     * preserveAspectRatio, so the drawing scales to its container.
     */
    private boolean fitToPage = false;
    /**
     * When true, each group rendered at level 0 gets an extra 1.3333 scale on both axes, applied
     * to its own transform.
     */
    private boolean applyRootScale = true;
    /**
     * Pre-incremented before each externally written image, so names run svg_img1.png,
     * svg_img2.png and so on within one exporter.
     */
    private int imageCount = 0;
    /**
     * Pre-incremented before each externally written font, giving names svg_font1, svg_font2 and
     * so on.
     */
    private int fontCount = 0;
    /**
     * Static, so every exporter shares it. Document ids keep rising (body_1, body_2, ...) across
     * exports until resetBodyCounter sets it back to zero.
     */
    private static int bodyCount = 0;
    /**
     * Source of mask ids. It is pre-incremented for each mask annotation and never reset.
     */
    private int maskCount = 0;
    /**
     * Mask id waiting for the next group that renderGroup renders. That call wraps the group in a
     * masked g element and clears the field.
     */
    private String maskId;
    private List<TextFont> embeddedFonts = new LinkedList<TextFont>();
    /**
     * Id of the most recent clip path. It is incremented before use, so the first clip path on a
     * page gets id 1, and it is reset when renderPage ends.
     */
    private int clipCount = 0;
    /**
     * Set by renderGroup when it writes a link, so renderPage knows to add the pointer-cursor CSS
     * rule for anchors.
     */
    private boolean hasLinks = false;
    /**
     * Markup for the defs section. Gradient and pattern ids are taken from its current length, so
     * anything appended changes the next such id.
     */
    private StringBuilder defsBuffer = new StringBuilder();
    private StringBuilder styleBuffer = new StringBuilder();

    /**
     * Renders only pages[0], so an empty array fails with an index exception. A non-empty pageRect
     * turns on fitToPage and becomes the viewBox. An empty pageRect leaves width and height taken
     * from the page.
     */
    public static String toSvg(ShapeElement[] pages, boolean flipVertically, Rectangle2 pageRect, boolean applyRootScale) {
        SvgExporter exporter = new SvgExporter();
        exporter.applyRootScale = applyRootScale;
        if (!pageRect.isEmpty()) {
            exporter.fitToPage = true;
        }
        return exporter.renderPage(pages[0], flipVertically, pageRect.copy());
    }

    /**
     * The options supply the converter, which receives images, fonts and the finished document.
     * They also supply fitToPage (getSelected), root scaling (getLocked) and vertical flipping
     * (getEnabled). The SVG string is encoded as UTF-8 and handed to the converter with the "svg"
     * tag. A missing converter is rejected before any rendering.
     */
    public static void exportTo(ShapeElement[] pages, RenderOptions options, Rectangle2 pageRect) {
        if (options.getConverter() == null) {
            throw new ArgumentException("callback can't be null");
        }

        SvgExporter exporter = new SvgExporter();
        exporter.resourceWriter = options.getConverter();
        exporter.fitToPage = options.getSelected();
        exporter.applyRootScale = options.getLocked();

        String svg = exporter.renderPage(pages[0], options.getEnabled(), pageRect.copy());
        options.getConverter().convertWithEncoding(Encodings.utf8().getBytes(svg), "svg");
    }

    /**
     * Affects every exporter, because the counter is static. The next document rendered afterwards
     * gets id body_1.
     */
    public static void resetBodyCounter() {
        bodyCount = 0;
    }

    /**
     * Builds the full document. The XML prolog and the root svg element come first, then the defs
     * collected while rendering, then the body of the top-level groups. Shared buffers are cleaned
     * up and the thread culture is restored in finally, even when rendering throws.
     */
    private String renderPage(ShapeElement page, boolean flipVertically, Rectangle2 rect) {
        CultureInfo2 previousCulture = null;
        try {
            // The thread culture is swapped for the invariant culture while rendering, so
            // culture-sensitive formatting calls produce locale-independent numbers. The previous
            // culture is restored in finally, but only if it was read as non-null.
            previousCulture = ManagedThread.current().getCurrentCulture();
            ManagedThread.current().setCurrentCulture(CultureInfo2.invariant());

            // FlipVisitor changes transforms and bounds on the caller's page tree itself, before
            // any size is read or markup is produced.
            if (flipVertically) {
                page.accept(new FlipVisitor());
            }

            float pageWidth = page.getWidth();
            float pageHeight = page.getHeight();

            MessageBuilder out = new MessageBuilder();
            out.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            out.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            out.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // Pre-increment, so the first document after a reset is body_1.
            out.appendNumber(++bodyCount).append("\"");

            // Example: with fitToPage and a rect at (0, 0) of size 200 x 100, the root gets
            // viewBox "0 0 200 100". Without a rect, the page's width and height fill the last two
            // slots.
            if (fitToPage) {
                if (!rect.isEmpty()) {
                    out.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"",
                            rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
                } else {
                    out.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"",
                            pageWidth, pageHeight);
                }
            } else {
                out.appendFormat(" width=\"{0}\"", pageWidth);
                out.appendFormat(" height=\"{0}\"", pageHeight);
            }
            out.append(">\n");

            int indentLevel = 0;

            // The body is rendered into its own string first, because rendering fills defsBuffer
            // and styleBuffer, and both must be complete before defs is written ahead of the body.
            String body = "";
            // Only direct GroupNode children of the page are rendered; top-level nodes of other
            // types produce nothing. They start at indent level 0, which is where applyRootScale
            // takes effect.
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChild(i) instanceof GroupNode) {
                    GroupNode group = (GroupNode) page.getChild(i);
                    body += renderGroup(page, group, indentLevel);
                }
            }

            // Added after the body is rendered, because hasLinks is only set while groups are
            // being rendered.
            if (hasLinks) {
                styleBuffer.append("a { cursor: pointer; }\n");
            }

            // CDATA keeps CSS characters out of XML parsing. The style block goes into defs, so
            // defs is written whenever styleBuffer has content.
            if (styleBuffer.length() != 0) {
                defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
                defsBuffer.append(styleBuffer);
                defsBuffer.append("]]></style>\n");
            }

            // When no clip path, mask, gradient, pattern or style was produced, defs is left out
            // entirely.
            if (defsBuffer.length() != 0) {
                out.append("\n<defs>\n");
                out.appendBuilder(defsBuffer);
                out.append("</defs>\n");
            }

            out.append(body);

            out.append("\n</svg>");
            return out.toString();
        } finally {
            // Clearing defs and restarting clip ids lets a second page from the same instance
            // start clean. styleBuffer and embeddedFonts are not cleared here.
            defsBuffer.setLength(0);
            clipCount = 0;
            if (previousCulture != null) {
                ManagedThread.current().setCurrentCulture(previousCulture);
            }
        }
    }

    /**
     * Produces the whitespace prefix placed before elements. The result is four spaces for every
     * level value.
     */
    private static String indent(int level) {
        return "    ";
    }

    /**
     * Copies a region out of source into a new bitmap the size of rect, by drawing source shifted
     * by (-x, -y). Example: rect (10, 20, 50, 40) gives a 50 x 40 bitmap holding source pixels
     * 10..60 across and 20..60 down. The caller disposes the result.
     */
    public static Bitmap2 translateImage(Bitmap2 source, Rectangle2 rect) {
        Bitmap2 result = new Bitmap2(DecimalConverter.toFloat(rect.getWidth()), DecimalConverter.toFloat(rect.getHeight()));
        Graphics2.forBitmap(result).drawImage(source, -rect.getX(), -rect.getY());
        return result;
    }

    /**
     * Applied to names returned by the resource writer before they go into an attribute. '&'
     * becomes %26, '<' and '>' are dropped, and all other characters pass through. Example:
     * "a&b<c>" becomes "a%26bc".
     */
    static String sanitizeUri(String uri) {
        StringBuilder builder = new StringBuilder();
        for (char ch : uri.toCharArray()) {
            switch (ch) {
                case '&':
                    builder.append("%26");
                    break;
                case '<':
                case '>':
                    builder.append("");
                    break;
                default:
                    builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Decodes the element's bytes and emits an image element sized from the element. The pixels
     * are sent as PNG, either through the resource writer or as a data URI. A crop, when present,
     * is applied to the pixels first.
     */
    private String renderImage(Page2 image, int level) {
        MemoryStream2 stream = new MemoryStream2(image.getData());
        try {
            RasterImage2 raster = RasterImage2.open(stream);
            Bitmap2 bitmap = null;
            // WMF and EMF images are drawn into a new Bitmap2 of the same width and height. Any
            // other format is cast to Bitmap2 directly.
            if (!ImageFormat.getWmf().equals(raster.getRawFormat()) && !ImageFormat.getEmf().equals(raster.getRawFormat())) {
                bitmap = (Bitmap2) raster;
            } else {
                bitmap = new Bitmap2(raster, raster.getWidth(), raster.getHeight());
            }

            try {
                StringBuilder builder = new StringBuilder();
                builder.append(StringUtils.format("\n{0}<image ", indent(level)));

                // getFirst is the width and getSecond the height; both are written as the
                // element's width and height attributes.
                float width = image.getSize().getFirst();
                float height = image.getSize().getSecond();

                builder.append(StringUtils.format("", SingleUtils.toStringWithProvider(image.getLocation().getX(), numberFormat), SingleUtils.toStringWithProvider(image.getLocation().getY(), numberFormat)));

                byte[] imageBytes;
                // Only a non-null, non-empty crop triggers pixel work. The crop region is cut out
                // with translateImage and re-encoded as PNG, so the output holds only the cropped
                // pixels.
                if (image.getCrop() != null && !image.getCrop().isEmpty()) {
                    ImageCrop crop = image.getCrop();
                    // out parameter holding the graphics unit of the returned bounds
                    Holder holder = new Holder<Integer>(2);
                    // The raster's own bounds seed the crop rectangle.
                    // crop.cropRect(...).apply(...) then works on that rectangle before it drives
                    // translateImage.
                    Rectangle2 cropRect = raster.readDimensions(holder).copy();
                    ((Integer) holder.value).intValue();

                    crop.cropRect(cropRect.copy()).apply(cropRect);
                    Bitmap2 cropped = translateImage(bitmap, cropRect.copy());
                    try {
                        MemoryStream2 pngStream = new MemoryStream2();
                        try {
                            cropped.save(pngStream, ImageFormat.getPng());
                            imageBytes = pngStream.toByteArray();
                        } finally {
                            if (pngStream != null) {
                                pngStream.dispose();
                            }
                        }
                    } finally {
                        if (cropped != null) {
                            cropped.dispose();
                        }
                    }
                } else if (ImageFormat.getPng().equals(raster.getRawFormat())) {
                    imageBytes = image.getData();
                } else {
                    // Every other uncropped format is re-encoded as PNG, because the href below
                    // always declares PNG.
                    MemoryStream2 pngStream = new MemoryStream2();
                    try {
                        bitmap.save(pngStream, ImageFormat.getPng());
                        imageBytes = pngStream.toByteArray();
                    } finally {
                        if (pngStream != null) {
                            pngStream.dispose();
                        }
                    }
                }

                // In external mode the bytes are stored under svg_imgN.png, where N is
                // pre-incremented. The name returned by the writer is sanitised before it is
                // quoted into xlink:href.
                if (resourceWriter != null) {
                    String resourceName = resourceWriter.convertPart(imageBytes, 1, "svg_img" + (++imageCount) + ".png");
                    builder.append(" " + "xlink:href" + "=").append("\"").append(sanitizeUri(resourceName)).append("\"");
                } else {
                    // In inline mode the whole PNG is base64-encoded into a data URI, which makes
                    // the SVG self-contained but larger.
                    builder.append(" ").append("xlink:href").append("=\"data:image/");
                    builder.append("png");
                    builder.append(";base64,");
                    builder.append(StringUtils.concat(DecimalConverter.toBase64(imageBytes), "\""));
                }
                builder.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", SingleUtils.toStringWithProvider(width, numberFormat), SingleUtils.toStringWithProvider(height, numberFormat)));
                builder.append("/>");

                return builder.toString();
            } finally {
                // The bitmap is disposed after all markup is built. In the cast branch above it is
                // the decoded raster object itself.
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Emits one g element for a group. The element may carry a transform, a clip-path reference
     * and a link target. Each child is then dispatched by its type, and nested groups recurse at
     * level + 1. Clip paths and masks found along the way go into defsBuffer rather than into the
     * returned string.
     */
    private String renderGroup(ShapeElement page, GroupNode group, int level) {
        // getNext holds the group's clip geometry. Only non-empty geometry produces a clipPath,
        // which is rendered without paint style and with the evenodd clip rule.
        if (group.getNext() != null && group.getNext().getChildCount() != 0) {
            ++clipCount;
            defsBuffer.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n", indent(level + 1), clipCount));
            defsBuffer.append(renderShape(page, group.getNext(), false, level + 2, true));
            defsBuffer.append(StringUtils.format("{0}</clipPath>\n", indent(level + 1)));
        }

        SvgElementWriter writer = new SvgElementWriter();
        writer.newLine().indent(level).openGroup();

        // A mask left pending by the parent wraps this group in an extra g element carrying the
        // mask. maskId is cleared before the group is rendered again one level deeper, and that
        // clearing stops the recursion from wrapping it forever.
        if (!StringUtils.isNullOrEmpty(maskId)) {
            writer.append(StringUtils.format(" mask=\"url(#{0})\" ", maskId)).closeStartTag();
            maskId = StringUtils.EMPTY;
            writer.append(renderGroup(page, group, level + 1));
            writer.newLine().indent(level).closeGroup();
            return writer.getContent();
        }

        // Only outermost groups are scaled, and only when applyRootScale is on. A missing
        // transform is first replaced by a new Matrix2 on the group itself, so the 1.3333 scale
        // stays in the tree after export.
        if (level == 0 && applyRootScale) {
            group.setTransform((group.getTransform() != null) ? group.getTransform() : new Matrix2());
            group.getTransform().scaleInOrder(1.3333F, 1.3333F, 1);
            writer.setTransform(group.getTransform());
        } else if (group.getTransform() != null) {
            writer.setTransform(group.getTransform());
        }

        // Refers to the current clipCount, which is the id assigned just above when this group's
        // clip geometry was non-empty.
        if (group.getNext() != null) {
            writer.append(StringUtils.format(" clip-path=\"url(#{0})\" ", clipCount));
        }

        // A link is written only for decoration kind 0 with a non-empty target. The target is
        // encoded by LinkEncoder, and hasLinks is set so renderPage adds the cursor rule.
        if (group.getDecoration() != null && group.getDecoration().getKind() == 0 && !StringUtils.isNullOrEmpty(group.getDecoration().getTarget())) {
            hasLinks = true;
            writer.append(StringUtils.format(" xlink:href=\"{0}\" target=\"_parent\" ", LinkEncoder.encode(group.getDecoration().getTarget())));
        }

        writer.closeStartTag();

        // Once a mask annotation sets this id, it stays set for the rest of the loop. Each later
        // child group is therefore wrapped in that mask, because maskId is refreshed from it
        // before every child.
        String innerMaskId = StringUtils.EMPTY;
        // GraphicNode children of "graphictext" annotations are collected here and rendered after
        // all other children, so they paint on top.
        List<GraphicNode> graphicTexts = new LinkedList<GraphicNode>();
        for (int i = 0; i < group.getChildCount(); i++) {
            Annotation annotation = group.getChild(i) instanceof Annotation
                    ? (Annotation) group.getChild(i)
                    : null;
            if (annotation != null) {
                // The Type value is lower-cased and compared with "mask". Each child of the
                // annotation is cast to GroupNode and rendered into a mask element in defs at
                // level + 1.
                if ((annotation != null && annotation.getDictionary().containsKey("Type")) &&
                        annotation.getDictionary().getValue("Type").toLowerCase().equals("mask")) {
                    innerMaskId = StringUtils.format("", ++maskCount);
                    defsBuffer.append(StringUtils.format("<mask id=\"{0}\">\n", innerMaskId));
                    for (int j = 0; j < annotation.getChildCount(); j++) {
                        defsBuffer.append(renderGroup(page, (GroupNode) annotation.getChild(j), level + 1));
                    }
                    defsBuffer.append("\n</mask>\n");
                }
                // Unlike the mask test, this comparison goes through StringUtils.normalize before
                // matching "graphictext".
                if (annotation.getDictionary().containsKey("Type") &&
                        StringUtils.normalize(annotation.getDictionary().getValue("Type")).equals("graphictext")) {
                    for (int j = 0; j < annotation.getChildCount(); j++) {
                        if (annotation.getChild(j) instanceof GraphicNode) {
                            graphicTexts.add((GraphicNode) annotation.getChild(j));
                        }
                    }
                }
            }

            // Set before the type dispatch so that a GroupNode child in this iteration picks up
            // the pending mask.
            maskId = innerMaskId;

            // The type checks are independent if statements, not else-if, so a node of a type that
            // passes several checks is rendered once for each.
            if (group.getChild(i) instanceof FormElement) {
                writer.append(renderPath(i, page, (FormElement) group.getChild(i), level + 1));
            }
            if (group.getChild(i) instanceof GraphicNode) {
                writer.append(renderShape(page, ((GraphicNode) group.getChild(i)), true, level + 1, false));
            }
            if (group.getChild(i) instanceof PolylinePath) {
                writer.append(renderPolyline(page, (PolylinePath) group.getChild(i), level + 1));
            }
            if (group.getChild(i) instanceof TextElement2) {
                writer.append(renderText(page, (TextElement2) group.getChild(i), level + 1));
            }
            if (group.getChild(i) instanceof GroupNode) {
                writer.append(renderGroup(page, (GroupNode) group.getChild(i), level + 1));
            }
            if (group.getChild(i) instanceof Page2) {
                writer.append(renderImage((Page2) group.getChild(i), level + 1));
            }
        }

        // Cleared so a mask found among this group's children does not carry over to the parent's
        // later siblings.
        maskId = StringUtils.EMPTY;

        for (GraphicNode graphicText : graphicTexts) {
            writer.append(renderShape(page, graphicText, true, level + 1, false));
        }

        writer.newLine().indent(level).closeGroup();
        return writer.getContent();
    }

    /**
     * Mirrors the page content vertically against the page height.
     */
    public static class FlipVisitor extends NodeVisitor {
        /**
         * Set in visitBegin and read by every later callback, so visitBegin must run first; until
         * then it is 0.
         */
        private float pageHeight;

        @Override
        public void visitBegin(ShapeElement page) {
            pageHeight = page.getPageHeight();
        }

        @Override
        public void visitText(TextElement2 text) {
            // With no transform, only the anchor point moves, from y to pageHeight - y. Example:
            // page height 800 and y 100 gives y 700; x is unchanged.
            if (text.getTransform() == null) {
                text.applyBounds(new FloatPoint(text.getBounds().getFirst(), pageHeight - text.getBounds().getSecond()));
            } else {
                // With a transform, two matrices are combined into it at positions 0 and 1: one
                // negates y, the other maps y to pageHeight - y. Both change the text's existing
                // matrix in place.
                text.getTransform().multiplyAt(new Matrix2(1, 0, 0, -1, 0, 0), 0);
                text.getTransform().multiplyAt(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }

        @Override
        public void visitMarker(Page2 marker) {
            // Only images with a negative height are handled. Their parent group, if it is a
            // GroupNode, gets a y-negating matrix multiplied into its transform, starting from a
            // new Matrix2 if it had none.
            if (marker.getSize().getSecond() < 0) {
                GroupNode group = TypeCast.cast(marker.getParent(), GroupNode.class);
                if (group != null) {
                    if (group.getTransform() == null) {
                        group.setTransform(new Matrix2());
                    }
                    group.getTransform().multiply(new Matrix2(1, 0, 0, -1, 0, 0));
                }
            }
        }

        @Override
        public void visitOutline(GraphicNode shape) {
            // Shapes without a transform start from the identity matrix. The flip matrix then maps
            // y to pageHeight - y; for example, with page height 800, y 0 becomes 800 and y 800
            // becomes 0.
            if (shape.getTransform() == null) {
                shape.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
            }

            shape.getTransform().multiplyAt(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
        }

        @Override
        public void visitContainer(GroupNode group) {
            // Applies only to a transformed group whose sole child is an image. The first matrix
            // normalises the image: x is divided by its width, and y becomes 1 - y / height. For a
            // 200 x 100 image, x 200 becomes 1, y 0 becomes 1 and y 100 becomes 0. The second
            // matrix mirrors against the page height.
            if (group.getTransform() != null && group.getChildCount() == 1 && group.getChild(0) instanceof Page2) {
                Page2 page = TypeCast.cast(group.getChild(0), Page2.class);
                group.getTransform().multiplyAt(new Matrix2(1 / page.getSize().getFirst(), 0, 0, -1 / page.getSize().getSecond(), 0, 1), 0);
                group.getTransform().multiplyAt(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
            }
        }
    }

    /**
     * Renders a curve element that sits directly in a group as its own path, with a fixed black
     * stroke 1 unit wide and no fill styling.
     */
    private static String renderPath(int index, ShapeElement page, FormElement form, int level) {
        MessageBuilder out = new MessageBuilder(StringUtils.format("\n{0}<path d=\"", indent(level)));
        out.append(StringUtils.concat(buildPathData(index, page, form), "\""));
        out.append(" stroke=\"black\" stroke-width=\"1\"");
        out.append(" />\n");

        return out.toString();
    }

    /**
     * Returns value unchanged; page is not used. Polyline and text y values pass through it.
     */
    private static float keepValue(ShapeElement page, float value) {
        return value;
    }

    /**
     * Writes a single cubic segment: from the segment location, through control points 1 and 2, to
     * the end point. The last argument tells the writer whether the segment sits at a non-zero
     * index, so index 0 can be treated differently from later segments.
     */
    private static String buildPathData(int index, ShapeElement page, FormElement form) {
        SvgElementWriter writer = new SvgElementWriter();

        writer.appendCurve(form.getSegment().getLocation().copy(),
                form.getSegment().getControl1().copy(),
                form.getSegment().getControl2().copy(),
                form.getSegment().getEnd().copy(),
                (index != 0));

        return writer.getContent();
    }

    /**
     * Emits a path element for a shape: its id, an optional clip rule, the transform matrix, an
     * optional clip-path reference and the path data built from its children. When withStyle is
     * true, stroke, fill and opacity attributes follow. Clip paths call this with withStyle false
     * and clipRule true.
     */
    private String renderShape(ShapeElement page, GraphicNode shape, boolean withStyle, int level, boolean clipRule) {
        MessageBuilder out = new MessageBuilder("");
        out.append(StringUtils.format("\n{0}<path id=\"{1}\" ", indent(level), shape.getId()));

        if (clipRule) {
            out.append(" clip-rule=\"evenodd\"");
        }

        // A missing transform is replaced on the shape itself with a new Matrix2, so a transform
        // attribute is written for every shape.
        shape.setTransform((shape.getTransform() != null) ? shape.getTransform() : new Matrix2());
        if (shape.getTransform() != null) {
            out.append(StringUtils.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                SingleUtils.toStringWithProvider(shape.getTransform().getA(), numberFormat),
                SingleUtils.toStringWithProvider(shape.getTransform().getB(), numberFormat),
                SingleUtils.toStringWithProvider(shape.getTransform().getC(), numberFormat),
                SingleUtils.toStringWithProvider(shape.getTransform().getD(), numberFormat),
                SingleUtils.toStringWithProvider(shape.getTransform().getE(), numberFormat),
                SingleUtils.toStringWithProvider(shape.getTransform().getF(), numberFormat)));
        }

        // Nested clip geometry works as it does for groups. The id is incremented before both the
        // reference and the clipPath header are written, so the two match, and the geometry is
        // rendered recursively without style.
        if (shape.getNext() != null && shape.getNext().getChildCount() != 0) {
            ++clipCount;
            out.append(StringUtils.format(" clip-path=\"url(#{0})\" ", clipCount));
            defsBuffer.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n", indent(level + 1), clipCount));
            defsBuffer.append(renderShape(page, shape.getNext(), false, level + 2, true));
            defsBuffer.append(StringUtils.format("{0}</clipPath>\n", indent(level + 1)));
        }

        out.append("");
        for (int i = 0; i < shape.getChildCount(); i++) {
            if (shape.getChild(i) instanceof PathGeometry2) {
                PathGeometry2 path = (PathGeometry2) shape.getChild(i);
                PathGeometry2 previous = null;
                if (i > 0) {
                    previous = (PathGeometry2) shape.getChild(i - 1);
                }

                boolean isContinuation = false;
                if (previous != null && previous.isClosed()) {
                    isContinuation = true;
                }

                // Inside a sub-path the child index j is passed on, so each sub-path's first
                // element is treated as index 0 and starts fresh.
                for (int j = 0; j < path.getChildCount(); j++) {
                    if (path.getChild(j) instanceof FormElement) {
                        out.append(buildPathData(j, page, (FormElement) path.getChild(j)));
                    }
                    if (path.getChild(j) instanceof PolylinePath) {
                        out.append(buildPathCommands(j, page, (PolylinePath) path.getChild(j)));
                    }
                }

                if (path.isClosed()) {
                    out.append("");
                }
            } else {
                if (shape.getChild(i) instanceof FormElement) {
                    out.append(buildPathData(i, page, (FormElement) shape.getChild(i)));
                }
                if (shape.getChild(i) instanceof PolylinePath) {
                    out.append(buildPathCommands(i, page, (PolylinePath) shape.getChild(i)));
                }
            }
        }
        // Closes the d attribute opened with the path element. All path data above has to be
        // appended before this quote.
        out.append("\"");
        if (withStyle) {
            float strokeOpacity = 1;
            float fillOpacity = 1;
            // A stroke is written only when the paint is a ValueHolder with a colour. Each channel
            // is formatted by FormatHelper.formatHex2 after "#". When there is no such paint, the
            // result is stroke="none".
            if (shape.getStroke() != null && shape.getStroke().getPaint() != null &&
                    ((ValueHolder) shape.getStroke().getPaint()).getValue() != null) {
                out.append(StringUtils.concat(" stroke=\"#",
                    FormatHelper.formatHex2(((ValueHolder) shape.getStroke().getPaint()).getValue().getRed()),
                    FormatHelper.formatHex2(((ValueHolder) shape.getStroke().getPaint()).getValue().getGreen()),
                    FormatHelper.formatHex2(((ValueHolder) shape.getStroke().getPaint()).getValue().getBlue()),
                    "\""));
                out.append(StringUtils.format(" stroke-width=\"{0}\"", shape.getStroke().getWidth()));
                if (((ValueHolder) shape.getStroke().getPaint()).getValue().getAlpha() != 1) {
                    // Alpha is turned into an opacity fraction. Example: alpha 128 gives 128 /
                    // 255, about 0.502, which is written later as stroke-opacity or opacity.
                    strokeOpacity = ((ValueHolder) shape.getStroke().getPaint()).getValue().getAlpha() / 255f;
                }

                // Cap 1 maps to square and cap 2 to round. Any other value writes no linecap,
                // which leaves the SVG default.
                switch (shape.getStroke().getCap()) {
                    case 1:
                        out.append(" stroke-linecap=\"square\"");
                        break;
                    case 2:
                        out.append(" stroke-linecap=\"round\"");
                        break;
                }
                // Dash lengths are joined with commas and no spaces, each formatted by
                // DecimalConverter.formatFloat. An empty dash array writes no attribute.
                if (SystemArray.wrapVector(shape.getStroke().getDashArray()).getLength() > 0) {
                    out.append(" stroke-dasharray=\"");
                    for (int i = 0; i < SystemArray.wrapVector(shape.getStroke().getDashArray()).getLength(); i++) {
                        if (i > 0) {
                            out.append(",");
                        }

                        out.append(DecimalConverter.formatFloat(shape.getStroke().getDashArray()[i]));
                    }
                    out.append("\"");
                }
            } else {
                out.append(" stroke=\"none\"");
            }

            // The fill type decides the output: a ValueHolder gives a solid colour, a StyledBrush
            // gives a linear gradient, and a MetafileBrush or ByteBlock gives an image pattern.
            // Other fill types produce no fill attribute, and a null fill gives fill="none".
            if (shape.getFill() != null) {
                if (shape.getFill() instanceof ValueHolder) {
                    out.append(StringUtils.format(" fill=\"#{0}{1}{2}\"",
                        FormatHelper.formatHex2(((ValueHolder) shape.getFill()).getValue().getRed()),
                        FormatHelper.formatHex2(((ValueHolder) shape.getFill()).getValue().getGreen()),
                        FormatHelper.formatHex2(((ValueHolder) shape.getFill()).getValue().getBlue())));

                    if (((ValueHolder) shape.getFill()).getValue().getAlpha() != 1) {
                        fillOpacity = ((ValueHolder) shape.getFill()).getValue().getAlpha() / 255f;
                    }

                    // Depth 0 selects evenodd and depth 1 nonzero. Any other depth writes no
                    // fill-rule.
                    switch (shape.getDepth()) {
                        case 0:
                            out.append(" fill-rule=\"evenodd\"");
                            break;
                        case 1:
                            out.append(" fill-rule=\"nonzero\"");
                            break;
                    }
                } else {
                    if (shape.getFill() instanceof StyledBrush) {
                        StyledBrush gradient = TypeCast.cast(shape.getFill(), StyledBrush.class);
                        // The id is the current length of defsBuffer plus one. Defs only grows
                        // while a page renders, so each gradient or pattern gets an id no earlier
                        // one used. With empty defs the first id is "1".
                        String gradientId = IntUtils.toString(defsBuffer.length() + 1);

                        StringBuilder builder = new StringBuilder();
                        builder.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");
                        if (gradient.getTransform() != null) {
                            builder.append(StringUtils.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                    SingleUtils.toStringWithProvider(gradient.getTransform().getA(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getTransform().getB(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getTransform().getC(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getTransform().getD(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getTransform().getE(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getTransform().getF(), numberFormat)));
                        }
                        // Endpoints come from the start and end caps when both are non-empty;
                        // otherwise they come from the canvas x1/y1 and x2/y2.
                        if (!gradient.getStartCap().isEmpty() && !gradient.getEndCap().isEmpty()) {
                            builder.append(StringUtils.format("",
                                    gradientId,
                                    SingleUtils.toStringWithProvider(gradient.getStartCap().getX(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getStartCap().getY(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getEndCap().getX(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getEndCap().getY(), numberFormat)));
                        } else {
                            builder.append(StringUtils.format("",
                                    gradientId,
                                    SingleUtils.toStringWithProvider(gradient.getCanvas().getX1(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getCanvas().getY1(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getCanvas().getX2(), numberFormat),
                                    SingleUtils.toStringWithProvider(gradient.getCanvas().getY2(), numberFormat)));
                        }
                        // Without explicit stops, the gradient runs from the back colour at 0% to
                        // the fore colour at 100%.
                        if (gradient.getStops() == null) {
                            builder.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"0%\"/>",
                                    (toHexColor(gradient.getBackColor()))));
                            builder.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"100%\"/>",
                                    (toHexColor(gradient.getForeColor()))));
                        } else {
                            // Offsets are fractions scaled to percent and rounded. Example: 0.333
                            // becomes 33%, and 0.995 becomes 100%.
                            for (ColorStop stop : gradient.getStops()) {
                                builder.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>",
                                        (toHexColor(stop.getColor())),
                                        Math.round(stop.getOffset() * 100)));
                            }
                        }
                        builder.append(StringUtils.format("\n{0}</linearGradient>", indent(1)));
                        // The finished gradient is stored in defs followed by a newline, and the
                        // shape references it by id through fill="url(#id)".
                        defsBuffer.append(StringUtils.concatObjects(builder, "\n"));
                        out.append(StringUtils.format(" fill=\"url(#{0})\"", gradientId));
                    } else if (shape.getFill() instanceof MetafileBrush || shape.getFill() instanceof ByteBlock) {
                        // A metafile brush is first rasterised over the shape's bounds by
                        // rasterizePattern. A ByteBlock fill already holds image bytes and is used
                        // as is.
                        MetafileBrush metafile = shape.getFill() instanceof MetafileBrush ? (MetafileBrush) shape.getFill() : null;
                        Rectangle2 bounds = new BoundsVisitor().visitEnd(shape);

                        ByteBlock image = (metafile != null) ? rasterizePattern(metafile, bounds) : (ByteBlock) shape.getFill();
                        // The tile size is read from the encoded image header, so one tile covers
                        // the image's pixel dimensions.
                        ImageRegion region = ImageFormatDetector.getImageSize(image.getData());
                        Rectangle2 tileRect = new Rectangle2(0, 0, region.getWidth(), region.getHeight());
                        // For a metafile brush whose result has kind 4, the image is drawn at the
                        // shape's bounds size. Otherwise it is drawn at tile size.
                        Rectangle2 imageRect = metafile != null && image.getKind() == 4 ? bounds : tileRect;

                        // Taken from defs length just like gradient ids, which keeps pattern ids
                        // distinct from gradient ids on the same page.
                        String patternId = String.valueOf(defsBuffer.length() + 1);

                        StringBuilder builder = new StringBuilder();
                        builder.append(indent(1)).append("<pattern");
                        if (image.getTransform() != null) {
                            builder.append(StringUtils.format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                                SingleUtils.toStringWithProvider(image.getTransform().getA(), numberFormat),
                                SingleUtils.toStringWithProvider(image.getTransform().getB(), numberFormat),
                                SingleUtils.toStringWithProvider(image.getTransform().getC(), numberFormat),
                                SingleUtils.toStringWithProvider(image.getTransform().getD(), numberFormat),
                                SingleUtils.toStringWithProvider(image.getTransform().getE(), numberFormat),
                                SingleUtils.toStringWithProvider(image.getTransform().getF(), numberFormat)));
                        }
                        // The tile starts at the user-space origin, and its size is the image's
                        // pixel size in user-space units.
                        builder.append(StringUtils.format(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">",
                                patternId,
                                SingleUtils.toStringWithProvider(tileRect.getWidth(), numberFormat),
                                SingleUtils.toStringWithProvider(tileRect.getHeight(), numberFormat)));
                        builder.append(StringUtils.format("\n{0}<image ", indent(2)));

                        builder.append("");
                        builder.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", SingleUtils.toStringWithProvider(imageRect.getWidth(), numberFormat), SingleUtils.toStringWithProvider(imageRect.getHeight(), numberFormat)));

                        // The image bytes are sent as they are, under the next svg_imgN.png name
                        // or as a base64 data URI, in the same two modes as renderImage.
                        if (resourceWriter != null) {
                            String resourceName = resourceWriter.convertPart(image.getData(), 1, "svg_img" + (++imageCount) + ".png");
                            builder.append(" " + "xlink:href" + "=").append("\"").append(sanitizeUri(resourceName)).append("\"");
                        }
                        else
                        {
                            builder.append(" ").append("xlink:href").append("=\"data:image/");
                            builder.append("png");
                            builder.append(";base64,");
                            builder.append(DecimalConverter.toBase64(image.getData()) + "\"");
                        }

                        builder.append("/>");
                        builder.append(StringUtils.format("\n{0}</pattern>", indent(1))).append("\n");
                        defsBuffer.append(builder);
                        out.append(StringUtils.format(" fill=\"url(#{0})\"", patternId));
                    }
                }
            } else {
                out.append(" fill=\"none\"");
            }
            // When stroke and fill share an opacity other than 1, a single opacity attribute is
            // written. Example: both 0.5 gives opacity="0.5". Otherwise each opacity that differs
            // from 1 gets its own attribute.
            if (SingleUtils.equals(strokeOpacity, fillOpacity) && !SingleUtils.equals(fillOpacity, 1)) {
                out.append(StringUtils.format(" opacity=\"{0}\"", fillOpacity));
            } else {
                if (!SingleUtils.equals(strokeOpacity, 1)) {
                    out.append(StringUtils.format(" stroke-opacity=\"{0}\"", SingleUtils.toStringWithProvider(strokeOpacity, numberFormat)));
                }

                if (!SingleUtils.equals(fillOpacity, 1)) {
                    out.append(StringUtils.format(" fill-opacity=\"{0}\"", SingleUtils.toStringWithProvider(fillOpacity, numberFormat)));
                }
            }
        }
        // Self-closing, so a shape never has child elements.
        out.append(" />");
        return out.toString();
    }

    /**
     * Produces "x0,y0,x1,y1," with a comma after every number, including the last. Each y passes
     * through keepValue unchanged.
     */
    private static String buildPolylinePoints(ShapeElement page, PolylinePath polyline) {
        MessageBuilder out = new MessageBuilder("");
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            FloatPoint point = polyline.getPoints().get(i).copy();
            out.append(StringUtils.format("{0},{1},",
                SingleUtils.toStringWithProvider(point.getX(), numberFormat),
                SingleUtils.toStringWithProvider(keepValue(page, point.getY()), numberFormat)));
        }
        return out.toString();
    }

    /**
     * Renders a polyline that sits directly in a group, with the same fixed black stroke 1 unit
     * wide used for standalone curves.
     */
    private static String renderPolyline(ShapeElement page, PolylinePath polyline, int level) {
        return StringUtils.concat2(StringUtils.concat2(StringUtils.concat2(StringUtils.format("\n{0}<polyline points=\"{1}", indent(level), buildPolylinePoints(page, polyline)), "\""), " stroke=\"black\" stroke-width=\"1\""), " />\n");
    }

    /**
     * Builds "#" followed by the red, green and blue channels, each from formatHex2. Alpha is not
     * included, so gradient stops are always opaque.
     */
    private static String toHexColor(Color2 color) {
        return StringUtils.concat2(StringUtils.concat2(StringUtils.concat2("#", FormatHelper.formatHex2(color.getRed())), FormatHelper.formatHex2(color.getGreen())), FormatHelper.formatHex2(color.getBlue()));
    }

    /**
     * The buffer length comes from source.getIndex(), and one read call fills it. The stream is
     * disposed in finally even if the read throws.
     */
    private byte[] readStreamBytes(FontSource2 source) {
        byte[] bytes = new byte[source.getIndex()];
        ByteStream stream = source.openStream();
        try {
            stream.read(bytes, 0, bytes.length);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return bytes;
    }

    /**
     * Draws the brush's content into a bitmap, encodes it, and returns the bytes as a ByteBlock.
     * The block carries a transform that puts the picture back at its original place. Its kind is
     * copied from the brush, and renderShape reads that kind to choose the image size.
     */
    private static ByteBlock rasterizePattern(MetafileBrush brush, Rectangle2 rect) {
        Rectangle2 bounds = new BoundsVisitor().visitEnd(brush.getElement());
        Rectangle2 extent = bounds;
        extent.union(rect);

        // The size is rounded up to whole pixels. Example: an extent of 10.2 x 5.5 gives an 11 x 6
        // bitmap.
        RasterBitmap target = new RasterBitmap((int) Math.ceil(extent.getWidth()), (int) Math.ceil(extent.getHeight()));
        try {
            PathContent content = (PathContent) BrushConverter.convertPathBrush(brush);
            try {
                Matrix2 originalMatrix = TransformConverter.fromMatrix(content.getMatrix());
                // Only a positive left or top is shifted toward the origin; a negative offset
                // shifts by 0. Example: left 30 and top -5 gives a translation of (-30, 0).
                content.setTransform(
                        new AffineMatrix(1, 0, 0, 1, bounds.getLeft() > 0 ? -bounds.getLeft() : 0, bounds.getTop() > 0 ? -bounds.getTop() : 0));

                FontHandle handle = new FontHandle(target);
                try {
                    handle.getHandle().drawContent(content, 0, 0, target.getWidth(), target.getHeight());
                } finally {
                    if (handle != null) {
                        handle.dispose();
                    }
                }

                byte[] pngBytes;
                MemoryStream2 pngStream = new MemoryStream2();
                try {
                    target.save(pngStream, 5);
                    pngBytes = pngStream.toByteArray();
                } finally {
                    if (pngStream != null) {
                        pngStream.dispose();
                    }
                }

                ByteBlock block = new ByteBlock(pngBytes);
                block.setTransform(originalMatrix);
                // The same positive offset is multiplied back in at position 0, ahead of the
                // brush's original matrix, so the pattern lines up with where the content was
                // drawn.
                block.getTransform().multiplyAt(new Matrix2(1, 0, 0, 1, (bounds.getLeft() > 0 ? bounds.getLeft() : 0),
                                (bounds.getTop() > 0 ? bounds.getTop() : 0)),
                        0);
                block.setKind(brush.getKind());

                return block;
            } finally {
                if (content != null) {
                    content.dispose();
                }
            }
        } finally {
            if (target != null) {
                target.dispose();
            }
        }
    }

    private String renderText(ShapeElement page, TextElement2 text, int level) {
        if (!embeddedFonts.contains(text.getFont())) {
            styleBuffer.append("@font-face {");
            styleBuffer.append(StringUtils.format("font-family:'{0}';\n", text.getFont().getName()));

            if (resourceWriter != null) {
                // In external mode the font bytes are stored under svg_fontN, with N
                // pre-incremented, and the rule points at the returned name.
                String fontName = resourceWriter.convertBytes(readStreamBytes(text.getFont().getFont().getFontSource()), "svg_font" + (++fontCount) + "");
                styleBuffer.append(StringUtils.format("src: url(\"{0}\");\n", fontName));
            }
            else
            {
                // In inline mode the whole font file is embedded as a base64 truetype data URI,
                // which can make the style block large.
                styleBuffer.append(StringUtils.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n", DecimalConverter.toBase64(readStreamBytes(text.getFont().getFont().getFontSource()))));
            }

            styleBuffer.append("}\n");
            embeddedFonts.add(text.getFont());
        }

        String trimStart = StringUtils.trimStart(text.getText(), new char[] { });

        SvgElementWriter writer = new SvgElementWriter();
        writer.newLine().indent(level).openText();

        // A missing transform is replaced on the text itself, so the writer always receives a
        // matrix.
        text.setTransform(text.getTransform() != null ? text.getTransform() : new Matrix2());
        if (text.getTransform() != null) {
            writer.setTransform(text.getTransform());
        }

        // Without attributes, one x value comes from the bounds. With attributes, buildTextOffsets
        // gives one x per drawn character. The y value comes from the second bounds value.
        writer.setX("", (text.getAttributes() == null)
                ? SingleUtils.toStringWithProvider(text.getBounds().getFirst(), numberFormat)
                : StringUtils.trim(buildTextOffsets(text), new char[] { }))
            .attribute("", keepValue(page, text.getBounds().getSecond()));

        StyleWriter style = writer.styleOf();
        style.setColor(text.getStartSpacing());
        style.setFamily(text.getFont().getName());
        // Italic and bold are written only when the font says so; otherwise the CSS defaults
        // apply.
        if (text.getFont().isItalic()) {
            style.setStyle("italic");
        }
        if (text.getFont().isBold()) {
            style.setWeight("bold");
        }

        // The style chain adds font-size from the font and closes the start tag. It then writes
        // the text content and closes the element at the same indent level.
        style.beginStyle()
                .attribute("font-size", text.getFont().getSize())
            .closeStartTag()
                .newLine().appendText(StringUtils.trim(trimStart, new char[] {}))
                .newLine().indent(level).closeGroup();

        return writer.getContent();
    }

    /**
     * Returns space-separated x positions for the characters of the trimmed text, starting at the
     * first bounds value. Each step advances by the measured glyph width, or by the spacing value
     * when it is not -1. The loop stops at the smaller of the spacing count and the text length.
     */
    private static String buildTextOffsets(TextElement2 text) {
        String trimmedText = StringUtils.trim(text.getText(), new char[] { });
        float advance = text.getBounds().getFirst();
        StringBuilder builder = new StringBuilder();
        CharSpacing spacing = new CharSpacing(text.getAttributes(), text.getText().length());
        int count = spacing.getCount();

        for (int i = 0; i < count && i < trimmedText.length(); i++) {
            // Inside a run of whitespace no position is written per character. The whole run is
            // skipped while its widths are added to the advance, and a position is written only if
            // something was written before.
            if (Character.isWhitespace(trimmedText.charAt(i))) {
                if (!builder.toString().equalsIgnoreCase("")) {
                    builder.append(" " + SingleUtils.toStringWithProvider(advance, numberFormat));
                }

                // a run of whitespace only advances the position
                while (i < trimmedText.length() && Character.isWhitespace(trimmedText.charAt(i))) {
                    float glyphWidth = text.getFont().measure(CharUtil.charToString(trimmedText.charAt(i))).getFirst();
                    float spacingValue = spacing.getSpacing(i);
                    advance += (SingleUtils.equals(spacingValue, -1)) ? glyphWidth : spacingValue;

                    ++i;
                }
            } else {
                // The first non-space character writes the starting position once, while the
                // builder is still empty.
                if (builder.toString().equalsIgnoreCase("")) {
                    builder.append(" " + SingleUtils.toStringWithProvider(advance, numberFormat));
                }
            }

            // Worked example, with x starting at 10, text "ab", widths 5 and 6 and no spacing
            // overrides. At i = 0 the starting position gives " 10" and the advance becomes 15. At
            // i = 1 this step adds " 15" and the advance becomes 21. The result is " 10 15".
            if (i > 0) {
                builder.append(" " + SingleUtils.toStringWithProvider(advance, numberFormat));
            }

            // The advance for the current character is added only while i is in range. Reaching
            // the end, for example after a trailing whitespace run, ends the loop.
            if (i < trimmedText.length()) {
                float glyphWidth = text.getFont().measure(CharUtil.charToString(trimmedText.charAt(i))).getFirst();
                float spacingValue = spacing.getSpacing(i);
                advance += (SingleUtils.equals(spacingValue, -1)) ? glyphWidth : spacingValue;
            } else {
                break;
            }
        }

        return builder.toString();
    }

    /**
     * Converts a polyline into path commands. A move starts a new sub-path only for the first
     * point of the element at index 0. Every other point, including the first point of later
     * elements, draws a line that continues the current sub-path.
     */
    private static String buildPathCommands(int index, ShapeElement page, PolylinePath polyline) {
        SvgElementWriter writer = new SvgElementWriter();
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            FloatPoint point = polyline.getPoints().get(i).copy();
            if (index == 0 && i == 0) {
                writer.moveTo(point.copy());
            } else {
                writer.lineTo(point.copy());
            }
        }
        return writer.getContent();
    }
}
