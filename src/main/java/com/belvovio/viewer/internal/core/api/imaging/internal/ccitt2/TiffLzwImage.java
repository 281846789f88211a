package com.belvovio.viewer.internal.core.api.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.c.a.i.internal.deflate2.LzwBufferedDecoder;
import com.belvovio.viewer.internal.drawing3.internal.fax.ChunkReader;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;

/**
 * Image frame decoded with LZW compression
 */
public class TiffLzwImage extends TiffStripImage {
    /////////////////////////////////////////////////////////////////////
    //
    // instance fields
    //
    /////////////////////////////////////////////////////////////////////
    /**
     * LZW early change setting
     */
    private int earlyChange;
    /**
     * LZW decoder of the current strip
     */
    private LzwBufferedDecoder decoder;

    /**
     * ctr
     */
    public TiffLzwImage(TiffOptions2 options, int width, int height, ProgressInfo diagnose) {
        super(options, width, height, diagnose);
    }

    public int getEarlyChange() {
        return this.earlyChange;
    }

    /**
     * The value is read only in initDecoder, so it takes effect when the next decoder is created.
     * It stays 0 until set.
     */
    public void setEarlyChange(int value) {
        this.earlyChange = value;
    }

    /**
     * sets up LZW decoding
     *
     * @param reader source data reader
     */
    @Override
    protected void initDecoder(ChunkReader reader) {
        decoder = new LzwBufferedDecoder(reader, this.earlyChange);
        decoder.reset();
    }

    /**
     * decodes the strip with the LZW algorithm
     *
     * @param output destination buffer
     * @param size   number of bytes to decode
     * @return decoding result
     */
    @Override
    protected Options decodeStrip(byte[] output, int size) {
        // Output comes from the decoder created by the latest initDecoder call, so initDecoder
        // must run first.
        return decoder.decode(output, size);
    }
}
