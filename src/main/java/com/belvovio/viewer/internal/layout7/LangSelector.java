/*
 * Matches an element whose namespace equals the language, ignoring case, or starts with the
 * language followed by a hyphen. For example, "en" matches "EN" and "en-US" but not "english". The
 * selector text escapes the language inside ":lang(...)", while the plain text leaves it
 * unescaped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class LangSelector extends DefaultVersionedBase {
    private String language;

    LangSelector(String language) {
        StringUtils.validate(language);
        this.language = language;
    }

    @Override
    final boolean matches(Node5 element, int specificity) {
        String ns = element.getNamespace();
        if (StringUtils.equalsIgnoreCase(ns, language)) {
            return true;
        }
        String prefix = language + '-';
        // This check keeps the substring below from running past the end of a shorter namespace.
        if (ns.length() < prefix.length()) {
            return false;
        }
        return StringUtils.equalsIgnoreCase(ns.substring(0, 0 + prefix.length()), prefix);
    }

    @Override
    final String toSelectorText() {
        return new StringBuilder(":lang(").append(ArchiveUtil.escape(language)).append(")").toString();
    }

    @Override
    protected final String toPlainText() {
        return new StringBuilder("lang(").append(language).append(")").toString();
    }
}
