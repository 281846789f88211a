/*
 * A 64-bit pixel stage tied to one image and registered with VirtualRenderer. For each fragment it
 * checks that the fragment covers its whole rectangle and applies the image's cached render
 * callback. It then draws the pixels through the renderer with the image palette and forwards them
 * down the chain. The 32-bit entry point always throws. Registration happens in the constructor
 * and is removed when managed resources are released.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class PalettedPixelProcessor
        extends DisposableResource
        implements ColorKeyMarker {
    /**
     * Next processor in the chain; consecutive PalettedPixelProcessors here are skipped when
     * forwarding.
     */
    private ColorKeyMarker next;
    private RasterImage3 image;

    public PalettedPixelProcessor(RasterImage3 image, ColorKeyMarker next) {
        this.next = next;
        this.image = image;
        // Registering in the constructor lets VirtualRenderer.lookup(this) in process64 resolve
        // from construction until disposal.
        attachToImage();
    }

    @Override
    public void process(Rectangle2 fragmentRectangle, int[] pixels, Point2 fragmentStartingPoint,
                        Point2 fragmentEndingPoint) {
        // Only 64-bit data is accepted; every call to this overload throws NotSupportedException.
        throw new NotSupportedException(
                StringFormatter.concat(new String[]{"The processor ", ObjectUtil.getType(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public void process64(Rectangle2 fragmentRectangle, long[] pixels, Point2 fragmentStartingPoint,
                          Point2 fragmentEndingPoint) {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        // A fragment must cover its whole rectangle: the start must equal the rectangle location
        // and the end its right-bottom point.
        if (Point2.isNotEqual(fragmentStartingPoint, fragmentRectangle.toPoint()))
            throw new ArgumentOutOfRangeException("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.isNotEqual(fragmentEndingPoint, new Point2(fragmentRectangle.getRight(), fragmentRectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // Example: a 10 x 4 rectangle needs at least 40 longs; longer arrays are accepted.
        int minLength = fragmentRectangle.getWidth() * fragmentRectangle.getHeight();
        if (pixels.length < minLength)
            throw new ArgumentOutOfRangeException("pixels",
                    StringFormatter.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ",
                            IntFormatter.format(minLength), " integer values."}));

        FillCallback renderCallback =
                RenderCache.getOrCreate(this.image, this.image.hashCode() ^ RenderCache.keySalt.hashCode());
        // A null callback skips the in-place adjustment but is still passed to drawLongs.
        if (renderCallback != null) renderCallback.applyToPixels64(fragmentRectangle, pixels);

        // Uses the image palette directly, while the 32-bit stage passes getPaletteIfUsed.
        VirtualRenderer.lookup(this).drawLongs(this.image, fragmentRectangle, pixels, this.image.getPalette(), renderCallback);

        // skip nested processors and pass the pixels to the first one of another kind
        ColorKeyMarker colorKeyPixelProcessor = this.next;
        // Example: for this -> P2 -> P3 -> X, where P2 and P3 are PalettedPixelProcessors, only X
        // receives the pixels, so P2 and P3 draw nothing for this fragment.
        while (TypeHelper.isInstance(colorKeyPixelProcessor, PalettedPixelProcessor.class)) {
            final PalettedPixelProcessor processor1 = TypeHelper.tryCast(colorKeyPixelProcessor, PalettedPixelProcessor.class);
            colorKeyPixelProcessor = processor1.next;
        }
        colorKeyPixelProcessor.process64(fragmentRectangle, pixels, fragmentStartingPoint, fragmentEndingPoint);
    }

    @Override
    protected void releaseManagedResources() {
        // Unregisters before the base release, so the renderer no longer maps this processor once
        // it is disposed.
        VirtualRenderer.unregister(this);
        super.releaseManagedResources();
    }

    private void attachToImage() {
        VirtualRenderer.register(this, this.image);
    }
}
