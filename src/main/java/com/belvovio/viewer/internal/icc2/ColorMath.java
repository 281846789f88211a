/*
 * Converts colour values between the encodings used around the profile connection space, working
 * in place on float arrays whose first three entries hold the colour. applyTransform picks a
 * conversion from the two transforms' spaces and monochrome flags. The helpers chain into each
 * other: the Lab and XYZ converters pair normalisation and word scaling with the CIE formulas, and
 * the V4 methods add the 65535/65280 rescaling on top.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class ColorMath {

    /**
     * D50 reference white used by both CIE formulas, so L = 100 with a = b = 0 converts to exactly
     * these values.
     */
    private static float[] whitePoint = new float[]{0.9642f, 1.0f, 0.8249f};

    // 1281450528 is the 'Lab ' colour space signature, 1482250784 is 'XYZ ', 1061109567 is '????'
    public static void applyTransform(float[] number, ColorTransformBase sourceTransform, ColorTransformBase destinationTransform) {
        // Always true here, so every conversion chosen below clamps wherever the helper offers it.
        boolean clip = true;

        final int srcSpace = destinationTransform.getInputSpace();
        // Without a source transform the space falls back to the '????' signature, which sends
        // both outer cases into their default handling.
        final int dstSpace = (sourceTransform != null) ? sourceTransform.getOutputSpace() : 1061109567;
        final boolean dstMono = destinationTransform.isMonochrome();
        final boolean srcMono = (sourceTransform != null) ? sourceTransform.isMonochrome() : false;

        switch (srcSpace) {
            case 1281450528:
                switch
                        (dstSpace) {
                    case 1281450528:
                        // Lab to Lab rescales only when the two monochrome flags differ; equal
                        // flags leave the values unchanged.
                        if (srcMono && !dstMono) {
                            scaleUp(number, clip);
                        } else {
                            if (!srcMono && dstMono) {
                                scaleDown(number, clip);
                            }
                        }
                        break;
                    case 1482250784:
                        if (dstMono) {
                            encodeV4(number, clip);
                        } else {
                            xyzToLabScaled(number, clip);
                        }
                        break;
                    default:
                        if (dstMono) {
                            scaleDown(number, clip);
                        }
                        break;
                }
                break;
            case 1482250784:
                switch (dstSpace) {
                    case 1281450528:
                        if (srcMono) {
                            decodeV4(number, clip);
                        } else {
                            labToXyzScaled(number, clip);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    public static void applyDefault(float[] number, ColorTransformBase sourceTransform) {
        if (sourceTransform.getOutputSpace() == 1281450528 && sourceTransform.isMonochrome()) {
            scaleUp(number, true);
        }
    }

    public static void labToXyzScaled(float[] color, boolean checkRange) {
        denormalizeLab(color);
        labToXyz(color);
        // Encoding comes after the CIE conversion, so the clamp acts on the final word-scaled
        // values.
        encodeWords(color);
        if (checkRange) {
            IccUtils.clampArray(color);
        }
    }

    public static void xyzToLabScaled(float[] color, boolean checkRange) {
        // Inputs are clamped before decoding, and the results are clamped again after
        // normalisation.
        if (checkRange) {
            IccUtils.clampArray(color);
        }
        decodeWords(color);
        xyzToLab(color);
        normalizeLab(color);
        if (checkRange) {
            IccUtils.clampArray(color);
        }
    }

    public static void decodeV4(float[] color, boolean checkRange) {
        scaleUp(color, checkRange);
        labToXyzScaled(color, checkRange);
    }

    public static void encodeV4(float[] color, boolean checkRange) {
        xyzToLabScaled(color, checkRange);
        scaleDown(color, checkRange);
    }

    public static void scaleUp(float[] color, boolean checkRange) {
        // Multiplies by 65535/65280, about 1.0039, so 0.5 becomes about 0.50195 and 65280/65535
        // becomes 1.0.
        color[0] = color[0] * 65535.0f / 65280.0f;
        color[1] = color[1] * 65535.0f / 65280.0f;
        color[2] = color[2] * 65535.0f / 65280.0f;
        if (checkRange) {
            IccUtils.clampArray(color);
        }
    }

    public static void scaleDown(float[] color, boolean checkRange) {
        // Inverse of scaleUp: 1.0 becomes about 0.99611.
        color[0] = color[0] * 65280.0f / 65535.0f;
        color[1] = color[1] * 65280.0f / 65535.0f;
        color[2] = color[2] * 65280.0f / 65535.0f;
    }

    public static void normalizeLab(float[] color) {
        color[0] = color[0] / 100.0f;
        // Maps L 0..100 and a, b -128..127 onto 0..1; a = 0 becomes 128/255, about 0.502.
        color[1] = (color[1] + 128.0f) / 255.0f;
        color[2] = (color[2] + 128.0f) / 255.0f;
    }

    public static void denormalizeLab(float[] color) {
        color[0] *= 100.0f;
        color[1] = color[1] * 255.0f - 128.0f;
        color[2] = color[2] * 255.0f - 128.0f;
    }

    public static float encodeWord(float word) {
        // Scales by 32768/65535, so 1.0 becomes about 0.500008, the point where 32768 sits in the
        // 16-bit range.
        return word * 32768f / 65535f;
    }

    public static float decodeWord(float word) {
        return word * 65535f / 32768f;
    }

    public static void encodeWords(float[] pcsNumber) {
        for (int i = 0; i < 3; i++) {
            pcsNumber[i] = encodeWord(pcsNumber[i]);
        }
    }

    public static void decodeWords(float[] pcsNumber) {
        for (int i = 0; i < 3; i++) {
            pcsNumber[i] = decodeWord(pcsNumber[i]);
        }
    }

    public static void labToXyz(float[] lab) {
        float l = lab[0], a = lab[1], b = lab[2];
        // With L = 100 and a = b = 0, fx, fy and fz are all 1, so the result is the white point
        // itself.
        float fy = (l + 16) / 116;
        float fx = fy + a / 500;
        float fz = fy - b / 200;
        lab[0] = xyzExpand(fx) * whitePoint[0];
        lab[1] = xyzExpand(fy) * whitePoint[1];
        lab[2] = xyzExpand(fz) * whitePoint[2];
    }

    public static void xyzToLab(float[] xyz) {
        float x = xyzCompand(xyz[0] / whitePoint[0]);
        float y = xyzCompand(xyz[1] / whitePoint[1]);
        float z = xyzCompand(xyz[2] / whitePoint[2]);
        xyz[0] = 116 * y - 16;
        xyz[1] = 500 * (x - y);
        xyz[2] = 200 * (y - z);
    }

    private static float xyzCompand(float value) {
        // Cube root above the threshold and a straight line below it, so an input of 0 maps to
        // about 0.1379 instead of a steep root.
        if (value > 0.008856) {
            return (float) MathUtils.pow(value, 1 / 3.0);
        }

        return (float) (7.787037037037037 * value + 0.13793103448275862);
    }

    private static float xyzExpand(float value) {
        // Cube above about 0.2069, the inverse of xyzCompand's straight line between 0.1379 and
        // 0.2069, and 0 at or below 0.1379, so no negative value comes out. For example, 0.15
        // gives (0.15 - 0.1379) / 7.787, about 0.00155.
        if (value > 0.20689303448275861) {
            return value * value * value;
        }

        if (value > 0.13793103448275862) {
            return (float) ((value - 0.13793103448275862) / 7.787037037037037);
        }

        return 0;
    }

}
