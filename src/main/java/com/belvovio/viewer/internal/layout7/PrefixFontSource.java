/*
 * Matches a font by the part of its name before the first '-', ',' or '(', so "Arial-Bold" is
 * looked up as "Arial".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FontHandle;
import com.belvovio.viewer.internal.crypto.internal.FontSourceList;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class PrefixFontSource extends ToggleableSyncObject {

    PrefixFontSource(Object lock) {
        super(lock);
    }

    @Override
    final FontHandle process(String name, int style, FontDefinition context, FontSourceList sources) {
        if (!StringUtils.hasText(name)) return null;

        char[] endings = { '-', ',', '(' };
        int index = StringUtil.indexOfAny(name, endings);
        // Only a non-empty prefix is looked up; a name that begins with one of these characters
        // yields null.
        if (index > 0) {
            String fontName = name.substring(0, index);
            return sources.findByName(fontName, style);
        }

        return null;
    }

}
