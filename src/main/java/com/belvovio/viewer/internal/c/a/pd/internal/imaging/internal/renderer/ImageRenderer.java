/*
 * Turns GDI-style metafile drawing calls into shape nodes on a canvas tree: images, text runs,
 * paths, regions and raster operations. Most draw methods read the current DeviceContext
 * (transform, text alignment, colors, current position) and the GdiObjectTable (selected pen,
 * brush and font, plus objects by index). They then build a shape or raster image and either add
 * it to the current canvas or pass it to ShapePainter, drawPath or drawRasterRegion. saveState and
 * restoreStates keep the device-context stack, the canvas stack and the object table's saved state
 * in step, so each save opens a nested child canvas and each restore moves all three together.
 * Most of the coordinate arithmetic sits in text layout, path-point decoding and the
 * raster-operation switch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.EnumCodes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.RegionFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.RasterImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ShapeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ImageElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.GlyphCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ImageCropper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RendererBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dibdata.BinaryBufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ImageCodec;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.EmfMatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.ShapePainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.patterns.DibPatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.sysdrawing.Transform;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.MetaObject;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmptyObject;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.LogBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.LogFont;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.RegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.FillBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options.PngOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmapinfo.BitmapCoreHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmapinfo.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageRenderer extends RendererBase {
    /**
     * Metafile object this renderer was built for; the constructor replaces null with an
     * EmptyObject, so it is never null.
     */
    public final MetaObject imageSource;
    /**
     * Saved device contexts, one per saveState; restoreStates pops it in step with
     * pendingStateStack and the object table's state.
     */
    private final ArrayStack<DeviceContext> stateStack = new ArrayStack<DeviceContext>();
    /**
     * Parent canvases saved by saveState; restoreStates makes the popped or peeked entry the
     * current canvas again.
     */
    private final ArrayStack<CanvasShape> pendingStateStack = new ArrayStack<CanvasShape>();
    private final GdiObjectTable graphicsState;
    /**
     * Extra advance set through setSpacing; layoutText adds it to each character's spacing, and a
     * nonzero value alone is enough to turn on per-character layout.
     */
    private int spacing;

    /**
     * A null source is replaced by EmptyObject before the device context is built, so later code
     * can read imageSource without a null check.
     */
    public ImageRenderer(MetaObject imageSource) {
        super(new RenderSettings());

        if (imageSource == null)
            imageSource = new EmptyObject();

        this.imageSource = imageSource;
        this.graphicsState = new GdiObjectTable();

        // Any state change on the device context invalidates the render state, so cached drawing
        // attributes are rebuilt from the new transform or colors.
        super.deviceState = new DeviceContext(imageSource, new GraphicsStateBase.StateChangeHandler() {
            @Override
            public void onStateChanged() {
                ImageRenderer.this.invalidateRenderState();
            }
        });
    }

    public final GdiObjectTable getGraphicsState() {
        return this.graphicsState;
    }

    /**
     * The base class stores the context as its base type; the constructor and saveState only ever
     * put a DeviceContext there, so this cast holds.
     */
    public final DeviceContext getRenderState() {
        return (DeviceContext) super.deviceState;
    }

    /**
     * Loads the source area of the DIB, pushes it through applyMask with the fill brush into a
     * blank image the size of srcRect, and draws that image at srcRect; if loading gives no image,
     * nothing is drawn.
     */
    public final void drawImageRegion(DibImage image, Rectangle srcRect, Rectangle dstRect, Transform transform, FillBrush fillBrush, int renderOptions) {
        RasterImage inputImage = null;
        RasterImage outputImage = null;
        try {
            // A one-element array lets ImageLoader hand back adjusted destination bounds; rects[0]
            // is read back after the call.
            Rectangle[] rects = new Rectangle[]{dstRect};
            inputImage = ImageLoader.loadImage(image, srcRect, rects, transform, renderOptions, getRenderState().getQualityLevel());

            Rectangle boundsRect = rects[0];

            // The output is sized from srcRect, not from the adjusted bounds; applyMask later
            // draws it at srcRect.
            outputImage = createBlankImage(srcRect);
            if (inputImage != null) {
                applyMask(inputImage, boundsRect, outputImage, srcRect, fillBrush);
            }
        } finally {
            // Both images are disposed even if loading or masking throws, so no raster buffer
            // outlives this call.
            if (inputImage != null) {
                inputImage.dispose();
            }

            if (outputImage != null) {
                outputImage.dispose();
            }
        }
    }

    /**
     * Builds equal-sized source and destination rectangles from the record and dispatches on the
     * raster-operation code; codes not listed in the switch draw nothing.
     */
    public final void drawRasterRecord(DibImage image, int srcX, int srcY, int width, int height,
                                       int rop, int dstX, int dstY,
                                       Transform transform, int usage, int rop3) {
        Rectangle srcRect = new Rectangle(srcX, srcY, width, height);
        Rectangle dstRect = new Rectangle(dstX, dstY, width, height);

        Rectangle[] rects = new Rectangle[]{dstRect};
        // The image is loaded before the try block, so a failure here skips the finally block,
        // which is fine because there is nothing to dispose yet.
        RasterImage inputImage = ImageLoader.loadImage(image, srcRect, rects, transform, usage, getRenderState().getQualityLevel());

        // Copies the possibly adjusted bounds back into dstRect so the brush branches below start
        // from them.
        rects[0].CloneTo(dstRect);
        try {
            switch (rop) {
                // The pattern case draws an image made from the current brush, not the source
                // bitmap, using the SRCINVERT code for the combine step.
                case 5898313 /* PATINVERT */: {
                    rects[0] = dstRect;
                    RasterImage maskImage = renderBrushImage(srcRect.Clone(), rects, transform, usage);

                    rects[0].CloneTo(dstRect);
                    if (maskImage != null) {
                        drawRasterRegion(RectangleF.to_RectangleF(srcRect), maskImage, 6684742);
                    }
                    break;
                }
                case 6684742 /* SRCINVERT */:
                case 8913094 /* SRCAND */:
                case 15597702 /* SRCPAINT */:
                    drawRasterRegion(RectangleF.to_RectangleF(srcRect), inputImage, rop);
                    break;
                // Like the pattern case, but the brush image is combined with the SRCAND code.
                case 10485961: {
                    rects[0] = dstRect;
                    RasterImage maskImage = renderBrushImage(srcRect.Clone(), rects, transform, usage);
                    rects[0].CloneTo(dstRect);
                    if (maskImage != null) {
                        drawRasterRegion(RectangleF.to_RectangleF(srcRect), maskImage, 8913094);
                    }
                    break;
                }
                case 13369376 /* SRCCOPY */:
                    // If the source could not be loaded, a rectangle outline is drawn in its place
                    // so the area stays visible.
                    if (inputImage == null) {
                        drawRectangleOutline(RectangleF.to_RectangleF(srcRect));
                        break;
                    }
                    drawRasterRegion(RectangleF.to_RectangleF(srcRect), inputImage, 13369376);
                    break;
                case 15728673 /* PATCOPY */:
                    this.drawRectangleOutline(RectangleF.to_RectangleF(srcRect));
                    break;
                default:
                    break;
            }
        } finally {
            if (inputImage != null) {
                inputImage.dispose();
            }
        }
    }

    /**
     * Always runs the bytes through flipImageData, so negative sizes mirror the picture and become
     * positive, then wraps the element in its own canvas with the current transform.
     */
    public final void drawScaledImage(DibImage image, FloatPoint aPoint, FloatSize aSize, int opacity) {
        byte[] data = BinaryBufferUtils.toBytes(image);
        data = flipImageData(data, aPoint, aSize);
        ImageElement2 element = new ImageElement2(aPoint, aSize, data);

        element.setOpacity(opacity);

        CanvasShape targetCanvas = new CanvasShape();
        targetCanvas.addChild(element);
        // The transform is taken when the call is made, so later state changes do not move this
        // image.
        targetCanvas.setRenderTransform(getRenderState().getTransform());

        canvas.addChild(targetCanvas);
    }


    /**
     * Same as drawScaledImage, but the image is also cropped to bounds when they cover less than
     * the whole bitmap.
     */
    public final void drawImageWithBounds(DibImage image, IntRectangle bounds, FloatPoint aPoint, FloatSize aSize, int opacity) {
        byte[] data = BinaryBufferUtils.toBytes(image);

        // Flip only when the bitmap has a header
        if (image.getHeader() != null) {
            data = flipImageData(data, aPoint, aSize);
        }

        // The element is built with the possibly flipped data, and cropImageIfNeeded may then
        // replace that data with a cropped BMP.
        ImageElement2 element = new ImageElement2(aPoint, aSize, data);

        cropImageIfNeeded(image, bounds, element);
        element.setOpacity(opacity);

        CanvasShape targetCanvas = new CanvasShape();
        targetCanvas.addChild(element);
        targetCanvas.setRenderTransform(getRenderState().getTransform());

        canvas.addChild(targetCanvas);
    }

    /**
     * Works in three stages: it returns early when there is no header or bounds equal the header
     * size; otherwise it decodes the bytes and crops with Bitmap2; if the codec returns null, it
     * falls back to Image.load and ImageCropper. For example, a 100x50 header with bounds
     * (0,0,100,50) returns at once, while bounds (10,0,80,50) decode and crop.
     */
    private static void cropImageIfNeeded(DibImage image, IntRectangle bounds, ImageElement2 element) {
        if (image.getHeader() == null) {
            return;
        }

        // Both header kinds compare bounds against the header's width and height; other header
        // types always go on to decode.
        if (image.getHeader() instanceof BitmapInfoHeader) {
            BitmapInfoHeader info = (BitmapInfoHeader) image.getHeader();
            if (bounds.getX() == 0 && bounds.getY() == 0 && bounds.getWidth() == info.getWidth() && bounds.getHeight() == info.getHeight()) {
                return;
            }
        } else if (image.getHeader() instanceof BitmapCoreHeader) {
            BitmapCoreHeader info = (BitmapCoreHeader) image.getHeader();
            if (bounds.getX() == 0 && bounds.getY() == 0 && bounds.getWidth() == info.getWidth() && bounds.getHeight() == info.getHeight()) {
                return;
            }
        }

        byte[] data = element.getData();

        Bitmap2 source;
        try {
            // A decode exception is printed and the element keeps its uncropped data instead of
            // failing the draw.
            source = (Bitmap2) ImageCodec.decode(data);
        } catch (Exception e) {
            System.err.println("Can not load the image: " + e.getMessage());
            return;
        }

        if (source != null) {
            IntSize size = source.getSize();
            // The size is checked again against the decoded bitmap, because the header size can
            // differ from what the codec produced.
            if (bounds.getX() == 0 && bounds.getY() == 0 && bounds.getWidth() == size.getWidth() &&
                    bounds.getHeight() == size.getHeight()) {
                return;
            }

            Bitmap2 cropped = RasterImageUtils.cropBitmap(source, bounds);
            try {
                // The cropped bitmap is saved as BMP whatever the source format was; the stream is
                // presized to the original data length.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
                cropped.save(stream, ImageFormat2.getBmp());

                element.setData(stream.toByteArray());
            } catch (IOException e) {
                // Checked I/O failures are rethrown as the library's own unchecked IOException.
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(),
                        e);
            } finally {
                source.dispose();
            }
        } else {
            // Fallback used when the codec returns null instead of throwing.
            RasterImage image2;

            try {
                image2 = (RasterImage) Image.load(new ByteArrayInputStream(data));
            } catch (Exception e) {
                System.err.println("Can not load the image: " + e.getMessage());
                Logger2.warn("Can not load the image");
                Logger2.error(e);
                return;
            }

            try {
                if (bounds.getX() == 0 && bounds.getY() == 0 && bounds.getWidth() == image2.getWidth() &&
                        bounds.getHeight() == image2.getHeight()) {
                    return;
                }

                // The crop is written straight into the element; image2 is closed in the finally
                // block whether or not cropping succeeds.
                element.setData(ImageCropper.crop(image2,
                        RectangleConverter.toRectangle(bounds), null).toArray());
            } finally {
                image2.close();
            }
        }
    }

    /**
     * A negative width or height means the image must be mirrored. The method makes the size
     * positive in place, then rotateFlips the bitmap with code 2 when both are negative, 6 when
     * only height is, or 4 when only width is. With no negative dimension the original array comes
     * back untouched.
     */
    private static byte[] flipImageData(byte[] aData, FloatPoint aPoint, FloatSize aSize) {
        float width = aSize.getWidth();
        float height = aSize.getHeight();

        if (width < 0 || height < 0) {
            int aFlip;
            if ((width < 0) && (height < 0)) {
                aFlip = 2;
                // aSize is changed in place so callers see the positive size they later pass to
                // ImageElement2.
                aSize.setWidth(-width);
                aSize.setHeight(-height);
            } else if (height < 0) {
                aFlip = 6;
                aSize.setHeight(-height);
            } else {
                aFlip = 4;
                aSize.setWidth(-width);
            }

            ImageBase image = Bitmap2.fromStream(new MemoryStream2(aData));
            try {
                // Re-encodes in the image's own raw format, so the caller gets bytes of the same
                // kind it passed in.
                image.rotateFlip(aFlip);

                MemoryStream2 ms = new MemoryStream2(aData.length);
                image.save(ms, image.getRawFormat());
                return ms.toArray();
            } catch (RuntimeException ex) {
                return aData;
            } finally {
                image.dispose();
            }
        }

        return aData;
    }

    /**
     * Builds one PathElement per character when per-character spacing applies, otherwise one
     * element for the whole string. Each element is placed through transformPoints, and the run's
     * bounds are accumulated on textInfo. With returnRectangles set, it fills a rectangle per
     * element instead of adding elements to the canvas.
     */
    public final Rectangle[] layoutText(TextRecord textInfo, int p, float rWidth, float rHeight, boolean returnRectangles) {
        // Multiplier for the escapement angle in transformPoints; when p is 1 and the text does
        // not follow the current position, it becomes the rounded height, with a rounded zero
        // still giving 1.
        int top = 1;
        DeviceContext renderState = getRenderState();

        // TA_UPDATECP: start from and update the current position
        boolean updatePosition = (renderState.getTextAlign() & 1) == 1;

        PointF location;
        if (updatePosition) {
            location = renderState.getPosition();
        } else {
            location = Point.to_PointF(textInfo.getReference());
            if (p == 1) {
                int roundedHeight = MathUtils.round(rHeight);
                top = roundedHeight == 0 ? 1 : roundedHeight;
            }
        }

        LogFont font = graphicsState.getFont();
        int subtype = 0;
        int fourthRow = 0;
        if (font != null) {
            // Only the low byte of the subtype counts; any nonzero value makes the text color the
            // fore color, otherwise black is used.
            subtype = font.getSubtype() & 0xff;
            fourthRow = font.getFourthRow();
        }

        Font2 fontInfo = getFont();

        Color2 textColor = getTextColor();
        Color2 foreColor = subtype > 0 ? textColor : Color2.BLACK;

        PointF textPoint = location.Clone();

        boolean rightToLeft = (getRenderState().getTextAlign() & 0x100) != 0;
        int[] spacing = textInfo.getSpacing();
        // Per-character layout needs explicit spacing or a nonzero extra spacing, a font
        // fourth-row value of zero, and a text-align value of exactly 0 or 25.
        boolean useSpacing = ((spacing != null && spacing.length > 0) || (this.spacing != 0))
                && fourthRow == 0 && (renderState.getTextAlign() == 0 || renderState.getTextAlign() == 25);

        int rectCount = 0;
        // Factor applied to each glyph's x; it stays 1 until after the first element, when it is
        // set from the rounded positions.
        int scaleX = 1;
        int textSpacing = 0;
        int rectIndex = 0;

        String textValue = getTextString(textInfo, fontInfo);
        int textLength = textValue.length();

        // The array is sized to the text length, but only filled up to rectIndex; without
        // per-character layout just slot 0 is set.
        Rectangle[] rectangles = returnRectangles
                ? (Rectangle[]) ArrayUtils.cast(ArrayUtils.newArray(TypeHelper.getType(Rectangle.class), textLength))
                : null;

        for (int i = 0; i < textLength; i++) {
            char currentChar = textValue.charAt(i);

            // The spacing entry is chosen for every character but the last, which keeps the
            // previous value. For "abc" with spacing [10,12], the characters get 10, 12 and then
            // 12 again, each plus this.spacing.
            if (useSpacing && rectCount < textLength - 1) {
                if (spacing != null && spacing.length > 0) {
                    textSpacing = spacing[rectCount];
                } else {
                    textSpacing = 0;
                }
                textSpacing += this.spacing;
            }

            String aText = useSpacing ? CharHelper.toText(currentChar) : textValue;

            FloatSize textSize = fontInfo.measureString(aText);
            // A glyph is given at least its spacing as width, so a narrow "i" with spacing 12
            // still advances 12.
            textSize.setWidth(textSize.getWidth() < textSpacing ? textSpacing : textSize.getWidth());

            PathElement element = new PathElement(fontInfo, textColor, foreColor,
                    GeometryConverter.toFloatPoint(textPoint), aText, textSize, textSpacing);
            element.setRightToLeft(rightToLeft);

            PointF[] pathTransformPoint = new PointF[1];

            // The x coordinate is scaled before transformPoints rounds and rescales it, so the
            // factor from the first element affects every later character.
            textPoint.setX(textPoint.getX() * scaleX);
            pathTransformPoint[0] = textPoint.Clone();

            Matrix2 pathTransform = transformPoints(pathTransformPoint,
                    textSize, element.getFont(), top);

            element.setTransform(pathTransform);
            element.setPosition(GeometryConverter.toFloatPoint(pathTransformPoint[0]));

            // Opaque background mode: paint the text path with the background color
            if (renderState.getBackgroundMode() == 2) {
                // The background copy is added before the text element, so it sits underneath in
                // paint order.
                GraphicsPath2 pathCollection = renderTextPath(element, new Color2(renderState.getBackgroundColor()));
                pathCollection.setRenderTransform(element.getTransform().copy());

                this.canvas.addChild((ContentNode) pathCollection);
            }

            if (!returnRectangles) {
                this.canvas.addChild(element);

                // The first element sets the run bounds at its position; each later one widens
                // them by its width, and the height stays 0.
                if (rectCount == 0) {
                    textInfo.setBounds(new RectangleF(element.getPosition().getX(), element.getPosition().getY(),
                            element.getSize().getWidth(), 0.0F));
                } else {
                    textInfo.setBounds(new RectangleF(textInfo.getBounds().getX(), textInfo.getBounds().getY(),
                            textInfo.getBounds().getWidth() + element.getSize().getWidth(), 0.0F));
                }
            } else {
                // Bounds are read from the glyph path and mapped through the element's transform,
                // then truncated to ints.
                RectangleF2 elementRect = element.getPath().getBounds();
                if (element.getTransform() != null) {
                    element.getTransform().transformBounds(elementRect).copyTo(elementRect);
                }

                // Fill rectangle for each char
                rectangles[rectIndex++] = new Rectangle(TypeHelper.toInt(MathUtils.truncate(elementRect.getX())),
                        TypeHelper.toInt(MathUtils.truncate(elementRect.getY())),
                        TypeHelper.toInt(MathUtils.truncate(elementRect.getWidth())),
                        TypeHelper.toInt(MathUtils.truncate(elementRect.getHeight())));

            }
            // Taken only after the first element. For example, a rounded text x of 3 and a rounded
            // position x of 2 give scaleX 6; if either rounds to 0, it falls back to 1.
            if (rectCount == 0) {
                int scale = MathUtils.round(textPoint.getX()) * MathUtils.round(element.getPosition().getX());
                scaleX = scale == 0 ? 1 : scale;

            }
            // The next glyph starts at this glyph's position plus its width, less half a unit.
            textPoint.setX(element.getPosition().getX() + textSize.getWidth() - 0.5F);

            // If we are not going to use spacing
            if (!useSpacing)
                break;

            rectCount++;
        }

        // With TA_UPDATECP the end of the run becomes the new current position, so the next text
        // record continues from here.
        if (updatePosition)
            renderState.setPosition(textPoint);

        return rectangles;
    }

    /**
     * Draws the text into the canvas and discards the rectangle result, which is null in this
     * mode.
     */
    public final void layoutText(TextRecord textInfo, int p, float rWidth, float rHeight) {
        this.layoutText(textInfo, p, rWidth, rHeight, false);
    }

    /**
     * Shifts the transform for horizontal and vertical alignment, then rounds matrix elements 0,
     * 3, 4 and 5. It uses them to scale the point and build the text matrix, and finally rotates
     * by the escapement around the point lifted by the vertical offset. The point is returned
     * through point[0].
     */
    protected final Matrix2 transformPoints(PointF[] point, FloatSize textSize, Font2 fontInfo, int top) {
        Matrix2 matrix = getRenderState().getTransform();

        // The vertical offset is multiplied by the rounded y scale, so a flipped y axis also flips
        // the ascent or descent shift.
        matrix.translate(
                -getHorizontalOffset(textSize),
                MathUtils.round(matrix.getScaleY()) * getVerticalOffset(fontInfo), 0);

        // Coordinate alignment
        float[] tmM = matrix.getElements();
        float[] m = new float[]{
                MathUtils.round(tmM[0]), MathUtils.round(tmM[3]),
                MathUtils.round(tmM[4]), MathUtils.round(tmM[5])
        };
        // The rounded offsets are kept only when the matching scale rounds negative, otherwise 1
        // is used. For scales 2 and -1, m becomes {2, -1, 1, round(element 5)}.
        m[2] = m[0] < 0 ? m[2] : 1f;
        m[3] = m[1] < 0 ? m[3] : 1f;
        point[0] = new PointF(m[0] * point[0].getX(), m[1] * point[0].getY());

        // Elements 0 and 3 are multiplied by their own rounded values, and the offsets by m[2] and
        // m[3]; elements 1 and 2 pass through unchanged.
        Matrix2 tm = new Matrix2(m[0] * tmM[0], tmM[1], tmM[2],
                m[1] * tmM[3], m[2] * tmM[4], m[3] * tmM[5]);

        // Escapement is given in tenths of a degree
        tm.rotateAt(-graphicsState.getFont().getEscapement() * MathUtils.round(point[0].getY() * top) / 10.0F,
                new FloatPoint(point[0].getX(), point[0].getY() - getVerticalOffset(fontInfo)), 0);

        return tm;
    }

    private float getHorizontalOffset(FloatSize size) {
        // Bits 1 and 2 select horizontal alignment; for a 40-unit wide text, right alignment
        // shifts by 40, center by 20, and any other value by 0.
        int textAlign = 0x06 & getRenderState().getTextAlign();
        switch (textAlign) {
            case 2: // TA_RIGHT
                return size.getWidth();
            case 6: // TA_CENTER
                return size.getWidth() / 2f;
            default:
                return 0;
        }
    }

    public final void setSpacing(int value) {
        this.spacing = value;
    }

    private float getVerticalOffset(Font2 fontInfo) {
        // Bits 3 and 4 select vertical alignment; values other than 0 and 8 give no shift.
        int textAlign = 0x18 & getRenderState().getTextAlign();
        switch (textAlign) {
            case 0: // TA_TOP
                return fontInfo.getAscent();
            case 8: // TA_BOTTOM
                return -fontInfo.getDescent();
            default:
                return 0;
        }
    }

    /**
     * Walks point types, tracking the current position: move-to only updates it, line-to adds a
     * segment, and bezier-to needs two following entries of exactly 4 to form one cubic. A closing
     * bit (1) on a line or bezier ends the walk, so later points are ignored. The final position
     * is stored back in the device context.
     */
    public final void applyPathPoints(PointF[] points, byte[] types, boolean translateAlgorithm) {
        PathFigure2 figure;
        // With a figure already open, that figure is closed first and then extended, and it is not
        // committed here; otherwise a fresh figure is committed at the end.
        if (figureOpen) {
            closeFigure();
            figure = this.currentFigure;
        } else {
            figure = new PathFigure2();
        }

        PointF currentPoint = getRenderState().getPosition();

        for (int i = 0; i < types.length; i++) {
            byte type = types[i];
            // The move test must come first, because a move-to value also has both the line bit
            // and the bezier bit set.
            if ((type & 6) == 6) {
                // Command - MOVETO
                points[i].CloneTo(currentPoint);
            } else if ((type & 2) == 2) {
                // Command - LINETO
                figure.addLine(GeometryConverter.toFloatPoint(currentPoint),
                        GeometryConverter.toFloatPoint(points[i]));
                points[i].CloneTo(currentPoint);

                // Stop at the closing point
                if ((type & 1) == 1) {
                    break;
                }
            } else if ((type & 4) == 4) {
                // Command - BEZIERTO
                boolean nextBezier = i + 2 < types.length &&
                        types[i + 1] == 4 &&
                        types[i + 2] == 4;

                // Consumes three points at once and skips the two extra entries; the closing bit
                // is checked on the first of the three types only.
                if (nextBezier) {
                    figure.addBeziers(GeometryConverter.toFloatPoints(new PointF[]{currentPoint,
                            points[i], points[i + 1], points[i + 2]}));
                    points[i + 2].CloneTo(currentPoint);
                    i += 2;

                    if ((type & 1) == 1) {
                        break;
                    }
                } else if (translateAlgorithm) {
                    // An incomplete bezier group throws only when translateAlgorithm is set;
                    // otherwise that point is skipped.
                    throw new ImagingException("Invalid EmfPointEnum value, PT_BEZIERTO expected.");
                }
            }
        }

        getRenderState().setPosition(currentPoint);
        if (!figureOpen)
            commitFigure(figure);
    }

    /**
     * Converts the region record under the current transform and fills it with the brush at the
     * given object index; a null region draws nothing.
     */
    public final void drawPathFigure(RegionRecord path, int brush) {
        Region region = RegionFactory.createRegion(path, getRenderState().getTransform());
        if (region != null) {
            GraphicsPath2 pathCollection = ShapeReader.toPathCollection(region);

            pathCollection.setBrush(getBrushAt(brush));
            canvas.addChild((ContentNode) pathCollection);
        }
    }

    /**
     * Adds one eight-point polygon per rectangle: its four corners, then the same corners pushed
     * out by dx and dy. For rect (0,0)-(10,5) with dx 1 and dy 2, the outer ring is (-1,-2),
     * (11,-2), (11,7), (-1,7).
     */
    public final void drawPathRegion(int dx, int dy, RegionRecord path, int brush) {
        Brush2 fillInfo = this.getBrushAt(brush);
        GraphicsPath2 pathGdi = new GraphicsPath2();
        pathGdi.setBrush(fillInfo);

        PathFigure2 figure = new PathFigure2();
        for (Rectangle rect : path.getRectangles()) {
            PointF[] points = (PointF[]) ArrayUtils.cast(
                    ArrayUtils.newArray(TypeHelper.getType(PointF.class), 8));

            points[0].setX(rect.getLeft());
            points[0].setY(rect.getTop());
            points[1].setX(rect.getRight());
            points[1].setY(rect.getTop());
            points[2].setX(rect.getRight());
            points[2].setY(rect.getBottom());
            points[3].setX(rect.getLeft());
            points[3].setY(rect.getBottom());
            points[4].setX((float) rect.getLeft() - dx);
            points[4].setY((float) rect.getTop() - dy);
            points[5].setX((float) rect.getRight() + dx);
            points[5].setY((float) rect.getTop() - dy);
            points[6].setX((float) rect.getRight() + dx);
            points[6].setY((float) rect.getBottom() + dy);
            points[7].setX((float) rect.getLeft() - dx);
            points[7].setY((float) rect.getBottom() + dy);

            figure.addPolygon(GeometryConverter.toFloatPoints(points));
        }

        pathGdi.setFigure(figure);
        drawPath(pathGdi);
    }

    /**
     * The rectangle is mapped through the current transform before painting with code 4; errors
     * propagate, unlike drawRectangle.
     */
    public final void fillRectangle(Rectangle rect) {
        beginDrawing();
        ShapePainter.paint(getRenderState(), 4,
                GeometryConverter.transform(GeometryConverter.toRectangleF(rect),
                        getRenderState().getTransform()));
    }

    /**
     * Same mapping as fillRectangle but painted with code 1, and runtime errors are logged instead
     * of thrown.
     */
    public final void drawRectangle(Rectangle rect) {
        beginDrawing();

        try {
            ShapePainter.paint(getRenderState(), 1,
                    GeometryConverter.transform(
                            GeometryConverter.toRectangleF(rect),
                            getRenderState().getTransform()));
        } catch (RuntimeException e) {
            Logger2.error(e);
        }
    }

    /**
     * The region is built with the inverse transform, unlike drawPathFigure, which uses the
     * forward transform.
     */
    public final void paintRegion(int value, RegionRecord path) {
        beginDrawing();
        ShapePainter.paint(getRenderState(), EnumCodes.toCode(value),
                RegionFactory.createRegion(path, getRenderState().getInverseTransform()));
    }

    /**
     * Does nothing without a pending path; the field is cleared before painting, so a second call
     * for the same path also does nothing.
     */
    public final void endPathDrawing(int value) {
        if (this.pendingPath == null)
            return;

        setFigureOpen(true);

        GraphicsPath2 pathCollection = this.pendingPath;
        this.pendingPath = null;

        beginDrawing();
        ShapePainter.paint(getRenderState(), EnumCodes.toCode(value), pathCollection);
    }

    public final void clearClipPath() {
        getRenderState().setClipRegion((Region) null);
    }

    /**
     * Offsets are scaled by the transform's scale factors, so dx 3 at scale 2 moves the clip 6
     * units; a missing clip region is left alone.
     */
    public final void offsetClipRegion(int dx, int dy) {
        Region region = deviceState.getClipRegion();
        if (region != null) {
            beginDrawing();

            Matrix2 matrix = deviceState.getTransform();
            region.translate(dx * matrix.getScaleX(), dy * matrix.getScaleY());
            deviceState.setClipRegion(region);
        }
    }

    /**
     * Unlike drawPathRegion, this uses the currently selected brush, and each rectangle is added
     * as-is, with no outer ring.
     */
    public final void fillRegionRectangles(RegionRecord path) {
        GraphicsPath2 pathGdi = new GraphicsPath2();
        pathGdi.setBrush(getBrush());

        PathFigure2 figure = new PathFigure2();

        Rectangle[] rects = path.getRectangles();
        for (Rectangle rect : rects) {
            figure.addRectangle(RectangleF2.fromRectangle(GeometryConverter.toRectangleF(rect)));
        }

        pathGdi.setFigure(figure);
        drawPath(pathGdi);
    }

    /**
     * Registers the source image with the shared cache manager, renders its bounds-sized area
     * through a MaskCallback that writes into outputImage with the fill brush, and then draws
     * outputImage at srcRect with the SRCCOPY code.
     */
    private void applyMask(RasterImage imageToReplaceColor, Rectangle boundsRect, RasterImage outputImage, Rectangle srcRect, FillBrush fillBrush) {
        MaskCallback callback = new MaskCallback(outputImage, fillBrush);

        ImageCacheManager manager = ImageCacheManager.getInstance();

        // The cache key mixes the manager's hash with the image's hash.
        manager.register(imageToReplaceColor, manager.hashCode() ^ imageToReplaceColor.hashCode());
        manager.render(imageToReplaceColor, new Rectangle(0, 0, boundsRect.getWidth(), boundsRect.getHeight()), callback);

        drawRasterRegion(RectangleF.to_RectangleF(srcRect), outputImage, 13369376);
    }

    /**
     * The saved context is replaced by a clone, so later changes to the live state do not touch
     * the saved copy.
     */
    public final void saveState() {
        stateStack.push(getRenderState());
        super.deviceState = getRenderState().cloneState();

        graphicsState.pushState();

        // Save the current canvas
        pendingStateStack.push(canvas);
        // Drawing after the save goes into a new child canvas that is already attached to its
        // parent, so its content keeps its place in paint order.
        CanvasShape targetCanvas = new CanvasShape();

        canvas.addChild(targetCanvas);
        canvas = targetCanvas;
    }

    /**
     * A negative value restores that many levels, so -2 pops each stack twice; a positive value n
     * pops until n saved states remain, then makes the top one current without removing it; zero
     * throws.
     */
    public final void restoreStates(int sValue) {
        if (sValue == 0) {
            throw new ArgumentOutOfRangeException("This value must be nonzero.");
        }

        validateState();

        if (sValue < 0) {
            // Each step pops the canvas, the object-table state and the device context together so
            // the three stacks stay the same depth.
            do {
                // Restore the canvas
                canvas = pendingStateStack.pop();
                graphicsState.popState();

                deviceState = stateStack.pop();
            } while (++sValue < 0);
        } else {
            // Prevent pop operation for empty stack
            if (pendingStateStack.size() == 0)
                return;

            while ((pendingStateStack.size() - sValue) > 0) {
                pendingStateStack.pop();
                graphicsState.popState();
                stateStack.pop();
            }

            // Restore last nested state
            canvas = pendingStateStack.peek();
            // The object table returns to its newest saved state without removing it, matching the
            // peeks on the other two stacks.
            graphicsState.restoreLast();

            deviceState = stateStack.peek();
        }
    }

    /**
     * The blank image is a PNG of the rectangle's size with color type 6.
     */
    public static RasterImage createBlankImage(Rectangle rect) {
        PngOptions hdr = new PngOptions();
        hdr.setColorType(6);

        return new PngImage(hdr, rect.getWidth(), rect.getHeight());
    }

    @Override
    public Pen getPen() {
        // R2_NOP draws nothing
        if (getRenderState().getRop2() == 11) {
            return new Pen(Color2.NONE, -1.0F);
        }

        // The selected pen is converted with the background color.
        return PenConverter.createPen(graphicsState.getPen(),
                getRenderState().getBackgroundColor());
    }

    @Override
    public Pen getStrokePen() {
        // getPen can be overridden, so the null check guards subclass results before the style is
        // forced to 1.
        Pen pen = getPen();
        if (pen != null)
            pen.setStyle(1);

        return pen;
    }

    @Override
    public Brush2 getBrush() {
        // Only a LogBrush or a DibPatternBrush gives a brush; no selected object, or any other
        // object type, gives null.
        MetaObject currentObject = graphicsState.getObject();
        if (currentObject == null)
            return null;

        LogBrush info = TypeHelper.castTo(currentObject, LogBrush.class);
        if (info != null) {
            return BrushFactory.createBrush(info,
                    getRenderState().getBackgroundColor(),
                    getRenderState().getTextColor());
        }

        DibPatternBrush record;
        if ((record = TypeHelper.castTo(currentObject, DibPatternBrush.class)) != null) {
            // Pattern brushes get a copy of the current transform, so later transform changes do
            // not move an already built brush.
            return BrushFactory.createBrush(record,
                    EmfMatrixUtils.copy(getRenderState().getTransform()));
        }

        return null;
    }

    /**
     * The object at the index is cast straight to LogBrush, so any other object type at that index
     * throws ClassCastException.
     */
    protected final Brush2 getBrushAt(int index) {
        return BrushFactory.createBrush((LogBrush) graphicsState.getObjectAt(index),
                getRenderState().getBackgroundColor(),
                getRenderState().getTextColor());
    }

    @Override
    public Font2 getFont() {
        return FontFactory.createFont(graphicsState.getFont());
    }

    @Override
    public Color2 getTextColor() {
        return new Color2(getRenderState().getTextColor());
    }

    private static String getTextString(TextRecord textInfo, Font2 fontInfo) {
        // ETO_GLYPH_INDEX: the text holds glyph indices
        return (textInfo.getOptions() & 0x10) == 16 && textInfo.getGlyphs() != null
                ? decodeTextString(textInfo, fontInfo)
                : textInfo.getText();
    }

    /**
     * Looks up each glyph index in the font's glyph collection and joins their text in order; the
     * result can be longer or shorter than the index count, depending on each glyph's text.
     */
    private static String decodeTextString(TextRecord textInfo, Font2 fontInfo) {
        GlyphCollection glyphs = fontInfo.getFontData().getGlyphs();

        StringBuilder result = new StringBuilder();
        int[] textInfoGlyphs = textInfo.getGlyphs();
        for (int value : textInfoGlyphs) {
            result.append(glyphs.getGlyph(value).getText());
        }

        return result.toString();
    }

    /**
     * Turns the current brush into a raster for the brush-based raster operations. A solid brush
     * becomes a 1x1 24-bit DIB loaded like any source bitmap; image data is tiled into a bitmap
     * the size of srcRect. Any other brush gives null, and the caller then draws nothing.
     */
    private RasterImage renderBrushImage(Rectangle srcRect, Rectangle[] rect, Transform transform, int p) {
        Brush2 fillInfo = getBrush();
        if (TypeHelper.isInstance(fillInfo, SolidBrush2.class)) {
            DibImage image = new DibImage();
            BitmapInfoHeader hdr = new BitmapInfoHeader();

            // Set required field for further processing
            hdr.setBitCount((short) 24);
            // These header fields are the ones ImageLoader needs to read the single pixel.
            hdr.setColorsUsed(0);
            hdr.setHeight(1);
            hdr.setWidth(1);
            hdr.setPlanes((short) 1);
            hdr.setSize(40);

            image.setHeader(hdr);

            Color2 color2 = ((SolidBrush2) fillInfo).getColor();
            // A 24-bit DIB stores each pixel in blue, green, red order, hence the byte order here.
            image.setBits(new byte[]{(byte) color2.getBlue(), (byte) color2.getGreen(), (byte) color2.getRed()});
            return ImageLoader.loadImage(image, srcRect, rect, transform, p, getRenderState().getQualityLevel());
        }
        if (TypeHelper.isInstance(fillInfo, ImageData.class)) {
            ImageData imageData = (ImageData) fillInfo;
            if (imageData.getBytes() != null) {
                MemoryStream2 stream = new MemoryStream2(imageData.getBytes());
                Bitmap outputImage;
                try {
                    Image image = Image.open(stream);
                    try {
                        boolean releaseObj = true;
                        // releaseObj stays true until the fill succeeds, so the bitmap is closed
                        // if the texture fill throws and kept only when it is returned.
                        Bitmap bitmap = new Bitmap(
                                srcRect.getWidth(), srcRect.getHeight());
                        try {
                            TextureBrush fillBrush = new TextureBrush(image,
                                    image.getBounds());
                            new Graphics(bitmap).fillRectangle(fillBrush, srcRect);
                            releaseObj = false;
                            outputImage = bitmap;
                        } finally {
                            if (releaseObj)
                                bitmap.close();
                        }
                    } finally {
                        // The decoded source image and its stream are closed on every path; only
                        // the filled bitmap leaves this method.
                        image.close();
                    }
                } finally {
                    stream.dispose();
                }
                return outputImage;
            }
        }

        return null;
    }
}
