/*
 * A raw-byte stage tied to one image and one fixed set of raw data settings, and registered with
 * VirtualRenderer. For each fragment it checks that the fragment covers its whole rectangle and
 * that the settings' line size and the buffer length fit that rectangle at the given bits per
 * pixel. It then applies the image's cached render callback, draws the bytes through the renderer,
 * and forwards them to the first loader further down that is not a stage. The five-argument
 * overload drops the load options and delegates with copies of its geometry.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class RawDataPipelineStage extends DisposableResource implements RawDataLoader {
    private final RawDataLoader next;
    private final RasterImage3 image;
    /**
     * Fixed at construction; supplies the bits per pixel and line size used by every size check.
     */
    private final ConversionOptions rawDataSettings;

    public RawDataPipelineStage(RasterImage3 image, ConversionOptions rawDataSettings, RawDataLoader next) {
        // Only the settings are null-checked; image and next are stored as given.
        if (rawDataSettings == null)
            throw new ArgumentNullException("rawDataSettings");

        this.next = next;
        this.image = image;
        this.rawDataSettings = rawDataSettings;
        attachToImage();
    }

    @Override
    public void process(Rectangle2 fragmentRectangle, byte[] dataBuffer, Point2 fragmentStartingPoint, Point2 fragmentEndingPoint) {
        if (dataBuffer == null)
            throw new ArgumentNullException("data");

        if (Point2.isNotEqual(fragmentStartingPoint, fragmentRectangle.toPoint()))
            throw new ArgumentOutOfRangeException("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.isNotEqual(fragmentEndingPoint, new Point2(fragmentRectangle.getRight(), fragmentRectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // Byte offset of the rectangle's left edge within a line, rounded down.
        int minLineSize = fragmentRectangle.getLeft() * this.rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
        // Byte just past the right edge's last bit, rounded up with (right * bpp - 1) / 8 + 1.
        int rightCorner = (fragmentRectangle.getRight() * this.rawDataSettings.getPixelDataFormat().getBitsPerPixel()
                - 1) / 8 + 1;
        // Example: left 3, right 10 at 4 bits per pixel gives 12 / 8 = 1 and 39 / 8 + 1 = 5, so a
        // line must hold at least 4 bytes.
        int minLineSizeRight = rightCorner - minLineSize;
        if (this.rawDataSettings.getLineSize() < minLineSizeRight)
            throw new ArgumentOutOfRangeException("rawDataSettings",
                    StringFormatter.concat(new String[]{"The line size for raw data settings is incorrect. Expected ",
                            IntFormatter.format(minLineSizeRight), " bytes at least."}));

        // Each row needs a full line, except for a single-row fragment, which needs only its byte
        // span; with line size 16 this is 48 bytes for 3 rows and 4 bytes for one row in the
        // example above.
        int minLength = this.rawDataSettings.getLineSize() * fragmentRectangle.getHeight();
        if (fragmentRectangle.getHeight() == 1) minLength = minLineSizeRight;

        if (dataBuffer.length < minLength)
            throw new ArgumentOutOfRangeException("data",
                    StringFormatter.concat(new String[]{
                            "The raw data array cannot have less values than specified rectangle. Expected at least ",
                            IntFormatter.format(minLength), " raw data values."}));

        FillCallback renderCallback =
                RenderCache.getOrCreate(this.image, this.image.hashCode() ^ RenderCache.keySalt.hashCode());
        if (renderCallback != null)
            renderCallback.applyToRawData(dataBuffer, fragmentRectangle.copy(), this.rawDataSettings);

        VirtualRenderer.lookup(this).drawBytes(this.image, fragmentRectangle, dataBuffer, this.rawDataSettings, renderCallback);

        // skip nested stages and pass the data to the first loader that is not a stage
        RawDataLoader nextRawDataProcessor = this.next;
        // Walks past every consecutive RawDataPipelineStage; only the first other loader receives
        // the bytes.
        while (TypeHelper.isInstance(nextRawDataProcessor, RawDataPipelineStage.class)) {
            final RawDataPipelineStage stage = TypeHelper.tryCast(nextRawDataProcessor, RawDataPipelineStage.class);
            nextRawDataProcessor = stage.next;
        }
        nextRawDataProcessor.process(fragmentRectangle, dataBuffer, fragmentStartingPoint, fragmentEndingPoint);
    }

    @Override
    public void process(Rectangle2 fragmentRectangle, byte[] dataBuffer, Point2 fragmentStartingPoint,
                        Point2 fragmentEndingPoint, ImageLoadOptions loadOptions) {
        // The load options are ignored; copies of the rectangle and both points are passed so the
        // four-argument path works on its own objects.
        process(fragmentRectangle.copy(), dataBuffer, fragmentStartingPoint.copy(), fragmentEndingPoint.copy());
    }

    @Override
    protected void releaseManagedResources() {
        VirtualRenderer.unregister(this);
        super.releaseManagedResources();
    }

    private void attachToImage() {
        VirtualRenderer.register(this, this.image);
    }
}
