/*
 * Keeps a fixed, ordered list of signature detectors and returns the tags found by the first one
 * that recognises the data at a given offset, or an empty array when none does.
 */
package com.belvovio.viewer.internal.c.a.i.internal.signature;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;

public final class DetectorRegistry {
    /**
     * Filled once in the static initializer and only read afterwards.
     */
    private static final ObjectList<Detector> detectors = new ObjectList<>();

    static {
        // Detectors are tried in this order; the first match wins
        detectors.addItem(new AppleIosDetector());
        detectors.addItem(new GeneraleDetector());
        detectors.addItem(new BytesDetector());
        detectors.addItem(new PrefixSwitchDetector());
        detectors.addItem(new EmptyPrefixDetector());
        detectors.addItem(new ShortSwitchDetector());
        detectors.addItem(new MultiPrefixDetector());
        detectors.addItem(new TiffDetector());
    }

    public static TiffDataType2[] detect(DataReader dataReader, long startOffset) {
        // Each call builds its own result list, so results from separate calls stay apart.
        ObjectList<TiffDataType2> tiffDataTypes = new ObjectList<>();
        for (Detector detector : detectors) {
            // Each detector shown adds tags only on the path that returns true, so the array holds
            // only the matching detector's tags.
            if (detector.detect(dataReader, startOffset, tiffDataTypes)) {
                return tiffDataTypes.toArray(new TiffDataType2[0]);
            }
        }

        // When nothing matches, the result is an empty array, never null.
        return new TiffDataType2[0];
    }

    private DetectorRegistry() {
    }
}
