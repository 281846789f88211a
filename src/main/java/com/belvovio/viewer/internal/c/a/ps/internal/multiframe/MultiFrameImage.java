/*
 * Presents a sequence of frames as one raster image by forwarding both queries and edits to those
 * frames. Reads such as size, bit depth, alpha and metadata come from the active frame, and the
 * base image's own state is used when the active frame is this object itself. Most pixel
 * operations take syncLock and wrap their work in enterOperation and leaveOperation. Each applies
 * the base implementation to this object only when it is its own active frame and canProcessSelf
 * allows it, then repeats the operation on every RasterImage frame and records the new size
 * through updateDimensions. Subclasses supply the frames, the frame count and the active frame.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.multiframe;

import com.belvovio.viewer.internal.drawing7.CachedRasterImage;
import com.belvovio.viewer.internal.drawing7.Color;
import com.belvovio.viewer.internal.drawing7.ColorPalette;
import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.drawing7.PngEncoderSettings;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageProcessingException;
import com.belvovio.viewer.internal.c.a.ps.filters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringExtensions;
import com.belvovio.viewer.internal.c.a.ps.palette.PaletteAdjuster;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.util.Arrays;
import java.util.List;

import static com.belvovio.viewer.internal.c.a.ps.internal.runtime.Operators.isInstance;
import static com.belvovio.viewer.internal.c.a.ps.internal.runtime.Operators.tryCast;

public abstract class MultiFrameImage extends CachedRasterImage implements MultiFrame {
    /**
     * Holds the FrameOwner set through setOwner. attachFrame and disposeFrame consult it, and
     * while it is null both of them do nothing.
     */
    private FrameOwner tag;

    protected MultiFrameImage(ColorPalette palette) {
        super(palette);
    }

    protected MultiFrameImage() {
    }

    @Override
    public int getHeight() {
        verifyNotDisposed();
        // An image with no active frame reports a height of 0 instead of failing, and getWidth and
        // getBitsPerPixel follow the same rule.
        return getActiveFrame() != null ? getActiveFrame().getHeight() : 0;
    }

    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getActiveFrame() != null ? getActiveFrame().getWidth() : 0;
    }

    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        int bpp = 0;
        if (getActiveFrame() != null)
            bpp = getActiveFrame().getBitsPerPixel();
        return bpp;
    }

    @Override
    public final boolean isCached() {
        // With no frames the base image's own cache state decides the answer.
        if (getFrameCount() == 0)
            return super.isCached();

        // Cached only when every frame is cached.
        boolean result = true;
        for (Image frame : getFrames()) {
            // The result keeps the value from the last frame checked. The loop stops at the first
            // uncached frame, so a single uncached frame makes the whole result false.
            result = frame.isCached();
            if (!result) break;
        }

        return result;
    }

    @Override
    public abstract int getFrameCount();

    @Override
    public abstract Image[] getFrames();

    @Override
    @Deprecated
    public abstract Image getActiveFrame();

    @Override
    public boolean hasAlpha() {
        // A frame that is not a RasterImage has no alpha query, so the result falls back to false.
        // hasTransparentColor uses the same rule.
        RasterImage frame = tryCast(getActiveFrame(), RasterImage.class);
        if (frame != null)
            return frame.hasAlpha();

        return false;
    }

    @Override
    public boolean isTemporary() {
        // When the image is its own active frame, only the base state counts and the frames are
        // not checked.
        if (getActiveFrame() == this) {
            return super.isTemporary();
        }

        if (getFrames() == null || getFrames().length <= 0) {
            return super.isTemporary();
        }

        // The loop runs up to getFrameCount and indexes the array returned by getFrames, so
        // subclasses are expected to keep the two consistent. One temporary frame is enough to
        // return true.
        for (int index = 0; index < getFrameCount(); ++index) {
            if (getFrames()[index].isTemporary())
                return true;
        }

        // Reached when no frame is temporary, so the result then depends on the base image alone.
        return super.isTemporary();
    }

    @Override
    public boolean hasTransparentColor() {
        RasterImage frame = tryCast(getActiveFrame(), RasterImage.class);
        if (frame != null)
            return frame.hasTransparentColor();

        return false;
    }

    @Override
    public float getImageOpacity() {
        // Opacity comes from the active frame when it is a RasterImage. In the other cases,
        // including when the active frame is this object, the base value is used.
        if (getActiveFrame() == this) {
            return super.getImageOpacity();
        }

        RasterImage frame = tryCast(getActiveFrame(), RasterImage.class);
        if (frame != null) {
            return frame.getImageOpacity();
        }

        return super.getImageOpacity();
    }

    @Override
    public Color getBackgroundColor() {
        if (getActiveFrame() == this) {
            return super.getBackgroundColor();
        }

        // When the active frame is a separate frame, its background color is returned as the color
        // of the whole image.
        return getActiveFrame().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        if (getActiveFrame() == this) {
            super.setBackgroundColor(value);
            return;
        }

        // Only the active frame receives the new background color, and the other frames keep their
        // own.
        getActiveFrame().setBackgroundColor(value);
    }

    @Override
    public XmpMetadata getXmpData() {
        if (getActiveFrame() == this) {
            return super.getXmpData();
        }

        // The XMP getter and setter send metadata to the active frame when it is a RasterImage,
        // and to the base image in the other cases.
        RasterImage frame = tryCast(getActiveFrame(), RasterImage.class);
        if (frame != null) {
            return frame.getXmpData();
        }

        return super.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        if (getActiveFrame() == this) {
            super.setXmpData(value);
            return;
        }

        RasterImage frame = tryCast(getActiveFrame(), RasterImage.class);
        if (frame != null) {
            frame.setXmpData(value);
            return;
        }

        super.setXmpData(value);
    }

    @Override
    public FrameOwner getOwner() {
        return this.tag;
    }

    @Override
    public void setOwner(FrameOwner value) {
        this.tag = value;
    }

    @Override
    public void adjustBrightness(int brightness) {
        // Every adjust, binarize, dither and grayscale method below follows this pattern. The lock
        // serialises the operation, and leaveOperation in the finally block always pairs with
        // enterOperation, even when a frame throws.
        synchronized (syncLock) {
            // Each operation passes its own code to doUseRecursion, and the returned flag is
            // handed to both enterOperation and leaveOperation.
            boolean rollbackState = doUseRecursion(11);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                // The base implementation changes this object's own pixels only when it is the
                // active frame and the subclass has not opted out through canProcessSelf.
                if (getActiveFrame() == this && canProcessSelf()) {
                    super.adjustBrightness(brightness);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : frames) {
                        // Frames that are not RasterImage instances are skipped without error.
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.adjustBrightness(brightness);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure, from either the base step or a frame, is reported as one
                // ImageProcessingException that keeps the original cause.
                throw new ImageProcessingException("Can't change brightness.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(12);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.adjustContrast(contrast);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : frames) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.adjustContrast(contrast);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't change contrast.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(13);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : frames) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.adjustGamma(gammaRed, gammaGreen, gammaBlue);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't change gamma.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies one gamma value to all three channels. For example, 2.2 becomes adjustGamma(2.2,
        // 2.2, 2.2).
        adjustGamma(gamma, gamma, gamma);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(7);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.binarizeFixed(threshold);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    // The frames array is used only to test for emptiness. The loop itself walks
                    // getFrameList, which a subclass can override to change which frames are
                    // processed.
                    for (Image f : getFrameList()) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.binarizeFixed(threshold);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't binarize image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(9);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.binarizeBradley(brightnessDifference, windowSize);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : getFrameList()) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.binarizeBradley(brightnessDifference, windowSize);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't binarize image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifference) {
        // Passes -1 as the window size and leaves its handling to the two-argument overload.
        binarizeBradley(brightnessDifference, -1);
    }

    @Override
    public void binarizeOtsu() {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(8);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.binarizeOtsu();
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : getFrameList()) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.binarizeOtsu();
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't binarize image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void crop(Rectangle rectangle) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(6);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                // Rejects an empty rectangle or any negative position or size before any pixels
                // change.
                if ((rectangle != null && rectangle.isEmpty()) || rectangle.getX() < 0 || rectangle.getY() < 0 ||
                        rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                // The rectangle must also lie inside getBounds, so every frame is cropped to the
                // same area.
                if (!getBounds().containsRectangle(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                // Counts every entry in the frame list, including non-raster frames, so the
                // reported index matches the frame's position. For example, with frames raster,
                // non-raster, raster, a failure on the third frame reports index 2.
                int frameIndex = 0;
                if (getActiveFrame() == this && canProcessSelf()) {
                    super.crop(rectangle);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : getFrameList()) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            try {
                                rasterImage.crop(rectangle);
                            } catch (RuntimeException ex) {
                                // A failing frame is identified by its index in the message, and
                                // the original exception is kept as the cause.
                                throw new ImageProcessingException(StringExtensions.concat(new String[]{"Can't crop image. Frame index: ", IntExtensions.toString(frameIndex)}), ex);
                            }
                        }

                        frameIndex++;
                    }

                    // All frames receive the same rectangle, so the image takes the rectangle's
                    // size. This happens only when at least one frame exists.
                    updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't crop image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        synchronized (syncLock) {
            // Uses the same operation code as the rectangle overload.
            boolean rollbackState = doUseRecursion(6);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                // Shifts are passed to the frames unchecked. Any validation is left to the frames'
                // own crop methods.
                int frameIndex = 0;
                if (getActiveFrame() == this && canProcessSelf()) {
                    super.crop(leftShift, rightShift, topShift, bottomShift);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : getFrameList()) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            try {
                                rasterImage.crop(leftShift, rightShift, topShift, bottomShift);
                            } catch (RuntimeException ex) {
                                throw new ImageProcessingException(StringExtensions.concat(new String[]{"Can't crop image. Frame index: ", IntExtensions.toString(frameIndex)}), ex);
                            }
                        }

                        frameIndex++;
                    }

                    // Each frame trims its own edges, so the new stored size is read back from the
                    // active frame after cropping.
                    updateDimensions(getActiveFrame().getWidth(), getActiveFrame().getHeight());
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't crop image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, ColorPalette customPalette) {
        synchronized (syncLock) {
            // Dithering passes true directly as the rollback flag instead of asking
            // doUseRecursion.
            final boolean rollbackState = true;
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.dither(ditheringMethod, bitsCount, customPalette);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : frames) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.dither(ditheringMethod, bitsCount, customPalette);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't dither image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void grayscale() {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(10);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    super.grayscale();
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : frames) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.grayscale();
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't grayscale image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color backgroundColor) {
        boolean rollbackState = doUseRecursion(14);
        try {
            enterOperation(rollbackState);
            verifyNotDisposed();

            // Starts from the current size, taken before any rotation, so the stored size can grow
            // but never shrink below it.
            int maxWidth = getWidth();
            int maxHeight = getHeight();
            if (getActiveFrame() == this && canProcessSelf()) {
                super.rotate(angle, resizeProportionally, backgroundColor);
            }

            Image[] frames = getFrames();
            if (frames != null && frames.length > 0) {
                for (Image f : frames) {
                    RasterImage rasterImage = tryCast(f, RasterImage.class);
                    if (rasterImage != null) {
                        rasterImage.rotate(angle, resizeProportionally, backgroundColor);
                        // Keeps the largest width and height seen across the rotated frames. For
                        // example, a 100x50 image whose frames become 50x100 after rotation ends
                        // with a stored size of 100x100.
                        if (rasterImage.getWidth() > maxWidth)
                            maxWidth = rasterImage.getWidth();
                        if (rasterImage.getHeight() > maxHeight)
                            maxHeight = rasterImage.getHeight();
                    }
                }
            }

            updateDimensions(maxWidth, maxHeight);
        } catch (RuntimeException ex) {
            // Rotation failures are wrapped like the other operations, and leaveOperation still
            // runs in the finally block.
            throw new ImageProcessingException("Can't rotate image.", ex);
        } finally {
            leaveOperation(rollbackState);
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(15);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                // Unlike most operations, this loop has no null or empty check and no catch. Frame
                // exceptions reach the caller unwrapped, although leaveOperation still runs.
                for (Image f : getFrames()) {
                    RasterImage rasterImage = tryCast(f, RasterImage.class);
                    if (rasterImage != null) {
                        rasterImage.rotateFlip(rotateFlipType);
                    }
                }

                // The active frame's flipped size becomes the image size. For example, a 90-degree
                // flip of a 300x200 frame gives 200x300.
                updateDimensions(getActiveFrame().getWidth(), getActiveFrame().getHeight());
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Deprecated
    public void rotateFlipDeprecated(int rotateFlipType) {
        rotateFlip(rotateFlipType);
    }

    /**
     * Gives subclasses the base resize without the loop over frames.
     */
    protected void resizeInternal2(int newWidth, int newHeight, int interpolationType) {
        super.resize(newWidth, newHeight, interpolationType);
    }

    /**
     * Gives subclasses the base rotate-flip without forwarding to frames.
     */
    protected void rotateFlipInternal2(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    /**
     * Gives subclasses the base shift crop without the frame loop or its wrapping of exceptions.
     */
    protected void cropInternal(int leftShift, int rightShift, int topShift, int bottomShift) {
        super.crop(leftShift, rightShift, topShift, bottomShift);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // Unlike the locked operations, this resize takes neither syncLock nor enterOperation, and
        // frame exceptions propagate unwrapped.
        verifyNotDisposed();

        if (getActiveFrame() == this && canProcessSelf()) {
            super.resize(newWidth, newHeight, resizeType);
        }

        Image[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (Image f : getFrameList()) {
                RasterImage rasterImage = tryCast(f, RasterImage.class);
                if (rasterImage != null) {
                    rasterImage.resize(newWidth, newHeight, resizeType);
                }
            }

            // Every frame is resized to the same target, so the requested size is stored directly.
            // This happens only when at least one frame exists.
            updateDimensions(newWidth, newHeight);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, PngEncoderSettings settings) {
        verifyNotDisposed();

        // Same forwarding as the other resize overload, with the target size and encoder settings
        // passed to the base image and to every raster frame.
        if (getActiveFrame() == this && canProcessSelf()) {
            super.resize(newWidth, newHeight, settings);
        }

        Image[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (Image f : getFrameList()) {
                RasterImage rasterImage = tryCast(f, RasterImage.class);
                if (rasterImage != null) {
                    rasterImage.resize(newWidth, newHeight, settings);
                }
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(1);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                // Starts at 0, so an image with no raster frames ends up with a stored height of
                // 0.
                int maxHeight = 0;
                for (Image f : getFrames()) {
                    RasterImage rasterImage = tryCast(f, RasterImage.class);
                    if (rasterImage != null) {
                        // Each frame keeps its own aspect ratio, and the tallest result becomes
                        // the image height. For example, frames of 200x100 and 100x100 resized to
                        // width 50 become 50x25 and 50x50, giving a stored size of 50x50.
                        rasterImage.resizeWidthProportionally(newWidth, resizeType);
                        if (maxHeight < rasterImage.getHeight())
                            maxHeight = rasterImage.getHeight();
                    }
                }

                updateDimensions(newWidth, maxHeight);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(2);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                int maxWidth = 0;
                // Mirrors resizeWidthProportionally: every frame gets the new height, and the
                // widest resulting frame sets the stored width.
                for (Image f : getFrameList()) {
                    RasterImage rasterImage = tryCast(f, RasterImage.class);
                    if (rasterImage != null) {
                        rasterImage.resizeHeightProportionally(newHeight, resizeType);
                        if (maxWidth < rasterImage.getWidth())
                            maxWidth = rasterImage.getWidth();
                    }
                }

                updateDimensions(maxWidth, newHeight);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void replaceColor(int oldColorArgb, byte oldColorDiff, int newColorArgb) {
        // Takes no lock and wraps no exceptions. The base image and every raster frame get the
        // same old color, tolerance and new color.
        verifyNotDisposed();

        if (getActiveFrame() == this && canProcessSelf()) {
            super.replaceColor(oldColorArgb, oldColorDiff, newColorArgb);
        }

        Image[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (Image f : getFrameList()) {
                RasterImage rasterImage = tryCast(f, RasterImage.class);
                if (rasterImage != null) {
                    rasterImage.replaceColor(oldColorArgb, oldColorDiff, newColorArgb);
                }
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int newColorArgb) {
        // Takes no lock and wraps no exceptions. The base image and every raster frame get the
        // same replacement color.
        verifyNotDisposed();

        if (getActiveFrame() == this && canProcessSelf()) {
            super.replaceNonTransparentColors(newColorArgb);
        }

        Image[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (Image f : getFrameList()) {
                RasterImage rasterImage = tryCast(f, RasterImage.class);
                if (rasterImage != null) {
                    rasterImage.replaceNonTransparentColors(newColorArgb);
                }
            }
        }
    }

    @Override
    public void filter(Rectangle rectangle, FilterOptions options) {
        synchronized (syncLock) {
            boolean rollbackState = doUseRecursion(3);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                if (getActiveFrame() == this && canProcessSelf()) {
                    // The rectangle and options are applied unchanged to the base image and to
                    // every raster frame.
                    super.filter(rectangle, options);
                }

                Image[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (Image f : getFrameList()) {
                        RasterImage rasterImage = tryCast(f, RasterImage.class);
                        if (rasterImage != null) {
                            rasterImage.filter(rectangle, options);
                        }
                    }

                    // Rebuild the palette from the filtered active frame.
                    if (getPalette() != null) {
                        // The palette keeps its entry count but takes its colors from the filtered
                        // active frame. This step casts the active frame to RasterImage, and the
                        // result replaces the current palette only when the adjuster returns a
                        // palette.
                        ColorPalette colorPalette = PaletteAdjuster.adjustImagePalette((RasterImage) getActiveFrame(), getPalette().getEntriesCount());
                        if (colorPalette != null) {
                            setPalette(colorPalette);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageProcessingException("Can't apply filter to image.", ex);
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    public void normalizeAngle(boolean resizeProportionally, Color backgroundColor) {
        synchronized (syncLock) {
            // Uses the same operation code as rotateFlip.
            boolean rollbackState = doUseRecursion(15);
            try {
                enterOperation(rollbackState);
                verifyNotDisposed();

                for (Image f : getFrameList()) {
                    RasterImage rasterImage = tryCast(f, RasterImage.class);
                    if (rasterImage != null) {
                        rasterImage.normalizeAngle(resizeProportionally, backgroundColor);
                    }
                }

                // As with rotateFlip, the active frame's size after normalisation becomes the
                // image size.
                updateDimensions(getActiveFrame().getWidth(), getActiveFrame().getHeight());
            } finally {
                leaveOperation(rollbackState);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        synchronized (syncLock) {
            try {
                // Frames are disposed inside the locked operation, and null entries in the array
                // are skipped.
                beginOperation();
                Image[] frames = getFrames();
                if (frames != null) {
                    for (Image f : frames) {
                        if (f != null) {
                            f.dispose();
                        }
                    }
                }
            } finally {
                endOperation();
            }
        }

        // The base image releases its own resources only after every frame is disposed and the
        // lock is released.
        super.releaseManagedResources();
    }

    @Override
    protected void savePixelsInternal(com.belvovio.viewer.internal.drawing7.Rectangle rectangle, int[] pixels) {
        // Saving requires an active frame. Without one, the method fails with
        // NullReferenceException instead of silently dropping the pixels.
        if (getActiveFrame() == null) {
            throw new NullReferenceException("Cannot save pixels as no active page exists.");
        }

        if (getActiveFrame() == this) {
            super.savePixelsInternal(rectangle, pixels);
            return;
        }

        // A separate raster frame receives the pixels as ARGB32. Pixels for an active frame of any
        // other type are dropped.
        if (isInstance(getActiveFrame(), RasterImage.class)) {
            ((RasterImage) getActiveFrame()).saveArgb32Pixels(rectangle, pixels);
        }
    }

    /**
     * Writes pixels through the base implementation whatever the active frame is.
     */
    protected void savePixelsChecked(com.belvovio.viewer.internal.drawing7.Rectangle rectangle, int[] pixels) {
        super.savePixelsInternal(rectangle, pixels);
    }

    @Override
    public void cacheData() {
        synchronized (syncLock) {
            try {
                beginOperation();
                // When the image is its own active frame, only its own data is cached and the
                // frames are not touched. endOperation still runs through the finally block.
                if (getActiveFrame() == this && canProcessSelf()) {
                    super.cacheData();
                    return;
                }

                for (Image f : getFrames()) {
                    // Frames whose bounds equal the empty rectangle are skipped, so nothing is
                    // cached for them.
                    if (Rectangle.isNotEqual(f.getBounds(), Rectangle.getEmpty())) {
                        f.cacheData();
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Subclasses return false to keep the base operations off this object's own pixels while the
     * frames are still processed.
     */
    protected boolean canProcessSelf() {
        return true;
    }

    protected List<Image> getFrameList() {
        // Returns a fixed-size list backed by the frames array, so the loops that use it see the
        // same frames as getFrames.
        return Arrays.asList(getFrames());
    }

    @Override
    public void setTag(Object value) {
        // The tag set on the image is also copied to every non-null frame.
        super.setTag(value);
        if (getFrames() != null) {
            for (Image f : getFrames()) {
                if (f != null) {
                    f.setTag(value);
                }
            }
        }
    }

    public final void attachFrame(int index, Image frame) {
        // Only the owner is told about the new frame, and nothing happens without one. The frame
        // is not stored in this image.
        FrameOwner owner = getOwner();
        if (owner != null) {
            owner.onFrameAttached(index, frame);
        }
    }

    public final void disposeFrame(int index, Image frame) {
        // The frame is disposed only while an owner is set, and the index is not used.
        if (getOwner() != null) {
            frame.dispose();
        }
    }
}
