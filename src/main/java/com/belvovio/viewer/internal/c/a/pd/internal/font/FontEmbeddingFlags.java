/*
 * Declares bit-flag constants and, in a static block, registers each under a name and a long value
 * with EnumBase, so one set of numbers is reachable both as int constants and through the
 * registered enum info.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class FontEmbeddingFlags extends EnumBase {
    public static final int SUBSET = 1;
    public static final int TT_COMPRESSED = 4;
    public static final int FAIL_IF_VARIATIONS_SIMULATED = 16;
    public static final int EMBED_EUDC = 32;
    public static final int VALIDATION_N_TESTS = 64;
    public static final int WEB_OBJECT = 128;
    public static final int XOR_ENCRYPT_DATA = 268435456;

    /**
     * The private constructor means the class only holds constants and runs its registration.
     */
    private FontEmbeddingFlags() {
    }

    static {
        // Runs once when the class is first initialized.
        EnumBase.register(new EnumBase.EnumInfo(FontEmbeddingFlags.class, Integer.class) {
            {
                // Each registered number repeats the matching int constant above, so changing one
                // means changing the other.
                addValue("Subset", 1L);
                addValue("TTCompressed", 4L);
                addValue("FailIfVariationsImulated", 16L);
                addValue("EmbedEUDC", 32L);
                addValue("ValidationNTests", 64L);
                addValue("WebObject", 128L);
                addValue("XorEncryptData", 268435456L);
            }
        });
    }
}
