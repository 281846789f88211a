/*
 * Defines image-hint values 0 to 3 plus LAST (4), which serves as an upper bound:
 * WebPEncoderOptions.validate rejects any hint greater than or equal to LAST. The static block
 * registers all five names, LAST included.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpconstants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ImageHint extends EnumBase {
    public static final int DEFAULT = 0;
    public static final int PICTURE = 1;
    public static final int PHOTO = 2;
    public static final int GRAPH = 3;
    public static final int LAST = 4;

    static {
        register(new ImageHintRegistry());
    }

    private ImageHint() {
    }

    private final static class ImageHintRegistry extends PlainEnumInfo {
        ImageHintRegistry() {
            super(ImageHint.class, Integer.class);

            addConstant("Default", DEFAULT);
            addConstant("Picture", PICTURE);
            addConstant("Photo", PHOTO);
            addConstant("Graph", GRAPH);
            addConstant("Last", LAST);
        }
    }
}
