/*
 * Registers named integer constants for codepages with EnumBase: Default as 0 and each other name
 * as the ordinal of a CodePage value, with KoreanWansung taking the KoreanKsc5601 ordinal. The
 * private constructor means the class is used only through its static ids and this registration.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class Codepage extends EnumBase {
    /**
     * Ordinals are read when the class loads, so reordering CodePage changes these ids.
     */
    public final static int japaneseId = CodePage.Japanese.ordinal();
    public final static int tradChineseId = CodePage.TradChinese.ordinal();
    public final static int koreanKsc5601Id = CodePage.KoreanKsc5601.ordinal();
    public final static int simpChineseId = CodePage.SimpChinese.ordinal();
    public final static int koreanJohabId = CodePage.KoreanJohabWin.ordinal();

    static {
        register(new EnumBase.SimpleEnumInfo(Codepage.class, Integer.class) {
            {
                this.addConstant("Default", 0L);
                this.addConstant("Japanese", Codepage.japaneseId);
                this.addConstant("TradChinese", Codepage.tradChineseId);
                this.addConstant("KoreanWansung", Codepage.koreanKsc5601Id);
                this.addConstant("SimpChinese", Codepage.simpChineseId);
                this.addConstant("KoreanJohab", Codepage.koreanJohabId);
            }
        });
    }

    private Codepage() {
    }
}
