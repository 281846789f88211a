/*
 * Adapts one TIFF frame to the RasterCache interface, so callers can rotate, crop, resize and draw
 * it through that contract. Rotation and cropping go through RotateTransform and CropTransform,
 * which first rewrite the frame's path records and then change the raster. Resizing and drawing
 * call the frame directly. The frame is held only weakly, here and in each transform, so the
 * adapter does not keep it alive.
 */
package com.belvovio.viewer.internal.c.a.i.internal.frames;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.c.a.i.internal.transforms.CropTransform;
import com.belvovio.viewer.internal.c.a.i.internal.transforms.RotateTransform;

import java.lang.ref.WeakReference;

public class FrameAdapter implements RasterCache {
    /**
     * Weak, so get() returns null once the frame has been collected, and resize then does nothing.
     */
    private final WeakReference<TiffFrame2> frameRef;
    private final CropTransform cropper;
    private final RotateTransform rotator;

    public FrameAdapter(TiffFrame2 frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        this.frameRef = new WeakReference<>(frame);
        // Both transforms receive the same frame and each keeps its own weak reference to it.
        this.rotator = new RotateTransform(frame);
        this.cropper = new CropTransform(frame);
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        this.rotator.rotateFlip(rotateFlipType);
    }

    @Override
    public final void resize(int width, int height, int resolutionUnits) {
        TiffFrame2 frame = this.frameRef.get();
        if (frame != null) {
            frame.resize(width, height, resolutionUnits);
            // Stores the calling method's name on the frame once the resize has been applied.
            frame.setCaller(LicenseGuard.callerMethodName());
        }
    }

    @Override
    public final void draw(float dpiX, boolean withAlpha, Color2 backColor) {
        this.frameRef.get().draw(dpiX, withAlpha, backColor);
    }

    @Override
    public final void crop(Rectangle2 region) {
        this.cropper.crop(region);
    }

    @Override
    public final void scale(double scaleX, double scaleY, int flipType) {
        throw new NotImplementedException();
    }
}
