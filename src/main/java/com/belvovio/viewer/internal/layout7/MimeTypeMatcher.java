/*
 * Base for matchers that expose a parent matcher and find the index of a match in a string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class MimeTypeMatcher {
    abstract MimeTypeMatcher getParent();

    public abstract int indexOfMatch(String value);

    /**
     * False when StringUtils.isNotNullOrEmpty rejects either argument; otherwise
     * StringUtil.matches decides.
     */
    protected static boolean equalsIfPresent(String first, String second) {
        return !StringUtils.isNotNullOrEmpty(first) ? false : (!StringUtils.isNotNullOrEmpty(second) ? false : StringUtil.matches(first, second));
    }
}
