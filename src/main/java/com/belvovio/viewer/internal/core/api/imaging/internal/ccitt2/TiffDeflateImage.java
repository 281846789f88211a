package com.belvovio.viewer.internal.core.api.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.c.a.i.internal.deflate2.ZlibInflater;
import com.belvovio.viewer.internal.drawing3.internal.fax.ChunkReader;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;

/**
 * Image frame decoded with Deflate compression
 */
public class TiffDeflateImage extends TiffStripImage {
    /////////////////////////////////////////////////////////////////////
    //
    // instance fields
    //
    /////////////////////////////////////////////////////////////////////
    /**
     * flag passed to the inflater
     */
    private final boolean dictionaryAllowed;
    /**
     * inflater of the current strip
     */
    private ZlibInflater inflater;

    /**
     * ctr
     */
    public TiffDeflateImage(TiffOptions2 options, int width, int height, ProgressInfo diagnose,
                            boolean dictionaryAllowed) {
        super(options, width, height, diagnose);
        this.dictionaryAllowed = dictionaryAllowed;
    }

    /**
     * sets up Deflate decoding
     *
     * @param reader source data reader
     */
    @Override
    protected void initDecoder(ChunkReader reader) {
        // A new inflater replaces the previous one each time initDecoder runs, so no Deflate state
        // carries over. dictionaryAllowed is fixed at construction.
        inflater = new ZlibInflater(reader, dictionaryAllowed);
        inflater.reset();
    }

    /**
     * decodes the strip with the Deflate algorithm
     *
     * @param output destination buffer
     * @param size   number of bytes to decode
     * @return decoding result
     */
    @Override
    protected Options decodeStrip(byte[] output, int size) {
        // Output always starts at index 0 of the buffer, and the inflater's result is returned as
        // it is.
        return inflater.inflate(output, 0, size);
    }
}
