package com.belvovio.viewer.internal.bmpcodec.write;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

/**
 * A subclass of <code>ImageWriteParam</code> for encoding images in
 * the BMP format.
 *
 * <p> This class allows for the specification of various parameters
 * while writing a BMP image file.
 *
 */

public class BmpImageWriteParam extends ImageWriteParam {

    /**
     * Constructs a <code>BmpImageWriteParam</code> set to use a given
     * <code>Locale</code> and with default values for all parameters.
     *
     * @param locale the <code>Locale</code> for which messages
     *        should be localized, or <code>null</code>.
     */
    public BmpImageWriteParam(Locale locale) {
        super(locale);
        canWriteCompressed = true;
        compressionTypes = BmpDefaults.compressionTypes;
        compressionMode = MODE_DEFAULT;
        compressionType = BmpDefaults.compressionTypes[0];
    }

    public BmpImageWriteParam() {
        this(null);
    }
}
