/*
 * Wraps a string read from a sized-string tag and prints it as "@", its length, a space and the
 * text, e.g. "abc" gives "@3 abc"; null or empty text prints as "".
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class SizedText {
    private String text;

    public SizedText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        if (Strings.isNullOrEmpty(text))
            return "";
        return Strings.format("@{0} {1}", new Object[]{Integer.valueOf(text.length()), text});
    }
}
