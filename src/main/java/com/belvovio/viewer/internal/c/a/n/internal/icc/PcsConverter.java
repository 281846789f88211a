/*
 * Converts three-component colour values in place between connection-space encodings. These are
 * Lab normalised to [0, 1], XYZ scaled so that a stored 1.0 stands for 65535/32768, and a legacy
 * scale where the top of range is 65280/65535. convert picks a chain from the source profile's PCS
 * and the destination's colour space. Each chain is built from the small public steps below,
 * applied in a fixed order, and these steps change only entries 0 to 2.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

class PcsConverter
{
    private static float[] whitePointD50 = { 0.9642f, 1.0f, 0.8249f };
    
    // Signatures: 1281450528 = 'Lab ', 1482250784 = 'XYZ ', 1061109567 = '????' (no source profile)
    public static void convert(float[] array, final GraphicsState fr, final GraphicsState to) {
        final int toColorSpaceSignature = (int)to.getColorSpace();
        // Without a source state the PCS is treated as unknown, so only the default branch for a
        // Lab destination can act.
        final int fromPcs = (fr != null) ? (int)fr.getPcs() : 1061109567;
        final boolean toIsLegacy = to.isLegacy();
        final boolean frIsLegacy = (fr != null) ? fr.isLegacy() : (false );
        // Destinations other than XYZ and Lab leave the array unchanged, as does an XYZ
        // destination fed from anything but Lab.
        switch (toColorSpaceSignature) {
            case 1482250784: {
                if (fromPcs == 1281450528) {
                    // Legacy Lab from the source is rescaled to the v4 range inside encodeXyzV2
                    // before the XYZ conversion.
                    if (frIsLegacy) {
                        encodeXyzV2(array, true);
                        break;
                    }
                    encodeLabPcs(array, true);
                }
                break;
            }
            case 1281450528: {
                switch (fromPcs) {
                    case 1281450528: {
                        // Lab to Lab rescales only when exactly one side is legacy; equal
                        // encodings pass through.
                        if (frIsLegacy && !toIsLegacy) {
                            toV4Encoding(array, true);
                            break;
                        }
                        if (!frIsLegacy && toIsLegacy) {
                            toV2Encoding(array, true);
                            break;
                        }
                        break;
                    }
                    case 1482250784: {
                        if (toIsLegacy) {
                            decodeXyzV2(array, true);
                            break;
                        }
                        decodeLabPcs(array, true);
                        break;
                    }
                    default: {
                        if (toIsLegacy) {
                            toV2Encoding(array, true);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            default: {}
        }
    }
    
    public static void normalizeRgb(float[] array, GraphicsState schemeColorSpace) {
        // Only a legacy state whose PCS is Lab is rescaled; all others pass through unchanged.
        if (schemeColorSpace.getPcs() == 1281450528L && schemeColorSpace.isLegacy()) {
            toV4Encoding(array, true);
        }
    }
    
    public static void encodeLabPcs(float[] array, boolean clipNegatives) {
        // Example: normalised (1, 128/255, 128/255) denormalises to L 100, a 0, b 0, becomes XYZ
        // (0.9642, 1, 0.8249), and scales to about (0.4821, 0.5000, 0.4125).
        denormalizeLab(array);
        labToXyz(array);
        scaleToS15(array);
        if (clipNegatives) {
            IccUtils.clamp(array);
        }
    }
    
    public static void decodeLabPcs(float[] array, boolean clipNegatives) {
        if (clipNegatives) {
            IccUtils.clamp(array);
        }
        // Reverses encodeLabPcs: a Y of 0.5 scales back to about 1.0, labForward gives 1, and L
        // becomes 116 - 16 = 100, which normalises to 1.
        scaleFromS15(array);
        xyzToLab(array);
        normalizeLab(array);
        if (clipNegatives) {
            IccUtils.clamp(array);
        }
    }
    
    public static void encodeXyzV2(float[] array, boolean clipNegatives) {
        // The legacy-to-v4 rescale must come before the Lab conversion, because encodeLabPcs
        // expects v4-normalised Lab.
        toV4Encoding(array, clipNegatives);
        encodeLabPcs(array, clipNegatives);
    }
    
    public static void decodeXyzV2(float[] array, boolean clipNegatives) {
        decodeLabPcs(array, clipNegatives);
        toV2Encoding(array, clipNegatives);
    }
    
    public static void toV4Encoding(float[] array, boolean clipNegatives) {
        // Example: a legacy value of 65280/65535 ≈ 0.99611 becomes 1.0, and 0.5 becomes about
        // 0.50195.
        array[0] = array[0] * 65535.0f / 65280.0f;
        array[1] = array[1] * 65535.0f / 65280.0f;
        array[2] = array[2] * 65535.0f / 65280.0f;
        if (clipNegatives) {
            IccUtils.clamp(array);
        }
    }
    
    public static void toV2Encoding(float[] array, boolean clipNegatives) {
        // Multiplying by 65280/65535 ≈ 0.99611 only shrinks magnitudes, and clipNegatives is not
        // consulted here.
        array[0] = array[0] * 65280.0f / 65535.0f;
        array[1] = array[1] * 65280.0f / 65535.0f;
        array[2] = array[2] * 65280.0f / 65535.0f;
    }
    
    public static void normalizeLab(float[] array) {
        array[0] = array[0] / 100.0f;
        // a and b in -128..127 map onto 0..1: -128 gives 0 and 127 gives 1.
        array[1] = (array[1] + 128.0f) / 255.0f;
        array[2] = (array[2] + 128.0f) / 255.0f;
    }
    
    public static void denormalizeLab(float[] array) {
        array[0] = array[0] * 100.0f;
        array[1] = array[1] * 255.0f - 128.0f;
        array[2] = array[2] * 255.0f - 128.0f;
    }
    
    public static float toS15Fraction(float v) {
        // Example: 1.0 becomes 32768/65535 ≈ 0.500008, and 65535/32768 ≈ 2.0 becomes 1.0.
        return v * 32768.0f / 65535.0f;
    }
    
    public static float fromS15Fraction(float v) {
        return v * 65535.0f / 32768.0f;
    }
    
    public static void scaleToS15(float[] array) {
        for (int i = 0; i < 3; ++i) {
            array[i] = toS15Fraction(array[i]);
        }
    }
    
    public static void scaleFromS15(float[] array) {
        for (int i = 0; i < 3; ++i) {
            array[i] = fromS15Fraction(array[i]);
        }
    }
    
    public static void labToXyz(float[] array) {
        // CIE Lab to XYZ relative to the D50 white: l is the Y term, a shifts X and b shifts Z.
        final float l = (array[0] + 16.0f) / 116.0f;
        array[0] = labInverse(l + array[1] / 500.0f) * PcsConverter.whitePointD50[0];
        array[1] = labInverse(l) * PcsConverter.whitePointD50[1];
        array[2] = labInverse(l - array[2] / 200.0f) * PcsConverter.whitePointD50[2];
    }
    
    public static void xyzToLab(float[] array) {
        final float x = labForward(array[0] / PcsConverter.whitePointD50[0]);
        final float y = labForward(array[1] / PcsConverter.whitePointD50[1]);
        final float z = labForward(array[2] / PcsConverter.whitePointD50[2]);
        array[0] = 116.0f * y - 16.0f;
        array[1] = 500.0f * (x - y);
        array[2] = 200.0f * (y - z);
    }
    
    private static float labForward(float v) {
        // Above 0.008856 the cube root applies; below it the straight segment 7.787 v + 16/116
        // takes over.
        if (v > 0.008856) {
            return (float)MathUtils.pow(v, 0.3333333333333333);
        }
        return (float)(v * 7.787037037037037 + 0.13793103448275862);
    }
    
    private static float labInverse(float v) {
        // Above about 0.2069 the inverse is a cube, between 16/116 and that point it is linear,
        // and at or below 16/116 the result is 0.
        if (v > 0.20689303448275861) {
            return v * v * v;
        }
        if (v > 0.13793103448275862) {
            return (float)((v - 0.13793103448275862) / 7.787037037037037);
        }
        return 0.0f;
    }
}
