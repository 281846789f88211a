/*
 * Carries a title and a subject string on top of StyleElement, each stored as passed to its
 * setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class DocumentInfo extends StyleElement {
    private String title;
    private String subject;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }
}
