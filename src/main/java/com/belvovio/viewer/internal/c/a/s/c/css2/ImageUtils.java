/*
 * Static helpers that recognise image formats from their leading bytes, render metafile bytes to
 * raster bitmaps or onto an existing Graphics2, trim bitmaps to their non-transparent pixels, and
 * turn pages into byte arrays. Metafile rendering starts from MetafileAttributes.readMetafile and
 * goes through a MetafileRenderer built from a RenderSettings. loadImage and loadDocument lead
 * into renderImage, while rasterizeToBytes draws through renderPageToPage and then
 * renderWithTransform. renderWithTransform changes the drawing modes and transform of the
 * Graphics2 it receives, and renderPageToPage puts the caller's modes and saved state back
 * afterwards. Streams, metafiles, bitmaps and graphics created here are released in finally
 * blocks.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.core.engine.shared.graphics.formats.FormatDetector;
import com.belvovio.viewer.internal.core.engine.shared.graphics.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.model.PageBitmapBuilder;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.render5.MetafileRenderer;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Holds no state besides two constants, so every method can be called from anywhere without setup.
 */
public class ImageUtils {


    /**
     * Built with fromArgb and all four components at 255, then duplicated so holders of this
     * constant get their own instance.
     */
    public static final ArgbColor WHITE = ArgbColor.fromArgb(255, 255, 255, 255).duplicate();
    /**
     * Reference bytes that isPng compares one by one against the start of the data.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};


    /**
     * Check bytes is WMF file
     *
     * @param count bytes to check
     * @return if wmf return true, otherwise false
     */
    public static boolean isWmf(byte[] count) {
        // Arrays shorter than the four bytes compared below are rejected up front instead of
        // raising an index error.
        if (count.length < 4)
            return false;

        // Each byte is masked with 0xFF because Java bytes are signed, and values of 0x80 and
        // above would otherwise never equal these int literals.
        if (((count[0] & 0xFF) == 0xD7)
                && ((count[1] & 0xFF) == 0xCD)
                && ((count[2] & 0xFF) == 0xC6)
                && ((count[3] & 0xFF) == 0x9A)) {
            return true;
        }
        // A second accepted four-byte lead-in; either of the two patterns makes the result true.
        if (((count[0] & 0xFF) == 0x01)
                && ((count[1] & 0xFF) == 0x00)
                && ((count[2] & 0xFF) == 0x09)
                && ((count[3] & 0xFF) == 0x00)) {
            return true;
        }
        return false;
    }


    /**
     * Check bytes is EMF file
     *
     * @param count bytes to check
     * @return if emf return true, otherwise false
     */
    public static boolean isEmf(byte[] count) {
        // The pattern sits at offsets 40 to 47, so at least 48 bytes are needed before indexing.
        if (count.length < 48)
            return false;

        // All eight bytes at offsets 40 to 47 must match; nothing before offset 40 is examined.
        if (((count[40] & 0xFF) == 0x20) && ((count[41] & 0xFF) == 0x45) && ((count[42] & 0xFF) == 0x4D) && ((count[43] & 0xFF) == 0x46)
                && ((count[44] & 0xFF) == 0x00) && ((count[45] & 0xFF) == 0x00) && ((count[46] & 0xFF) == 0x01) && ((count[47] & 0xFF) == 0x00)) {
            return true;
        }
        return false;
    }


    /**
     * Check bytes is PNG file
     *
     * @param count bytes to check
     * @return if png return true, otherwise false
     */
    public static boolean isPng(byte[] count) {
        // No length check is made: arraycopy throws IndexOutOfBoundsException when the input holds
        // fewer than eight bytes.
        byte[] header = new byte[8];
        System.arraycopy(count, 0, header, 0, 8);

        // No masking is needed here because both sides are byte values, so sign extension affects
        // them equally.
        if ((header[0] == PNG_SIGNATURE[0])
                && (header[1] == PNG_SIGNATURE[1])
                && (header[2] == PNG_SIGNATURE[2])
                && (header[3] == PNG_SIGNATURE[3])
                && (header[4] == PNG_SIGNATURE[4])
                && (header[5] == PNG_SIGNATURE[5])
                && (header[6] == PNG_SIGNATURE[6])
                && (header[7] == PNG_SIGNATURE[7])) {
            return true;
        }
        return false;
    }


