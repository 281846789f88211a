/*
 * Adds an href and a target string to TitleValuePair, with plain accessors; both start as null.
 */
package com.belvovio.viewer.internal.layout7;

final class LinkAttributes extends TitleValuePair {
    private String href;

    final String getHref() {
        return href;
    }

    final void setHref(String value) {
        href = value;
    }

    private String target;

    final String getTarget() {
        return target;
    }

    final void setTarget(String value) {
        target = value;
    }
}
