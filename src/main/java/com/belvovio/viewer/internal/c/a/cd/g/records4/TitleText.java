/*
 * Holds a single title string, with a setter and no getter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class TitleText extends StyleElement {
    private String title;

    public final void setTitle(String value) {
        this.title = value;
    }
}
