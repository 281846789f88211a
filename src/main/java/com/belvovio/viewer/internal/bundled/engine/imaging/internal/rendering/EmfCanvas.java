/*
 * Turns decoded metafile drawing records into a tree of content nodes on top of GraphicsBuilder.
 * Bitmaps, text, paths, regions and clip changes each become child nodes of the current content
 * element, styled from a GraphicsState and from a GdiObjectTable that holds the selected pen,
 * brush and font. Saving a state pushes the state, the object table and the current content
 * element together, and restoreState pops all three in step, so drawing after a save lands in a
 * nested part. Text is drawn either as laid-out glyph outlines or as text items whose shared
 * origin advances run by run. In preview mode those text items are not added, and their bounds are
 * returned instead. Image draws flip negative-size images and crop clipped ones by rewriting their
 * streams before wrapping them in render canvases.
 */
package com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering;

import com.belvovio.viewer.internal.bundled.lib.imaging.ArgbPacker;
import com.belvovio.viewer.internal.bundled.lib.imaging.ChartCategoryData;
import com.belvovio.viewer.internal.bundled.lib.imaging.GradientSpec;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.bundled.lib.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bundled.lib.imaging.Section;
import com.belvovio.viewer.internal.bundled.lib.imaging.brushes.RasterDrawer;
import com.belvovio.viewer.internal.bundled.lib.imaging.core.errors.InvalidMetafileException;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafile.DrawingResource;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafile.emf.objects.ImageHeader;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.MetafileHeader;
import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafile.emf.records.TextRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.wmf.objects.EmbeddedImage;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.wmf.objects.MetaBitmapInfo;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.wmf.objects.MetaFrame;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.brushrecords.ImageBrushRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.convert.BrushFactory;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.convert.EmfOperationConverter;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.convert.FontConverter;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.convert.ImageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.convert.PenConverter;
import com.belvovio.viewer.internal.c.a.i.internal.convert.RegionDataConverter;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.gdi.MatrixConverter;
import com.belvovio.viewer.internal.emf.player.StateApplier;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.geometry.PathGeometry;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs.GlyphLayout;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.helpers.RectangleConverter;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.helpers.TextElements;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.imagedata.ImageStreamProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.pathnodes.PathNodeFactory;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.policy.DefaultPolicy;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.raster.CachedRasterImage;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.rendering.BaseGraphicsState;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.rendering.Converters;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.rendering.ImageCropper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

/**
 * EMF rendering canvas that translates decoded EMF records into a content node tree.
 */
public class EmfCanvas extends GraphicsBuilder {

    /**
     * Metafile resource handed to the graphics state. The first constructor swaps a null value for
     * a new MetafileHeader; the second stores whatever it is given.
     */
    public final DrawingResource dataSource;

    // State stacks for SaveDC / RestoreDC.
    private final Stack2<GraphicsState> graphicsStates = new Stack2<GraphicsState>();
    /**
     * Content elements saved by closeOpenPath. This stack grows and shrinks together with
     * graphicsStates and the object table's own stack, so a restore brings back matching content,
     * state and selected objects.
     */
    private final Stack2<CanvasElement> stateStack = new Stack2<CanvasElement>();
    /**
     * Table of selected GDI objects: the current pen, brush and font, plus objects looked up by
     * index. The style getters read from it, and it is pushed and popped alongside the state
     * stacks.
     */
    private final GdiObjectTable context;

    /** Extra inter-character spacing applied in {@link #drawText}. */
    private int spacing;

    /**
     * Builds a canvas that renders into {@code renderTarget}.
     */
    public EmfCanvas(DrawingResource dataSource, ShapeRenderTarget renderTarget) {
        super(new DefaultPolicy(), renderTarget);
        // A null resource is replaced so that the GraphicsState built below receives a source
        // object.
        if (dataSource == null) {
            dataSource = new MetafileHeader();
        }
        this.dataSource = dataSource;
        this.context = new GdiObjectTable();
        // The starting background is the render target's background color. With no target, a fixed
        // ARGB constant is used instead.
        int initialBgArgb = (renderTarget != null) ? renderTarget.getBackgroundColor().toArgb() : 0x00FFFFFF;
        // The state gets a callback that forwards to onStateChanged on this canvas, which lets the
        // state notify the builder.
        this.graphicsState = new GraphicsState(dataSource, new BaseGraphicsState.AsyncOperation() {
            @Override public void run() { EmfCanvas.this.onStateChanged(); }
        }, initialBgArgb);
    }

    /**
     * Builds a canvas from an existing {@link PageNode}.
     */
    public EmfCanvas(DrawingResource dataSource, PageNode pageNode) {
        // Rebuilds a canvas around an existing page. The prologue and epilogue nodes are queued
        // first, then every child in order.
        super(new DefaultPolicy(), new ShapeRenderTarget());
        this.dataSource = dataSource;
        this.context = new GdiObjectTable();
        this.graphicsState = new GraphicsState(dataSource, new BaseGraphicsState.AsyncOperation() {
            @Override public void run() { EmfCanvas.this.onStateChanged(); }
        }, ArgbColors.getBackgroundArgb());
        // content starts as a fresh element and ends as the last CanvasElement child of the page.
        // For children [text, A, B], where A and B are CanvasElements, content becomes B.
        this.content = new CanvasElement();
        this.pendingNodes = new CanvasElement();
        this.pendingNodes.addRange(pageNode.getPrologue());
        this.pendingNodes.addRange(pageNode.getEpilogue());
        int count = pageNode.getChildCount();
        for (int i = 0; i < count; i++) {
            Node2 item = pageNode.getChild(i);
            if (item instanceof CanvasElement) {
                this.content = (CanvasElement) item;
            }
            this.pendingNodes.addChild(item);
        }
    }

    /** Returns the GDI object table. */
    public final GdiObjectTable splitNode() {
        // Returns the live object table, not a copy. Selecting objects through it changes what the
        // pen, brush and font getters return.
        return this.context;
    }

    /** Current graphics state. */
    public final GraphicsState getState() {
        // The inherited graphicsState field is cast to GraphicsState on every call.
        return (GraphicsState) this.graphicsState;
    }

    /** Draw a DIB bitmap from an EMF record. */
    public final void drawBitmap(EmbeddedImage bufferedImage, Rectangle2 srcRect, Rectangle2 destRect,
                                 ChartCategoryData colorTable, ImageHeader palette, int typeData) {
        // Both rasters are released in the finally block, even when rendering or compositing
        // throws.
        RasterImage3 bitmap = null;
        RasterImage3 tempBitmap = null;
        try {
            // A one-element array lets renderImage replace the destination rectangle. The adjusted
            // rectangle is read back from slot zero.
            Rectangle2[] rectBox = new Rectangle2[] { destRect };
            bitmap = ImageRenderer.renderImage(bufferedImage, srcRect, rectBox, colorTable, typeData,
                                               getState().getStretchMode());
            Rectangle2 correctedRect = rectBox[0];
            // The scratch bitmap is sized from srcRect. It receives the composited pixels and is
            // then drawn. It is created and disposed even when renderImage returns null.
            tempBitmap = createBitmap(srcRect);
            if (bitmap != null) {
                renderCachedImage(bitmap, correctedRect, tempBitmap, srcRect, palette);
            }
        } finally {
            if (bitmap != null) bitmap.dispose();
            if (tempBitmap != null) tempBitmap.dispose();
        }
    }

