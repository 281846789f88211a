/*
 * Loader that delegates entirely to DicomImage.create, passing the offset stream and options
 * unchanged. No seeking or tagging happens here, so the result is whatever that factory returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class StaticLoader implements ImageLoader {
    @Override
    public FloatValue load(OffsetStream pStream, ImageDataOptions pOptions) {
        return DicomImage.create(pStream, pOptions);
    }
}
