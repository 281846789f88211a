/*
 * Stores a tag string through a setter; no getter is declared here.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class TagHolder {
    private String tag;

    public final void setTag(String value) {
        this.tag = value;
    }
}
