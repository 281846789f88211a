/*
 * Converts a photometric interpretation code into the text that TagListBuilder stores in the
 * photometric interpretation tag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding2;

import com.belvovio.viewer.internal.c.a.cd.g.photometric.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

public final class Photometric {
    
    /**
     * Codes 0, 1 and 2 give "MONOCHROME2", "RGB" and "YBR_FULL", covering the codes
     * FrameInfoFactory emits. Any other code raises NotSupportedException2 naming the
     * PhotometricInterpretation.
     */
    public static String toPhotometricName(int interpretation) {
        switch (interpretation) {
            case 2:
                return "YBR_FULL";
            case 1:
                return "RGB";
            case 0:
                return "MONOCHROME2";
            default:
                throw new NotSupportedException2(Strings.format("Photometric interpretation '{0}' is not supported",
                        new Object[]{EnumUtil.toString(PhotometricInterpretation.class, interpretation)}));
        }
    }

}
