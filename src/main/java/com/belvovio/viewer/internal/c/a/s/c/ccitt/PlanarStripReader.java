/*
 * LZW-based strip loader. setPlane stores a plane number, and setupReader passes it to a new
 * LzwCodeSource built on the strip bit reader and resets it. decompress then delegates to that
 * source. The plane is read only in setupReader, so setPlane must come first to take effect.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.codec.bits.StripBitReader;
import com.belvovio.viewer.internal.codec.lzw.LzwCodeSource;
import com.belvovio.viewer.internal.imaging.raster3.RenderOptionsState;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class PlanarStripReader extends TiffPixelLoader {
    private int plane;
    private LzwCodeSource codeSource;

    public PlanarStripReader(TiffOptions2 tiffOptions2, int width, int height, RenderState renderState) {
        super(tiffOptions2, width, height, renderState);
    }

    public final void setPlane(int plane) {
        this.plane = plane;
    }

    @Override
    protected void setupReader(StripBitReader stripBitReader) {
        this.codeSource = new LzwCodeSource(stripBitReader, this.plane);
        this.codeSource.reset();
    }

    @Override
    protected RenderOptionsState decompress(byte[] buffer, int count) {
        // Fills buffer with up to count bytes from the code source; the returned state reports the
        // outcome.
        return this.codeSource.decompress(buffer, count);
    }
}
