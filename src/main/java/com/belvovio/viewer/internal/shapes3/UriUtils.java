/*
 * Normalizes URI strings, giving scheme-less ones a default scheme and tidying file URIs. Also
 * searches a Copyable owner chain for an object of a given type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import java.net.URI;
import java.net.URISyntaxException;

class UriUtils {

    static String normalizeUri(String value) {
        UriScheme[] schemes = {null};
        boolean colonsFlag = UriUtils.hasAtMostOneColon(value) && UriScheme.tryParse(value, 2, schemes);
        UriScheme firstScheme = schemes[0];
        if (colonsFlag) {
            value = PathUtils2.normalizePath(value);
        }
        schemes[0] = firstScheme;
        boolean parsed = UriScheme.tryParse(value, 1, schemes);
        UriScheme scheme = schemes[0];
        if (parsed) {
            if (StringUtil.isEmpty(scheme.getScheme())) {
                try {
                    return UriScheme.fromUri(new URI(UriScheme.defaultScheme,
                            UriScheme.toUri(scheme).getSchemeSpecificPart(),
                            UriScheme.toUri(scheme).getFragment())).getValue();
                } catch (URISyntaxException e) {
                    CommonUtil.ignoreException(e);
                    return scheme.getValue();
                }
            } else if (StringUtil.equals("file", scheme.getScheme())) {
                return (!StringUtil.startsWith(value, "file"))
                        ? StringUtil.concat("file:///", StringUtil.replace(value, "%20", " "))
                        : StringUtil.replace(value, "%20", " ");
            }
        }
        return value;
    }

    /**
     * Walks up through getOwner recursively until source is an instance of clazz. Reaching a null
     * owner returns the default value for clazz.
     */
    static <T> T findOfType(Class<T> clazz, Copyable source) {
        if (source == null) {
            return (T) TypeUtil.defaultOf(clazz);
        }
        if (TypeUtil.isInstance(source, clazz)) {
            return (T) source;
        }
        return UriUtils.findOfType(clazz, source.getOwner());
    }

    /**
     * For example, a:b passes and a:b:c fails at the second colon. Text with no colon passes;
     * empty text fails.
     */
    private static boolean hasAtMostOneColon(String text) {
        if (StringUtil.isEmpty(text)) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char chr = text.charAt(i);
            if (CharUtils.equalsChar(chr, ':') && ++count > 1) {
                return false;
            }
        }
        return true;
    }

}