    /**
     * Check bytes is Jpeg file
     *
     * @param count bytes to check
     * @return if jpeg return true, otherwise false
     */
    public static boolean isJpeg(byte[] count) {
        // Four bytes are required even though only the first two are compared below.
        if (count.length < 4)
            return false;

        // Only the first two bytes decide the result; any trailing content is ignored.
        if (((count[0] & 0xFF) == 0xFF) && ((count[1] & 0xFF) == 0xD8)) {
            return true;
        }
        return false;
    }


    /**
     * Check bytes is Tiff file
     *
     * @param count bytes to check
     * @return if tiff return true, otherwise false
     */
    public static boolean isTiff(byte[] count) {
        // Arrays shorter than four bytes are rejected before any comparison.
        if (count.length < 4)
            return false;

        // Because && binds tighter than ||, this accepts two equal leading bytes of either value,
        // but not a mix such as one of each.
        if (((count[0] & 0xFF) == 0x49) && ((count[1] & 0xFF) == 0x49)
                || (((count[0] & 0xFF) == 0x4D) && ((count[1] & 0xFF) == 0x4D))) {
            return true;
        }
        return false;
    }


    /**
     * Re-encodes the page into memory in its own format and hands the bytes to loadImage, which
     * renders them as a metafile.
     */
    public static RasterBitmap loadImageFromStream(PageSource stream, SizeF2 targetSize) {
        final BufferStream buffer = new BufferStream();
        try {
            // The page writes itself in its reported format, so the buffer holds the same encoding
            // the page was read from.
            stream.save(buffer, stream.getFormat());
            // targetSize is duplicated so the caller's object is never resized by the rendering
            // path, which may overwrite an empty size.
            return ImageUtils.loadImage(buffer.toArray(), targetSize.duplicate());
        } finally {
            if (buffer != null)
                buffer.dispose();
        }

    }


    /**
     * Renders metafile bytes at a requested pixel size, with Integer.MIN_VALUE in either dimension
     * acting as a marker for the renderer's default size.
     */
    public static RasterBitmap loadScaledImage(byte[] bytes, int targetWidth, int targetHeight) {
        final MetafileAttributes meta = MetafileAttributes.readMetafile(new BufferStream(bytes));
        try {
            RasterBitmap bitmap;
            // One marker dimension is enough to switch both dimensions to defaults; for example
            // (MIN_VALUE, 300) ignores the 300.
            boolean defaultSettings = targetWidth == Integer.MIN_VALUE || targetHeight == Integer.MIN_VALUE;
            // The shared default settings instance is used only on the marker path; otherwise
            // fresh settings carry the requested size.
            MetafileRenderer renderer = MetafileRenderer.createRenderer(meta, defaultSettings ? RenderSettings.getInstance() : new RenderSettings(new IntSize(targetWidth, targetHeight)));
            if (defaultSettings) {
                bitmap = renderer.renderDefault();
            } else {
                bitmap = renderer.renderToSize(targetWidth, targetHeight);
            }
            return bitmap;
        } finally {
            if (meta != null)
                meta.dispose();
        }

    }


    /**
     * Loads image from a byte array
     *
     * @param bytes byte array of image
     * @param size  width and height of image
     * @return loaded raster bitmap
     */
    public static RasterBitmap loadImage(byte[] bytes, SizeF2 size) {
        // A unit scale is passed so that renderImage takes the size from the metafile header when
        // the requested size is empty.
        return renderImage(bytes, null, size.duplicate(), new SizeF2(1.0F, 1.0F));
    }


