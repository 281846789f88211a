/*
 * JPEG image whose pixels arrive as raw bytes: writeData wraps them in a RawPixelImage built on
 * this image's palette and installs that as the pixel image.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport;

import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.icc.raster.RawPixelImage;

public class JpegEncodedImage extends JpegImage2 {
    public JpegEncodedImage(EncodeOptions options, int width, int height) {
        super(options, width, height);

    }

    public void writeData(byte[] data) {
        final RawPixelImage rawImage = new RawPixelImage(getPalette());
        rawImage.setRawData(data);
        setPixelImage(rawImage.setProfile(this));
    }
}
