/*
 * Makes a TiffRasterLoader that decompresses through a ZlibInflater. The inflater is built from
 * the bit reader and the fillMissing flag fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff2;

public class ZlibDecoder extends TiffRasterLoader {
    private final boolean fillMissing;
    private com.belvovio.viewer.internal.c.a.t.b.checksum.ZlibInflater delegate;

    public ZlibDecoder(com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2 options, int width, int height, com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2 loadOptions, boolean fillMissing) {
        super(options, width, height, loadOptions);
        this.fillMissing = fillMissing;
    }

    @Override
    protected void setConverter(com.belvovio.viewer.internal.c.a.t.b.bitstream.BitReader reader) {
        // A new inflater replaces the previous one each time a reader is set, and the same
        // fillMissing flag is reused.
        this.delegate = new com.belvovio.viewer.internal.c.a.t.b.checksum.ZlibInflater(reader, this.fillMissing);
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.t.b.palettes.Settings decompress(byte[] data, int bigEndian) {
        // Always decompresses from offset 0 of data, and relies on setConverter having run first
        // because the delegate field starts out null.
        return this.delegate.decompress(data, 0, bigEndian);
    }
}
