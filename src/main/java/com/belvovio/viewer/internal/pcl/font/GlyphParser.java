package com.belvovio.viewer.internal.pcl.font;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.BitStrings;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.font2.CharacterRanges;
import com.belvovio.viewer.internal.font2.FontFamilyNames;
import com.belvovio.viewer.internal.font2.FontHeader;
import com.belvovio.viewer.internal.font2.FontMappingCache;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public abstract class GlyphParser {
    abstract void parseHeader(DataReader dataReader, FontHeader fontHeader, int b);

    abstract void parseBody(DataReader dataReader, Glyph glyph);

    abstract void parseCharacter(DataReader dataReader, Glyph glyph, Glyph glyph2);

    static void parseRanges(int i, FontHeader fontHeader) {
        fontHeader.setLowerRange(CharacterRanges.getLowerRange(i));
        fontHeader.setLineCount(CharacterRanges.getUpperRange(i));
        fontHeader.setPitch(CharacterRanges.getSpecialRange(i));
    }

    static void parseStyle(int i, FontHeader fontHeader) {
        String intToBits = BitStrings.intToBits(i);
        fontHeader.setLineCount(FontMappingCache.getItalicCode(HandleConverter.parseInt(Strings.substringFrom(intToBits, 31), 2)));
        fontHeader.setPitch(FontMappingCache.getWeightCode(HandleConverter.parseInt(Strings.substring(intToBits, 28, 2), 2)));
        fontHeader.setSpacing(FontMappingCache.getPitchCode(HandleConverter.parseInt(Strings.substring(intToBits, 23, 4), 2)));
    }

    static void parseFamily(byte[] bArr, FontHeader fontHeader) {
        String byteToBits = BitStrings.byteToBits(bArr[0]);
        String a = Strings.concat(new String[]{BitStrings.byteToBits(bArr[1]), byteToBits});
        fontHeader.setXHeight(FontMappingCache.getWidthCode(HandleConverter.parseInt(Strings.substring(a, 0, 4), 2)));
        int e = HandleConverter.parseInt(Strings.substringFrom(a, 4), 2);
        String familyName = FontFamilyNames.getFamilyName(e);
        if (familyName == null) {
            familyName = IntFormatter.format(e + FontMappingCache.getStretchStep(fontHeader.getXHeight()));
        }
        fontHeader.setFamilyName(familyName);
    }

    static void parseWidth(int i, FontHeader fontHeader) {
        String intToBits = BitStrings.intToBits(i);
        fontHeader.setKerningPairs(HandleConverter.parseInt(Strings.substring(intToBits, 8, 23), 2));
        if (HandleConverter.parseInt(Strings.substring(intToBits, 0, 1), 2) == 0) {
            fontHeader.setFixedPitch(true);
        } else {
            fontHeader.setFixedPitch(false);
        }
        fontHeader.setSeparator((char) HandleConverter.parseInt(Strings.substring(intToBits, 1, 6), 2));
    }

    static String stripNulls(String str) {
        StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper();
        for (char c : Strings.toCharArray(str)) {
            if (c != '\u0000') {
                stringBuilderWrapper.append(c);
            }
        }
        return stringBuilderWrapper.toString();
    }
}
