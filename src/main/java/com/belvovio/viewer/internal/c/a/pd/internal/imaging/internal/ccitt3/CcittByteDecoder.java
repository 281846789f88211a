/*
 * Decodes TIFF strips through a CcittDecompressor, built over the supplied bit reader with the
 * invert flag given at construction. initialize must run before decodeStrip, because the
 * decompressor field stays null until then.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DecodedStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression.CcittDecompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.BitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;

public class CcittByteDecoder extends TiffStripImage {
    private final boolean invertBits;
    private CcittDecompressor decoder;

    public CcittByteDecoder(TiffOptions3 options, int width, int height, LoadOptions2 settings, boolean invertBits) {
        super(options, width, height, settings);
        this.invertBits = invertBits;
    }

    @Override
    protected void initialize(BitReader reader) {
        // A new decompressor is made on each initialize call, so a later call drops any state left
        // by the previous reader.
        this.decoder = new CcittDecompressor(reader, this.invertBits);
        this.decoder.reset();
    }

    @Override
    protected DecodedStrip decodeStrip(byte[] data, int length) {
        // Decodes from offset 0 of the array, reading only the first length bytes.
        return this.decoder.decode(data, 0, length);
    }
}
