/*
 * Converts a tree of page drawing nodes into one SVG document string. convertPage or
 * convertPageInline builds a new converter, and renderPage can first mirror the tree vertically
 * with FlipYVisitor. It then hands each non-empty top-level CanvasElement to renderGroup, which
 * calls renderPath, renderText, renderImage, renderLine and renderPolyline for the children and
 * recurses into nested groups. Clip, gradient, pattern and mask definitions collect in the
 * instance field defsContent, and @font-face rules collect in a CssFontWriter; both are written
 * into the header after the body is rendered. A per-thread nesting depth supplies the root element
 * id. An optional ImageStore can hold images, fonts and the finished SVG outside the markup.
 */
package com.belvovio.viewer.internal.svg2;

import com.belvovio.viewer.internal.core.shared.impl.rendering.fonts.FontRequest;
import com.belvovio.viewer.internal.core.shared.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.core.shared.impl.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ThreadSafe;
import com.belvovio.viewer.internal.c.a.i.internal.svg.CssFontWriter;
import com.belvovio.viewer.internal.c.a.i.internal.svg.SvgStyleWriter;
import com.belvovio.viewer.internal.c.a.i.internal.svg.SvgWriter;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.shared.impl.internal.graphics.RenderState;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.imaging.render2.RasterBounds;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.core.shared.impl.system.io.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.impl.ManagedThread;

/**
 * Each instance renders one page. Its fields hold per-page state that renderPage resets when it
 * finishes, except imageCounter.
 */
public class SvgConverter {
    private static final String xlinkPrefix = " xlink:href=\"data:image/";
    private static final String base64Marker = ";base64,";
    /**
     * Null means every image is written inline as base64 PNG, no fonts are embedded, and
     * convertPage returns the SVG text itself.
     */
    private ImageStore imageStore = null;
    private static final boolean enableDebug = false;
    /**
     * Pre-incremented before each store call, so the names run svg_img1.png, svg_img2.png and so
     * on. The static entry points always use a new instance, so each page starts again at 1.
     */
    private int imageCounter = 0;
    @ThreadSafe
    private static final ThreadLocal<Integer> nestingDepth = new ThreadLocal<Integer>() {
        protected Integer initialDepth() {
            return 0;
        }
        @Override
        protected Integer initialValue(){
            return this.initialDepth();
        }
    };
    /**
     * Holds the id of the clip path registered most recently by renderClipPath. Callers read it
     * straight after that call to write their clip-path reference.
     */
    private int clipCounter = 0;
    /**
     * Accumulates the markup for the <defs> block. Its current length plus one also serves as the
     * id for each new definition.
     */
    private String defsContent = StringHelper.EMPTY;
    /**
     * renderText chooses the "woff" font format only when the resolved family name sits at index 1
     * of this list; any other result gives "truetype".
     */
    private static final StringIndex fontFormats = new StringIndex("ttf", "woff");

    public static int getNestingDepth() {
        return nestingDepth.get();
    }

    public static void setNestingDepth(int value) {
        nestingDepth.set(value);
    }

    /**
     * With a store, the SVG text is encoded as UTF-8 and passed to storeContent with the "svg"
     * extension, and whatever string the store returns comes back instead of the markup.
     */
    public static String convertPage(PageNode page, boolean flipY, ImageStore imageStore, boolean stylePathsOnly) {
        SvgConverter converter = new SvgConverter();
        converter.imageStore = imageStore;
        String content = converter.renderPage(page, flipY, stylePathsOnly);
        return imageStore != null ? imageStore.storeContent(Encoding2.getUtf8().getBytes(content), "svg") : content;
    }

    /**
     * No store is set, so images are always inlined and renderText skips font embedding entirely.
     */
    public static String convertPageInline(PageNode page, boolean flipY, boolean stylePathsOnly) {
        return new SvgConverter().renderPage(page, flipY, stylePathsOnly);
    }

    public static void resetNestingDepth() {
        setNestingDepth(0);
    }

    /**
     * Renders the body first and then assembles the header. Writing the body fills defsContent and
     * cssFonts, and only then can <style> and <defs> be written in front of it.
     */
    private String renderPage(PageNode page, boolean flipY, boolean stylePathsOnly) {
        InvokeContext cultureContext = null;
        try {
            // Saves the thread culture and switches to the default context so the formatted
            // numbers do not depend on the caller's locale. The finally block restores the saved
            // culture.
            cultureContext = ManagedThread.getCurrentThread().getCurrentCulture();
            ManagedThread.getCurrentThread().setCurrentCulture(InvokeContext.defaultContext());
            // The flip changes the page tree in place, so the same page object carries the
            // mirrored transforms after this call.
            if (flipY) {
                FlipYVisitor flipVisitor = new FlipYVisitor();
                page.accept(flipVisitor);
            }

            float width = page.getRoundedWidth();
            float height = page.getRoundedHeight();
            // The factors stretch content drawn at the exact page size onto the rounded size
            // written in the header. For example, a width of 100.5 rounded to 101 gives scaleX =
            // 101 / 100.5 ≈ 1.005.
            float scaleX = page.getRoundedWidth() / page.getWidth();
            float scaleY = page.getRoundedHeight() / page.getHeight();

            TextBuilder attrBuilder = new TextBuilder();
            attrBuilder.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
            attrBuilder.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
            attrBuilder.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
            // The depth is raised before it is appended, so a thread starting at 0 writes
            // id="body_1".
            setNestingDepth(getNestingDepth() + 1);
            attrBuilder.appendInt(getNestingDepth()).append("\"");
            attrBuilder.appendFormat(" width=\"{0}\"", new Object[]{width});
            attrBuilder.appendFormat(" height=\"{0}\"", new Object[]{height});
            attrBuilder.append(">\n");

            SvgWriter pageWriter = new SvgWriter();
            int indentLevel = 0;
            CssFontWriter cssFonts = new CssFontWriter();
            int childCount = page.getCount();
            boolean firstGroup = true;
            // Only CanvasElement children that have at least one item are rendered; every other
            // direct child of the page is skipped.
            for (int index = 0; index < childCount; ++index) {
                if (!(page.getItem(index) instanceof CanvasElement)) continue;
                CanvasElement canvasElement = (CanvasElement) page.getItem(index);
                if (canvasElement.getCount() == 0) continue;
                Matrix2 scaleMatrix = null;
                // Only the first non-empty group receives the page scale. A missing matrix is
                // first created on the element itself, and the scaled result is passed to
                // renderGroup in place of the element's own matrix. Later groups receive null and
                // use their own matrices.
                if (firstGroup) {
                    if (canvasElement.getMatrix() == null) {
                        canvasElement.setMatrix(new Matrix2());
                    }
                    scaleMatrix = canvasElement.getMatrix().copy();
                    scaleMatrix.scale(scaleX, scaleY, 1);
                    firstGroup = false;
                }
                String group = renderGroup(page, canvasElement, indentLevel, stylePathsOnly, cssFonts, scaleMatrix);
                pageWriter.appendRaw(group);
            }
            // Everything after this point depends on body rendering being complete, because the
            // style and defs text is gathered as a side effect of renderGroup.
            String content = pageWriter.getContent();
            String styles = cssFonts.getCss();
            if (!StringHelper.isNullOrEmpty(styles)) {
                attrBuilder.appendTag("<style>");
                attrBuilder.append(styles);
                attrBuilder.appendTag("</style>");
            }
            if (!StringHelper.isNullOrEmpty(defsContent)) {
                attrBuilder.append("\n<defs>\n");
                attrBuilder.append(defsContent);
                attrBuilder.append("</defs>\n");
            }
            attrBuilder.append(content);
            attrBuilder.append("\n</svg>");
            return attrBuilder.toString();
        } finally {
            // The defs text and clip counter are cleared even when rendering throws, so a later
            // page on the same instance starts with ids from 1 again.
            defsContent = StringHelper.EMPTY;
            clipCounter = 0;
            if (cultureContext != null) ManagedThread.getCurrentThread().setCurrentCulture(cultureContext);
            resetNestingDepth();
        }
    }

