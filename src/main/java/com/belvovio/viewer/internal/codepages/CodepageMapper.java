/*
 * Converts MIF codepage symbols and numeric codepage ids into CodePage values.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.core.formats.codepages.base.exceptions.DocumentException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Provides methods for mapping codepage ids.
 */
public final class CodepageMapper {
    private static final StringIndexMap symbolTable;

    static {
        symbolTable = new StringIndexMap("1", "2", "3", "4", "5");
    }

    /**
     * The symbol's position in the table picks the result: "1" gives Japanese, "2" TradChinese,
     * "3" Korean, "4" KoreanJohabWin and "5" SimpChinese; any other string throws
     * DocumentException.
     */
    public static CodePage fromMifSymbol(String codepage) {
        switch (symbolTable.indexOf(codepage)) {
            case 0:
                return CodePage.Japanese;
            case 1:
                return CodePage.TradChinese;
            case 2:
                return CodePage.Korean;
            case 3:
                return CodePage.KoreanJohabWin;
            case 4:
                return CodePage.SimpChinese;
            default:
                throw new DocumentException(Strings.concat(new String[]{"Unknown MIF symbol codepage: ", codepage}));
        }
    }

    /**
     * Returns codepage from codepage id.
     */
    public static CodePage fromCodepageId(int id) {
        // Ids are compared against Codepage's constants, so the KoreanKsc5601 id yields Korean. An
        // id that matches none falls back to Default instead of throwing, unlike fromMifSymbol.
        if (id == Codepage.japaneseId) {
            return CodePage.Japanese;
        } else if (id == Codepage.tradChineseId) {
            return CodePage.TradChinese;
        } else if (id == Codepage.koreanKsc5601Id) {
            return CodePage.Korean;
        } else if (id == Codepage.koreanJohabId) {
            return CodePage.KoreanJohabWin;
        } else if (id == Codepage.simpChineseId) {
            return CodePage.SimpChinese;
        }

        return CodePage.Default;
    }
}
