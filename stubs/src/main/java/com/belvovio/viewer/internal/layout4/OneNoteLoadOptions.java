// Stand-in for an absent class of the bundled engine: options a OneNote section is read with.
package com.belvovio.viewer.internal.layout4;

public class OneNoteLoadOptions {

    private String password;

    /** Sets the password of the section. */
    public void setPassword(final String password) {
        this.password = password;
    }
}
