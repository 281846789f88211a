/*
 * Reads two consecutive floats, stores them as the X and then Y scale of an ImageStreamAdapter
 * built from the incoming block, and puts that adapter back into dataArray[0], returning true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PairReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        ImageStreamAdapter imageStreamAdapter = new ImageStreamAdapter(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        // The order is fixed: the first float is X and the second is Y, so swapping these lines
        // would transpose the scales.
        imageStreamAdapter.setScaleX(binaryReader.readFloat());
        imageStreamAdapter.setScaleY(binaryReader.readFloat());
        dataArray[0] = imageStreamAdapter;
        return true;
    }
}