    /**
     * Reads metafile bytes and renders them to a bitmap whose size comes from size, or from the
     * metafile when size is empty. Drawing modes come from g when it is given and from fixed
     * values otherwise. The size argument is modified in place, which is why callers pass a
     * duplicate.
     */
    public static RasterBitmap renderImage(byte[] bytes, Graphics2 g, SizeF2 size, SizeF2 scale) {
        final MetafileAttributes meta = MetafileAttributes.readMetafile(new BufferStream(bytes));
        try {
            // An empty size is replaced in place: unit scale uses the header dimensions, any other
            // scale uses the metafile dimensions times four; for example a width of 100 at scale 2
            // becomes 400.
            if (size.isEmpty()) {
                if ((scale.getWidth() == 1) && (scale.getHeight() == 1)) {
                    size.setWidth(meta.getHeader().getWidth());
                    size.setHeight(meta.getHeader().getHeight());
                } else {
                    //TODO: Resolve magic number
                    float defaultSize = 4;
                    size.setWidth(meta.getWidth() * defaultSize);
                    size.setHeight(meta.getHeight() * defaultSize);
                }
            }

            RenderSettings settings;
            // Only a single-page metafile gets an explicit target size in its settings; multi-page
            // metafiles rely on renderToSize alone.
            if (meta.getPageCount() == 1) {
                settings = new RenderSettings(ArgbColor.empty.duplicate(), new IntSize(TypeUtil.toInt(Float.valueOf(size.getWidth()), 13), TypeUtil.toInt(Float.valueOf(size.getHeight()), 13)));
            } else {
                settings = new RenderSettings(ArgbColor.empty.duplicate());
            }

            // Copying the caller's seven modes makes the rendered image follow the same drawing
            // rules as the target graphics.
            if (g != null) {
                settings.copyMapModeInto(new Nullable<>(g.getMapMode()));
                settings.copyPolyFillModeInto(new Nullable<>(g.getPolyFillMode()));
                settings.copyStretchModeInto(new Nullable<>(g.getStretchMode()));
                settings.copyTextAlignModeInto(new Nullable<>(g.getTextAlignMode()));
                settings.copyRop2ModeInto(new Nullable<>(g.getRop2Mode()));
                settings.copyBackgroundModeInto(new Nullable<>(g.getBackgroundMode()));
                settings.copyGraphicsModeInto(new Nullable<>(g.getGraphicsMode()));
            } else {
                    // These fixed mode values match the ones renderPageToPage sets, so rendering
                    // without a graphics behaves like rendering onto a page.
                    settings.copyMapModeInto(new Nullable<>(0));
                    settings.copyPolyFillModeInto(new Nullable<>(0));
                    settings.copyStretchModeInto(new Nullable<>(3));
                    settings.copyTextAlignModeInto(new Nullable<>(0));
                    settings.copyRop2ModeInto(new Nullable<>(3));
                    settings.copyBackgroundModeInto(new Nullable<>(3));
                    settings.copyGraphicsModeInto(new Nullable<>(4));
            }

            // The scale is applied last so it is not lost when the modes are set.
            settings.setScale(scale.duplicate());
            MetafileRenderer renderer = MetafileRenderer.createRenderer(meta, settings);
            // The float size is passed to the renderer even when the settings were built from its
            // integer conversion.
            RasterBitmap bmp = renderer.renderToSize(size.getWidth(), size.getHeight());
            return bmp;
        } finally {
            if (meta != null)
                meta.dispose();
        }
    }


    /**
     * Draws metafile bytes into bounds on g by way of an intermediate bitmap, then restores the
     * seven drawing modes and the saved graphics state of g. The values captured before drawing
     * are what the caller sees again afterwards, whatever renderWithTransform copied back.
     */
    public static void renderPageToPage(Graphics2 g, byte[] imageData, RectangleF2 bounds) {
        // These values are read before anything runs, because renderWithTransform copies the
        // bitmap graphics' modes back into g and would otherwise leave them changed.
        int mapMode = g.getMapMode();
        int polyFillMode = g.getPolyFillMode();
        int stretchMode = g.getStretchMode();
        int textAlignMode = g.getTextAlignMode();
        int rop2Mode = g.getRop2Mode();
        int backgroundMode = g.getBackgroundMode();
        int graphicsMode = g.getGraphicsMode();
        {
            final MetafileAttributes meta = MetafileAttributes.readMetafile(new BufferStream(imageData));
            try {
                // The snapshot is taken before rendering and restored last in the finally block
                // below.
                GraphicsStateSnapshot state = g.saveState();

                RenderSettings settings;
                try {
                    // A single page is sized to the integer bounds; other page counts keep the
                    // renderer's own size.
                    if (meta.getPageCount() == 1) {
                        settings = new RenderSettings(ArgbColor.empty.duplicate(), new IntSize(TypeUtil.toInt(Float.valueOf(bounds.getWidth()), 13), TypeUtil.toInt(Float.valueOf(bounds.getHeight()), 13)));
                    } else {
                        settings = new RenderSettings(ArgbColor.empty.duplicate());
                    }

                    // The renderer uses these fixed modes no matter what modes g currently has.
                    settings.copyMapModeInto(new Nullable<>(0));
                    settings.copyPolyFillModeInto(new Nullable<>(0));
                    settings.copyStretchModeInto(new Nullable<>(3));
                    settings.copyTextAlignModeInto(new Nullable<>(0));
                    settings.copyRop2ModeInto(new Nullable<>(3));
                    settings.copyBackgroundModeInto(new Nullable<>(3));
                    settings.copyGraphicsModeInto(new Nullable<>(4));

                    MetafileRenderer renderer = MetafileRenderer.createRenderer(meta, settings);
                    // A copy of bounds is passed so the callee cannot alter the caller's
                    // rectangle.
                    ImageUtils.renderWithTransform(renderer, g, bounds.copy());
                } finally {
                    // The modes are reset one by one before restoreState, so they return to their
                    // captured values even if the renderer throws.
                    g.setMapMode(mapMode);
                    g.setPolyFillMode(polyFillMode);
                    g.setStretchMode(stretchMode);
                    g.setTextAlignMode(textAlignMode);
                    g.setRop2Mode(rop2Mode);
                    g.setBackgroundMode(backgroundMode);
                    g.setGraphicsMode(graphicsMode);
                    g.restoreState(state);
                }
            } finally {
                if (meta != null)
                    meta.dispose();
            }

        }
    }

