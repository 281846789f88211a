/*
 * Registers named bit masks for paragraph property flags with EnumHelper, so an int flag value can
 * be matched to these names. The class keeps no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ParagraphFlags extends EnumHelper {
    static {
        register(new FlagsEnumInfo(ParagraphFlags.class, Integer.class) {
            {
                // Each single flag owns one bit, from bit 0 for AHasBullet up to bit 25 for
                // ZBulletHasScheme.
                addValue("None", 0x00000000);
                addValue("AHasBullet", 0x00000001);
                addValue("BBulletHasFont", 0x00000002);
                addValue("CBulletHasColor", 0x00000004);
                addValue("DBulletHasSize", 0x00000008);
                addValue("EBulletFont", 0x00000010);
                addValue("FBulletColor", 0x00000020);
                addValue("GBulletSize", 0x00000040);
                addValue("HBulletChar", 0x00000080);
                addValue("ILeftMargin", 0x00000100);
                addValue("JUnused", 0x00000200);
                addValue("KIndent", 0x00000400);
                addValue("LAlign", 0x00000800);
                addValue("MLineSpacing", 0x00001000);
                addValue("NSpaceBefore", 0x00002000);
                addValue("OSpaceAfter", 0x00004000);
                addValue("PDefaultTabSize", 0x00008000);
                addValue("QFontAlign", 0x00010000);
                addValue("RCharWrap", 0x00020000);
                addValue("SWordWrap", 0x00040000);
                addValue("TOverflow", 0x00080000);
                addValue("UTabStops", 0x00100000);
                addValue("VTextDirection", 0x00200000);
                addValue("WReserved1", 0x00400000);
                addValue("XBulletBlip", 0x00800000);
                addValue("YBulletScheme", 0x01000000);
                addValue("ZBulletHasScheme", 0x02000000);
                // The c-prefixed entries combine several single flags. cBulletFlags 0x0F covers
                // AHasBullet through DBulletHasSize. cWrapFlags covers RCharWrap, SWordWrap and
                // TOverflow. cMarginAndIndent is ILeftMargin, KIndent, PDefaultTabSize and
                // UTabStops. cTextPFException sets bits 0 to 21 except JUnused (0x200).
                // cTextPFException9 covers XBulletBlip, YBulletScheme and ZBulletHasScheme.
                addValue("cBulletFlags", 0x0000000F);
                addValue("cWrapFlags", 0x000E0000);
                addValue("cMarginAndIndent", 0x00108500);
                addValue("cTextPFException", 0x003FFDFF);
                addValue("cTextPFException9", 0x03800000);
            }
        });
    }

    /**
     * Private, so the class is used only through its static registration.
     */
    private ParagraphFlags() {
    }
}
