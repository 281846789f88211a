/*
 * Loads an image for format code 32768 by letting WmfImageReader read the base stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.WmfImageReader;

class FormatLoader implements ImageLoader {

    @Override
    public FloatValue load(OffsetStream stream, ImageDataOptions options) {
        FloatValue image = null;
        
        // Reads while holding the stream's sync root, so other code that locks the same object
        // does not move the stream during the read.
        synchronized (stream.getSyncRoot()) {
            WmfImageReader reader = new WmfImageReader(stream.getBaseStream());
            image = reader.readImage();
        }
        
        // Copies the caller's tag onto the image only when options and its tag are both present;
        // otherwise the image keeps its own tag.
        if (options != null && options.getTag() != null) {
            image.setTag(options.getTag());
        }
        
    	return image;
    }
}
