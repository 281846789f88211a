/*
 * Names the DICOM photometric interpretation strings and gives the number of samples per pixel for
 * the supported ones. getSamplesPerPixel finds a name's position in SUPPORTED_INTERPRETATIONS and
 * switches on that position, so the order of the index and the switch cases must stay in step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class PhotometricInterpretations {

    public static final String MONOCHROME1 = "MONOCHROME1";
    public static final String MONOCHROME2 = "MONOCHROME2";
    public static final String PALETTE_COLOR = "PALETTE COLOR";
    public static final String RGB = "RGB";
    public static final String YBR_FULL = "YBR_FULL";
    public static final String YBR_FULL_422 = "YBR_FULL_422";
    public static final String YBR_RCT = "YBR_RCT";
    public static final String YBR_ICT = "YBR_ICT";
    public static final String YBR_PARTIAL_420 = "YBR_PARTIAL_420";

    /**
     * Holds only six of the nine names; YBR_FULL_422, YBR_RCT and YBR_ICT are left out, so
     * getSamplesPerPixel rejects them. Positions 0–2 are single-sample kinds and 3–5 are
     * three-sample kinds.
     */
    public static final StringIndex SUPPORTED_INTERPRETATIONS = new StringIndex(
            MONOCHROME1,
            MONOCHROME2,
            PALETTE_COLOR,
            RGB,
            YBR_FULL,
            YBR_PARTIAL_420);

    /**
     * For example, "PALETTE COLOR" sits at position 2 and gives 1, and "YBR_PARTIAL_420" sits at
     * position 5 and gives 3; any position outside 0–5 throws ArgumentException naming the value.
     */
    public static int getSamplesPerPixel(String kind) {
        switch (SUPPORTED_INTERPRETATIONS.indexOf(kind)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
                return 3;
            default:
                throw new ArgumentException(StringHelper.format("Unsupported DICOM photometric interpretation: '{0}'", new Object[]{kind}));
        }
    }

    private PhotometricInterpretations() {
    }
}
