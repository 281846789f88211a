package com.belvovio.viewer.internal.c.a.pd.internal.shapes4;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.ICMapBase;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.CharacterEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontCharMap extends CharacterEncoding {

    public FontCharMap(FontProgramSource font) {
        codec = font;
        initCharMap(font.getCharMapBase());
    }
    private void initCharMap(ICMapBase charMapBase) {
        charMap = TypeHelper.as(charMapBase, CMap.class);
    }

    public FontProgramSource getFont() {
        return (FontProgramSource) codec;
    }

    protected CMap charMap;

    public CMap getCharMap() {
        return charMap;
    }

    @Override
    protected char codeToChar(long code) {
        GenericList<Integer> chars = charMap.getCodes(code);
        return (chars.size() == 0) ? '\u0000' : (char) (chars.get_Item(0)).intValue();
    }

    @Override
    protected GenericList<Long> charToCodes(char code) {
        return charMap.codesOf((char) code);
    }

    @Override
    public String charToString(char code) {

        String str = charMap.decodeName((long) code);
        return (str.length() != 0) ? str : StringHelper.fromChars(new char[] { '\0' });
    }
}
