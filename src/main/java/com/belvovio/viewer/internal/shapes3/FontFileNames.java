package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontStyle;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * <p>
 * Class FontFileNames.
 * </p>
 */
class FontFileNames {
    /**
     * <p>
     * fontFileName.
     * </p>
     *
     * @param fontName a {@link com.belvovio.viewer.internal.shapes3.FontDescriptor} object.
     * @param index    a int.
     * @return a {@link java.lang.String} object.
     */
    public static String fontFileName(FontDescriptor fontName, int index) {
        // Index 0 gives "fonts/<name>.ttf". Any other index appends a space and the FontStyle name
        // for that index.
        if (index == 0) {
            return StringUtil.format("fonts/{0}.ttf", fontName.getFontName());
        } else {

            return StringUtil.format("fonts/{0} {1}.ttf", new Object[]{fontName.getFontName(), EnumConverter.getName(FontStyle.class, index)});
        }
    }
}
