/*
 * Strip image whose strip bytes are decompressed by a CompressionCodec built from the strip header
 * and the configured compression mode. setCompressionMode must be called before decoding, because
 * initialize reads the mode each time a strip decoder is reset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CompressionCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageModel;

public class TiffCompressedImage extends TiffStripImage {
    private int compressionMode;
    private CompressionCodec decoder;

    public TiffCompressedImage(final TiffOptions3 options, final int width, final int height, final LoadOptions2 sink) {
        super(options, width, height, sink);
    }

    public int getCompressionMode() {
        return this.compressionMode;
    }

    public void setCompressionMode(final int compressionMode) {
        this.compressionMode = compressionMode;
    }

    @Override
    protected void initialize(final ImageModel header) {
        // A fresh codec is built and reset on every initialize call, so no decoder state carries
        // over from one strip to the next.
        this.decoder = new CompressionCodec(header, this.compressionMode);
        this.decoder.reset();
    }

    @Override
    protected DecodeResult decodeStrip(final byte[] data, final int length) {
        // Both the buffer and the requested length are passed straight to the codec, whose
        // DecodeResult reports success and bytes produced.
        return this.decoder.decode(data, length);
    }
}
