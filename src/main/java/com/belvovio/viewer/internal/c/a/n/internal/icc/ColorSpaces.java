/*
 * Registers a fixed table of named colour space constants with EnumHelper when the class is first
 * initialised, so lookups through EnumHelper can map between each name and its integer value. The
 * class holds no state and cannot be instantiated; it exists only for this one-time registration.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

final class ColorSpaces extends EnumHelper {
    // Values are the four-character ICC colour space signatures.
    static {
        // The anonymous ValueEnumInfo subclass runs its instance initializer first, so every
        // addValue call below completes before register receives the object.
        register(new ValueEnumInfo(ColorSpaces.class, Integer.class) {
            {
                addValue("XyzData", 1482250784L);
                addValue("LabData", 1281450528L);
                addValue("LuvData", 1282766368L);
                addValue("YCbCrData", 1497588338L);
                addValue("YxyData", 1501067552L);
                addValue("RgbData", 1380401696L);
                addValue("GrayData", 1196573017L);
                addValue("HsvData", 1213421088L);
                addValue("HlsData", 1212961568L);
                addValue("CmykData", 1129142603L);
                addValue("CmyData", 1129142560L);
                addValue("n2colorData", 843271250L);
                addValue("n3colorData", 860048466L);
                addValue("n4colorData", 876825682L);
                addValue("n5colorData", 893602898L);
                addValue("n6colorData", 910380114L);
                addValue("n7colorData", 927157330L);
                addValue("n8colorData", 943934546L);
                addValue("n9colorData", 960711762L);
                addValue("n10colorData", 1094929490L);
                addValue("n11colorData", 1111706706L);
                addValue("n12colorData", 1128483922L);
                addValue("n13colorData", 1145261138L);
                addValue("n14colorData", 1162038354L);
                addValue("n15colorData", 1178815570L);
                addValue("NamedData", 1852662636L);
                addValue("UnknownData", 1061109567L);
            }
        });
    }

    /**
     * Private so the class is used only through its static registration.
     */
    private ColorSpaces() {
    }
}
