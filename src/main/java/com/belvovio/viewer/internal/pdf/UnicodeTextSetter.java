/*
 * A text field widget with a white background whose addOption treats text containing any character
 * above code 255 differently from the inherited method. Such text is put into the value map with
 * true and the appearance is refreshed instead.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class UnicodeTextSetter extends TextFieldWidget {
    public UnicodeTextSetter(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }

    @Override
    public void addOption(String text) {
        boolean unicode = false;
        // Null or empty text skips the scan and takes the inherited path.
        if (!StringHelper.isNullOrEmpty(text)) {
            for (int i = 0; i < text.length(); i++) {
                if ((int) text.charAt(i) > 255) {
                    unicode = true;
                    break;
                }
            }
        }

        if (unicode) {
            getValueMap().putValue(text, true);
            refreshAppearance();
        } else {
            super.addOption(text);
        }
    }

    @Override
    Color2 getBackgroundColor() {
        return (Color2.white());
    }
}
