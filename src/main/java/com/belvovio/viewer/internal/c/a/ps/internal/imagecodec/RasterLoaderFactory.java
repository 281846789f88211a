/*
 * Registers RasterLoader under format code 512. canLoad returns the result of
 * Jpeg2000Loader.detectHeader on the inner stream, called with false as its second argument, and
 * createInstance returns a new RasterLoader on each call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;

public class RasterLoaderFactory implements LoaderFactory {
   
    @Override
    public final long getSupportedFormat() { 
        return 512L;
    }

    
    @Override
    public final boolean canLoad(com.belvovio.viewer.internal.drawing7.StreamContainer2 imageStream, com.belvovio.viewer.internal.drawing7.ImageLoadOptions loadOptions) {
        int fileType = 0;
        int[] outMarker = { 0 };
        boolean out = Jpeg2000Loader.detectHeader(imageStream.getInnerStream(), false, outMarker);
        fileType = outMarker[0];
        return out;
    }

    
    @Override
    public final Loader createInstance() {
        return new RasterLoader();
    }
}
