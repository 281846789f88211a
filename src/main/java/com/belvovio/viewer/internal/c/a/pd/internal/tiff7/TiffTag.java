/*
 * Lists the tag kinds that TiffIfdEntry.getTagKind maps raw tag ids onto, registered by name with
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff7;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TiffTag extends EnumBase {
    public static final int IMAGE_LENGTH_TAG = 0;
    public static final int ROWS_PER_STRIP_TAG = 1;
    public static final int STRIP_OFFSETS_TAG = 2;
    public static final int STRIP_BYTE_COUNTS_TAG = 3;
    /**
     * Returned for any id that getTagKind does not recognize. TiffStripCopier's switch has no case
     * for it, so such entries are skipped.
     */
    public static final int UNKNOWN_TAG = 4;

    static {
        register(new EnumBuilder(TiffTag.class, Integer.class) {
            {
                addMember("ImageLength", IMAGE_LENGTH_TAG);
                addMember("RowsPerStrip", ROWS_PER_STRIP_TAG);
                addMember("StripOffsets", STRIP_OFFSETS_TAG);
                addMember("StripByteCounts", STRIP_BYTE_COUNTS_TAG);
                addMember("Unknown", UNKNOWN_TAG);

            }
        });
    }

    private TiffTag() {
    }
}