    /** Draw a raster op-coded bitmap from an EMF record. */
    public final void drawBitmapRop(EmbeddedImage bufferedImage,
                                    int xSrc, int ySrc, int cxSrc, int cySrc,
                                    int rop, int xDest, int yDest,
                                    ChartCategoryData colorTable, int typeData, int bounds) {
        // The destination takes the source width and height, so this path never stretches.
        Rectangle2 srcRect = new Rectangle2(xSrc, ySrc, cxSrc, cySrc);
        Rectangle2 destRect = new Rectangle2(xDest, yDest, cxSrc, cySrc);
        Rectangle2[] rectBox = new Rectangle2[] { destRect };
        RasterImage3 bitmap = ImageRenderer.renderImage(bufferedImage, srcRect, rectBox, colorTable,
                                                  typeData, getState().getStretchMode());
        // copyTo writes the rectangle chosen by renderImage back into the destRect object that the
        // pattern cases reuse.
        rectBox[0].copyTo(destRect);
        try {
            // Each raster-op code picks a drawing path. The pattern cases build an image from the
            // current brush with renderPattern and draw it under a different op code.
            switch (rop) {
                // The case labeled PATINVERT draws the brush pattern with the code labeled
                // SRCINVERT. When renderPattern returns null, nothing is drawn.
                case 5898313: { // PATINVERT
                    rectBox[0] = destRect;
                    RasterImage3 image1 = renderPattern(srcRect, rectBox, colorTable, typeData);
                    rectBox[0].copyTo(destRect);
                    if (image1 != null) {
                        this.drawImage(ArgbPacker.toDrawRect(srcRect), image1, 6684742);
                        image1.close();
                    }
                    break;
                }
                // These three source ops pass the decoded bitmap, with its op code, straight to
                // drawImage.
                case 6684742: // SRCINVERT
                case 8913094: // SRCAND
                case 15597702: // SRCPAINT
                    this.drawImage(ArgbPacker.toDrawRect(srcRect), bitmap, rop);
                    break;
                // This unlabeled code draws the brush pattern with the code labeled SRCAND.
                case 10485961: {
                    rectBox[0] = destRect;
                    RasterImage3 image2 = renderPattern(srcRect, rectBox, colorTable, typeData);
                    rectBox[0].copyTo(destRect);
                    if (image2 != null) {
                        this.drawImage(ArgbPacker.toDrawRect(srcRect), image2, 8913094);
                        image2.close();
                    }
                    break;
                }
                // When the source bitmap could not be rendered, the rectangle is filled through
                // the current state instead of drawing nothing.
                case 13369376: // SRCCOPY
                    if (bitmap == null) {
                        this.fillRect(ArgbPacker.toDrawRect(srcRect));
                        break;
                    }
                    this.drawImage(ArgbPacker.toDrawRect(srcRect), bitmap, 13369376);
                    break;
                case 15728673: // PATCOPY
                    this.fillRect(ArgbPacker.toDrawRect(srcRect));
                    break;
                // Any other op code produces no output. The rendered bitmap is still disposed in
                // the finally block.
                default:
                    break;
            }
        } finally {
            if (bitmap != null) bitmap.dispose();
        }
    }

    /** Draw an image whose top-left is at the supplied point. */
    public final void drawBitmapAt(EmbeddedImage image, FloatPoint destPoint,
                                   RenderState sizeF, int typeData) {
        Stream2 stream = ImageStreamProvider.getStream(image, true);
        // Only images with a header go through the flip step. Size and point are cloned first so
        // the caller's objects stay unchanged. Headerless images keep any negative size as given.
        if (image.getHeader() != null) {
            sizeF = sizeF.cloneSize();
            destPoint = destPoint.clonePoint();
            stream = rotateIfNeeded(stream, sizeF, destPoint);
        }
        RenderCanvas canvasElement = new RenderCanvas(destPoint, sizeF, stream);
        canvasElement.setImageType(typeData);
        addCanvasElement(canvasElement);
    }

    /** Draw an image using a clipping rectangle. */
    public final void drawBitmapClipped(EmbeddedImage image, IntRect clipRect,
                                        FloatPoint destPoint, RenderState sizeF, int typeData) {
        Stream2 stream = ImageStreamProvider.getStream(image, true);
        // Rewinds the stream so the comparison and flip steps below read it from the start.
        stream.setPosition(0L);
        // The flip step runs only when the transformed destination rectangle differs from the clip
        // rectangle. When they match, no clone is made, and the absolute values below are written
        // into the caller's size object.
        if (!getState().getTransform().transformRect(new RectF(destPoint, sizeF))
                          .equals(RectF.fromRect(clipRect))) {
            sizeF = sizeF.cloneSize();
            destPoint = destPoint.clonePoint();
            stream = rotateIfNeeded(stream, sizeF, destPoint);
        }
        // Negative extents become positive whether or not the image was flipped. Size (-4, 6) ends
        // as (4, 6).
        sizeF.setWidth(MathHelper.abs(sizeF.getWidth()));
        sizeF.setHeight(MathHelper.abs(sizeF.getHeight()));
        RenderCanvas canvasElement = new RenderCanvas(destPoint, sizeF, stream);
        canvasElement.setImageType(typeData);
        // Cropping runs after flipping, so it works on the stream that was possibly already
        // replaced.
        cropBitmapIfNeeded(image, clipRect, canvasElement);
        addCanvasElement(canvasElement);
    }

    /**
     * Wraps each image in its own CanvasElement, with the state's transform set at the time of the
     * call, and appends it to the current content part.
     */
    private void addCanvasElement(RenderCanvas canvasElement) {
        CanvasElement curPart = new CanvasElement();
        curPart.addChild(canvasElement);
        curPart.setTransform(getState().getTransform());
        this.content.addChild(curPart);
    }

