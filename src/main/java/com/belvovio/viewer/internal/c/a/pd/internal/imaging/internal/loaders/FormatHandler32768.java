/*
 * Factory for format code 32768. It detects the format by reading a header with WmfImageReader,
 * and createInstance returns a FormatLoader that reads the full image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.WmfImageReader;

/// <summary>
/// Provides load/identify implementation for the WMF files.
/// </summary>
public class FormatHandler32768 implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 32768L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions imageOptions) {
        // Seeks to the start before the header read so detection does not depend on where earlier
        // probes left the stream. It seeks back afterwards so the loader that is chosen starts at
        // the beginning.
        stream.seekBegin();
        WmfImageReader reader = new WmfImageReader(stream.getBaseStream());
        boolean result = reader.readHeader(imageOptions);
        stream.seekBegin();
        return result;
    }

    @Override
    public ImageLoader createInstance() {
        return new FormatLoader();
    }
}
