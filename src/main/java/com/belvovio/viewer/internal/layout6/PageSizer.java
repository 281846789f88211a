/*
 * Converts a float page size to whole pixels with UnitConverter.toPixels, at 96 DPI on both axes
 * when CommonUtils.isLicensed() is true and at the options' horizontal and vertical resolutions
 * otherwise.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;

class PageSizer
{
    static IntSize computeSize(final TextStyle settings, final FloatSize size) {
        float horizontalDpi = 96.0f;
        float verticalDpi = 96.0f;
        if (!CommonUtils.isLicensed()) {
            horizontalDpi = settings.getHorizontalResolution();
            verticalDpi = settings.getVerticalResolution();
        }
        final int width = UnitConverter.toPixels(size.getWidth(), horizontalDpi);
        final int height = UnitConverter.toPixels(size.getHeight(), verticalDpi);
        return new IntSize(width, height);
    }
}