    /**
     * Renders into a temporary bitmap placed at integer offsets and draws it onto g. The bounds
     * are worked out in both transformed and untransformed space: the rectangle is mapped forward
     * through the old transform to find where the bitmap goes, then shifted and mapped back to get
     * the region the renderer fills.
     */
    private static void renderWithTransform(MetafileRenderer renderer, Graphics2 g, RectangleF2 srcBounds) {
        TransformMatrix oldTransform = g.getTransform();
        // The transform of g is swapped out for a default-constructed matrix while drawing and set
        // back to oldTransform after the bitmap is drawn.
        g.setTransform(new TransformMatrix());
        {
            // The inverse is taken from a copy, leaving oldTransform unchanged for the bitmap
            // graphics and the final restore.
            TransformMatrix inverse = oldTransform.copy();
            inverse.invert();

            ColorMatrix2 matrix = new ColorMatrix2();
            matrix.applyTransform(inverse);
            matrix.setBounds(srcBounds.copy());

            // Applying the old transform after the inverse and the bounds gives the rectangle's
            // extent in the coordinates of g.
            matrix.applyTransform(oldTransform);

            // The truncated origin of this extent becomes the pixel offset at which the finished
            // bitmap is drawn onto g.
            RectangleF2 bounds = matrix.computeBounds(g).copy();
            int xOffset = TypeUtil.toInt(bounds.getX(), 13);
            int yOffset = TypeUtil.toInt(bounds.getY(), 13);

            // Shifting by the negated offsets moves the extent to the bitmap origin; for example
            // an offset of (40, 25) shifts by (-40, -25) before the inverse maps it back.
            matrix.applyTransform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, -xOffset, -yOffset));
            matrix.applyTransform(inverse);

            // region to render, shifted to the bitmap origin
            RectangleF2 regionBounds = matrix.computeBounds(g).copy();

