/*
 * Adjusts a three-channel value between transform stages, so that what one stage writes in the
 * connection space matches what the next stage reads. convertBetween picks a step from the earlier
 * stage's output space, the next stage's input space and whether each stage uses a lookup table.
 * That step is a Lab to XYZ conversion, an XYZ to Lab conversion, or a rescale between the two Lab
 * scalings. finishConversion applies the last rescale after the final stage, and every helper
 * works in place on value[0] to value[2].
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class ColorSpaceConverter {
    /**
     * The D50 white point used by labToXyz and xyzToLab.
     */
    private static float[] whitePoint = new float[] {0.9642f, 1.0f, 0.8249f};

    public static void convertBetween(float[] value, ColorTransform source, ColorTransform target) {
        int sourceConnectionSpace = target.getSourceSpace();
        // With no earlier stage this is 1061109567, which matches neither Lab nor XYZ, so only the
        // default branch under Lab can act.
        int targetConnectionSpace = source != null ? source.getTargetSpace() : 1061109567;
        
        boolean targetUseClut = target.usesLut();
        boolean sourceUseClut = source != null ? source.usesLut() : false;
        
        boolean clip = true;

        // 1281450528 is 'Lab ', 1482250784 is 'XYZ '
        switch (sourceConnectionSpace) {
            // The next stage reads XYZ: only a Lab result from the earlier stage is converted, and
            // anything else passes through unchanged.
            case 1482250784:
                if (targetConnectionSpace == 1281450528) {
                    if (sourceUseClut) {
                        labToXyzPair(value, clip);
                    } else {
                        encodeLabToXyz(value, clip);
                    }
                }

                break;
            case 1281450528:
                switch (targetConnectionSpace) {
                    case 1281450528:
                        // Both sides use Lab, so the value is rescaled only when exactly one of
                        // the two stages uses a lookup table.
                        if (sourceUseClut && !targetUseClut) {
                            scaleUpV2(value, clip);
                        } else if (!sourceUseClut && targetUseClut) {
                            scaleDownV2(value, clip);
                        }
                        
                        break;
                    case 1482250784:
                        if (targetUseClut) {
                            xyzToLabPair(value, clip);
                        } else {
                            decodeXyzToLab(value, clip);
                        }
                        
                        break;
                    // Covers the first stage and every other earlier space; a Lab-reading stage
                    // with a lookup table gets the value scaled down.
                    default:
                        if (targetUseClut) {
                            scaleDownV2(value, clip);
                        }

                        break;
                }

                break;
        }
    }

    public static void finishConversion(float[] value, ColorTransform source) {
        int targetConnectionSpace = source.getTargetSpace();
        boolean sourceUseClut = source.usesLut();

        // Runs only when the last stage writes Lab through a lookup table, undoing that stage's
        // scaling before the values are returned.
        if (targetConnectionSpace == 1281450528 && sourceUseClut) {
            ColorSpaceConverter.scaleUpV2(value, true);
        }
    }

    /* ---------- Conversions ---------------------------------------*/

    public static void encodeLabToXyz(float[] value, boolean clip) {
        decodeLab(value);
        labToXyz(value);
        encodeU1Fixed15Array(value);

        if (clip) {
            IccUtils.clamp01Array(value);
        }
    }

    public static void decodeXyzToLab(float[] value, boolean clip) {
        if (clip) {
            IccUtils.clamp01Array(value);
        }

        decodeU1Fixed15Array(value);
        xyzToLab(value);
        encodeLab(value);

        if (clip) {
            IccUtils.clamp01Array(value);
        }
    }

    public static void labToXyzPair(float[] value, boolean clip) {
        scaleUpV2(value, clip);

        encodeLabToXyz(value, clip);
    }

    public static void xyzToLabPair(float[] value, boolean clip) {
        decodeXyzToLab(value, clip);
        scaleDownV2(value, clip);
    }

    public static void scaleUpV2(float[] value, boolean clip) {
        // Multiplies by 65535/65280, about 1.0039, so 0.5 becomes about 0.50195 and 65280/65535
        // maps back to 1; scaleDownV2 applies the reverse factor.
        value[0] = value[0] * 65535 / 65280;
        value[1] = value[1] * 65535 / 65280;
        value[2] = value[2] * 65535 / 65280;

        if (clip) {
            IccUtils.clamp01Array(value);
        }
    }

    public static void scaleDownV2(float[] value, boolean clip) {
        value[0] = value[0] * 65280 / 65535;
        value[1] = value[1] * 65280 / 65535;
        value[2] = value[2] * 65280 / 65535;
    }

    public static void encodeLab(float[] value) {
        // L is divided by 100, and a and b are shifted by 128 and divided by 255, so Lab 50, 0, 0
        // becomes 0.5, about 0.50196 and about 0.50196; decodeLab reverses this.
        value[0] = value[0] / 100;
        value[1] = (value[1] + 128) / 255;
        value[2] = (value[2] + 128) / 255;
    }

    public static void decodeLab(float[] value) {
        value[0] = value[0] * 100;
        value[1] = value[1] * 255 - 128;
        value[2] = value[2] * 255 - 128;
    }

    public static float encodeU1Fixed15(float value) {
        // Multiplies by 32768/65535, so an XYZ component of 1.0 is stored as about 0.50001, and
        // decodeU1Fixed15 maps it back.
        return value * 32768 / 65535;
    }

    public static float decodeU1Fixed15(float value) {
        return value * 65535 / 32768;
    }

    public static void encodeU1Fixed15Array(float[] array) {
        for (int i = 0; i < 3; i++) {
            array[i] = encodeU1Fixed15(array[i]);
        }
    }

    public static void decodeU1Fixed15Array(float[] array) {
        for (int i = 0; i < 3; i++) {
            array[i] = decodeU1Fixed15(array[i]);
        }
    }

    public static void labToXyz(float[] value) {
        // Term shared by all three channels; with L 100 and a, b 0 it is 1, giving X 0.9642, Y 1
        // and Z 0.8249, the white point itself.
        float j = (value[0] + 16) / 116;

        value[0] = whitePoint[0] * expandXyz(j + value[1] / 500);
        value[1] = whitePoint[1] * expandXyz(j);
        value[2] = whitePoint[2] * expandXyz(j - value[2] / 200);
    }

    public static void xyzToLab(float[] value) {
        float j = compandXyz(value[0] / whitePoint[0]);
        float k = compandXyz(value[1] / whitePoint[1]);
        float l = compandXyz(value[2] / whitePoint[2]);

        value[0] = 116 * k - 16;
        value[1] = 500 * (j - k);
        value[2] = 200 * (k - l);
    }

    private static float compandXyz(float v) {
        // Above the threshold the result is a cube root and below it a straight line; a ratio of
        // 0.005 gives about 0.17687.
        if (v > 0.008856) {
            return (float)MathHelper.Pow(v, 0.3333333333333333);
        } else {
            return (float)(7.787037037037037 * v + 0.13793103448275862);
        }
    }

    private static float expandXyz(float v) {
        // Cubes above the upper threshold (0.5 gives 0.125), uses a line between the two
        // thresholds, and returns 0 at or below the lower one, so negative inputs also come out as
        // 0.
        if (v > 0.20689303448275861) {
            return v * v * v;
        } else if (v > 0.13793103448275862) {
            return (float)((v - 0.13793103448275862) / 7.787037037037037);
        } else {
            return 0;
        }
    }
}
