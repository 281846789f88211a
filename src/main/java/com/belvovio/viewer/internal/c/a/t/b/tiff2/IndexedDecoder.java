/*
 * Makes a TiffRasterLoader that decompresses through an LzwStreamDecoder. The decoder is built
 * from the bit reader and the current index value each time setConverter runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff2;

public class IndexedDecoder extends TiffRasterLoader {
    private int index;
    private com.belvovio.viewer.internal.c.a.t.b.checksum.LzwStreamDecoder decoder;

    public IndexedDecoder(com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2 options, int width, int height, com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2 loadOptions) {
        super(options, width, height, loadOptions);
    }

    /**
     * The index is read only when setConverter builds the decoder, so set it before that call for
     * it to take effect.
     */
    public final void setIndex(int value) {
        this.index = value;
    }

    @Override
    protected void setConverter(com.belvovio.viewer.internal.c.a.t.b.bitstream.BitReader reader) {
        this.decoder = new com.belvovio.viewer.internal.c.a.t.b.checksum.LzwStreamDecoder(reader, this.index);
        this.decoder.finish();
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.t.b.palettes.Settings decompress(byte[] data, int bigEndian) {
        // Relies on setConverter having run first, since the decoder field starts out null.
        return decoder.decode(data, bigEndian);
    }
}