            // Three extra pixels in each dimension leave room for the fractions lost when the
            // extent was converted to int.
            final RasterBitmap bitmap = new RasterBitmap(3 + TypeUtil.toInt(Float.valueOf(bounds.getWidth()), 13), 3 + TypeUtil.toInt(Float.valueOf(bounds.getHeight()), 13));
            try {
                final Graphics2 bitmapG = Graphics2.create(bitmap);
                try {
                    // The bitmap graphics copies the modes g has at this point, so the offscreen
                    // drawing uses the same rules as the target.
                    bitmapG.setMapMode(g.getMapMode());
                    bitmapG.setPolyFillMode(g.getPolyFillMode());
                    bitmapG.setStretchMode(g.getStretchMode());
                    bitmapG.setTextAlignMode(g.getTextAlignMode());
                    bitmapG.setRop2Mode(g.getRop2Mode());
                    bitmapG.setBackgroundMode(g.getBackgroundMode());
                    bitmapG.setGraphicsMode(g.getGraphicsMode());
                    // With the old transform on the bitmap graphics, the renderer draws in the
                    // caller's coordinate system inside the shifted region.
                    bitmapG.setTransform(oldTransform);

                    // The region is passed as a copy so the renderer cannot alter the local
                    // rectangle.
                    renderer.renderRegion(bitmapG, bitmap, regionBounds.copy());
                    // The bitmap is drawn at the integer offsets while the temporary transform is
                    // still set on g.
                    g.drawBitmap(bitmap, xOffset, yOffset);

                    // Copy all GDI properties back to original Graphics2
                    g.setMapMode(bitmapG.getMapMode());
                    g.setPolyFillMode(bitmapG.getPolyFillMode());
                    g.setStretchMode(bitmapG.getStretchMode());
                    g.setTextAlignMode(bitmapG.getTextAlignMode());
                    g.setRop2Mode(bitmapG.getRop2Mode());
                    g.setBackgroundMode(bitmapG.getBackgroundMode());
                    g.setGraphicsMode(bitmapG.getGraphicsMode());
                    // The caller's transform is put back only after the bitmap has been drawn with
                    // the temporary one.
                    g.setTransform(oldTransform);
                } finally {
                    if (bitmapG != null)
                        bitmapG.dispose();
                }
            } finally {
                if (bitmap != null)
                    bitmap.dispose();
            }
        }
    }


    /**
     * Renders metafile bytes onto a new bitmap of the given size and returns the result encoded as
     * PNG bytes; the crop argument is not read.
     */
    public static byte[] rasterizeToBytes(byte[] data, SizeF2 size, CropInsets crop) {
        // Each dimension is rounded half to even, so 100.5 becomes 100 and 101.5 becomes 102.
        final RasterBitmap bitmap = new RasterBitmap(TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(size.getWidth())), 14), TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(size.getHeight())), 14));
        try {
            final Graphics2 g = Graphics2.create(bitmap);
            try {
                // These modes go on the bitmap graphics before drawing; renderPageToPage captures
                // them and puts them back after rendering.
                g.setMapMode(0);
                g.setPolyFillMode(0);
                g.setStretchMode(3);
                g.setTextAlignMode(0);
                g.setRop2Mode(3);
                g.setGraphicsMode(4);
                // The background mode here is 4, while the settings built by renderPageToPage use
                // 3.
                g.setBackgroundMode(4);
                // The target rectangle starts at the origin and keeps the unrounded size, so it
                // may exceed the bitmap by a fraction of a pixel.
                ImageUtils.renderPageToPage(g, data, new RectangleF2(new FloatPoint(0.0F, 0.0F), size.duplicate()));

                final BufferStream pngStream = new BufferStream();
                try {
                    bitmap.save(pngStream, ImageFormat2.getPng());
                    // The stream is rewound after saving, because writing leaves its position at
                    // the end.
                    pngStream.setPosition(0);
                    byte[] buffer = new byte[(int) pngStream.getLength()];
                    pngStream.read(buffer, 0, buffer.length);
                    // Clearing the stream length after the copy leaves the returned array as the
                    // only holder of the PNG data.
                    pngStream.setLength(0);
                    return buffer;
                } finally {
                    if (pngStream != null)
                        pngStream.dispose();
                }
            } finally {
                if (g != null)
                    g.dispose();
            }

        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * Combines the two metafile signature checks: either four-byte lead-in, or the eight bytes at
     * offsets 40 to 47 when at least 48 bytes exist.
     */
    public static boolean isWmfOrEmf(byte[] buffer) {

        if (buffer.length < 4)
            return false;

        // Masking is needed only for this pattern, whose bytes are 0x80 or above.
        if (((buffer[0] & 0xFF) == 0xD7) && ((buffer[1] & 0xFF) == 0xCD) && ((buffer[2] & 0xFF) == 0xC6) && ((buffer[3] & 0xFF) == 0x9A)) {
            return true;
        }

        // All compared values are below 0x80, so plain signed byte comparison gives the same
        // answer as masking.
        if (((buffer[0] == 0x01) && (buffer[1] == 0x00) && (buffer[2] == 0x09) && (buffer[3] == 0x00))) {
            return true;
        }

        // The 48-byte check comes after the four-byte patterns, so short inputs can still match
        // those.
        if (buffer.length < 48)
            return false;

        if ((buffer[40] == 0x20) && (buffer[41] == 0x45) && (buffer[42] == 0x4D) && (buffer[43] == 0x46) && (buffer[44] == 0x00) && (buffer[45] == 0x00) && (buffer[46] == 0x01) && (buffer[47] == 0x00)) {
            return true;
        }

        return false;
    }

    /**
     * Needs six bytes and accepts two possible values in the fifth position, with the other five
     * positions fixed.
     */
    public static boolean isGif(byte[] buffer) {
        if (buffer.length < 6)
            return false;

        // The fifth byte alone may take one of two values; every other position has a single
        // accepted value.
        if (((buffer[0] & 0xFF) == 0x47) && ((buffer[1] & 0xFF) == 0x49) && ((buffer[2] & 0xFF) == 0x46) && ((buffer[3] & 0xFF) == 0x38)
                && ((buffer[4] & 0xFF) == 0x37 || ((buffer[4] & 0xFF) == 0x39)) && ((buffer[5] & 0xFF) == 0x61)) {
            return true;
        }

        return false;
    }

    /**
     * Cheaply rules out non-GIF data by its header before fully decoding the bytes.
     */
    public static boolean isAnimatedGif(byte[] buffer) {
        if (!isGif(buffer))
            return false;

        // The data is decoded only after the header check passed.
        final PixelFormats image = PixelFormats.read(new BufferStream(buffer, false));
        {
            // Frames are counted along the first dimension the image reports; one frame gives
            // false, two or more give true.
            return image.countFrames(new FrameDimension2(image.getDimensions()[0].getFrameGuid())) > 1;
        }
    }


    /**
     * Returns a new bitmap trimmed to the box around every pixel whose fourth byte is non-zero, or
     * null when the scan finds nothing. The source bitmap is unlocked before the copy is drawn
     * from it.
     */
    public static RasterBitmap cropTransparent(RasterBitmap bitmap) {
        // The whole bitmap is locked with mode 3 and the same pixel format the result bitmap is
        // created with.
        final BitmapData2 imageData = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, 2498570);
        {
            int width = bitmap.getWidth();
            int minX = bitmap.getWidth();
            int minY = bitmap.getHeight();
            int maxX = 0;
            int maxY = 0;

            try {
                // Stride times height covers every row including any padding, and the copy works
                // on that many bytes.
                int bytesLength = imageData.getStride() * imageData.getHeight();
                byte[] bytes = new byte[bytesLength];

                System.arraycopy((byte[]) imageData.getPixels().getBuffer().getArray(), 0, bytes, 0, bytesLength);

                // Each step moves over one four-byte pixel, and the byte at offset 3 of the group
                // decides whether it counts.
                for (int index = 0; index < bytesLength; index += 4) {
                    if ((bytes[index + 3] & 0xFF) != 0x00) {
                        // Pixel coordinates come from the pixel number and the bitmap width; with
                        // width 10, byte index 48 is pixel 12, so x is 2 and y is 1.
                        int x = (index / 4) % width;
                        int y = (index / 4) / width;

                        if (x < minX)
                            minX = x;
                        if (x > maxX)
                            maxX = x;

                        if (y < minY)
                            minY = y;
                        if (y > maxY)
                            maxY = y;
                    }
                }
            } finally {
                bitmap.unlockRegion(imageData);
            }

            // When both maxima stayed at their starting value of zero, the method returns null
            // instead of a bitmap.
            if (maxX == 0 && maxY == 0)
                return null;

            // Width and height are inclusive spans; pixels from x 3 to 7 and y 2 to 4 give a 5 by
            // 3 result.
            final RasterBitmap result = new RasterBitmap(maxX - minX + 1, maxY - minY + 1, 2498570);
            // The result bitmap is told to treat this named colour as transparent before anything
            // is drawn onto it.
            result.makeColorTransparent(ArgbColor.namedColor164().duplicate());

            {
                final Graphics2 graphics = Graphics2.create(result);
                try {
                    // The source rectangle starts at the top-left of the found box and has the
                    // same inclusive size as the result.
                    RectangleF2 sourceRect = new RectangleF2(minX, minY, maxX - minX + 1.0F, maxY - minY + 1.0F);
                    graphics.drawBitmapRegion(bitmap, new RectangleF2(0.0F, 0.0F, result.getWidth(), result.getHeight()).copy(), sourceRect.copy(), 2);
                    return result;
                } finally {
                    if (graphics != null)
                        graphics.dispose();
                }
            }
        }
    }


    /**
     * Finds the box around pixels whose fourth byte is non-zero, using the same scan as
     * cropTransparent, but returns it as a rectangle instead of a copy.
     */
    public static IntRect getContentBounds(RasterBitmap bitmap) {
        final BitmapData2 imageData = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, 2498570);
        {
            int width = bitmap.getWidth();
            // As used below, top tracks the smallest column, bottom the largest column, right the
            // smallest row and left the largest row.
            int top = bitmap.getWidth();
            int right = bitmap.getHeight();
            int bottom = 0;
            int left = 0;

            try {
                int bytesLength = imageData.getStride() * imageData.getHeight();
                byte[] bytes = new byte[bytesLength];

                MemoryCopier.readBytes(imageData.getPixels(), bytes, 0, bytesLength);

                // Each four-byte group is one pixel, and x and y are taken from the pixel number
                // and the bitmap width.
                for (int index = 0; index < bytesLength; index += 4) {
                    if ((bytes[index + 3] & 0xFF) != 0x00) {
                        int x = (index / 4) % width;
                        int y = (index / 4) / width;

                        if (x < top)
                            top = x;
                        if (x > bottom)
                            bottom = x;

                        if (y < right)
                            right = y;
                        if (y > left)
                            left = y;
                    }
                }
            } finally {
                bitmap.unlockRegion(imageData);
            }

            // When bottom and left both stayed at zero, IntRect.Empty is returned instead of a
            // box.
            if (bottom == 0 && left == 0)
                return IntRect.Empty;

            // The result is (smallest column, smallest row, inclusive width, inclusive height);
            // columns 3 to 7 and rows 2 to 4 give (3, 2, 5, 3).
            return new IntRect(top, right, bottom - top + 1, left - right + 1);
        }
    }

    /**
     * Scales a size from 72 dpi to the given dpi, since 12700 equals INCH_TO_EMU divided by 72;
     * for example 144 dpi gives 914400 / 144 = 6350 and a scale of 2.0.
     */
    public static SizeF2 scaleForDpi(int dpi, SizeF2 size) {
        if (dpi < 0)
            throw new ArgumentException2("dpi");
        // Zero and 72 return the same size object, not a copy, and zero never reaches the integer
        // division in dpiToEmu.
        if (dpi == 0 || dpi == 72)
            return size;

        // The divisor is truncated by integer division first, so dpi values that do not divide
        // 914400 evenly give a slightly inexact scale.
        float scale = 12700.0F / dpiToEmu(dpi);
        return new SizeF2(size.getWidth() * scale, size.getHeight() * scale);
    }

    /**
     * Gives scaledHeight squared times 0.75 divided by scaledWidth, with md mapped against 720 and
     * ms against 540; md 720 and ms 540 give 72 * (72 * 0.75 / 72) = 54.
     */
    public static int computeFontSize(float md, float ms) {
        final float ratio = 0.75F;
        float widthScale = md / 720.0F;
        float heightScale = ms / 540.0F;
        float scaledWidth = 72.0F * widthScale;
        float scaledHeight = 72.0F * heightScale;
        // The arithmetic stays in float until this single conversion, so intermediate fractions
        // are kept.
        return TypeUtil.toInt(scaledHeight * (scaledHeight * ratio / scaledWidth), 13);
    }

    /**
     * Reports the metafile's width and height as a rectangle at the origin.
     */
    public static IntRect getImageSize(byte[] bytes)
    {
        final BufferStream stream = new BufferStream(bytes);
        try {
            // The metafile is disposed before the stream it was read from, by the nesting of the
            // two finally blocks.
            final MetafileAttributes meta = MetafileAttributes.readMetafile(stream);
            try {
                return new IntRect(0, 0, meta.getWidth(), meta.getHeight());
            } finally {
                if (meta != null)
                    meta.dispose();
            }
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }


    /**
     * Decodes bytes as a page, and when decoding throws InvalidStateException, renders them as a
     * metafile instead; null input throws at once.
     */
    public static PixelFormats loadDocument(byte[] bytes) {
        if (bytes == null) throw new ArgumentNullException3("bytes");
        try {
            return PixelFormats.read(new BufferStream(bytes));
        } catch (InvalidStateException e) {
            // The exception is dropped because the metafile path below provides the result; a
            // RasterBitmap is returned as the page type.
            CommonUtil.ignoreException(e);
            // fall back to rendering the bytes as a metafile
            return ImageUtils.loadImage(bytes, new SizeF2());
        }
    }

    /**
     * Encodes the page as PNG through saveToBytes.
     */
    public static byte[] toBytes(PixelFormats page) {
        return saveToBytes(page, ImageFormat2.getPng());
    }


    /**
     * Writes the page in the given format to a memory stream and returns its contents before the
     * stream is disposed.
     */
    public static byte[] saveToBytes(PixelFormats page, ImageFormat2 format) {
        final BufferStream stream = new BufferStream();
        try {
            page.save(stream, format);
            return stream.toArray();
        } finally {
            if (stream != null)
                stream.dispose();
        }

    }

    /**
     * Returns true only when the page's format is not the GIF format and its first dimension holds
     * more than one frame; a RuntimeException while reading the format gives false.
     */
    public static boolean hasVisibleContent(PixelFormats page) {
        StyleGuid guid = new StyleGuid();
        try {
            // The format identifier is copied into a local value so later checks compare against
            // that copy.
            page.getFormat().getGuid().copyTo(guid);
        } catch (RuntimeException e) {
            CommonUtil.ignoreException(e);
            return false;
        }
        // A GIF format identifier ends the check with false before any frames are counted.
        if (StyleGuid.matches(guid, ImageFormat2.getGif().getGuid()))
            return false;
        // Frames are counted along the first dimension the page reports, as in isAnimatedGif.
        return page.countFrames(new FrameDimension2(page.getDimensions()[0].getFrameGuid())) > 1;
    }

    /**
     * True when the page's format identifier equals either the WMF or the EMF format identifier.
     */
    public static boolean hasSpecialColorSpace(PixelFormats page) {
        return StyleGuid.equal(page.getFormat().getGuid(), ImageFormat2.getWmf().getGuid())
                || StyleGuid.equal(page.getFormat().getGuid(), ImageFormat2.getEmf().getGuid());
    }

    /**
     * True only for the signature value 0x200F; every other signature gives false.
     */
    public static boolean isPageFormatCode(PixelFormats page) {
        switch (page.getSignature()) {
            case 0x200F:
                return true;
        }
        return false;
    }

    /**
     * Amount of EMU's in one inch.
     */
    private static final int INCH_TO_EMU = 914400;

    /**
     * Integer division: 300 dpi gives 914400 / 300 = 3048; dpi must be non-zero, which scaleForDpi
     * checks before calling.
     */
    private static int dpiToEmu(int dpi) {
        return INCH_TO_EMU / dpi;
    }

    /**
     * Either rasterizes the data into a page bitmap and renders it in the requested format, or
     * hands the raw stream to the page-pair renderer.
     */
    public static byte[] convertToFormat(byte[] data, String format, boolean isRasterizePage, AsyncStream streamProvider) {
        final BufferStream stream = new BufferStream(data);

        if (isRasterizePage) {
            RasterBitmap page;
            // Data recognised as WMF is rendered at a fixed 256 by 256 size instead of being
            // decoded as a bitmap.
            if (FormatDetector.isWmf(data)) {
                page = ImageUtils.loadImage(data, new SizeF2(256.0F, 256.0F));
            }
            else {
                // The cast throws ClassCastException when the decoded page is not a RasterBitmap.
                page = (RasterBitmap)PixelFormats.read(stream);
            }
            return PageBitmapBuilder.renderPageImage(page, format, streamProvider);
        } else {
            // On this path the data is passed as a stream and never decoded here.
            return PageBitmapBuilder.renderPagePair(format, stream, streamProvider);
        }

    }

    /**
     * Wraps the bytes in a stream and returns what extractPageText produces with the substitutes.
     */
    public static byte[] applyFontSubstitution(byte[] data, String[] substitutes) {
        return PageBitmapBuilder.extractPageText(new BufferStream(data), substitutes);
    }

    /**
     * Same shape as applyFontSubstitution but delegates to extractSheetText.
     */
    public static byte[] applyFontFallback(byte[] data, String[] substitutes) {
        return PageBitmapBuilder.extractSheetText(new BufferStream(data), substitutes);
    }


}
