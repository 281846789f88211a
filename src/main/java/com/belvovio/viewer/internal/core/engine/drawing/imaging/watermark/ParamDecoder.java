/*
 * Turns a signed token into PageSettings and finds the tag at the top of a RasterImage2 parent
 * chain. decodeSettings accepts the token only if its hash matches the stored checksum, its value
 * is 1, and its payload is an Object[] whose leading entries have the expected types. Any failed
 * check leaves the result null. getRootValue does not depend on the decoder and shares no state
 * with it.
 */
package com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.SignedToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ParamDecoder {

    // Returns the decoded settings, or null if the token is missing or invalid
    public static PageSettings decodeSettings(Object document) {
        PageSettings result = null;

        // Validate input parameters
        SignedToken imgCfg = TypeHelper.<SignedToken>asType(document, SignedToken.class);
        if (imgCfg != null) {

            // The three values derived from k are XORed with the token's hashCode, and the token
            // passes only when the result equals its stored checksum field.
            int[] k = new int[]{154634248, 8, 607530, 7606189, 44254507, 10142, 6693, 5166};
            int first = k[0] / k[1];
            int second = k[2] + k[3] + k[4];
            int third = k[5] * k[6] + k[7];
            if ((imgCfg.hashCode() ^ first ^ second ^ third) == imgCfg.checksum) {
                // Extract configuration array
                Object[] config = TypeHelper.<Object[]>asType(imgCfg.payload, Object[].class);
                // value is cast straight to Integer, so a null or non-Integer value throws here
                // instead of producing null; only 1 is accepted below.
                int type = ((Integer) imgCfg.value).intValue();

                // Validate structure and required fields
                // Expected format:
                // [0] - byte[] watermarkText
                // [1] - Float scale
                // [2] - Integer width
                // [3] - Integer height
                // [4] - byte[] key
                // [5] - Integer style
                // [6] - Integer align
                if (config != null && config.length > 3 && type == 1) {
                    // Validate all required elements exist and have correct types
                    if (TypeHelper.isType(config[0], byte[].class)
                            && TypeHelper.isType(config[1], Float.class)
                            && TypeHelper.isType(config[2], Integer.class)
                            && TypeHelper.isType(config[3], Integer.class)) {
                        // Extract core parameters
                        byte[] format = TypeHelper.castTo(config[0], byte[].class);
                        // The local names do not match the fields: config[2] is held in style and
                        // config[3] in align, and these end up in result.width and result.height.
                        float scale = TypeHelper.unboxAs(config[1], float.class).floatValue();
                        int style = TypeHelper.unboxAs(config[2], int.class).intValue();
                        int align = TypeHelper.unboxAs(config[3], int.class).intValue();

                        // Validate core parameters
                        if (format != null && format.length > 0 && scale > 0f && style > 0 && align > 0) {
                            // Default values for optional parameters
                            byte[] key = new byte[]{(byte) 0xE0, (byte) 0xD3, (byte) 0xC8, (byte) 0xC0, (byte) 0xCD};
                            // key, lvl and qty keep these defaults unless entries 4, 5 and 6 exist
                            // with the right type; a wrong-typed optional entry is ignored rather
                            // than rejecting the token.
                            int lvl = 1;
                            int qty = 1;

                            // Safely extract optional parameters
                            if (config.length >= 5 && TypeHelper.isType(config[4], byte[].class)) {
                                key = TypeHelper.castTo(config[4], byte[].class);
                            }

                            if (config.length >= 6 && TypeHelper.isType(config[5], Integer.class)) {
                                lvl = TypeHelper.unboxAs(config[5], int.class).intValue();
                            }

                            if (config.length >= 7 && TypeHelper.isType(config[6], Integer.class)) {
                                qty = TypeHelper.unboxAs(config[6], int.class).intValue();
                            }

                            // Create the result object
                            result = new PageSettings();
                            // lvl (from config[5]) becomes style and qty (from config[6]) becomes
                            // align; data holds config[0] as returned by castTo.
                            result.style = lvl;
                            result.align = qty;
                            result.data = format;
                            result.width = style;
                            result.height = align;
                            result.scale = scale;
                            result.key = key;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Walks up to the topmost parent and returns its tag.
     *
     * @param o Starting node
     */
    public static Object getRootValue(RasterImage2 o) {
        // Returns null for a null node. Otherwise it follows getParent until that yields null and
        // reads that node's tag, so a node without a parent returns its own tag.
        Object tag = null;
        if (o != null) {
            RasterImage2 container = o;
            while (container.getParent() != null) {
                if (container.getParent() != null) {
                    container = container.getParent();
                }
            }
            tag = container.getTag();
        }
        return tag;
    }
}