    private static void cropBitmapIfNeeded(EmbeddedImage bufferedImage, IntRect clipRect,
                                           RenderCanvas canvasElement) {
        // No header means there are no pixel dimensions to compare, so the image is left alone.
        if (bufferedImage.getHeader() == null) { return; }
        if (bufferedImage.getHeader() instanceof MetaBitmapInfo) {
            MetaBitmapInfo bitmap = (MetaBitmapInfo) bufferedImage.getHeader();
            // A clip that starts at (0,0) and exactly matches the header size needs no crop. For a
            // 100x50 bitmap, clip (0,0,100,50) returns here.
            if (clipRect.getX() == 0 && clipRect.getY() == 0
                && clipRect.getWidth() == bitmap.getWidth() && clipRect.getHeight() == bitmap.getHeight()) {
                return;
            }
        } else if (bufferedImage.getHeader() instanceof MetaFrame) {
            MetaFrame bitmap = (MetaFrame) bufferedImage.getHeader();
            if (clipRect.getX() == 0 && clipRect.getY() == 0
                && clipRect.getWidth() == bitmap.getCoreWidth() && clipRect.getHeight() == bitmap.getCoreHeight()) {
                return;
            }
        }
        Stream2 stream = canvasElement.getStream();
        stream.setPosition(0L);
        Bitmap2 bitmap = null;
        try {
            // A decode failure leaves the stream unchanged and skips cropping without logging.
            bitmap = (Bitmap2) BitmapDecoder.decode(stream);
        } catch (Exception ex) {
            return;
        }
        if (bitmap != null) {
            DrawContext gData = bitmap.getSize();
            // Crops only when the clip is offset or smaller than the decoded image. Clip
            // (0,0,200,200) over a 100x50 image keeps the original.
            if (clipRect.getX() != 0 || clipRect.getY() != 0
                || clipRect.getWidth() < gData.getWidth() || clipRect.getHeight() < gData.getHeight()) {
                Bitmap2 newBitmap = ImageLoader.crop(bitmap, clipRect);
                try {
                    MemoryStream2 ms = new MemoryStream2();
                    // The cropped bitmap is re-encoded in the format from ImageFormat2.getFormat()
                    // and replaces the element's stream.
                    newBitmap.save(ms, ImageFormat2.getFormat());
                    canvasElement.setStream(ms);
                    // Rewinds the new stream so later readers start at its first byte.
                    ms.setPosition(0L);
                } finally {
                    bitmap.dispose();
                }
            }
        } else {
            // A null decode result falls back to the generic loader. If that fails too, the
            // failure is logged and the stream is kept.
            RasterImage3 raster = null;
            try {
                raster = (RasterImage3) OneArgOperation.load(stream);
            } catch (Exception ex) {
                Debug2.writeMessage("Can not load the image");
                Debug2.writeException(ex);
                return;
            }
            try {
                if (clipRect.getX() != 0 || clipRect.getY() != 0
                    || clipRect.getWidth() < raster.getWidth() || clipRect.getHeight() < raster.getHeight()) {
                    MemoryStream2 newStream = ImageCropper.crop(raster, RectangleConverter.toRectangle(clipRect), null);
                    newStream.setPosition(0L);
                    canvasElement.setStream(newStream);
                }
            } finally {
                // The loaded raster is closed whether or not a crop was written.
                raster.close();
            }
        }
    }

    private static Stream2 rotateIfNeeded(Stream2 stream, RenderState sizeF, FloatPoint destPoint) {
        float width = sizeF.getWidth(), height = sizeF.getHeight();
        // Non-negative sizes return the same stream untouched, with no decoding.
        if (width >= 0 && height >= 0) { return stream; }
        int rotateType;
        // Both extents negative: rotate-flip type 2 is used, and the point moves by both extents.
        // Point (10,20) with size (-4,-6) becomes point (6,14) with size (4,6).
        if (width < 0 && height < 0) {
            rotateType = 2;
            sizeF.setWidth(MathHelper.abs(width));
            sizeF.setHeight(MathHelper.abs(height));
            destPoint.setY(destPoint.getY() + height);
            destPoint.setX(destPoint.getX() + width);
        } else if (height < 0) {
            rotateType = 6;
            destPoint.setY(destPoint.getY() + height);
            sizeF.setHeight(MathHelper.abs(height));
        } else {
            // Only the width is negative: type 4 is used, and the point moves left by the width.
            rotateType = 4;
            destPoint.setX(destPoint.getX() + width);
            sizeF.setWidth(MathHelper.abs(width));
        }
        ImageBase image;
        try {
            // The input stream is closed even if loading throws. From here on the caller must use
            // the returned stream.
            image = ImageLoader.load(stream);
        } finally {
            stream.close();
        }
        Stream2 newStream = new MemoryStream2();
        try {
            image.rotateFlip(rotateType);
            image.save(newStream, ImageFormat2.getFormat());
        } catch (RuntimeException ex) {
            Debug2.writeMessage(StringHelper.concat(new String[]{"RotateImageIfNeed:", ex.getMessage()}));
        } finally {
            image.dispose();
        }
        newStream.setPosition(0L);
        return newStream;
    }

