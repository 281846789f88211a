/*
 * Delegates byte decoding to a ZlibDecompressor created in initStrips with the blackIsOne flag.
 * initStrips must run before decodeBytes, which passes the first count bytes of each buffer to the
 * decompressor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2;
import com.belvovio.viewer.internal.compression3.ZlibDecompressor;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;

public class GroupFaxDecoder extends AbstractStripDecoder {
    private final boolean blackIsOne;
    private ZlibDecompressor pixelDecoder;

    public GroupFaxDecoder(TiffImageInfo tiffImage, int firstStrip, int lastStrip, ColorPair decodeOptions, boolean blackIsOne) {
        super(tiffImage, firstStrip, lastStrip, decodeOptions);
        this.blackIsOne = blackIsOne;
    }

    /**
     * Builds and resets a new decompressor for each reader passed in, replacing any earlier one.
     */
    @Override
    protected void initStrips(StripReader2 reader) {
        this.pixelDecoder = new ZlibDecompressor(reader, blackIsOne);
        pixelDecoder.reset();
    }

    @Override
    protected Settings decodeBytes(byte[] buffer, int count) {
        return pixelDecoder.decompress(buffer, 0, count);
    }
}