    /**
     * Builds four spaces per level by repeated concatenation; a level of 0 or below gives an empty
     * string.
     */
    private static String indent(int level) {
        String result = StringHelper.EMPTY;
        for (int i = 0; i < level; ++i) {
            result = StringHelper.concat(result, "    ");
        }
        return result;
    }

    /**
     * Crops by drawing the source at the negated bounds origin into a bitmap of the bounds size.
     * Bounds of x=10, y=20, width=50, height=40 yield a 50×40 bitmap holding the source area from
     * (10,20) to (60,60).
     */
    static Bitmap2 transformBitmap(Bitmap2 source, RectF bounds) {
        Bitmap2 result = new Bitmap2(Convert2.toInt(bounds.getWidth()), Convert2.toInt(bounds.getHeight()));
        Canvas2.wrapGraphics(result).paintAtFloat(source, -bounds.getX(), -bounds.getY());
        return result;
    }

    /**
     * Returns one <image> element placed at the canvas target and sized by its render state. The
     * image is always PNG data, either inline or a path supplied by the store.
     */
    private String renderImage(RenderCanvas canvas, int level) {
        ImageBase loaded = ImageBase.load(canvas.getStream());
        Bitmap2 bitmap = null;
        try {
            // WMF and EMF images are rasterised into a new Bitmap2 at their own size; every other
            // format is used directly as a Bitmap2.
            if (ImageFormat2.getWmf().equals(loaded.getImageFormat()) || ImageFormat2.getEmf().equals(loaded.getImageFormat())) {
                bitmap = new Bitmap2(loaded, loaded.getWidth22(), loaded.getHeight20());
            } else {
                bitmap = (Bitmap2) loaded;
            }
            TextBuilder imageTag = new TextBuilder(StringHelper.format("\n{0}<image ", new Object[]{SvgConverter.indent(level)}));
            float imageWidth = canvas.getState().getWidth();
            float imageHeight = canvas.getState().getHeight();
            imageTag.append(StringHelper.format(" x=\"{0:G}\" y=\"{1:G}\"", new Object[]{canvas.getTarget().getX(), canvas.getTarget().getY()}));
            Margins clip = canvas.getClip();
            byte[] imageData;
            // Picks one of three routes. Without a clip, PNG input reuses the original stream's
            // bytes. Without a clip, any other format goes through the colour key and is encoded
            // as PNG. With a clip, the image is cropped and then encoded as PNG.
            if (clip == null || clip.isEmpty()) {
                if (ImageFormat2.getPng().equals(loaded.getImageFormat())) {
                    imageData = ImageCodec2.toBytes(canvas.getStream());
                } else {
                    MemoryStream2 buffer = new MemoryStream2();
                    // When applyColorKey returns a new bitmap, the old one is disposed here. The
                    // reassignment that follows lets the finally block dispose the new one
                    // instead.
                    Bitmap2 processed = SvgConverter.applyColorKey(bitmap, canvas.getFlags());
                    if (processed != bitmap) {
                        bitmap.dispose();
                    }
                    bitmap = processed;
                    bitmap.save(buffer, ImageFormat2.getPng());
                    imageData = buffer.toArray();
                }
            } else {
                // The crop rectangle is the loaded image's bounds inset by the clip margins, and
                // transformBitmap extracts that area.
                Bitmap2 clipped = SvgConverter.transformBitmap(bitmap, clip.inset(loaded.getBounds(new int[]{2})));
                try {
                    MemoryStream2 buffer = new MemoryStream2();
                    clipped.save(buffer, ImageFormat2.getPng());
                    imageData = buffer.toArray();
                } finally {
                    clipped.dispose();
                }
            }
            // The store receives this one-element array as an out flag and may set it to false
            // when it keeps the bytes itself and returns a path to use.
            boolean[] wasEmbedded = new boolean[]{true};
            if (imageStore != null) {
                String imagePath = imageStore.store(imageData, 1, StringHelper.concatAll(new String[]{"svg_img", IntFormatter.formatInt(++imageCounter), ".png"}), wasEmbedded);
                // A true flag means the bytes still go inline as a base64 data URI; otherwise the
                // href is the path the store returned.
                if (wasEmbedded[0]) {
                    imageTag.append(" xlink:href=\"data:image/");
                    imageTag.append("png");
                    imageTag.append(";base64,");
                    imageTag.append(StringHelper.concatAll(new String[]{Convert2.toBase64(imageData), "\""}));
                } else {
                    imageTag.append(" xlink:href=").append("\"").append(imagePath).append("\"");
                }
            } else {
                imageTag.append(" xlink:href=\"data:image/");
                imageTag.append("png");
                imageTag.append(";base64,");
                imageTag.append(StringHelper.concatAll(new String[]{Convert2.toBase64(imageData), "\""}));
            }
            // preserveAspectRatio="none" stretches the bitmap to exactly the state's width and
            // height, whatever its pixel aspect.
            imageTag.append(StringHelper.format(" preserveAspectRatio=\"none\" width=\"{0:G}\" height=\"{1:G}\"", new Object[]{imageWidth, imageHeight}));
            imageTag.append("/>");
            String string = imageTag.toString();
            return string;
        } finally {
            // Disposes whichever bitmap is held at the end: the rasterised copy, the colour-keyed
            // copy, or the loaded image itself when it was used directly.
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    // Makes white pixels (key 8913094) or black pixels (key 15597702) transparent; other keys leave the bitmap unchanged.
    private static Bitmap2 applyColorKey(Bitmap2 source, int colorKey) {
        if (colorKey == 8913094 || colorKey == 15597702) {
            RasterData data;
            Bitmap2 texture;
            // On OS type 1 the working copy is made by drawing into a new bitmap with copyBitmap;
            // on other OS types extractRegion takes the full source bounds. The same format value
            // is passed either way.
            if (FontLoader.getOsType() != 1) {
                texture = source.extractRegion(new IntRect(0, 0, source.getWidth22(), source.getHeight20()), 2498570);
            } else {
                texture = SvgConverter.copyBitmap(source, 2498570);
            }
            // Locks the whole texture and copies width × height × 4 bytes into a managed array; a
            // 10×5 texture, for example, copies 200 bytes.
            data = texture.lockRegion(new IntRect(0, 0, texture.getWidth22(), texture.getHeight20()), 3, 2498570);
            int length = data.getWidth() * data.getHeight() * 4;
            byte[] bytesarr = new byte[length];
            PointerMarshal.copyFromPointer(data.getData(), bytesarr, 0, length);
            // Steps four bytes per pixel. The first three bytes are tested against the key and the
            // fourth byte is overwritten.
            for (int idx = 0; idx < length; idx += 4) {
                byte channel0 = bytesarr[idx];
                byte channel1 = bytesarr[idx + 1];
                byte channel2 = bytesarr[idx + 2];
                switch (colorKey) {
                    case 8913094:
                        // Masking with 0xFF turns signed Java bytes into 0–255 before the
                        // comparison with 255.
                        if ((channel0 & 0xFF) == 255 && (channel1 & 0xFF) == 255 && (channel2 & 0xFF) == 255) {
                            bytesarr[idx + 3] = 0;
                            break;
                        }
                        // -1 stores the byte 0xFF, so every pixel that does not match the key has
                        // its fourth byte set to 0xFF, replacing the earlier value.
                        bytesarr[idx + 3] = -1;

                        break;
                    case 15597702:
                        if ((channel0 & 0xFF) == 0 && (channel1 & 0xFF) == 0 && (channel2 & 0xFF) == 0) {
                            bytesarr[idx + 3] = 0;
                            break;
                        }
                        bytesarr[idx + 3] = -1;

                        break;
                }
            }
            // The edited bytes must be written back before unlockRegion, or the texture keeps its
            // original pixels.
            PointerMarshal.copyToPointer(bytesarr, 0, data.getData(), length);
            texture.unlockRegion(data);
            return texture;
        }
        // Any other key returns the same reference, and renderImage compares references to decide
        // whether to dispose the source.
        return source;
    }

    /**
     * Copies by drawing the source at the origin onto a new bitmap of equal size built with the
     * given format value. The drawing surface is disposed in a finally block.
     */
    private static Bitmap2 copyBitmap(Bitmap2 source, int colorKey) {
        Bitmap2 bitmap = new Bitmap2(source.getWidth22(), source.getHeight20(), colorKey);
        Canvas2 graphics = Canvas2.wrapGraphics(bitmap);
        try {
            graphics.showGlyph(source, new IntPoint(0, 0));
        } finally {
            graphics.dispose();
        }
        return bitmap;
    }

    private void renderClipPath(int level, PageNode page, GraphicsPath path) {
        // The clip id is the current length of defsContent plus one, taken before the clip is
        // written, like the other defs ids. Callers reference clipCounter right after this call,
        // so no other clip may be registered between this call and their clip-path reference.
        clipCounter = defsContent.length() + 1;
        defsContent = StringHelper.concat(defsContent, StringHelper.format("{0}<clipPath  id=\"{1}\">\n", new Object[]{SvgConverter.indent(level + 1), clipCounter}));
        // The clip geometry is written with isClip true and applyStyle false, two levels deeper.
        // It therefore gets clip-rule="evenodd", no stroke, fill or opacity, and is never wrapped
        // in a group of its own.
        defsContent = StringHelper.concat(defsContent, renderPath(page, path, false, level + 2, true, null));
        defsContent = StringHelper.concat(defsContent, StringHelper.format("{0}</clipPath>\n", new Object[]{SvgConverter.indent(level + 1)}));
    }

    private String renderGroup(PageNode page, CanvasElement canvasElement, int level, boolean stylePathsOnly, CssFontWriter cssFonts, Matrix2 matrix) {
        // An empty group produces no markup and registers no clip path.
        if (canvasElement.getCount() == 0) {
            return StringHelper.EMPTY;
        }
        // The group clip is registered before the group's attributes are written, so clipCounter
        // still holds its id when the reference is emitted. Clips registered later by the children
        // do not affect the attribute already written.
        if (canvasElement.getPaint() != null) {
            renderClipPath(level, page, canvasElement.getPaint());
        }

        SvgWriter writer = new SvgWriter();
        writer.appendNewline().appendIndent(level).openGroup();
        // A matrix passed in, which is the scaled one for the first top-level group, takes
        // precedence over the element's own matrix.
        if (matrix != null) {
            writer.addTransform(matrix);
        } else if (canvasElement.getMatrix() != null) {
            writer.addTransform(canvasElement.getMatrix());
        }

        if (canvasElement.getPaint() != null) {
            writer.appendRaw(StringHelper.format(" clip-path=\"url(#{0})\" ", new Object[]{clipCounter}));
        }
        writer.closeStartTag();

        int childCount = canvasElement.getCount();
        // Each type test is a separate if, not else-if, so every matching branch appends its
        // output for the child.
        for (int idx = 0; idx < childCount; ++idx) {
            Node2 childNode = canvasElement.getItem(idx);

            if (childNode instanceof BezierSegment) {
                writer.appendRaw(SvgConverter.renderLine(idx, (BezierSegment) childNode, level + 1));
            }
            if (childNode instanceof GraphicsPath) {
                writer.appendRaw(renderPath(page, (GraphicsPath) childNode, true, level + 1, false, cssFonts));
            }
            if (childNode instanceof PolyLineSegment2) {
                writer.appendRaw(SvgConverter.renderPolyline((PolyLineSegment2) childNode, level + 1));
            }
            if (childNode instanceof TextItem) {
                TextItem textItem = (TextItem) childNode;
                // In stylePathsOnly mode the text becomes outline paths, and each outline is
                // translated to the text position. With bounds (10, 100), an ascent of 8 and an
                // outline offsetY of 3, translateAt receives 10 and 105. This changes the
                // outline's matrix before rendering.
                if (stylePathsOnly) {
                    GraphicsPath textPaths = GraphicsPath.fromText(textItem.getText(), textItem.getFont(), textItem.getFillSource(), textItem.getStrokeSource());
                    int pathChildCount = textPaths.getCount();
                    for (int pi = 0; pi < pathChildCount; ++pi) {
                        Node2 pathChild = textPaths.getItem(pi);

                        if (TypeHelper.isInstance(pathChild, GraphicsPath.class)) {
                            GraphicsPath innerPath = (GraphicsPath) pathChild;
                            innerPath.getMatrix().translateAt(textItem.getBounds().getX(), textItem.getBounds().getY() + textItem.getFont().getAscent() - innerPath.getMatrix().getOffsetY(), 1);
                            writer.appendRaw(renderPath(page, innerPath, true, level + 1, false, cssFonts));
                        }
                    }
                } else {
                    // Otherwise a <text> element is written, and renderText may add @font-face
                    // rules to cssFonts.
                    writer.appendRaw(SvgConverter.renderText(textItem, level + 1, imageStore, cssFonts));
                }
            }
            if (childNode instanceof CanvasElement) {
                // Nested groups receive a null matrix, so they use their own transform, and they
                // inherit stylePathsOnly.
                writer.appendRaw(renderGroup(page, (CanvasElement) canvasElement.getItem(idx), level + 1, stylePathsOnly, cssFonts, null));
            }
            if (childNode instanceof RenderCanvas) {
                writer.appendRaw(renderImage((RenderCanvas) childNode, level + 1));
            }
        }
        writer.appendNewline().appendIndent(level).endElement();
        return writer.getContent();
    }

    /**
     * A Bezier found directly in a group becomes a standalone <path> with a fixed black stroke one
     * unit wide.
     */
    private static String renderLine(int index, BezierSegment bezier, int level) {
        TextBuilder builder = new TextBuilder(StringHelper.format("\n{0}<path d=\"", new Object[]{SvgConverter.indent(level)}));
        builder.append(StringHelper.concatAll(new String[]{SvgConverter.buildLinePath(index, bezier), "\""}));
        builder.append(" stroke=\"black\" stroke-width=\"1\"");
        builder.append(" />\n");
        String s = builder.toString();
        return s;
    }

    /**
     * Returns the coordinate unchanged; the values passed through it are written without rounding.
     */
    private static float roundCoordinate(float coord) {
        return coord;
    }

    /**
     * Passes index != 0 as the last curveTo argument, so the segment at index 0 of its container
     * is written differently from the ones after it.
     */
    private static String buildLinePath(int index, BezierSegment bezier) {
        SvgWriter writer = new SvgWriter();
        BezierCurve curve = bezier.getCurve();
        writer.curveTo(curve.getStartPoint(), curve.getControlPoint1(), curve.getControlPoint2(), curve.getEndPoint(), index != 0);
        return writer.getContent();
    }

    /**
     * Builds the d attribute from the path's direct segments and its Figure children; other child
     * types add nothing here. Segments inside a figure are indexed from 0 within that figure, so
     * every figure's first segment gets the index-0 treatment. A closed figure ends with "z". For
     * example, a closed figure holding a polyline and then a Bezier produces the polyline
     * commands, the curve command and "z".
     */
    private static String buildPathData(GraphicsPath path) {
        TextBuilder dataBuilder = new TextBuilder(StringHelper.EMPTY);
        dataBuilder.append(" d=\"");
        int count = path.getCount();
        for (int idx = 0; idx < count; ++idx) {
            Node2 itemNode = path.getItem(idx);
            if (TypeHelper.isInstance(itemNode, Figure.class)) {
                Figure figure = (Figure) itemNode;
                int segCount = figure.getCount();
                for (int si = 0; si < segCount; ++si) {
                    if (TypeHelper.isInstance(figure.getItem(si), BezierSegment.class)) {
                        dataBuilder.append(SvgConverter.buildLinePath(si, (BezierSegment) figure.getItem(si)));
                    }
                    if (TypeHelper.isInstance(figure.getItem(si), PolyLineSegment2.class)) {
                        dataBuilder.append(SvgConverter.buildPolylinePoints(si, (PolyLineSegment2) figure.getItem(si)));
                    }
                }
                if (figure.isClosed()) {
                    dataBuilder.append("z");
                }
                continue;
            }

            if (TypeHelper.isInstance(itemNode, BezierSegment.class)) {
                dataBuilder.append(SvgConverter.buildLinePath(idx, (BezierSegment) itemNode));
            }
            // Only PolyLineSegment2 reaches the append below; any other direct child is skipped.
            if (!TypeHelper.isInstance(itemNode, PolyLineSegment2.class)) continue;
            dataBuilder.append(SvgConverter.buildPolylinePoints(idx, (PolyLineSegment2) itemNode));
        }
        dataBuilder.append("\"");
        return dataBuilder.toString();
    }

    /**
     * Returns true as soon as any direct child is a GraphicsPath, CanvasElement, RenderCanvas or
     * TextItem. A path made only of figures and segments returns false, and renderPath then writes
     * it without a wrapping <g>.
     */
    private static boolean hasChildren(GraphicsPath path) {
        int itemCount = path.getCount();
        for (int idx = 0; idx < itemCount; ++idx) {
            Node2 node = path.getItem(idx);
            if (!(node instanceof GraphicsPath) && !(node instanceof CanvasElement) && !(node instanceof RenderCanvas)) {
                if (!(node instanceof TextItem)) continue;
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the six values in SVG matrix(a b c d e f) order: M11, M12, M21, M22, OffsetX,
     * OffsetY. A null matrix gives an empty string, so callers can concatenate the result without
     * checking.
     */
    private static String buildTransformAttr(Matrix2 matrix) {
        if (matrix == null) {
            return StringHelper.EMPTY;
        }
        return StringHelper.format(" transform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ", new Object[]{matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY()});
    }

    /**
     * Writes the colour as #RGB hex parts and leaves alpha to buildOpacityAttr. Fill mode 0 writes
     * evenodd and 1 writes nonzero; any other mode writes no fill-rule, leaving the SVG default.
     * The cast relies on buildFill having checked for SolidBrush2 first.
     */
    private static String buildSolidFill(GraphicsPath path) {
        TextBuilder builder = new TextBuilder(StringHelper.EMPTY);
        Color2 color = ((SolidBrush2) path.getBrush()).getColor();
        builder.append(StringHelper.format(" fill=\"#{0}{1}{2}\"", new Object[]{HexUtils.toHex(color.getRed()), HexUtils.toHex(color.getGreen()), HexUtils.toHex(color.getBlue())}));
        switch (path.getFillMode()) {
            case 0: {
                builder.append(" fill-rule=\"evenodd\"");
                break;
            }
            case 1: {
                builder.append(" fill-rule=\"nonzero\"");
                break;
            }
        }
        return builder.toString();
    }

    private String buildLinearFill(GraphicsPath path) {
        TextBuilder builder = new TextBuilder(StringHelper.EMPTY);
        LinearGradient gradient = TypeHelper.<LinearGradient>cast(path.getBrush(), LinearGradient.class);
        if (gradient == null) {
            return StringHelper.EMPTY;
        }
        // The id is taken before the definition is appended. Every definition adds text first, so
        // ids grow through the page: with empty defs the id is "1", and after a 120-character
        // definition the next id is "121".
        String gradientId = IntFormatter.formatInt(defsContent.length() + 1);
        String gradientDecl = StringHelper.concatAll(new String[]{SvgConverter.indent(1), "<linearGradient"});
        if (gradient.getTransform() != null) {
            gradientDecl = StringHelper.concat(gradientDecl, SvgConverter.buildTransformAttr(gradient.getTransform()));
        }
        // When both the start and end points are non-empty they set x1,y1 and x2,y2. Otherwise the
        // gradient runs diagonally across the brush bounds, from the left-top corner to the
        // right-bottom corner.
        gradientDecl = !gradient.getStartPoint().isEmpty() && !gradient.getEndPoint().isEmpty() ? StringHelper.concat(gradientDecl, StringHelper.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">", new Object[]{gradientId, gradient.getStartPoint().getX(), gradient.getStartPoint().getY(), gradient.getEndPoint().getX(), gradient.getEndPoint().getY()})) : StringHelper.concat(gradientDecl, StringHelper.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">", new Object[]{gradientId, gradient.getBounds().getX(), gradient.getBounds().getY(), gradient.getBounds().getRight(), gradient.getBounds().getBottom()}));
        // Exactly two stops are written, the start colour at 0% and the end colour at 100%;
        // colorToHex drops alpha.
        gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>", new Object[]{SvgConverter.indent(2), SvgConverter.colorToHex(gradient.getStartColor())}));
        gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>", new Object[]{SvgConverter.indent(2), SvgConverter.colorToHex(gradient.getEndColor())}));
        gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format("\n{0}</linearGradient>", new Object[]{SvgConverter.indent(1)}));
        // The fixed indent levels 1 and 2 match the top-level <defs> block, whatever depth the
        // path sits at.
        defsContent = StringHelper.concat(defsContent, StringHelper.concatAll(new String[]{gradientDecl, "\n"}));
        builder.append(StringHelper.format(" fill=\"url(#{0})\"", new Object[]{gradientId}));
        return builder.toString();
    }

    /**
     * Defines a tile of the image brush's pixel size in user-space units, with the brush transform
     * as patternTransform, and fills with a reference to it. The image href follows the same
     * store-or-inline rule as renderImage and is always labelled PNG.
     */
    private String buildPatternFill(GraphicsPath path) {
        TextBuilder builder = new TextBuilder(StringHelper.EMPTY);
        ImageBrush imageBrush = TypeHelper.<ImageBrush>cast(path.getBrush(), ImageBrush.class);
        if (imageBrush == null) {
            return StringHelper.EMPTY;
        }
        // Only the image header is read for the width and height; the tile origin stays at 0,0.
        RasterBounds bounds = ImageCodec2.readBounds(imageBrush.getImageData());
        RectF rect = new RectF(0.0f, 0.0f, (float) bounds.getWidth(), (float) bounds.getHeight());
        String patternId = IntFormatter.formatInt(defsContent.length() + 1);
        TextBuilder patternBuilder = new TextBuilder();
        patternBuilder.append(SvgConverter.indent(1)).append("<pattern");
        if (imageBrush.getTransform() != null) {
            patternBuilder.appendFormat(" patternTransform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ", new Object[]{imageBrush.getTransform().getM11(), imageBrush.getTransform().getM12(), imageBrush.getTransform().getM21(), imageBrush.getTransform().getM22(), imageBrush.getTransform().getOffsetX(), imageBrush.getTransform().getOffsetY()});
        }
        patternBuilder.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1:G}\" height=\"{2:G}\" patternUnits=\"userSpaceOnUse\">", new Object[]{patternId, rect.getWidth(), rect.getHeight()});

        patternBuilder.appendFormat("\n{0}<image ", new Object[]{SvgConverter.indent(2)});
        patternBuilder.append(" x=\"0\" y=\"0\"");
        patternBuilder.append(StringHelper.format(" width=\"{0:G}\" height=\"{1:G}\"", new Object[]{rect.getWidth(), rect.getHeight()}));
        // Same out flag as in renderImage: true keeps the data inline and false uses the path the
        // store returned.
        boolean[] stored = new boolean[]{true};
        if (imageStore != null) {
            String storedPath = imageStore.store(imageBrush.getImageData(), 1, StringHelper.concatAll(new String[]{"svg_img", IntFormatter.formatInt(++imageCounter), ".png"}), stored);
            if (stored[0]) {
                patternBuilder.append(" xlink:href=\"data:image/");
                patternBuilder.append("png");
                patternBuilder.append(";base64,");
                patternBuilder.append(StringHelper.concatAll(new String[]{Convert2.toBase64(imageBrush.getImageData()), "\""}));
            } else {
                patternBuilder.append(" xlink:href=").append("\"").append(storedPath).append("\"");
            }
        } else {
            patternBuilder.append(" xlink:href=\"data:image/");
            patternBuilder.append("png");
            patternBuilder.append(";base64,");
            patternBuilder.append(StringHelper.concatAll(new String[]{Convert2.toBase64(imageBrush.getImageData()), "\""}));
        }
        patternBuilder.append("/>");

        patternBuilder.appendFormat("\n{0}</pattern>", new Object[]{SvgConverter.indent(1)}).append("\n");
        defsContent = StringHelper.concat(defsContent, patternBuilder.toString());
        builder.appendFormat(" fill=\"url(#{0})\"", new Object[]{patternId});
        return builder.toString();
    }

