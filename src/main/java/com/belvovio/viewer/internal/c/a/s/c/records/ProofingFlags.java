/*
 * Registers the names and bit values of a flags enumeration with EnumHelper in a static block, so
 * they are available once the class loads. The class itself has no instances.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Proofing flags.
 */
public final class ProofingFlags extends EnumHelper
{
    private ProofingFlags()
    {
    }

    static
    {
        // Every value except None is a single bit, and bits 8, 16 and 256 are unassigned, so 65
        // reads as ASpell plus GBidi.
        EnumHelper.register(new FlagsEnumInfo(ProofingFlags.class, Integer.class)
        {
            {
                this.addValue("None", 0L);
                this.addValue("ASpell", 1L);
                this.addValue("BLang", 2L);
                this.addValue("CAltLang", 4L);
                this.addValue("FPp10ext", 32L);
                this.addValue("GBidi", 64L);
                this.addValue("HUnused3", 128L);
                this.addValue("JSmartTag", 512L);
            }
        });
    }
}
