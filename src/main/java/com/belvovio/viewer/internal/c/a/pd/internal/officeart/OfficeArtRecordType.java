/*
 * Int codes for eight blip record types, each also registered with EnumBase by name in the static
 * block when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * List of possible BLIP record types.
 */
public final class OfficeArtRecordType extends EnumBase {

    /**
     * EMF, WMF and PNG equal the signature ints used by BlipEmf (0xF01A), BlipWmf (0xF01B) and
     * BlipPng (0xF01E).
     */
    public static final int OFFICEART_BLIP_EMF = 61466;
    public static final int OFFICEART_BLIP_WMF = 61467;
    public static final int OFFICEART_BLIP_PICT = 61468;
    public static final int OFFICEART_BLIP_JPEG = 61469;
    public static final int OFFICEART_BLIP_PNG = 61470;
    public static final int OFFICEART_BLIP_DIB = 61471;
    public static final int OFFICEART_BLIP_TIFF = 61481;
    public static final int OFFICEART_BLIP_JPEG1 = 61482;

    private OfficeArtRecordType() {
    }

    static {
        // The names and values here are listed apart from the constants above, so a new type needs
        // both a constant and an addValue entry with the same number.
        register(new EnumBuilder(OfficeArtRecordType.class, Integer.class) {
            {
                this.addValue("OfficeArtBlipEmf", 61466L);
                this.addValue("OfficeArtBlipWmf", 61467L);
                this.addValue("OfficeArtBlipPict", 61468L);
                this.addValue("OfficeArtBlipJpeg", 61469L);
                this.addValue("OfficeArtBlipPng", 61470L);
                this.addValue("OfficeArtBlipDib", 61471L);
                this.addValue("OfficeArtBlipTiff", 61481L);
                this.addValue("OfficeArtBlipJpeg1", 61482L);
            }
        });
    }
}
