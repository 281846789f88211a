/*
 * Decodes zlib-compressed TIFF strips. The base loader hands over a strip reader in
 * setupStripReader, which wraps it in a decoder built with the constructor's deflate flag. Each
 * decodeStrip call then fills the caller's buffer from that decoder.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.engine.core.shared.common.RenderState;
import com.belvovio.viewer.internal.zlib.inflate.ZlibDecoder2;
import com.belvovio.viewer.internal.c.a.a.c.strip.StripReader2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class DeflateTiffFrame extends TiffStripLoader {
    private final boolean useDeflate;
    private ZlibDecoder2 decompressor;

    public DeflateTiffFrame(TiffOptions2 tiffOptions, int width, int height, LoadState options, boolean useDeflate) {
        super(tiffOptions, width, height, options);

        this.useDeflate = useDeflate;
    }

    @Override
    protected void setupStripReader(StripReader2 dataReader) {
        decompressor = new ZlibDecoder2(dataReader, useDeflate);
    }

    @Override
    protected RenderState decodeStrip(byte[] buffer, int size) {
        // Depends on setupStripReader having run first, since the decoder field stays null until
        // then.
        return decompressor.decode(buffer, 0, size);
    }
}
