package com.belvovio.viewer.internal.gif.frame;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.PartialPixelLoader;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.RasterSourceAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.OutputStream;

/**
 * Single frame from GIF image (usually referred as GIF frame) with additional properties.
 */
public class GifFrame extends CachedRasterImage implements Frame, GifFrameAttributes {
    private final int bitsPerPixel;
    private int height;
    private int width;
    private boolean alpha;
    /**
     * Frames built from a width and height, or from another raster image, keep this default of 1.
     */
    private int disposalMethod = 1;
    private short frameTime;
    private short frameLeft;
    private short frameTop;
    private boolean interlaced;

    /**
     * Initializes a new instance of the {@link GifFrame} class.
     *
     * @param frame Image to use pixel format from.
     */
    public GifFrame(RasterImage3 frame) {
        // Size and bit depth are taken from the source now, while pixels are supplied through the
        // data loader.
        this.width = frame.getWidth();
        this.height = frame.getHeight();
        this.bitsPerPixel = frame.getBitsPerPixel();
        this.setDataLoader(new PartialPixelLoader(frame));
    }

    /**
     * Initializes a new instance of the {@link GifFrame} class.
     *
     * @param width  Width of the frame.
     * @param height Height of the frame.
     */
    public GifFrame(int width, int height) {
        this.width = width;
        this.height = height;
        // Blank frames always use 32 bits per pixel.
        this.bitsPerPixel = 32;
    }

    GifFrame(AnimationFrame frame) {
        RasterSourceAdapter rasterSourceAdapter = new RasterSourceAdapter(frame);
        this.width = frame.getWidth20();
        this.height = frame.getHeight();
        this.alpha = rasterSourceAdapter.hasAlpha();
        // Narrowed to short: a frame time of 40000 becomes -25536.
        this.frameTime = (short) frame.getFrameTime();
        this.bitsPerPixel = RasterSourceAdapter.bitDepth();
        this.initFromSource(rasterSourceAdapter);
        // Clear-before-draw maps to 1, otherwise 0.
        this.disposalMethod = frame.isClearBeforeDraw() ? 1 : 0;
        this.interlaced = frame.isInterlaced();
    }

    /**
     * Gets bits per pixel value of this image.
     *
     * @return Bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        this.checkCallers(LicenseGuard.callerMethodName());
        return this.bitsPerPixel;
    }

    /**
     * Gets the height in pixels of the image.
     *
     * @return Height in pixels.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the width in pixels of the image.
     *
     * @return Width in pixels.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets a value indicating whether alpha channel is present.
     *
     * @return Value indicating whether alpha channel present for this image.
     */
    @Override
    public boolean hasAlpha() {
        // A loader that can answer wins over the stored flag. The flag is used only when there is
        // no loader, or it is neither adapter nor raster image.
        DataLoader loader = this.getDataLoader();
        if (loader != null) {
            RasterSourceAdapter rasterSourceAdapter = TypeHelper.tryCast(loader, RasterSourceAdapter.class);
            if (rasterSourceAdapter != null) {
                return rasterSourceAdapter.hasAlpha();
            }

            RasterImage3 rasterImage3 = TypeHelper.tryCast(loader, RasterImage3.class);
            if (rasterImage3 != null) {
                return rasterImage3.hasAlpha();
            }
        }

        this.checkCallers(LicenseGuard.callerMethodName());
        return this.alpha;
    }

    @Override
    public MemoryManager getPalette2() {
        // The containing image's palette takes precedence over the frame's own.
        Image2 container = this.getContainer();
        return container != null ? container.getPalette2() : super.getPalette2();
    }

    /**
     * Gets time to show frame.
     *
     * @return Frame display time
     */
    @Override
    public short getTime() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.frameTime;
    }

    @Override
    public void setTime(short value) {
        this.frameTime = value;
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
    }

    /**
     * Gets left position of frame, in logical screen rectangle.
     *
     * @return Frame left position in pixels.
     */
    @Override
    public short getLeft() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.frameLeft;
    }

    /**
     * Sets left position of frame, in logical screen rectangle.
     *
     * @param value Frame left position in pixels.
     */
    @Override
    public void setLeft(short value) {
        this.frameLeft = value;
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
    }

    /**
     * Gets top position of frame, in logical screen rectangle.
     *
     * @return Frame top position in pixels.
     */
    @Override
    public short getTop() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.frameTop;
    }

    /**
     * Sets top position of frame, in logical screen rectangle.
     *
     * @param value Frame top position in pixels.
     */
    @Override
    public void setTop(short value) {
        this.frameTop = value;
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
    }

    /**
     * Gets duration of display this frame.
     *
     * @return Frame display time.
     */
    @Override
    public final int getFrameTime() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        // Widened from short with sign, so a stored negative time comes back negative.
        return this.frameTime;
    }

    /**
     * Gets top position of frame, in logical screen rectangle.
     *
     * @return Frame top position in pixels.
     */
    @Override
    public final int getFrameTop() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.frameTop;
    }

    /**
     * Gets left position of frame, in logical screen rectangle.
     *
     * @return Frame left position in pixels.
     */
    @Override
    public final int getFrameLeft() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.frameLeft;
    }

    /**
     * Gets disposal method of frame.
     *
     * @return Disposal method.
     */
    @Override
    public final int getDisposalMethod() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.disposalMethod;
    }

    /**
     * Sets disposal method of frame.
     *
     * @param value Disposal method.
     */
    public final void setDisposalMethod(int value) {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        this.disposalMethod = value;
    }

    /**
     * Gets a value indicating whether frame is interlaced.
     *
     * @return <code>true</code> if frame is interlaced; otherwise, <code>false</code>.
     */
    public final boolean isInterlaced() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        return this.interlaced;
    }

    /**
     * Sets a value indicating whether frame is interlaced.
     *
     * @param value Interlaced flag.
     */
    public final void setInterlaced(boolean value) {
        this.interlaced = value;
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
    }

    /**
     * Gets image of the frame.
     *
     * @return Frame image.
     */
    @Override
    public final RasterImage3 getFrameImage() {
        this.checkAccess(GifFrame.class, LicenseGuard.callerMethodName());
        // The frame is its own image; no separate copy is made.
        return this;
    }

    @Override
    protected void saveData(OutputStream stream) {
        // A frame cannot be saved on its own through either stream type.
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the recorded size changes here; pixel data is left untouched.
        this.width = newWidth;
        this.height = newHeight;
    }
}
