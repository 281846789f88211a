/*
 * Lists the content-kind presets 0 to 5 and registers their names through a nested registry in the
 * static block. WebPEncoderOptions takes these values as its preset argument, where DEFAULT
 * matches no case and leaves the base settings unchanged.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpconstants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ImageContentKind extends EnumBase {
    public static final int DEFAULT = 0;
    public static final int PICTURE = 1;
    public static final int PHOTO = 2;
    public static final int DRAWING = 3;
    public static final int ICON = 4;
    public static final int TEXT = 5;

    static {
        register(new ImageContentKindRegistry());
    }

    private ImageContentKind() {
    }

    private final static class ImageContentKindRegistry extends PlainEnumInfo {
        ImageContentKindRegistry() {
            super(ImageContentKind.class, Integer.class);

            addConstant("Default", DEFAULT);
            addConstant("Picture", PICTURE);
            addConstant("Photo", PHOTO);
            addConstant("Drawing", DRAWING);
            addConstant("Icon", ICON);
            addConstant("Text", TEXT);
        }
    }
}
