/*
 * Character encoding backed by a font's CMap table: codes become characters through mapCode, and
 * characters become candidate codes through codesFor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.EncodingSource;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.ICMapBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class FontCmapEncoding extends CharacterEncoding {
    private CmapTable cmap;

    public FontCmapEncoding(EncodingSource font) {
        codec = font;
        loadCmap(font.getCmap());
    }

    private void loadCmap(ICMapBase cmapBase) {
        // Keeps the font's CMap as a CmapTable; every later mapping call goes through this field.
        cmap = TypeHelper.asType(cmapBase, CmapTable.class);
    }

    public EncodingSource getFont() {
        return (EncodingSource) codec;
    }

    public CmapTable getCmap() {
        return cmap;
    }

    @Override
    protected char codeToChar(long code) {
        // The CMap result is narrowed to char, keeping its low 16 bits.
        return (char) cmap.mapCode(code);
    }

    @Override
    protected GenericList<Long> charToCodes(char character) {
        return cmap.codesFor(character);
    }

    @Override
    public String charToString(char character) {
        // The character itself is used as the code, and the mapped value comes back as a
        // one-character string; a result of 0 gives a string holding '\0'.
        int code = cmap.mapCode((long) character);
        return code == 0 ? StringHelper.fromChars(new char[]{'\0'}) : StringHelper.fromChars(new char[]{(char) code});
    }
}
