/*
 * Turns a resource payload into a record that holds a 16-byte digest buffer, and rejects payloads
 * shorter than 16 bytes.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.errors.loading.ImageResourceException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

/**
 * Caption digest resource loader.
 */
public class CaptionDigestLoader implements ImageDecoderFactory {

    /**
     * Length of digest buffer.
     */
    private static final int DIGEST_LENGTH = 16;

    /**
     * Constant key 1061, distinct from the values the other loaders shown return.
     */
    @Override
    public final int getChannelCount() {
        return 1061;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        // The record is created before the length check so the exception can carry it; longer
        // payloads are accepted whole, so a 20-byte array passes and all 20 bytes are stored.
        com.belvovio.viewer.internal.core.render.ps.psd.image.records.Buffer16Record buffer16Record = new com.belvovio.viewer.internal.core.render.ps.psd.image.records.Buffer16Record();
        if (data.length < DIGEST_LENGTH) {
            throw new ImageResourceException("The CaptionDigest resource data is corrupted.", buffer16Record);
        }

        buffer16Record.setData(data);
        return buffer16Record;
    }
}