    private String buildRadialFill(GraphicsPath path) {
        TextBuilder builder = new TextBuilder(StringHelper.EMPTY);
        RadialGradient radial = TypeHelper.<RadialGradient>cast(path.getBrush(), RadialGradient.class);
        if (radial == null) {
            return StringHelper.EMPTY;
        }
        FloatPoint gradientCenter = new FloatPoint(0.0f, 0.0f);
        FloatPoint gradientFocus = new FloatPoint(0.0f, 0.0f);
        FloatPoint[] coordsCenter = new FloatPoint[]{gradientCenter};
        FloatPoint[] coordsFocus = new FloatPoint[]{gradientFocus};
        // prepare receives one-element arrays, and their first entries are copied back afterwards,
        // so the call may replace the array entries rather than change the original points.
        radial.getGradientTransform().prepare(coordsCenter, coordsFocus, new Matrix2());
        coordsCenter[0].copyTo(gradientCenter);
        coordsFocus[0].copyTo(gradientFocus);
        String gradientId = IntFormatter.formatInt(defsContent.length() + 1);
        // The radius is the larger of the X and Y distances between the two prepared points.
        float radius = MathHelper.Max(gradientFocus.getX() - gradientCenter.getX(), gradientFocus.getY() - gradientCenter.getY());
        // The value written as cx comes from the brush centre and the value written as fx comes
        // from the brush focus. Each is a percentage of the prepared point's coordinate and
        // becomes 0 when that coordinate is not positive. With prepared points (0,0) and
        // (200,100), centre (50,25) and focus (100,50): radius 200, cx 25, cy 25, fx 50, fy 50, r
        // = (200 − 50) / 200 × 100 = 75.
        float fxPercent = gradientFocus.getX() > 0.0f ? radial.getCenter().getX() / gradientFocus.getX() * 100.0f : 0.0f;
        float fyPercent = gradientFocus.getY() > 0.0f ? radial.getCenter().getY() / gradientFocus.getY() * 100.0f : 0.0f;
        float cxPercent = gradientFocus.getX() > 0.0f ? radial.getFocus().getX() / gradientFocus.getX() * 100.0f : 0.0f;
        float cyPercent = gradientFocus.getY() > 0.0f ? radial.getFocus().getY() / gradientFocus.getY() * 100.0f : 0.0f;
        float rPercent = (gradientFocus.getX() - radial.getCenter().getX()) / radius * 100.0f;
        String gradientDecl = StringHelper.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:G}%\"", new Object[]{SvgConverter.indent(1), fxPercent, fyPercent, rPercent});
        // fx and fy are left out when zero, so SVG falls back to cx and cy for the focal point.
        if (cxPercent != 0.0f) {
            gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format(" fx=\"{0}%\"", new Object[]{cxPercent}));
        }
        if (cyPercent != 0.0f) {
            gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format(" fy=\"{0}%\"", new Object[]{cyPercent}));
        }
        gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format(" gradientUnits=\"objectBoundingBox\"", new Object[0]));
        gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format(" id=\"{0}\"", new Object[]{gradientId}));
        gradientDecl = StringHelper.concat(gradientDecl, ">");
        GradientStop2[] stops = radial.getStops();
        if (stops != null) {
            // Offsets are read in stop order while colour and opacity come from the mirrored
            // index. With three stops, the first <stop> uses stops[0]'s position and stops[2]'s
            // colour. Opacity is alpha/255, so 128 gives about 0.502.
            for (int idx = 0; idx < stops.length; ++idx) {
                GradientStop2 trueStop = stops[stops.length - idx - 1];
                GradientStop2 stop = stops[idx];
                float opacity = trueStop.getColor().getAlpha() > 0 ? (float) trueStop.getColor().getAlpha() / 255 : 0;
                gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format("\n{0}<stop offset=\"{1:G}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>", new Object[]{SvgConverter.indent(2), stop.getPosition() * 100.0f, SvgConverter.colorToHex(trueStop.getColor()), opacity}));
            }
        }
        gradientDecl = StringHelper.concat(gradientDecl, StringHelper.format("\n{0}</radialGradient>", new Object[]{SvgConverter.indent(1)}));
        defsContent = StringHelper.concat(defsContent, StringHelper.concatAll(new String[]{gradientDecl, "\n"}));
        // The mask id is taken only after the gradient is appended, so it always differs from
        // gradientId.
        String maskId = IntFormatter.formatInt(defsContent.length() + 1);
        // The mask holds a white-filled path that carries the brush transform and the gradient
        // transform as attributes. A null transform adds nothing.
        String maskDecl = StringHelper.concat(StringHelper.format("<mask id=\"{0}\">", new Object[]{maskId}), StringHelper.format("\n<path {0} {1} fill=\"white\"/>", new Object[]{SvgConverter.buildTransformAttr(radial.getTransform()), SvgConverter.buildTransformAttr(radial.getGradientTransform())}));
        maskDecl = StringHelper.concat(maskDecl, "\n</mask>");
        defsContent = StringHelper.concat(defsContent, StringHelper.concatAll(new String[]{maskDecl, "\n"}));
        // The path references both the mask and the gradient fill.
        builder.append(StringHelper.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", new Object[]{maskId, gradientId}));
        return builder.toString();
    }

    /**
     * Dispatches on the brush type and reports the fill opacity through fillAlpha[0]. It starts at
     * 1 and only a solid brush changes it, to alpha/255; an alpha of 128 gives about 0.502. No
     * brush, or an unrecognised brush type, writes fill="none".
     */
    private String buildFill(GraphicsPath path, float[] fillAlpha) {
        TextBuilder builder = new TextBuilder(StringHelper.EMPTY);
        fillAlpha[0] = 1.0f;
        String noFill = " fill=\"none\"";
        if (path.getBrush() == null) {
            builder.append(noFill);
        } else if (TypeHelper.isInstance(path.getBrush(), SolidBrush2.class)) {
            //solid brush
            SolidBrush2 sBrush = (SolidBrush2) path.getBrush();
            int alpha = sBrush.getColor().getAlpha();
            if (alpha != 1) {
                fillAlpha[0] = alpha / 255.0f;
            }
            builder.append(SvgConverter.buildSolidFill(path));
        } else if (TypeHelper.isInstance(path.getBrush(), LinearGradient.class)) {
            //linear brush
            builder.append(buildLinearFill(path));

        } else if (TypeHelper.isInstance(path.getBrush(), ImageBrush.class)) {
            //pattern brush
            builder.append(buildPatternFill(path));
        } else if (TypeHelper.isInstance(path.getBrush(), RadialGradient.class)) {
            //radial gradient brush
            builder.append(buildRadialFill(path));
        } else {
            builder.append(noFill);
        }
        return builder.toString();
    }

    /**
     * Writes the stroke colour, width, cap and dashes, and reports alpha/255 through
     * strokeAlpha[0]. With no pen, no pen brush or no colour, it writes stroke="none" and the
     * opacity stays 1. The pen brush is cast to SolidBrush2.
     */
    private static String buildStroke(GraphicsPath path, float[] strokeAlpha) {
        TextBuilder strokeBuilder = new TextBuilder(StringHelper.EMPTY);
        strokeAlpha[0] = 1.0f;
        Pen pen = path.getPen();
        if (pen == null || (pen.getBrush()) == null || (((SolidBrush2) pen.getBrush())).getColor() == null) {
            strokeBuilder.append(" stroke=\"none\"");
        } else {
            Color2 penColor = ((SolidBrush2) pen.getBrush()).getColor();
            strokeBuilder.append(StringHelper.concatAll(new String[]{" stroke=\"#", HexUtils.toHex(penColor.getRed()), HexUtils.toHex(penColor.getGreen()), HexUtils.toHex(penColor.getBlue()), "\""}));
            // The width is the pen width unless both the pen scale and the accumulated transform
            // scale are positive. In that case it becomes penScale divided by
            // pointsToPixels(transform scale); if that conversion returned 2 and the pen scale
            // were 1, the width would be 0.5.
            float strokeWidth = pen.getWidth();
            if (pen.getScale() > 0.0f) {
                float scale = SvgConverter.matrixScale(SvgConverter.collectTransform(path));
                if (scale > 0.0f) {
                    float scaleFactor = (float) UnitConverter.pointsToPixels(scale);
                    strokeWidth = (pen.getScale() / scaleFactor);
                }
            }
            strokeBuilder.append(StringHelper.format(" stroke-width=\"{0}\"", new Object[]{strokeWidth}));
            if (penColor.getAlpha() != 1) {
                strokeAlpha[0] = penColor.getAlpha() / 255.0f;
            }
            // Join value 1 writes a square linecap and 2 a round one; any other value writes no
            // linecap attribute.
            switch (pen.getLineJoin()) {
                case 1: {
                    strokeBuilder.append(" stroke-linecap=\"square\"");
                    break;
                }
                case 2: {
                    strokeBuilder.append(" stroke-linecap=\"round\"");
                    break;
                }

            }
            // Each dash entry is multiplied by the raw pen width, not by the adjusted strokeWidth.
            // Entries [3, 1] with width 2 give "6,2", and an empty array writes no dasharray.
            float[] dashArray = pen.getDashArray();
            if (dashArray.length > 0) {
                strokeBuilder.append(" stroke-dasharray=\"");
                float penWidth = pen.getWidth();
                for (int idx = 0; idx < dashArray.length; ++idx) {
                    if (idx > 0) {
                        strokeBuilder.append(",");
                    }
                    strokeBuilder.append(Convert2.toFloatString((float) (dashArray[idx] * penWidth)));
                }
                strokeBuilder.append("\"");
            }
        }
        return strokeBuilder.toString();
    }

    /**
     * Collects the path matrix and then each CanvasElement ancestor's matrix while walking up the
     * parents. Popping the stack composes them onto an identity matrix from the outermost group
     * inward. Ancestors that are not CanvasElements add nothing. The result only feeds matrixScale
     * for the stroke width.
     */
    private static Matrix2 collectTransform(GraphicsPath path) {
        Stack2<Matrix2> transforms = new Stack2<Matrix2>();
        if (path.getMatrix() != null) {
            transforms.push(path.getMatrix());
        }
        Node2 node = path.getParent();
        while (node != null) {
            CanvasElement group = TypeHelper.<CanvasElement>cast(node, CanvasElement.class);
            if (group != null && group.getMatrix() != null) {
                transforms.push(group.getMatrix());
            }
            node = node.getParent();
        }
        Matrix2 result = new Matrix2();
        while (transforms.size() > 0) {
            result.transformAt(transforms.pop(), 0);
        }
        return result;
    }

    /**
     * Uses only the diagonal terms, as sqrt(M11² + M22²), so the identity gives about 1.414 and a
     * uniform scale of 2 gives about 2.828. Shear and rotation terms are ignored.
     */
    private static float matrixScale(Matrix2 matrix) {
        return (float) MathHelper.Sqrt(matrix.getM11() * matrix.getM11() + matrix.getM22() * matrix.getM22());
    }

    /**
     * Equal opacities other than 1 collapse into one opacity attribute; otherwise each opacity
     * below 1 is written on its own. Stroke 0.5 with fill 0.5 gives opacity="0.5", stroke 1 with
     * fill 0.5 gives only fill-opacity, and both at 1 write nothing.
     */
    private static String buildOpacityAttr(float strokeOpacity, float fillOpacity) {
        TextBuilder opacityBuilder = new TextBuilder(StringHelper.EMPTY);
        if (strokeOpacity == fillOpacity && fillOpacity != 1.0f) {
            opacityBuilder.append(StringHelper.format(" opacity=\"{0:G}\"", new Object[]{fillOpacity}));
        } else {
            if (strokeOpacity != 1.0f) {
                opacityBuilder.append(StringHelper.format(" stroke-opacity=\"{0:G}\"", new Object[]{strokeOpacity}));
            }
            if (fillOpacity != 1.0f) {
                opacityBuilder.append(StringHelper.format(" fill-opacity=\"{0:G}\"", new Object[]{fillOpacity}));
            }
        }
        return opacityBuilder.toString();
    }

    private String renderPath(PageNode page, GraphicsPath path, boolean applyStyle, int level, boolean isClip, CssFontWriter cssFonts) {
        // Clip content is never grouped. Other paths are wrapped in a <g> only when hasChildren
        // finds renderable children.
        boolean grouped = !isClip && SvgConverter.hasChildren(path);
        TextBuilder result = new TextBuilder(StringHelper.EMPTY);
        if (grouped) {
            // Post-increment: the <g> is indented at the incoming level, and the path and the
            // closing tag work from the raised level.
            result.append(StringHelper.format("\n{0}<g", new Object[]{SvgConverter.indent(level++)}));
            if (path.getMatrix() != null) {
                result.append(SvgConverter.buildTransformAttr(path.getMatrix()));
            }
            result.append(" >");
        }
        result.append(StringHelper.format("\n{0}<path", new Object[]{SvgConverter.indent(level)}));
        if (isClip) {
            result.append(" clip-rule=\"evenodd\"");
        }
        // When grouped, the matrix sits on the <g> and is left off the <path>, so it applies once
        // to the path and to every child.
        if (!grouped && path.getMatrix() != null) {
            result.append(SvgConverter.buildTransformAttr(path.getMatrix()));
        }
        // The path's own clip is registered and then referenced at once through clipCounter,
        // before any child can register another clip.
        if(path.getClip()!=null){
            this.renderClipPath(level, page, path.getClip());
            result.append(StringHelper.format(" clip-path=\"url(#{0})\" ", new Object[]{this.clipCounter}));
        }
        result.append(SvgConverter.buildPathData(path));

        // applyStyle is false for clip geometry, so clip paths carry no paint attributes. Stroke
        // is built before fill, and each builder sets its alpha to 1 first, so the zero initial
        // values never reach buildOpacityAttr.
        if (applyStyle) {
            float strokeOpacity = 0.0f;
            float fillOpacity = 0.0f;
            float[] strokeAlpha = new float[]{strokeOpacity};
            result.append(SvgConverter.buildStroke(path, strokeAlpha));
            strokeOpacity = strokeAlpha[0];
            float[] fillAlpha = new float[]{fillOpacity};
            result.append(buildFill(path, fillAlpha));
            fillOpacity = fillAlpha[0];
            result.append(SvgConverter.buildOpacityAttr(strokeOpacity, fillOpacity));
        }
        result.append(" />");
        // Children are written inside the group one level deeper than the path, in document order.
        // Nested groups always get stylePathsOnly false and a null matrix, and nested paths
        // inherit applyStyle.
        if (grouped) {
            int childCount = path.getCount();
            for (int idx = 0; idx < childCount; ++idx) {
                Node2 child = path.getItem(idx);
                if (TypeHelper.isInstance(child, CanvasElement.class)) {
                    result.append(renderGroup(page, (CanvasElement) child, level + 1, false, cssFonts, null));
                    continue;
                }
                if (TypeHelper.isInstance(child, GraphicsPath.class)) {
                    result.append(renderPath(page, (GraphicsPath) child, applyStyle, level + 1, false, cssFonts));
                    continue;
                }
                if (TypeHelper.isInstance(child, RenderCanvas.class)) {
                    result.append(renderImage(TypeHelper.<RenderCanvas>cast(child, RenderCanvas.class), level + 1));
                    continue;
                }
                if (child instanceof TextItem) {
                    result.append(SvgConverter.renderText((TextItem) child, level + 1, imageStore, cssFonts));
                }
            }
            // level was raised when the <g> opened, so level − 1 brings the closing tag back to
            // the opening tag's indent.
            result.append(StringHelper.format("\n{0}</g>", new Object[]{SvgConverter.indent(level - 1)}));
        }
        return result.toString();
    }

    /**
     * A polyline found directly in a group is written as a <polyline> with a fixed black stroke
     * one unit wide.
     */
    private static String renderPolyline(PolyLineSegment2 polyline, int level) {
        String result = StringHelper.EMPTY;
        result = StringHelper.concat(result, StringHelper.format("\n{0}<polyline points=\"{1}", new Object[]{SvgConverter.indent(level), SvgConverter.buildPointList(polyline)}));
        result = StringHelper.concat(result, "\"");
        result = StringHelper.concat(result, " stroke=\"black\" stroke-width=\"1\"");
        result = StringHelper.concat(result, " />\n");
        return result;
    }

    /**
     * Writes "x,y," for every point, keeping the trailing comma; points (1,2) and (3,4) give
     * "1,2,3,4,". Each list entry is cast to FloatPoint.
     */
    private static String buildPointList(PolyLineSegment2 polyline) {
        TextBuilder result = new TextBuilder(StringHelper.EMPTY);
        ObjectList points = polyline.getPoints();
        int count = points.size();
        for (int idx = 0; idx < count; ++idx) {
            FloatPoint point = (FloatPoint) points.get_Item(idx);
            result.append(StringHelper.format("{0:G},{1:G},", new Object[]{point.getX(), SvgConverter.roundCoordinate(point.getY())}));
        }
        return result.toString();
    }

    /**
     * Writes "#" followed by the HexUtils.toHex output for red, green and blue; alpha is not
     * written.
     */
    private static String colorToHex(Color2 color) {
        String result = StringHelper.EMPTY;
        result = StringHelper.concat(result, "#");
        result = StringHelper.concat(result, HexUtils.toHex(color.getRed()));
        result = StringHelper.concat(result, HexUtils.toHex(color.getGreen()));
        result = StringHelper.concat(result, HexUtils.toHex(color.getBlue()));
        return result;
    }

    private static String renderText(TextItem textItem, int level, ImageStore imageStore, CssFontWriter cssFonts) {
        // Drops every character whose Unicode category value is 29 before the text is escaped.
        String stripped = SvgConverter.stripControlChars(textItem.getText());
        SvgWriter writer = new SvgWriter();
        writer.appendNewline().appendIndent(level).openText();
        if (textItem.getMatrix() != null) {
            writer.addTransform(textItem.getMatrix());
        }
        writer.addNumericAttribute("x", textItem.getBounds().getX()).addNumericAttribute("y", SvgConverter.roundCoordinate(textItem.getBounds().getY()));
        TextFont font = textItem.getFont();
        // Masking with 0xC keeps only the 4 and 8 style bits. Bit 8 writes line-through and bit 4
        // writes underline; a style of 12 gives "line-through underline".
        int decoration = font.getStyle() & 0xC;
        if (decoration != 0) {
            String decorationValue = (decoration & 8) != 0 ? "line-through" : StringHelper.EMPTY;
            if ((decoration & 4) != 0) {
                decorationValue = decorationValue + (decorationValue.isEmpty() ? "underline" : " underline");
            }
            writer.addAttribute("text-decoration", decorationValue);
        }
        SvgStyleWriter style = writer.beginStyle();
        style.fill(textItem.getFill());
        style.fontFamily(font.getName());
        // Fonts are resolved only when a store exists and this family name has no face in the
        // page's CssFontWriter yet, so each family is embedded at most once per page.
        if (imageStore != null && !cssFonts.hasFontFamily(font.getName())) {
            FontRequest fontReq = new FontRequest();
            fontReq.setFontName(font.getTrueTypeFont().getFontName());
            fontReq.setFontFamily(font.getTrueTypeFont().getOwner().getName());
            try {
                imageStore.resolveFont(fontReq);
                // Source kind 2 embeds the resolved output bytes as a base64 data URI. Kind 1
                // needs a non-blank file URI, or it throws ArgumentException; it copies between
                // the request's output and input streams, then points the face at that URI. Any
                // other kind adds no face.
                if (fontReq.getSourceKind() == 2) {
                    String family = FontUtils.resolveFamily(font.getTrueTypeFont().getFontName());
                    String ext = fontFormats.indexOf(family) == 1 ? "woff" : "truetype";
                    String fontUri = StringHelper.concat(StringHelper.concatAll(new String[]{"data:application/", ext, ";charset=utf-8;base64,"}), cssFonts.encodeFont(fontReq.getOutput()));
                    cssFonts.addFontFace(font.getName(), fontUri);
                } else if (fontReq.getSourceKind() == 1) {
                    if (StringHelper.isNullOrEmpty(StringHelper.trim(fontReq.getFontFileUri()))) {
                        throw new ArgumentException("FontFileUri is not valid argument");
                    }
                    Stream2 fontStream = fontReq.getInputStream();
                    if (fontStream != null) {
                        try {
                            SvgConverter.copyStream(fontReq.getOutput(), fontStream);
                        } finally {
                            // The input stream is disposed only when the request asks for it;
                            // otherwise it stays open and belongs to whoever supplied it.
                            if (fontReq.getDisposeStream()) {
                                fontStream.dispose();
                            }
                        }
                    }
                    cssFonts.addFontFace(font.getName(), fontReq.getFontFileUri());
                }
            } finally {
                // The output stream is disposed and the input stream reference cleared on every
                // route, including the ArgumentException thrown above.
                fontReq.getOutput().dispose();
                fontReq.setInputStream(null);
            }
        }
        if (font.isItalic()) {
            style.fontStyle("italic");
        }
        if (font.isBold()) {
            style.fontWeight("bold");
        }
        // Closes the style, adds font-size, closes the start tag, and writes the escaped text on
        // its own line before the end tag at the element's indent.
        style.endStyle().addNumericAttribute("font-size", font.getSize()).closeStartTag().appendNewline().appendEscaped(stripped).appendNewline().appendIndent(level).endElement();
        return writer.getContent();
    }

    /**
     * Only the first point of the segment at index 0 becomes a move command; every other point is
     * a line command that carries on from the previous segment. At index 0 the points A, B, C give
     * move A, line B, line C, while at index 2 they give line A, line B, line C.
     */
    private static String buildPolylinePoints(int index, PolyLineSegment2 polyline) {
        SvgWriter writer = new SvgWriter();
        ObjectList points = polyline.getPoints();
        int count = points.size();
        for (int idx = 0; idx < count; ++idx) {
            FloatPoint point = (FloatPoint) points.get_Item(idx);
            if (index == 0 && idx == 0) {
                writer.moveTo(point);
                continue;
            }
            writer.lineTo(point);
        }
        return writer.getContent();
    }

    /**
     * Copies in 32 KB blocks until read returns zero or less, then flushes the target once.
     */
    private static void copyStream(Stream2 source, Stream2 target) {
        byte[] buffer = new byte[32768];
        int read;
        while((read = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, read);
        }
        target.flush();
    }

    /**
     * Builds the result one appendChar at a time; an empty input gives an empty string.
     */
    private static String stripControlChars(String value) {
        String result = StringHelper.EMPTY;
        int length = value.length();
        for (int i = 0; i < length; ++i) {
            char ch = value.charAt(i);
            if (CharHelper.getUnicodeCategory(ch) == 29) continue;
            result = StringHelper.appendChar(result, ch);
        }
        return result;
    }

    // Mirrors the page content vertically so that a bottom-up coordinate system renders top-down.
    static class FlipYVisitor extends NodeVisitor {
        /**
         * Set by visitPage; every mirroring formula below uses it, so the page must be visited
         * before its contents.
         */
        private float pageHeight;

        @Override
        public void visitPage(PageNode page) {
            this.pageHeight = page.getHeight();
        }

        @Override
        public void visitText(TextItem textItem) {
            // Text without a matrix gets its Y position mirrored: on a page 792 high, y = 100
            // becomes 692. Text with a matrix has its matrix composed with a Y negation and then
            // with the page flip instead.
            Matrix2 transform = textItem.getMatrix();
            if (transform == null) {
                textItem.applyBounds(new FloatPoint(textItem.getBounds().getX(), this.pageHeight - textItem.getBounds().getY()));
            } else {
                transform.transformAt(new Matrix2(1.0f,0.0f, 0.0f, -1.0f, 0.0f, 0.0f),0);
                transform.transformAt(new Matrix2(1.0f,0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight),1);
            }
        }

        @Override
        public void visitImage(RenderCanvas canvas) {
            // Only images with a negative height are adjusted. Their parent group's matrix,
            // created if missing, is multiplied by a Y negation; an image whose parent is not a
            // CanvasElement is left as it is.
            if (canvas.getState().getHeight() < 0.0f) {
                CanvasElement group = TypeHelper.<CanvasElement>cast(canvas.getParent(), CanvasElement.class);
                if ( group != null) {
                    if (group.getMatrix() == null) {
                        group.setMatrix(new Matrix2());
                    }
                    group.getMatrix().multiply(new Matrix2(1.0f,0.0f, 0.0f, -1.0f, 0.0f, 0.0f));
                }
            }
        }

        @Override
        public void visitPath(GraphicsPath path) {
            // A missing matrix is first set to the identity. Composing it with (1, 0, 0, −1, 0, H)
            // then maps each y to H − y.
            if (path.getMatrix() == null) {
                path.setMatrix(new Matrix2(1.0f,0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
            }
            path.getMatrix().transformAt(new Matrix2(1.0f,0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight),1);
        }

        @Override
        public void visitCanvasElement(CanvasElement element) {
            Matrix2 matrix = element.getMatrix();
            // Applies only to groups that have a matrix and exactly one child, a RenderCanvas. The
            // matrix is composed with a unit-square flip built from the image size, then with the
            // page flip. For an image 200×100, the first factor scales x by 0.005 and y by −0.01
            // with a Y offset of 1.
            if (matrix != null && element.getCount() == 1 && element.getItem(0) instanceof RenderCanvas) {
                RenderState image = ((RenderCanvas) element.getItem(0)).getState();
                matrix.transformAt(new Matrix2(1.0f / image.getWidth(), 0.0f, 0.0f, -1.0f / image.getHeight(), 0.0f, 1.0f),0);
                matrix.transformAt(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight),1);
            }
        }
    }
}
