/*
 * Image I/O metadata format registered under the fixed NATIVE_FORMAT_NAME with a some-children
 * policy. canNodeAppear allows every element for every image type, and getInstance returns a
 * shared instance created when the class loads.
 */
package com.belvovio.viewer.internal.c.a.n.internal.twelvemonkeys.imageio.plugins.tiff;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

public final class TiffMetadataFormat extends IIOMetadataFormatImpl {
    private static final TiffMetadataFormat INSTANCE = new TiffMetadataFormat();
    public static final String NATIVE_FORMAT_NAME = "com_sun_media_imageio_plugins_tiff_image_1.0";

    public TiffMetadataFormat() {
        super(NATIVE_FORMAT_NAME, CHILD_POLICY_SOME);
    }

    @Override
    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType) {
        return true;
    }

    public static TiffMetadataFormat getInstance() {
        return INSTANCE;
    }
}
