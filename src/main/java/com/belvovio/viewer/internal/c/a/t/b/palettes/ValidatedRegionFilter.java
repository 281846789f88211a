/*
 * Wraps a LongRegionFilter and checks arguments before delegating 64-bit pixel work. The 32-bit
 * filter entry point always throws. filterLongs requires a non-null buffer, start equal to the
 * region's location, end equal to its right-bottom corner, and at least width * height values.
 * When validation passes, it calls the innermost non-validating filter in a chain of these
 * wrappers.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.engine.core.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.core.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.core.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.engine.core.runtime.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongRegionFilter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ValidatedRegionFilter extends DisposableBase implements LongRegionFilter {

    private final LongRegionFilter inner;
    private final RasterImage3 image;

    public ValidatedRegionFilter(RasterImage3 image, LongRegionFilter inner) {
        this.inner = inner;
        this.image = image;
        initialize();
    }

    private void initialize() {

    }

    @Override
    public final void filter(IntRectangle region, int[] buffer, IntPoint start, IntPoint end) {
        // The message uses the runtime type name, so a subclass reports its own name.
        throw new NotSupportedException2(StringHelper.concatStrings(new String[]{"The processor ", ObjectUtils.getTypeOf(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public final void filterLongs(IntRectangle region, long[] buffer, IntPoint start, IntPoint end) {
        if (buffer == null) {
            throw new ArgumentNullException3("pixels");
        }
        // A null region is not checked and fails here when its location is read.
        if (IntPoint.isDifferent(start, region.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (IntPoint.isDifferent(end, new IntPoint(region.getRight(), region.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        // Example: a 10 x 4 region needs at least 40 longs; a longer buffer is accepted.
        int requiredLength = region.getWidth() * region.getHeight();
        if (buffer.length < requiredLength) {
            throw new ArgumentOutOfRangeException2("pixels", StringHelper.concatStrings(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(requiredLength), " integer values."}));
        }
        // skip nested validating filters and call the innermost filter directly
        LongRegionFilter filter = inner;
        for (; TypeHelper.isInstanceOf(filter, ValidatedRegionFilter.class); filter = ((ValidatedRegionFilter) TypeHelper.coerce(filter, ValidatedRegionFilter.class)).inner)
            ;

        // The inner filter gets the results of copy() on the region and points rather than the
        // caller's objects.
        filter.filterLongs(region.copy(), buffer, start.copy(), end.copy());
    }

    @Override
    protected void onDispose() {
        super.onDispose();
    }
}
