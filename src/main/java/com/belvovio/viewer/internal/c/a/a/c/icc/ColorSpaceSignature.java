/*
 * Defines a named table of long values that is never instantiated: the private constructor blocks
 * construction, and the static block registers every name and value with EnumBase once, when the
 * class is initialised. IccProfileHeader.toString passes this class to ContextPolicies.getName so
 * that its colorSpace and pcs fields print as names instead of raw numbers.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class ColorSpaceSignature extends EnumBase {

    private ColorSpaceSignature() {
    }

    static {
        // Values are registered as Long, which matches the long colorSpace and pcs fields of
        // IccProfileHeader that are looked up against this table.
        register(new EnumBase.EnumInfo(
                ColorSpaceSignature.class, Long.class) {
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
                addValue("N2ColorData", 843271250L);
                addValue("N3ColorData", 860048466L);
                addValue("N4ColorData", 876825682L);
                addValue("N5ColorData", 893602898L);
                addValue("N6ColorData", 910380114L);
                addValue("N7ColorData", 927157330L);
                addValue("N8ColorData", 943934546L);
                addValue("N9ColorData", 960711762L);
                addValue("N10CcolorData", 1094929490L);
                addValue("N11ColorData", 1111706706L);
                addValue("N12ColorData", 1128483922L);
                addValue("N13ColorData", 1145261138L);
                addValue("N14ColorData", 1162038354L);
                addValue("N15ColorData", 1178815570L);
                addValue("NamedData", 1852662636L);
                // RenderingIntent registers this same value under the name Undefined.
                addValue("UnknownData", 1061109567L);
            }
        });
    }
}
