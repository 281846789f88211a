/*
 * Turns a resource payload into a record that holds a 72-byte buffer, and rejects payloads shorter
 * than 72 bytes.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.errors.loading.ImageResourceException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

/**
 * Color halftone information resource loader
 */
public class ColorHalftoneLoader implements ImageDecoderFactory {
    /**
     * Minimum length of the resource data.
     */
    private static final int DATA_LENGTH = 72;

    /**
     * Constant key 1013, distinct from the values the other loaders shown return.
     */
    @Override
    public final int getChannelCount() {
        return 1013;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        // Built before the check so the exception can carry it; a 71-byte payload throws, while 72
        // bytes or more are stored whole.
        com.belvovio.viewer.internal.core.render.ps.psd.image.records.Buffer72Record buffer72Record = new com.belvovio.viewer.internal.core.render.ps.psd.image.records.Buffer72Record();
        if (data.length < DATA_LENGTH) {
            throw new ImageResourceException("The Color halfrone information resource data is corrupted.", buffer72Record);
        }
        buffer72Record.setData(data);
        return buffer72Record;
    }
}
