/*
 * Declares native entry points bound to system graphics libraries, together with the flag values
 * for converting a metafile to WMF bits. The libraries load in the static initializer, so a
 * missing library fails the first use of the class rather than a later call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdinative;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsEnum;

public class GdiNative {
    private static int mapModeIsotropic = 7;
    private static int mapModeAnisotropic = 8;

    static {
        System.loadLibrary("gdiplus");
        System.loadLibrary("gdi32");
    }

    public void drawPage(Page2 page, String file, int flags) {
        throw new UnsupportedOperationException();
    }

    private static native ByteArrayRef lI(ByteArrayRef wmf, String file);

    private static native long lI(ByteArrayRef wmf, long emfMetaFileHandle, byte[] mem, int size, int flags);

    private static native long[] lI(long bitsHandle, byte[] mem);

    private static native boolean lI(byte[] handle);

    private static native boolean lf(byte[] handle);

    @FlagsEnum
    private static final class EmfToWmfBitsFlags extends EnumBase {
        public static final int Default = 0;
        public static final int EmbedEmf = 1;
        public static final int IncludePlaceable = 2;
        public static final int NoXorClip = 4;

        static {
            EnumBase.register(new EnumBase.ValueRegistry(EmfToWmfBitsFlags.class, Integer.class) {
                {
                    addValue("EmfToWmfBitsFlagsDefault", 0L);
                    addValue("EmfToWmfBitsFlagsEmbedEmf", 1L);
                    addValue("EmfToWmfBitsFlagsIncludePlaceable", 2L);
                    addValue("EmfToWmfBitsFlagsNoXORClip", 4L);
                }
            });
        }
    }
}
