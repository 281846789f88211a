/*
 * Checks a pixel block before passing it on: the array must be non-null, the third argument must
 * equal the rectangle's top-left location, the fourth its right-bottom corner, and the array must
 * hold at least width times height values. Once the checks pass, it walks past any chain of nested
 * validating sinks and hands the block straight to the first sink that is not one, so stacked
 * wrappers validate only at the outermost level.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.ext.lib.core.imaging.arrays.StringHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.core.system.ArgumentNullException3;
import com.belvovio.viewer.internal.ext.lib.core.system.ArgumentOutOfRangeException2;

/// Validates the arguments and passes the pixels to the innermost sink that is not a validating one.</summary>
public class ValidatingPixelSink extends DisposableBase implements RegionFilter {
    private final RegionFilter innerSink;
    private final RasterImage3 raster;

    public ValidatingPixelSink(RasterImage3 owner, RegionFilter sink) {
        this.innerSink = sink;
        this.raster = owner;
        this.validateState();
    }

    @Override
    public final void filter(IntRectangle imageRectangle, int pixels[], IntPoint imageSize, IntPoint drawOffset) {
        if (pixels == null) {
            throw new ArgumentNullException3("pixels");
        }
        // Despite its name, imageSize is treated as the start point, which is why the exception
        // reports "start"; likewise drawOffset is the end point.
        if (IntPoint.isDifferent(imageSize, imageRectangle.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (IntPoint.isDifferent(drawOffset, new IntPoint(imageRectangle.getRight(), imageRectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // Example: a 4 by 3 rectangle needs at least 12 ints; a longer array passes and is
        // forwarded whole.
        int rectangleSize = imageRectangle.getWidth() * imageRectangle.getHeight();
        if (pixels.length < rectangleSize) {
            throw new ArgumentOutOfRangeException2(
                    "pixels",
                    StringHelper.concatStrings(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toText(rectangleSize), " integer values."}));
        }

        RegionFilter sink = this.innerSink;
        // Each step reads the wrapped sink's innerSink directly, so inner wrappers' own filter
        // checks never run.
        while (TypeHelper.isInstanceOf(sink, ValidatingPixelSink.class)) {
            sink = ((ValidatingPixelSink) (TypeHelper.coerce(sink, ValidatingPixelSink.class))).innerSink;
        }

        sink.filter(imageRectangle.copy(), pixels, imageSize.copy(), drawOffset.copy());
    }

    ///  Called during dispose.
    @Override
    protected void onDispose() {
        super.onDispose();
    }

    private void validateState() {
    }
}
