/*
 * Converts drawing-layer brushes and pen dash styles into PDF paint operations. A solid color
 * becomes an RGB stroke or fill operator; a translucent one also gets an opacity entry in the
 * page's ExtGState dictionary, reused through static name caches. A texture becomes a tiling
 * pattern around an embedded image. A linear gradient is first rasterized by
 * convertGradientToTexture into a texture and then takes the same path. applyFill chooses between
 * the solid and pattern paths. The counter, the two name caches and the dictionary they belong to
 * are static, so they are shared by every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfrender;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.CoordinateBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.SegmentBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspaces.PdfColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ColorUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.RasterBitmap;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PdfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IPdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.page.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.ColorComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

class BrushConverter {
    /**
     * Incremented before each new ExtGState entry, so names run GS1, GS2 and so on; it is never
     * reset, not even when the name caches are cleared.
     */
    private static int gsCounter;

    // Graphics state names already registered per non-stroking opacity value
    private static Dictionary3<Float, String> opacityNames = new Dictionary3<>();

    // Graphics state names already registered per stroking opacity value
    private static Dictionary3<Float, String> strokeOpacityNames = new Dictionary3<>();

    // The ExtGState dictionary that the cached names belong to
    private static IPdfDictionary opacityStates;

    /**
     * Adapts a RenderedContent to the texture brush interface. getType reports 1, the code that
     * createTexturePattern and createPattern accept as a texture, so a rasterized gradient can
     * take the texture path. Most getters forward to the content, and the transform is converted
     * through GeometryConverter on every call.
     */
    public static class TextureBrushWrapper implements ITextureBrush {
        RenderedContent imageData;
        /**
         * Built on the first getColorMap call when the content has color bytes, then reused; it
         * stays null when there are none.
         */
        private Color2[] colorMapCache;

        public TextureBrushWrapper(RenderedContent imageData) {
            this.imageData = imageData;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public Color2[] getColorMap() {
            // Converts each color byte entry through ColorUtil into one Color2. Later calls skip
            // the loop because the cache is already set, and content without color bytes yields
            // null.
            if (this.imageData.getColorBytes() != null && this.colorMapCache == null) {
                this.colorMapCache = (Color2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.toRuntimeType(Color2.class), this.imageData.getColorBytes().length));
                for (int i = 0; i < this.imageData.getColorBytes().length; i++) {
                    this.colorMapCache[i] = ColorUtil.fromElement(this.imageData.getColorBytes()[i]).toColor2();
                }
                return this.colorMapCache;
            }
            return this.colorMapCache;
        }

        @Override
        public byte[] getImage() {
            return this.imageData.getImageBytes();
        }

        @Override
        public Rectangle2 getImageArea() {
            return this.imageData.getImageArea();
        }

        @Override
        public float getOpacity() {
            return this.imageData.getOpacity();
        }

        @Override
        public Matrix2 getTransformationMatrix() {
            return GeometryConverter.toMatrix(this.imageData.getTransform());
        }

        @Override
        public int getWrapMode() {
            return this.imageData.getWrapMode();
        }
    }

    // Checks the alpha byte of every pixel for a value other than fully opaque
    private static boolean hasTransparency(BitmapImage2 image) {
        // Locks the whole image in its own pixel format and copies height times stride bytes,
        // which covers every row including any padding. The loop reads every fourth byte from
        // index 3 as alpha, which presumes four bytes per pixel with alpha last.
        BitmapData2 data = image.lockRegion(new Rectangle3(0, 0, image.getWidth(), image.getHeight()).normalize(), 3, image.getPixelFormat());
        try {
            byte[] bytes = new byte[data.getHeight() * data.getStride()];
            Marshal.copyBytesFromMemory(data.getPixelData(), bytes, 0, bytes.length);
            // Returns at the first alpha other than 255, so a fully opaque image scans the whole
            // buffer. The finally block unlocks on every path, the early return included.
            for (int i = 3; i < bytes.length; i += 4) {
                if (TypeHelper.toUnsigned(Byte.valueOf(bytes[i]), 6) != 255) {
                    return true;
                }
            }
            return false;
        } finally {
            image.unlockRegion(data);
        }
    }

    /**
     * Embeds a texture brush's image in a tiling pattern whose bounding box spans the image in
     * pixels. Any type other than 1 throws InvalidOperationException2. The image is placed and the
     * pattern committed only when a transform is given; that transform, combined with the brush's
     * own matrix, becomes the pattern's Matrix.
     */
    static TilingPattern createTexturePattern(IBrush info, PageContext context, Matrix2 transform) {
        RasterBitmap bmp = null;
        boolean hasTransparency = false;
        boolean requiresTiling = false;
        // Stays true unless the image has transparency, and selects between a JPEG image stream
        // and a raw image with a soft mask below.
        boolean encodeToJpeg = true;
        switch (info.getType()) {
            case 1:
                ITextureBrush textureInfo = TypeHelper.cast(info, ITextureBrush.class);
                boolean offsetOutput = textureInfo.getWrapMode() == 4;
                boolean streamsShouldBeFlipped = true;
                RasterImage2 image = new RasterImage2(textureInfo.getImage());
                int imageWidth;
                int imageHeight;
                byte[] imageBytes;
                try {
                    // JPEG sources skip the alpha scan, so they always count as opaque; every
                    // other format is scanned.
                    boolean isJpeg = ImageFormat2.jpeg().equals(image.getNativeImage().getFormat());
                    if (!isJpeg) {
                        hasTransparency = hasTransparency(image.getNativeImage());
                    }
                    // Modes 1 to 3 are the flip modes for which tileForWrapMode builds a doubled
                    // image.
                    switch (textureInfo.getWrapMode()) {
                        case 1:
                        case 2:
                        case 3:
                            requiresTiling = true;
                            break;
                        default:
                            break;
                    }
                    // Only an opaque JPEG with no flip passes its original bytes through
                    // unchanged. Everything else goes through tileForWrapMode, which returns the
                    // same image when no flip is needed. For example, a PNG with wrap mode 0 takes
                    // the else branch and is re-encoded as JPEG if it is opaque.
                    if (isJpeg && !requiresTiling) {
                        imageWidth = image.getNativeImage().getWidth();
                        imageHeight = image.getNativeImage().getHeight();
                        imageBytes = textureInfo.getImage();
                    } else {
                        RasterImage2 tiledImage = tileForWrapMode(image, textureInfo);
                        try {
                            imageWidth = tiledImage.getWidth();
                            imageHeight = tiledImage.getHeight();
                            if (hasTransparency) {
                                // Transparent images are embedded as raw bitmaps with a soft mask
                                bmp = tiledImage.toBitmap(false, false);
                                imageBytes = bmp.getData();
                                encodeToJpeg = false;
                            } else {
                                MemoryStream2 ms = new MemoryStream2();
                                try {
                                    // Opaque non-JPEG and flipped images are re-encoded as JPEG so
                                    // they can share the encodeToJpeg path below.
                                    tiledImage.getNativeImage().saveTo(ms, ImageFormat2.jpeg());
                                    imageBytes = ms.toByteArray();
                                } finally {
                                    if (ms != null) {
                                        ms.dispose();
                                    }
                                }
                            }
                        } finally {
                            if (tiledImage != null) {
                                tiledImage.dispose();
                            }
                        }
                    }
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
                // The bounding box [0 0 width height] covers exactly one image, and the two
                // trailing arguments repeat the same size; a 100x50 image gives a 100 by 50 cell.
                TilingPattern pattern = new TilingPattern(context.getDocument(), 2, new double[]{0.0d, 0.0d, imageWidth, imageHeight}, imageWidth, imageHeight);
                PdfStream imageObject;
                String imageName;
                if (encodeToJpeg) {
                    // The JPEG bytes become an image stream in the pattern's resources and are
                    // made an indirect object. Registering it with addImage yields the resource
                    // name that the pattern content refers to.
                    imageObject = PdfFactory.createImageStream(new MemoryStream2(imageBytes), 100, pattern.getMatrix().getResources());
                    PdfObjectFactory.createIndirectObject(pattern.getMatrix().getResources(), pattern.getMatrix().getResources().getContext().getDocument(), 0, imageObject);
                    imageName = ((PageResources) pattern.getMatrix().getResources()).addImage((PdfObject) imageObject).getName();
                } else {
                    // Transparent images are written raw, 8 bits per component in the color space
                    // built from code 2. The name comes from the image's own resource key, and a
                    // soft mask is attached only when the bitmap reports one.
                    imageObject = (PdfStream) PdfObjectFactory.createImageObject(pattern.getMatrix().getResources(), imageWidth, imageHeight, PdfObjectFactory.createColorSpace(2), 8, imageBytes);
                    if (bmp != null && bmp.hasSoftMask()) {
                        addSoftMask(bmp.getSoftMask(), imageWidth, imageHeight, pattern.getMatrix().getResources(), imageObject);
                    }
                    imageName = ((PdfImage) imageObject).getResourceKey().getName();
                }
                ITextureBrush tb = TypeHelper.cast(info, ITextureBrush.class);
                if (transform != null) {
                    if (tb != null && tb.getTransformationMatrix() != null) {
                        // append is called on the given Matrix2 itself and its result is not used.
                        // The caller's matrix therefore carries the brush transform afterwards,
                        // and the elements are read from it on the next lines.
                        transform.append(tb.getTransformationMatrix());
                    }
                    // Each float element is widened to a double for the PdfArray, which is stored
                    // under the Matrix key of the pattern dictionary.
                    float[] elements = transform.getElements();
                    double[] e = new double[elements.length];
                    for (int i = 0; i < elements.length; i++) {
                        e[i] = elements[i];
                    }
                    PdfArray matrixArray = PdfObjectFactory.createArray(imageObject, e);
                    pattern.getFunction().getDictionary().set("Matrix", matrixArray);
                    // streamsShouldBeFlipped is always true here, so the first branch runs. The
                    // matrix (w, 0, 0, -h, 0, h) scales the unit image square to the cell and
                    // mirrors it vertically: unit point (0,0) maps to (0,h) and (0,1) maps to
                    // (0,0).
                    if (streamsShouldBeFlipped) {
                        pattern.getMatrix().getTransform().setTransform(imageWidth, 0.0d, 0.0d, -imageHeight, 0.0d, imageHeight);
                    } else {
                        pattern.getMatrix().getTransform().setTransform(imageWidth, 0.0d, 0.0d, imageHeight, 0.0d, 0.0d);
                    }
                    // The drawn image is named after the resource registered above; commit comes
                    // only after both the transform and the name are set.
                    pattern.getMatrix().getTransform().getNameHolder().setName(imageName);
                    pattern.getMatrix().commit();
                }
                return pattern;
            // Only texture brushes reach this method; gradients must first be rasterized through
            // convertGradientToTexture, as createPattern does.
            default:
                throw new InvalidOperationException2("Unexpected brush type.");
        }
    }

    // Attaches the alpha channel as a DeviceGray soft mask image
    private static void addSoftMask(byte[] maskData, int width, int height, EngineObjectStore resources, PdfStream dct) {
        // The stream filter and the codec both come from code 2, and the same dictionary is passed
        // to the codec's encode and to the stream's encode, so the bytes and the recorded filter
        // go together.
        StreamFilter filter = FilterFactory.createFilter(2);
        PdfDictionary dictionary = new PdfDictionary(resources);
        PdfStream smask = new LazyStream(resources);
        byte[] bytes = CodecFactory.createFilter(2).encode(maskData, dictionary);
        smask.getActiveAccessor().encode(filter, dictionary, new MemoryStream2(bytes));
        // The mask becomes an indirect object referenced from the image's SMask entry. It is then
        // described as an 8-bit DeviceGray image of the given size, so maskData is expected to
        // hold one byte per pixel, for example 2500 bytes for 50x50.
        PdfReference smaskRef = PdfObjectFactory.createIndirectObject(resources, resources.getContext().getDocument(), 0, smask);
        dct.getDictionary().put("SMask", smaskRef);
        smask.put("BitsPerComponent", new PdfReal(8.0d));
        smask.put("ColorSpace", new PdfName("DeviceGray"));
        smask.put("Width", new PdfReal(width));
        smask.put("Height", new PdfReal(height));
        smask.put("Type", new PdfName("XObject"));
        smask.put("Subtype", new PdfName("Image"));
    }

    /**
     * Pairs consecutive color map entries into ranges: entries 0 and 1 form the first start and
     * end, entries 2 and 3 the second. With an odd count, integer division drops the last entry,
     * so 5 entries give 2 ranges. A null color map leaves the settings untouched.
     */
    private static void addColorMap(ITextureBrush nimg, ImageSettings settings) {
        if (nimg.getColorMap() != null) {
            ColorRange[] arrSwatches = new ColorRange[(nimg.getColorMap().length / 2)];
            for (int i = 0; i < arrSwatches.length; i++) {
                ColorRange ncr = new ColorRange();
                ncr.setStart(nimg.getColorMap()[i * 2].toColor2());
                ncr.setEnd(nimg.getColorMap()[(i * 2) + 1].toColor2());
                arrSwatches[i] = ncr;
            }
            settings.setSwatches(arrSwatches);
        }
    }

    /**
     * An opacity equal to the most negative finite float counts as unset and changes nothing. Any
     * other value is written to row 3, column 3 of a new color matrix handed to the settings.
     */
    private static void addOpacity(ITextureBrush nimg, ImageSettings settings) {
        if (nimg.getOpacity() != -3.4028235E38f) {
            ColorMatrix2 mtx = new ColorMatrix2();
            mtx.setElement(3, 3, nimg.getOpacity());
            settings.setPenStyle(mtx, 0, 1);
        }
    }

    /**
     * An area equal to Rectangle2.EMPTY means the whole image, from 0,0 to the reader's width and
     * height; any other area is used as given.
     */
    private static Rectangle2 resolveImageArea(ITextureBrush nimg, ImageReader2 sample) {
        return Rectangle2.areEqual(nimg.getImageArea(), Rectangle2.EMPTY) ? new Rectangle2(0.0f, 0.0f, sample.getWidth(), sample.getHeight()) : nimg.getImageArea();
    }

    /**
     * Decodes the brush's image bytes again and builds a TextureBrush carrying the color ranges,
     * opacity, source area, matrix and wrap mode. tileForWrapMode, its only caller here, then
     * replaces the transform.
     */
    private static TextureBrush createTiledSource(ITextureBrush imgBrush) {
        ImageSettings settings = new ImageSettings();
        addColorMap(imgBrush, settings);
        addOpacity(imgBrush, settings);
        ImageReader2 reader = ImageReader2.fromStream(new MemoryStream2(imgBrush.getImage()));
        Rectangle2 area = resolveImageArea(imgBrush, reader).copy();
        TextureBrush brush = new TextureBrush(reader, area.copy(), settings);
        brush.setTransform(imgBrush.getTransformationMatrix());
        brush.setWrapMode(imgBrush.getWrapMode());
        return brush;
    }

    // Builds an image holding the original tile next to its flipped copy for the flip wrap modes
    private static RasterImage2 tileForWrapMode(RasterImage2 image, ITextureBrush imgBrush) {
        boolean horizontal = false;
        boolean vertical = false;
        Matrix2 flip = new Matrix2();
        // Each flip mode sets flip to a 180 degree rotation and marks the axes that double: 1
        // horizontal, 2 vertical, 3 both.
        switch (imgBrush.getWrapMode()) {
            case 1:
                flip.rotate(180.0f);
                horizontal = true;
                break;
            case 2:
                flip.rotate(180.0f);
                vertical = true;
                break;
            case 3:
                flip.rotate(180.0f);
                horizontal = true;
                vertical = true;
                break;
            default:
                break;
        }
        // For any other mode the argument itself is returned, not a copy.
        if (!horizontal && !vertical) {
            return image;
        }
        // The canvas doubles along each flipped axis: a 100x50 image gives 200x50 in mode 1,
        // 100x100 in mode 2 and 200x100 in mode 3.
        RasterImage2 tiled = new RasterImage2(horizontal ? image.getWidth() * 2 : image.getWidth(), vertical ? image.getHeight() * 2 : image.getHeight());
        DrawingSurface surface = new DrawingSurface(tiled);
        RasterImage2 result;
        try {
            // The pixels come from the brush's image bytes, decoded in createTiledSource; on this
            // path the image argument only supplies the sizes.
            TextureBrush brush = createTiledSource(imgBrush);
            try {
                // Resetting to identity drops the brush's own matrix, so the first half shows the
                // tile unrotated; createTexturePattern applies that matrix later through the
                // pattern's Matrix.
                brush.setTransform(new Matrix2());
                if (horizontal) {
                    surface.getNative().fillWithBrush(brush, 0, 0, tiled.getWidth() / 2, tiled.getHeight());
                    // Appending flip between the two fills draws the second half with the tile
                    // rotated 180 degrees. In mode 3 the horizontal pass leaves flip appended, so
                    // the vertical top half also draws rotated, and the second append brings the
                    // bottom half to 360 degrees.
                    brush.getTransform().append(flip);
                    surface.getNative().fillWithBrush(brush, tiled.getWidth() / 2, 0, tiled.getWidth(), tiled.getHeight());
                }
                if (vertical) {
                    surface.getNative().fillWithBrush(brush, 0, 0, tiled.getWidth(), tiled.getHeight() / 2);
                    brush.getTransform().append(flip);
                    surface.getNative().fillWithBrush(brush, 0, tiled.getHeight() / 2, tiled.getWidth(), tiled.getHeight());
                }
                result = tiled;
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        } finally {
            if (surface != null) {
                surface.dispose();
            }
        }
        return result;
    }


    /**
     * Factors go to the Ys and positions to the Xs, so each factor pairs with the position at the
     * same index.
     */
    private static CoordinateBuffer createBlendFactors(ILinearGradientBrush info) {
        CoordinateBuffer blend = new CoordinateBuffer();
        blend.setYs(info.getBlendFactors());
        blend.setXs(info.getBlendPositions());
        return blend;
    }

    /**
     * Copies each stop's color into the colors slot and its position into the parallel array, so
     * index i of the items and the values describes one stop.
     */
    private static SegmentBuffer createInterpolationColors(ILinearGradientBrush info, boolean correctGammaCorection) {
        int i;
        Color2[] colors = (Color2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.toRuntimeType(Color2.class), info.getInterpolationColors().length));
        float[] positions = new float[info.getInterpolationColors().length];
        for (i = 0; i < info.getInterpolationColors().length; i++) {
            info.getInterpolationColors()[i].getColor().copyTo(colors[i]);
            positions[i] = info.getInterpolationColors()[i].getPosition();
        }
        SegmentBuffer interpolation = new SegmentBuffer();
        interpolation.setItems(colors);
        interpolation.setValues(positions);
        return interpolation;
    }

    private static LinearGradientBrush2 createGradientShading(ILinearGradientBrush info) {
        LinearGradientBrush2 shading;
        // If either endpoint is empty, the gradient is built from the rectangle and the angle;
        // only when both points are present is the point-to-point constructor used.
        if (info.getStartPoint().isEmpty() || info.getEndPoint().isEmpty()) {
            Rectangle2 rect = info.getRect().copy();
            // A zero-width rectangle would produce a degenerate gradient
            if (rect.getWidth() == 0.0f) {
                rect = new Rectangle2(rect.getX(), rect.getY(), 0.001f, rect.getHeight());
            }
            shading = new LinearGradientBrush2(rect.copy(), info.getStartColor().toColor2(), info.getEndColor().toColor2(), info.getAngle(), false);
        } else {
            shading = new LinearGradientBrush2(info.getStartPoint().toPoint(), info.getEndPoint().toPoint(), info.getStartColor().toColor2(), info.getEndColor().toColor2());
        }
        // The transform and wrap mode apply whichever constructor ran; blend and interpolation are
        // set only when the brush supplies them.
        shading.multiplyTransform(info.getTransformationMatrix());
        shading.setWrapMode(info.getWrapMode());
        if (info.getBlendFactors() != null) {
            shading.setBlend(createBlendFactors(info));
        }
        if (info.getInterpolationColors() != null) {
            shading.setInterpolation(createInterpolationColors(info, false));
        }
        return shading;
    }

    // Renders the gradient into an image so it can be emitted as a texture pattern
    static ITextureBrush convertGradientToTexture(IBrush info) {
        // The cast throws ClassCastException for any brush that is not a linear gradient.
        ILinearGradientBrush lb = (ILinearGradientBrush) info;
        // The height falls back to the width when it is zero, so a rectangle 40 wide and 0 high
        // gives a 40x40 image. A zero width is kept as is, and isDrawable rejects such gradients.
        PdfRectangle borders = new PdfRectangle(MathHelper.toDouble(lb.getRect().getX()), MathHelper.toDouble(lb.getRect().getY()), MathHelper.toDoubleValue((double) lb.getRect().getWidth()), MathHelper.toDoubleValue(lb.getRect().getHeight() == 0.0f ? (double) lb.getRect().getWidth() : lb.getRect().getHeight()));
        RasterImage2 image = new RasterImage2(TypeHelper.toUnsigned(Double.valueOf(borders.getWidth()), 14), TypeHelper.toUnsigned(Double.valueOf(borders.getHeight()), 14));
        TextureBrushWrapper textureBrushWrapper;
        try {
            DrawingSurface surface = new DrawingSurface(image);
            try {
                LinearGradientBrush2 shading = createGradientShading(lb);
                try {
                    MemoryStream2 ms = new MemoryStream2();
                    try {
                        // Order matters: the shading's full matrix is captured before its
                        // transform is reset, so the gradient fills the image untransformed. The
                        // captured matrix is stored with the content, and createTexturePattern
                        // reapplies it when the pattern is placed.
                        DrawingMatrix imageTransform = GeometryConverter.toDrawingMatrix(shading.getMatrix());
                        shading.setTransform(new Matrix2());
                        surface.getNative().fillWithBrush(shading, 0, 0, image.getWidth(), image.getHeight());
                        // The image is saved with format code 5, and those bytes are what
                        // createTexturePattern decodes again through RasterImage2.
                        image.saveWithFormat(ms, 5);
                        byte[] data = ms.toByteArray();
                        RenderedContent result = new RenderedContent(data);
                        result.setWrapMode(lb.getWrapMode());
                        result.setTransform(imageTransform);
                        textureBrushWrapper = new TextureBrushWrapper(result);
                    } finally {
                        if (ms != null) {
                            ms.dispose();
                        }
                    }
                } finally {
                    if (shading != null) {
                        shading.dispose();
                    }
                }
            } finally {
                if (surface != null) {
                    surface.dispose();
                }
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
        return textureBrushWrapper;
    }

    /**
     * Type 1 textures go straight to createTexturePattern, and type 2 gradients are rasterized
     * first; any other type throws NotSupportedException3. The transform is passed through and may
     * be changed by the brush matrix.
     */
    static ColorComponents createPattern(IBrush info, PageContext context, Matrix2 transform) {
        switch (info.getType()) {
            case 1:
                return createTexturePattern(info, context, transform);
            case 2:
                return createTexturePattern(convertGradientToTexture(info), context, transform);
            default:
                throw new NotSupportedException3("Unsupported brush type.");
        }
    }

    /**
     * A null brush is not drawable, and types 0 to 2 are accepted without checks. Type 3 is
     * drawable only if its width and height, after the same height fallback as
     * convertGradientToTexture, are not almost zero: 10x0 becomes 10x10 and passes, while 0x10
     * fails. Every other type is rejected.
     */
    static boolean isDrawable(Brush2 brush) {
        if (brush == null) {
            return false;
        }
        switch (brush.getType()) {
            case 0:
            case 1:
            case 2:
                return true;
            case 3:
                ILinearGradientBrush lb = (ILinearGradientBrush) brush;
                PdfRectangle borders = new PdfRectangle(MathHelper.toDouble(lb.getRect().getX()), MathHelper.toDouble(lb.getRect().getY()), MathHelper.toDoubleValue((double) lb.getRect().getWidth()), MathHelper.toDoubleValue(lb.getRect().getHeight() == 0.0f ? (double) lb.getRect().getWidth() : lb.getRect().getHeight()));
                return !ByteStreamHelper.almostEqual(borders.getWidth(), 0.0d) && !ByteStreamHelper.almostEqual(borders.getHeight(), 0.0d);
            default:
                return false;
        }
    }

    /**
     * Type 0 writes RGB directly. Every other type switches to a pattern color space with values
     * from createPattern, which throws for types other than 1 and 2. stroking picks the stroke
     * operators instead of the fill ones.
     */
    static void applyFill(IBrush info, boolean stroking, PageContext context, Matrix2 transform, ElementRenderer renderer) {
        switch (info.getType()) {
            case 0:
                Color2 color = ((ISolidBrush) info).getColor().toColor2();
                if (stroking) {
                    // Each channel byte is read unsigned and divided by 255: 255 gives 1.0, 128
                    // about 0.502 and 0 gives 0.
                    context.getContentWriter().setStrokeRgb(TypeHelper.toSingle(Byte.valueOf(color.getRed()), 6) / 255.0f, TypeHelper.toSingle(Byte.valueOf(color.getGreen()), 6) / 255.0f, TypeHelper.toSingle(Byte.valueOf(color.getBlue()), 6) / 255.0f);
                } else {
                    context.getContentWriter().setFillRgb(TypeHelper.toSingle(Byte.valueOf(color.getRed()), 6) / 255.0f, TypeHelper.toSingle(Byte.valueOf(color.getGreen()), 6) / 255.0f, TypeHelper.toSingle(Byte.valueOf(color.getBlue()), 6) / 255.0f);
                }
                // A fully opaque color, alpha 255, opens no group and adds no graphics state
                // entry.
                if (TypeHelper.toUnsigned(color.getAlpha(), 6) < 255) {
                    // Translucent colors need an ExtGState entry carrying the alpha
                    renderer.beginGroup();
                    PdfResources resources = context.getResourceHolder().getResources();
                    // Reuses the resources' ExtGState entry if one exists; otherwise it creates
                    // one and registers it so later calls find it.
                    PdfObject extGState = resources.getEntry("ExtGState");
                    IPdfDictionary extStates;
                    if (extGState != null) {
                        extStates = extGState.getDictionary();
                    } else {
                        extStates = new PdfDictionary((EngineObjectStore) resources);
                        resources.setEntry("ExtGState", extStates);
                    }
                    // The name caches are static and shared by every call, so they are
                    // cleared whenever the ExtGState dictionary in use changes, a freshly
                    // created one included. Cached names point at entries of an earlier
                    // dictionary. The counter keeps running so names written earlier are
                    // never reused.
                    if (extStates != opacityStates) {
                        opacityNames.clear();
                        strokeOpacityNames.clear();
                        opacityStates = extStates;
                    }
                    // Stroke and fill keep separate caches because their entries differ, CA for
                    // stroking and ca for filling, so the same opacity used for both gets two
                    // names.
                    Dictionary3<Float, String> names = stroking ? strokeOpacityNames : opacityNames;
                    // The opacity is the alpha byte divided by 255, so alpha 128 gives about
                    // 0.502. Equal opacities for the same operation reuse one ExtGState name.
                    float opacity = TypeHelper.toSingle(color.getAlpha(), 6) / 255.0f;
                    String name;
                    if (names.containsKey(opacity)) {
                        name = names.get_Item(opacity);
                    } else {
                        // For example, if the counter is at 0, a fill with alpha 128 creates GS1
                        // holding ca 0.502; a later fill with alpha 128 reuses GS1 while the
                        // dictionary stays the same.
                        gsCounter++;
                        PdfDictionary opacityElement = new PdfDictionary((EngineObjectStore) extStates);
                        name = StringHelper.concat(new String[]{"GS", IntParser.toText(gsCounter)});
                        names.set_Item(opacity, name);
                        extStates.set(name, opacityElement);
                        PdfObjectFactory.wrap(opacityElement).put(stroking ? "CA" : "ca", new PdfReal(opacity));
                    }
                    // The named state is applied on every translucent call, whether the name was
                    // cached or just created.
                    context.getGraphicsState().applyState(name);
                }
                break;
            default:
                // The pattern color space built from code 512 is set first, then the pattern
                // values from createPattern, on the stroke or fill side.
                PdfColorSpace colorSpace = PdfObjectFactory.createColorSpace(512);
                ColorComponents values = createPattern(info, context, transform);
                if (stroking) {
                    context.getContentWriter().setStrokeSpace(colorSpace).setStrokeValues(values);
                    break;
                }
                context.getContentWriter().setFillSpace(colorSpace).setFillValues(values);
                break;
        }
    }

    /**
     * Checks the line join first, mapping 1 to 2 and 2 to 1. Any other join falls through to the
     * start cap with the same swap, and anything else gives 0; for example join 0 with start cap 1
     * gives 2.
     */
    private static int mapArrowCap(Pen info) {
        switch (info.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (info.getStartCap()) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    /**
     * Maps end cap 1 to 2 and 2 to 1; every other value gives 0.
     */
    private static int mapArrowStart(Pen info) {
        switch (info.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only line cap 2 maps to 1; every other value, 1 included, gives 0.
     */
    private static int mapArrowEnd(Pen info) {
        switch (info.getLineCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    // Scales dash and gap lengths by the line width, optionally widening dashes and narrowing gaps by one unit
    private static void scaleDashPattern(float width, double[] dashPattern, boolean compensateRenderer) {
        // The multiplier is at least 1: a width of 0.5 scales by 1 and a width of 3 scales by 3.
        double aggresive = MathHelper.max(width, 1.0f);
        for (int i = 0; i < dashPattern.length; i++) {
            // Even indices are dashes and odd ones gaps. For width 2 and [3, 1], compensation
            // gives (3+1)*2 = 8 and (1-1)*2 = 0; without it the result is 6 and 2. Negative
            // results clamp to 0.
            if (TextUtils.isEvenIndex(i)) {
                double scaled = (compensateRenderer ? dashPattern[i] + 1.0d : dashPattern[i]) * aggresive;
                dashPattern[i] = scaled >= 0.0d ? scaled : 0.0d;
            } else {
                double scaled = (compensateRenderer ? dashPattern[i] - 1.0d : dashPattern[i]) * aggresive;
                dashPattern[i] = scaled >= 0.0d ? scaled : 0.0d;
            }
        }
    }

    /**
     * startCap selects the dash style: 0 is solid with an empty array, 1 to 4 are presets in
     * line-width units, and 5 uses customIntervals; any other value throws. Style 5 with null
     * intervals throws NullPointerException when the length is read.
     */
    static double[] buildDashArray(int startCap, float[] customIntervals, float width, boolean compensateRenderer) {
        float[] storedDashPattern;
        switch (startCap) {
            case 0:
                storedDashPattern = new float[0];
                break;
            case 1:
                storedDashPattern = new float[]{3.0f, 1.0f};
                break;
            case 2:
                storedDashPattern = new float[]{1.0f, 1.0f};
                break;
            case 3:
                storedDashPattern = new float[]{3.0f, 1.0f, 1.0f, 1.0f};
                break;
            case 4:
                storedDashPattern = new float[]{3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
                break;
            case 5:
                storedDashPattern = customIntervals;
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }
        // Copying into a fresh double array means the scaling never writes into the presets or
        // into the caller's customIntervals.
        double[] dashPattern = new double[storedDashPattern.length];
        for (int i = 0; i < storedDashPattern.length; i++) {
            dashPattern[i] = storedDashPattern[i];
        }
        // For example, style 3 at width 2 without compensation returns [6, 2, 2, 2].
        scaleDashPattern(width, dashPattern, compensateRenderer);
        return dashPattern;
    }
}
