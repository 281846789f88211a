package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.RenderState;
import com.belvovio.viewer.internal.imaging.engine.core.formats.inflate.InflateDecoder;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.strip.StripReader2;

/**
 * The strip loader which decodes strips with an {@link InflateDecoder}.
 */
public class CcittFaxTileDecoder extends TiffStripLoader {
    /**
     * The value is copied into the decoder when it is created, so a later change applies only from
     * the next setupStripReader call.
     */
    private int fillMode;
    private InflateDecoder decoder;

    /**
     * Initializes a new instance of the {@link CcittFaxTileDecoder} class.
     *
     * @param imageData    The image data.
     * @param tileWidth    Width of the tile.
     * @param tileLength   Length of the tile.
     * @param loadFormat The load format.
     */
    public CcittFaxTileDecoder(TiffOptions2 imageData, int tileWidth, int tileLength, LoadState loadFormat) {
        super(imageData, tileWidth, tileLength, loadFormat);
    }

    /**
     * Sets the fill mode.
     *
     * @param fillMode The fill mode.
     */
    public final void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    @Override
    protected void setupStripReader(StripReader2 stripReader) {
        // A new decoder is built for every strip reader. decodeStrip needs it, so setupStripReader
        // must run before the first decodeStrip.
        this.decoder = new InflateDecoder(stripReader, this.fillMode);
        this.decoder.init();
    }

    @Override
    protected RenderState decodeStrip(byte[] data, int rowsPerStrip) {
        return this.decoder.decode(data, rowsPerStrip);
    }
}
