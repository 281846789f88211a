/*
 * Counts the entries of a TiffDataType2 array that are non-null, are not PlaceholderValue
 * instances and report hasValues(); a null array counts as 0.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tiff.values.PlaceholderValue;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

public class ItemCounter {
    public static int countEnabled(TiffDataType2[] items) {
        int result = 0;
        if (items != null) {
            for (TiffDataType2 item : items) {
                if (item == null) {
                    continue;
                }

                // Placeholders are skipped before hasValues is called on them.
                if (TypeUtil.isInstance(item, PlaceholderValue.class)) {
                    continue;
                }

                if (item.hasValues()) {
                    result++;
                }
            }
        }

        return result;
    }
}
