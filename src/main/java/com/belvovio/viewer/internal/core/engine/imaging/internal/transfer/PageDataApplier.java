/*
 * Copies byte data and TIFF entries onto a target reader. Each is taken from the explicit argument
 * when given, and otherwise from the source if the source supports the same role.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.transfer;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.render.ByteArrayRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;
import com.belvovio.viewer.internal.tiff3.TiffRasterReader;

public final class PageDataApplier {

    private PageDataApplier() {
    }

    public static void applyData(TiffRasterReader target, TiffRasterReader source, byte[] byteArray, TiffDataType2[] entries) {
        ByteArrayRenderer byteArrayRenderer = TypeHelper.as(target, ByteArrayRenderer.class);
        byte[] sourceByteArray = null;

        // Each part runs only when the target has that role, independently of the other. If
        // neither the argument nor the source supplies a value, setData or setEntries still runs
        // and receives null.
        if (byteArrayRenderer != null) {
            if (byteArray != null) {
                sourceByteArray = byteArray;
            } else if (TypeHelper.is(source, ByteArrayRenderer.class)) {
                sourceByteArray = ((ByteArrayRenderer) source).getData();
            }

            byteArrayRenderer.setData(sourceByteArray);
        }

        TiffPageRenderer tiffPageRenderer = TypeHelper.as(target, TiffPageRenderer.class);
        TiffDataType2[] sourceEntries = null;

        if (tiffPageRenderer != null) {
            if (entries != null) {
                sourceEntries = entries;
            } else if (source instanceof TiffPageRenderer) {
                sourceEntries = ((TiffPageRenderer) source).getEntries();
            }

            tiffPageRenderer.setEntries(sourceEntries);
        }
    }
}
