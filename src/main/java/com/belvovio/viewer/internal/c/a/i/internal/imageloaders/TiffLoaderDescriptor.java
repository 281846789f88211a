/*
 * Registers the TIFF loader and decides whether a stream looks like TIFF by checking its first
 * four bytes. canLoad reads those bytes from position 0, takes the byte-order marker from the
 * first two bytes, reads the identifier from the next two bytes in that order, and accepts the
 * stream if the marker is a defined ByteOrder and the identifier is 0x2A. createInstance returns a
 * fresh TiffFrameLoader for each call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.lib.imaging.api.LoadOptions;
import com.belvovio.viewer.internal.drawing3.LoaderDescriptor;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.lib.imaging.api.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.lib.imaging.api.fileformats.tiff.enums.ByteOrder;
import com.belvovio.viewer.internal.lib.imaging.api.internal.binary.conversion.FloatColorWriter;
import com.belvovio.viewer.internal.lib.imaging.api.internal.binary.conversion.ShortWriter;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Tiff image descriptor.
 */
public class TiffLoaderDescriptor implements LoaderDescriptor {
    /**
     * Supported image format.
     */
    @Override
    public long getSupportedFormat() {
        return 0x20;
    }

    /**
     * Check that stream can be loaded.
     *
     * @param stream Stream container.
     * @param loadOptions Load options.
     * @return Result of checking.
     */
    @Override
    public boolean canLoad(OffsetStream stream, final LoadOptions loadOptions) {
        boolean canLoad;
        try {
            // Streams shorter than the four-byte preamble are rejected before anything is read.
            if (stream.getLength() < 4) {
                return false;
            }

            final long savedPosition = stream.getBaseStream().getPosition();
            stream.setPosition(0L);

            final byte[] preamble = new byte[4];
            stream.read(preamble, 0, 4);
            // The marker is read little-endian. If it equals 19789, the identifier is read
            // big-endian; otherwise it is read little-endian.
            int byteOrderData = FloatColorWriter.readShortLittleEndian(preamble, 0) & 0xFFFF;
            final short tiffId = byteOrderData == 19789
                    ? ShortWriter.readShortBigEndian(preamble, 2)
                    : FloatColorWriter.readShortLittleEndian(preamble, 2);

            canLoad = EnumBase.isDefined(ByteOrder.class, byteOrderData) && tiffId == 0x2A;
            stream.getBaseStream().setPosition(savedPosition);
        } catch (final ImageFormatException ex) {
            // A format error during the probe yields false instead of propagating.
            canLoad = false;
        }

        return canLoad;
    }

    /**
     * Creates image loader.
     *
     * @return Image loader.
     */
    @Override
    public ImageLoader createInstance() {
        return new TiffFrameLoader();
    }
}
