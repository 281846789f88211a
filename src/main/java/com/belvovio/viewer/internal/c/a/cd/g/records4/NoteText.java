/*
 * Holds a single note string, with a setter and no getter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class NoteText extends StyleElement {
    private String note;

    public final void setNote(String value) {
        this.note = value;
    }
}
