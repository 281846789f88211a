/*
 * Reads the language name from a PJL "ENTER LANGUAGE" line and keeps it for callers of
 * getLanguage; applying it to a host changes nothing. toString rebuilds the line with no spaces
 * around '='.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pjl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class EnterLanguage extends AbstractToken {

    private String language;

    @Override
    public int matchLength(String content) {
        // Everything after the first '=' is kept and trimmed, e.g. "@PJL ENTER LANGUAGE = PCL"
        // yields "PCL".
        language = Strings.trim(Strings.substringFrom(content, Strings.indexOfChar(content, '=') + 1));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {

    }

    @Override
    public String toString() {
        return Strings.replacePlaceholder("@PJL ENTER LANGUAGE=#", "#", language);
    }

    @Override
    public String getText() {
        return "ENTER LANGUAGE";
    }

    public String getLanguage() {
        return language;
    }
}
