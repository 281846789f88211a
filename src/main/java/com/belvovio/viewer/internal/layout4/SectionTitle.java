/*
 * SaveOptions variant carrying a title string that is exposed only for reading.
 */
package com.belvovio.viewer.internal.layout4;

public final class SectionTitle extends SaveOptions {
    private String title;

    public SectionTitle() {
        super(7);
    }

    public String getTitle() {
        return title;
    }
}
