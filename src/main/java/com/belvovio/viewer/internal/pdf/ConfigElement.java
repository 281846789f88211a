/*
 * Declares the config element, whose only listed child is present, and resolves font names through
 * the first descendant fontInfo element.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the 'config' element in the XDC schema.
 */
class ConfigElement extends FixedTypeElement {
    @Override
    ContentElement2 newElement() {
        return new ConfigElement();
    }

    @Override
    String[] getChildNames() {
        return new String[]{PresentElement.getTagName()};
    }

    static String getTagName() {
        return "config";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

    /**
     * Results come back through the one-element arrays outputName and outputStyle, which are reset
     * to null and style first. Three lookups are tried in order: an equate for the full name, an
     * equate for the part before the first hyphen, then the map fonts whose normalized typeface
     * matches. If there is no fontInfo, the method returns false and outputName stays null.
     */
    boolean findFont(String name, int style, String[] outputName, int[] outputStyle) {
        outputName[0] = null;
        outputStyle[0] = style;


        FontInfoElement fontInfo = TypeHelper.as(selectOne("..fontInfo[0]"), FontInfoElement.class);
        if (fontInfo != null) {
            if (fontInfo.findEquate(name, style, outputName, outputStyle)) {
                return true;
            }

            // For example, "Arial-Bold" is tried whole and then as "Arial".
            int idx = StringHelper.indexOf(name, '-');
            if ((idx != -1) && fontInfo.findEquate(StringHelper.substring(name, 0, idx), style, outputName, outputStyle)) {
                return true;
            }

            // This path is relative to fontInfo.
            ItemList list = fontInfo.selectAll("map[0].font[*]");
            String normalizedName = FontMapper.normalizeFontName(name);

            // The first matching font wins. Only outputName is set here, to the normalized psName,
            // so outputStyle keeps the style passed in.
            for (Object item : list.getItems()) {
                FontElement fontElement = (FontElement) item;
                if (StringHelper.matches(normalizedName, FontMapper.normalizeFontName(fontElement.getTypeface()))) {
                    outputName[0] = FontMapper.normalizeFontName(fontElement.getPsName());
                    return true;
                }
            }
        }

        return false;
    }
}