    /** Draw text at the supplied location. */
    public final Rectangle2[] drawText(
            TextRecord textRecord, int gmEmf, float left, float top, boolean isPreview) {
        // Sign multiplier used in the escapement rotation, and passed on to drawTextAsPath. It
        // stays 1 unless set from the sign of top below.
        int pen = 1;
        float scaleW = 1.0F, scaleH = 1.0F;
        GraphicsState gdiState = getState();
        int textFlags = gdiState.getTextAlign();
        // Bit 1 of the text alignment selects current-position mode. The origin comes from the
        // state, and the state's position is advanced after drawing.
        boolean usingCd = (textFlags & 1) == 1;
        Section origin;
        if (usingCd) {
            origin = gdiState.getCurrentPosition();
        } else {
            origin = GradientSpec.toSection(
                textRecord.getReference());
            // In this mode the sign of top sets the multiplier. Top -5 gives -1, and top 0 gives
            // 1.
            if (gmEmf == 1) {
                float y = MathHelper.sign(top);
                pen = y == 0.0F ? 1 : (int) y;
            }
        }
        // Mirroring is requested by layout mode 2 or by option bit 2 of the record.
        boolean needsMirroring = gdiState.getLayoutMode() == 2 || (textRecord.getOptions() & 2) == 2;
        // Records with option bit 0x10 and glyph data are drawn as glyph outlines, and the rest of
        // this method is skipped.
        if ((textRecord.getOptions() & 0x10) == 16 && textRecord.getGlyphData() != null) {
            return drawTextAsPath(textRecord, origin, pen, usingCd, needsMirroring);
        }
        // Works on a clone so the mirroring and rotation below never change the state's transform.
        Matrix2 transform = gdiState.getTransform().cloneMatrix();
        // For mode 1, a negative scale on an axis is moved onto the origin, and the transform is
        // flipped on that axis. With M11 = -2 and origin x = 30, x becomes -30 and the transform
        // is scaled by (-1, 1).
        if (gmEmf == 1) {
            boolean hasMirroring = false;
            float scaleX = scaleOrOne(transform.getM11());
            float scaleY = scaleOrOne(transform.getM22());
            if (scaleX < 0.0f) {
                origin.setX(origin.getX() * scaleX);
                scaleX = -1.0f;
                hasMirroring = true;
            }
            if (scaleY < 0.0f) {
                origin.setY(origin.getY() * scaleY);
                scaleY = -1.0f;
                hasMirroring = true;
            }
            if (hasMirroring) {
                transform.scale(scaleX, scaleY);
            }
        }
        FontDescriptor outLogfont = context.getCurrentFont();
        int flagsBrushColor = 0;
        if (outLogfont != null) {
            // Low byte of the font flags. A nonzero value makes the outline pen use the text
            // color.
            flagsBrushColor = outLogfont.getFlags() & 0xFF;
        }
        TextFont font = getFont();
        Section textOrigin = origin.copy();
        // needOpacity is set by alignment bit 256 or option bit 128. TextPainter receives it as
        // its mirrored flag, which reverses the advance direction. offsetPoint uses it to pick the
        // sign of the horizontal offset.
        boolean needOpacity = (textFlags & 256) != 0 || (textRecord.getOptions() & 128) == 128;
        int[] lpDx = textRecord.getDx();
        // Per-glyph placement is used when the record carries dx values or extra spacing has been
        // set.
        boolean hasGlyphSpacing = lpDx.length > 0 || this.spacing != 0;
        String text = decodeText(textRecord.getText());
        int chars = TextElements.count(text);
        Rectangle2 rectangle = textRecord.getRectangle();
        // Both bits of 0x18 set: the origin may be lifted for steep escapements.
        if ((textFlags & 0x18) == 0x18) {
            adjustForRotation(outLogfont, font, textOrigin);
        }
        boolean isVerticalText = ((textRecord.getOptions() & 0x2000) == 0x2000);
        RenderState size = measureText(text, font, hasGlyphSpacing, isVerticalText, lpDx);
        // Preview gets one bound per text element when spacing applies, otherwise a single bound.
        // Outside preview the result is null.
        Rectangle2[] resBounds = isPreview ? new Rectangle2[hasGlyphSpacing ? chars : 1] : null;
        Section originD = offsetPoint(textOrigin, font, size, needOpacity);
        // Escapements of 0 and 3600 skip rotation. Otherwise the text turns about the origin by
        // -escapement/10 times the sign of origin.y*pen. For escapement 450, y 20 and pen 1, that
        // is -45.
        if (outLogfont != null && outLogfont.getEscapement() != 0 && outLogfont.getEscapement() != 3600) {
            transform.rotateAt(
                -context.getCurrentFont().getEscapement()
                    * MathHelper.sign(origin.getY() * pen) / 10f,
                new FloatPoint(origin.getX(), origin.getY()), 0);
        }
        transform.scale(scaleW, scaleH);
        if (needsMirroring) {
            // filling the fake text rectangle with background color
            // to make mirrored text visible
            GraphicsPath backgroundFill;
            // A non-empty record rectangle with non-negative size is used as given. Otherwise a
            // box is built around the offset origin: one unit wider on each side, starting one
            // ascent above, one line tall.
            if (!rectangle.isEmpty() && rectangle.getWidth() >= 0 && rectangle.getHeight() >= 0) {
                backgroundFill = GraphicsPath.fromRectangle(
                    new RectF(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
            } else {
                backgroundFill = GraphicsPath.fromRectangle(
                    new RectF(originD.getX() - 1, originD.getY() - font.getAscent(),
                                   size.getWidth() + 2, font.getLineHeight()));
            }
            backgroundFill.setBrush(new SolidBrush2(new Color2(gdiState.getBackgroundColor())));
            backgroundFill.setTransform(transform);
            content.addChild((Node2) backgroundFill);
        }
        // The aligned origin replaces the unaligned copy before the painter is built.
        originD.copyTo(textOrigin);
        Brush2 brush = getTextBorderStyle();
        // getTextBorderStyle always returns a SolidBrush2, so this cast cannot fail.
        Color2 outlineColor = flagsBrushColor > 0 ? ((SolidBrush2) brush).getColor() : Color2.EMPTY;

        // The painter gets its own copy of the origin, which it advances in place after each run.
        TextPainter painter = new TextPainter(font, brush,
            new Pen(outlineColor), Converters.convert(textOrigin.copy()).clonePoint(),
            needOpacity, transform,
            content, isPreview);

        // Without spacing, the whole string is drawn as one run measured by measureText.
        if (!hasGlyphSpacing) {
            Rectangle2 bound = painter.drawRun(text, size, 0);
            if (isPreview) {
                resBounds[0] = bound;
            }
        } else {
            // A one-element array carries the running dx index across runs, so each slice reads
            // the next dx entries.
            int[] spacingVal = new int[] {0};
            RenderState size2 = new RenderState();
            int indx = 0;
            for (String slice : TextElements.split(text)) {
                int space = painter.advanceRun(slice, this.spacing, lpDx, isVerticalText, spacingVal, size2);
                Rectangle2 bound = painter.drawRun(slice, size2, space);
                if (isPreview) {
                    resBounds[indx++] = bound;
                }
            }
        }
        // The painter's advanced origin becomes the new current position, so the next record
        // continues after this text.
        if (usingCd) {
            gdiState.setCurrentPosition(Converters.convert(painter.origin));
        }
        return resBounds;
    }

    /**
     * Non-preview form. Nodes are added and no bounds are returned.
     */
    public final void drawText(
            TextRecord textRecord, int gmEmf, float left, float top) {
        this.drawText(textRecord, gmEmf, left, top, false);
    }

    /**
     * Builds the placement matrix for glyph-outline text. The state transform is shifted by the
     * alignment offsets, then flipped axes are made positive, and the first section is moved to
     * match.
     */
    protected final Matrix2 textMatrix(Section[] sections, RenderState size,
                                           TextFont gdiPlusFont, int rotate) {
        Matrix2 gdiPlusMatrix = this.getState().getTransform().cloneMatrix();
        gdiPlusMatrix.translate(-horizontalOffset(size), (MathHelper.sign(gdiPlusMatrix.getM22()))
            * verticalOffset(gdiPlusFont), 0);
        float[] matrix = gdiPlusMatrix.getElements();
        float sx = MathHelper.sign(matrix[0]);
        float sy = MathHelper.sign(matrix[3]);
        float dx = MathHelper.sign(matrix[4]);
        float dy = MathHelper.sign(matrix[5]);

        // On an axis with negative scale, the translation is multiplied by its own sign and
        // becomes non-negative. Other translations are kept as they are. Elements
        // (-2,0,0,3,-10,-5) give (2,0,0,3,10,-5).
        dx = sx < 0.0F ? dx : 1.0F;
        dy = sy < 0.0F ? dy : 1.0F;
        // Mirrors the caller's first section by the axis signs and writes it back into the array
        // the caller passed.
        sections[0] = new Section(sx * sections[0].getX(), sy * sections[0].getY());

        Matrix2 matrix2 = new Matrix2(sx * matrix[0], matrix[1], matrix[2], sy * matrix[3],
            dx * matrix[4], dy * matrix[5]);
        // Rotates by the font escapement about the aligned origin, using the same angle rule as
        // drawText.
        matrix2.rotateAt(
            -this.context.getCurrentFont().getEscapement()
                * MathHelper.sign(sections[0].getY() * rotate) / 10f,
            new FloatPoint(sections[0].getX() + horizontalOffset(size),
                          sections[0].getY() - verticalOffset(gdiPlusFont)), 0);
        return matrix2;
    }

    /**
     * Reads alignment bits 0x06. A value of 0x02 shifts by the full width, 0x06 by half, and
     * anything else by zero. For a width of 80, that gives 80, 40 or 0.
     */
    private float horizontalOffset(RenderState size) {
        switch (0x06 & this.getState().getTextAlign()) {
            case 0x02:
                return size.getWidth();
            case 0x06:
                return size.getWidth() / 2f;
            default:
                return 0;
        }
    }

    /** Sets the extra inter-character spacing. */
    public final void setSpacing(int value) {
        this.spacing = value;
    }

    /**
     * Reads alignment bits 0x18. A value of 0 shifts by the ascent, 0x08 by minus the descent, and
     * 0x10 or 0x18 by zero.
     */
    private float verticalOffset(TextFont gdiPlusFont) {
        switch (0x18 & this.getState().getTextAlign()) {
            case 0x00:
                return gdiPlusFont.getAscent();
            case 0x08:
                return -gdiPlusFont.getDescent();
            default:
                return 0;
        }
    }

    /** Draws a sequence of points with EMF point types. */
    public final void drawPathPoints(Section[] pointArray, byte[] pointTypes, boolean preserveInvalidTypes) {
        // An open path is closed at its current figure and then extended. Otherwise a new figure
        // is built and added at the end.
        Figure path;
        if (this.pathOpen) {
            closeFigure();
            path = this.currentPath;
        } else {
            path = new Figure();
        }
        // lastPoint starts at the state's current position. It is updated through copyTo as
        // segments are added and stored back as the current position.
        Section lastPoint = getState().getCurrentPosition();
        for (int i = 0; i < pointTypes.length; i++) {
            int curType = pointTypes[i];
            // Types with both the 0x2 and 0x4 bits set only move lastPoint and add no segment.
            if ((curType & 0x6) == 0x6) //PT_LINETO | PT_BEZIERTO
            {
                pointArray[i].copyTo(lastPoint);
            } else if ((curType & 0x2) == 0x2) //PT_LINETO
            {
                // Line segments run from lastPoint to this point. A close bit (0x1) stops the
                // loop, and the remaining points are ignored.
                path.addLine(Converters.convert(lastPoint), Converters.convert(pointArray[i]));
                pointArray[i].copyTo(lastPoint);
                if ((curType & 0x1) == 0x1) {
                    break; //here must be a closeFig record
                }

            } else if ((curType & 0x4) == 0x4) {
                // PT_BEZIERTO
                boolean threeMore = i + 2 < pointTypes.length && pointTypes[i + 1] == 4 && pointTypes[i + 2] == 4;
                // A curve needs this point plus the next two points, whose types must be exactly
                // 4. lastPoint is the start. Types [4,4,4] give one curve. Types [4,2] skip the
                // lone point, or throw when preserveInvalidTypes is set.
                if (threeMore) {
                    path.addBezier(Converters.convert(new Section[] {
                        lastPoint,
                        pointArray[i],
                        pointArray[i + 1],
                        pointArray[i + 2]
                    }));
                    pointArray[i + 2].copyTo(lastPoint);
                    // Skips the two control points already consumed. The loop increment then moves
                    // past the end point.
                    i += 2;
                    if ((curType & 0x1) == 0x1) {
                        break; //here must be a closeFig record
                    }
                } else if (preserveInvalidTypes) {
                    throw new InvalidMetafileException("Invalid EmfPointEnum value, PT_BEZIERTO expected.");
                }
            }
        }
        getState().setCurrentPosition(lastPoint);
        if (!this.pathOpen) {
            this.addFigure(path);
        }
    }

    /** Draw a region using the EMF/EMF+ record data. */
    public final void drawRegion(RegionData region, int mapModeWithPolyFillMode) {
        // The region is converted with the current transform. A null path draws nothing.
        PathGeometry path = RegionDataConverter.toPath(region, getState().getTransform());
        if (path != null) {
            GraphicsPath graphicsPath = PathNodeFactory.create(path);
            // The parameter is used as an index into the object table to pick the fill brush.
            graphicsPath.setBrush(this.getBrush(mapModeWithPolyFillMode));
            this.content.addChild((Node2) graphicsPath);
        }
    }

    /**
     * Draw frame over region with dx and dy as width and hight of the pen using the EMF/EMF+ record data.
     */
    public final void drawRegionRects(int dx, int dy, RegionData region, int mapModeWithPolyFillMode) {
        // Each rectangle becomes an eight-point polygon: its four corners, then the same corners
        // pushed outward by dx and dy. Rectangle (0,0)-(10,10) with dx 2 and dy 1 gives outer
        // corners (-2,-1), (12,-1), (12,11), (-2,11).
        Brush2 brush = this.getBrush(mapModeWithPolyFillMode);
        GraphicsPath path = new GraphicsPath();
        path.setBrush(brush);
        Figure figure = new Figure();
        for (Rectangle2 r : region.getRectangles()) {
            Section[] corners = (Section[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.typeOf(Section.class), 8));
            corners[0].setX((float)r.getLeft());
            corners[0].setY((float)r.getTop());

            corners[1].setX((float)r.getRight());
            corners[1].setY((float)r.getTop());

            corners[2].setX((float)r.getRight());
            corners[2].setY((float)r.getBottom());

            corners[3].setX((float)r.getLeft());
            corners[3].setY((float)r.getBottom());

            corners[4].setX((float)r.getLeft() - dx);
            corners[4].setY((float)r.getTop() - dy);

            corners[5].setX((float)r.getRight() + dx);
            corners[5].setY((float)r.getTop() - dy);

            corners[6].setX((float)r.getRight() + dx);
            corners[6].setY((float)r.getBottom() + dy);

            corners[7].setX((float)r.getLeft() - dx);
            corners[7].setY((float)r.getBottom() + dy);

            // All polygons go into a single figure, which is added to the path once after the
            // loop.
            figure.addPolygon(Converters.convert(corners));
        }
        path.addFigure(figure);
        this.addPath(path);
    }

    /** Draw the supplied rectangle. */
    public final void drawRect(Rectangle2 rectangle) {
        // flushPath emits pending path output before the rectangle is applied through the state,
        // transformed by the current matrix, with mode 4.
        this.flushPath();
        StateApplier.apply(getState(), 4, Converters.convert(Converters.convert(rectangle), getState().getTransform()));
    }

    /** Fill the supplied rectangle. */
    public final void fillRect(Rectangle2 rectangle) {
        // Same as drawRect but with mode 1. Runtime failures are logged and swallowed, so one bad
        // fill does not stop playback.
        this.flushPath();
        try {
            StateApplier.apply(getState(), 1,
                           Converters.convert(Converters.convert(rectangle), getState().getTransform()));
        } catch (RuntimeException ex) {
            Debug2.writeException(ex);
        }
    }

    /** Applies the region with the given combine mode. */
    public final void drawPolygon(int mapModeWithPolyFillMode, RegionData region) {
        // Unlike drawRegion, the region is converted with a null transform and applied to the
        // state with the combine mode from EmfOperationConverter.
        this.flushPath();
        StateApplier.apply(getState(), EmfOperationConverter.toCombineMode(mapModeWithPolyFillMode),
                       RegionDataConverter.toPath(region, null));
    }

    /** Applies the pending clip path with the given combine mode. */
    public final void clipRegion(int regionCombinedMode) {
        // Does nothing when no clip path is pending.
        if (this.clipGroup == null) {
            return;
        }
        // The pending clip group is finished first, then detached and cleared so it is applied
        // only once.
        this.finishPath(true);
        GraphicsPath path = this.clipGroup;
        this.clipGroup = null;
        this.flushPath();
        StateApplier.apply(this.getState(), EmfOperationConverter.toCombineMode(regionCombinedMode),
                       path);
    }

    /** Removes the current clip region. */
    public final void resetClip() {
        this.getState().setClip((PathGeometry) null);
    }

    /** Offsets the current clip region. */
    public final void scalePath(int dx, int dy) {
        // Shifts the current clip by (dx, dy), scaled only by the transform's diagonal. Rotation
        // and shear are ignored. dx 5 with M11 2 moves it by 10.
        PathGeometry gdiPlusPath = graphicsState.getClip();
        if (gdiPlusPath == null) {
            return;
        }
        this.flushPath();
        Matrix2 scale = graphicsState.getTransform();
        gdiPlusPath.translate(dx * scale.getM11(), dy * scale.getM22());
        // The path is translated in place and then set back, so the state registers the change.
        graphicsState.setClip(gdiPlusPath);
    }

    /** Fills the rectangles of the region with the current brush. */
    public final void drawRegionPath(RegionData currentPathToRegion) {
        GraphicsPath path = new GraphicsPath();
        // Uses the current selected brush, which is null when none is selected.
        path.setBrush(getBorderStyle());
        Figure feat = new Figure();
        Rectangle2[] rects = currentPathToRegion.getRectangles();
        for (Rectangle2 r : rects) {
            // Each region rectangle is added as a separate rectangle in one figure.
            feat.addRectangle(RectF.fromRect(Converters.convert(r)));
        }
        path.addFigure(feat);
        this.addPath(path);
    }

    private void renderCachedImage(RasterImage3 bufferImage, Rectangle2 destRect,
                                   RasterImage3 tempBitmap,
                                   Rectangle2 srcRect,
                                   ImageHeader palette) {
        // The compositor writes into the scratch bitmap, using the palette header.
        AlphaCompositor bmp = new AlphaCompositor(tempBitmap,
                                                  palette);
        LoadedPixelCache imageCache = LoadedPixelCache.getInstance();
        // The raster is registered under a key that mixes the cache's and the image's hash codes.
        imageCache.register(bufferImage, imageCache.hashCode() ^ bufferImage.hashCode());
        // Processes an area the size of the destination, starting at (0,0), into the compositor.
        imageCache.process(bufferImage, new Rectangle2(0, 0, destRect.getWidth(), destRect.getHeight()), bmp);
        // The composited scratch bitmap is drawn with the code labeled SRCCOPY.
        this.drawImage(ArgbPacker.toDrawRect(srcRect), tempBitmap,
                       13369376);
    }

    /** Saves the current state and starts a new content part. */
    public final void closeOpenPath() {
        // The order matters: the old state is pushed, the working state becomes a clone, the
        // object table is pushed, then the current content is pushed and a new child part becomes
        // current. restoreState pops all three stacks in step.
        graphicsStates.push(getState());
        graphicsState = getState().cloneState();
        this.context.push();
        stateStack.push(this.content);
        CanvasElement curPart = new CanvasElement();
        this.content.addChild(curPart);
        this.content = curPart;
    }

    /** Restores the canvas to a previously saved state. */
    public final void restoreState(int savedDC) {
        // Zero is rejected. Negative values count back from the top, and positive values name an
        // absolute level.
        if (savedDC == 0) {
            throw new ArgumentOutOfRangeException("savedDC", "This value must be nonzero.");
        }
        // The current part is finished before any content is unwound.
        finishPart();
        // Negative: pops one level per unit. -1 restores the last save, and -2 restores the one
        // before it.
        if (savedDC < 0) {
            do {
                this.content = stateStack.pop();
                this.context.pop();
                this.graphicsState = graphicsStates.pop();
                savedDC++;
            } while (savedDC < 0);
        } else {
            // Positive: with nothing saved this returns. Otherwise levels are discarded until
            // savedDC remain, and the top one is restored. With 5 saved and savedDC 2, three are
            // dropped, the second is restored, and one remains.
            if (stateStack.size() == 0) {
                return;
            }
            while (stateStack.size() > savedDC) {
                stateStack.pop();
                this.context.pop();
                graphicsStates.pop();
            }
            this.content = stateStack.pop();
            this.context.pop();
            this.graphicsState = graphicsStates.pop();
        }
    }

    public static RasterImage3 createBitmap(Rectangle2 srcRect) {
        // Blank cached raster sized to the source rectangle, used as a compositing target.
        return new CachedRasterImage(null, srcRect.getWidth(), srcRect.getHeight());
    }

    @Override
    public Pen getStrokeStyle() {
        // Raster mode 11, labeled R2_NOP, yields a transparent pen of width -1. Otherwise the pen
        // comes from the selected pen and the background color.
        if (getState().getRop2() == 11) //R2_NOP
        {
            return new Pen(Color2.TRANSPARENT, -1);
        }
        return PenConverter.createPen(this.context.getCurrentPen(), this.getState().getBackgroundColor());
    }

    @Override
    public Pen getFillStyle() {
        // The fill style is the same pen that getStrokeStyle returns.
        return getStrokeStyle();
    }

    @Override
    public Brush2 getBorderStyle() {
        // A selected SegmentRecord becomes a brush built with the background and text colors. An
        // ImageBrushRecord becomes a brush using the converted current transform. Any other
        // object, or none, gives null.
        DrawingResource gdiPenEntry = this.context.getCurrentBrush();
        if (gdiPenEntry == null) {
            return null;
        }
        SegmentRecord penData = TypeHelper.as(gdiPenEntry, SegmentRecord.class);
        if (penData != null) {
            return BrushFactory.createBrush(penData,
                this.getState().getBackgroundColor(), this.getState().getTextColor());
        }
        ImageBrushRecord imagePen = TypeHelper.as(gdiPenEntry, ImageBrushRecord.class);
        if (imagePen != null) {
            return BrushFactory.createBrush(imagePen,
                            MatrixConverter.convert(this.getState().getTransform()));
        }
        return null;
    }

    /** Brush of the GDI object at the given index. */
    protected final Brush2 getBrush(int mapModeWithPolyFillMode) {
        // Casts the indexed object to SegmentRecord, so any other object type at that index throws
        // ClassCastException.
        return BrushFactory.createBrush((SegmentRecord) this.context.getObject(mapModeWithPolyFillMode),
                                   this.getState().getBackgroundColor(),
                                   this.getState().getTextColor());
    }

    @Override
    public TextFont getFont() {
        // Font built from the currently selected font descriptor.
        return FontConverter.createFont(this.context.getCurrentFont());
    }

    @Override
    public Brush2 getTextBorderStyle() {
        // Always a solid brush in the text color. drawText and drawTextAsPath rely on this for
        // their casts.
        return new SolidBrush2(new Color2(getState().getTextColor()));
    }

    private RasterImage3 renderPattern(Rectangle2 srcRect, Rectangle2[] destRect,
                                             ChartCategoryData colorTable, int typeData) {
        // A solid brush becomes a synthesized 1x1 24-bit bitmap of its color, rendered like any
        // DIB. An image brush with data fills a bitmap the size of srcRect. Other brushes give
        // null.
        RasterImage3 image = null;
        Brush2 brush = this.getBorderStyle();
        if (TypeHelper.is(brush, SolidBrush2.class)) {
            EmbeddedImage meta = new EmbeddedImage();
            MetaBitmapInfo paletteBitmap = new MetaBitmapInfo();
            paletteBitmap.setBitCount((short)24);
            paletteBitmap.setCompression(0);
            paletteBitmap.setHeight(1);
            paletteBitmap.setWidth(1);
            paletteBitmap.setPlanes((short)1);
            paletteBitmap.setSize(40);
            meta.setHeader(paletteBitmap);
            Color2 color = ((SolidBrush2) brush).getColor();
            // Pixel bytes are stored blue, green, red, the byte order of 24-bit DIB pixels.
            byte[] colorsPixel = new byte[] {(byte) color.getB(), (byte) color.getG(), (byte) color.getR()};
            meta.setBits(colorsPixel);
            image = ImageRenderer.renderImage(meta, srcRect, destRect, colorTable, typeData,
                            this.getState().getStretchMode());
        } else if (TypeHelper.is(brush, ImageBrush.class)) {
            ImageBrush imageBr = (ImageBrush) brush;
            if (imageBr.getImageData() != null) {
                MemoryStream2 stream = new MemoryStream2(imageBr.getImageData());
                try {
                    OneArgOperation imgEm = OneArgOperation.load(stream);
                    try {
                        boolean success = false;
                        // The success flag closes the bitmap only if filling fails. On success,
                        // the caller takes ownership of the returned image.
                        BmpImage bitmap = new BmpImage(srcRect.getWidth(), srcRect.getHeight());
                        try {
                            RasterDrawer draw = new RasterDrawer(imgEm, imgEm.getBounds());
                            new Graphics2(bitmap).fillRectangle(draw, srcRect);
                            success = true;
                            image = bitmap;
                        } finally {
                            if (!success) {
                                bitmap.close();
                            }
                        }
                    } finally {
                        // The loaded brush image and its stream are released whether or not the
                        // fill succeeded.
                        imgEm.close();
                    }
                } finally {
                    stream.dispose();
                }
            }
        }
        return image;
    }

    private Rectangle2[] drawTextAsPath(TextRecord textRecord, Section origin, int gmEmf,
                                            boolean useCD, boolean needsMirroring) {
        FontDescriptor logFont = context.getCurrentFont();
        int flagsBrushColor = 0;
        if (logFont != null) {
            flagsBrushColor = logFont.getFlags() & 0xFF;
        }
        Section originD;
        TextFont font = this.getFont();
        Brush2 brush = getTextBorderStyle();
        Color2 outlineColor = flagsBrushColor > 0 ? ((SolidBrush2) brush).getColor() : Color2.EMPTY;
        originD = origin.copy();
        GraphicsState gdiState = getState();
        // Glyphs are laid out at the unaligned origin copy. Alignment and escapement are added
        // afterward through the matrix from textMatrix.
        CanvasElement go = GlyphLayout.layout(textRecord.getGlyphData(), font,
            font.getEmSize(), new Pen(outlineColor), brush, Converters.convert(originD));

        RenderVisitor rv = new RenderVisitor();
        // The glyph bounds are measured before any transform. They are used for the alignment
        // offsets, the mirroring box and the returned bound.
        RectF bound = rv.measure((Node2) go);
        Matrix2 transformMatrix = this.textMatrix(
            new Section[] { originD }, bound.getSize(), font,
            gmEmf);

        // The placement matrix is combined into the glyph element's own transform.
        go.getTransform().multiply(transformMatrix, 1);
        if (needsMirroring) {
            // filling the fake text rectangle with background color
            // to make mirrored text visible
            GraphicsPath ph = GraphicsPath.fromRectangle(bound);
            // The mirroring box covers the measured bounds, uses a clone of the glyph transform,
            // and is added before the glyph element.
            ph.setBrush(new SolidBrush2(new Color2(gdiState.getBackgroundColor())));
            ph.setTransform(go.getTransform().cloneMatrix());
            content.addChild((Node2) ph);
        }

        content.addChild(go);
        if (useCD) {
            // In current-position mode, the visitor's end point becomes the new position.
            gdiState.setCurrentPosition(Converters.convert(rv.getEndPoint()));
        }
        // Returns a single bound in all cases, whether or not the caller asked for preview.
        return new Rectangle2[] { Rectangle2.fromRectF(Converters.convert(bound)) };
    }

    /**
     * Sign of a scale factor, with zero treated as 1. For example, -3 gives -1 and 0 gives 1.
     */
    private static float scaleOrOne(float scale) {
        float s = MathHelper.sign(scale);
        return s == 0.0f ? 1.0f : s;
    }

    /**
     * The horizontal alignment offset is subtracted unless the flag is set. The vertical offset is
     * always added. Right alignment with width 80 moves x by -80, and top alignment with ascent 12
     * moves y by +12.
     */
    private Section offsetPoint(Section point, TextFont font, RenderState size, boolean needsMirroring) {
        int vertHorRatio = (needsMirroring ? 1 : -1);
        float destX = horizontalOffset(size) * vertHorRatio;
        float destY = verticalOffset(font);

        return new Section(point.getX() + destX, point.getY() + destY);
    }

    /**
     * Without spacing, the font's own measurement is returned.
     */
    private RenderState measureText(String text, TextFont gdiPlusFont, boolean hasGlyphSpacing, boolean setVertical,
                              int[] spacingVal) {
        RenderState size = gdiPlusFont.measureString(text);
        if (!hasGlyphSpacing) {
            return size;
        }
        float sum = 0f;
        int sumY = 0;
        int step = setVertical ? 2 : 1;
        int length = text.length();
        // When there are enough dx values, the width is the dx sum plus the extra spacing per
        // step. Text "ab" with dx [10,12] and spacing 1 gives 23. Vertical text steps by two and
        // tracks the largest second value as the height.
        if (length <= spacingVal.length) {
            sum = 0f;
            int i = 0;
            while (i < length) {
                sum += spacingVal[i] + this.spacing;
                if (setVertical) {
                    sumY = Math.max(sumY, spacingVal[i + step - 1]);
                }
                i += step;
            }
            size.setWidth(sum);
        } else {
            sum = 0f;
            for (String aChar : TextElements.split(text)) {
                sum += gdiPlusFont.measureWidth(aChar) + this.spacing;
            }
            size.setWidth(sum);
        }
        if (setVertical && sumY > 0) {
            size.setHeight(sumY);
        }
        return size;
    }

    private static void adjustForRotation(
            FontDescriptor logFont,
            TextFont gdiPlusFont,
            Section origin) {
        // A missing font descriptor leaves the origin as it is.
        if (logFont == null) {
            return;
        }
        // correct coords for rotated text
        int angle = logFont.getEscapement();
        angle = Math.abs(angle);
        // The extra line height beyond the em size, clamped at zero. Line height 14 and em size 12
        // give 2.
        float height = Math.max(0.0F, gdiPlusFont.getLineHeight() - gdiPlusFont.getEmSize());
        if (angle == 0 || angle == 3600 || height == 0) {
            return;
        }
        // Escapements beyond ±900 lift the origin by that extra height.
        if (logFont.getEscapement() > 900 || logFont.getEscapement() < -900) {
            origin.setY(origin.getY() - height);
        }
    }

    /**
     * Draws consecutive text runs with shared style. Its origin is mutated after each run and read
     * back by drawText for the current position.
     */
    private static final class TextPainter {
        private final TextFont font;
        private final Brush2 brush;
        private final Pen pen;
        private final FloatPoint origin;
        private final boolean mirrored;
        private final Matrix2 transform;
        private final CanvasElement target;
        private final boolean collect;

        public TextPainter(TextFont font, Brush2 brush, Pen pen,
                           FloatPoint origin, boolean mirrored, Matrix2 transform,
                           CanvasElement target, boolean collect) {
            this.font = font;
            this.brush = brush;
            this.pen = pen;
            this.origin = origin;
            this.mirrored = mirrored;
            this.transform = transform;
            this.target = target;
            this.collect = collect;
        }

        /**
         * Measures a run and returns the spacing that drawRun should apply. glyphIndex holds the
         * running dx index between calls.
         */
        private int advanceRun(String text, int spacing, int[] spacingVal, boolean setVertical, int[] glyphIndex,
                               RenderState size2) {
            TextFont gdiPlusFont = this.font;
            // The base width is the font measurement plus the extra spacing.
            gdiPlusFont.measureString(text).copyTo(size2);
            size2.setWidth(size2.getWidth() + spacing);
            int gdiSpacing = spacing;
            int localSpacingIndx = glyphIndex[0];
            // spacing option used: set spacing from dx data values
            if (spacingVal.length > localSpacingIndx) {
                int sxN = 0;
                int step = setVertical ? 2 : 1;
                int length = text.length();
                for (int i = 0; i < length; i += step) {
                    sxN += spacingVal[localSpacingIndx + i] + spacing;
                }
                gdiSpacing = Math.round(sxN - size2.getWidth());
                size2.setWidth(sxN);
                // Vertical runs also sum the non-negative second entries as the height, and skip
                // the index forward by an extra length.
                if (setVertical) {
                    int sumN = 0;
                    int yIndex = localSpacingIndx + 1;
                    for (int i = 0; i < length; i += 2) {
                        sumN += Math.max(0, spacingVal[yIndex + i]);
                    }
                    size2.setHeight(sumN);
                    localSpacingIndx += length;
                }
                localSpacingIndx += length;
            }
            // The advanced index is written back. Without remaining entries it stays unchanged,
            // and the given spacing is returned.
            glyphIndex[0] = localSpacingIndx;
            return gdiSpacing;
        }

        private Rectangle2 drawRun(String text, RenderState size2, int spacing) {
            Rectangle2 ret = null;
            TextItem utp = new TextItem(font, brush,
                pen, origin, text, size2, spacing);
            utp.setRightToLeft(mirrored);
            utp.setMatrix(transform.cloneMatrix());
            // Outside preview the item is added to the target. In preview it is only measured, and
            // its rounded bounds are returned.
            if (!collect) {
                target.addChild(utp);
            } else {
                RectF bound = utp.getBounds();
                Matrix2 matrix = utp.getTransform();
                // Transformed bounds are normalized so that flips still give a positive width and
                // height.
                if (matrix != null && !matrix.isIdentity()) {
                    bound = normalizeRect(matrix.transformRect(bound));
                }
                ret = new Rectangle2(TypeHelper.castToInt(MathHelper.round(bound.getX())),
                            TypeHelper.castToInt(MathHelper.round(bound.getY())),
                            TypeHelper.castToInt(MathHelper.round(bound.getWidth())),
                            TypeHelper.castToInt(MathHelper.round(bound.getHeight())));
            }
            // Moves the shared origin by the run width: right normally, left when mirrored.
            origin.setX(origin.getX() + (mirrored ? -1 : 1)
                                      * size2.getWidth());
            return ret;
        }

        /**
         * Rebuilds a rectangle from the minimum and maximum of its corners. x 10 with width -4
         * becomes x 6 with width 4.
         */
        private static RectF normalizeRect(RectF rect) {
            FloatPoint p1 = rect.getLocation();
            FloatPoint p2 = new FloatPoint(rect.getRight(), rect.getBottom());
            return RectF.fromLTRB(
                Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()),
                Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()));
        }
    }
}
