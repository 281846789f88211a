/*
 * Fills an image file directory header for compression 3 after the base header, choosing fax
 * options, modes and strips by fax type. Byte-array encoding is refused, so callers must use the
 * raster-based encode.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Encoder that sets up its header fields depending on the fax type
 * and encodes only through the raster method.
 */
public final class RasterEncoder extends CompressionEncoder {

    @Override
    public final void writeHeader(ImageFileDirectory ifd) {
        super.writeHeader(ifd);

        ifd.setPredictor(null);
        ifd.setExtraSamples(new char[]{});
        ifd.setCompression(3);

        // Type 1 clears the fax fields; types 3 and 4 set options to 2, 2 with empty modes and
        // strips; any other type keeps what the base header wrote.
        int faxType = ifd.getFaxType();
        if (faxType == 1) {
            ifd.setFaxOptions(null);
            ifd.setFaxModes(null);
            ifd.setStrips((long[][]) null);
        }
        if (faxType == 3 || faxType == 4) {
            ifd.setFaxOptions(new char[]{
                    2, 2
            });
            ifd.setFaxModes(new char[]{});
            ifd.setStrips(new long[][]{ });
        }
    }

    @Override
    public final int encodeBytes(byte[] bytes, int offset, int width, int height, int[] bitsPerSample, int scanlineStride) {
        throw new UnsupportedOperationException(
                "Use int encode(Bitmap raster, int off, int width, int height, int[] bitsPerSample, int scanlineStride) method");
    }

}
