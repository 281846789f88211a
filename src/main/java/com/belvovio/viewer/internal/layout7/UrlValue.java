/*
 * Holds a URL as a CSS value, passing kind 6 and the string to the base class. write emits it as
 * url('...') with the text appended unchanged, and getValue returns the same string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Represents CSS URL value.
 */
class UrlValue extends CssValue {

    private String url;

    UrlValue(String url) {
        super(6, url);
        this.url = url;
    }

    @Override
    final void write(StringBuilder sb) {
        ArchiveUtil.append(sb, "url('");
        ArchiveUtil.append(sb, url);
        ArchiveUtil.append(sb, "')");
    }

    /**
     * Gets Url value.
     *
     * @return URL as string.
     */
    final String getUrl() {
        return url;
    }

    @Override
    final Object getValue() {
        UrlValue self = this;
        return getUrl();
    }
}
